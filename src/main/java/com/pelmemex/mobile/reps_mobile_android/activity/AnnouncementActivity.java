/*
 * Lets a user compose and publish a class, school or education-bureau notice with a title, body
 * text and up to three pictures. onCreate reads the "tagposition" and "position" extras and picks
 * a mode, either directly or from the stored identity and workrole; the mode sets noticeType,
 * which later decides the request fields and the screen shown after sending. Picked pictures live
 * in the static AlbumConfig lists, which the grid mirrors through initView; the camera fills them
 * in onActivityResult and the album screen fills them while this activity is stopped, so onRestart
 * refreshes. Sending validates input, uploads cropped files if any, then posts the notice.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.FileUtils;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbum;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbumHelper;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.TeachEclassAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.LoadingCompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.newupload.UploadImageManager;
import com.pelmemex.mobile.reps_mobile_android.widget.CustomAvatorPopupWindow;
import com.pelmemex.mobile.reps_mobile_android.widget.MyGridView;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.emoji.EmojiEditText;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:发布通知
 */
public class AnnouncementActivity extends BaseActivity implements TextWatcher,View.OnClickListener{
	private static final String TAG = AnnouncementActivity.class
			.getSimpleName();
	//公告类型：全部，省，市，区，学校，班级，群
	private String[] noticeTypes={"ALL","PROVINCE", "CITY", "DISTRICT", "SCHOOL", "CLASSES", "GROUP"};

	/**非0，非1，则为班级通知**/
	private String type;//默认班级2
	/**
	 * Fallback for type when the "notice_type" parameter is absent in onCreate.
	 */
	private String defaultType="2";

	private EmojiEditText mAnnouncementTitle;
	private EmojiEditText mAnnouncementCcontent;
	private InputMethodManager inputMethodManager;
	private RelativeLayout classNoticeChoose;
	private MyGridView mGridView;


	/**
	 * This activity, kept for use as context inside anonymous callbacks and for
	 * AppManager.finishActivity.
	 */
	private AnnouncementActivity instance;
	/**
	 * Written into the static AlbumConfig.MAX in onCreate, so the limit also applies to the album
	 * screens that share AlbumConfig.
	 */
	private int picNum=3;

	/**
	 * Backing list for the picture grid: a copy of AlbumConfig.selectedBitmaps, plus addBitmap as
	 * a last cell while fewer than MAX pictures are loaded.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private QuickAdapter<Bitmap> mAdapter;
	/**
	 * Image for the "add picture" cell; convert recognises it by reference to hide its delete
	 * button.
	 */
	private Bitmap addBitmap;
	/** 图片来源菜单 */
	private CustomAvatorPopupWindow setAvatorWindow;
	/**
	 * File the camera is asked to write to; set before the capture starts and read back in
	 * onActivityResult for request 0.
	 */
	private String path = "";
	private TitleBar titleBar;
	private TextView tvWordsNum,tvClassSelectTitle;
	private Dialog hintDialog;
	/**
	 * Comma-joined ids of the checked classes, built in buttonClick and read by doAnnouncement
	 * only when types is 2.
	 */
	private StringBuilder sbuilder;
	/**
	 * From the "position" extra; when 1, goBack just finishes, otherwise it jumps to the list
	 * screen for the current mode.
	 */
	private int tag=0;
	/**
	 * 0 education bureau, 1 school, 2 class; stays -1 if no mode method runs, in which case the
	 * send button does nothing.
	 */
	private int noticeType=-1;

