/*
 * Shows an organization tree of contacts that is loaded from the server one level at a time.
 * onCreate queues a handler message that fetches the top level (parentId "-1") into the root node.
 * httpData sends the request, and showData turns each returned record into a ThirdItemHolder node.
 * Each node's expand listener either toggles children already loaded or fetches them with that
 * record's id. The AndroidTreeView is built once over the shared root, on the first response, and
 * later responses only add children to it. A node's detail action opens ContactDetailActivity with
 * the record's name and id.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.adapter.ContactBean;
import com.pelmemex.mobile.reps_mobile_android.activity.adapter.RootItemHolder;
import com.pelmemex.mobile.reps_mobile_android.activity.adapter.SecondItemHolder;
import com.pelmemex.mobile.reps_mobile_android.activity.adapter.ThirdItemHolder;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.OrganizationData;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联系人
 *
 */
public class ContactsActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar titleBar;
	private ViewGroup container;
	private AndroidTreeView tView;
	// 节点
	private TreeNode treeNode;
	private boolean isRoot;
	/**
	 * 获取组织结构所以数据
	 */
	private ArrayList<OrganizationData> organizationList = new ArrayList<OrganizationData>();
	/**
	 * Nested contact data, indexed in parallel with organizationList, so it needs at least as many
	 * entries as that list.
	 */
	private List<ContactBean> results;
	private EditText edit_search;
	/**
	 * Kept so that anonymous handlers and helpers can refer to this activity.
	 */
	private ContactsActivity instance;
	/**
	 * Shared root of the tree, created in onCreate; every fetched level hangs below it.
	 */
	private TreeNode root;
	private Map<String, Boolean> statusMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(com.pelmemex.mobile.reps_mobile_android.R.layout.activity_contacts);
		titleBar = (TitleBar) findViewById(com.pelmemex.mobile.reps_mobile_android.R.id.titlebar);
		container = (ViewGroup) findViewById(com.pelmemex.mobile.reps_mobile_android.R.id.container);
		edit_search = ((EditText) findViewById(com.pelmemex.mobile.reps_mobile_android.R.id.contact_edit_note));
		root = TreeNode.root();
		// onCreate already runs on the UI thread, so this runs at once. The message is only
		// queued, though, so the first fetch starts after onCreate returns and the views above are
		// in place.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		});
		edit_search.setOnClickListener(this);
		if(savedInstanceState != null){
            String state = savedInstanceState.getString("tState");
            if(!TextUtils.isEmpty(state)) {
            	tView.restoreState(state);
            }
        }
	}

	/**
	 * Makes one node per record with a TreeNodeOnclick listener and returns only the last node
	 * made, or null for a null or empty list; the nodes are not attached to any parent.
	 */
	private TreeNode initshow(List<OrganizationData> list){
		TreeNode treeNode = null;
		if(list!=null&&list.size()>0){
			for(int i=0;i<list.size();i++){
				treeNode = new TreeNode(new RootItemHolder.IconTreeItem("", list.get(i).getName()));
				treeNode
						.setClickListener(new TreeNodeOnclick(list.get(i)));
				
			}
		}
		return treeNode;
		
	}
	
	/**
	 * Created with the activity on the main thread, so messages are handled there; what == 1
	 * starts the root-level fetch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					httpData("-1" , root);
					break;
			}
		}
	};

	/**
	 * Builds a fixed four-level tree (department, section, group, member) from already loaded data
	 * instead of fetching it lazily. Each department node is added under the organization node
	 * made in the same outer step.
	 */
	private void initTreeView() {
		for (int i = 0; i < organizationList.size(); i++) {
			TreeNode treeNode = new TreeNode(new RootItemHolder.IconTreeItem("",organizationList.get(i).getName()));
			root.addChild(treeNode);
			List<ContactBean> deptList = results.get(i).getData();
			for(int j=0;j<deptList.size();j++){
				ContactBean deptBean = deptList.get(j);
				TreeNode deptTree = new TreeNode(new SecondItemHolder.SecondTreeItem("",deptBean.getDirector(),deptBean.isEmployee(),deptBean.isFriend(),deptBean.getUserId())).setViewHolder(new SecondItemHolder(this));
				for(int m=0;m<deptBean.getData().size();m++){
					ContactBean sectionBean = deptBean.getData().get(m);
					//科室名称
					TreeNode sectionTree = new TreeNode(new ThirdItemHolder.IconTreeItem("",sectionBean.getSectionChief(),sectionBean.isEmployee(),sectionBean.isFriend(),sectionBean.getUserId())).setViewHolder(new ThirdItemHolder(this));
					List<ContactBean> groupList = sectionBean.getData();
					for(int n=0;n<groupList.size();n++){
						//小组名称
						TreeNode groupTree = new TreeNode(new ThirdItemHolder.IconTreeItem("",groupList.get(n).getChairman(),groupList.get(n).isEmployee(),groupList.get(n).isFriend(),groupList.get(n).getUserId())).setViewHolder(new ThirdItemHolder(this));
						//组员
						List<ContactBean> memberList = groupList.get(n).getData();
						for(int k=0;k<memberList.size();k++){
							TreeNode memberTree = new TreeNode(new SecondItemHolder.SecondTreeItem("",memberList.get(k).getOfficer(),memberList.get(k).isEmployee(),memberList.get(k).isFriend(),memberList.get(k).getUserId())).setViewHolder(new SecondItemHolder(this));
							groupTree.addChild(memberTree);
						}
						sectionTree.addChild(groupTree);
					}
					deptTree.addChild(sectionTree);
				}
				treeNode.addChild(deptTree);
			}
		}
		// The view is created only after all nodes are attached, so the whole tree is present when
		// it is first shown.
		tView = new AndroidTreeView(this, root);
		tView.setDefaultAnimation(true);
		tView.setDefaultViewHolder(RootItemHolder.class);
		tView.setDefaultContainerStyle(com.pelmemex.mobile.reps_mobile_android.R.style.TreeNodeStyleDivided, true);
		container.addView(tView.getView());
	}

	/**
	 * Keeps the OrganizationData of the node it is attached to.
	 */
	class TreeNodeOnclick implements TreeNode.TreeNodeClickListener{
		private OrganizationData organizationData;

		public TreeNodeOnclick(OrganizationData organizationData){
			this.organizationData = organizationData;
		}

		@Override
		public void onClick(TreeNode treeNode, Object o) {
		}
	}


	/**
	 * Fetches the children of parentId and adds them under treeNode. The progress indicator is
	 * hidden on failure here, and on success at the end of showData.
	 */
	private void httpData(final String parentId , final TreeNode treeNode){
		// The token saved under "access_token" is sent with every request.
		String access_token = ConfigUtils.getString(getApplicationContext(), "access_token");
		RequestParams params = new RequestParams();
		params.add("parentId", parentId);
		params.add("access_token", access_token);
		String url = NewNetConfig.NewApiUrl.ORGANIZATION_LIST;
		showCricleProgress();
		AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {
			@Override
			public void onSuccessReturn(String responsString) {
				List<OrganizationData> organizationDatas= GsonHelper.fromJsonArray(responsString, "list", OrganizationData.class);
				showData(parentId , organizationDatas , treeNode);
			}

			@Override
			public void onFailure() {
				displaycricleProgress();
			}
		});
	}

	/**
	 * parentId "-1" marks the first, root-level load; any other id is a lazy load under an
	 * existing node.
	 */
	private void showData(final String parentId , final List<OrganizationData> organizationDatas , final TreeNode treeNode){
		if("-1".equals(parentId)){
			for(int i = 0 ; i < organizationDatas.size() ; i ++){
				ThirdItemHolder.IconTreeItem iconTreeItem = new ThirdItemHolder.IconTreeItem("",organizationDatas.get(i).getName(),false,false,organizationDatas.get(i).getId());
				final TreeNode iconTreeNode = new TreeNode(iconTreeItem).setViewHolder(new ThirdItemHolder(ContactsActivity.this));
				// The loop index is copied into a final local so the listeners below can read
				// their own record later.
				final int finalI = i;
				iconTreeItem.setExpandListener(new ThirdItemHolder.IconTreeItem.expandListener() {
					@Override
					public void onExpandListener() {
						LogUtils.getInstance().logI("父节点状态------" , iconTreeNode.isExpanded() + "");
						// Example: the first tap on a node with no children calls httpData with
						// its id, and the response adds the children and expands the node. A
						// second tap collapses it. A third tap finds children already there and
						// expands them without another request.
						if(!iconTreeNode.isExpanded()){
							if(iconTreeNode.getChildren().size() > 0){
								tView.expandNode(iconTreeNode);
							}else{
								httpData(organizationDatas.get(finalI).getId() , iconTreeNode);
							}
						}else{
							tView.collapseNode(iconTreeNode);
						}
					}
				});
				iconTreeItem.setSkipListener(new ThirdItemHolder.IconTreeItem.skipListener() {
					@Override
					public void onSkipListener() {
						Intent intent = new Intent(ContactsActivity.this , ContactDetailActivity.class);
						intent.putExtra("name",organizationDatas.get(finalI).getName());
						intent.putExtra("id",organizationDatas.get(finalI).getId());
						startActivity(intent);
						ActivityHelper.setActivityAnimShow(ContactsActivity.this);
					}
				});
				treeNode.addChild(iconTreeNode);
			}
		}else{
			for(int i = 0 ; i < organizationDatas.size() ; i ++){
				ThirdItemHolder.IconTreeItem iconTreeItem = new ThirdItemHolder.IconTreeItem("",organizationDatas.get(i).getName(),false,false,organizationDatas.get(i).getId());

				final TreeNode node = new TreeNode(iconTreeItem).setViewHolder(new ThirdItemHolder(ContactsActivity.this));
				node.setClickListener(new TreeNodeOnclick(organizationDatas.get(i)));
				// Attaches the node only when Tools.isEmpty reports the parent as not empty.
				if(!Tools.isEmpty(treeNode)){
					treeNode.addChild(node);
				}
				final int finalI = i;
				iconTreeItem.setExpandListener(new ThirdItemHolder.IconTreeItem.expandListener() {
					@Override
					public void onExpandListener() {
						LogUtils.getInstance().logI("子节点状态------" , node.isExpanded() + "");
						if(!node.isExpanded()){
							if(node.getChildren().size() > 0){
								tView.expandNode(node);
							}else{
								httpData(organizationDatas.get(finalI).getId() , node);
							}
						}else{
							tView.collapseNode(node);
						}
					}
				});
				iconTreeItem.setSkipListener(new ThirdItemHolder.IconTreeItem.skipListener() {
					@Override
					public void onSkipListener() {
						Intent intent = new Intent(ContactsActivity.this , ContactDetailActivity.class);
						intent.putExtra("name",organizationDatas.get(finalI).getName());
						intent.putExtra("id",organizationDatas.get(finalI).getId());
						startActivity(intent);
						ActivityHelper.setActivityAnimShow(ContactsActivity.this);
					}
				});
			}
			// Here the tree view already exists, because a lazy load can only start from an expand
			// listener on a node that is already shown, so the parent can be expanded to reveal
			// its new children.
			tView.expandNode(treeNode);
		}



		// The first successful response finds the container empty and builds the view over root.
		// Later responses skip this step, since their nodes join the same root tree.
		if(container.getChildCount() == 0){
			tView = new AndroidTreeView(this, root);
			tView.setDefaultAnimation(false);
			tView.setDefaultViewHolder(RootItemHolder.class);
			tView.setDefaultContainerStyle(com.pelmemex.mobile.reps_mobile_android.R.style.TreeNodeStyleDivided, true);
			container.addView(tView.getView());
		}
		displaycricleProgress();

	}

	/**
	 * Closes the screen with the app's closing animation after the base class's goBack.
	 */
	@Override
	public void goBack() {
		super.goBack();
		finish();
		ActivityHelper.setActivityAnimClose(instance);
	}

	/**
	 * Tapping the search field opens ChatAddContactActivity instead of editing the text in place.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case com.pelmemex.mobile.reps_mobile_android.R.id.contact_edit_note:
				startActivity(new Intent(this ,ChatAddContactActivity.class));
				ActivityHelper.setActivityAnimShow(instance);
				break;
		}
	}

	/**
	 * After the base teardown, this instance is passed to AppManager.finishActivity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.finishActivity(instance);
	}
}
