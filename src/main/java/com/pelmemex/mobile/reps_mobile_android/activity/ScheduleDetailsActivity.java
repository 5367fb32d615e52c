/*
 * Read-only view of one schedule entry passed in the "schedule" intent extra. The title bar's
 * right button opens a popup with edit and delete entries, and response dispatches on the tapped
 * position. Delete posts the entry's id to the server and closes on success. Edit opens
 * ScheduleAddNewActivity for result with request code 202. When that request returns, this screen
 * also closes with result code 1.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.PopupWindowValue;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ScheduleData;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.widget.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleDetailsActivity extends BaseActivity implements
        View.OnClickListener, PopupGroup.PopupWindowShow {
    private TextView scheduleDay;
    private TextView scheduleTime;
    private TextView scheduleContent;
    private ScheduleDetailsActivity instance;
    /**
     * Set from the intent in initview; the delete and edit actions reuse it.
     */
    private ScheduleData scheduleData;
    private PopupGroup popupGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheduledetail);
        instance = this;
        popupGroup = new PopupGroup(instance);
        initview();
    }

    private void initview() {
        scheduleDay = (TextView) findViewById(R.id.schedule_day);
        scheduleTime = (TextView) findViewById(R.id.schedule_time);
        scheduleContent = (TextView) findViewById(R.id.schedule_content);
        Intent intent = getIntent();
        // The activity must be started with extras holding a ScheduleData under "schedule"; the
        // day and time are shown as stored, without reformatting.
        scheduleData = (ScheduleData) intent.getExtras().get("schedule");
        scheduleTime.setText(scheduleData.getTime());
        scheduleDay.setText(scheduleData.getDay());
        scheduleContent.setText(scheduleData.getContent());

    }

    public void goBack() {
        setResult(1);
        finish();
        // The close animation is applied after finish so the exit transition runs.
        ActivityHelper.setActivityAnimClose(instance);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void localButtonClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_right:
                ArrayList<PopupWindowValue> values = new ArrayList<>();
                // List order sets the positions: edit is 0 and delete is 1, matching the cases in
                // response.
                values.add(new PopupWindowValue("修改", R.mipmap.edit));
                values.add(new PopupWindowValue("删除", R.mipmap.delete));
                popupGroup.showPopup(v, values);
                break;
            default:
                break;
        }
    }

    private void delete() {
        String token = ConfigUtils.getString(getApplicationContext(),
                "access_token");
        // Nothing is sent when no entry is held.
        if (scheduleData != null) {
            String id = scheduleData.getId();
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", token);
            map.put("id", id);
            String url = NewNetConfig.NewApiUrl.SCHEDULE_LIST_DELETE;
            AsyncClientHelper.getIntance(getApplication()).post(url, map,
                    new AsyNewJsonResponseHandler(instance, true, url, map) {

                        @Override
                        public void onSuccessReturn(String responsString) {
                            // Closes only after the server confirms the deletion.
                            ScheduleDetailsActivity.this.goBack();
                        }
                    });
        }
    }

    @Override
    public void response(int position) {
        // The popup is dismissed before acting, so it is not left over the next screen.
        popupGroup.dismiss();
        switch (position) {
            case 0:// 修改
                update();
                break;
            case 1:// 删除
                delete();
                break;
            default:
                break;
        }
    }

    private void update() {
        // Passes the same ScheduleData under the "schedule" key, which makes the editor open in
        // edit mode.
        ActivityHelper.jumpForResultWithObj(instance,
                ScheduleAddNewActivity.class, "schedule", scheduleData,
                202, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The result code is not checked, so returning from the editor by any path, even
            // without saving, closes this screen too.
            case 202:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(instance);
    }
}
