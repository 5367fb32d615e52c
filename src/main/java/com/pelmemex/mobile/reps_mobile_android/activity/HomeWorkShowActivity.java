/*
 * Shows one homework as a pager with one page per question, lets a student answer and submit it,
 * and lets other identities view the answers. onCreate reads the extras, builds the title bar,
 * page strip and ViewPager, and then initdataView chooses one of three GET requests by user
 * identity. Each successful load fills the strip through showData and pushes the question list
 * into AssessmentShowAdapter. A submit walks the fragments in commitWork, uploads any collected
 * images through UploadImageManager, then posts every answer in doCommitWork and reloads through
 * initData. A receiver registered in onCreate and removed in onDestroy warns when the open
 * homework was changed and reloads it once the user confirms.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.FileUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.HomeWorkContent;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.StudentAnswerData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SystemInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TeacherWorkData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.WorkAnswerList;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.WorkInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.WorkSingleList;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.AssessmentShowAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.HorizontalListViewAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.fragment.AssessmentShowFragment;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.LoadingCompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.newupload.UploadImageManager;
import com.pelmemex.mobile.reps_mobile_android.widget.HorizontalListView;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 作业做题界面
 */
public class HomeWorkShowActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private TitleBar titleBar;
	private TextView commitTime,pageNumber,workNull;
	private TextView homeworktitle;
	private HorizontalListView horizontalListview;
	private HorizontalListViewAdapter horizontaladapter;
	//某一个选中的值
	private int current=1;
	/**
	 * Page labels "1", "2", and so on for the horizontal strip; showData refills this same list in
	 * place because the strip adapter was built over it.
	 */
	private ArrayList<String> liststr=new ArrayList<String>();
	/**
	 * isCommit is set after a successful post, so the next initData pushes the reloaded answers
	 * into the fragments and closeActivity reports it. isworkidchange is set by the change dialog,
	 * so initData redraws the fragments once for the new work id and then clears it.
	 */
	private boolean isCommit=false,isworkidchange=false;
	private String studentName,workId,workIds,studentId,notificationTag,classIds,className;//作业id
	private ArrayList<TeacherWorkData>workDatas=new ArrayList<TeacherWorkData>();
	private ArrayList<TeacherWorkData>datasnum=new ArrayList<TeacherWorkData>();
	/**
	 * Answers collected by commitWork, only for questions that need a reply, in fragment order;
	 * doCommitWork numbers them answerList[0], answerList[1], and so on.
	 */
	public ArrayList<StudentAnswerData>answerDatas=new ArrayList<StudentAnswerData>();
	/**
	 * Response of the last load that ran; doCommitWork reads its versionTime, so a load must have
	 * succeeded before a submit.
	 */
	private WorkSingleList list;
	private HomeWorkContent homeworkContent;
	private Dialog dialog,updatedialog;
	private String identity;//判断老师跟家长的身份
	private AssessmentShowAdapter mAdapter;
	private ViewPager homeworkPage;
	/**
	 * pictureNum holds, for each entry of answerDatas, the "start,end" range of that answer's
	 * images within pathlist; pictures holds the comma-joined picture string posted for each
	 * answer.
	 */
	private String []pictureNum,pictures;
	private int sum;//总多少道题目
	/**
	 * Local image paths of all answers, joined in answer order; doCommitWork indexes the upload
	 * response by these same positions.
	 */
	private ArrayList<String>pathlist=new ArrayList<String>();
	private String uploadpictures;
	private HomeworkUpdateReceiver receiver;
	private int tag;//判断是从哪来过来的，1代表老师已经批改好来查看原件，0代表的是学生做题，还有家长检查作业
	private WorkSingleList singleList;
	private String picWebPath;//上传
	private HomeWorkShowActivity instance;
	/**
	 * Set when the user accepts the reload after a change; closeActivity returns it to the caller.
	 */
	private boolean isRefresh=false;
	/**
	 * Last SystemInfo delivered by the broadcast; refreshValue and the dialog's confirm callback
	 * read its ids.
	 */
	private SystemInfo info;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		setContentView(R.layout.homework_show);
		// Extras must be read before initview, because the pager adapter is built with
		// studentName, tag and workId.
		intentData();
		initview();
		receiver();

	}
	private void receiver() {
		receiver = new HomeworkUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		// The receiver gets only broadcasts with this action; onDestroy unregisters it.
		filter.addAction(DbSelectUserUtils.HOMEWROK_BROADCAST); // 只有持有相同的action的接受者才能接收此广播
		registerReceiver(receiver, filter);
	}


	private void intentData() {
		Intent intent=getIntent();
		// getExtras is used without a null check, so this screen expects to be started with a
		// bundle.
		Bundle bundle=intent.getExtras();
		workId=bundle.getString("workId");
		studentName=bundle.getString("studentName");
		studentId=bundle.getString("studentId");
		notificationTag=bundle.getString("notificationTag");
		// A passed HomeWorkContent overrides any plain workId extra.
		homeworkContent=(HomeWorkContent)bundle.getSerializable("HomeWorkContent");
		if(homeworkContent!=null){
			workId=homeworkContent.getId();
		}
		// getInt gives 0 when the extra is absent, and 0 takes the non-tag-1 branches below and in
		// showData.
		tag=bundle.getInt("tag");

	}
	private void initview() {
		titleBar=(TitleBar) findViewById(R.id.titlebar);
		commitTime=(TextView) findViewById(R.id.commit_time);
		pageNumber=(TextView) findViewById(R.id.page_number);
		workNull=(TextView) findViewById(R.id.work_null);
		homeworktitle=(TextView) findViewById(R.id.homework_title);
		horizontalListview=(HorizontalListView) findViewById(R.id.horizontal_listview);
		// The strip adapter holds liststr itself, so later changes to that list only need
		// notifyDataSetChanged.
		horizontaladapter=new HorizontalListViewAdapter(liststr,instance,current);
		horizontalListview.setAdapter(horizontaladapter);
		horizontalListview.setOnItemClickListener(instance);
		homeworkPage=(ViewPager) findViewById(R.id.homework_page);
		mAdapter=new AssessmentShowAdapter(getSupportFragmentManager(),studentName,tag,workId);
		homeworkPage.setAdapter(mAdapter);
		homeworkPage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position) {
				// current is kept 1-based to match the page labels.
				current=position+1;
					
			}
		});
		initdataView();

	}
	/*
	 * 初始化数据
	 */
	private void initdataView() {
		// Identity 20 with tag 1 loads the graded list. Identity 20 otherwise, and identity 40,
		// load one student's answers, and 30 loads the student's own list. Any other value loads
		// nothing and the pager stays empty.
		switch (IdentityConfig.getUserIdentity()) {
			case 20:
				//家长看老师已经批改过的作业
				if(!Tools.isEmpty(tag)&&tag==1){
					teacherLookoriginal();
				}else{
					if(studentId!=null&&workId!=null){
						//作业详情
						teacherCheckWork(studentId);
					}
				}
				break;
			case 30:
				//学生对作业进行提交
				initData();
				break;
			case 40:
				//老师检查学生的做题		
				if(workId!=null){
					//其实是家长，拿学生账号才能做作业
					String studentId=ConfigUtils.getString(getApplicationContext(), "child_accountId");
					teacherCheckWork(studentId);
				}
				break;
			default:
				break;
		}
	
	}
	/*
	 * 家长查看老师已经批改过的作业
	 */
	private void teacherLookoriginal() {
		String access_token = ConfigUtils.getString(getApplicationContext(), "access_token");
		String url=NewNetConfig.NewApiUrl.HOMEWORK_SUBJECT_LIST;
		RequestParams params=new RequestParams();
		params.add("access_token",access_token);
		params.add("workId",workId);
		AsyncClientHelper.getIntance(getApplication()).get(url,params,new AsyNewJsonResponseHandler(instance, true, url, params) {

			@Override
			public void onSuccessReturn(String responsString) {
				// The parsed result is used at once; an empty or missing list shows the no-data
				// text instead of pages.
				list=GsonHelper.getObjectFormStr(responsString, WorkSingleList.class);
				if(list.getList()!=null&&list.getList().size()>0){
					showData(list);
					//显示学生做题
					if(mAdapter!=null){
						ArrayList<WorkAnswerList>answerLists=new ArrayList<>();
						// Every question is a page. Status, close flag and limited time are copied onto each
						// entry from the work, so the fragment gets them with the answer.
						for(WorkAnswerList workanswer:list.getList()){
							workanswer.setStatus(list.getWork().getStatus());
							workanswer.setIsClose(list.getWork().getIsClose());
							workanswer.setLimitedTime(list.getWork().getLimitedTime());
							answerLists.add(workanswer);
						}
						// The homework id is set after refreshValue, on whatever fragments the
						// adapter then holds; the cast expects every fragment to be an
						// AssessmentShowFragment.
						mAdapter.refreshValue(answerLists);
						if(mAdapter!=null&&mAdapter.getFragments()!=null&&mAdapter.getFragments().size()>0){
							for(Fragment fragment:mAdapter.getFragments()){
								((AssessmentShowFragment) fragment).setHomeworkId(list.getWork().getId());
							}
						}
					}
				}else{
					workNull.setVisibility(View.VISIBLE);
					workNull.setText(R.string.no_worklist_data);

				}

			}

		});


	}
	/*
	 * 查询某个同学对应的作业
	 */
	private void teacherCheckWork(String studentid) {
		// Same flow as teacherLookoriginal, but against the per-student answer URL with the given
		// accountId, so it shows that student's answers.
		String access_token = ConfigUtils.getString(getApplicationContext(), "access_token");
		String url= NewNetConfig.NewApiUrl.HOMEWORK_STUDENT_ANSWER;
		RequestParams params=new RequestParams();
		params.add("workId",workId);
		params.add("access_token",access_token);
		params.add("accountId",studentid);
		AsyncClientHelper.getIntance(getApplication()).get(url,params,new AsyNewJsonResponseHandler(instance, true, url, params) {

			@Override
			public void onSuccessReturn(String responsString) {
				list=GsonHelper.getObjectFormStr(responsString, WorkSingleList.class);
				if(list.getList()!=null&&list.getList().size()>0){
					showData(list);
					//显示学生做题
					if(mAdapter!=null){
						ArrayList<WorkAnswerList>answerLists=new ArrayList<>();
						// Same copying of status, close flag and limited time onto each question
						// as in teacherLookoriginal.
						for(WorkAnswerList workanswer:list.getList()){
							workanswer.setStatus(list.getWork().getStatus());
							workanswer.setIsClose(list.getWork().getIsClose());
							workanswer.setLimitedTime(list.getWork().getLimitedTime());
							answerLists.add(workanswer);
						}
						mAdapter.refreshValue(answerLists);
						if(mAdapter!=null&&mAdapter.getFragments()!=null&&mAdapter.getFragments().size()>0){
							for(Fragment fragment:mAdapter.getFragments()){
								((AssessmentShowFragment) fragment).setHomeworkId(list.getWork().getId());
							}
						}
					}
				}else{
					workNull.setVisibility(View.VISIBLE);
					workNull.setText(R.string.no_worklist_data);

				}
			}
		});
	}



	/*
	 * 学生查询某个作业对应的题型
	 */
	private void initData() {
		// Loads the student's own list for the stored class id; it runs again after a submit and
		// after the change dialog is confirmed.
		String url= NewNetConfig.NewApiUrl.HOMEWORK_STUDENT_ANSWER_LIST;
		String access_token = ConfigUtils.getString(getApplicationContext(), "access_token");
		String classId=ConfigUtils.getString(getApplicationContext(), "school_class_id");
		RequestParams params=new RequestParams();
		params.add("access_token",access_token);
		params.add("workId",workId);
		params.add("classesId",classId);
		AsyncClientHelper.getIntance(getApplication()).get(url,params,new AsyNewJsonResponseHandler(instance,true,url,params) {
			@Override
			public void onSuccessReturn(String responsString) {
				list=GsonHelper.getObjectFormStr(responsString, WorkSingleList.class);
				if(list.getList()!=null&&list.getList().size()>0){
					showData(list);
					//显示学生做题
					if(mAdapter!=null){
						ArrayList<WorkAnswerList>answerLists=new ArrayList<>();
						// Every question is a page. Status, close flag and limited time are copied onto each
						// entry from the work, so the fragment gets them with the answer.
						for(WorkAnswerList workanswer:list.getList()){
							workanswer.setStatus(list.getWork().getStatus());
							workanswer.setIsClose(list.getWork().getIsClose());
							workanswer.setLimitedTime(list.getWork().getLimitedTime());
							answerLists.add(workanswer);
						}
						/*
						 * 说明系统信息工作id发生变化，要刷新当前页面占位数据的ui
						 */
						if(isworkidchange){
							ArrayList<Fragment> fragments = mAdapter.getFragments();
							// Fragment i is paired with question i, and the loop stops at the
							// shorter of the two lists.
							for (int i = 0; i < fragments.size() && i < answerLists.size(); i++) {
								((AssessmentShowFragment) fragments.get(i)).refreshUi(workId, answerLists.get(i));
							}
							isworkidchange=false;
						}
						mAdapter.refreshValue(answerLists);
						// After a successful submit, initData runs again with isCommit set, so the
						// reloaded answer is pushed into every fragment that has one at its index.
						if(isCommit){
							ArrayList<Fragment> fragments = mAdapter.getFragments();
							for (int i = 0; i < fragments.size() && i < answerLists.size(); i++) {
								((AssessmentShowFragment) fragments.get(i)).setShowData(answerLists.get(i));
							}
						}
					}	
				}else{
					workNull.setVisibility(View.VISIBLE);
					workNull.setText(R.string.no_worklist_data);

				}

			}


		});

	}
	private void showData(WorkSingleList list){
		WorkInfo workInfo=list.getWork();
		titleBar.setTitleText(workInfo.getName());
		// 每道题一页，页码条和预先建好的页数跟着题目数
		liststr.clear();
		for (int i = 0; i < list.getList().size(); i++) {
			liststr.add(String.valueOf(i + 1));
		}
		horizontaladapter.notifyDataSetChanged();
		// Keeps as many off-screen pages as there are questions, with a minimum of 1, so every
		// question's page stays loaded; five questions give a limit of 5.
		homeworkPage.setOffscreenPageLimit(Math.max(1, list.getList().size()));
		// Tag 1 shows the completion time and every other source shows the limited time, both
		// under the same label.
		if(!Tools.isEmpty(tag)&&tag==1){
			commitTime.setText("截止时间："+workInfo.getCompleteTime());
		}else{
			commitTime.setText("截止时间："+workInfo.getLimitedTime());
		}

	}
	/**
	 * Asks each question fragment to clear its own state; goBack calls it before leaving.
	 */
	private void clearOld(){
		if (mAdapter != null) {
			ArrayList<Fragment> fragments = mAdapter.getFragments();
			for (Fragment fragment : fragments) {
				if(fragment instanceof AssessmentShowFragment){
					((AssessmentShowFragment)fragment).clearOld();

				}
			}

		}
	}

	@Override
	public void buttonClick(View v) {
		super.buttonClick(v);
		switch (v.getId()) {
			// The right title-bar button submits; commitStudentAnswer gives the same path as a
			// public method.
			case R.id.titlebar_right:
				//提交作业
				commitWork();
				break;

			default:
				break;
		}
	}
	public void commitStudentAnswer(){
		commitWork();
	}
	/*
	 * 提交作业
	 */
	private void commitWork(){
		//重置多媒体选择数据
		AlbumConfig.removeAll();
		// The progress shown here is hidden on every path that ends the submit: an empty answer, a
		// failed upload, or the post's success or failure.
		showCricleProgress();
		// This local tag, not the tag field, marks that an empty answer stopped the submit.
		boolean tag=false;
		if(mAdapter!=null){
			answerDatas.clear();
			ArrayList<Fragment> fragments = mAdapter.getFragments();
			int size=0;
			// Both arrays are sized by fragment count, which is enough because there are never
			// more answers than fragments.
			pictureNum=new String[fragments.size()];
			pictures=new String[fragments.size()];
			pathlist.clear();
			uploadpictures="";
			for (int i = 0; i < fragments.size(); i++) {
				AssessmentShowFragment fragmentshow = (AssessmentShowFragment) fragments.get(i);
				// 不需作答的题目不提交
				if(!"1".equals(fragmentshow.getWorkContent().getNeedReply())){
					continue;
				}
				// An unanswered reply-needed question shows the tip dialog and breaks out of the
				// loop, so nothing is uploaded or posted.
				if(fragmentshow.getAnswer()){
					StudentAnswerData data=fragmentshow.getData();
					pathlist.addAll(data.getPathUrl());
					// This is overwritten on each pass; getPicPath reads each answer's own value.
					uploadpictures=data.getUploadPuctureurl();
					// Example: question A with two new images, B with none, then C with one give
					// ranges "0,2", "2,2" and "2,3" for answerDatas entries 0, 1 and 2.
					pictureNum[answerDatas.size()]=size+","+pathlist.size();
					size=pathlist.size();
					answerDatas.add(data);
				}else{
					//没有填写答案
					tag=true;
					displaycricleProgress();
					DialogEntity entity=new DialogEntity();
					entity.setTitle("提示");
					entity.setContent("题目答案不能为空！");
					entity.setConfirmCallback(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog= DialogUtils.initTipsDialog(instance,entity);
					dialog.show();
					break;
				}
			}

		}
		if(!tag){
			// With no local images, doCommitWork gets empty ids, so each answer keeps only its
			// already-uploaded pictures.
			if(pathlist.size()>0){//有图片上传
				doUploadFilesWithManager();
			}else{
				doCommitWork("","");
			}
		}

	}



	/*
	 * 新上传文件组件需要的上传方式
	 * 监听上传是否成功
	 */
	private void doUploadFilesWithManager() {
		LoadingCompleteListener completeListener = new LoadingCompleteListener() {


			@Override
			public void result(boolean isSuccess, String response,String path,String error) {
				// On success the upload response and path go straight to doCommitWork; on failure
				// the progress is hidden, a message is shown, and the answers are not sent.
				if (isSuccess) {
					doCommitWork(response,path);
				} else {
					displaycricleProgress();
					showLog(R.string.setting_upload_picture);
				}
			}
		};
		// Files are built in pathlist order; doCommitWork maps the response ids back to answers by
		// those positions.
		ArrayList<File> file=new ArrayList<>();
		for (int i = 0; i < pathlist.size(); i++) {
			file.add(new File(pathlist.get(i)));
		}
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");
		Map<String, String> map = new HashMap<>();
		map.put("access_token", token);
		map.put("path", "rrt/topic");
		UploadImageManager mImageManager = new UploadImageManager(instance);
		mImageManager.upload(file, NewNetConfig.NewApiUrl.UPLOAD_SINGLE,map,completeListener);

	}
	private void doCommitWork(String ids,String path) {
		String accesstoken = ConfigUtils.getString(getApplicationContext(), "access_token");
		HashMap<String,String>map=new HashMap<String, String>();
		map.put("access_token", accesstoken);
		map.put("workId", workId);
		map.put("classedId", ConfigUtils.getString(getApplicationContext(), "school_class_id"));
		for (int i = 0; i < answerDatas.size(); i++) {
			map.put("answerList["+i+"].subjectId", answerDatas.get(i).getSubjectId());
			map.put("answerList["+i+"].answer", answerDatas.get(i).getAnswer());
			// The upload response is split on commas into one id per uploaded file. Empty ids come
			// only from the no-image path, where every range is empty, so the empty array is never
			// indexed.
			if(!Tools.isEmpty(ids)){
				String []allPicture=ids.split(",");
				pictures[i]=getPicPath(i,allPicture);
			}else{
				pictures[i]=getPicPath(i, new String[]{});

			}
			map.put("answerList["+i+"].pictureUrl", pictures[i]);
		}
		// The versionTime of the last loaded work is sent with the answers.
		map.put("versionTime", list.getWork().getVersionTime());
		String url= NewNetConfig.NewApiUrl.HOMEWORK_STUDENT_DOHOMEWORK;
		AsyncClientHelper.getIntance(getApplication()).post(url,map,new AsyNewJsonResponseHandler(instance,url,map) {
			@Override
			public void onSuccessReturn(String responsString) {
					displaycricleProgress();
					showLog(R.string.homework_commit_success);
					// With isCommit set, the reload refills the fragments with the saved answers.
					isCommit=true;
					initData();
			}

			@Override
			public void onFailure() {
				super.onFailure();
				displaycricleProgress();
			}

		});
	}
	/*
	 * 获得每个答案的图片地址
	 */
	private String getPicPath(int num,String[]allPicPaths){
		// 这道题自己已上传的图片（每题各自的，不是最后一题的）
		String uploadpictures=answerDatas.get(num).getUploadPuctureurl();
		String picpath;
		StringBuilder sbuilder=new StringBuilder();
		// A null entry means no range was recorded, so only the stored upload string is used, with
		// its last character dropped.
		if(pictureNum[num]==null){
			//没有图片
			if(!Tools.isEmpty(uploadpictures)){
				sbuilder.append(uploadpictures);
			}
			if(sbuilder.length()>0){
				sbuilder.deleteCharAt(sbuilder.length()-1);
			}
			picpath=sbuilder.toString();
		}else{
			//有图片，截取地址
			String[]array=pictureNum[num].split(",");
			int start=Integer.parseInt(array[0]);
			int end=Integer.parseInt(array[1]);
			if(!Tools.isEmpty(uploadpictures)){
				sbuilder.append(uploadpictures);
			}
			// Example: stored "u1," plus range "0,2" over ids "p1","p2" builds "u1,p1,p2,", and
			// removing the trailing character returns "u1,p1,p2".
			for (int i = start; i <end; i++) {
				//上传图片
				sbuilder.append(allPicPaths[i]);
				sbuilder.append(",");
			}
			if(sbuilder.length()>0){
				sbuilder.deleteCharAt(sbuilder.length()-1);
			}
			picpath=sbuilder.toString();
		}
		return picpath;

	}
	@Override
	public void goBack() {
		// super.goBack runs first and the fragments are cleared next. Identity 20 then returns the
		// remark flag, and every other identity returns the commit result.
		super.goBack();
		clearOld();
		switch (IdentityConfig.getUserIdentity()) {
			case 20:
				closeTeacherActivity();
				break;
			default:
				closeActivity();
				break;
		}
	}
	/*
	 * 老师关闭页面的时候需要给上个页面一个返回值
	 */
	private void closeTeacherActivity() {
		boolean isRemark=false;
		// Only the first fragment's isRemark decides the isCommit extra sent back.
		ArrayList<Fragment> fragments = mAdapter.getFragments();
		if(fragments!=null&&fragments.size()>0){
			isRemark=((AssessmentShowFragment)fragments.get(0)).isRemark();
		}
		Intent intent=new Intent();
		intent.putExtra("isCommit",isRemark);
		instance.setResult(Activity.RESULT_OK, intent);
		finish();
		ActivityHelper.setActivityAnimClose(instance);
	}
	private void closeActivity() {
		// The "update_work" notification tag goes to CheckHomeworkActivity instead of returning a
		// result to the caller.
		if(!Tools.isEmpty(notificationTag)&&notificationTag.equals("update_work")){
			ActivityHelper.jump(instance, CheckHomeworkActivity.class, 2);
		}else{

			Intent intent=new Intent();
			intent.putExtra("isCommit",isCommit);
			intent.putExtra("workId",workId);
			intent.putExtra("isRefresh",isRefresh);
			instance.setResult(Activity.RESULT_OK, intent);
			finish();
			ActivityHelper.setActivityAnimClose(instance);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FileUtils.deleteDir();
		// Pairs with the registration made in receiver().
		if (receiver != null)
			unregisterReceiver(receiver);
	}
	class HomeworkUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// info is replaced on each broadcast; one without a systeminfo extra leaves it null
			// and changes nothing.
			info=null;
			info=(SystemInfo) intent.getSerializableExtra("systeminfo");
			if(info!=null){
				//刷新界面
				refreshValue();
			}

		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Strip position maps straight to the pager page, both 0-based.
		homeworkPage.setCurrentItem(position);

	}
	private void refreshValue() {
		/*
		 * 显示状态对话框：系统信息工作id是否与当前的id一致,一致抛出提示对话框：作业被老师修改过，点击确定刷新当前页面：
		 * Id与OldId
		 */
		if(updatedialog!=null&&updatedialog.isShowing()){
			updatedialog.dismiss();
		}
		if(!Tools.isEmpty(workId)){
			// Matches when the open work id equals either the old or the new id, ignoring case;
			// workId "a1" with oldId "A1" shows the dialog.
			if(!Tools.isEmpty(info.getOldId())&&workId.equalsIgnoreCase(info.getOldId())){
				showDialog();
			}else if(!Tools.isEmpty(info.getId())&&workId.equalsIgnoreCase(info.getId())){
				showDialog();
			}

		}
	}
	private void showDialog() {
		/*
		 * 刷新界面重新获取数据
		 */
		DialogEntity entity=new DialogEntity();
		entity.setConfirmCallback(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				workId = info.getId();
				isworkidchange=true;
				isRefresh=true;
				// initData is the student load, whatever the identity; isRefresh tells the caller
				// the list changed.
				initData();
				updatedialog.dismiss();
			}
		});
		entity.setContent("当前作业被老师修改过，请按“确定”刷新当前题目");
		updatedialog= DialogUtils.initTipsDialog(instance, entity);
		updatedialog.show();
		// workId switches to the new id as soon as the dialog appears, not only on confirm, so a
		// later broadcast is compared against the new id even before the user confirms.
		workId = info.getId();
	}

}
