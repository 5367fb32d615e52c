/*
 * Base fragment for function screens whose subclasses supply the layout id. It inflates that
 * layout once and reuses the view when the fragment's view is rebuilt. Once the host activity
 * exists, it makes the title-bar avatar open the activity's drawer, loads the avatar image and
 * shows or hides a binding badge based on a stored count. Subclasses that call initSignIn also get
 * a sign-in label: it builds a key from today's month and day, compares it with the value stored
 * under the person id, and asks the server only when they differ. The server reply then sets the
 * label and the stored value.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment.functionfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.SignInIntegralActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.BitmapHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TimeUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;

public abstract class FunctionBaseFragment extends Fragment {
    /**
     * 头像
     */
    private RoundedImageView avator;
    private ImageView bindParent;
    public abstract int getLayoutId();

    private CustomBaseActivity instance;
    public View view;
    /**
     * 签到界面
     */
    private String personId,monthday;
    private TextView status;
    /**
     * Shared by the avatar and the sign-in label; both branches use instance, which is assigned
     * only in onActivityCreated.
     */
    private View.OnClickListener onClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.titlebar_image:
                    instance.openDrawer();
                    break;
                case R.id.sign_status:
                    ActivityHelper.jumpToActivity(instance,SignInIntegralActivity.class, 1);
                    break;

            }
        }
    };

    //加载布局的内容
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = View.inflate(getActivity(), getLayoutId(), null);
        } else {
            ViewParent parent = view.getParent();
            if (parent != null&&parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        return view;
    }

    //加载布局之后的界面操作
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a CustomBaseActivity, whose openDrawer the avatar click
        // relies on.
        instance = (CustomBaseActivity) getActivity();
        avator = (RoundedImageView) view.findViewById(R.id.titlebar_image);
        avator.setOnClickListener(onClicklistener);
        initHeader();
        bindParent();
    }

    /**
     * 初始化签到界面
     */
    public void initSignIn(){
        // Needs view from onCreateView, and refreshSignView needs the personId, monthday and
        // status fields set here, so initSignIn must run before any refresh.
        personId = ConfigUtils.getString(getActivity().getApplicationContext(), "person_id");

        status = (TextView) view.findViewById(R.id.sign_status);
        status.setVisibility(View.VISIBLE);
        status.setOnClickListener(onClicklistener);
        int month = TimeUtils.getCurrentMonth()-1;
        int day = TimeUtils.getCurrentDay();
        // Month and day are joined with no separator: a month value of 5 gives 4, and with day 12
        // the key is "412".
        monthday = ""+month+day;
        refreshSignView();
    }

    /**
     * 刷新签到控件
     */
    public void refreshSignView(){
        // If either value is empty the method does nothing and the label keeps its current text.
        if(!Tools.isEmpty(personId)&&(!Tools.isEmpty(monthday))){
            String times = ConfigUtils.getString(getActivity().getApplicationContext(), personId);
            // A stored value equal to today's key marks today as signed, so no request is sent.
            if(!Tools.isEmpty(times)&&times.equals(monthday)){
                status.setText(R.string.sign_in_status_one);
            }else{
                signStatus();
            }
        }
    }

    /**
     * 连接到服器查询签到状态
     */
    private void signStatus() {
        String url = NewNetConfig.NewApiUrl.SIGNIN_ISQD;
        String token = ConfigUtils.getString(getActivity().getApplicationContext(), "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url,params ,new AsyNewJsonResponseHandler(getActivity(),url,params){
            @Override
            public void onSuccessReturn(String responsString) {
                // The reply can arrive after the fragment is detached, when getActivity would
                // return null, so the reply is dropped.
                if(!FunctionBaseFragment.this.isAdded()){
                    return;
                }
                // Only the exact body "true" counts as signed; it stores today's key so later
                // refreshes today skip the request.
                if(responsString.equals("true")){
                    status.setText(R.string.sign_in_status_one);
                    ConfigUtils.setString(getActivity().getApplicationContext(), personId, monthday);
                }else{
                    status.setText(R.string.sign_in_status_two);
                    // Stores "00" instead of a day key, so a later refresh compares against that
                    // marker rather than a date.
                    ConfigUtils.setString(getActivity().getApplicationContext(), personId, "00");
                }
            }
        });
    }

    /**
     * 初始化头像钩子
     */
    public void initHeader(){
        SystemApplication application =SystemApplication.getInstance();
        String avatorPath = application.getUserAvator();
        // Only paths starting with "http" go through the image cache; anything else shows the
        // default image rounded at size 70.
        if(!Tools.isEmpty(avatorPath)&&avatorPath.startsWith("http")){
            ImageCacheManager.getInstance().getRoundImage(avator,avatorPath,R.mipmap.message_default);
        }else{
            avator.setImageBitmap(BitmapHelper.getRoundAvator(instance,R.mipmap.message_default,70));
        }
    }
    public void bindParent(){
        bindParent = (ImageView) view.findViewById(R.id.bind_parent);
        String accountId = ConfigUtils.getString(instance.getApplicationContext(), "id");
        // The key appends the account id, so each account keeps its own pending count; a
        // non-numeric stored value makes parseInt throw.
        String numTobeBound =  ConfigUtils.getUserString(instance.getApplicationContext(), "num_to_be_bound"+accountId);
        if(!Tools.isEmpty(numTobeBound)&&(Integer.parseInt(numTobeBound))>0){
            bindParent.setVisibility(View.VISIBLE);
        }else{
            bindParent.setVisibility(View.GONE);
        }
    }
}
