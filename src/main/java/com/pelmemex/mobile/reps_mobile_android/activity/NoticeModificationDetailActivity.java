/*
 * Lets the user edit an existing notice's title, body and up to three pictures, then saves the
 * changes to the server. The notice arrives as the "obj" intent extra, and its comma-separated
 * picture field becomes the remote list. Camera and album picks become the local list, backed by
 * the static AlbumConfig lists. showSelectPictureData merges both lists, plus an add tile, into
 * the grid and rebuilds the preview paths. On submit, any local crops are uploaded first, and the
 * edit request is sent only after the upload reports success. On success the activity returns
 * title, content and picture URLs with RESULT_OK.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.FileUtils;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbum;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbumHelper;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.NoticeBaseData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.PictureData;
import com.pelmemex.mobile.reps_mobile_android.common.callback.SmoothImageViewClickListener;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.LoadingCompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.newupload.UploadImageManager;
import com.pelmemex.mobile.reps_mobile_android.widget.CustomAvatorPopupWindow;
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
 * 消息修改
 */
public class NoticeModificationDetailActivity extends BaseActivity implements
        View.OnClickListener,TextWatcher{

    /**
     * Points at this activity; used as the Context for the adapter, dialogs, popup, toasts and
     * preview listener.
     */
    private NoticeModificationDetailActivity instance;
    // 发送
    private TextView modification;
    // 标题
    private EmojiEditText title;
    // 内容
    private EmojiEditText content;
    // 字数
    private TextView wordsNum;

    private InputMethodManager inputMethodManager;
    private GridView mGridView;
    private Bitmap addBitmap;
    private ArrayList<Bitmap> bitmaps;
    private StringBuilder picbuilder;

    //图片的最大张数
    private int picNum = 3;

    /**
     * Backing list owned by the adapter; replaceAll empties it and copies picdatas in, so it is a
     * separate list from picdatas.
     */
    private List<PictureData> pictureNums=new ArrayList<>();

    /**
     * Grid contents in display order: remote pictures, then local crops, then the add tile when
     * there is room.
     */
    private List<PictureData> picdatas = new ArrayList<>();

    private NoticeAdapter noticeAdapter;

    private int urlPictureNumber = 0;

    /**
     * Preview paths in the same order as picdatas, minus the add tile, so a grid position is also
     * an index into this list.
     */
    ArrayList<String> liststr = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initview must run first because initData writes into the views, and initImageData needs
        // the notice that initData reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_modification);
        // Album picks are capped at picNum (3) until the album button recomputes the cap from what
        // is already shown.
        AlbumConfig.MAX = picNum;
        instance= this;
        initview();
        initData();
        initImageData();
    }
    private void initview() {
        modification=(TextView)findViewById(R.id.btn_modification);
        title = (EmojiEditText) findViewById(R.id.notice_title_modification);
        content = (EmojiEditText) findViewById(R.id.notice_content_modification);
        mGridView = (GridView) findViewById(R.id.notice_selected_img);
        wordsNum = (TextView) findViewById(R.id.tv_words_num);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //设置当前不显示键盘
        inputMethodManager.hideSoftInputFromWindow(title.getWindowToken(), 0);
        addBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.icon_addpic_focused);
        // Only the body field is watched, to drive the n/500 counter.
        content.addTextChangedListener(this);
        modification.setOnClickListener(this);
        // The adapter starts empty; initImageData fills it through showSelectPictureData.
        noticeAdapter = new NoticeAdapter(instance,pictureNums);
        mGridView.setAdapter(noticeAdapter);
    }

    /**
     * 初始化图片数据
     */
    private void initImageData() {

        // The server field is comma-separated: "a.jpg,b.jpg" gives two remote items, and a value
        // without a comma gives one.
        if (noticeBaseData != null && !Tools.isEmpty(noticeBaseData.getPicture())) {
            String picturelist = noticeBaseData.getPicture();
            if (picturelist.contains(",")) {
                String[] picturestrs = picturelist.split(",");
                PictureData picdata;
                for (String picture:picturestrs) {
                     picdata = new PictureData(picture);
                    picurldatas.add(picdata);
                    // The loaded count bumped here is overwritten by showSelectPictureData, which
                    // sets it to the real picture count.
                    AlbumConfig.loaded++;
                }
            } else {
                AlbumConfig.loaded++;
                PictureData picdata = new PictureData(picturelist);
                picurldatas.add(picdata);
            }
        }
        showSelectPictureData();
    }

    /**
     * Each item contributes its URL if it has only a URL, or its local path if it has only a local
     * path. The add tile has neither, so it is left out, which keeps preview indices equal to grid
     * positions.
     */
    private void listaddUrl() {
        if (liststr == null) {
            liststr = new ArrayList<>();
        }
        liststr.clear();
        PictureData datas;
        for (int i = 0; i < picdatas.size(); i++) {
            datas = picdatas.get(i);
            if (!Tools.isEmpty(datas.getPathurl()) && Tools.isEmpty(datas.getLocalpath())) {
                liststr.add(datas.getPathurl());
            }
            if (Tools.isEmpty(datas.getPathurl()) && !Tools.isEmpty(datas.getLocalpath())) {
                liststr.add(datas.getLocalpath());
            }
        }
    }

    /**
     * Grid adapter that binds the add tile, local crops and remote images, each with its own click
     * behaviour.
     */
    class NoticeAdapter extends BaseAdapter {

        private Context context;
        private List<PictureData>listdata;

        /**
         * Once row 0 has been bound, that view is returned for position 0 until replaceAll clears
         * it.
         */
        private View mview;

        private DisplayImageOptions options;

        public NoticeAdapter(Context context,List<PictureData>listdata) {
            this.context=context;
            this.listdata=listdata;

            // Shows a gray placeholder while loading, on failure and for empty URIs, and caches
            // images in memory and on disk in RGB_565.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.mipmap.gray)
                    .showImageOnFail(R.mipmap.gray)
                    .showImageOnLoading(R.mipmap.gray)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }

        @Override
        public int getCount() {
            return listdata !=null ? listdata.size():0;
        }

        @Override
        public Object getItem(int i) {
            return listdata.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder=null;
            if(view==null){
                viewHolder=new ViewHolder();
                view= LayoutInflater.from(context).inflate(R.layout.image_delete,null);
                viewHolder.ratioImageView=(RatioImageView) view.findViewById(R.id.item_grid_image);
                viewHolder.imageView=(ImageView)view.findViewById(R.id.btn_delete);
                view.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)view.getTag();
            }
            // Returns the cached row-0 view without rebinding it.
            if(position==0 && mview!=null){
                return mview;
            }
            final PictureData item = listdata.get(position);
            // The add tile has no delete button; every real picture shows one.
            if(item.getResourceId() == R.mipmap.icon_addpic_focused){
                viewHolder.imageView.setVisibility(View.GONE);
            }else {
                viewHolder.imageView.setVisibility(View.VISIBLE);
            }

            if (item.getResourceId() == R.mipmap.icon_addpic_focused){
                viewHolder.ratioImageView.setImageResource(item.getResourceId());
            } else if(!Tools.isEmpty(item.getLocalpath())){
                // selectedBitmaps and selectedCropPaths are parallel lists, so the crop path's
                // index finds its bitmap. If the slot is null, the crop is rebuilt from the file;
                // if that throws, a null bitmap is set.
                Bitmap bitmap = AlbumConfig.selectedBitmaps.get(AlbumConfig.selectedCropPaths.indexOf(item.getLocalpath()));
                    if (bitmap == null) {
                        try {
                            bitmap = AlbumConfig.cropBitmap(item.getLocalpath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    viewHolder.ratioImageView.setImageBitmap(bitmap);
                }else if(!Tools.isEmpty(item.getPathurl())){
                    // Remote pictures load by URL through Universal Image Loader with the options
                    // above.
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                            item.getPathurl(),new ImageViewAware(viewHolder.ratioImageView),options);
                }
                // The add tile opens the camera/album chooser. A real picture opens the preview at
                // its grid position, which matches its index in liststr.
                viewHolder.imageView.setOnClickListener(new ButtonOnClickListener(item));
                if (item.getResourceId() == R.mipmap.icon_addpic_focused){
                    viewHolder.ratioImageView.setOnClickListener(new ButtonOnClickListener(item));
                }else {
                    viewHolder.ratioImageView.setOnClickListener(new SmoothImageViewClickListener(instance,liststr,position));
                }
                if (position == 0) {
                    mview = view;
                }
                return view;
        }

        class ViewHolder{
            private RatioImageView ratioImageView;
            private ImageView imageView;

        }
        /**
         * A null list clears the grid. Clearing mview first forces row 0 to be rebound with the
         * new data.
         */
        public void replaceAll(List<PictureData> elem) {
            mview = null;
            List<PictureData> list;
            if(elem == null){
                list = new ArrayList<PictureData>();
            }else {
                list = elem;
            }
            this.listdata.clear();
            this.listdata.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Handles clicks from a grid cell by view id: the image view opens the picture chooser, and
     * the delete button asks before removing its item.
     */
    private class ButtonOnClickListener implements View.OnClickListener{
        private PictureData item;
        public ButtonOnClickListener(PictureData item){
            this.item = item;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.item_grid_image:
                    inputMethodManager.hideSoftInputFromWindow(title.getWindowToken(), 0);
                    setPicture();
                    break;
                case R.id.btn_delete:
                    showDeleteHint(item);
                    break;
                default:
                    break;
            }
        }
    }

    private CustomAvatorPopupWindow setAvatorWindow;

    /**
     * Handles the chooser's two options after closing it and restoring full window alpha. Camera
     * returns with request code 0, album with code 1.
     */
    private View.OnClickListener itemOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setAvatorWindow.dismiss();
            setAvatorWindow.backgroundAlpha(instance, 1f);
            switch (v.getId()) {
                case R.id.item_popupwindows_camera:
                    getPicFromCapture();
                    break;
                case R.id.item_popupwindows_Photo:
                    // Sets the album cap to free slots plus the crops already chosen, since the
                    // album holds the whole local selection. Example: 1 remote and 1 local picture
                    // gives loaded 2, so MAX = 3 - 2 + 1 = 2.
                    AlbumConfig.MAX = picNum - AlbumConfig.loaded + AlbumConfig.selectedCropPaths.size();
                    Intent intent = new Intent(instance,
                            LocalAlbum.class);
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 选择图片
     */
    private void setPicture() {
        // The popup is created on first use and reused afterwards.
        if (setAvatorWindow == null) {
            setAvatorWindow = new CustomAvatorPopupWindow(instance, itemOnclick);
        }
        setAvatorWindow.showdialog(getWindow().getDecorView());
    }

    private Dialog hintDialog;

    /**
     *  删除单张图片对话框
     */
    private void showDeleteHint(final PictureData item){
        DialogEntity entity = new DialogEntity();
        entity.setTitle(getResources().getString(R.string.delete_picture));
        entity.setContent(getResources().getString(R.string.delete_picture_hint));
        // Deletion only happens after the user confirms, and the dialog is closed first.
        entity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintDialog.dismiss();
                deletePicture(item);
            }
        });
        hintDialog = DialogUtils.initConfirmDialog(instance, entity);
        hintDialog.show();
    }
    /**
     * Target file of the current camera capture, read back when the camera returns with request
     * code 0.
     */
    private String path;
    private void getPicFromCapture(){
        // Needs mounted external storage. The camera writes the full-size image to the file given
        // in EXTRA_OUTPUT, not into the result intent.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            AlbumConfig.PHOTO_DIR.mkdir();// 创建照片的存储目录
            File mCurrentPhotoFile = new File(AlbumConfig.PHOTO_DIR, getPhotoFileName());
            path = mCurrentPhotoFile.getPath();
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(mCurrentPhotoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 0);
        } else {
            Toast.makeText(instance, "没有sd卡", Toast.LENGTH_LONG).show();
        }
    }
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, so names follow IMG_yyyyMMdd_HHmmss.jpg, one per second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 删除一张图片的信息
     */
    private void deletePicture(PictureData data){
        //如果是本地图片
        if(Tools.isEmpty(data.getPathurl()) && !Tools.isEmpty(data.getLocalpath())){
            // For a local crop, its entry is dropped from the parallel AlbumConfig lists, and the
            // local list is rebuilt from the remaining crop paths. Otherwise the first remote item
            // with the same URL is removed.
            int index = AlbumConfig.selectedCropPaths.indexOf(data.getLocalpath());
            if (index >= 0) {
                AlbumConfig.removeItem(index);
            }
            piclocaldatas.clear();
            for(int i = 0;i < AlbumConfig.selectedCropPaths.size();i++){
                PictureData picdata = new PictureData();
                picdata.setLocalpath(AlbumConfig.selectedCropPaths.get(i));
                piclocaldatas.add(picdata);
            }
        }else{
            for(PictureData delete:picurldatas){
                if(delete.getPathurl().equals(data.getPathurl())){
                    picurldatas.remove(delete);
                    break;
                }
            }
            AlbumConfig.loaded --;
        }
        showSelectPictureData();
    }
    private List<PictureData> picurldatas = new ArrayList<>();
    private List<PictureData> piclocaldatas = new ArrayList<>();

    private NoticeBaseData noticeBaseData;

    private void initData() {
        // The notice being edited; its id is sent with the save request.
        noticeBaseData = (NoticeBaseData) getIntent().getSerializableExtra("obj");
        if(noticeBaseData!=null){
            title.setText(noticeBaseData.getTitle());
            content.setText(noticeBaseData.getContent());
            // Starts the counter at the existing body length, e.g. a 120-character body shows
            // "120/500".
            wordsNum.setText(noticeBaseData.getContent().length()+"/500");
        }

    }

    /**
     * AlbumConfig and the album check marks are static, so they are cleared on leaving to keep
     * this selection from reaching the next screen.
     */
    @Override
    public void goBack() {
        super.goBack();
        AlbumConfig.removeAll();
        LocalAlbumHelper.getInstance().clearCheckItem();
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_modification:
                String contentstr=content.getText().toString();
                String titleStr=title.getText().toString();
                // Both title and body must be non-empty before anything is uploaded or saved.
                if(!Tools.isEmpty(contentstr)&&!Tools.isEmpty(titleStr)){
                    isUploadPicture();
                }else{
                    showLog(R.string.notice_content);
                }
                break;
        }
    }

    private void isUploadPicture(){
        // Both builders are rebuilt on every submit, so a retry after a failure starts from
        // scratch.
        showCricleProgress();
        picbuilder = new StringBuilder();
        pictureurl  = new StringBuilder();
        if (picurldatas != null && picurldatas.size() > 0) {
            for (PictureData pictureData : picurldatas) {
                // Only remote pictures are listed here. pictureurl gets full URLs for the result,
                // and picbuilder gets the values the server stores, each followed by a comma.
                if(Tools.isEmpty(pictureData.getLocalpath())&&!Tools.isEmpty(pictureData.getPathurl())){
                    pictureurl.append(pictureData.getPathurl()).append(",");
                    if (!Tools.isEmpty(pictureData.getPathupload())) {
                        picbuilder.append(pictureData.getPathupload()).append(",");
                    } else {
                        if (pictureData.getPathurl().contains("http")) {
                            picbuilder.append(pictureData.getPathurl().substring(33)).append(",");
                        }
                    }

                }

            }
        }
        // When there are local crops, the save is sent from the upload completion listener, and
        // only if the upload succeeds. Otherwise it is sent at once with no new picture.
        if (AlbumConfig.selectedCropPaths.size() > 0) {
            doUploadFilesWithManager();
        } else {
            if (pictureurl != null && pictureurl.length() > 0) {
                // Drops the trailing comma, e.g. "u1,u2," becomes "u1,u2".
                urls = pictureurl.substring(0,pictureurl.length() - 1);
            }
            modification("");
        }
    }

    private String urls;

    /**
     * picture is the upload response, or "" when nothing was uploaded. With picbuilder "p1,", a
     * response "p2" gives "p1,p2", and an empty one gives "p1". With no remote pictures, picture
     * is sent unchanged.
     */
    private void modification(String picture){
        String contentstr=content.getText().toString();
        String titleStr=title.getText().toString();
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        HashMap<String, String> map=new HashMap<>();
        map.put("content", contentstr);
        map.put("id", noticeBaseData.getId());
        map.put("access_token", token);
        map.put("title", titleStr);
        if (picbuilder != null && picbuilder.length() > 0) {
            if(!Tools.isEmpty(picture)){
                picture = picbuilder+picture;
            }else {
                picture = picbuilder.substring(0,picbuilder.length()-1);
            }

        }
        map.put("picture", picture);
        String url = NewNetConfig.NewApiUrl.NOTICE_EDIT;
        // Success hides the progress, clears the album state and returns title, content and urls
        // to the caller. Failure only hides the progress, so the user can edit and submit again.
        AsyncClientHelper.getIntance(getApplication()).post(url, map, new AsyNewJsonResponseHandler(this, url, map) {
            @Override
            public void onSuccessReturn(String responsString) {
                displaycricleProgress();
                AlbumConfig.removeAll();
                LocalAlbumHelper.getInstance().clearCheckItem();
                showLog(R.string.notice_modification_success);
                Intent intent=new Intent();
                intent.putExtra("content",contentstr);
                intent.putExtra("title",titleStr);
                intent.putExtra("urls",urls);
                setResult(RESULT_OK, intent);
                finish();

            }

            @Override
            public void onFailure() {
                displaycricleProgress();
            }
        });

    }

    // 获取上传的地址
    private StringBuilder pictureurl;
    /**
     * what 2 shows progress and starts the upload, 1 redraws the grid, and 3 saves without new
     * pictures. Case 3 expects pictureurl to be non-empty and to end with a comma.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 2:
                    showCricleProgress();
                    doUploadFilesWithManager();
                    break;
                case 1:
                    showSelectPictureData();
                    break;
                case 3:
                    showCricleProgress();
                    String s = pictureurl.substring(0,pictureurl.length() - 1);
                    urls = s;
                    modification("");
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks change nothing; every accepted result ends by redrawing the grid.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case 0:
                    if(piclocaldatas != null){
                        // A camera shot is cropped and saved, then appended to all four
                        // AlbumConfig lists so they stay index-aligned. A crop error is only
                        // printed and adds nothing.
                        if (AlbumConfig.loaded < picNum) {
                            try {
                                Bitmap bitmap = AlbumConfig.cropBitmap(path);
                                String filecrop = FileUtils.saveBitmap(bitmap);
                                AlbumConfig.selectedBitmaps.add(bitmap);
                                AlbumConfig.selectedCropPaths.add(filecrop);
                                AlbumConfig.selectedPaths.add(path);
                                AlbumConfig.selectedUriPaths.add(path);
                                // The local list is rebuilt from every crop path, not just the new
                                // one, which is why it is cleared first.
                                piclocaldatas.clear();
                                for(int i = 0;i < AlbumConfig.selectedCropPaths.size();i++){
                                    PictureData picdata = new PictureData();
                                    picdata.setLocalpath(AlbumConfig.selectedCropPaths.get(i));
                                    piclocaldatas.add(picdata);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(instance, "最多选择三张图片",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1:
                    if(piclocaldatas != null){
                        // The album has already written its picks into
                        // AlbumConfig.selectedCropPaths, so the local list is rebuilt from there.
                        if(AlbumConfig.loaded < picNum){
                            piclocaldatas.clear();
                            for(int i = 0;i < AlbumConfig.selectedCropPaths.size();i++){
                                PictureData picdata = new PictureData();
                                picdata.setLocalpath(AlbumConfig.selectedCropPaths.get(i));
                                piclocaldatas.add(picdata);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            showSelectPictureData();
        }
    }

    /**
     * 上传图片
     */
    private void doUploadFilesWithManager() {
        // On failure the error is shown and the notice is not saved. On success the uploaded path
        // is appended to the remote URLs, e.g. "u1," plus "L" gives "u1,L", and the save runs with
        // the response.
        LoadingCompleteListener completeListener = new LoadingCompleteListener() {
            @Override
            public void result(boolean isSuccess, String response, String path,String error) {
                if (!isSuccess) {
                    displaycricleProgress();
                    if (!Tools.isEmpty(error)) {
                        showLog(error);
                    }
                    return;
                }
                pictureurl.append(path);
                urls = pictureurl.toString();
                modification(response);
            }
        };

        // Every current local crop is uploaded, to the "rrt/notice" path with the user's access
        // token.
        ArrayList<File> file = new ArrayList<>();
        for (int i = 0; i < AlbumConfig.selectedCropPaths.size(); i++) {
            file.add(new File(AlbumConfig.selectedCropPaths.get(i)));
        }
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        map.put("path", "rrt/notice");
        UploadImageManager uploadImageManager = new UploadImageManager(instance);
        uploadImageManager.upload(file, NewNetConfig.NewApiUrl.UPLOAD_SINGLE, map, completeListener);
    }
    private void showSelectPictureData(){
        // Example: one remote and one local picture gives loaded 2 and adds the add tile (3
        // cells). Three pictures give loaded 3 and no tile.
        picdatas.clear();
        picdatas.addAll(picurldatas);
        picdatas.addAll(piclocaldatas);
        // loaded counts real pictures only, before the add tile is appended; the album cap and the
        // camera check read it.
        AlbumConfig.loaded = picdatas.size();
        if (AlbumConfig.loaded < picNum) {
            PictureData data = new PictureData();
            data.setResourceId(R.mipmap.icon_addpic_focused);
            picdatas.add(data);
        }
        listaddUrl();
        if(noticeAdapter!=null){
            noticeAdapter.replaceAll(picdatas);
        }
    }

    /**
     * Required by TextWatcher; only afterTextChanged does work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text at or over 500 characters only triggers a warning; it is not cut, and the counter
        // can read above 500.
        if(s.toString().length()>=500){
            showLog("字数不能超过500字");
        }
        wordsNum.setText(s.toString().length()+"/500");
    }
    @Override
    protected void onDestroy() {
        // Also runs after a successful save, since finish() ends here; FileUtils.deleteDir is
        // called on every destroy.
        super.onDestroy();
        System.gc();
        FileUtils.deleteDir();
    }
}