	/**
	 * From the "tagposition" extra: 0 picks the mode from the user's role, 1 bureau, 2 school, 3
	 * class; any other value selects no mode.
	 */
	private int tagposition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement_class);
		// Set before initView reads AlbumConfig.MAX to decide whether to show the add cell.
		AlbumConfig.MAX = picNum;
		instance=this;
		// Must run before the mode dispatch at the end of onCreate, which reads tagposition.
		intentData();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		addBitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.icon_addpic_focused);
		mAnnouncementTitle= (EmojiEditText) findViewById(R.id.announcement_title);
		mAnnouncementCcontent= (EmojiEditText) findViewById(R.id.announcement_content);
		mAnnouncementCcontent.addTextChangedListener(this);
		classNoticeChoose = (RelativeLayout) findViewById(R.id.class_notice_choose);
		tvWordsNum= (TextView) findViewById(R.id.tv_words_num);
		tvClassSelectTitle= (TextView) findViewById(R.id.class_select_title);
		gvTeachEclass= (MyGridView) findViewById(R.id.gv_teach_eclss);
		titleBar= (TitleBar) findViewById(R.id.titlebar);
		mGridView = (MyGridView) findViewById(R.id.announcement_selected_img);
		tag=getIntent().getIntExtra("position",0);
		//1:学校通知;0:教育局通知
		type = ActivityHelper.getParamsString(getInstance(), "notice_type");
		//班级通知
		if(type==null){
			type=defaultType;
		}
		// Creates mAdapter, so it has to come before setAdapter on the next line.
		initView();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While under the limit the cell at index selectedPaths.size() is the add cell:
				// with two pictures picked, position 2 opens the source menu and positions 0 and 1
				// open the viewer. At the limit there is no add cell, so every cell opens the
				// viewer.
				if (AlbumConfig.loaded < AlbumConfig.MAX) {
					if (position == AlbumConfig.selectedPaths.size()) {
						// The keyboard is hidden from both text fields before the source menu pops
						// up.
						inputMethodManager.hideSoftInputFromWindow(mAnnouncementTitle.getWindowToken(),0);
						inputMethodManager.hideSoftInputFromWindow(mAnnouncementCcontent.getWindowToken(),0);
						setPicture();
					} else {
						 /*打开大图*/
						Intent intent = new Intent();
						intent.setClass(getInstance(), AlbumPhotoActivity.class);
						intent.putExtra("position", position);
						getInstance().startActivity(intent);
					}
				} else {
					 /*打开大图*/
					Intent intent = new Intent();
					intent.setClass(getInstance(), AlbumPhotoActivity.class);
					intent.putExtra("position", position);
					getInstance().startActivity(intent);
				}
			}
		});
		if(tagposition==0){
			showMessageType();
		}else if(tagposition==3){
			classNotice();
		}else if(tagposition==2){
			schoolNotice();
		}else if(tagposition==1){
			eduNotice();
		}

	}

	/**
	 * @Description: 类型判断，选择学校、教育局或班级通知
	 */
	private void showMessageType(){
		//校长,班主任身份的取值(学校和班级公告)
		int identity= Integer.parseInt(ConfigUtils.getUserString(this, "identity","20"));
		String workrote=ConfigUtils.getString(getApplicationContext(),"workrole");
		// Identity 20 with workrole "31" gives a school notice, otherwise class; identity 10 with
		// "31" gives school, otherwise bureau. Any other identity selects no mode and noticeType
		// stays -1.
		if(identity==20){
			if(workrote.equals("31")){
				schoolNotice();
			}else{
				classNotice();
			}
		}else if(identity==10){
			if(workrote.equals("31")){
				schoolNotice();
			}else{
				eduNotice();
			}
		}
	}
	/**
	 * @Description: 学校通知
	 */
	private void schoolNotice(){
		gvTeachEclass.setVisibility(View.GONE);
		tvClassSelectTitle.setVisibility(View.GONE);
		titleBar.setTitleText("发布学校通知");
		//设置班级选择
		classNoticeChoose.setVisibility(View.GONE);
		// noticeType is set before the school id check, so goBack on a missing id jumps to the
		// school list.
		noticeType=1;
		//设置公告接受者
		String schoolId = ConfigUtils.getString(getApplicationContext(), "school_id");
		if(Tools.isEmpty(schoolId)){
			showLog(R.string.userinfo_loss);
			goBack();
		}

	}
	/**
	 * @Description: 发布教育局通知
	 */
	private void eduNotice(){
		gvTeachEclass.setVisibility(View.GONE);
		tvClassSelectTitle.setVisibility(View.GONE);
		titleBar.setTitleText("发布教育局通知");
		//设置班级选择
		classNoticeChoose.setVisibility(View.GONE);
		// noticeType is set before the organisation check, so goBack on a missing id jumps to the
		// bureau list.
		noticeType=0;
		//设置公告接受者
		String organizationId = ConfigUtils.getString(getApplicationContext(), "organizeId");
		if(Tools.isEmpty(organizationId)){
			showLog(R.string.userinfo_loss);
			goBack();
		}
	}

	/**
	 * @Description: 班级公告
	 */
	private void classNotice(){
		gvTeachEclass.setVisibility(View.VISIBLE);
		tvClassSelectTitle.setVisibility(View.VISIBLE);
		titleBar.setTitleText("发布班级通知");
		noticeType=2;
		// Fills the class grid that buttonClick reads when sending.
		bindEclassData();
	}
	private MyGridView gvTeachEclass;
	private TeachEclassAdapter mTeachEclassdapter;
	private void intentData(){
		tagposition=getIntent().getIntExtra("tagposition",0);
	}


	private void bindEclassData(){

		String classId = ConfigUtils.getString(getApplicationContext(), "school_class_id");
		if(Tools.isEmpty(classId)){
			goBack();
			showLog(R.string.userinfo_loss);
			// The adapter is still attached with an empty list so that buttonClick can call
			// getIsEClassSelected on it.
			mTeachEclassdapter=new TeachEclassAdapter(this,teachEclassList);
			gvTeachEclass.setAdapter(mTeachEclassdapter);
			return;
		}
		String classNames = ConfigUtils.getString(getApplicationContext(), "school_class_name");
		// Without stored names, names are generated by order: ids "11,12" become "初一1班" and
		// "初一2班".
		if(Tools.isEmpty(classNames)){
			//如果班级名称不存在，按序号生成默认班级名称
			if(classId.contains(",")){
				String[] classIds=classId.split(",");
				for (int i = 0; i <classIds.length ; i++) {
					teachEclassList.add(new ClassData("初一"+(i+1)+"班",classIds[i].trim()));
				}

			}else{
				teachEclassList.add(new ClassData("初一1班",classId));
			}

		} else{
			// Names and ids are paired by index: names "A,B" with ids "11,12" give (A,11) and
			// (B,12). A count mismatch, or a comma in only one of the two strings, shows an error
			// and calls goBack; the adapter is still built from whatever the list holds.
			if(classNames.contains(",")&&classId.contains(",")){
				String[] classNamenum=classNames.split(",");
				String[] classIdnum=classId.split(",");
				if(classIdnum.length!=classNamenum.length){
					showLog("班级信息有错误数据，请检查执教班级信息");
					goBack();

				}else {
					for (int i = 0; i <classIdnum.length ; i++) {
						teachEclassList.add(new ClassData(classNamenum[i].trim(),classIdnum[i].trim()));
					}
				}
			} else if(!classNames.contains(",")&&!classId.contains(",")){
				teachEclassList.add(new ClassData(classNames.trim(),classId.trim()));
			}else {
				showLog("班级信息有错误数据，请检查执教班级信息");
				goBack();
			}
		}
		mTeachEclassdapter=new TeachEclassAdapter(this,teachEclassList);
		gvTeachEclass.setAdapter(mTeachEclassdapter);

	}

	private List<ClassData> teachEclassList=new ArrayList<ClassData>();
	private void initView (){
		// Rebuilds the grid from AlbumConfig; for example, with two pictures and loaded 2 below
		// MAX 3, the grid shows three cells.
		bitmaps.clear();
		bitmaps.addAll(AlbumConfig.selectedBitmaps);
		if(AlbumConfig.loaded<AlbumConfig.MAX){
			bitmaps.add(addBitmap);
		}
		// The adapter is created once and reused; later calls only replace its data.
		if(mAdapter==null) {
			mAdapter = new QuickAdapter<Bitmap>(getInstance(),
					R.layout.announcement_grid_item, bitmaps) {
				@Override
				public void convert(BaseAdapterHelper helper, Bitmap item) {
					helper.setImageBitmap(R.id.item_grid_image, item);
					if (item == addBitmap) {
						helper.setVisible(R.id.btn_delete,false);
					} else {
						helper.setVisible(R.id.btn_delete,true);
						// indexOf gives the picture's index, which matches its index in
						// AlbumConfig because bitmaps copies selectedBitmaps in order with the add
						// cell last.
						helper.setOnClickListener(R.id.btn_delete,
								new ButtonOnclickListen(bitmaps.indexOf(item)));
					}
				}
			};
		}
		mAdapter.replaceAll(bitmaps);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 选择图片
	 */
	private void setPicture() {
		// The source menu is built lazily on first use and then reused.
		if (setAvatorWindow == null) {
			setAvatorWindow = new CustomAvatorPopupWindow(getInstance(), itemOnclick);
		}
		setAvatorWindow.showdialog(getWindow().getDecorView());
	}


	private View.OnClickListener itemOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setAvatorWindow.dismiss();
			// Resets the window background alpha when the menu closes.
			setAvatorWindow.backgroundAlpha(instance, 1f);
			switch (v.getId()) {
				case R.id.item_popupwindows_camera: // 拍照
					getPicFromCapture();
					break;
				case R.id.item_popupwindows_Photo:
					// LocalAlbum records its picks in AlbumConfig; they appear here through
					// onRestart when this screen returns.
					Intent intent = new Intent(getInstance(),LocalAlbum.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * @Description: 发布通知接口
	 * @param types 1—>学校通知，0—>教育局通知,2—>班级通知
	 */
	private void doAnnouncement(String ids,int types) {
		// Title and content are checked again here because the upload callback reaches this method
		// directly.
		String title = mAnnouncementTitle.getText().toString();
		String content = mAnnouncementCcontent.getText().toString();
		if (Tools.isEmpty(title) || Tools.isEmpty(content)) {
			showLog("标题或内容不能为空");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		map.put("title", title);
		map.put("comeFrom","1");//android
		// The picture field is sent only when the upload returned ids; the no-picture path passes
		// "".
		if(!Tools.isEmpty(ids)) {
			map.put("picture", ids);
		}
		// The organisation id is sent for every notice type, not only bureau notices.
		String organizationId = ConfigUtils.getString(getApplicationContext(), "organizeId");
		map.put("access_token", SystemApplication.getInstance().getAccessToken());
		map.put("organizeId", organizationId);
		//班级公告
		if(types==2) {
			String schoolId = ConfigUtils.getString(getApplicationContext(), "school_id");
			String classId = ConfigUtils.getString(getApplicationContext(), "school_class_id");
			// Index 5 is "CLASSES"; refIds and classesId both carry the joined class ids from
			// buttonClick.
			map.put("noticeType", noticeTypes[5]);
			//班级通知
			map.put("refIds", sbuilder.toString());
			map.put("classesId", sbuilder.toString());

		}else if(types==0){//教育局公告
			String organizeType = ConfigUtils.getString(getApplicationContext(), "organizeType");
			// The first digit of organizeType picks the level: "6…" gives index 3 DISTRICT, "7…"
			// gives 2 CITY, "8…" gives 1 PROVINCE, and any other value, including one not starting
			// with a digit, gives DISTRICT. For example "7001" becomes "CITY".
			int noticetype=organizeType.matches("\\d.*")?Integer.parseInt(organizeType.substring(0,1)):0;
			 switch (noticetype){
                 case 6:
                     noticetype=3;
                     break;
                 case 7:
                     noticetype=2;
                     break;
                 case 8:
                     noticetype=1;
                     break;
                 default:
                     noticetype=3;
                     break;
             }
			map.put("noticeType", noticeTypes[noticetype]);
			map.put("refIds", organizationId);

		}else if(types==1) {//学校公告

			String schoolId = ConfigUtils.getString(getApplicationContext(), "school_id");

			// Index 4 is "SCHOOL", with the stored school id as the recipient.
			map.put("noticeType", noticeTypes[4]);
			map.put("refIds", schoolId);

		}
		String url = NewNetConfig.NewApiUrl.NOTICE_ADD;

		AsyncClientHelper.getIntance(getApplication()).post(url, map, new AsyNewJsonResponseHandler(instance,url,map) {
			@Override
			public void onSuccessReturn(String responsString) {
				// Called on both success and failure, pairing with the showProgress call made in
				// buttonClick before the upload or post.
				displayProgress();
				// Album checks, text fields and AlbumConfig are cleared before leaving, so the
				// next compose starts empty.
				LocalAlbumHelper.getInstance().clearCheckItem();
				clearOld();

				showLog("发布成功");
				// The destination follows the noticeType field, which buttonClick also passed as
				// types.
				if(noticeType==2){
					ActivityHelper.jump(instance,ClassNoticeActivity2.class,2);
				}else if (noticeType==0){
					ActivityHelper.jump(instance,EduNoticeActivity.class,2);
				}else if (noticeType==1){
					ActivityHelper.jump(instance,SchoolNoticeActivity2.class,2);
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
				displayProgress();
			}
		});
	}

	private void clearOld(){
		mAnnouncementTitle.setText("");
		mAnnouncementCcontent.setText("");
		// Empties the shared AlbumConfig lists, then the grid is told to refresh.
		AlbumConfig.removeAll();
		if(!Tools.isEmpty(mAdapter)) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @Description: 监听返回结果(单文件上传)
	 * @param types 1—>学校通知，0—>教育局通知,2—>班级通知
	 */
	private void doUploadFilesWithManager(final int types) {
		// On success the upload response is passed to doAnnouncement as the picture value; on
		// failure progress ends and no notice is posted.
		LoadingCompleteListener loadingCompleteListener = new LoadingCompleteListener() {

			@Override
			public void result(boolean isSuccess, String response, String path, String error) {
				if (isSuccess) {
					//回调执行网络请求
					doAnnouncement(response,types);
				} else {
					displayProgress();
				}
			}

		};
		ArrayList<File> fileList = new ArrayList<File>();
		// Uploads the compressed copies from selectedCropPaths, not the original photo paths.
		for (int i = 0; i < AlbumConfig.selectedCropPaths.size(); i++) {
			fileList.add(new File(AlbumConfig.selectedCropPaths.get(i)));
		}

		// The upload token comes from ConfigUtils, while doAnnouncement takes its token from
		// SystemApplication.
		String token = ConfigUtils.getString(getApplicationContext(), "access_token");

		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", token);
		map.put("path", "rrt/notice");

		new UploadImageManager(instance).upload(fileList, NewNetConfig.NewApiUrl.UPLOAD_SINGLE, map,
				loadingCompleteListener);
	}

	/**
	 * 显示删除提示框
	 * @param position
	 */
	private void showDeleteHint(final int position){
			DialogEntity entity=new DialogEntity();
		    entity.setTitle(getResources().getString(R.string.delete_picture));
			entity.setContent(getResources().getString(R.string.delete_picture_hint));
			entity.setConfirmCallback(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hintDialog.dismiss();
					deletePicture(position);
				}
			});


		// A new dialog is built for each request; confirming dismisses it and deletes the picture
		// at the captured position.
		hintDialog= DialogUtils.initConfirmDialog(instance,entity);
		hintDialog.show();
	}

	private  void deletePicture(int position){
		// Removes the picture by index from AlbumConfig, then initView rebuilds the grid from the
		// shared lists.
		AlbumConfig.removeItem(position);
		initView();
	}

	@Override
	public void buttonClick(View v) {
		switch (v.getId()) {
			case R.id.btn_send_announcement:
				// Class mode joins the checked class ids: flags [true, false, true] over ids 11,
				// 12, 13 give "11,13" once the trailing comma is removed. With nothing checked,
				// the user is asked to choose a class.
				if (noticeType==2){
					sbuilder = new StringBuilder();
					boolean[] isEClassSelected=mTeachEclassdapter.getIsEClassSelected();
					for (int i = 0; i < isEClassSelected.length ; i++) {
						if(isEClassSelected[i]==true){
							sbuilder.append(teachEclassList.get(i).getClassid().trim());
							sbuilder.append(",");
						}
					}
					if(sbuilder.length()>0){
						sbuilder.deleteCharAt(sbuilder.length()-1);
						String title = mAnnouncementTitle.getText().toString();
						String content = mAnnouncementCcontent.getText().toString();
						if (Tools.isEmpty(title) || Tools.isEmpty(content)) {
							showLog("标题或内容不能为空");
							return;
						}
						showProgress();
						// With pictures picked, the upload runs first and its callback posts the
						// notice; otherwise the notice is posted at once with no picture ids.
						if(AlbumConfig.selectedPaths.size()>0){
							doUploadFilesWithManager(2);
						}else {
							doAnnouncement("",2);
						}
					}else {
						showLog("请选择班级");
					}

				} else if(noticeType==0){
					String title = mAnnouncementTitle.getText().toString();
					String content = mAnnouncementCcontent.getText().toString();
					if (Tools.isEmpty(title) || Tools.isEmpty(content)) {
						showLog("标题或内容不能为空");
						return;
					}
					showProgress();
					if(AlbumConfig.selectedPaths.size()>0){
						doUploadFilesWithManager(0);
					}else {
						doAnnouncement("",0);
					}
				}else if(noticeType==1){
					String title = mAnnouncementTitle.getText().toString();
					String content = mAnnouncementCcontent.getText().toString();
					if (Tools.isEmpty(title) || Tools.isEmpty(content)) {
						showLog("标题或内容不能为空");
						return;
					}
					showProgress();
					if(AlbumConfig.selectedPaths.size()>0){
						doUploadFilesWithManager(1);
					}else {
						doAnnouncement("",1);
					}
				}

				break;

			case R.id.titlebar_left:
				goBack();
				break;


			default:
				break;
		}
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		loadingData();
	}

	private void loadingData() {
		// loaded is recomputed from AlbumConfig so the add cell check reflects pictures picked on
		// the album screens.
		AlbumConfig.loaded = AlbumConfig.bitmapSize();
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Request 0 comes from getPicFromCapture. The photo at path is compressed, cached,
				// and appended to all four AlbumConfig lists so their indices stay aligned; an
				// IOException shows a message, and the grid is refreshed either way.
				case 0: // 拍摄完成后加载缩略图
					if (AlbumConfig.loaded < AlbumConfig.MAX) {
						try {
							Bitmap bitmap = AlbumConfig.cropBitmap(path); // 压缩图片
							String filecrop = FileUtils.saveBitmap(bitmap); // 缓存裁切压缩后的图片
							AlbumConfig.selectedBitmaps.add(bitmap);
							AlbumConfig.selectedCropPaths.add(filecrop);
							AlbumConfig.selectedPaths.add(path);
							AlbumConfig.selectedUriPaths.add(path);
						} catch (IOException e) {
							e.printStackTrace();
							showLog("图片保存失败");
						}
						loadingData();
					}
					break;
				case 1:
					// The thumbnail from the "data" extra goes only into the grid list, not into
					// AlbumConfig, so it is not uploaded.
					Bundle extras = data.getExtras();
					Bitmap bitmap = (Bitmap) extras.get("data");
					if (bitmaps != null) {
						bitmaps.add(bitmap);
					}
					mAdapter.replaceAll(bitmaps);
					break;
			}
		}

	}

	/**
	 * 拍照后获取图片
	 */
	private void getPicFromCapture() {
		// 判断是否有SD卡
		String state = Environment.getExternalStorageState();
		// Capture runs only when external storage is mounted; otherwise a message is shown.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			AlbumConfig.PHOTO_DIR.mkdir();
			File mCurrentPhotoFile = new File(AlbumConfig.PHOTO_DIR,
					getPhotoFileName());
			// Stored before the camera starts because onActivityResult reads the photo from this
			// path.
			path = mCurrentPhotoFile.getPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri=Uri.fromFile(mCurrentPhotoFile);
			String s=uri.toString();
			LogUtils.getInstance().logI("gp",s);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, 0); // 激活相机
		} else {
			showLog("没有sd卡");
		}
	}

	/**
	 * @Description:创建文件名称
	 * @return: String
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Names look like "IMG_" followed by yyyyMMdd_HHmmss and ".jpg"; two captures within the
		// same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	@Override
	public void goBack() {
		// Leaving always discards the draft title, content and pictures first.
		LocalAlbumHelper.getInstance().clearCheckItem();
		clearOld();
		if(tag==1){
			finish();
			ActivityHelper.setActivityAnimClose(instance);
		}else{
			if (noticeType==2){
				ActivityHelper.jump(instance,ClassNoticeActivity2.class,2);
			}else if (noticeType==0){
				ActivityHelper.jump(instance,EduNoticeActivity.class,2);
			}else if (noticeType==1){
				ActivityHelper.jump(instance,SchoolNoticeActivity2.class,2);
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The list is saved only when it has entries.
		if(bitmaps.size()>0) {
			outState.putParcelableArrayList("bitmaps", bitmaps);
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
         // Reads back the list stored under "bitmaps" by onSaveInstanceState.
         bitmaps=savedInstanceState.getParcelableArrayList("bitmaps");
		super.onRestoreInstanceState(savedInstanceState);
	}


	/**
	 * Keeps the picture index captured when the cell was bound and asks for confirmation before
	 * deleting it.
	 */
	private class ButtonOnclickListen implements View.OnClickListener {

		private int position;

		ButtonOnclickListen(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			/**
			 * 删除照片
			 */
				case R.id.btn_delete:
					showDeleteHint(position);
					break;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// The message is shown at 500 or more characters, but input is not cut off; the counter
		// shows the length, such as "120/500".
		if(s.toString().length()>=500){
			showLog("字数不能超过500字");
		}
		tvWordsNum.setText(s.toString().length()+"/500");
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Calls FileUtils.deleteDir and then removes this activity from AppManager when the screen
		// is destroyed.
		FileUtils.deleteDir();
		AppManager.finishActivity(instance);
	}
}
