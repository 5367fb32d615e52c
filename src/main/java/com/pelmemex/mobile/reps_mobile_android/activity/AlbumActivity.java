/*
 * Shows the device's image albums (buckets) in a grid, each cell with a cover, a name and a count.
 * Tapping a bucket opens AlbumSingleBucketActivity with that bucket's images. When that screen
 * returns, this one reports RESULT_OK to its caller and closes. AlbumHelper must be initialised
 * with the application context before the bucket list is read.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumHelper;
import com.pelmemex.mobile.reps_mobile_android.album.ImageBucket;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumActivity extends BaseActivity {
    private GridView mGridView;

    private AlbumHelper mHelper;
    private QuickAdapter<ImageBucket> mAdapter;

    private ArrayList<ImageBucket> mList;

    private Map<String, String> mSelectMap = new HashMap<String, String>();
    private int mSelectTotal = 0;
    private final static String TAG = AlbumActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.album_bucket);
        mHelper = AlbumHelper.getHelper();
        mHelper.init(getApplicationContext());
        // Loaded once here. The adapter and the click handler both index into this list by
        // position.
        mList = mHelper.getImagesBucketList(false);

        initView();
    }

    private void initView() {
        mGridView = (GridView) this.findViewById(R.id.gridview);
        mAdapter = new QuickAdapter<ImageBucket>(getInstance(), R.layout.album_bucket_item, mList) {
            @Override
            public void convert(BaseAdapterHelper helper, ImageBucket imageBucket) {
                // The cover is the bucket's first image, and its path is stored as the view tag.
                // An empty or null image list clears the image and logs the bucket name.
                if (imageBucket.imageList != null && imageBucket.imageList.size() > 0) {
                    String sSource = imageBucket.imageList.get(0).getImagePath();
                    helper.setTag(R.id.image, sSource).setLocalImage(R.id.image, imageBucket.imageList.get(0));
                } else {
                    helper.setImageBitmap(R.id.image, null);
                    Log.e(TAG, "no images in bucket " + imageBucket.bucketName);
                }
                helper.setText(R.id.name, imageBucket.bucketName).setText(R.id.count, "" + imageBucket.count);
            }
        };
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getInstance(), AlbumSingleBucketActivity.class);
                // The bucket's image list travels as a Serializable extra. Request code 116 is the
                // one onActivityResult acts on.
                intent.putExtra("imagelist", (Serializable) mList.get(position).imageList);
                startActivityForResult(intent, 116);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 116:
                //设置结果
                setResult(Activity.RESULT_OK);
                this.finish();
                break;
        }

    }

    @Override
    public void buttonClick(View view) {
        // Both title bar buttons only go back; super.buttonClick is not called here.
        switch (view.getId()) {
            case R.id.titlebar_right:
            case R.id.titlebar_left:
                goBack();
                break;
        }
    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands this activity to AppManager.finishActivity after the normal destroy.
        AppManager.finishActivity(this);

    }
}
