/*
 * Popup with two lists side by side: cities on the left at one third of the width, and counties on
 * the right at two thirds. The county list is filled only while the first city is highlighted.
 * Tapping that city, when there are counties, keeps the popup open so a county can be picked.
 * Tapping any other city, or a county, goes through select, which flags that one item, reports its
 * key and display name to the listener and dismisses. Both adapters read the shared mCities,
 * mCounties and mSelectedCity directly, so any change to them must be followed by
 * notifyDataSetChanged.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu.DropDownItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择行政区的下拉框：左边是市，右边是区县。
 * <p/>
 * 调用方只加载第一个市的区县，所以右边的区县属于第一个市：选中第一个市时显示区县，点区县即选定该区县；
 * 点其他市时直接选定该市。选定后回调 {@link OnItemSelectedListener#onItemSelected(String, String)}
 * （key 和显示名）并关闭。视图在代码中创建。
 */
public class ChooseCityPopupWindow extends PopupWindow {

    private Activity mContext;
    private List<DropDownItem> mCities = new ArrayList<>();
    private List<DropDownItem> mCounties = new ArrayList<>();
    /**
     * Index into mCities of the highlighted city; it also decides whether the county list has
     * rows, since counties show only when this is 0.
     */
    private int mSelectedCity = 0;
    private ItemAdapter mCityAdapter;
    private ItemAdapter mCountyAdapter;
    private OnItemSelectedListener mListener;

    public ChooseCityPopupWindow(Activity context, List<DropDownItem> cities, List<DropDownItem> counties) {
        super(context);
        this.mContext = context;
        // initView must run before setList, because setList notifies the adapters that initView
        // creates.
        initView();
        setList(cities, counties);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    private void initView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);

        ListView cityList = new ListView(mContext);
        cityList.setBackgroundColor(Color.parseColor("#F2F2F2"));
        mCityAdapter = new ItemAdapter(true);
        cityList.setAdapter(mCityAdapter);
        root.addView(cityList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        ListView countyList = new ListView(mContext);
        mCountyAdapter = new ItemAdapter(false);
        countyList.setAdapter(mCountyAdapter);
        root.addView(countyList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));

        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedCity = position;
                // The first city with counties only moves the highlight and refreshes both lists.
                // Any other tap is a final choice: tapping position 2 sets mSelectedCity to 2, so
                // the county adapter reports zero rows, and select reports city 2 and closes.
                if (position == 0 && !mCounties.isEmpty()) {
                    // 第一个市：在右边选区县
                    mCityAdapter.notifyDataSetChanged();
                    mCountyAdapter.notifyDataSetChanged();
                } else {
                    select(mCities, position);
                }
            }
        });
        countyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(mCounties, position);
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(dp(300));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Clears the flag on every city and county before marking the chosen item, so only that item
     * stays flagged; the listener may be null.
     */
    private void select(List<DropDownItem> list, int position) {
        DropDownItem item = list.get(position);
        for (DropDownItem city : mCities) {
            city.setSelected(false);
        }
        for (DropDownItem county : mCounties) {
            county.setSelected(false);
        }
        item.setSelected(true);
        if (mListener != null) {
            mListener.onItemSelected(item.getKey(), item.getValue());
        }
        dismiss();
    }

    /**
     * 换成新的市、区县列表（网络数据可能在弹框创建后才到）。
     */
    public void setList(List<DropDownItem> cities, List<DropDownItem> counties) {
        // Null lists become empty ones, so the adapters never read null.
        mCities = cities != null ? cities : new ArrayList<DropDownItem>();
        mCounties = counties != null ? counties : new ArrayList<DropDownItem>();
        // A highlight past the end of a shorter new list falls back to the first city; for
        // example, index 3 with two new cities becomes 0.
        if (mSelectedCity >= mCities.size()) {
            mSelectedCity = 0;
        }
        mCityAdapter.notifyDataSetChanged();
        mCountyAdapter.notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * 在 view 下方弹出。
     */
    public void showdialog(View view) {
        showAsDropDown(view);
    }

    private class ItemAdapter extends BaseAdapter {
        private final boolean isCity;

        ItemAdapter(boolean isCity) {
            this.isCity = isCity;
        }

        /**
         * Recomputed on every call, so once mSelectedCity leaves 0 the county adapter reports no
         * rows without any list being cleared.
         */
        private List<DropDownItem> list() {
            if (isCity) return mCities;
            // 区县只属于第一个市
            return mSelectedCity == 0 ? mCounties : new ArrayList<DropDownItem>();
        }

        @Override
        public int getCount() {
            return list().size();
        }

        @Override
        public Object getItem(int position) {
            return list().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only if it is a TextView, and it is restyled fully each
            // time because it may still carry another row's colors.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(dp(16), 0, dp(16), 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            DropDownItem item = list().get(position);
            tv.setText(item.getValue());
            // City rows are highlighted by position against mSelectedCity, county rows by the
            // selected flag that select sets.
            boolean highlighted = isCity ? position == mSelectedCity : item.isSelected();
            tv.setTextColor(highlighted ? Color.parseColor("#0099FF") : Color.parseColor("#333333"));
            if (isCity) {
                tv.setBackgroundColor(position == mSelectedCity ? Color.WHITE : Color.TRANSPARENT);
            }
            return tv;
        }
    }

    public interface OnItemSelectedListener {
        /**
         * @param key   选中项的 key（区县或市的 id）
         * @param value 选中项的显示名
         */
        void onItemSelected(String key, String value);
    }
}
