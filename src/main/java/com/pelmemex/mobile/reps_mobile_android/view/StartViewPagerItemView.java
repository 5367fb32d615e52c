/*
 * Shows one page of a start-screen pager. setupViews inflates the page layout while the superclass
 * constructor runs. setData later calls initIconImageView, which reads a JSON item to set the page
 * background and decide whether a start button appears. On the last page, the button sends the
 * user to MyAppActivity when ConfigUtils.isLogin reports a login, otherwise to LoginActivity.
 */
package com.pelmemex.mobile.reps_mobile_android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.LoginActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.MyAppActivity;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.BitmapHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StartViewPagerItemView extends ViewPagerItemView{

    private View view;
    private Context mContext;

    public StartViewPagerItemView(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public void setupViews() {
        // This runs from the ViewPagerItemView constructor, before mContext is assigned in this
        // class's constructor, which is why it takes its context from getContext().
        view= LayoutInflater.from(this.getContext()).inflate(R.layout.viewpager_start_itemview,null);
        addView(view);
    }

    @Override
    public void initIconImageView(JSONObject mObject) {
        int mIconResID = 0;

        int islast=0;
        try {

            // The value is unused, but a missing index key throws JSONException and skips all the
            // setup below.
            mObject.getInt("index");
            mIconResID=mObject.getInt("startpicid");
            islast=mObject.getInt("islast");
            setBackgroundDrawable(new BitmapDrawable(BitmapHelper.getResourceBitmap(mContext,mIconResID)));

            Button startBtn=(Button)view.findViewById(R.id.start_op);
            // Any positive islast marks the final page. Zero or a negative value hides the button
            // entirely.
            if(islast>0){
                startBtn.setVisibility(View.VISIBLE);
                startBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity=(Activity)getMcontext();
                        if(ConfigUtils.isLogin(activity)==true){
                            ActivityHelper.jump(activity, MyAppActivity.class, 2);

                        }else{
                            ActivityHelper.jump(activity,LoginActivity.class,2);
                        }

                    }
                });
            }else{
                startBtn.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
