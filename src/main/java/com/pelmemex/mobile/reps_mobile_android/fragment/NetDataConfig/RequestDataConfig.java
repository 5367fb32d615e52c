/*
 * Queries the chat provider's friends table for the signed-in user through DbProviderManager, with
 * the row type given by the caller's T argument; requsetFriendList is the public entry and
 * forwards to getFriendList.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment.NetDataConfig;

import android.content.Context;

import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.QueryArrayListCallback;

import java.util.ArrayList;

public class RequestDataConfig<T> {
    private Context context;
    public RequestDataConfig(Context context) {
        this.context = context;
    }
    public ArrayList<T>  requsetFriendList(T t){
        return getFriendList(t);
    }
    private ArrayList<T> getFriendList(T t){
        String currentUser = SystemApplication.getInstance().getUserId_2();
        // The selection keeps rows whose owner column equals the current user id, quoted in the
        // SQL text, and whose status column equals 3.
        String where = ChatProvider.KEY_FRIEND_SELF_ID + "='" + currentUser
                + "'" + " and " + ChatProvider.KEY_FRIEND_STATUS
                + "=3";
        // The query runs only when both the row-type argument and the context are non-null.
        if (where!=null&&t!=null&&context!=null){
            ArrayList<T> arrayList=new ArrayList<>();
            DbProviderManager.queryArrayList(context, t,ChatProvider.URI_USERS_FRIENDS, where, new QueryArrayListCallback() {
                @Override
                public <T> void dealWithList(ArrayList<T> list) {

                }
            });
        }
        return null;
    }
}
