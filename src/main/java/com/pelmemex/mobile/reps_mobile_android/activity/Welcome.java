package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.MyAppViewPagerAdapter;
import com.pelmemex.mobile.reps_mobile_android.view.StartViewPagerItemView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 说明：新用户的引导页，最后一页的按钮进入登录界面（见StartViewPagerItemView）
 */
public class Welcome extends BaseActivity {
    // 引导页图片，按顺序显示
    private static final int[] START_PICS = {R.mipmap.login_bg, R.mipmap.banner_two, R.mipmap.logo};

    private ViewPager viewPager;
    private ArrayList<View> views = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        setContentView(viewPager);
        initPages();
        viewPager.setAdapter(new MyAppViewPagerAdapter(views));
    }

    /**
     * 每页的数据是StartViewPagerItemView读取的JSON：{index, startpicid, islast}
     */
    private void initPages() {
        for (int i = 0; i < START_PICS.length; i++) {
            // 必须传入Activity，最后一页的按钮会把它强转成Activity
            StartViewPagerItemView itemView = new StartViewPagerItemView(this);
            JSONObject page = new JSONObject();
            try {
                page.put("index", i);
                page.put("startpicid", START_PICS[i]);
                page.put("islast", i == START_PICS.length - 1 ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            itemView.setData(page);
            views.add(itemView);
        }
    }

    @Override
    protected void onDestroy() {
        for (View view : views) {
            ((StartViewPagerItemView) view).recycle();
        }
        super.onDestroy();
    }
}
