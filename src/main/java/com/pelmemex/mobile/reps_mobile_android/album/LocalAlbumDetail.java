/*
 * Shows the images of one local album folder in a grid and lets the user tick images up to a
 * shared limit, then turns the ticks into cropped bitmaps for the calling screen. onCreate reads
 * the folder name from the intent and binds the finish button. It then scans images on a
 * background thread and builds the adapter back on the UI thread. The ticks live in the list owned
 * by LocalAlbumHelper, so the adapter's checkbox state, the counter text and the finish step all
 * read and change that one list. Pressing finish copies each ticked file into the static lists of
 * AlbumConfig, sets RESULT_OK and closes the screen.
 */
package com.pelmemex.mobile.reps_mobile_android.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalAlbumDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity so the anonymous runnables and the adapter can pass it as context and as
     * click listener; it is set first in onCreate.
     */
    private LocalAlbumDetail instance;
    private String folderName;
    private List<LocalAlbumHelper.LocalFile> checkItems;
    private GridView gridview;
    private TextView btnFinish;
    private AlbumAdapter albumAdapter;
    /**
     * Shared by every grid cell: after a thumbnail loads, its drawable is multiplied by a light
     * gray so the image is slightly dimmed; a failing cast or a null drawable only prints the
     * stack trace.
     */
    SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bm) {
            if (!TextUtils.isEmpty(imageUri)) {
                try {
                    ((ImageView) view).getDrawable().setColorFilter(Color.argb(255, 238, 238, 238), PorterDuff.Mode.MULTIPLY);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initview, which passes it as the finish button's listener and later
        // to the adapter.
        instance = this;
        setContentView(R.layout.album_detail_list);
        intentData();
        initview();
    }

    private void intentData() {
        // A missing or empty extra falls back to a fixed default folder name, which initAdapter
        // then uses as the key for getFoldersFile.
        folderName = getIntent().getStringExtra("folderName");
        if (Tools.isEmpty(folderName)) {
            folderName = "所有图片";
        }
    }

    private void initview() {
        gridview = (GridView) findViewById(R.id.gridview);
        btnFinish = (TextView) findViewById(R.id.btn_finish);
        checkItems = LocalAlbumHelper.getInstance().getCheckItems();
        // The counter adds ticks here to bitmaps already held in AlbumConfig; for example, 2
        // ticked and 3 held with MAX at 9 reads 5/9.
        btnFinish.setText("完成(" + (checkItems.size() + AlbumConfig.bitmapSize()) + "/" + AlbumConfig.MAX + ")");
        btnFinish.setOnClickListener(instance);
        // initImage runs off the UI thread, and the adapter is built through runOnUiThread only
        // after it returns, so the folder list is read after the scan and views are touched only
        // on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalAlbumHelper.getInstance().initImage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initAdapter();
                    }
                });
            }
        }).start();
    }

    private void initAdapter() {
        // The cast requires getFoldersFile to return an ArrayList; the adapter keeps this exact
        // list reference.
        albumAdapter = new AlbumAdapter(instance, (ArrayList<LocalAlbumHelper.LocalFile>) LocalAlbumHelper.getInstance()
                .getFoldersFile(folderName));
        gridview.setAdapter(albumAdapter);
    }

    @Override
    public void onClick(View v) {
        // Serves both the finish button and every grid cell, because getView registers this
        // activity as the listener of each cell's item_layout.
        switch (v.getId()) {
            case R.id.btn_finish:
                // Finishing with nothing ticked only shows a message and keeps the screen open.
                if (checkItems.size() == 0) {
                    showLog("请先选择图片");
                    return;
                }
                showBitmapPicture();
                setResult(RESULT_OK);
                goBack();
                break;
            case R.id.item_layout:
                checkItem(v);
                break;
            default:
                break;
        }
    }

    /**
     * Appends and never replaces: each ticked file adds one entry to each of four AlbumConfig
     * lists, so the lists grow together. If cropBitmap or saveBitmap throws IOException, that file
     * is skipped in all four lists.
     */
    private void showBitmapPicture() {
        if (checkItems != null && checkItems.size() > 0) {
            for (int i = 0; i < checkItems.size(); i++) {
                LocalAlbumHelper.LocalFile localFile = checkItems.get(i);
                try {
                    Bitmap bitmap = AlbumConfig.cropBitmap(localFile.getOriginalpath());
                    String cropfilestr = FileUtils.saveBitmap(bitmap);
                    AlbumConfig.selectedPaths.add(localFile.getOriginalpath());
                    AlbumConfig.selectedBitmaps.add(bitmap);
                    AlbumConfig.selectedCropPaths.add(cropfilestr);
                    AlbumConfig.selectedUriPaths.add(localFile.getOriginalUri());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * v is the tapped item_layout. Its checkbox carries the LocalFile set in getView, and whether
     * that file is already in checkItems decides whether the tap removes it or adds it. Taps on a
     * view with no tag are ignored.
     */
    private void checkItem(View v) {
        if (v.getTag() != null) {
            CompoundButton checkBox = (CompoundButton) v.findViewById(R.id.checkbox);
            if (checkItems.contains(checkBox.getTag())) {
                checkItems.remove(checkBox.getTag());
                checkBox.setChecked(false);
            } else {
                // The limit counts ticks plus already-held bitmaps; for example, with MAX at 9 and
                // 4 held, a sixth tick is refused (5 + 4 >= 9) and the box is reset to unchecked.
                if ((checkItems.size() + AlbumConfig.bitmapSize()) >= AlbumConfig.MAX) {
                    showLog("最多可选择" + AlbumConfig.MAX + "张");
                    checkBox.setChecked(false);
                    return;
                }
                checkItems.add((LocalAlbumHelper.LocalFile) checkBox.getTag());
                checkBox.setChecked(true);
            }
            if ((checkItems.size() + AlbumConfig.bitmapSize()) >= 0) {
                // Refreshes the counter after either a removal or an addition.
                btnFinish.setText("完成(" + (checkItems.size() + AlbumConfig.bitmapSize()) + "/" + AlbumConfig.MAX + ")");
                btnFinish.setEnabled(true);
            }
        }
    }

    @Override
    public void goBack() {
        finish();
        super.goBack();
    }


    /**
     * Binds each LocalFile of the folder to a recycled grid cell that shows its thumbnail and its
     * tick state from checkItems.
     */
    class AlbumAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<LocalAlbumHelper.LocalFile> localFiles;
        private DisplayImageOptions options;

        public AlbumAdapter(Context context, ArrayList<LocalAlbumHelper.LocalFile> localFiles) {
            this.context = context;
            this.localFiles = localFiles;
            // Thumbnails are cached in memory only and decoded as RGB_565, which uses 2 bytes per
            // pixel instead of 4; the gray image shows while loading, on failure and for an empty
            // URI.
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
                    .showImageForEmptyUri(R.mipmap.gray).showImageOnFail(R.mipmap.gray)
                    .showImageOnLoading(R.mipmap.gray).bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new SimpleBitmapDisplayer()).build();
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid instead of an exception.
            return localFiles != null?localFiles.size():0;
        }

        @Override
        public Object getItem(int position) {
            return localFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler h;
            // A cell is inflated and wired only when there is no view to reuse; a recycled cell
            // keeps its holder in the tag and its click listener.
            if (convertView == null) {
                h = new ViewHodler();
                convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item, null);
                h.itemLayout = (FrameLayout) convertView.findViewById(R.id.item_layout);
                h.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                h.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                h.itemLayout.setOnClickListener(instance);
                convertView.setTag(h);
            } else {
                h = (ViewHodler) convertView.getTag();
            }
            LocalAlbumHelper.LocalFile localFile = localFiles.get(position);
            ImageLoader.getInstance().displayImage(localFile.getThumbnailUri(), new ImageViewAware(h.imageView),
                    options, loadingListener);
            // The tag and the checked state are set on every bind because a recycled cell may now
            // show a different file; checkItem later reads this tag to find the file.
            h.checkBox.setTag(localFile);
            h.checkBox.setChecked(checkItems.contains(localFile));
            return convertView;
        }

        class ViewHodler {
            private FrameLayout itemLayout;
            private ImageView imageView;
            private CheckBox checkBox;
        }
    }
}
