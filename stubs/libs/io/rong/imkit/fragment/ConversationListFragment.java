// Stand-in for the RongCloud IMKit SDK (io.rong.imkit): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 会话列表。列出本地存储里的会话（置顶在前，再按时间），收发消息、缓存的名字头像变化后自动刷新。
 * URI rong://&lt;包名&gt;/conversationlist?private=false&amp;group=false 的查询参数名是要列出的会话类型；
 * 没有 URI 或没有参数时列出全部。点一行先交给 ConversationListBehaviorListener.onConversationClick，
 * 它返回 false 时打开该会话；长按交给 onConversationLongClick。
 */
public class ConversationListFragment extends Fragment implements RongIM.OnDataChangedListener {

    private ConversationListAdapter adapter;
    private Uri uri;
    private ListView listView;

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
            refresh();
        }
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        if (listView != null) {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        if (adapter == null) {
            adapter = new ConversationListAdapter(context);
        }
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation item = adapter.getItem(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener != null && listener.onConversationClick(view.getContext(), view, item)) {
                    return;
                }
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startConversation(view.getContext(), item.getConversationType(),
                            item.getConversationTargetId(), item.getUIConversationTitle());
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                return listener != null && listener.onConversationLongClick(view.getContext(), view, adapter.getItem(position));
            }
        });
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().addOnDataChangedListener(this);
        }
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().removeOnDataChangedListener(this);
        }
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onDataChanged() {
        refresh();
    }

    private void refresh() {
        if (listView == null || adapter == null) {
            return;
        }
        List<Conversation> conversations = RongIMClient.getInstance().getConversationList(supportedTypes());
        adapter.clear();
        for (Conversation conversation : conversations) {
            adapter.add(UIConversation.obtain(conversation));
        }
        adapter.notifyDataSetChanged();
    }

    /** URI 查询参数里能认出的会话类型 */
    private Conversation.ConversationType[] supportedTypes() {
        List<Conversation.ConversationType> types = new ArrayList<Conversation.ConversationType>();
        if (uri != null && uri.getQuery() != null) {
            for (String name : uri.getQueryParameterNames()) {
                try {
                    types.add(Conversation.ConversationType.valueOf(name.toUpperCase(Locale.US)));
                } catch (IllegalArgumentException ignored) {
                    // 不是会话类型的参数
                }
            }
        }
        return types.toArray(new Conversation.ConversationType[types.size()]);
    }
}
