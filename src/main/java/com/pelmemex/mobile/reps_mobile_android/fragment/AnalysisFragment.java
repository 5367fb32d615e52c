/*
 * Shows one chart page in a WebView created in code. It loads BASE_HTML_URL followed by the
 * relative url given to newInstance. The WebView lives only as long as the fragment's view: it is
 * created in onCreateView and destroyed in onDestroyView.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;

/**
 * 统计分析图表页（StuCountGradleAnalysisActivity的一个标签页），
 * 打开统计页面地址BASE_HTML_URL下的url页面
 */
public class AnalysisFragment extends Fragment {
    private static final String ARG_URL = "url";
    private WebView webView;

    /**
     * The url is stored in the arguments so it survives when the fragment is recreated. It must be
     * relative, because it is appended to BASE_HTML_URL.
     */
    public static AnalysisFragment newInstance(String url) {
        AnalysisFragment fragment = new AnalysisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        // A missing url leaves the WebView blank.
        if (url != null) {
            webView.loadUrl(NewNetConfig.NewApiUrl.BASE_HTML_URL + url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView and drops the reference so nothing keeps using it after the view is
        // gone.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
