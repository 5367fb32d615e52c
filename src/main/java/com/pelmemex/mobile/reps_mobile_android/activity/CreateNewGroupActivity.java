/*
 * Runs the screen where a user sets a group's name, introduction and avatar, either to create a
 * new group or to edit one passed in under the "groupseekAll" extra. The avatar comes from the
 * camera (request 201) or the album (200), then goes through the system crop (202), and the result
 * is compressed and saved to a file. On confirm, a newly chosen image is uploaded first, and the
 * returned URL feeds the create step (CreateNewFinishActivity) or the edit request. The fields
 * groupBitmap, picPath and mCurrentPhotoFile carry this state between callbacks, and the static
 * AlbumConfig selection is cleared on submit and on back.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.FileUtils;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbum;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.MemberGroupInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AlbumChooseHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ViewHelper;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.LoadingCompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.newupload.UploadImageManager;
import com.pelmemex.mobile.reps_mobile_android.widget.ClearEditText;
import com.pelmemex.mobile.reps_mobile_android.widget.CustomAvatorPopupWindow;
import com.pelmemex.mobile.reps_mobile_android.widget.LoadingDialog;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建群的第一步--设置群的信息
 */

public class CreateNewGroupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity so the anonymous listeners and helpers can reach it.
     */
    private CreateNewGroupActivity instance;
    private TitleBar titleBar;
    private RoundedImageView groupLogo;//群组头像
    private ClearEditText createName; //群名称
    private ClearEditText createNotice;//群简介
    private Button groupButton;
    private CustomAvatorPopupWindow setLogoPopupWindows;//设置群组头像
    private AlbumChooseHelper picture;
    /**
     * Preview of the chosen avatar; a non-null value means an image was picked in this screen.
     */
    private Bitmap groupBitmap;
    /**
     * Camera output file, later replaced by the cropped and compressed file; this is the file
     * uploadBitmap sends.
     */
    private File mCurrentPhotoFile;
    private String path;
    private LoadingDialog loadingDialog;
    /**
     * First value returned by a successful upload. It is reset to null whenever a new bitmap is
     * picked, so a null value with a non-null groupBitmap means the current image still has to be
     * uploaded.
     */
    private String picPath;
    /**
     * Second value returned by the upload; it is passed on to the create step and written to the
     * local database on edit.
     */
    private String httpPath;
    /**
     * Null in create mode. Non-null selects edit mode in initData, onClick and the upload
     * callback.
     */
    private MemberGroupInfo groupInfo;//群组对象


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Sets a static value shared through AlbumConfig, so it also holds for other screens that
        // use AlbumConfig afterwards.
        AlbumConfig.MAX = 1;
        setContentView(R.layout.creategroup);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initview();
        initData();
    }

    private void initview() {
        loadingDialog = new LoadingDialog(instance);
        picture = AlbumChooseHelper.getInstance(instance);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        groupLogo = (RoundedImageView) findViewById(R.id.group_logo);
        createName = (ClearEditText) findViewById(R.id.creategroup_name);
        createNotice = (ClearEditText) findViewById(R.id.creategroup_notice);
        groupButton = (Button) findViewById(R.id.group_create_button);
        groupButton.setOnClickListener(instance);
        groupLogo.setOnClickListener(instance);
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Only an extras bundle holding a MemberGroupInfo switches the screen to edit mode and
        // prefills the fields; otherwise it stays in create mode.
        if (!Tools.isEmpty(bundle)) {
            groupInfo = (MemberGroupInfo) bundle.getSerializable("groupseekAll");
            if (!Tools.isEmpty(groupInfo)) {
                titleBar.setTitleText("修改群组信息");
                groupButton.setText(R.string.update);
                createName.setText(groupInfo.getName());
                if(!Tools.isEmpty(groupInfo.getDescription())){
                    createNotice.setText(groupInfo.getDescription());
                }
                ViewHelper.setRoundImageUrl(instance,R.id.group_logo,groupInfo.getLogoUrl(),R.mipmap.add_member);
            }
        }
    }

    private void clearOld() {
        AlbumConfig.removeAll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_logo://群组头像
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(createName.getWindowToken(), 0);
                setLogo();
                break;
            case R.id.group_create_button://创建群组
                // A picked but not yet uploaded image is sent first, and the upload callback then
                // continues with create or update. After a successful upload picPath is set, so a
                // second tap skips the upload. In edit mode without a new image, picPath is null
                // and is sent as the logo.
                if (groupBitmap != null && picPath == null) {
                    //先上传选中的群头像，成功后再创建或修改
                    uploadBitmap(mCurrentPhotoFile);
                } else if (Tools.isEmpty(groupInfo)) {
                    //直接创建新群组并验证
                    setButtonName();
                } else {
                    //修改群组信息
                    updateGroupInfo(picPath);
                }
                break;
        }
    }


    private void setLogo() {
        // The popup is built on first use and reused on later taps.
        if (setLogoPopupWindows == null) {
            setLogoPopupWindows = new CustomAvatorPopupWindow(getInstance(), itemsOnclick);
        }
        setLogoPopupWindows.showdialog(getWindow().getDecorView());
    }

    private View.OnClickListener itemsOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Restores the window's full opacity before the popup is dismissed.
            setLogoPopupWindows.backgroundAlpha(instance, 1.0F);
            setLogoPopupWindows.dismiss();
            switch (v.getId()) {
                case R.id.item_popupwindows_camera://拍照
                    getPicFromCapture(201);
                    break;
                case R.id.item_popupwindows_Photo://从相册选择
                    getPicFromContent();
                    break;
            }
        }
    };

    /**
     * 拍照
     */
    private void getPicFromCapture(int requestCode) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Creates only the last level of PHOTO_DIR.
            AlbumConfig.PHOTO_DIR.mkdir();
            mCurrentPhotoFile = new File(AlbumConfig.PHOTO_DIR, getPhotoFileName());
            path = mCurrentPhotoFile.getPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(mCurrentPhotoFile);
            // The camera writes the full image to mCurrentPhotoFile, and case 201 in
            // onActivityResult crops that same file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, requestCode);
        } else {
            showLog("没有sd卡");
        }
    }

    protected void doCropPhoto(File f) {
        // A failure to start the crop screen, such as no app handling the crop action, ends in a
        // short "失败" toast, and the avatar stays unchanged.
        try {
            // 启动gallery去剪辑这个照片
            final Intent intent = getCropImageIntent(Uri.fromFile(f));
            startActivityForResult(intent, 202);
        } catch (Exception e) {

            Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests a square 1:1 crop scaled to 128 by 128 pixels. With return-data true, the bitmap
     * comes back in the result extras under "data", which case 202 reads.
     */
    public static Intent getCropImageIntent(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("return-data", true);
        return intent;
    }

    private String getPhotoFileName() {
        // The name is the literal IMG, an underscore, an eight-digit date, an underscore, a
        // six-digit time and ".jpg". Two calls within the same second give the same name.
        Date date = new Date(System.currentTimeMillis());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    private void getPicFromContent() {
        Intent intent = new Intent(getInstance(), LocalAlbum.class);
        // Request code 200. The album screen leaves its selection in the static AlbumConfig lists,
        // which case 200 reads.
        startActivityForResult(intent, 200);
    }

    /**
     * 修改群组信息
     *
     * @param ids
     */
    private void updateGroupInfo(final String ids) {
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.GROUP_UPDATE_NAME;
        final HashMap<String, String> map = new HashMap<>();
        final String groupName = createName.getText().toString();
        // An empty name stops here with a message, and no request is sent.
        if (Tools.isEmpty(groupName)) {
            showLog("群组名称不能为空");
        } else {
            // An empty introduction is sent as the four-letter string "null".
            final String description = !Tools.isEmpty(createNotice.getText().toString()) ? createNotice.getText().toString() : "null";
            map.put("name", groupName);
            map.put("logoUrl", ids);
            map.put("description", description);
            map.put("access_token", token);
            map.put("id", groupInfo.getId());
            AsyncClientHelper
                    .getIntance(getApplication()).post(url, map
                    , new AsyNewJsonResponseHandler(instance, true, url, map) {
                        @Override
                        public void onSuccessReturn(String responsString) {
                            // Only "true" refreshes the RongIM group cache (when a RongIM instance
                            // exists) and the local database. "false" shows a failure message, and
                            // any other text shows nothing.
                            if (responsString.equals("true")) {
                                Group group = new Group(groupInfo.getId(), groupName, Tools.isEmpty(ids) ? null : Uri.parse(ids));
                                if (RongIM.getInstance() != null) {
                                    RongIM.getInstance().refreshGroupInfoCache(group);
                                }
                                updateDb(groupName, description, ids, groupInfo.getId());//更新数据库
                                showLog("修改成功");
                            } else if (responsString.equals("false")) {
                                showLog("修改失败");
                            }
                            // Each successful HTTP reply, including "false", clears the album
                            // selection, returns RESULT_OK and closes the screen.
                            AlbumConfig.removeAll();
                            setResult(RESULT_OK);
                            finish();
                            ActivityHelper.setActivityAnimClose(instance);
                        }
                    });
        }
    }

    private void updateDb(String groupName, String description, String ids, String id) {
        GroupSeekAll groupSeekAll = new GroupSeekAll();
        groupSeekAll.setName(groupName);
        groupSeekAll.setDescription(description);
        // The logo stored is the httpPath field set by uploadBitmap, and ids is not read here;
        // httpPath is null when nothing was uploaded in this screen.
        groupSeekAll.setLogoUrl(httpPath);
        groupSeekAll.setId(id);
        DbUpdateAndAddUtils.getInstance().insertOrUpdateGroupSingle(instance, groupSeekAll);
    }

    /**
     * 更新当前群组对象的名称
     *
     * @param group
     */
    private void updateDb(Group group) {
        // Needs groupInfo to be non-null whenever group is non-null.
        if (group != null) {
            groupInfo.setName(group.getName());
        }
    }

    private void setButtonName() {
        // The album selection is cleared even when the name is empty and navigation does not
        // happen.
        AlbumConfig.removeAll();
        String groupName = createName.getText().toString();
        String groupNotice = createNotice.getText().toString();
        // picPath and httpPath are passed on as null when no image was uploaded.
        if (!Tools.isEmpty(groupName)) {
            Bundle bundle = new Bundle();
            bundle.putString("GROUPNAME", groupName);
            bundle.putString("GROUPNOTICE", groupNotice);
            bundle.putString("GROUPLOGO", picPath);
            bundle.putString("HTTPGROUPLOGO", httpPath);
            ActivityHelper.jumpWithBundle(instance, CreateNewFinishActivity.class, bundle, 1);
        } else {
            showLog("请输入群名称");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results for any request code are ignored.
        if (resultCode == RESULT_OK) {
            String cropPath;
            Bitmap bitmap;
            switch (requestCode) {
                case 200:
                    // Uses only the first album selection. Its bitmap is shown at once and picPath
                    // is reset, so the image counts as not yet uploaded.
                    if (AlbumConfig.selectedCropPaths.size() > 0) {
                        cropPath = AlbumConfig.selectedCropPaths.get(0);
                        bitmap = AlbumConfig.selectedBitmaps.get(0);
                        if (bitmap != null) {
                            groupBitmap = bitmap;
                            picPath = null;
                            groupLogo.setImageBitmap(groupBitmap);
                        }
                        // If the crop that follows is cancelled, this uncropped album file stays
                        // as the file to upload.
                        mCurrentPhotoFile = new File(cropPath);
                        doCropPhoto(mCurrentPhotoFile);//选中图片进行裁剪
                    }
                    break;
                case 201:
                    // A camera capture only takes effect after the crop; if the crop is cancelled,
                    // groupBitmap stays unchanged.
                    doCropPhoto(mCurrentPhotoFile);
                    break;
                case 202:
                    // A missing intent, missing extras or missing "data" bitmap ends this case
                    // without changing the avatar.
                    Bundle b = data == null ? null : data.getExtras();
                    Bitmap bitmap1 = b == null ? null : (Bitmap) b.get("data");
                    if (bitmap1 == null) {
                        break;
                    }
                    // The cropped bitmap is saved under a new timestamped name, then
                    // AlbumConfig.cropBitmap reduces it.
                    String filepath = FileUtils.saveBitmapWithPath(bitmap1, getPhotoFileName());
                    Bitmap bit = null;
                    try {
                        //进行大小压缩
                        bit = AlbumConfig.cropBitmap(filepath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If compression throws or returns null, the previous avatar state is kept.
                    if (bit != null) {
                        groupBitmap = bit;
                        picPath = null;
                        // The compressed bitmap is saved over the same path, and that file becomes
                        // the one to upload.
                        mCurrentPhotoFile = new File(FileUtils.saveBitmapWithPath(groupBitmap, filepath));
                        groupLogo.setImageBitmap(groupBitmap);
                    }
                    break;
            }

        }

    }

    private void uploadBitmap(File file) {
        LoadingCompleteListener completeListener = new LoadingCompleteListener() {
            @Override
            public void result(boolean isSuccess, String response, String path, String error) {
                // On success the returned values are stored first, so the create or update step
                // that follows can read them.
                if (isSuccess) {
                    picPath = response;
                    httpPath = path;
                    if (Tools.isEmpty(groupInfo)) {
                        setButtonName();
                    } else {
                        updateGroupInfo(picPath);
                    }
                } else {
                    showLog("选择失败，请重新选择");
                }
                // The loading dialog shown before the upload is dismissed on both success and
                // failure.
                loadingDialog.dismiss();

            }
        };
        ArrayList<File> files = new ArrayList<File>();
        files.add(file);
        // The dialog stays up until the completion listener runs.
        loadingDialog.show();
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        // Sends the token and the fixed server folder "rrt/group" with the single file.
        map.put("path", "rrt/group");
        UploadImageManager manager = new UploadImageManager(instance);
        manager.upload(files, NewNetConfig.NewApiUrl.UPLOAD_SINGLE, map, completeListener);
    }


    @Override
    public void goBack() {
        // Clears the shared album selection so a later visit starts without this screen's pick.
        clearOld();
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(createName.getWindowToken(), 0);
        instance.finish();
        ActivityHelper.setActivityAnimClose(instance);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands this instance to AppManager once the activity is destroyed.
        AppManager.finishActivity(instance);
    }

}
