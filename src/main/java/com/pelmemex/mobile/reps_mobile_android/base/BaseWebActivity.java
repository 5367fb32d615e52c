/*
 * Base activity for showing web pages. onCreate sets the subclass's layout, lets the subclass bind
 * webView, errorLayout and progressBar in initView, then wires them together. Any of the three may
 * stay null; each part of the setup is skipped when its view is missing. Links keep loading inside
 * the web view, loading progress drives the bar, and a load error swaps the web view for a
 * tappable error panel that reloads the page. The web view is stopped and destroyed before the
 * activity itself.
 */
package com.pelmemex.mobile.reps_mobile_android.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;

/**
 * 说明：显示网页的基础Activity。
 * 子类在getResLayout()给出布局，在initView()里取得webView、errorLayout、progressBar；
 * onCreate依次调用setContentView(getResLayout())、initView()，再设置网页的加载进度和出错显示，
 * 所以子类在super.onCreate之后即可使用这些view。
 */
public abstract class BaseWebActivity extends BaseActivity {
    protected WebView webView;
    // 加载失败时显示，点击重新加载
    protected FrameLayout errorLayout;
    protected NumberProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResLayout());
        // Must run before initWebView, which reads the fields that initView assigns.
        initView();
        initWebView();
    }

    protected abstract void initView();

    protected abstract int getResLayout();

    private void initWebView() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
            // The error text is created here in code and added as one more child of whatever the
            // layout already put into errorLayout.
            TextView tvError = new TextView(this);
            tvError.setText("加载失败，点击重新加载");
            tvError.setGravity(Gravity.CENTER);
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            tvError.setPadding(pad, pad, pad, pad);
            errorLayout.addView(tvError, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            errorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView != null) {
                        // Undoes what onReceivedError did, then reloads the page.
                        errorLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        webView.reload();
                    }
                }
            });
        }
        if (progressBar != null) {
            progressBar.setMax(100);
            progressBar.setProgress(0);
        }
        // With no web view there is nothing more to set up, but the error panel and progress bar
        // setup above still applies.
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        // 统计页面用脚本画图
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页面内的链接仍在本页打开
                view.loadUrl(url);
                // Returning true after loadUrl keeps every link, including links to other sites,
                // in this web view.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                    // The web view is hidden only when an error panel exists to take its place;
                    // without one, the web view shows its own error page.
                    view.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // The bar hides at 100 and shows again for any lower value, for example when a
                    // new page reports 10.
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Stops and destroys the web view before the activity is torn down; the field is not
            // set to null, so it must not be used after this.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
