/*
 * Sends HTTP requests to the app's backend through one shared AsyncHttpClient held in static
 * fields. getIntance must run first: it stores the application context and creates the singleton
 * and the client the first time it is called. Each request method resolves its path with
 * getAbsoluteUrl, which joins relative paths to NewNetConfig's base URL. The post variants that
 * build a payload add the same three fixed uid, client and last values. They send it as form
 * fields, as an encrypted form field, or as a JSON body.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.encryption.SecurtyUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class AsyncClientHelper {
    private final static String DEFAULT_LAST = "4028943a454acd5f01454acfdf520001";
    private final static String DEFAULT_UID = "4028daa34ee33735014ee349fc300008";
    private final static  String DEFAULT_CLIENT="aaaaa";
    /**
     * Created only in getIntance, and an instance can only be obtained there, so the client exists
     * before any instance method runs.
     */
    private static AsyncHttpClient client;
    private static AsyncClientHelper instance; 
    /**
     * Overwritten on every getIntance call and passed to every request the client sends.
     */
    private static Context mContent; 
    private static int count = 0;

    private AsyncClientHelper(){};
    
    public static AsyncClientHelper getIntance(Context  context){
        // Keeping the application context means the static field does not hold on to a short-lived
        // Activity.
        mContent = context.getApplicationContext();
        initAsynClientHelper();
        // Timeout and headers are set only when the client is first built; later calls reuse it
        // unchanged.
        if (client == null) {
            client = new AsyncHttpClient();
            // 1000 * 60 ms gives a 60-second timeout.
            client.setTimeout(1000 * 60);

            client.setMaxConnections(5);
            client.addHeader("Accept", "text/plain, */*; q=0.01");
            client.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }
        return instance;
     }
    
  
    private static void initAsynClientHelper(){
       if(instance == null){
           instance = new AsyncClientHelper();
       }
       
    }

 
    /**
     * The caller must supply an already-serialized body; it is sent with content type
     * application/json.
     */
    public void post(String url,StringEntity  stringEntity,AsyncHttpResponseHandler  responseHandler  ){
     
        client.post(mContent, getAbsoluteUrl(url), stringEntity, "application/json",responseHandler);
        
    }
    public void post(String url, String senddata, AsyncHttpResponseHandler responseHandler,boolean  is_code){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("senddata",  senddata);
        jsonObject.addProperty("uid",DEFAULT_UID);
        jsonObject.addProperty("client", DEFAULT_CLIENT);
        jsonObject.addProperty("last",DEFAULT_LAST);
        Gson gson = new Gson();
            String  urlStr=  getAbsoluteUrl(url);
        
    }


    /**
     * senddata is sent as given, next to the three fixed fields; RequestParams encodes all four as
     * a form body.
     */
    public void post(String url, String senddata, AsyncHttpResponseHandler responseHandler) {
    	RequestParams  params =new RequestParams();
    	params.add("senddata", senddata);
    	params.add("uid", DEFAULT_UID);
    	params.add("client",DEFAULT_CLIENT);
    	params.add("last", DEFAULT_LAST);
    	
    	
		String urlStr = getAbsoluteUrl(url);

		client.post(mContent, urlStr, params, responseHandler);

    	
    }


    /**
     * The JSON is turned into a string and encrypted with SecurtyUtil.encryptData. The result is
     * sent as the senddata form field with the same fixed fields.
     */
    public void post(String url, JsonObject jsonObject, AsyncHttpResponseHandler responseHandler) {
        RequestParams  params =new RequestParams();

        String secretKey="CHANGEME";
        String dataJson = jsonObject.toString	();
        String jiajson= SecurtyUtil.encryptData(secretKey,dataJson);
        params.add("senddata", jiajson);
        params.add("uid", DEFAULT_UID);
        params.add("client",DEFAULT_CLIENT);
        params.add("last", DEFAULT_LAST);
        String urlStr = getAbsoluteUrl(url);


        client.post(mContent, urlStr, params, responseHandler);


    }

    /**
     * Sends the same four fields as post(url, String, handler), but as a JSON body instead of form
     * fields.
     */
    public void post1(String url, String senddata, AsyncHttpResponseHandler responseHandler) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("senddata",  senddata);
        jsonObject.addProperty("uid",DEFAULT_UID);
        jsonObject.addProperty("client", DEFAULT_CLIENT);
        jsonObject.addProperty("last",DEFAULT_LAST);

        Gson  gson= new Gson();
        String urlStr = getAbsoluteUrl(url);
        StringEntity  stringEntity;
        try {
            stringEntity = new StringEntity(gson.toJson(jsonObject), "UTF-8");

            client.post(mContent, urlStr, stringEntity,"application/json",responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }



    }
    /**
     * Each map entry becomes one form pair; an empty map posts an empty body. No fixed fields are
     * added.
     */
    public void post(String url,Map<String, String>  valParams,AsyncHttpResponseHandler  handler ){
    	    List<NameValuePair> paramList = new ArrayList<NameValuePair>();
    	    for(Map.Entry<String, String>entry  :   valParams.entrySet()){
    	    	paramList.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
    	    }
    	    try {
                UrlEncodedFormEntity  urlEntity =  new  UrlEncodedFormEntity(paramList,"UTF-8");
                client.post(mContent, getAbsoluteUrl(url), urlEntity, "application/x-www-form-urlencoded; charset=UTF-8", handler);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

    }
    

    /**
     * Posts the caller's params unchanged, without the fixed uid, client and last fields.
     */
    public void postRefresh(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(mContent, getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Params go into the query string rather than the body; the full URL is logged after the
     * request is queued.
     */
    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        String urlStr = getUrlByUrlAndParams(url, params);
        client.get(mContent, urlStr, responseHandler);
        LogUtils.getInstance().logI("aaaaaa", "url === " + urlStr);
    }
    /**
     * With params a=1, "list" becomes base + "list?a=1". When Tools.isEmpty(params) holds, no "?"
     * is appended.
     */
    private String getUrlByUrlAndParams(String url, RequestParams params) {
        String resultUrl;
        if (Tools.isEmpty(params)) {
            resultUrl = getAbsoluteUrl(url);
        } else {
            resultUrl = getAbsoluteUrl(url) + "?" + (Tools.isEmpty(params) ? "" : params.toString());
        }
        return resultUrl;
    }
    /**
     * Any URL containing "http" anywhere is used unchanged. A path without it, such as "login", is
     * prefixed with BASE_NEW_URL.
     */
    private String getAbsoluteUrl(String url) {
        String newUrl;
        if (!url.contains("http")) {
            newUrl = NewNetConfig.NewApiUrl.BASE_NEW_URL + url;
        } else {
            newUrl = url;
        }
        return newUrl;
    }
}
