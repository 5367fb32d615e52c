/*
 * Lets the user write a titled announcement, attach images picked from an album screen or taken
 * with the camera, and post it to the server's notice endpoint. The chosen image paths live in the
 * shared static AlbumConfig lists. loading() crops each not-yet-loaded path on a background thread
 * and sends message 1, so the handler rebuilds the image grid on the main thread. On send,
 * doCropFile writes each loaded bitmap to a file on a worker thread, then message 2 starts the
 * block upload, whose result string becomes the notice's picture value; with no attachments the
 * notice is posted straight away with an empty picture value.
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

public class AnnouncementSchoolActivity extends BaseActivity {

    private static final String TAG = AnnouncementSchoolActivity.class
            .getSimpleName();
    private EditText mAnnouncementTitle, mAnnouncementCcontent;
    private File mCurrentPhotoFile;

    /**
     * Placeholder tile appended after the images while fewer than AlbumConfig.MAX are loaded;
     * tapping it opens the camera/album popup.
     */
    private Bitmap addBitmap;

    private Button sendBtn;

    private QuickAdapter<Bitmap> mAdapter;
    private GridView mGridView;

    /**
     * Category sent with the notice, read from the "notice_type" parameter and falling back to
     * defaultType when that is absent.
     */
    private String type;

    private InputMethodManager inputMethodManager;

    private String defaultType = "2";

    /**
     * Output files of doCropFile, in the same order as the loaded bitmaps, handed to the uploader;
     * a new list is made on each send so files from an earlier send are not uploaded again.
     */
    private ArrayList<String> selectedCropedPaths = new ArrayList<String>();

    /**
     * Serialises loading() threads, so the runs started from onCreate and onRestart cannot both
     * crop the same index of selectedPaths.
     */
    private final Object loadLock = new Object();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement_school);
        addBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_addpic_focused);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mAnnouncementTitle = (EditText) findViewById(R.id.announcement_title);
        mAnnouncementCcontent = (EditText) findViewById(R.id.announcement_content);
        type = ActivityHelper.getParamsString(getInstance(), "notice_type");
        if (type == null) {
            type = defaultType;
        }

        sendBtn = (Button) findViewById(R.id.titlebar_right);
        loading();
    }


    /**
     * Worker threads post here so that UI work happens on the main thread: message 1 rebuilds the
     * grid and message 2 starts the upload once the crop files are written.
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

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a snapshot of the shared bitmaps under their lock and adds the placeholder while
     * under the limit. For example, with 3 images loaded and a MAX above 3, the grid gets 4 tiles
     * and the placeholder sits at position 3.
     */
    private void initView() {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();

        synchronized (AlbumConfig.selectedBitmaps) {
            bitmaps.addAll(AlbumConfig.selectedBitmaps);

            if (AlbumConfig.loaded < AlbumConfig.MAX) {
                bitmaps.add(addBitmap);
            }
        }

        mGridView = (GridView) findViewById(R.id.announcement_selected_img);
        // The adapter is built once; later refreshes only swap its contents, so repeated message 1
        // posts do not recreate it.
        if (mAdapter == null) {
            mAdapter = new QuickAdapter<Bitmap>(getInstance(),
                    R.layout.announcement_grid_item, bitmaps) {

                @Override
                public void convert(BaseAdapterHelper helper, Bitmap bitmap) {
                    helper.setImageBitmap(R.id.item_grid_image, bitmap);
                }
            };
        } else {
            mAdapter.replaceAll(bitmaps);
        }

        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Compares against selectedPaths.size(), which equals the placeholder's position
                // only when every selected path has a bitmap.
                if (AlbumConfig.loaded < AlbumConfig.MAX
                        && position == AlbumConfig.selectedPaths
                        .size()) {

                    // Hides the keyboard for both fields before the full-screen popup appears at
                    // the bottom.
                    inputMethodManager.hideSoftInputFromWindow(
                            mAnnouncementTitle.getWindowToken(), 0);
                    inputMethodManager.hideSoftInputFromWindow(
                            mAnnouncementCcontent.getWindowToken(), 0);
                    PopupWindows popupWindows = new PopupWindows(
                            getInstance(), mGridView);
                } else {
                    // Any image tile opens AlbumPhotoActivity through ActivityHelper.jump with 1.
                    ActivityHelper.jump(getInstance(),
                            AlbumPhotoActivity.class,
                            1);
                }

            }
        });
    }

    /**
     * Walks selectedPaths from index AlbumConfig.loaded to the end, cropping one path per pass.
     * For example, with 3 paths and loaded at 1, indices 1 and 2 are processed and a grid refresh
     * is posted after each.
     */
    private void loading() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (loadLock) {
                    while (true) {
                        if (AlbumConfig.loaded == AlbumConfig.selectedPaths.size()) {
                            break;
                        }

                        try {
                            String path = AlbumConfig.selectedPaths
                                    .get(AlbumConfig.loaded);
                            Bitmap bitmap = AlbumConfig.cropBitmap(path);
                            // The bitmap append and loaded++ happen under the same lock that
                            // initView takes, so the grid never sees a bitmap count out of step
                            // with loaded.
                            synchronized (AlbumConfig.selectedBitmaps) {
                                AlbumConfig.selectedBitmaps.add(bitmap);

                                AlbumConfig.loaded++;
                            }
                            android.os.Message message = new android.os.Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A path that fails to crop is removed, so the next path moves into
                            // the same index and loaded is not advanced past a missing bitmap.
                            AlbumConfig.selectedPaths.remove(AlbumConfig.loaded);
                        }
                    }// end while
                }

                // A final refresh is posted even when no path was pending, for example on a
                // restart with nothing new, so the grid always reflects the current lists.
                android.os.Message message = new android.os.Message();
                message.what = 1;
                handler.sendMessage(message);

            }
        }).start();

    }

    /**
     * ids is the upload result, or "" when no images are attached. The video field is always sent
     * empty from this screen. Title and content are cleared only after a successful post; a
     * failure keeps them for another try.
     */
    private void doAnnouncement(String ids) {
        String title = mAnnouncementTitle.getText().toString();
        String content = mAnnouncementCcontent.getText().toString();
        // Checked here as well because this also runs from the upload completion callback, not
        // only from buttonClick.
        if (Tools.isEmpty(title) || Tools.isEmpty(content)) {
            showLog("标题或内容不能为空");
            return;
        }
        SystemApplication application = SystemApplication.getInstance();

        JsonObject dataObject = new JsonObject();
        dataObject.addProperty("category", type);
        // The user id comes from the application singleton's getUserId_2().
        dataObject.addProperty("userId", application.getUserId_2());
        dataObject.addProperty("title", title);
        dataObject.addProperty("content", content);
        dataObject.addProperty("picture", ids);

        dataObject.addProperty("video", "");

        // Posts the JSON body to BASE_URL plus "data/notice/addnotice". Both outcomes call
        // displayProgress, which pairs with the showProgress call in buttonClick.
        AsyncClientHelper
                .getIntance(getApplication())
                .post(NetConfig.ApiUrl.BASE_URL + "data/notice/addnotice", dataObject,
                        new AsyJsonResponseHandler(getApplication(), false,
                                false) {

                            @Override
                            public void onSuccessReturn(String responsString) {
                                displayProgress();
                                clearOld();
                                showLog("发布成功");
                                // goBack returns result code 102 to the caller and finishes this
                                // screen.
                                goBack();
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers, String responseString,
                                                  Throwable throwable) {
                                super.onFailure(statusCode, headers,
                                        responseString, throwable);
                                displayProgress();
                            }
                        });

    }

    /**
     * Clears only the two text fields; the shared AlbumConfig selection is left as it is.
     */
    private void clearOld() {
        mAnnouncementTitle.setText("");
        mAnnouncementCcontent.setText("");
    }


    /**
     * Covers only the first AlbumConfig.loaded entries, so paths still waiting in loading() are
     * left out. Index i pairs bitmap i with path i, which holds because loading() appends bitmaps
     * in path order.
     */
    private void doCropFile() {
        selectedCropedPaths = new ArrayList<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                int size = AlbumConfig.loaded;

                for (int i = 0; i < size; i++) {
                    Bitmap bitmap = AlbumConfig.selectedBitmaps.get(i);
                    String filePath = AlbumConfig.selectedPaths.get(i);
                    // Each cropped bitmap is written through FileUtils.saveBitmapWithPath, using
                    // its original path to build the new file path.
                    String newFilePath = FileUtils.saveBitmapWithPath(bitmap, filePath);
                    selectedCropedPaths.add(newFilePath);
                }

                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        }).start();

    }

    /**
     * Uploads the compressed files. The completion result string is passed to doAnnouncement as
     * the picture value once every file is uploaded.
     */
    private void doUploadFilesWithManager() {
        // Progress is only logged; nothing on screen is updated.
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void transferred(long transferedBytes, long totalBytes) {
                showLog("trans:" + transferedBytes + "; total:" + totalBytes,
                        true);
            }
        };

        CompleteListener completeListener = new CompleteListener() {
            @Override
            public void result(boolean isComplete, String result, String error) {
                // The announcement is posted only when every image has been uploaded.
                if (isComplete && error == null) {
                    doAnnouncement(result);
                } else {
                    displayProgress();
                }

                showLog("isComplete:" + isComplete + ";result:" + result
                        + ";error:" + error, true);
            }
        };

        BlockUploadManager uploaderManager = BlockUploadManager
                .getInstance(getInstance());

        // Uploads every file in selectedCropedPaths to BASE_URL plus "api/uploadimage". If upload
        // throws at once, the progress display is closed and no notice is posted.
        try {
            uploaderManager.upload(NetConfig.ApiUrl.BASE_URL + "api/uploadimage", selectedCropedPaths,
                    progressListener, completeListener);
        } catch (UploadException e) {
            e.printStackTrace();
            displayProgress();
            showLog("图片上传失败");
        }
    }


    /**
     * The right title-bar button validates, shows progress, and then chooses the upload path or a
     * direct post; the left button clears the text and leaves.
     */
    @Override
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_right:
                String title = mAnnouncementTitle.getText().toString();
                String content = mAnnouncementCcontent.getText().toString();

                if (Tools.isEmpty(title) || Tools.isEmpty(content)) {
                    showLog("标题或内容不能为空");
                    return;
                }

                showProgress();

                // The choice depends on selectedPaths, not on how many bitmaps are loaded;
                // doCropFile then uses only the loaded ones.
                if (AlbumConfig.selectedPaths.size() > 0) {
                    // 先压缩再上传
                    doCropFile();
                } else {
                    doAnnouncement("");
                }

                break;

            case R.id.titlebar_left:
                clearOld();
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Runs loading() again when coming back from the album or camera screens, so paths added
     * meanwhile get cropped and shown.
     */
    @Override
    protected void onRestart() {
        loading();
        super.onRestart();
    }

    /**
     * Request 0 is the camera capture started by getPicFromCapture: its output path, kept in the
     * path field, is appended to the shared list while under MAX, and a later loading() pass turns
     * it into a bitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: // 拍照返回
                    if (AlbumConfig.selectedPaths.size() < AlbumConfig.MAX) {

                        if (resultCode == RESULT_OK) {
                            AlbumConfig.selectedPaths.add(path);
                        }
                    }
                    break;
                case 1:
                    // 获取返回数据
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A full-screen popup that shows itself at the bottom of the given parent as soon as it is
     * constructed, offering camera, album and cancel.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext,
                    R.layout.announcement_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.popup_show));

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable, together with focusable and outside-touchable, lets touches
            // outside the content and the back key dismiss the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button cemra = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button album = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button cancel = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            cemra.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getPicFromCapture();
                    PopupWindows.this.dismiss();
                }
            });
            // The album screen is started without a result; its selection comes back through
            // AlbumConfig and is picked up in onRestart.
            album.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getInstance(),
                            AlbumActivity.class);
                    startActivity(intent);
                    PopupWindows.this.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PopupWindows.this.dismiss();
                }
            });
        }
    }


    /**
     * Output file path of the latest camera capture, set in getPicFromCapture and read in
     * onActivityResult for request 0; it is empty until a capture starts.
     */
    private String path = "";
    /****
     * 拍照获取图片
     */
    private void getPicFromCapture() {
        // 调用系统的照相功能
        String state = Environment.getExternalStorageState();
        // The camera is only launched when external storage is mounted; mkdir creates only the
        // last directory of PHOTO_DIR.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            AlbumConfig.PHOTO_DIR.mkdir();
            File mCurrentPhotoFile = new File(AlbumConfig.PHOTO_DIR, getPhotoFileName());
            path = mCurrentPhotoFile.getPath();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(mCurrentPhotoFile);
            String exl = uri.toString();
            LogUtils.getInstance().logI("gp", exl);

            // EXTRA_OUTPUT makes the camera app write the full image to this file, which is why
            // onActivityResult adds the saved path rather than reading data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent,
                    0);
        } else {
            //圖片提示无sd卡等
            showLog("没有sd卡");
        }
    }

    /**
     * 用当前时间给拍照的图片取名
     */
    private String getPhotoFileName() {
        // The quotes keep IMG as literal text, giving names of the form IMG_yyyyMMdd_HHmmss.jpg.
        // Two captures within the same second therefore get the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Returns result code 102 with an empty intent to the caller, then finishes.
     */
    @Override
    public void goBack() {
        Intent mIntent = new Intent();
        setResult(102, mIntent);
        finish();
    }

}
