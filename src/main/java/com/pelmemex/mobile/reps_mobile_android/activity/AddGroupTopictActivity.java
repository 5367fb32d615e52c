/*
 * Lets the user compose a topic from text plus up to six pictures, or preview a passed-in video,
 * choose who can see it, and publish it. Picked pictures live in the static AlbumConfig lists,
 * which the camera result, the album screens and the delete button all change; initView rebuilds
 * the grid from them each time. Send checks the text and the chosen scope, uploads the cropped
 * image files through UploadImageManager, then posts the returned value with the text and scope to
 * the topic API. On success the result code is 15; going back gives 14. Leaving the screen clears
 * the shared album state.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.FileUtils;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbum;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbumHelper;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.TeachEclassAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.AppConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TextHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.LoadingCompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.newupload.UploadImageManager;
import com.pelmemex.mobile.reps_mobile_android.widget.CustomAvatorPopupWindow;
import com.pelmemex.mobile.reps_mobile_android.widget.MyGridView;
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
 * @Description: 添加话题页面
 */
public class AddGroupTopictActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private static final String TAG = AddGroupTopictActivity.class.getSimpleName();
    /**
     * Grid data rebuilt by initView: a copy of AlbumConfig.selectedBitmaps, plus addBitmap as the
     * last tile while fewer than MAX pictures are loaded.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private QuickAdapter<Bitmap> mAdapter;
    private CustomAvatorPopupWindow setAvatorWindow;
    /**
     * The "add picture" tile; the adapter and the click handlers tell it apart from real pictures
     * by reference equality, not by position.
     */
    private Bitmap addBitmap;
    private GridView mGridView;
    private AddGroupTopictActivity instance;
    private InputMethodManager inputMethodManager;
    private EmojiEditText mAnnouncementContent;
    private TextView selectUserFour;
    private Dialog hintDialog;
    private String defaultType = "0";
    private String type;
    private String selectedToIds = "";
    //选择分享最多发6张图片
    private int picNum = 6;
    /**
     * Visibility code sent as scopeShared: the first option sets "1", the second "4", the third
     * "2", the fourth (chosen classes) "3" and the fifth "0".
     */
    private String selectLimit = "1";
    /**
     * Comma-separated class ids and class space ids read from stored config; settingSelectClass
     * pairs them by index.
     */
    private String classesIds;
    private String classesSpaceIds;
    private String selectClassNames;
    /**
     * selectclassids holds the raw class ids returned by SelectMyClassActivity; selectclassesIds
     * holds the ids actually sent as classesSpaceIds after settingSelectClass maps them.
     */
    private String selectclassids;
    private String selectclassesIds;

    private RadioButton rbtFriendVisible;
    private RadioButton rbtGroupVisible;
    private RadioGroup rgselect;
    private TeachEclassAdapter mTeachEclassAdapter;
    private MyGridView gvGroup;
    /**
     * Groups read from the local database; index i here matches index i of the adapter's selection
     * flags in doAnnouncement.
     */
    private List<GroupSeekAll> myGroups = new ArrayList<GroupSeekAll>();
    private String groupIds = null;
    private String groupSpaceIds = null;
    private MediaPlayer mPlayer;
    private SurfaceHolder mSurfaceHolder;
    private String mVideoPath;
    private boolean isVideo;
    private SurfaceView surfaceView;

    private RelativeLayout selectOneLayout;
    private RelativeLayout selectTwoLayout;
    private RelativeLayout selectThreeLayout;
    private RelativeLayout selectFourLayout;
    private RelativeLayout selectFiveLayout;

    private ImageView selectImageOne;
    private ImageView selectImageTwo;
    private ImageView selectImageThree;
    private ImageView selectImageFour;
    private ImageView selectImageFive;

    /**
     * Parallel lists of the visible scope options and their radio images; changeLayout loops over
     * the first and indexes the second, so both must always get entries added together.
     */
    private ArrayList<RelativeLayout> listlayout = new ArrayList<>();
    private ArrayList<ImageView> listImage = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_group_topic);
        // Reset before publishing so the flag is true only after this screen posts successfully.
        AppConfig.TOPIC_ARRANGEMENT_SUCCESS = false;
        instance = this;
        // A video_path extra switches the screen into video mode: the picture grid is hidden and
        // the surface preview is used instead.
        if (getIntent().hasExtra("video_path")) {
            isVideo = true;
            mVideoPath = getIntent().getStringExtra("video_path");
        } else {
            isVideo = false;
        }
        // Tells the shared album code the picture limit of six, which the album screens and the
        // add tile both check.
        AlbumConfig.MAX = picNum;
        classesIds = ConfigUtils.getString(getApplicationContext(), "school_class_id");
        classesSpaceIds = ConfigUtils.getString(getApplicationContext(), "classesSpaceId");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        addBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_addpic_focused);
        mAnnouncementContent = (EmojiEditText) findViewById(R.id.announcement_content);
        mAnnouncementContent.addTextChangedListener(this);

        gvGroup = (MyGridView) findViewById(R.id.gv_all_group);

        mGridView = (GridView) findViewById(R.id.announcement_selected_img);


        selectOneLayout = (RelativeLayout)findViewById(R.id.select_one_layout);
        selectImageOne = (ImageView) findViewById(R.id.select_image_one);
        selectTwoLayout = (RelativeLayout)findViewById(R.id.select_two_layout);
        selectImageTwo = (ImageView) findViewById(R.id.select_image_two);
        selectThreeLayout = (RelativeLayout)findViewById(R.id.select_three_layout);
        selectImageThree = (ImageView) findViewById(R.id.select_image_three);
        selectFourLayout = (RelativeLayout)findViewById(R.id.select_four_layout);
        selectImageFour = (ImageView) findViewById(R.id.select_image_four);
        selectFiveLayout = (RelativeLayout)findViewById(R.id.select_five_layout);
        selectImageFive = (ImageView) findViewById(R.id.select_image_five);
        selectUserFour = (TextView) findViewById(R.id.select_user_hint_four);

        // A leader with no stored class id sees only three options; the third and fourth are
        // hidden, so the fifth option sits at index 2 of the lists instead of index 4.
        if(IdentityConfig.identityType == IdentityConfig.IdentityType.IDENTITY_LEADER && Tools.isEmpty(classesIds)){
            listlayout.add(selectOneLayout);
            listlayout.add(selectTwoLayout);
            listlayout.add(selectFiveLayout);

            selectThreeLayout.setVisibility(View.GONE);
            selectFourLayout.setVisibility(View.GONE);

            listImage.add(selectImageOne);
            listImage.add(selectImageTwo);
            listImage.add(selectImageFive);

        }else{
            listlayout.add(selectOneLayout);
            listlayout.add(selectTwoLayout);
            listlayout.add(selectThreeLayout);
            listlayout.add(selectFourLayout);
            listlayout.add(selectFiveLayout);

            listImage.add(selectImageOne);
            listImage.add(selectImageTwo);
            listImage.add(selectImageThree);
            listImage.add(selectImageFour);
            listImage.add(selectImageFive);
        }

        selectOneLayout.setOnClickListener(instance);
        selectTwoLayout.setOnClickListener(instance);
        selectThreeLayout.setOnClickListener(instance);
        selectFourLayout.setOnClickListener(instance);
        selectFiveLayout.setOnClickListener(instance);

        // Picture loading runs only in picture mode; in video mode initView below still creates
        // the adapter so clearOld can notify it later.
        mGridView.setVisibility(isVideo ? View.GONE : View.VISIBLE);
        type = ActivityHelper.getParamsStringWithDefault(getInstance(), "open_type", defaultType);
        if (!isVideo) {
            loadingData();
        } else {
            initSurfaceView();
        }
        rbtFriendVisible = (RadioButton) findViewById(R.id.rbt_friend_visible);
        rbtGroupVisible = (RadioButton) findViewById(R.id.rbt_group_visible);
        rgselect = (RadioGroup) findViewById(R.id.rg_select);
        // Choosing group visibility shows the group grid; friend visibility hides it, and
        // doAnnouncement reads the group flags only while the group button is checked.
        rgselect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbtGroupVisible.getId()) {
                    gvGroup.setVisibility(View.VISIBLE);
                } else if (checkedId == rbtFriendVisible.getId()) {
                    gvGroup.setVisibility(View.GONE);
                }
            }
        });
        initView();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile sits just after the selected pictures. For example, with two
                // pictures and a limit of six, position 2 opens the picker, and positions 0 and 1
                // open the preview screen at that index. This relies on selectedPaths staying the
                // same length as selectedBitmaps.
                if (AlbumConfig.loaded < AlbumConfig.MAX && position == AlbumConfig.selectedPaths.size()) {
                    inputMethodManager.hideSoftInputFromWindow(mAnnouncementContent.getWindowToken(), 0);
                    setPicture();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(BaseActivity.getInstance(), AlbumPhotoActivity.class);
                    intent.putExtra("position", position);
                    BaseActivity.getInstance().startActivity(intent);
                }


            }
        });

        loadGroupData();
    }

    /**
     * Shows the preview surface and defers playback to MyCallback, since the player can only draw
     * once the surface exists.
     */
    private void initSurfaceView() {
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(new MyCallback());
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Fixes the surface buffer at 176 by 144 pixels whatever the view's on-screen size.
        mSurfaceHolder.setFixedSize(176, 144);

    }

    /**
     * Starts playback each time the surface is created and stops it when the surface goes away, so
     * returning to the screen restarts the loop.
     */
    private class MyCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            startVideo();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (null != mPlayer && mPlayer.isPlaying()) {
                mPlayer.stop();
            }
        }

    }

    /**
     * Reuses one MediaPlayer across surface recreations; any failure in setup is only printed,
     * leaving the preview blank.
     */
    private void startVideo() {
        try {
            if (null == mPlayer) {
                mPlayer = new MediaPlayer();
            }
            // reset returns a reused player to its idle state, which setDataSource requires after
            // an earlier prepare and start.
            mPlayer.reset();
            // Audio is routed to the media stream.
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(mVideoPath);
            mPlayer.setLooping(true);
            mPlayer.setDisplay(mSurfaceHolder);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles taps on the five scope options: each sets the scope code and moves the selected
     * image. The fourth option also opens class selection, passing any earlier choice back in so
     * it can be preselected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_one_layout:
                selectLimit = "1";
                changeLayout(0);
                break;
            case R.id.select_two_layout:
                selectLimit = "4";
                changeLayout(1);
                break;
            case R.id.select_three_layout:
                selectLimit = "2";
                changeLayout(2);
                break;
            case R.id.select_four_layout:
                selectLimit = "3";
                changeLayout(3);
                Bundle bundle = new Bundle();
                if(!Tools.isEmpty(selectclassids)){
                    bundle.putString("selectClasses", selectclassids);
                }
                ActivityHelper.jumpForResultWithValue(instance, SelectMyClassActivity.class, bundle, 410, 1);
                break;
            case R.id.select_five_layout:
                selectLimit = "0";
                // The fifth option's index depends on how many options are visible: index 2 when
                // three are shown, index 4 when five are shown.
                if(listImage != null && listImage.size() > 0){
                    if(listImage.size() == 3){
                        changeLayout(2);
                    }else if(listImage.size() == 5){
                        changeLayout(4);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Marks the option at index type as selected and all others as not selected; the index counts
     * only visible options.
     */
    private void changeLayout(int type){
        for(int i = 0; i < listlayout.size(); i++){
            if(i == type){
                listImage.get(i).setImageResource(R.drawable.bg_rbt_selected);
            }else{
                listImage.get(i).setImageResource(R.drawable.bg_rbt_un_select);
            }
        }
    }

    /**
     * Leaves the group grid without an adapter when the database returns null or no groups, so
     * mTeachEclassAdapter can stay null.
     */
    private void loadGroupData() {
        ArrayList<GroupSeekAll> groupList = DbSelectUserUtils.getInstance(getApplicationContext()).selectGroup();
        if (groupList != null && groupList.size() > 0) {
            myGroups.clear();
            myGroups.addAll(groupList);
            bindGroupData();
        }
    }

    private void bindGroupData() {
        mTeachEclassAdapter = new TeachEclassAdapter(this, myGroups);
        gvGroup.setAdapter(mTeachEclassAdapter);
    }

    /**
     * Called on create, on restart, after a camera shot and after a delete, so the grid always
     * reflects the current AlbumConfig lists.
     */
    private void initView() {
        bitmaps.clear();
        bitmaps.addAll(AlbumConfig.selectedBitmaps);
        if (AlbumConfig.loaded < AlbumConfig.MAX) {
            bitmaps.add(addBitmap);
        }
        // The adapter is built once; later calls only swap its data with replaceAll.
        if (mAdapter == null) {
            mAdapter = new QuickAdapter<Bitmap>(getInstance(), R.layout.announcement_grid_item, bitmaps) {
                @Override
                public void convert(BaseAdapterHelper helper, final Bitmap item) {
                    helper.setImageBitmap(R.id.item_grid_image, item);
                    if (item == addBitmap) {
                        helper.setVisible(R.id.btn_delete, false);
                    } else {
                        helper.setVisible(R.id.btn_delete, true);
                        // The delete index is taken from the bitmap's position in the list at bind
                        // time; showDeleteHint passes it on to AlbumConfig.removeItem.
                        helper.setOnClickListener(R.id.btn_delete, new ButtonOnclickListen(bitmaps.indexOf(item)));
                    }
                }
            };
        }
        mAdapter.replaceAll(bitmaps);
    }

    /**
     * Creates the camera/album popup lazily and reuses it; its clicks go to itemOnclick.
     */
    private void setPicture() {
        if (setAvatorWindow == null) {
            setAvatorWindow = new CustomAvatorPopupWindow(getInstance(), itemOnclick);
        }
        setAvatorWindow.showdialog(getWindow().getDecorView());
    }

    /**
     * Posts the topic; ids is the upload response, or an empty string when no picture was chosen.
     * The class and group fields are added only when they have values.
     */
    private void doAnnouncement(String ids) {
        String content = mAnnouncementContent.getText().toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", ConfigUtils.getString(this, "access_token"));
        params.put("content", content);
        params.put("picture", ids);
        params.put("scopeShared", selectLimit);
        params.put("organizeId",ConfigUtils.getString(getApplicationContext(),"organizeId"));
        if(!Tools.isEmpty(selectclassesIds)) {
            params.put("classesSpaceIds", selectclassesIds);
        }
        // 群组可见：勾选的群组
        if (rbtGroupVisible.isChecked() && mTeachEclassAdapter != null) {
            StringBuilder groups = new StringBuilder();
            boolean[] checked = mTeachEclassAdapter.getIsEClassSelected();
            // Joins the ids of checked groups with commas, stopping at the shorter of the flag
            // array and the group list; for example flags true, false, true over groups with ids
            // 7, 8, 9 send "7,9".
            for (int i = 0; i < checked.length && i < myGroups.size(); i++) {
                if (checked[i]) {
                    groups.append(groups.length() > 0 ? "," : "").append(myGroups.get(i).getId());
                }
            }
            groupIds = groups.toString();
            params.put("groupIds", groupIds);
        }
        String url = NewNetConfig.NewApiUrl.PUBLISH_TOPIC;
        // On success the shared flag is set, the form and album state are cleared and the screen
        // closes with result 15. On failure it only calls displayProgress, so the user can edit
        // and send again.
        AsyncClientHelper.getIntance(getApplication()).post(url,params,new AsyNewJsonResponseHandler(this,url,params){
            @Override
            public void onSuccessReturn(String responsString) {
                AppConfig.TOPIC_ARRANGEMENT_SUCCESS=true;
                displayProgress();
                showLog(R.string.announcement_send_ok);
                clearOld();
                instance.setResult(15, new Intent());
                instance.finish();
                ActivityHelper.setActivityAnimClose(instance);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                displayProgress();
            }
        });
    }

    /**
     * Empties the text and all shared picture lists, then refreshes the grid; both goBack and
     * onDestroy call it.
     */
    private void clearOld() {
        mAnnouncementContent.setText("");
        AlbumConfig.removeAll();
        mAdapter.notifyDataSetChanged();

    }


    /**
     * Uploads the cropped copies, not the original photos, under the "rrt/topic" path. A
     * successful response is passed as the picture value of the post. A failure shows a message
     * and calls displayProgress without posting.
     */
    private void doUploadFilesWithManager() {
        LoadingCompleteListener completeListener = new LoadingCompleteListener() {
            @Override
            public void result(boolean isSuccess, String response, String path, String error) {
                if (isSuccess) {
                    doAnnouncement(response);
                } else {
                    showLog("图片上传失败");
                    displayProgress();
                }
            }
        };
        ArrayList<File> file = new ArrayList<File>();
        for (int i = 0; i < AlbumConfig.selectedCropPaths.size(); i++) {
            file.add(new File(AlbumConfig.selectedCropPaths.get(i)));
        }
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", token);
        map.put("path", "rrt/topic");
        new UploadImageManager(this).upload(file, NewNetConfig.NewApiUrl.UPLOAD_SINGLE, map, completeListener);

    }

    /**
     * Send requires non-empty text; in picture mode the chosen-classes scope also needs at least
     * one mapped class id. The break inside that check leaves the switch before showProgress is
     * called.
     */
    @Override
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                String content = mAnnouncementContent.getText().toString();
                if (Tools.isEmpty(content)) {
                    showLog("标题或内容不能为空");
                } else if (!isVideo) {
                    if(selectLimit.equals("3") && Tools.isEmpty(selectclassesIds)){
                        showLog("请选择班级");
                        break;
                    }
                    showProgress();
                    // The upload step runs only when pictures are selected; otherwise the topic
                    // posts at once with an empty picture value.
                    if (AlbumConfig.selectedPaths.size() > 0) {
                        doUploadFilesWithManager();
                    } else {
                        doAnnouncement("");
                    }
                } else {
                    showLog("发布视频功能暂未实现");
                }
                break;
            case R.id.surface_view:
                ActivityHelper.jumpWithStr(this, VideoPlayActivity.class, "video_path", mVideoPath);
                break;
            case R.id.titlebar_left:
                goBack();
                break;
        }
    }

    /**
     * The album and preview screens are started without expecting a result and change AlbumConfig
     * directly, so returning here reloads the grid from it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadingData();
    }

    /**
     * Syncs the loaded count with the shared bitmap list before rebuilding, so the add tile and
     * the limit checks use the current number.
     */
    private void loadingData() {
        AlbumConfig.loaded = AlbumConfig.bitmapSize();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:  //拍照
                    // Request 0 is the camera shot written to path. The photo is cropped and
                    // saved, then added to all four parallel album lists together. An IOException
                    // skips the add, but the grid is still reloaded.
                    if (AlbumConfig.loaded < AlbumConfig.MAX) {
                        try {
                            Bitmap bitmap = AlbumConfig.cropBitmap(path);
                            String filecrop = FileUtils.saveBitmap(bitmap);
                            AlbumConfig.selectedBitmaps.add(bitmap);
                            AlbumConfig.selectedCropPaths.add(filecrop);
                            AlbumConfig.selectedPaths.add(path);
                            AlbumConfig.selectedUriPaths.add(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        loadingData();
                    }
                    break;
                case 1:  //相机
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    break;
                case 103:   //选择收信人
                    Bundle extras = data.getExtras();
                    String selectedTo = extras.getString("announcement_to_names");
                    // Only the recipient ids are kept from this result; the names are read but
                    // change nothing on screen.
                    selectedToIds = extras.getString("announcement_to_ids");
                    if (!TextHelper.isEmpty(selectedTo)) {
                    }
                    break;
                // Class selection result: the fourth option's label shows the chosen class names
                // when there are any, then the ids are mapped to space ids.
                case 410:
                    if(data != null){
                        selectClassNames=data.getStringExtra("selectClassNames");
                        selectclassids=data.getStringExtra("selectClassIds");
                        if(!Tools.isEmpty(selectClassNames)){
                            selectUserFour.setText("选中的班级可见"+"("+selectClassNames+")");
                        }else{
                            selectUserFour.setText("选中的班级可见");
                        }
                        settingSelectClass();
                    }
                    break;
            }
        }
    }

    /**
     * Maps the chosen class ids to class space ids for the post. If the selection, the stored
     * class ids or the stored space ids are empty, the raw selection is used as is.
     */
    private void settingSelectClass(){
        if(Tools.isEmpty(selectclassids) || Tools.isEmpty(classesIds) || Tools.isEmpty(classesSpaceIds.trim())){
            selectclassesIds = selectclassids;
        }else{
            // With one stored class there is nothing to pair, so its space id is used whatever was
            // selected.
            if(classesIds.contains(",")){
                String[] classes = classesIds.split(",");
                String[] spaces = classesSpaceIds.split(",");
                // Pairing runs only when there are at least as many classes as space ids.
                // Otherwise selectclassesIds keeps its previous value.
                if(classes.length >= spaces.length){
                    StringBuilder builder = new StringBuilder();
                    for(int i = 0; i < classes.length; i++){
                        // Wrapping both sides in commas makes the match exact: ",112," does not
                        // contain ",12,". For example classes "11,12,13", spaces "21,22" and
                        // selection "12, 13" give "22" for 12 and fall back to the class id for
                        // 13, since 13 has no space at index 2. The result is "22,13".
                        if(("," + selectclassids.replace(" ", "") + ",").contains("," + classes[i].trim() + ",")){
                            if(i < spaces.length && !Tools.isEmpty(spaces[i].trim())){
                                builder.append(spaces[i].trim()).append(",");
                            }else{
                                builder.append(classes[i].trim()).append(",");
                            }
                        }
                    }
                    // If no class matched, the builder is empty and the previous value of
                    // selectclassesIds stays in place.
                    if(builder.length()>0){
                        selectclassesIds = builder.substring(0, builder.length()-1);
                    }
                }
            }else{
                selectclassesIds = classesSpaceIds;
            }
        }
    }

    /**
     * Closes the picture popup and restores full window opacity before starting the camera or the
     * local album screen.
     */
    private View.OnClickListener itemOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setAvatorWindow.dismiss();
            setAvatorWindow.backgroundAlpha(instance, 1f);
            switch (v.getId()) {
                case R.id.item_popupwindows_camera:// 相机
                    getPicFromCapture();
                    break;
                case R.id.item_popupwindows_Photo:// 相册
                    Intent intent = new Intent(BaseActivity.getInstance(), LocalAlbum.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };


    // 拍照的照片路径
    private String path = "";

    /**
     * Needs mounted external storage. mkdir creates only the last folder level, and the capture
     * result comes back as request 0 with the photo written to path.
     */
    private void getPicFromCapture() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 文件夹不存在则新建文件夹
            AlbumConfig.PHOTO_DIR.mkdir();
            File mCurrentPhotoFile = new File(AlbumConfig.PHOTO_DIR, getPhotoFileName());
            path = mCurrentPhotoFile.getPath();
            // 系统相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(mCurrentPhotoFile);
            String uristring = uri.toString();
            LogUtils.getInstance().logI("gp", uristring);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));

            startActivityForResult(intent, 0);
        } else {
            showLog("没有sd卡");
        }
    }

    /**
     * The name is a literal IMG prefix, then the date and the time to the second, then ".jpg". Two
     * shots taken within the same second get the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * At 500 characters or more it only shows a message; the text itself is not cut here.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() >= 500) {
            showLog("字数不能超过500字");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Deletes only after the user confirms; the dialog is kept in a field so the confirm callback
     * can dismiss it.
     */
    private void showDeleteHint(final int position) {
        DialogEntity entity = new DialogEntity();
        entity.setTitle(getResources().getString(R.string.delete_picture));
        entity.setContent(getResources().getString(R.string.delete_picture_hint));
        entity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
                deletePicture(position);
            }
        });
        hintDialog = DialogUtils.initConfirmDialog(instance, entity);
        hintDialog.show();
    }

    /**
     * Removes the picture at position from the shared album state, then rebuilds the grid, which
     * reindexes the delete buttons.
     */
    private void deletePicture(int position) {
        AlbumConfig.removeItem(position);
        initView();
    }


    /**
     * Clears album check marks and, in picture mode, the draft and shared pictures, then closes
     * with result 14.
     */
    @Override
    public void goBack() {
        super.goBack();
        LocalAlbumHelper.getInstance().clearCheckItem();
        if(!isVideo){
            clearOld();
        }
        setResult(14);
        finish();
        ActivityHelper.setActivityAnimClose(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleans up the album file folder in both modes. In video mode it stops and releases the
        // player; an IllegalStateException from stop is printed so release still runs.
        FileUtils.deleteDir();
        if (isVideo) {
            if (null != mPlayer) {
                try {
                    mPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mPlayer.release();
            }
        }else{
            clearOld();
        }
        AppManager.finishActivity(this);
    }

    /**
     * Delete-button listener that keeps the picture index captured when the grid cell was bound.
     */
    private class ButtonOnclickListen implements View.OnClickListener {
        private int position;

        ButtonOnclickListen(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_delete:
                    showDeleteHint(position);
                    break;
                default:
                    break;
            }
        }
    }
}
