/*
 * Help page built around a WebView, which is registered as an observer of this screen's lifecycle
 * and destroyed along with the screen.
 */
package com.valmelor.greenbean.ui.activity;

import android.view.View;

import com.valmelor.greenbean.base.BaseActivity;
import com.valmelor.greenbean.viewmodel.SupportViewModel;

import app.binding.ActivitySupportBinding;
import app.ui.R;

public class SupportActivity extends BaseActivity<ActivitySupportBinding, SupportViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_support;
    }

    @Override
    public Class getViewModelClass() {
        return SupportViewModel.class;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initViewObservable() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClick);
    }

    @Override
    public void initViewModel() {
        getLifecycle().addObserver(binding.webView);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy, so the view is released with the screen rather than
        // left alive.
        binding.webView.destroy();
    }
}
