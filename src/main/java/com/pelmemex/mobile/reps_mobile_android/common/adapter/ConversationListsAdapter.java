package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * 消息页会话列表的适配器，交给 IMKit 的 ConversationListFragment（setAdapter）。
 * 行的标题和头像来自 RongIM 的用户 / 群组信息提供者（RongCloudConnect 查本地用户表和群组表），
 * 行的样式沿用 IMKit 的会话行。
 */
public class ConversationListsAdapter extends ConversationListAdapter {

    public ConversationListsAdapter(Context context) {
        super(context);
    }
}
