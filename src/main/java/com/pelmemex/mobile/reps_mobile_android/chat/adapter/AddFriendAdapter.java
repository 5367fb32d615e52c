/*
 * Shows incoming friend requests as rows with an avatar, a display name and an accept button, or
 * an "已添加" label once a row's status is "6". Tapping accept posts the requester's account id to
 * the adopt endpoint. A reply of "1" then runs three steps in turn: sendAddOk sends the agree
 * message through RongIM, addFriend records the friendship and greets the friend, and updateDb
 * stores status 6 and redraws the row. When addFriend finds no local user record, it asks
 * HttpRequest for one with this adapter as the callback, and onResult later calls addFriend again
 * with the id it receives.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatFriend;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.FriendInfoByData;
import com.pelmemex.mobile.reps_mobile_android.chat.message.RRTRequestFriendMessage;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.http.HttpRequest;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;

public class AddFriendAdapter extends BaseAdapter implements HttpRequest.HttpResultSuccess {
	/**
	 * The caller's list is held by reference and indexed directly by getCount and getView, so
	 * replaceList and updateDb change the caller's list too.
	 */
	private ArrayList<DbUserInfo> results;
	private Context context;
	/**
	 * The current user's account id, read once from the "id" setting when the adapter is built.
	 */
	private String accountId;
	public AddFriendAdapter(ArrayList<DbUserInfo> results, Context context) {
		super();
		this.results = results;
		this.context = context;
		 this.accountId  =ConfigUtils.getString(
					this.context.getApplicationContext(), "id");
	}
	
	
	public ArrayList<DbUserInfo> getResults() {
		return results;
	}



	public void setResults(ArrayList<DbUserInfo> results) {
		this.results = results;
	}



	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final DbUserInfo item = results.get(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.addfriend_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.addfriend_name);
			holder.roundedImageView = (RoundedImageView) convertView.findViewById(R.id.addfriend_avator);
			holder.btnOk = (Button) convertView.findViewById(R.id.btn_ok);
			holder.addResult =(LinearLayout) convertView.findViewById(R.id.add_result);
			holder.btnList =(LinearLayout) convertView.findViewById(R.id.btn_list);
			holder.addTvResult = (TextView) convertView.findViewById(R.id.add_tv_result);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		 // Loads the requester's photo into the round view, with the group_chat image as the
		 // fallback.
		 ImageCacheManager.getInstance()
         .getImageView(holder.roundedImageView, item.getPhotoUrl(),R.mipmap.group_chat);
		String name =DbSelectUserUtils.getInstance(SystemApplication.getInstance()).chooseUserName(item);
		holder.tvName.setText(name);
		// The listener is replaced on every bind, so a recycled row accepts the request of the
		// item now at this position, not the one the row was first inflated for.
		holder.btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFriendSuccess(item);
			}
		});
		// Status must be non-null, because equals is called on it. "6" hides the buttons and shows
		// the label, and "0" does the reverse. Any other value leaves whatever visibility the
		// recycled view already had.
		if(item.getStatus().equals("6")){//已添加
			holder.btnList.setVisibility(View.GONE);
			holder.addResult.setVisibility(View.VISIBLE);
			holder.addTvResult.setText("已添加");
		}else if(item.getStatus().equals("0")){//未添加
			holder.btnList.setVisibility(View.VISIBLE);
			holder.addResult.setVisibility(View.GONE);
			
		}
		
		return convertView;
	}

	
	/**
	 * Caches the row's child views in the row's tag, so findViewById runs only once per inflated
	 * row.
	 */
	class ViewHolder
	{
		private TextView tvName;
		private RoundedImageView roundedImageView;
		private Button btnNo;
		private Button btnOk;
		private LinearLayout addResult;
		private LinearLayout btnList;
		private TextView addTvResult;
	}


	/**
	 * Clears results in place and then copies the new items in. If list is the same object as
	 * results, the clear empties it first and the adapter ends up empty.
	 */
	public void replaceList(ArrayList<DbUserInfo> list){
		results.clear();
		results.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public void onResult(String id) {
		addFriend(id);
	}
	
	private void addFriendFail(FriendInfoByData item){
		 SystemApplication AppconText = SystemApplication.getInstance();
		 String token = ConfigUtils.getString(
				context.getApplicationContext(), "access_token");
			String url  = NewNetConfig.NewApiUrl.ADD_FRIEND_REFUSE;
			RequestParams params = new RequestParams();
			params.add("access_token", token);
			params.add("access_token", item.getFriendAccountId());
			AsyncClientHelper.getIntance(AppconText).get(url,params,
				new AsyNewJsonResponseHandler(context,url,params) {

					@Override
					public void onSuccessReturn(String responsString) {
						
					}
				});
		
	}

	/**
	 * Sends the access token and the requester's accountId as a POST. Nothing changes locally
	 * unless the server replies "1" (case-insensitive).
	 */
	private void addFriendSuccess(final DbUserInfo item){
		
		 ConfigUtils.getString(
							this.context.getApplicationContext(), "id");
		 String token = ConfigUtils.getString(
					this.context.getApplicationContext(), "access_token");
		 
		 String url  = NewNetConfig.NewApiUrl.ADD_FRIEND_ADOPT;
		 
			HashMap<String,String> map =	new HashMap<String, String>();
		    map.put("access_token", token);
		    map.put("accountId", item.getAccountId());
		    AsyncClientHelper.getIntance(SystemApplication.getInstance()).post(url, map, new AsyNewJsonResponseHandler(context,true,url,map) {
				
				@Override
				public void onSuccessReturn(String responsString) {
					// The order matters. The agree message goes out first, then the relation and
					// greeting, and only then does updateDb flip the row to "已添加".
					if(responsString.equalsIgnoreCase("1")){//添加成功，修改数据库
						sendAddOk(item);
						
						addFriend(item.getAccountId());
						
						updateDb(item);//把status改为6
					}
				}
			});
	}

	/**
	 * Writes a relation with status 6 from the current user to the requester, then sets the item's
	 * status to "6" so getView shows the label after notifyDataSetChanged.
	 */
	private void updateDb(DbUserInfo item) {
		String accountId = ConfigUtils.getString(
				this.context.getApplicationContext(), "id");
		// 将对方作为自己的好友
		ChatFriend chatFriend = new ChatFriend();
		chatFriend.setStatus(6);
		chatFriend.setSelfUserId(accountId);
		chatFriend.setFriendUserId(item.getAccountId());
		DbUpdateAndAddUtils.getInstance().addFriendRelation(context, chatFriend);
	    item.setStatus("6");
	    // The item was already changed in place, so this stores the same reference back. The item
	    // must still be in results: indexOf returns -1 otherwise, and set then throws.
	    results.set(results.indexOf(item), item);
	    notifyDataSetChanged();
		
	}

	
	//发送RRT 同意添加好友
	private void sendAddOk(DbUserInfo item){
			UsersInfo usersInfo = SystemApplication.getInstance().getInfo();
		    ConfigUtils.getString(
					context.getApplicationContext(), "id");
			String username = ConfigUtils.getString(
					context.getApplicationContext(), "organizeName");//从sp取
			RRTRequestFriendMessage message = new RRTRequestFriendMessage(1002,"RRTAgreeFriendMsg",username);
			
			if(usersInfo!=null){
				UserInfo userInfos = new UserInfo(usersInfo.getId(),usersInfo.getName(),(Tools.isEmpty(usersInfo.getPhotoUrl())?null:Uri.parse(usersInfo.getPhotoUrl())));
				message.setUserInfo(userInfos);
			}
			if(!Tools.isEmpty(item.getAccountId())){
				Message mess = Message.obtain(item.getAccountId(),Conversation.ConversationType.PRIVATE,message);
			        RongIM.getInstance().sendMessage(mess, "同意添加好友", "",new IRongCallback.ISendMessageCallback() {
	
     			@Override
     			public void onSuccess(Message arg0) {
     				
     			}
     			@Override
     			public void onError(Message arg0, RongIMClient.ErrorCode arg1) {}
     			@Override
     			public void onAttached(Message arg0) {}
     		});
			}
		
	}
	
	/**
	 * Queries the local users table by accountId. If a matching record comes back, it stores the
	 * relation with flag 1 and sends the greeting text. Otherwise it falls back to the server
	 * lookup, which returns through onResult.
	 */
	public void addFriend(String friendId){
		
		DbUserInfo db = null;
		final String friendAccountId  = friendId;
		String filters = "accountId=?";
	    ConfigUtils.getString(
				context.getApplicationContext(), "id");
		db =DbProviderManager.querySingle(context, new DbUserInfo(), ChatProvider.URI_USERS, filters, new String[]{friendAccountId});
		if(!Tools.isEmpty(db)){
			
			// Re-checks that the returned record belongs to the requested id before writing
			// anything, so a mismatched row produces neither a relation nor a message.
			if(db.getAccountId().equals(friendAccountId)){//找到本地的缓存
				DbUpdateAndAddUtils.getInstance().addFriendRelation(context, db,1);
				
				sendOneMessage(friendAccountId);
				
			}
		}else{
			// 本地查询不到数据，请求服务器数据，由回调接受数据
			HttpRequest.getInstance(context, this).getUserInfo(friendAccountId);
		}
		
	}
	/**
	 * Sends a fixed greeting as a private text message to the new friend, tagged with the current
	 * user's info when it is available.
	 */
	private void sendOneMessage(String friendAccountId) {
		TextMessage message = TextMessage.obtain("我们已经是好友了，可以开始聊天了");
		UsersInfo usersInfo =SystemApplication.getInstance().getInfo();
		if(usersInfo!=null){
			UserInfo userInfos = new UserInfo(usersInfo.getId(),usersInfo.getName(),(Tools.isEmpty(usersInfo.getPhotoUrl())?null:Uri.parse(usersInfo.getPhotoUrl())));
			message.setUserInfo(userInfos);
		}
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, friendAccountId, message, "好友消息", null,
				new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(Integer arg0) {
				// The "添加好友成功" toast appears only from the send-success callback. A send error is
				// ignored silently.
				Toast.makeText(context, "添加好友成功", Toast.LENGTH_SHORT).show();
		  }
			@Override
			public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
					
			}
	 }, new RongIMClient.ResultCallback<Message>() {
			@Override
			public void onSuccess(Message arg0) {
				
			}
			@Override
			public void onError(RongIMClient.ErrorCode arg0) {}
		});
		
	}

}
