/*
 * Shows the images of one album bucket, passed in through the intent, in a grid and lets the user
 * pick from them in one of two modes read from SystemApplication's ALBUM_TYPE. In mode 1 a click
 * keeps at most one picked cell after switching cells, and a crop action sends that picture to the
 * system crop screen. In mode 2 a click toggles several cells, capped so that the shared
 * AlbumConfig.selectedPaths plus this screen's picks stay under AlbumConfig.MAX. Picks collect in
 * mSelectMap, and doFinish copies them into the static AlbumConfig lists before the activity
 * closes.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumHelper;
import com.pelmemex.mobile.reps_mobile_android.album.FileUtils;
import com.pelmemex.mobile.reps_mobile_android.album.ImageItem;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AlbumSingleBucketActivity extends BaseActivity {
    /**
     * Keyed and valued by image path, so picking the same path twice keeps one entry; its values
     * are what doSelect and doCrop hand on.
     */
    private Map<String, String> mSelectMap = new HashMap<>();
    private GridView mGridView;
    private ArrayList<ImageItem> mDataList;
    private QuickAdapter<ImageItem> mAdapter;
    /**
     * Number of cells picked on this screen, counted only in mode 2; it feeds the cap check and
     * the button label.
     */
    private int selectTotal = 0;
    private Button selectBtn;
    private String selectBtnText;
    private int imagePosition;
    private AlbumHelper mHelper;
    /**
     * Last clicked grid position in mode 1, used to tell a click on a new cell from a repeat click
     * on the same one.
     */
    private int positionnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.album_grid);
        selectBtnText = getResources().getString(R.string.album_select);
        mHelper = AlbumHelper.getHelper();
        mHelper.init(getApplicationContext());
        // The image list is read from the serialized extra and fed straight to the adapter, so the
        // grid and the click handler index the same list.
        imagePosition = getIntent().getIntExtra("position", 0);
        mDataList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("imagelist");
        selectBtn = (Button) this.findViewById(R.id.album_select_btn);
        // The select button is hidden for mode 1, so that mode finishes through the crop path; any
        // other mode value leaves the layout's default.
        if (SystemApplication.getInstance().ALBUM_TYPE == 1) {
            selectBtn.setVisibility(View.GONE);
        } else if (SystemApplication.getInstance().ALBUM_TYPE == 2) {
            selectBtn.setVisibility(View.VISIBLE);
        }
        initView();
    }

    private void initView() {
        mGridView = (GridView) this.findViewById(R.id.gridview);
        mGridView.setSelector(new ColorDrawable(Color.WHITE));
        // Each cell reflects its item's selected flag: a picked cell shows the check icon and a
        // framed name background, otherwise the icon is hidden and the background made fully
        // transparent.
        mAdapter = new QuickAdapter<ImageItem>(this.getInstance(), R.layout.album_grid_item, mDataList) {
            @Override
            public void convert(BaseAdapterHelper helper, ImageItem imageItem) {
                if (imageItem.isSelected()) {
                    helper.setVisible(R.id.album_image_isselected, true);
                    helper.setImageResource(R.id.album_image_isselected, R.mipmap.icon_data_select);
                    helper.setBackgroundRes(R.id.album_image_name, R.drawable.background_relatly_line);
                } else {
                    helper.setVisible(R.id.album_image_isselected, false);
                    helper.setBackgroundColor(R.id.album_image_name, 0x00000000);
                }
                // The name text is always cleared, so only the thumbnail and the check mark are
                // visible.
                helper.setText(R.id.album_image_name, null)
                        .setLocalImage(R.id.album_image_image, imageItem);
            }
        };
        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ImageItem cImageItem = mDataList.get(position);
                final String path = cImageItem.getImagePath();
                if (SystemApplication.getInstance().ALBUM_TYPE == 1) {
                    // A click on a different cell clears every selected flag and the map before
                    // toggling, so after the toggle at most that one cell is picked; a repeat
                    // click on the same cell just toggles it off or on.
                    if (positionnum != position) {
                        positionnum = position;
                        mSelectMap.clear();
                        for (int i = 0; i < mDataList.size(); i++) {
                            ImageItem imageItem = mDataList.get(i);
                            if(imageItem.isSelected()) {
                                imageItem.setIsSelected(false);
                            }
                        }
                    }
                    cImageItem.convertIsSelected();
                    if (cImageItem.isSelected()) {
                        mSelectMap.put(path, path);
                    } else if (!cImageItem.isSelected()) {
                        mSelectMap.remove(path);
                    }
                    // The whole list is handed back to the adapter so cells whose flags were
                    // cleared above are redrawn too.
                    mAdapter.replaceAll(mDataList);
                    mAdapter.notifyDataSetChanged();

                } else if (SystemApplication.getInstance().ALBUM_TYPE == 2) {
                    // Example: with MAX 9 and 7 paths already chosen elsewhere, a toggle is
                    // allowed while selectTotal is 0 or 1; at selectTotal 2 the sum reaches 9 and
                    // only unpicking works.
                    if (AlbumConfig.selectedPaths.size() + selectTotal < AlbumConfig.MAX) {
                        cImageItem.convertIsSelected();
                        if (cImageItem.isSelected()) {
                            selectTotal++;
                            mSelectMap.put(path, path);
                        } else if (!cImageItem.isSelected()) {
                            selectTotal--;
                            mSelectMap.remove(path);
                        }
                    } else if (AlbumConfig.selectedPaths.size() + selectTotal >= AlbumConfig.MAX) {
                        // At the cap a picked cell can still be unpicked, which frees room, but an
                        // unpicked one only gets the limit message.
                        if (cImageItem.isSelected()) {
                            cImageItem.convertIsSelected();
                            selectTotal--;
                            mSelectMap.remove(path);
                        } else {
                            showLog("最多选择" + AlbumConfig.MAX + "张图片");
                        }
                    }
                    changeBtnText();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    @Override
    public void buttonClick(View v) {
        int buttonid = v.getId();
        switch (buttonid) {
            // Both title bar buttons return to the album list the same way goBack does.
            case R.id.titlebar_right:
            case R.id.titlebar_left:
                ActivityHelper.jump(this, AlbumActivity.class, 2);
                break;
            case R.id.album_select_btn:
                doSelect();
                break;
            case R.id.album_crop_btn:
                doCrop();
                break;

            default:
                break;
        }
    }

    private void doCrop() {
        ArrayList<String> list = getFilePathFromMap();
        // Cropping needs exactly one picked path; zero or several shows a message and stops.
        if (list.size() != 1) {
            showLog("不知道该裁切哪张");
            return;
        } else {
            doCropPhoto(new File(list.get(0)));
        }

    }

    protected void doCropPhoto(File f) {
        try {
            Intent intent = getCropImageIntent(Uri.fromFile(f));
            // Request code 1 is the one onActivityResult waits for.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            showLog(e.getMessage());
        }

    }

    public Intent getCropImageIntent(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data set, the cropped 300 by 300 square comes back as a Bitmap in the
        // result's "data" extra rather than as a file.
        intent.putExtra("return-data", true);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A missing intent, missing extras or missing bitmap each end handling
                    // quietly, leaving the activity open.
                    Bundle extra = data == null ? null : data.getExtras();
                    Bitmap bitmap = extra == null ? null : (Bitmap) extra.get("data");
                    if (bitmap == null) {
                        break;
                    }
                    AlbumConfig.bitmap = bitmap;
                    // The map still holds the single path doCrop checked, so its first value names
                    // the file the cropped bitmap is saved against.
                    String path = getFilePathFromMap().get(0);
                    String pathAfterCrop = FileUtils.saveBitmapWithPath(bitmap, "" + path);
                    ArrayList<String> cropList = new ArrayList<>();
                    cropList.add(pathAfterCrop);
                    doFinish(cropList);
                    break;
                default:
                    break;
            }
        }
    }

    private void doSelect() {
        ArrayList<String> list = getFilePathFromMap();
        doFinish(list);
    }

    private void doFinish(ArrayList<String> list) {
        // Mode 1 appends paths only while the shared list is below MAX and then closes without
        // setting a result.
        if (SystemApplication.getInstance().ALBUM_TYPE == 1) {
            if (null != list) {
                for (int i = 0; i < list.size(); i++) {
                    if (AlbumConfig.selectedPaths.size() < AlbumConfig.MAX) {
                        AlbumConfig.selectedPaths.add(list.get(i));
                    }
                }
            }
            finish();
        } else if (SystemApplication.getInstance().ALBUM_TYPE == 2) {
            // The doAction flag opens the announcement screen once and is cleared so later
            // finishes skip it.
            if (AlbumConfig.doAction) {
                Intent intent = new Intent(getInstance(), AnnouncementActivity.class);
                startActivity(intent);

                AlbumConfig.doAction = false;
            }
            // Each accepted path goes into both shared lists, so they grow together; paths past
            // MAX are dropped from both.
            for (int i = 0; i < list.size(); i++) {
                if (AlbumConfig.selectedPaths.size() < AlbumConfig.MAX) {
                    AlbumConfig.selectedPaths.add(list.get(i));
                    AlbumConfig.selectedCropPaths.add(list.get(i));
                }
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Order follows HashMap iteration, not click order.
     */
    private ArrayList<String> getFilePathFromMap() {
        ArrayList<String> list = new ArrayList<>();
        Collection<String> c = mSelectMap.values();
        Iterator<String> it = c.iterator();
        while (it.hasNext()) {
            list.add(it.next());
        }
        return list;
    }

    private void changeBtnText() {
        // The label shows the base text plus the count, for example "Select(3)" when selectTotal
        // is 3.
        selectBtn.setText(selectBtnText + "(" + selectTotal + ")");
    }

    @Override
    public void goBack() {
        ActivityHelper.jump(this, AlbumActivity.class, 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Besides the normal teardown, the activity is also passed to AppManager.finishActivity.
        AppManager.finishActivity(this);
    }
}
