package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;

import java.util.ArrayList;
import java.util.List;

/**
 * 可勾选的班级（ClassData）或群组（GroupSeekAll）宫格。
 * 勾选状态按列表下标保存在getIsEClassSelected()中；ClassData的初始勾选取isSelected()。
 * setTag(1)（编辑作业）时只显示，不能改勾选。
 */
public class TeachEclassAdapter extends BaseAdapter {
    private Context mContext;
    private List<Object> mList = new ArrayList<Object>();
    private boolean[] isEClassSelected = new boolean[0];
    private int tag = 0;

    /**
     * @param list ClassData或GroupSeekAll的列表，复制一份保存
     */
    public TeachEclassAdapter(Context context, List<?> list) {
        this.mContext = context;
        setList(list);
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * 换成新的列表，勾选状态按新列表重新开始
     */
    public void replaceAll(List<?> list) {
        setList(list);
        notifyDataSetChanged();
    }

    private void setList(List<?> list) {
        mList = new ArrayList<Object>();
        if (list != null) {
            mList.addAll(list);
        }
        isEClassSelected = new boolean[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            Object item = mList.get(i);
            if (item instanceof ClassData) {
                isEClassSelected[i] = ((ClassData) item).isSelected();
            }
        }
    }

    /**
     * 与构造或replaceAll传入的列表按下标对应
     */
    public boolean[] getIsEClassSelected() {
        return isEClassSelected;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckBox cbClass;
        if (convertView == null) {
            cbClass = new CheckBox(mContext);
            cbClass.setGravity(Gravity.CENTER_VERTICAL);
            cbClass.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            convertView = cbClass;
        } else {
            cbClass = (CheckBox) convertView;
        }
        cbClass.setOnCheckedChangeListener(null);
        cbClass.setText(getName(mList.get(position)));
        cbClass.setChecked(isEClassSelected[position]);
        cbClass.setEnabled(tag != 1);
        cbClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag == 1) {
                    return;
                }
                isEClassSelected[position] = ((CheckBox) v).isChecked();
                Object item = mList.get(position);
                if (item instanceof ClassData) {
                    ((ClassData) item).setSelected(isEClassSelected[position]);
                }
            }
        });
        return convertView;
    }

    private String getName(Object item) {
        if (item instanceof ClassData) {
            return ((ClassData) item).getName();
        } else if (item instanceof GroupSeekAll) {
            return ((GroupSeekAll) item).getName();
        }
        return String.valueOf(item);
    }
}
