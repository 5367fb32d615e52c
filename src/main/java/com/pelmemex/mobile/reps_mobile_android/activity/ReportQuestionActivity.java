/*
 * Collects a feedback text, a phone number or QQ contact, and up to three pictures, then posts
 * them to the feedback API. The chosen pictures live in the static AlbumConfig lists, which the
 * camera result here and the LocalAlbum and AlbumPhotoActivity screens all change; initData copies
 * them into the grid, adding a tile for new pictures while AlbumConfig.loaded is below
 * AlbumConfig.MAX. On submit, saveFeedBack checks the inputs and either uploads the cropped files
 * first or posts at once; commitFeedBack then sends the form. A successful post clears the form
 * and the album state and closes the screen.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.FileUtils;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbum;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbumHelper;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.MobileUtils;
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
import java.util.Map;

/**
 * Description : 问题反馈Activity
 */
public class ReportQuestionActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, TextWatcher, View.OnClickListener {

    /**
     * 当前activity
     **/
    private ReportQuestionActivity instance;

    /**
     * 上方左侧按钮
     **/
    private Button leftBtn;// 返回按钮
    private Button btnCommit;// 提交按钮

    /**
     * 联系我们 联系方式 反馈内容输入框
     **/
    private EmojiEditText etContact;// 联系方式
    private EmojiEditText etContent;// 反馈内容
    private EmojiEditText contactQQ;
    private TextView tvWordsNum;// 字数统计
    private MyGridView gvSelectImg;

    /**
     * Output file path of the last camera request, set in getPicFromCapture and read back when the
     * camera returns with request code 0.
     */
    private String path = "";
    /**
     * content, contact and qq are captured by saveFeedBack and read later by commitFeedBack, which
     * may run only after the asynchronous image upload has finished.
     */
    private String content;
    private String contact;
    private String qq;

    /**
     * Built once by the first initData call; later calls only refresh it with replaceAll.
     */
    private QuickAdapter<Bitmap> mAdapter;
    /**
     * Grid data: the selected bitmaps in AlbumConfig order, followed by addBitmap when there is
     * room for another picture.
     */
    private ArrayList<Bitmap> bitmaps;

    private InputMethodManager inputMethodManager;
    /**
     * The "add picture" tile. convert finds it by reference, so this one instance must be the
     * object appended to bitmaps.
     */
    private Bitmap addBitmap;

    // 拍照设置
    private CustomAvatorPopupWindow setAvatorWindow;


