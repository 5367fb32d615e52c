/*
 * Lists one organisation's class names in a ListView built in code, from a comma-separated string
 * in the fragment arguments. Names are split on commas and trimmed, and blank pieces are dropped,
 * so "A, ,B" gives two rows, A and B. When no names remain, the list's empty view shows the
 * no-data text instead.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 某个机构下的执教班级（TeachingClassesActivity的一页）。
 * className是该身份的班级名称，多个以逗号分隔。
 */
public class TeachingClassesFragment extends Fragment {

    /**
     * The string is stored in the arguments so it survives when the fragment is recreated.
     */
    public static TeachingClassesFragment newInstance(String className) {
        TeachingClassesFragment fragment = new TeachingClassesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("className", className);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String className = getArguments() != null ? getArguments().getString("className") : null;
        ArrayList<String> classes = new ArrayList<String>();
        // A null argument leaves the list empty, so the no-data text is shown.
        if (className != null) {
            for (String name : className.split(",")) {
                if (name.trim().length() > 0) {
                    classes.add(name.trim());
                }
            }
        }
        FrameLayout root = new FrameLayout(getActivity());
        ListView lvClasses = new ListView(getActivity());
        // The adapter is built once from the parsed names; nothing here updates it later.
        lvClasses.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, classes));
        root.addView(lvClasses, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView tvNoData = new TextView(getActivity());
        tvNoData.setText("暂无执教班级");
        tvNoData.setGravity(Gravity.CENTER);
        root.addView(tvNoData, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Both views fill the frame. The ListView shows tvNoData and hides itself while the
        // adapter is empty, and does the reverse otherwise.
        lvClasses.setEmptyView(tvNoData);
        return root;
    }
}
