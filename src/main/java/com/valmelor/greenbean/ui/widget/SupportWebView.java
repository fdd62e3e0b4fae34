/*
 * Runs a WebView whose life follows a LifecycleOwner it must be registered with. Nothing loads
 * until the lifecycle's onCreate calls setupWebView. That method enables JavaScript and
 * wide-viewport layout and loads the support URL from a string resource. Pause and resume stop and
 * restart both this view and the process-wide WebView timers. onDestroy clears cache and history
 * and destroys the view.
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

import app.ui.StringRes;

import com.hjq.language.MultiLanguages;

public final class SupportWebView extends WebView implements DefaultLifecycleObserver {

    public SupportWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SupportWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reapplies the app language chosen through MultiLanguages before any page loads.
        MultiLanguages.updateAppLanguage(context);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        setupWebView();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        super.onPause();
        // pauseTimers is global, so it also halts JavaScript timers in every other WebView in the
        // process until resumeTimers.
        pauseTimers();
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        super.onResume();
        resumeTimers();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Passing true also deletes disk-cached files, not just memory.
        clearCache(true);
        clearHistory();
        stopLoading();
        removeAllViews();
        // destroy is last; after it the view must not be used.
        destroy();
    }

    public final void setupWebView() {
        WebSettings settings = getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            }
        });
        setWebChromeClient(new WebChromeClient());
        String url = getContext().getString(StringRes.supportUrl);
        loadUrl(url);
    }
}
