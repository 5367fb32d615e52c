/*
 * Generic list adapter: getView gets or reuses a row helper through BaseAdapterHelper.get, calls
 * the three-argument convert, which by default forwards to the two-argument one, and returns the
 * helper's root view. The adapter owns a private copy of the data, and every mutating method here
 * calls notifyDataSetChanged itself, except set, which does so only when the index is in range.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每行用 layoutResId 布局，子类在 convert 中用 BaseAdapterHelper 填数据。
 * 构造时复制传入的列表，之后的增删改都经由本类的方法（会刷新列表）。
 * 子类可以覆盖 convert(helper, item) 或带位置的 convert(helper, item, position)。
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final int layoutResId;
    protected final ArrayList<T> data;

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // Copied, so the caller's list and this one are independent from here on.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        if (position < 0 || position >= data.size()) {
            // Out-of-range positions give null instead of throwing, so convert may be handed a
            // null item.
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId);
        convert(helper, getItem(position), position);
        return helper.getView();
    }

    /**
     * 填一行数据，子类覆盖此方法或带位置的方法
     */
    protected void convert(BaseAdapterHelper helper, T item) {
    }

    /**
     * 填一行数据（带行号），默认转给 convert(helper, item)
     */
    protected void convert(BaseAdapterHelper helper, T item, int position) {
        convert(helper, item);
    }

    /**
     * 后台数据列表本身
     */
    public ArrayList<T> getList() {
        // Live list; editing it directly skips notifyDataSetChanged, so call that yourself
        // afterwards.
        return data;
    }

    public void addAll(List<T> elements) {
        if (elements != null) {
            data.addAll(elements);
        }
        // Notifies even when elements is null.
        notifyDataSetChanged();
    }

    /**
     * indexOf uses equals; an element not in the list gives -1, which the index overload ignores
     * without notifying.
     */
    public void set(T oldElement, T newElement) {
        set(data.indexOf(oldElement), newElement);
    }

    public void set(int index, T element) {
        if (index >= 0 && index < data.size()) {
            data.set(index, element);
            notifyDataSetChanged();
        }
    }

    /**
     * 用新列表替换全部数据（复制新列表的内容）
     */
    public void replaceAll(List<T> elements) {
        // The copy is taken before clear so that replaceAll(getList()) keeps its contents instead
        // of emptying itself.
        ArrayList<T> copy = elements == null ? new ArrayList<T>() : new ArrayList<T>(elements);
        data.clear();
        data.addAll(copy);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
