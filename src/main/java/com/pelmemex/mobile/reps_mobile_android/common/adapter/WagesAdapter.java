package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 工资条：每组是一个月份，组内每行是一项（名称：金额）。
 * 建好后即向WAGES_LIST取本人的工资条：{"data":[{"month":"2016-09","items":[{"name","amount"}]}]}
 */
public class WagesAdapter extends BaseExpandableListAdapter {
    // 本人的工资条
    public static final String WAGES_LIST = NewNetConfig.NewApiUrl.BASE_NEW_URL + "rrt/uapi/wages/list";
    private Context mContext;
    // 组标题，如“2016年9月”
    private ArrayList<String> groups = new ArrayList<String>();
    // 与groups按下标对应，每项为“名称：金额”
    private ArrayList<ArrayList<String>> children = new ArrayList<ArrayList<String>>();

    public WagesAdapter(Context context) {
        this.mContext = context;
        loadWages();
    }

    private void loadWages() {
        String url = WAGES_LIST;
        RequestParams params = new RequestParams();
        params.add("access_token", ConfigUtils.getString(mContext.getApplicationContext(), "access_token"));
        AsyncClientHelper.getIntance(mContext.getApplicationContext()).get(url, params,
                new AsyNewJsonResponseHandler(mContext, true, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        showWages(responsString);
                    }
                });
    }

    private void showWages(String response) {
        groups.clear();
        children.clear();
        try {
            JSONArray data = new JSONObject(response).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject month = data.getJSONObject(i);
                String[] ym = month.optString("month").split("-");
                groups.add(ym.length == 2 ? ym[0] + "年" + Integer.parseInt(ym[1]) + "月" : month.optString("month"));
                ArrayList<String> items = new ArrayList<String>();
                JSONArray list = month.optJSONArray("items");
                for (int j = 0; list != null && j < list.length(); j++) {
                    items.add(list.getJSONObject(j).optString("name") + "：" + list.getJSONObject(j).optString("amount"));
                }
                children.add(items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tvGroup = (TextView) (convertView != null ? convertView : newRow(16, 14));
        tvGroup.setTextColor(Color.parseColor("#333333"));
        tvGroup.setText(groups.get(groupPosition));
        return tvGroup;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tvChild = (TextView) (convertView != null ? convertView : newRow(14, 32));
        tvChild.setTextColor(Color.parseColor("#666666"));
        tvChild.setText(children.get(groupPosition).get(childPosition));
        return tvChild;
    }

    private TextView newRow(int textSizeSp, int leftPaddingDp) {
        TextView tv = new TextView(mContext);
        float density = mContext.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density + 0.5f);
        tv.setPadding((int) (leftPaddingDp * density + 0.5f), pad, pad, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