    /**
     * 系统提示对话框
     */
    private Dialog hintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_question);
        instance = this;
        // Decoded before initData, which appends this bitmap and compares grid items against it.
        addBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_addpic_focused);
        // initData must run before initView, because initView attaches mAdapter and initData is
        // what creates it.
        initData();
        initView();
    }


    private void initData() {

        bitmaps = new ArrayList<>();
        // Copied into a new list so the add tile is added only to the grid list and never to
        // AlbumConfig.selectedBitmaps.
        bitmaps.addAll(AlbumConfig.selectedBitmaps);

        // loaded is refreshed by loadingLocalAlbum, not here. With MAX 3 and loaded 2, the grid
        // shows two thumbnails plus the add tile; with loaded 3 it shows only the three
        // thumbnails.
        if (AlbumConfig.loaded < AlbumConfig.MAX) {
            bitmaps.add(addBitmap);
        }

        if (mAdapter == null) {
            mAdapter = new QuickAdapter<Bitmap>(getInstance(),
                    R.layout.announcement_grid_item, bitmaps) {
                @Override
                public void convert(BaseAdapterHelper helper, Bitmap bitmap) {
                    helper.setImageBitmap(R.id.item_grid_image, bitmap);
                    // Compared by reference, so only the add tile is left without a delete button.
                    if (bitmap == addBitmap) {
                        helper.setVisible(R.id.btn_delete, false);
                    } else {
                        helper.setVisible(R.id.btn_delete, true);
                        // indexOf returns the position of this bitmap in the copied list, which
                        // matches its index in AlbumConfig because initData keeps the same order.
                        helper.setOnClickListener(R.id.btn_delete,
                                new ButtonOnclickListen(bitmaps.indexOf(bitmap)));
                    }


                }
            };
        } else {
            mAdapter.replaceAll(bitmaps);
        }

    }

    /**
     * Carries the grid position of a thumbnail to its delete button, so a confirmed delete removes
     * that index from AlbumConfig.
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

    /**
     * show hint
     */
    private void showDeleteHint(final int position) {
        // The picture is removed only when the user confirms; cancelling just closes the dialog.
        DialogEntity entity = new DialogEntity();
        entity.setTitle(getResources().getString(R.string.delete_picture));
        entity.setContent(getResources().getString(R.string.delete_picture_hint));
        entity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback closes the dialog stored in hintDialog, which holds the dialog most
                // recently shown.
                hintDialog.dismiss();
                deletePicture(position);
            }
        });
        hintDialog = DialogUtils.initConfirmDialog(instance, entity);
        hintDialog.show();
    }

    private void deletePicture(int position) {
        // After the item is removed from the shared album state, initData rebuilds the grid and
        // its delete positions from the AlbumConfig lists.
        AlbumConfig.removeItem(position);
        initData();

    }

    private void initView() {


        // Caps the feedback at three pictures. initData, onItemClick and the camera result all
        // compare loaded against this value.
        AlbumConfig.MAX = 3;
        contactQQ = (EmojiEditText) findViewById(R.id.et_contact_qq);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        etContact = (EmojiEditText) findViewById(R.id.et_contact);
        etContent = (EmojiEditText) findViewById(R.id.et_content);
        tvWordsNum = (TextView) findViewById(R.id.tv_words_num);
        gvSelectImg = (MyGridView) findViewById(R.id.gv_select_img);
        gvSelectImg.setOnItemClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        etContent.addTextChangedListener(this);
        gvSelectImg.setAdapter(mAdapter);
    }

    @Override
    protected void onRestart() {
        // Runs when the user comes back from the camera, LocalAlbum or AlbumPhotoActivity. It
        // recounts the selected pictures and rebuilds the grid so changes made on those screens
        // appear.
        loadingLocalAlbum();
        super.onRestart();
    }

    /**
     * 使用 图片上传管理器 上传图片
     */
    private void doUploadFilesWithManager() {
        // 设置回调函数
        LoadingCompleteListener completeListener = new LoadingCompleteListener() {

            // On success, the upload response string is passed on as the imgPath form value.
            @Override
            public void result(boolean isSuccess, String response, String path,
                               String error) {
                // The upload response is passed on as imgPath; a failed upload sends nothing.
                if (!isSuccess) {
                    displayProgress();
                    showLog(error);
                    return;
                }
                commitFeedBack(response);
            }

        };

        // 初始化数据
        ArrayList<File> file = new ArrayList<>();
        // Sends the cropped copies, not the original photos; the upload list is empty if no
        // picture was cropped.
        for (int i = 0; i < AlbumConfig.selectedCropPaths.size(); i++) {
            file.add(new File(AlbumConfig.selectedCropPaths.get(i)));
        }

        // The stored access token and the "feed" target go with the upload as form fields.
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        map.put("path", "feed");
        // 初始化管理器
        new UploadImageManager(this).upload(file,
                NewNetConfig.NewApiUrl.UPLOAD_SINGLE, map, completeListener);

    }

    /**
     * 判断不为空后。直接提交
     */
    private void saveFeedBack() {

        // Trimmed so that input made only of spaces counts as empty.
        content = etContent.getText().toString().trim();
        contact = etContact.getText().toString().trim();
        qq = contactQQ.getText().toString().trim();

        // Checks run in order: content is required; then a phone or a QQ must be given; then a
        // phone, if given, must pass isMobileNO. For example, an empty phone with QQ "12345"
        // passes, because QQ has no format check.
        if (TextUtils.isEmpty(content)) {
            showLog(R.string.report_content_info);
            return;
        }

        else if (TextUtils.isEmpty(contact) && TextUtils.isEmpty(qq)) {
            showLog(R.string.report_contact_type);
            return;
        }
        else if (!TextUtils.isEmpty(contact) && !MobileUtils.isMobileNO(contact)) {
            showLog(R.string.report_contact_isphone);
            return;
        }


        // Each path below closes the progress: commitFeedBack in both its callbacks, or the upload
        // listener when the upload fails.
        showProgress();
        // Uploads only when there are cropped paths; otherwise the form is posted with an empty
        // imgPath.
        if ( AlbumConfig.selectedCropPaths.size() > 0 ) {
            // 多张图片上传 图片上传管理器
            doUploadFilesWithManager();
        } else {
            commitFeedBack("");
        }

    }

    /**
     * <P>
     * 意见反馈接口
     * </P>
     *
     * @param imgPath 上传后返回的图片地址
     */
    private void commitFeedBack(String imgPath) {

        // With no pictures, imgPath is "".
        HashMap<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("imgPath", imgPath); //图片的路径
        map.put("phone", contact);
        map.put("qq", qq);
        // The account id is read from the stored config key "id".
        map.put("accountId", ConfigUtils.getString(this, "id"));

        String url = NewNetConfig.NewApiUrl.SAVE_FEEDBACKK;

        AsyncClientHelper.getIntance(getApplication()).post(
                url,
                map,
                new AsyNewJsonResponseHandler(this, url, map) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        // The progress is closed first, then the form and album are cleared, then
                        // goBack finishes the screen.
                        displayProgress();
                        clearOld();
                        showLog("提交成功");
                        goBack();
                    }

                    @Override
                    public void onFailure() {
                        // On failure the entered text and pictures are kept, so the user can
                        // submit again.
                        super.onFailure();
                        showLog("提交失败");
                        displayProgress();
                    }
                });

    }

    @Override
    public void goBack() {
        super.goBack();

        // Clears the checked items of the local album before the screen closes.
        LocalAlbumHelper.getInstance().clearCheckItem();

        finish();
    }


    private void clearOld() {
        // Empties the phone and content fields, drops every album selection, and reloads.
        // loadingLocalAlbum then sets loaded from selectedBitmaps, and the grid shows the add tile
        // when that count is below MAX.
        etContact.setText("");
        etContent.setText("");
        AlbumConfig.removeAll();
        loadingLocalAlbum();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // While there is room, the add tile sits at index selectedPaths.size(). With two pictures,
        // tapping position 2 hides the keyboards and opens the picker; tapping any other position
        // opens AlbumPhotoActivity at that index.
        if ((AlbumConfig.loaded < AlbumConfig.MAX) && (position == AlbumConfig.selectedPaths.size())) {
            inputMethodManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(etContact.getWindowToken(), 0);
            setPicture();
        } else {
            Intent intent = new Intent();
            intent.setClass(getInstance(), AlbumPhotoActivity.class);
            intent.putExtra("position", position);
            getInstance().startActivity(intent);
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
        // Warns once the length reaches 100 but does not cut the text; the counter shows the
        // length over 100, for example "42/100".
        if (s.toString().length() >= 100) {
            showLog("字数不能超过100字");
        }
        tvWordsNum.setText(s.toString().length() + "/" + "100");
    }


    /**
     * 设置 button 点击监听事件
     */
    @Override
    public void onClick(View v) {
        // btn_commit is the only view that registers this handler.
        switch (v.getId()) {
            case R.id.btn_commit:
                saveFeedBack();
                break;
        }
    }

    /**
     * 显示选择头像对话框
     */
    private void setPicture() {
        // The popup is created on first use and reused afterwards.
        if (setAvatorWindow == null) {
            setAvatorWindow = new CustomAvatorPopupWindow(getInstance(),
                    itemOnclick);
        }
        setAvatorWindow.showdialog(getWindow().getDecorView());
    }


    /**
     * 选择图片方式弹窗的点击响应
     */
    private View.OnClickListener itemOnclick = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup is dismissed and the window alpha reset to 1.0 before either action
            // starts.
            setAvatorWindow.dismiss();
            setAvatorWindow.backgroundAlpha(instance, 1.0f);
            switch (v.getId()) {
                case R.id.item_popupwindows_camera:
                    getPicFromCapture();// 拍照
                    break;
                case R.id.item_popupwindows_Photo:

                    // A picture chosen in LocalAlbum reaches this grid through onRestart and
                    // loadingLocalAlbum.
                    Intent intent = new Intent(BaseActivity.getInstance(), LocalAlbum.class);
                    startActivity(intent);
                    break;
            }
        }
    };


    private void loadingLocalAlbum() {
        // loaded is always derived from the number of selected bitmaps, keeping the cap check and
        // the add-tile position in step with the grid.
        AlbumConfig.loaded = AlbumConfig.selectedBitmaps.size();
        initData();
    }


    private void getPicFromCapture() {

        // The camera is started only when external storage is mounted, because the photo is
        // written into AlbumConfig.PHOTO_DIR.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            // 激活相机
            AlbumConfig.PHOTO_DIR.mkdir();
            File mCurrentPhotoFile = new File(AlbumConfig.PHOTO_DIR, getPhotoFileName());
            // Kept in the field because the camera writes to EXTRA_OUTPUT and its result does not
            // carry this path.
            path = mCurrentPhotoFile.getPath();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 存储照片文件
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mCurrentPhotoFile));
            // Request code 0 is handled by case 0 in onActivityResult.
            startActivityForResult(intent, 0);
        } else {
            showLog("没有sd卡");
        }
    }


    /**
     * 以最近时间为名字
     */
    private String getPhotoFileName() {
        // The name has a one-second resolution, so two shots taken in the same second get the same
        // file name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the value of Activity.RESULT_OK; cancelled results are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                case 0: {
                    //拍照返回的数据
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
                            showLog("图片保存失败");
                        }
                        // Runs even after a failed save, so the grid is rebuilt either way.
                        loadingLocalAlbum();
                    }
                    break;
                }

                case 1: {
                    // This result adds the thumbnail from the "data" extra only to the grid list,
                    // not to AlbumConfig, so the next initData drops it.
                    Bundle bundle = data.getExtras();
                    Bitmap bitmap = (Bitmap) bundle.get("data");

                    if (bitmaps != null) {
                        bitmaps.add(bitmap);
                    }
                    mAdapter.replaceAll(bitmaps);
                    break;
                }
                default:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the working folder of FileUtils and clears the static album selection, so it
        // does not carry over to the next screen that uses AlbumConfig.
        FileUtils.deleteDir();
        clearOld();

        AppManager.finishActivity(this);
    }
}
