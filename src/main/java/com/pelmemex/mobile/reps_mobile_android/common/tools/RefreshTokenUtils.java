/*
 * Renews the access token and replays a pending request with the new token, or logs the user out
 * and returns to the login screen. A constructor records the pending request: STATUS 0 for a GET
 * with RequestParams, 2 for a POST with a string map, -1 for none. resfresh posts the stored
 * refresh token and account name. On success it saves the returned string as access_token and
 * passes it to refreshRequest, which puts the token into the pending request and sends it again
 * through AsyncClientHelper. refreshTokenToLogin performs the logout, and clear drops the pending
 * request.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.LoginActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.notification.NotificationMessage;

import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;

import java.util.Map;

public class RefreshTokenUtils {

    private static RefreshTokenUtils instance ;
    private Context context ;
    /**
     * url, params and STATUS belong to each instance, so every instance keeps its own
     * pending request.
     */
    private String url ;
    private RequestParams params ;
    private AsyncHttpResponseHandler responseHandler;
    private Map<String, String> map;
    /**
     * -1 means no pending request, 0 a GET built from params and 2 a POST built from map.
     */
    private int STATUS = -1 ;

    /**
     * Leaves STATUS at -1, so refreshRequest replays nothing.
     */
    public  RefreshTokenUtils(Context context) {
        this.context = context;
    }

    public RefreshTokenUtils(Context context,String url, RequestParams params, AsyNewJsonResponseHandler responseHandler) {
        STATUS = 0 ;
        this.url = url;
        this.context = context;
        this.params = params;
        this.responseHandler = responseHandler;
    }

    public RefreshTokenUtils( Context context , String url, Map<String, String> map,
                              AsyNewJsonResponseHandler responseHandler) {
        STATUS = 2 ;
        this.url = url;
        this.context = context;
        this.map = map;
        this.responseHandler = responseHandler;
    }

    /**
     * Replaces the value of the first name= parameter and keeps everything from the next '&' on.
     * For "a?x=1&t=old&y=2" with name "t" this gives "a?x=1&t=NEW&y=2", and for "a?t=old" it gives
     * "a?t=NEW". An empty url or token, or a url without the name, comes back unchanged.
     */
    public static String replaceAccessToken(String url, String name, String accessToken){
        if( Tools.isEmpty( url ) || Tools.isEmpty( accessToken ) ) {
            return url ;
        }
        int np = url.indexOf(name + "=");
        if(np != -1) {
            StringBuilder sb = new StringBuilder();
            sb.append(url.substring(0, np)).append(name + "=").append(accessToken);
            // The search starts at np, so only the '&' after this parameter ends the old value.
            int mp = url.indexOf("&", np);
            if (mp != -1) {
                sb.append(url.substring(mp));
            }
            url = sb.toString();
        }
        return url ;
    }

    public void resfresh() {
        String refreshToken = ConfigUtils.getString( context.getApplicationContext(), "refresh_token" );
        String loginName = ConfigUtils.getUserString( context.getApplicationContext(), "account" );
        String url = NewNetConfig.NewApiUrl.REFRESH_TOKEN ;
        RequestParams params = new RequestParams();
        // Empty values are left out of the request instead of being sent blank.
        if (!Tools.isEmpty(refreshToken)) {
            params.add( "refreshToken", refreshToken );
        }
        if (!Tools.isEmpty( loginName )) {
            params.add( "loginName", loginName );
        }
        AsyncClientHelper.getIntance( SystemApplication.getInstance() ).postRefresh( url, params, new AsyNewJsonResponseHandler(context) {
            @Override
            public void onSuccessReturn(String responsString) {
              // The whole response string is stored as access_token before the replay, so later
              // reads of the setting see the new token.
              ConfigUtils.setString(RefreshTokenUtils.this.context.getApplicationContext(),"access_token",responsString) ;
                refreshRequest( responsString );
            }
        } );
    }

    // Replays the pending request with the new access token
    private void refreshRequest(String token) {
        // For a POST, the map's access_token entry is set to the new token and the map is sent
        // again. A null map sends nothing.
        if( STATUS == 2 ) {
            if ( map != null ) {
                map.remove( "access_token" );
                map.put( "access_token", token );
                AsyncClientHelper.getIntance( SystemApplication.getInstance() ).post( url, map, responseHandler );
            }
        }else if( STATUS == 0 ) {
            // For a GET, the token is swapped only when the params' string form contains
            // "access_token", but the request is sent again either way. STATUS -1 sends nothing.
            if( params.toString().contains( "access_token" ) ){
                params.remove( "access_token" );
                params.add( "access_token", token );
            }
            AsyncClientHelper.getIntance( SystemApplication.getInstance() ).get( url, params, responseHandler );
        }
    }

     public void refreshTokenToLogin(){
         // Inside a BaseActivity, the toast is shown and setUp handles the rest. Otherwise the
         // login flag is cleared, IM is disconnected, push and local notifications are cleared,
         // and the app jumps to LoginActivity. That branch requires context to be an Activity
         // because it is cast for the jump.
         if( context instanceof BaseActivity ){
             Toast.makeText(SystemApplication.getInstance(),
                     "登录过期，请重新登录" ,
                     Toast.LENGTH_SHORT).show();
             ((BaseActivity)context).setUp();

         }else {
             ConfigUtils.setBoolean(context.getApplicationContext(),"is_login",false);
             //融云退出
             if (RongIM.getInstance() != null) {
                 RongIM.getInstance().disconnect();
             }
             RongPushClient.clearAllPushNotifications(context);
             NotificationMessage.getInstance(context).cancalNotication();
             LogUtils.getInstance().logI("SharePreference","clearSharePrefrence ----- RefreshTokenUtils");
             Toast.makeText(SystemApplication.getInstance(),
                     "登录过期，请重新登录",
                     Toast.LENGTH_SHORT).show();
             ActivityHelper.jump((Activity)context , LoginActivity.class, 1);
         }
    }


    /**
     * Resets only this instance's request state. map and context keep their values.
     */
    public void clear(){
        // After clear, refreshRequest sends nothing until a new instance records a request.
        STATUS = -1 ;
        url = null ;
        params = null ;
        responseHandler = null ;
    }
}
