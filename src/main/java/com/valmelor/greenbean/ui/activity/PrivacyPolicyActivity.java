/*
 * Shows the privacy policy in a WebView that observes this activity's lifecycle. A toolbar button
 * closes the screen, and the WebView is destroyed explicitly on teardown.
 */
package com.valmelor.greenbean.ui.activity;

import android.view.View;

import com.valmelor.greenbean.base.BaseActivity;
import com.valmelor.greenbean.viewmodel.PrivacyPolicyViewModel;

import app.binding.PrivacyPolicyBinding;
import app.ui.LayoutRes;

/**
 * 隐私政策
 */
public class PrivacyPolicyActivity extends BaseActivity {
	
	@Override
	public int getLayoutId() {
		return LayoutRes.activity_privacy_policy;
	}

	@Override
	public Class getViewModelClass() {
		return PrivacyPolicyViewModel.class;
	}

	@Override
	public void initView() {}
	
	/**
	 * addObserver compiles only because the binding's webView is a LifecycleObserver.
	 */
	@Override
	public void initViewModel() {
		// 将WebView绑定到页面生命周期
		getLifecycle().addObserver(((PrivacyPolicyBinding) binding).webView);
	}

	@Override
	public void initViewObservable() {
		((PrivacyPolicyBinding) binding).toolbar.setNavigationOnClickListener(view -> onBackClick(view));
	}
	
	/**
	 * 返回
	 * @param view
	 */
	private void onBackClick(View view) {
		finish();
	}
	
	/**
	 * 页面销毁时销毁 WebView
	 */
	@Override
	public void onDestroy() {
		// super.onDestroy() runs first, so the binding must still be reachable when the WebView is
		// destroyed afterwards.
		super.onDestroy();
		((PrivacyPolicyBinding) binding).webView.destroy();
	}
	
}
