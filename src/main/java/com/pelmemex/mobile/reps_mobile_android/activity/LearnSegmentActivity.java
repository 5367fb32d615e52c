/*
 * Shows a web page inside a screen that has a title bar and a spinner filled from the county
 * string array. The relative page path and the title come from the intent extras "url" and
 * "title". The path is appended to NewNetConfig.NewApiUrl.BASE_HTML_URL and loaded into the
 * inherited web view. The spinner uses an adapter that styles the closed field and the dropdown
 * rows differently.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.base.BaseWebActivity;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;

public class LearnSegmentActivity extends BaseWebActivity {


    private TitleBar titlebar;
    private String url;
    private String title;
    private Spinner spCounty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read only when "url" is present; otherwise url and title stay null.
        if (getIntent() != null && getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
        }
        // bindData uses titlebar, spCounty and webView, so these views must already have been
        // assigned in initView before it runs.
        bindData();

    }

    @Override
    protected void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        // errorLayout, webView and progressBar are fields of BaseWebActivity; this method only
        // looks them up in this screen's layout.
        errorLayout = (FrameLayout) findViewById(R.id.flyt_error);
        spCounty = (Spinner) findViewById(R.id.sp_county);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (NumberProgressBar) findViewById(R.id.number_progress_bar);

    }

    @Override
    protected int getResLayout() {
        return R.layout.activity_learn_segment;
    }

    private void bindData() {
        titlebar.setTitleText(title);
        bindCountyData();
        // The intent supplies a path relative to the shared HTML base address, not a full address.
        webView.loadUrl(NewNetConfig.NewApiUrl.BASE_HTML_URL + url);
    }

    private void bindCountyData() {
        CountyAdapter county = new CountyAdapter(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.county));
        spCounty.setAdapter(county);
    }

    @Override
    public void goBack() {
        super.goBack();
        finish();
        ActivityHelper.setActivityAnimClose(this);
    }

    /**
     * getResources here resolves to the enclosing activity's method, because the adapter has none
     * of its own.
     */
    class CountyAdapter extends ArrayAdapter<String> {
        /**
         * Keeps the same array given to the superclass, so each row's text comes from the array by
         * position.
         */
        private String[] countys;
        private Context mContext;

        public CountyAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
            countys = objects;
            mContext = context;
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The white background is set only on a newly inflated row; a reused row keeps the
            // background it was given when it was first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(countys[position]);
            tv.setTextSize(13);
            // Dropdown rows use 13sp text in the tab indicator colour on white, while getView
            // draws the closed spinner field in white 13sp text.
            tv.setTextColor(getResources().getColor(R.color.psts_indicator_color));
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(countys[position]);
            tv.setTextSize(13);
            tv.setTextColor(Color.WHITE);
            return convertView;
        }
    }
}
