/*
 * Base for paged resource lists. onCreateView builds a single PinnedSectionXListView once and
 * reuses it on later calls. onActivityCreated then calls the subclass's addData, but only the
 * first time. Pull-to-refresh and item clicks come back to this fragment as the listener. The list
 * starts with an empty adapter, load-more turned off and a hidden footer text view. openDocument
 * hands a resource address to another app through a view intent, typed with the MIME type of its
 * extension when one is known.
 */
package com.pelmemex.mobile.reps_mobile_android.apply.myresource.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmemex.mobile.reps_mobile_android.apply.adapter.MyResourceAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.CollectionData;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.PinnedSectionXListView;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 我的资源列表（收藏、下载）的基类：建好可下拉刷新、上拉加载的列表，
 * 第一次显示时调用子类的addData()加载第一页。列表的第0行是下拉刷新的头。
 */
public abstract class MyResourceBaseFragment extends Fragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    protected Activity context;
    protected PinnedSectionXListView myResourceListView;
    protected MyResourceAdapter mAdapter;
    // 列表为空时的提示，放在列表底部
    protected TextView foottextview;
    private View view;
    // 只在第一次显示时自动加载
    private boolean loaded = false;

    /**
     * 加载当前页，成功后调用mAdapter.replaceAll
     */
    public abstract void addData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set again on each creation, because the fragment may be attached to a new activity while
        // its view is reused.
        context = getActivity();
        if (view == null) {
            myResourceListView = new PinnedSectionXListView(context);
            foottextview = new TextView(context);
            foottextview.setGravity(Gravity.CENTER);
            // Converts 24 dp to pixels; for example, at density 2.0 the padding is 48 px.
            int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
            foottextview.setPadding(pad, pad, pad, pad);
            foottextview.setVisibility(View.GONE);
            // Footers must be added before setAdapter on older Android versions.
            myResourceListView.addFooterView(foottextview, null, false);
            mAdapter = new MyResourceAdapter(new ArrayList<CollectionData>(), context);
            myResourceListView.setAdapter(mAdapter);
            myResourceListView.setPullRefreshEnable(true);
            // Load-more starts off, and nothing in this class turns it on.
            myResourceListView.setPullLoadEnable(false);
            myResourceListView.setXListViewListener(this);
            myResourceListView.setOnItemClickListener(this);
            view = myResourceListView;
        } else if (view.getParent() instanceof ViewGroup) {
            // The view is kept across re-creation, so it must leave its old parent first.
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag outlives view re-creation, so coming back to the same fragment instance does
        // not load the first page again.
        if (!loaded) {
            loaded = true;
            addData();
        }
    }

    /**
     * 用能打开该类型文件的应用打开资源地址
     */
    protected void openDocument(String url) {
        if (url == null || url.trim().length() == 0) {
            Toast.makeText(context, "资源地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse(url.trim());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The extension is read from the trimmed url; a missing or unknown extension leaves the
        // intent untyped, so the system chooses by the uri alone.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url.trim());
        String mimeType = null;
        if (extension != null && extension.length() > 0) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.getDefault()));
        }
        if (mimeType != null) {
            intent.setDataAndType(uri, mimeType);
        } else {
            intent.setData(uri);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该资源的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
