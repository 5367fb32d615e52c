/*
 * Turns a list of ChatInfo entries into chat rows, with a left layout for incoming messages
 * (getIsComing() == 1) and a right layout for the user's own. getView also writes data: each time
 * it binds an incoming row, it marks that message read in the local store through
 * DbProviderManager. The adapter holds its own list, copied in the constructor but replaced by
 * reference in setList. Its two view types let the ListView recycle left and right rows
 * separately.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatInfo;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatMessage;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DateHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.EmojiHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;

import java.util.ArrayList;

public class ChatMessageAdapter extends BaseAdapter {

    private static final String TAG = ChatMessageAdapter.class.getSimpleName();
    /**
     * Never null: the constructor and setList both swap a null argument for an empty list.
     */
    private ArrayList<ChatInfo> list = new ArrayList<ChatInfo>();
    private final LayoutInflater mInflater;
    private final BaseActivity mContext;

    public ChatMessageAdapter(BaseActivity context,ArrayList<ChatInfo> list) {
        super();
        mContext  = context;
        // The copy means later edits to the caller's list do not reach this adapter until setList
        // is called.
        this.list = list == null ? new ArrayList<ChatInfo>() : new ArrayList<ChatInfo>(list);
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        // A position past the end returns null instead of throwing; negative positions are not
        // checked.
        return position >= list.size() ?  null : list.get(position);
    }

    public int getViewTypeCount() {
        // Must match the two IMsgViewType values, since ListView needs every view type to lie in 0
        // to count-1.
        return 2;
    }
    public long getItemId(int position) {
        return position >= list.size() ? 1  : position;
    }

    @Override
    public int getItemViewType(int position) {
        ChatInfo entity = list.get(position);
        // Only the value 1 counts as incoming, so getIsComing() values of 0 or 2 both map to
        // IMVT_TO_MSG and the right-hand layout.
        boolean isComMsg = entity.getIsComing() == 1 ? true : false;
        return isComMsg ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        ChatInfo entity = list.get(position);
        boolean isComMsg = entity.getIsComing() == 1 ? true : false;
        if(isComMsg) {//如果是别人发的消息那么更新本地消息的状态为已读
            // The read-state update runs on every bind, so scrolling back over an incoming row
            // writes the same update again.
            ChatMessage value = new ChatMessage(entity,1);
            value.setIsReaded(1);
            DbProviderManager.updateSingleRecord(mContext,value,ChatProvider.URI_MESSAGES);

        }
        // A recycled convertView is reused without checking its side, so the layout chosen here
        // must stay in step with getItemViewType.
        if (convertView == null) {
            if(isComMsg){
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
            }
            else {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
            }
            viewHolder = new ViewHolder();

            viewHolder.avator =
                    (RoundedImageView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tvSendTime =
                    (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvUserName =
                    (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.tvContent =
                    (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.isComMsg = isComMsg;
            convertView.setTag(viewHolder);

        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvSendTime.setText(DateHelper.formatDateString(entity.getDateStr()));

        if(isComMsg){
            String avator=null ;
            // The user avatar wins; the message's own avatar is used only when the user avatar is
            // empty.
            if(Tools.isEmpty(entity.getUserAvator())){
                avator = entity.getAvator();
            }
            else {
                avator = entity.getUserAvator();
            }
            ImageCacheManager.getInstance().getRoundImage(viewHolder.avator, avator, R.mipmap.message_default);
            // Same fallback for the name: the nickname shows only when the user name is empty.
            String userName  = Tools.isEmpty(entity.getUserName()) ? entity.getNickname() : entity.getUserName();
            viewHolder.tvUserName.setText(userName);

        }else
        {
            // Outgoing rows ignore the message's own avatar and name and show the signed-in
            // user's, taken from the application singleton.
            SystemApplication  application  = SystemApplication.getInstance();
            ImageCacheManager.getInstance().getRoundImage(viewHolder.avator ,application.getUserAvator() , R.mipmap.message_default);
            viewHolder.tvUserName.setText(application.getUserName());
        }
        // EmojiHelper turns the raw message text into a spannable before it is shown.
        viewHolder.tvContent.setText(EmojiHelper.convertNormalStringToSpannableMessage(mContext, entity.getMessage()));
        return convertView;
    }


    /**
     * Stores the reference as given, unlike the constructor, which copies. A null list becomes an
     * empty one, and the list is always redrawn.
     */
    public void setList(ArrayList<ChatInfo> list) {
        this.list = list == null ? new ArrayList<ChatInfo>() : list;
        notifyDataSetChanged();
    }


    static class ViewHolder {
        public TextView tvSendTime;
        public TextView tvUserName;
        public TextView tvContent;
        public TextView tvDuringTime;
        public RoundedImageView avator;
        public boolean isComMsg = true;
        public ImageView isRead;

    }

    /**
     * These values double as view-type indexes, so they must stay 0 and 1 to fit
     * getViewTypeCount().
     */
    public interface IMsgViewType
    {
        int IMVT_COM_MSG = 0; // 收到对方的消息
        int IMVT_TO_MSG = 1; // 自己发送出去的消息
    }
}
