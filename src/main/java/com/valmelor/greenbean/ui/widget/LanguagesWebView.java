/*
 * WebView that shows the privacy policy page and ties its lifetime to an Android lifecycle. Apart
 * from updating the app language in its constructor, it acts only once it is added as an observer
 * to a Lifecycle: the create event loads the page, the pause and resume events pause and resume
 * it, and the destroy event tears it down.
 */
package com.valmelor.greenbean.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.language.MultiLanguages;

import app.ui.StringRes;

public final class LanguagesWebView extends WebView implements DefaultLifecycleObserver {

    public LanguagesWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanguagesWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs in the constructor, ahead of the create event that loads the page.
        MultiLanguages.updateAppLanguage(context);
    }

    public final void loadPrivacyPolicy() {
        WebSettings settings = this.getSettings();

        //设置 自适应屏幕，两者合用
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        settings.setJavaScriptEnabled(true);

        // Setting a WebViewClient keeps navigation inside this view instead of handing URLs to
        // another app.
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //载入页面开始的时候
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                //网页访问产生错误时调用
            }
        });

        this.setWebChromeClient(new WebChromeClient());
        // The URL comes from a string resource, looked up through this view's context.
        this.loadUrl(getContext().getString(StringRes.privacyPolicyUrl));
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        loadPrivacyPolicy();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {

        // destroy comes last because the WebView must not be used afterwards, and the calls before
        // it still need a live instance.
        this.clearCache(true);
        this.clearHistory();
        this.stopLoading();
        this.removeAllViews();
        this.destroy();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        // This calls WebView's own no-argument onPause, not the lifecycle overload. pauseTimers
        // pauses JavaScript timers for every WebView in the process, not only this one, so
        // onResume starts them again.
        this.onPause();
        this.pauseTimers();
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        this.onResume();
        this.resumeTimers();
    }
}
