/*
 * Shows the about layout and wires only the toolbar's navigation button, which closes the screen.
 * initView and initViewModel are left empty.
 */
package com.valmelor.greenbean.ui.activity;

import android.view.View;

import com.valmelor.greenbean.base.BaseActivity;
import com.valmelor.greenbean.viewmodel.AboutViewModel;

import app.binding.AboutBinding;
import app.ui.LayoutRes;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
	
	@Override
	public int getLayoutId() {
		return LayoutRes.activity_about;
	}

	@Override
	public Class getViewModelClass() {
		return AboutViewModel.class;
	}

	@Override
	public void initView() {}

	@Override
	public void initViewModel() {}

	/**
	 * The binding is cast to AboutBinding to reach its toolbar.
	 */
	@Override
	public void initViewObservable() {
		((AboutBinding) binding).toolbar.setNavigationOnClickListener(view -> onBackClick(view));
	}
	
	/**
	 * 返回
	 * @param view
	 */
	private void onBackClick(View view) {
		finish();
	}
	
}
