/*
 * Fetches a user's or a group's details from the server and stores them in the local database,
 * then reports the requested id to an optional HttpResultSuccess callback. Each public getter
 * ignores an empty id and builds GET parameters from the access token and other stored settings.
 * It sends the request through AsyncClientHelper with an AsyNewJsonResponseHandler whose
 * onSuccessReturn parses the JSON with GsonHelper. A user reply is saved as friend info. A group
 * reply with an id is saved with its relation and announced by broadcast, while one without an id
 * removes that group conversation.
 */
package com.pelmemex.mobile.reps_mobile_android.common.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.UsersByIdResult;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.MemberGroupInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ChangeDataUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class HttpRequest {
    /**
     * The anonymous handlers keep this reference until the reply arrives; it supplies the
     * application context for settings and sends the group broadcast.
     */
    private Context mcontext;
    /**
     * Null when built through the one-argument getInstance; replies are then stored but no
     * callback runs.
     */
    private HttpResultSuccess result;
    /**
     * Overwritten by each group reply and never cleared, so it keeps the last parsed group.
     */
    private MemberGroupInfo groupSeekAll;
    private UsersByIdResult users = null;
    private String url = "data:image/jpeg;base64,/9j/4AAQSkZJRgABAQEASABIAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/wAALCADcAN4BAREA/8QAGwABAAMBAQEBAAAAAAAAAAAAAAQFBgMBAgf/xAAzEAACAQEECgEDAgcBAAAAAAAAAQIDBAURURIVITE0UnGCkbFhEyJBMmIUJDNCcoGhwf/aAAgBAQAAPwD9etFrrWW1VPpyS0m8fJz1ta+deBra1868DW1r514GtrXzrwNbWvnXga2tfOvA1ta+deBra1868DW1r514GtrXzrwNbWvnXga2tfOvA1ta+deBra1868DW1r514GtrXzrwNbWvnXga2tfOvA1ta+deBra1868DW1r514GtrXzrwNbWvnXga2tfOvA1ta+deBra1868FxdloqWmyadR4y0mikvHipdX7IgAAAAAAAAAAAANFcvAd7Ki8OKl1fsiAAAAAAAAAAAAA0Vy8B3sqLw4mXV+yIAAAAAAAAAAAADRXLwHeyovHipdX7IgAAAAPqMJTeEYtv4RKp3ZXntaUV8ndXQ/zVw6ISuiX9tVPqiPUu60U9ujpL4IsouLwkmn8ngAAAANFcvAd7Ki8eKl1fshgAAA9jFyklFYt/gsrNdeKUq77UWUKUKSwhFJfB9gA5VbPSrLCcE/krLTdsqacqX3Ry/JX7ntAAAANFcvAd7Km8eKl1fshgAAHsYuclGKxb3F5Y7HGzx0pJOo97yJYAAAK+3WFVE6tJYTW9ZlO9jwAAABorl4DvZUXi/5qXV+yIAAAWl1UE8a0l8RLQAAAAFJeVBUq+nFfbPb/shAAAGiuXgO9lReHFS6v2RAAADRWWn9OzQj8bTsAAAACHedPTsjf5i8SjAAANFcvAd7Ki8VhapdX7IgAAPqCxnFZs0sdkV0PQAAAAcrUtKy1F+0zgAABorl4DvZUXikrVLDN+yIAAD7pf1YdUaRbkegAAAA52jh6n+JmwAADRXLwHeypvHiZdX7IYAAPqDwnF/JpV+ldD0AAAAHK1PCy1H+0zgAABorl4DvZUXjxUur9kQAAHsdskaaP6I9D0AAAAHC2cJV/wATPAAAGiuXgO9lTePFS6v2QwAAWl1UIyjKrJJvHBYloAAAAAN6wZS3nQjSrKUVgpfgggAA0Vy8B3sqLxw/ipYZv2RAAAXF0zToTh+U8SwAAAAABUXtPGrCOSK4AAGiuXgO9lRePFS6v2RAAASbFaP4eum/0vYy+jKM4qUWmnkegAAAA+KtWFGDnN4JGer1nXrSqP8AO45gAA0Vy8B3sqLx4qXV+yIAAASrHa5Weok23B70Xqakk08Uz0AAAHxVqRpU5TluSKC0WidoqOUns/CyOIAABorl4DvZUXjxUur9kQAAAFvdlp04fRk/uju6FiAAACovO06c/oxeyO/qVwAAANFcvAd7Ki8eKl1fsiAAAA+qdSVKopxeDRoLLaI2mkpLet6yOwAAIlutas9PRj/Ulu+Cjbbbb2tngAAANFcvAd7Ki8OKl1fsiAAAAFhdVTRryh+JIuAAAUFvqfUtc8lsIwAAABorl4DvZUXgv5qXV+yIAAAASLFLRtlP5eBoAADx7mZqb0qkm/yz5AAAANFcvAd7Ki8eKl1fsiAAAJY7iRSsVerug0s3sJtK6UttWePwibSstGjhoQWOZ2AABHq2KhV3wSea2EKrdLW2nPH4ZCq2WtS/VTeGaOIAABorl4DvZUXjxUur9kQAHSlZ6tZ4Qg38k+jdL31Z/wCkT6Vlo0f0QWObOwAAAAA3kerYaFbfBJ5rYQK11TjtpSUlkyDUpTpPCcWn8nwADRXLwHeyovHipdX7IgO9Cy1bQ/sjsze4s6F2UqeDqffL/hNjFRWEUkvg9AAAAAAAB8zpwqLCcU18kCvdUJYui9F5PcVlahUoS0akWvk5g0Vy8B3sqLx4qXV+yKouTSSxbLSy3YlhOvt/aWUYqKwisEsj0AAAAAAAAAHzOnCpFxnFNfJVWu7XDGdHbHlyK40Vy8B3sqLfjK1yilt0nh5LGxWKNCCnNY1H/wAJgAAAAAAAAAAAK28LCmnWpLat6RMuXge9keNFVLxnNrZBv2TgAAAAAAAAAAAAfVioqjSlFbnNtHCwpO1WrHb93/rJ+jHJDRjkhoxyQ0Y5IaMckNGOSGjHJDRjkhoxyQ0Y5IaMckNGOSGjHJDRjkhoxyQ0Y5IaMckNGOSGjHJDRjkhoxyQ0Y5IaMckNGOSGjHJDRjkj1JLcf/Z";

    /**
     * Holds only the most recently created object; getInstance never reuses it.
     */
    private static HttpRequest instance;

    private HttpRequest(Context context) {
        mcontext = context;

    }

    private HttpRequest(Context context, HttpResultSuccess head) {
        mcontext = context;
        result = head;
    }

    public static HttpRequest getInstance(Context context) {
        // Every call builds a new HttpRequest, so the context and callback given here apply only
        // to requests made on the returned object.
        instance = new HttpRequest(context);
        return instance;
    }

    public static HttpRequest getInstance(Context context,
                                          HttpResultSuccess head) {
        instance = new HttpRequest(context, head);
        return instance;
    }

    public void getUserInfo(String userId) {
        // An id that Tools.isEmpty rejects sends nothing and never reaches the callback.
        if (!Tools.isEmpty(userId)) {
            httpAndUserId(userId);
        }
    }

    private void httpAndUserId(final String userId) {

        String url = NewNetConfig.NewApiUrl.SELECT_DETAIL_USERINFO;
        // Token, class id and organization id are read from ConfigUtils on every call, so changed
        // settings apply to the next request.
        String token = ConfigUtils.getString(mcontext.getApplicationContext(),
                "access_token");
        RequestParams params = new RequestParams();
        String classId = ConfigUtils.getString(
                mcontext.getApplicationContext(),
                "school_class_id");
        String organizeId = ConfigUtils.getString(
                mcontext.getApplicationContext(), "organizeId");
        params.add("access_token", token);
        params.add("accountId", userId);
        params.add("organizeId", organizeId);
        // classesId is added only when a class id is stored; accountId and organizeId are always
        // added, even when organizeId is empty.
        if (!Tools.isEmpty(classId)) {
            params.add("classesId", classId);
        }

        AsyncClientHelper
                .getIntance(SystemApplication.getInstance())
                .get(url,
                        params,
                        new AsyNewJsonResponseHandler(mcontext, url, params) {
                            @Override
                            public void onSuccessReturn(String responsString) {
                                // Nothing happens for an empty body or when the parsed result is
                                // empty; the callback is then not called.
                                if (!Tools.isEmpty(responsString)) {
                                    // GsonHelper turns the JSON text into UsersByIdResult, and
                                    // ChangeDataUtils maps it to the DbUserInfo form the database
                                    // takes.
                                    UsersByIdResult usersByIdResult = GsonHelper
                                            .getObjectFormStr(responsString,
                                                    UsersByIdResult.class);
                                    if (!Tools.isEmpty(usersByIdResult)) {
                                        DbUserInfo dbUserInfo = new ChangeDataUtils(
                                                mcontext)
                                                .changeData(usersByIdResult);
                                        // The user is stored before the callback runs, so a
                                        // HttpResultSuccess implementation can read it from the
                                        // database.
                                        DbUpdateAndAddUtils.getInstance()
                                                .addFriendInfo(dbUserInfo);
                                        if (result != null) {
                                            // Reports the id that was asked for, captured as
                                            // final, not the id in the reply.
                                            result.onResult(userId);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure() {
                                super.onFailure();
                            }
                        });
    }

    private void setUserInfo(UsersByIdResult usersByIdResult) {
        if (usersByIdResult != null) {
            String name = "";
            if (!Tools.isEmpty(usersByIdResult.getName())) {
                name = usersByIdResult.getName();
            } else if (!Tools.isEmpty(usersByIdResult.getLoginName())) {
                name = usersByIdResult.getLoginName();
            }
            String id = (usersByIdResult.getId());
            UserInfo userInfo = new UserInfo(
                    id,
                    name,
                    Tools.isEmpty(usersByIdResult.getPhotoUrl()) ? null
                            : Uri.parse(usersByIdResult.getPhotoUrl()));
            if (RongIM.getInstance() != null && userInfo != null) {
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
        }
    }

    /**
     * An empty group id sends nothing, as in getUserInfo.
     */
    public void getGroupInfo(String groupId) {
        if (!Tools.isEmpty(groupId)) {
            HttpAndGroup(groupId);
        }
    }

    private void HttpAndGroup(final String groupId) {
        LogUtils.getInstance().logI("CustomMessageSend",
                "HttpRequest httpgroup success");
        String token = ConfigUtils.getString(mcontext.getApplicationContext(),
                "access_token");

        String url = NewNetConfig.NewApiUrl.GROUP_SEEK;
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("id", groupId);
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url,
                params, new AsyNewJsonResponseHandler(mcontext, false, url, params) {

                    @Override
                    public void onSuccessReturn(String responsString) {
                        if (!Tools.isEmpty(responsString)) {
                            LogUtils.getInstance().logI("CustomMessageSend",
                                    "HttpRequest httpgroup onsuccessreturn");
                            groupSeekAll = GsonHelper.getObjectFormStr(responsString, MemberGroupInfo.class);
                            // With an empty id nothing is stored and no callback fires; the GROUP
                            // conversation for the requested groupId is removed instead.
                            if (!Tools.isEmpty(groupSeekAll.getId())) {
                                GroupSeekAll allInfo = new ChangeDataUtils(mcontext).changeGroup(groupSeekAll);
                                // The group is written before its relation, both from the
                                // converted GroupSeekAll object.
                                DbUpdateAndAddUtils.getInstance().insertOrUpdateGroupSingle(mcontext, allInfo);
                                DbUpdateAndAddUtils.getInstance().insertOrUpdateSingleGroupRelation(mcontext, allInfo);

                                // Broadcast only after both writes, so receivers of
                                // NOTIFICATION_GROUP can already find the stored group; it goes
                                // through mcontext, not the application context.
                                Intent intent = new Intent(DbSelectUserUtils.NOTIFICATION_GROUP);
                                mcontext.sendBroadcast(intent);
                                if (result != null) {
                                    // The callback again gets the requested id and runs after the
                                    // broadcast has been sent.
                                    result.onResult(groupId);
                                }
                            } else {
                                new RongCloudUtils().setRemoveConversation(Conversation.ConversationType.GROUP, groupId);
                            }

                        }
                    }
                });
    }

    /**
     * Callback given the requested user or group id once its details are stored; it is not told
     * about failures or empty replies.
     */
    public interface HttpResultSuccess {
        public void onResult(String resultId);
    }

}
