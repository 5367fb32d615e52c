/*
 * Manages one page of a homework-assignment pager: a text field plus a grid of up to picNum
 * pictures, where each picture is either an already uploaded image with a URL or a local file
 * picked from the album or taken with the camera. URL pictures live in picurlpath and local ones
 * in piclocalpath. showSelectPictureData merges them, URLs first, into picdatas, adds an
 * add-picture placeholder while there is room, and hands the result to the grid adapter. Local
 * selection passes through the static AlbumConfig lists, which every page shares, so setPicture
 * loads this page's own files into them before the picker opens, and onActivityResult reads them
 * back. The host HomeWorkArrangementActivity adds and removes pages and reads content and pictures
 * through the public getters.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkArrangementActivity;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.FileUtils;
import com.pelmemex.mobile.reps_mobile_android.album.ImageItem;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbum;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.PictureData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.callback.SmoothImageViewClickListener;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.LoadingCompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.newupload.UploadImageManager;
import com.pelmemex.mobile.reps_mobile_android.widget.CustomAvatorPopupWindow;
import com.pelmemex.mobile.reps_mobile_android.widget.MyGridView;
import com.pelmemex.mobile.reps_mobile_android.widget.RatioImageView;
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
 * 布置作业界面viewpager viewfragment
 */
public class ArrangementPageViewFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Grid that shows picdatas through picAdapter; it is looked up in initview, which has to run
     * before picAdapter() binds to it.
     */
    private MyGridView gvImageView;

    /**
     * Kept as a field so the confirm callback can dismiss the same dialog it belongs to.
     */
    private Dialog hintDialog;

    private Button btnAddView;
    private InputMethodManager inputMethodManager;
    private EditText etContent;
    /**
     * Root view cached across onCreateView calls, so the page keeps its widgets and text when the
     * pager recreates its view.
     */
    private View view;
    /**
     * Camera/album chooser, created lazily by the first setPicture call and reused after that.
     */
    private CustomAvatorPopupWindow setAvatorWindow;
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    private TextView tvDelete;
    private ArrayList<String> selectedCropedPaths = new ArrayList<String>();
    private QuickAdapter<Bitmap> mAdapter;
    /**
     * Page number from the arguments set by getInstance.
     */
    private int num;

    /**
     * Paths delivered by result code 7; getHomeworkPicture joins them and settingPicturePath
     * filters against them.
     */
    private ArrayList<String> pathList = new ArrayList<String>();      //返回的图片路径
    private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    /**
     * Count of real pictures on the page, with the placeholder excluded; showSelectPictureData
     * resets it to the merged size, so increments and decrements made elsewhere hold only until
     * the next rebuild.
     */
    private int loaded = 0;     //要上传的文件总数
    /**
     * List passed to picAdapter when it is built; the adapter's contents are replaced with
     * picdatas after that.
     */
    private ArrayList<PictureData> pictureNums = new ArrayList<PictureData>();


    private QuickAdapter<PictureData> picAdapter;
    private String path;

    /**
     * Merged display list: URL pictures, then local pictures, then the placeholder when fewer than
     * picNum are present. Cell positions index into it.
     */
    private ArrayList<PictureData> picdatas = new ArrayList<PictureData>();

    /**
     * Pictures that already have a server URL, filled by showUrlData.
     */
    private ArrayList<PictureData> picurlpath = new ArrayList<PictureData>();
    /**
     * This page's local pictures, rebuilt from AlbumConfig.selectedCropPaths on each album or
     * camera result.
     */
    private ArrayList<PictureData> piclocalpath = new ArrayList<PictureData>();
    private TextView workSequence;
    private int currentNumber = 0;

    /**
     * Per-page picture limit; the placeholder cell and further picking are offered only while
     * loaded is below it.
     */
    private int picNum = 5;

    /**
     * Stores the page number under "num" in the arguments, where initview reads it back.
     */
    public static ArrangementPageViewFragment getInstance(int num) {
        ArrangementPageViewFragment rmf = new ArrangementPageViewFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        rmf.setArguments(args);
        return rmf;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and then reused; when it is reused it is first detached from
        // its old parent, because the framework cannot attach a view that still has a parent and
        // would throw IllegalStateException.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.arrangement_item, null);
        } else {
            ViewParent vp = view.getParent();
            if (vp != null && vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Widgets must be looked up first, because picAdapter() calls setAdapter on gvImageView.
        initview(view);
        picAdapter();

    }

    private void picAdapter() {
        if (picAdapter == null) {
            // The adapter is created only once, so a view rebuild reuses it and only rebinds it to
            // the grid.
            picAdapter = new QuickAdapter<PictureData>(getActivity(), R.layout.image_delete, pictureNums) {
                @Override
                protected void convert(BaseAdapterHelper helper, final PictureData item) {
                    LogUtils.getInstance().logI("ArrangementPageViewFragment", "ArrangementPageViewFragment");
                    // The placeholder cell is the only cell that hides the delete button.
                    if (item.getResourceId() == R.mipmap.icon_addpic_focused) {
                        helper.setVisible(R.id.btn_delete, false);
                    } else {
                        helper.setVisible(R.id.btn_delete, true);
                    }
                    if (item.getResourceId() == R.mipmap.icon_addpic_focused) {
                        helper.setImageResource(R.id.item_grid_image, item.getResourceId());
                    } else {
                        // A local path takes priority over a URL when an item has both.
                        if (!Tools.isEmpty(item.getLocalpath())) {
                            helper.setLocalImage(R.id.item_grid_image, new ImageItem(item.getLocalpath()));
                        } else if (!Tools.isEmpty(item.getPathurl())) {
                            helper.setRatioTagImageUrl(R.id.item_grid_image, item.getPathurl(), R.mipmap.gray);
                        }
                    }
                    helper.setOnClickListener(R.id.btn_delete, new ButtonOnClicker(item));
                    // The item's index in picdatas is used as the start index in liststr for the
                    // zoom viewer. URL items come before local ones, so with [urlA, localB, +] a
                    // click on B gives position 1, which is B in liststr [A, B].
                    final int position = picdatas.indexOf(item);

                    // The placeholder opens the picture chooser, and every other picture opens the
                    // zoomable viewer over all pictures on the page.
                    if (item.getResourceId() == R.mipmap.icon_addpic_focused) {
                        helper.setOnClickListener(R.id.item_grid_image, new ButtonOnClicker(item));
                    } else {
                        ArrayList<String> liststr = new ArrayList<String>();
                        //给该View绑定点击缩放事件
                        for (int i = 0; i < picdatas.size(); i++) {
                            PictureData datas = picdatas.get(i);
                            // Only items with exactly one of URL or local path are included in the
                            // viewer list.
                            if (!Tools.isEmpty(datas.getPathurl()) && Tools.isEmpty(datas.getLocalpath())) {
                                liststr.add(datas.getPathurl());
                            }
                            if (Tools.isEmpty(datas.getPathurl()) && !Tools.isEmpty(datas.getLocalpath())) {
                                liststr.add(datas.getLocalpath());
                            }
                        }

                        helper.setOnClickListener(R.id.item_grid_image, new SmoothImageViewClickListener((BaseActivity) getActivity(), liststr, position));
                    }
                }
            };
        }
        // The adapter is re-attached each time the view is created, because the grid can be a new
        // widget.
        gvImageView.setAdapter(picAdapter);
        // 页面视图重建（加页、删页）时按这一页的图片重排，不再多加一个“+”
        showSelectPictureData();
    }


    /**
     * Asks the user for confirmation before deleting; the dialog is dismissed before deletePicture
     * rebuilds the grid.
     */
    private void showDeleteHint(final PictureData item) {
        DialogEntity entity = new DialogEntity();
        entity.setTitle(getResources().getString(R.string.delete_picture));
        entity.setContent(getResources().getString(R.string.delete_picture_hint));
        entity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
                deletePicture(item);
            }
        });
        hintDialog = DialogUtils.initConfirmDialog(getActivity(), entity);
        hintDialog.show();
    }

    private void deletePicture(PictureData data) {
        // An item with only a local path is also removed from the shared album selection, and
        // from this page's own local pictures (the shared selection may hold another page's).
        if (Tools.isEmpty(data.getPathurl()) && !Tools.isEmpty(data.getLocalpath())) {
            int position = AlbumConfig.selectedCropPaths.indexOf(data.getLocalpath());
            if (position >= 0) {
                AlbumConfig.removeItem(position);
            }
            loaded--;
            piclocalpath.remove(data);
        } else {
            // Finds the first URL picture with a matching URL and removes it. The break is
            // required, because going on iterating after removing from the list inside a for-each
            // would throw ConcurrentModificationException.
            for (PictureData pictureData : picurlpath) {
                if (pictureData.getPathurl().equals(data.getPathurl())) {
                    picurlpath.remove(pictureData);
                    break;
                }
            }
            loaded--;
        }
        // Rebuilds picdatas and recomputes loaded from the two source lists.
        showSelectPictureData();
    }


    /**
     * Reads the page number, looks up widgets, wires the delete and add-page buttons, and hides
     * the keyboard.
     */
    private void initview(View view) {
        if (getArguments() != null) {
            num = getArguments().getInt("num");
        }
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        tvDelete = (TextView) view.findViewById(R.id.view_delete);
        tvDelete.setOnClickListener(this);
        etContent = (EmojiEditText) view.findViewById(R.id.arrangemnet_work_content);
        workSequence = (TextView) view.findViewById(R.id.work_sequence);

        btnAddView = (Button) view.findViewById(R.id.btn_add_view);
        btnAddView.setOnClickListener(this);
        gvImageView = (MyGridView) view.findViewById(R.id.gv_select_img);
        inputMethodManager.hideSoftInputFromWindow(etContent.getWindowToken(),
                0);
    }

    /**
     * Appends a placeholder to the current picdatas without clearing it or checking the limit,
     * then refreshes the adapter if it exists.
     */
    private void showPictureData() {
        PictureData data = new PictureData();
        data.setResourceId(R.mipmap.icon_addpic_focused);
        picdatas.add(data);
        if (picAdapter != null) {
            picAdapter.replaceAll(picdatas);
        }

    }

    /**
     * Rebuilds the display list from scratch: URLs first, then locals. Both AlbumConfig.loaded and
     * loaded are set to the real count before the placeholder is added. Example: 2 URLs and 1
     * local give loaded 3, and because 3 < 5 a placeholder makes picdatas 4 long; with 5 pictures
     * no placeholder is added.
     */
    private void showSelectPictureData() {
        picdatas.clear();
        picdatas.addAll(picurlpath);
        picdatas.addAll(piclocalpath);
        AlbumConfig.loaded = picdatas.size();
        loaded = picdatas.size();
        if (loaded < picNum) {
            PictureData data = new PictureData();
            data.setResourceId(R.mipmap.icon_addpic_focused);
            picdatas.add(data);
        }

        if (picAdapter != null) {
            picAdapter.replaceAll(picdatas);
        }

    }

    //设置作业内容
    public void showContentData(String content) {
        // This can be called before the view exists, in which case the text is dropped.
        if (etContent != null) {
            etContent.setText(content);
        }
    }

    //设置已有的网络图片
    public void showUrlData(String pictures, String uploadPicture) {
        // Replaces all of this page's pictures with the comma-separated URLs. The i-th entry of
        // uploadPicture is paired with the i-th URL, so when pictures has a comma, uploadPicture
        // must split into at least as many parts. Example: "a,b" with "ua,ub" gives two items.
        picdatas.clear();
        picurlpath.clear();
        piclocalpath.clear();
        if (!Tools.isEmpty(pictures)) {
            if (pictures.contains(",")) {
                String[] uploadstr = uploadPicture.split(",");
                String[] picstrs = pictures.split(",");
                for (int i = 0; i < picstrs.length; i++) {
                    PictureData data = new PictureData();
                    data.setPathurl(picstrs[i]);
                    data.setPathupload(uploadstr[i]);
                    picurlpath.add(data);
                    loaded++;
                }
            } else {
                PictureData data = new PictureData();
                data.setPathurl(pictures);
                data.setPathupload(uploadPicture);
                picurlpath.add(data);
                loaded++;
            }
        }
        // The loaded++ calls above are replaced here by the merged count.
        showSelectPictureData();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only reacts while there is room; in that case the last cell is the placeholder, so only
        // a tap on it opens the chooser.
        if (loaded < picNum) {
            if (position == picdatas.size() - 1) {
                inputMethodManager.hideSoftInputFromWindow(etContent.getWindowToken(),
                        0);
                setPicture();
            }
        }
    }

    private void setPicture() {
        // 相册的已选图片是全局的，各页共用；先换成这一页自己的本地图片，选回来的才只属于这一页
        AlbumConfig.removeAll();
        for (PictureData picdata : piclocalpath) {
            AlbumConfig.selectedCropPaths.add(picdata.getLocalpath());
        }
        // itemOnclick is passed in so the chooser's buttons come back to this page.
        if (setAvatorWindow == null) {
            setAvatorWindow = new CustomAvatorPopupWindow(getActivity(), itemOnclick);
        }
        setAvatorWindow.showdialog(getActivity().getWindow().getDecorView());
    }

    private View.OnClickListener itemOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is closed and the window's alpha restored before the chooser action runs.
            setAvatorWindow.dismiss();
            setAvatorWindow.backgroundAlpha(getActivity(), 1f);
            switch (v.getId()) {
                case R.id.item_popupwindows_camera:   // 拍照
                    getPicFromCapture();
                    break;
                case R.id.item_popupwindows_Photo:    // 选择图片
                    // The album result replaces the whole local selection, so the limit is the
                    // free slots plus the locals already selected. Example: 2 URLs and 1 local
                    // give loaded 3, so MAX = 5 - 3 + 1 = 3, which is the existing local plus 2
                    // new ones.
                    AlbumConfig.MAX = picNum - loaded + AlbumConfig.selectedCropPaths.size();
                    Intent intent = new Intent(getActivity(), LocalAlbum.class);
                    // Request code 1 is handled by case 1 in onActivityResult, and the camera uses
                    // code 0.
                    getActivity().startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Capture needs mounted external storage. mkdir creates the photo folder if it is missing, and
     * path is remembered so that case 0 can crop the photo the camera writes there.
     */
    private void getPicFromCapture() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 文件夹是否存在或新建
            AlbumConfig.PHOTO_DIR.mkdir();
            File mCurrentPhotoFile = new File(AlbumConfig.PHOTO_DIR,
                    getPhotoFileName());
            path = mCurrentPhotoFile.getPath();
            final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Uri.fromFile(mCurrentPhotoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mCurrentPhotoFile));
            getActivity().startActivityForResult(intent, 0);
        } else {
            Toast.makeText(getActivity(), "没有sd卡", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored, and no rebuild happens.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 1:  //相片
                    // The album result replaces the whole local selection, so piclocalpath is
                    // rebuilt from scratch out of the shared crop paths (which setPicture set to
                    // this page's pictures before the album opened).
                    piclocalpath.clear();
                    if (loaded < picNum) {
                        for (int i = 0; i < AlbumConfig.selectedCropPaths.size(); i++) {
                            PictureData picdata = new PictureData();
                            picdata.setLocalpath(AlbumConfig.selectedCropPaths.get(i));
                            piclocalpath.add(picdata);
                        }
                    }
                    break;
                case 0:  // 相机
                    piclocalpath.clear();
                    // The captured photo is cropped, saved, and appended to every shared
                    // AlbumConfig list. piclocalpath is then rebuilt from all shared crop paths,
                    // which setPicture set to this page's files plus the new one. The bitmap is
                    // recycled once saved and cached.
                    if (loaded < picNum) {
                        try {
                            Bitmap bitmap = AlbumConfig.cropBitmap(path);
                            String filecrop = FileUtils.saveBitmap(bitmap);
                            AlbumConfig.selectedBitmaps.add(bitmap);
                            AlbumConfig.selectedCropPaths.add(filecrop);
                            AlbumConfig.selectedPaths.add(path);
                            AlbumConfig.selectedUriPaths.add(path);
                            for (int i = 0; i < AlbumConfig.selectedCropPaths.size(); i++) {
                                PictureData picdata = new PictureData();
                                picdata.setLocalpath(AlbumConfig.selectedCropPaths.get(i));
                                piclocalpath.add(picdata);
                            }
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), "最多选择五张图片", Toast.LENGTH_SHORT).show();
                    }

                    break;
                // Result code 7 carries a bundle "imgData" with a count and the surviving paths;
                // the local items are then filtered against those paths.
                case 7:
                    Bundle bundle = data.getBundleExtra("imgData");
                    if (bundle != null) {
                        loaded = bundle.getInt("loaded", 0);
                        List<String> paths = bundle.getStringArrayList("paths");
                        pathList.clear();
                        pathList.addAll(paths);
                        settingPicturePath();
                    }
                    break;
            }
            // Every accepted result ends by rebuilding picdatas and loaded from picurlpath and
            // piclocalpath.
            showSelectPictureData();
        }


    }


    //按返回的路径列表同步本地图片
    private void settingPicturePath() {

        // Joins pathList with trailing commas and keeps items whose local path appears as a
        // substring of that string. Items with no local path, including URL pictures and the
        // placeholder, are removed, and an empty pathList clears picdatas.
        StringBuilder sbuilder = new StringBuilder();
        if (pathList != null && pathList.size() > 0) {
            for (int i = 0; i < pathList.size(); i++) {
                sbuilder.append(pathList.get(i));
                sbuilder.append(",");
            }
            String paths = sbuilder.toString();
            for (int i = 0; i < picdatas.size(); i++) {
                PictureData pictureData = picdatas.get(i);
                String path = pictureData.getLocalpath();
                if (Tools.isEmpty(path) || !paths.contains(path)) {
                    picdatas.remove(i);
                }
            }
        } else {
            picdatas.clear();
        }
    }

    /**
     * 获取照片名称
     */
    private String getPhotoFileName() {
        // The name is "IMG_" followed by the date and time to the second, plus ".jpg", so two
        // captures within the same second produce the same file name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }


    /**
     * Runs on a background thread. Each local-only picture is cropped, saved, and its local path
     * replaced with the saved file's path. Every item is counted in loaded, and message 1 is
     * posted at the end so that the grid refresh runs on the handler's thread.
     */
    private void loading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    bitmapList.clear();
                    loaded = 0;
                    for (int i = 0; i < picdatas.size(); i++) {
                        PictureData data = picdatas.get(i);

                        if (Tools.isEmpty(data.getPathurl()) && !Tools.isEmpty(data.getLocalpath())) {
                            String path = data.getLocalpath();
                            Bitmap bitmap = AlbumConfig.cropBitmap(path);
                            String newFilePath = FileUtils.saveBitmapWithPath(bitmap, path);
                            bitmap.recycle();
                            data.setLocalpath(newFilePath);
                        }
                        loaded++;
                    }
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    /**
     * Bound to the looper of the thread that constructs the fragment. Message 1 rebuilds the grid
     * and message 2 starts the upload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    showSelectPictureData();
                }
                break;
                case 2: {
                    // 上传图片
                    doUploadFilesWithManager();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Uploads every file in selectedCropedPaths in one request, sending the stored access token
     * and a fixed server folder. The listener leaves the result unused.
     */
    private void doUploadFilesWithManager() {

        // 1、建立上传完成返回数据。
        final LoadingCompleteListener completeListener = new LoadingCompleteListener() {
            @Override
            public void result(boolean isSuccess, String response, String path, String error) {
            }
        };

        // 2、获取要上传的列表文件
        ArrayList<File> file = new ArrayList<File>();
        for (int i = 0; i < selectedCropedPaths.size(); i++) {
            file.add(new File(selectedCropedPaths.get(i)));
        }

        // 3、定义上传参数
        final String sessionId = ConfigUtils.getString(getActivity().getApplicationContext(), "access_token");
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", sessionId);
        map.put("path", "rrt/notice");

        // 4、建立上传管理器
        UploadImageManager manager = new UploadImageManager(getActivity());

        // 5、执行上传
        manager.upload(file, NewNetConfig.NewApiUrl.UPLOAD_SINGLE, map, completeListener);

    }

    /**
     * 清除缓存
     */
    public void clearOld() {
        // Also clears the shared AlbumConfig.mDataList. picAdapter must already exist, meaning
        // onViewCreated has run, or the last line throws NullPointerException.
        pathList.clear();
        AlbumConfig.mDataList.clear();
        bitmapList.clear();
        picdatas.clear();
        loaded = 0;
        picAdapter.replaceAll(picdatas);
    }

    @Override
    public void onClick(View v) {
        // Both buttons cast the host to HomeWorkArrangementActivity, so this page works only
        // inside that activity.
        switch (v.getId()) {
            case R.id.view_delete:  //清除所选作业选项（布置作业）
                etContent.setText("");
                // Local state is reset before the activity removes this page.
                pathList.clear();
                loaded = 0;
                bitmapList.clear();
                ((HomeWorkArrangementActivity) getActivity()).deleteFragment();
                break;
            case R.id.btn_add_view:
                ((HomeWorkArrangementActivity) getActivity()).addView();
                // The add button is hidden once pressed, so each page can add only one page.
                btnAddView.setVisibility(View.GONE);

                break;
            default:
                break;
        }

    }

    //获取content内容
    /**
     * 修改作业时这一页对应的题目 id；新加的页为空
     */
    private String questionId = "";

    /**
     * Empty for pages that were added new and not loaded for editing.
     */
    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getHomeworkContent() {
        // Trimmed text; needs the view to exist, because etContent is set only in initview.
        return etContent.getText().toString().trim();
    }

    public ArrayList<PictureData> getPicdatas() {
        // Strips the trailing placeholder from the live list itself and returns that same list;
        // the next showSelectPictureData puts the placeholder back.
        if (picdatas != null && picdatas.size() > 0 && picdatas.get(picdatas.size() - 1).getResourceId() == R.mipmap.icon_addpic_focused) {
            picdatas.remove(picdatas.size() - 1);
        }
        return picdatas;
    }

    public void setPicdatas(ArrayList<PictureData> picdatas) {
        // Only the reference is replaced; the next showSelectPictureData clears this same list and
        // refills it from picurlpath and piclocalpath.
        this.picdatas = picdatas;
    }

    //获取以逗号分隔的图片路径
    public String getHomeworkPicture() {
        // Joins pathList with commas and removes the final one, so [a, b] gives "a,b". An empty
        // list gives "".
        if (pathList != null && pathList.size() > 0) {
            StringBuilder pathBuilder = new StringBuilder();
            for (int i = 0; i < pathList.size(); i++) {
                pathBuilder.append(pathList.get(i));
                pathBuilder.append(",");
            }
            if (pathBuilder.length() > 0) {
                pathBuilder.deleteCharAt(pathBuilder.length() - 1);
                return pathBuilder.toString();
            }
        }
        return "";
    }

    public List<String> getPathList() {
        return pathList;
    }

    public boolean checkHomeworkData() {
        // The add placeholder is not a picture; an earlier send (getPicdatas) may already have
        // dropped it, so the pictures are counted rather than the list's size.
        int pictures = 0;
        for (PictureData data : picdatas) {
            if (data.getResourceId() != R.mipmap.icon_addpic_focused) {
                pictures++;
            }
        }
        // The page counts as filled when its trimmed text is non-empty or it holds at least one
        // picture.
        return !TextUtils.isEmpty(getHomeworkContent()) || pictures > 0;
    }


    /**
     * Binds a click to one picture. A tap on the image (the placeholder) opens the chooser, and a
     * tap on the delete button asks for confirmation for this item.
     */
    private class ButtonOnClicker implements View.OnClickListener {

        private PictureData data;

        ButtonOnClicker(PictureData data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_grid_image:
                    inputMethodManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                    setPicture();
                    break;
                case R.id.btn_delete:
                    showDeleteHint(data);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * BaseAdapter over a given list that binds cells the same way picAdapter's convert does, but
     * loads images through ImageCacheManager directly.
     */
    class ImageBaseAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<PictureData> lists;
        private int number;

        public ImageBaseAdapter(ArrayList<PictureData> lists, Context context) {
            this.lists = lists;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list shows as an empty grid instead of throwing.
            return lists != null ? lists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are inflated once per recycled cell, and their children are cached in a
            // ViewHolder stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.image_delete, null);
                holder.btnView = (ImageView) convertView
                        .findViewById(R.id.btn_delete);
                holder.ratioview = (RatioImageView) convertView
                        .findViewById(R.id.item_grid_image);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PictureData data = lists.get(position);
            if (data.getResourceId() == R.mipmap.icon_addpic_focused) {
                holder.btnView.setVisibility(View.GONE);
            } else {
                holder.btnView.setVisibility(View.VISIBLE);
            }
            if (data.getResourceId() == R.mipmap.icon_addpic_focused) {
                holder.ratioview.setImageResource(data.getResourceId());
            } else {
                if (!Tools.isEmpty(data.getLocalpath())) {
                    LogUtils.getInstance().logI("ArrangementPageViewFragment", "ArrangementPageViewFragment     " + position + "numbers");

                    ImageCacheManager.getInstance().displayLocalImageView(holder.ratioview, null, data.getLocalpath());
                } else if (!Tools.isEmpty(data.getPathurl())) {
                    ImageCacheManager.getInstance().getRatioTagImage(holder.ratioview, data.getPathurl(), R.mipmap.gray, null);
                }
            }
            holder.btnView.setOnClickListener(new ButtonOnClicker(data));
            if (data.getResourceId() == R.mipmap.icon_addpic_focused) {
                holder.ratioview.setOnClickListener(new ButtonOnClicker(data));
            } else {
                // The viewer list is built from the fragment's picdatas, not from this adapter's
                // list, and the adapter position is used as the viewer's start index.
                ArrayList<String> liststr = new ArrayList<String>();
                //给该View绑定点击缩放事件
                for (int i = 0; i < picdatas.size(); i++) {
                    PictureData datas = picdatas.get(i);
                    if (!Tools.isEmpty(datas.getPathurl()) && Tools.isEmpty(datas.getLocalpath())) {
                        liststr.add(datas.getPathurl());
                    }
                    if (Tools.isEmpty(datas.getPathurl()) && !Tools.isEmpty(datas.getLocalpath())) {
                        liststr.add(datas.getLocalpath());
                    }
                }
                holder.ratioview.setOnClickListener(new SmoothImageViewClickListener((BaseActivity) getActivity(), liststr, position));
            }
            return convertView;
        }

        public void replaceAll(ArrayList<PictureData> listnum) {
            // null is treated as an empty list; the adapter's own list is cleared and refilled,
            // then the grid is notified.
            if (listnum == null) {
                listnum = new ArrayList<PictureData>();
            }
            lists.clear();
            lists.addAll(listnum);
            this.notifyDataSetChanged();
        }

        class ViewHolder {
            private ImageView btnView;
            private RatioImageView ratioview;
        }
    }
}
