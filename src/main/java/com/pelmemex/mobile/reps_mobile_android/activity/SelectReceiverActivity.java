/*
 * Lets the user pick announcement recipients from the members of their classes, shown as a grid of
 * checkable buttons. onCreate sets up the grid and its adapter, and loadData then posts the
 * current person id and appends the returned teachers, then students, to mData. mChecked is the
 * state shared by the adapter's binding, the item click handler and goBack, which turns it into
 * joined name and id extras under result code 100. The confirm button returns the current
 * selection, while the send button clears it first and so returns empty lists.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.ClassMember;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.ClassMemberResult;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.CheckableButton;
import com.pelmemex.mobile.reps_mobile_android.common.config.NetConfig;

import java.util.ArrayList;

public class SelectReceiverActivity extends BaseActivity {

    private GridView mGridView;
    private TextView mClassName;
    private Button confirmBtn;
    private Button sendBtn;
    private Button leftBtn;
    private QuickAdapter<ClassMember> mAdapter;

    /**
     * Members in grid order: teachers are added before students.
     */
    private ArrayList<ClassMember> mData = new ArrayList<>();
    /**
     * Members the user has ticked, in the order they were ticked; goBack reports them in this
     * order.
     */
    private ArrayList<ClassMember> mChecked = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_receiver);

        mClassName = (TextView)findViewById(R.id.class_name);

        confirmBtn = (Button)findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(getOnClickListener());

        sendBtn = (Button)findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(getOnClickListener());

        mGridView = (GridView)findViewById(R.id.gridview);

        // The check state lives in mChecked, and each row's button mirrors it. The two are changed
        // together in onItemClick.
        if(mAdapter == null) {
            mAdapter = new QuickAdapter<ClassMember>(getInstance(),R.layout.check_grid_item,mData) {
                @Override
                public void convert(BaseAdapterHelper helper,ClassMember classMember) {
                    helper.setCheckableButton(R.id.check_button, classMember.getName());
                    CheckableButton checkButton = helper.getView(R.id.check_button);
                    // The checked look is set from mChecked on every bind, so a redraw always
                    // matches the stored selection.
                    checkButton.setChecked(mChecked.contains(classMember));
                }
            };
        }
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell's button is flipped directly, without a redraw, in step with the
                // mChecked change below.
                CheckableButton button = (CheckableButton)view.findViewById(R.id.check_button);

                ClassMember classMember = mData.get(position);

                boolean isChecked = mChecked.contains(classMember);
                if(isChecked) {
                    button.setChecked(false);

                    mChecked.remove(classMember);
                } else {
                    button.setChecked(true);

                    mChecked.add(classMember);
                }
            }
        });

        // Called only after mAdapter exists, because the success callback calls replaceAll on it.
        loadData();


        // This button finishes without going through goBack, so no result intent is set on this
        // path.
        leftBtn = (Button)findViewById(R.id.titlebar_left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void loadData() {

        JsonObject dataObject = new JsonObject();
        // The request body carries only the current person id.
        dataObject.addProperty("personId",SystemApplication.getInstance().getPersonId());
        AsyncClientHelper.getIntance(getApplication()).post(NetConfig.ApiUrl.BASE_URL + "data/group/getclassesmember", dataObject,new AsyJsonResponseHandler(getInstance()){

            @Override
            public void onSuccessReturn(String responsString) {
                ClassMemberResult classMemberResult = GsonHelper.getObjectFormStr(responsString,
                        ClassMemberResult.class);

                // Teachers go in before students, which fixes the order of the grid.
                mData.addAll(classMemberResult.getTeachers());
                mData.addAll(classMemberResult.getStudents());

                mAdapter.replaceAll(mData);
            }
        });

    }

    private View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    // Send empties the selection and then falls through into the confirm case, so
                    // the caller gets back empty name and id lists.
                    case R.id.btn_send:
                        mChecked.clear();
                    case R.id.btn_confirm:
                        goBack();
                        break;
                    case R.id.titlebar_left:
                        mChecked.clear();
                        goBack();
                        break;
                }
            }
        };
    }

    @Override
    public void goBack() {

        Intent mIntent = new Intent();

        ArrayList<String> selectedNames = new ArrayList<>();
        ArrayList<String> selectedUserIds = new ArrayList<>();

        // Names and ids are collected in the same loop, so position i in one list belongs with
        // position i in the other.
        if(Tools.isNotEmpty(mChecked)) {
            ClassMember classMember;
            for(int i = 0;i<mChecked.size();i++) {
                classMember = mChecked.get(i);
                selectedNames.add(classMember.getName());
                selectedUserIds.add(classMember.getId());
            }
        }
        // Both lists are joined by Tools.joinList and set even when they are empty; the caller
        // reads them under result code 100.
        mIntent.putExtra("announcement_to_names",Tools.joinList(selectedNames));
        mIntent.putExtra("announcement_to_ids",Tools.joinList(selectedUserIds));
        setResult(100, mIntent);
        finish();
    }
}
