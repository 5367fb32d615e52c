/*
 * Lets a user write a notice with a title, body and optional pictures, then posts it to the
 * server. Paths collected in AlbumConfig.selectedPaths are decoded into bitmaps on a background
 * thread by loading(), and each decoded image sends message 1 to the handler, which rebuilds the
 * picture grid on the main thread. On send, doCropFile writes each loaded bitmap to a file on
 * another thread, message 2 starts the block upload of those files, and the upload's result string
 * becomes the notice's picture field. AlbumConfig's static path list, bitmap list and loaded
 * counter are shared across screens, and loaded must always equal the index of the next path to
 * decode.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.FileUtils;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.upload.BlockUploadManager;
import com.pelmemex.mobile.reps_mobile_android.upload.exception.UploadException;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.CompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.ProgressListener;
import com.pelmemex.mobile.reps_mobile_android.common.config.NetConfig;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.Header;

public class AnnouncementMySchoolActivity extends BaseActivity
{
    private static final String TAG = AnnouncementMySchoolActivity.class.getSimpleName();

    /**
     * Holds this activity so the anonymous network callback can pass it as its context.
     */
    private AnnouncementMySchoolActivity instance;

    private EditText mAnnouncementTitle;

    private EditText mAnnouncementCcontent;

    private GridView mGridView;

    private QuickAdapter<Bitmap> mAdapter;

    private Button sendBtn;

    private Bitmap addBitmap;

    private InputMethodManager inputMethodManager;

    private String type;

    /**
     * Category sent with the notice when the launching intent carries no notice_type.
     */
    private String defaultType = "1";

    private File mCurrentPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement_my_school);
        // Icon shown as the last grid cell, acting as the add-picture button, while fewer than MAX
        // images are loaded.
        addBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_addpic_focused);
        instance = this;
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mAnnouncementTitle = (EditText)findViewById(R.id.announcement_title);
        mAnnouncementCcontent = (EditText)findViewById(R.id.announcement_content);
        type = ActivityHelper.getParamsString(getInstance(),"notice_type");
        if(type == null) {
            type = defaultType;
        }

        sendBtn = (Button)findViewById(R.id.titlebar_right);
        // Starts decoding any already selected paths; the grid is first built only when that
        // thread posts message 1.
        loading();
    }

    /**
     * Rebuilds the grid from a snapshot of the loaded bitmaps plus the add icon; with three images
     * loaded and MAX above three, the grid has four cells and cell 3 is the add icon.
     */
    private void initView() {
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        // Copying under the same lock the loader uses keeps the bitmap list and the loaded counter
        // consistent with each other in the snapshot.
        synchronized (AlbumConfig.selectedBitmaps) {
            bitmaps.addAll(AlbumConfig.selectedBitmaps);
            if(AlbumConfig.loaded < AlbumConfig.MAX) {
                bitmaps.add(addBitmap);
            }
        }
        mGridView = (GridView)findViewById(R.id.announcement_selected_img);
        // The adapter is created once and afterwards refilled with replaceAll, so repeated
        // refreshes reuse the same adapter.
        if(mAdapter == null) {
            mAdapter = new QuickAdapter<Bitmap>(getInstance(),R.layout.announcement_grid_item,bitmaps) {
                @Override
                public void convert(BaseAdapterHelper helper, Bitmap item)
                {
                    helper.setImageBitmap(R.id.item_grid_image,item);
                }
            };
        }else {
            mAdapter.replaceAll(bitmaps);
        }
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position,long id)
            {
                // A tap counts as the add cell when its position equals the number of selected
                // paths, which is the index just after the last bitmap once loading has finished;
                // with three paths loaded, position 3 opens the chooser and positions 0 to 2 open
                // the photo viewer.
                if(AlbumConfig.loaded < AlbumConfig.MAX && position == AlbumConfig.selectedPaths.size()) {
                    // 弹出选图窗口前先收起软键盘
                    inputMethodManager.hideSoftInputFromWindow(mAnnouncementTitle.getWindowToken(),0);
                    inputMethodManager.hideSoftInputFromWindow(mAnnouncementCcontent.getWindowToken(),0);
                    new PopupWindows(BaseActivity.getInstance(),mGridView);
                }else
                {
                    // Request code 1 is passed when jumping to the photo viewer.
                    ActivityHelper.jump(BaseActivity.getInstance(),AlbumPhotoActivity.class,1);
                }
            }
        });
    }

    /**
     * Serializes loader threads, since onRestart starts a new one on every return; two loops
     * running at once could decode the same index.
     */
    private final Object loadLock = new Object();

    private void loading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (loadLock) {
                    // Stops when every selected path has a decoded bitmap, which is also the case
                    // straight away when nothing is selected.
                    while (true) {
                        if(AlbumConfig.loaded==AlbumConfig.selectedPaths.size())
                            break;
                        try {
                            String path = AlbumConfig.selectedPaths.get(AlbumConfig.loaded);
                            Bitmap bitmap = AlbumConfig.cropBitmap(path);
                            // The add and the increment happen together under the list's lock so
                            // initView never sees a bitmap without its counted index or the
                            // reverse.
                            synchronized (AlbumConfig.selectedBitmaps) {
                                AlbumConfig.selectedBitmaps.add(bitmap);
                                ++AlbumConfig.loaded;
                            }
                            // One message per decoded image lets the grid fill in progressively
                            // instead of waiting for the whole batch.
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The failed path is dropped and loaded is not advanced, so the
                            // following path moves into this index and is tried next; the loop
                            // ends once the list shrinks to loaded.
                            AlbumConfig.selectedPaths.remove(AlbumConfig.loaded);
                        }
                    }
                }
                // This final message builds the grid even when nothing needed decoding, so a first
                // visit with no selected paths still shows the add cell.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * ids is the upload result string, or empty when no pictures were chosen.
     */
    private void doAnnouncement(String ids) {
        String title = mAnnouncementTitle.getText().toString();
        String content = mAnnouncementCcontent.getText().toString();
        if (Tools.isEmpty(title) || Tools.isEmpty(content)) {
            showLog("标题或内容不能为空");
        } else {
            SystemApplication app = SystemApplication.getInstance();
            JsonObject params = new JsonObject();
            params.addProperty("category", type);
            params.addProperty("userId", app.getUserId_2());
            params.addProperty("title", title);
            params.addProperty("content", content);
            params.addProperty("picture", ids);
            params.addProperty("video", "");
            // On success the inputs are cleared and the activity finishes with result 102 through
            // goBack; on failure the base handler's failure handling runs first and the screen
            // stays open so the user can send again.
            AsyncClientHelper.getIntance(getApplication()).post(NetConfig.ApiUrl.BASE_URL + "data/notice/addnotice", params,
                    new AsyJsonResponseHandler(instance,false,false) {
                        @Override
                        public void onSuccessReturn(String responsString) {
                            displayProgress();
                            clearOld();
                            showLog("发布成功");
                            goBack();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            displayProgress();
                        }
                    });
        }
    }

    /**
     * Clears only the two text fields; the shared picture selections in AlbumConfig are left as
     * they are.
     */
    private void clearOld() {
        mAnnouncementTitle.setText("");
        mAnnouncementCcontent.setText("");
    }

    /**
     * Sending validates the text before showProgress, so empty input never starts a crop or
     * upload; with pictures the flow is crop, then upload, then post, and without pictures it
     * posts at once with an empty picture field.
     */
    @Override
    public void buttonClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titlebar_right:
                String title = mAnnouncementTitle.getText().toString();
                String content = mAnnouncementCcontent.getText().toString();
                if (Tools.isEmpty(title) || Tools.isEmpty(content)) {
                    showLog("标题或内容不能为空");
                } else {
                    showProgress();
                    if(AlbumConfig.selectedPaths.size()>0){
                        doCropFile();
                    }else{
                        doAnnouncement("");
                    }
                }
                break;
            case R.id.titlebar_left:
                clearOld();
                goBack();
                break;
            case R.id.self_tab_btn:
                // Request code 2 is passed when opening the notice list.
                ActivityHelper.jump(instance, AnnouncementActivity.class, 2);
                break;
        }

    }

    @Override
    protected void onRestart() {
        // Restarting resumes decoding so paths added while away, by the album screen or by a
        // camera result, get bitmaps and appear in the grid.
        loading();
        super.onRestart();
    }

    /**
     * Filled by the crop thread and read by the upload after message 2; a fresh list is made on
     * each send so paths from an earlier attempt are not uploaded again.
     */
    private  ArrayList<String> selectedCropedPaths = new ArrayList<String>();

    private void doCropFile() {
        selectedCropedPaths = new ArrayList<String>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the first loaded entries are written; index i pairs bitmap i with path i
                // because the loader appends both in the same order.
                int len = AlbumConfig.loaded;
                for (int i = 0; i < len; i++) {
                    Bitmap bitmap = AlbumConfig.selectedBitmaps.get(i);
                    String path = AlbumConfig.selectedPaths.get(i);
                    String cropPath = FileUtils.saveBitmapWithPath(bitmap, path);
                    selectedCropedPaths.add(cropPath);
                }
                // Message 2 moves the upload start back onto the handler's thread.
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }

        }).start();
    }

    /**
     * Created during field initialization on the main thread, so its messages run there: 1
     * refreshes the grid and 2 starts the upload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initView();
                    break;
                case 2:
                    doUploadFilesWithManager();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Uploads the saved picture files; progress is only logged, and the completion callback
     * decides between posting the notice and stopping.
     */
    private void doUploadFilesWithManager() {

        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void transferred(long trans, long total) {
                showLog("trans:" + trans + "; total:" + total, true);
            }
        };

        CompleteListener completeListener = new CompleteListener() {
            @Override
            public void result(boolean isComplete, String result, String error) {
                // Success needs both a complete flag and no error; the result string is then
                // forwarded as the picture identifiers.
                if(isComplete && error == null) {
                    doAnnouncement(result);
                } else {
                    displayProgress();
                }
                showLog("isComplete:" + isComplete + ";result:" + result + ";error:" + error, true);
            }
        };
        BlockUploadManager manager = BlockUploadManager.getInstance(getInstance());
        try {
            manager.upload(NetConfig.ApiUrl.BASE_URL + "api/uploadimage", selectedCropedPaths, progressListener,
                    completeListener);
        } catch (UploadException e) {
            e.printStackTrace();
            displayProgress();
            showLog("图片上传失败");
        }
    }

    /**
     * Constructing it shows it at once, full screen at the bottom of the given parent; focusable
     * and outside-touchable with a background drawable set, so a tap outside dismisses it.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(Context mContext,View parent) {
            View view =  View.inflate(mContext, R.layout.announcement_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout)view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.popup_show));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button cemra  = (Button)view.findViewById(R.id.item_popupwindows_camera);
            Button album = (Button)view.findViewById(R.id.item_popupwindows_Photo);
            Button cancel = (Button)view.findViewById(R.id.item_popupwindows_cancel);
            cemra.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The camera button launches capture with request code 0 and closes the popup.
                    getPicFromCapture();
                    dismiss();
                }
            });

            album.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The album is opened without a result code; its selections reach this screen
                    // through onRestart, which resumes loading.
                    Intent intent = new Intent(BaseActivity.getInstance(),AlbumActivity.class);
                    startActivity(intent);
                    dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Target file path of the pending camera capture, written before the camera starts and read
     * when its result returns.
     */
    private String path = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is handled; a cancelled capture leaves the selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    // A captured photo is added only while fewer than MAX paths are selected, so a
                    // capture made at the limit is not added.
                    if(AlbumConfig.selectedPaths.size()<AlbumConfig.MAX){
                        if(resultCode == RESULT_OK)
                        {
                            AlbumConfig.selectedPaths.add(path);
                        }
                    }
                    break;
                }
                case 1: {
                    Bitmap bm = (Bitmap)data.getExtras().get("data");
                    break;
                }
            }
        }
    }

    private void getPicFromCapture()
    {
        // Capture needs mounted external storage because the photo is written there.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // mkdir creates only the last directory level and does nothing if it already exists.
            AlbumConfig.PHOTO_DIR.mkdir();
            File mCurrentPhotoFile = new File(AlbumConfig.PHOTO_DIR, getPhotoFileName());
            path = mCurrentPhotoFile.getPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(mCurrentPhotoFile);
            String str = uri.toString();
            LogUtils.getInstance().logI("gp",str);
            // EXTRA_OUTPUT makes the camera save the full image to this file, which is why the
            // request-0 branch reads the saved path rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent,0);
        } else {
            showLog("没有sd卡");
        }
    }

    /**
     * Produces IMG_, then the date and time to the second, then .jpg; two captures within the same
     * second get the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Finishes with result code 102 and an empty intent, which the caller can check when this
     * screen closes.
     */
    @Override
    public void goBack() {
        Intent it = new Intent();
        setResult(102,it);
        finish();
    }

}
