/*
 * Shows the device's image folders in a grid and opens a folder's detail screen when one is
 * tapped. On create it calls clearCheckItem on LocalAlbumHelper, hides the grid behind a progress
 * bar, and scans images on a background thread. When the scan ends, it builds the adapter on the
 * UI thread. The adapter fills the activity's folderNames list, sorted by image count, and that
 * list maps grid positions to folders for both the rows and the click handler. A RESULT_OK from
 * the detail screen finishes this screen with RESULT_OK too, passing the result up.
 */
package com.pelmemex.mobile.reps_mobile_android.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalAlbum extends BaseActivity {
    private GridView albumGridview;
    /**
     * A reference to this activity, used where an anonymous or inner class needs it as the
     * Context.
     */
    private LocalAlbum instance;
    private AlbumAdapter albumAdapter;
    private LocalAlbumHelper albumHelper;
    private ProgressBar albumProgressbar;
    private ArrayList<String> folderNames;
    private Map<String, List<LocalAlbumHelper.LocalFile>> folderfilelist = new HashMap<String, List<LocalAlbumHelper.LocalFile>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.loacl_album);
        initview();
    }

    private void initview() {

        // clearCheckItem is called on entry, on back and after a completed pick, bracketing each
        // visit to this screen.
        LocalAlbumHelper.getInstance().clearCheckItem();

        albumGridview = (GridView) findViewById(R.id.album_gridview);
        albumProgressbar = (ProgressBar) findViewById(R.id.album_progressbar);
        albumHelper = LocalAlbumHelper.getInstance();

        albumGridview.setVisibility(View.GONE);
        albumProgressbar.setVisibility(View.VISIBLE);
        // 在后台线程扫描图片，完成后回到主线程绑定适配器
        new Thread(new Runnable() {

            @Override
            public void run() {
                // initAdapter reads getFolders, so it is posted only after initImage returns. Its
                // view changes go through runOnUiThread because this runs on a worker thread.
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
        // The adapter's constructor fills folderNames, so that list exists before any grid click
        // can arrive.
        albumAdapter = new AlbumAdapter(instance, albumHelper.getFolders());
        albumGridview.setAdapter(albumAdapter);
        albumGridview.setVisibility(View.VISIBLE);
        albumProgressbar.setVisibility(View.GONE);
        albumGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(instance, LocalAlbumDetail.class);
                // The grid position indexes the sorted folderNames in the same order getView uses,
                // so the tapped cell and the opened folder match.
                it.putExtra("folderName", folderNames.get(position));
                // Request code 11 is the one matched in onActivityResult.
                startActivityForResult(it, 11);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this screen open, so another folder can be chosen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    LocalAlbumHelper.getInstance().clearCheckItem();
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void goBack() {
        LocalAlbumHelper.getInstance().clearCheckItem();
        super.goBack();
        finish();
    }

    private class AlbumAdapter extends BaseAdapter {
        private Context context;
        private Map<String, List<LocalAlbumHelper.LocalFile>> localfiles;
        private DisplayImageOptions options;

        class ViewHolder {
            private ImageView image;
            private TextView name;
            private TextView count;
        }

        /**
         * Builds a fresh folderNames from the map's keys, replacing any earlier list held by the
         * activity.
         */
        AlbumAdapter(Context context, Map<String, List<LocalAlbumHelper.LocalFile>> localfiles) {
            this.context = context;
            this.localfiles = localfiles;
            folderNames = new ArrayList<String>();
            Set<Map.Entry<String, List<LocalAlbumHelper.LocalFile>>> albums = localfiles.entrySet();
            Iterator iterator = albums.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                folderNames.add(key);
            }
            // 按文件夹内图片数量降序排列
            Collections.sort(folderNames, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    // Counts come from albumHelper.getFoldersFile, not from the map passed in.
                    // Folders with equal counts keep their key order, because Collections.sort is
                    // stable.
                    Integer i1 = albumHelper.getFoldersFile(o1).size();
                    Integer i2 = albumHelper.getFoldersFile(o2).size();
                    return i2.compareTo(i1);
                }
            });

            // Thumbnails are cached in memory only and decoded as RGB_565, at two bytes per pixel.
            // The gray image stands in while loading, on failure and for an empty URI.
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(false).showImageForEmptyUri(R.mipmap.gray)
                    .showImageOnFail(R.mipmap.gray).showImageOnLoading(R.mipmap.gray)
                    .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
        }

        @Override
        public int getCount() {
            // The count follows the map size, which equals the length of folderNames because the
            // names are the map's keys.
            return localfiles != null ? localfiles.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return folderNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; otherwise the holder stored
            // in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.album_bucket_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String name = folderNames.get(position);
            holder.name.setText(name);
            List<LocalAlbumHelper.LocalFile> listfiles = albumHelper.getFoldersFile(name);
            holder.count.setText("" + listfiles.size());
            // The folder's first file supplies the thumbnail, and an empty folder starts no image
            // load.
            if (listfiles.size() > 0)
                ImageLoader.getInstance().displayImage(listfiles.get(0).getThumbnailUri(), new ImageViewAware(holder.image), options);
            return convertView;
        }
    }
}
