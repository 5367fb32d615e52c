/*
 * Shows a full-screen, swipeable pager of images whose sources arrive as a string list in the
 * launching intent, opening at a given index with a zoom-in animation anchored on the screen
 * rectangle the caller passes. Each page is built once by initView and kept in listmap, so later
 * visits reuse the same view. Remote images show a small thumbnail first and then the full image;
 * local paths are decoded through AlbumConfig.cropBitmap. Full bitmaps loaded from the network are
 * stored per position in bitmaps, so a long press can hand them to SaveLocalImagePopup, and
 * tapping a photo closes the screen.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.StatusBarUtil;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.SaveLocalImagePopup;
import com.pelmemex.mobile.reps_mobile_android.widget.smoothimageview.SmoothImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class SpaceImageDetailActivity extends BaseActivity {
    private RelativeLayout photo_relativeLayout;
    private ViewPager viewPager;
    private ArrayList<String> mDatas;
    private PicAdapter mAdapter;
    private LayoutInflater inflater;
    /**
     * Screen position and size of the image the user tapped to open this screen, read from the
     * intent; they default to 0 when the extras are absent and feed both the opening animation
     * pivot and the SmoothImageView transitions.
     */
    private int mLocationX, mLocationY, mWidth, mHeight;
    private ScaleAnimation animation;
    private int currentPosition;
    /**
     * Per-position caches keyed by pager index: mList holds PhotoViews built by initPhotoView,
     * listmap holds page views built by initView, bitmaps holds only full images finished by the
     * network loader, and attachers holds the PhotoViewAttacher installed when a page is selected.
     */
    private HashMap<Integer, PhotoView> mList = new HashMap<>();
    private HashMap <Integer, View> listmap = new HashMap<>();
    private HashMap <Integer, Bitmap> bitmaps = new HashMap<>();
    private HashMap <Integer, PhotoViewAttacher> attachers = new HashMap<>();
    private PhotoView photoView;
    private Dialog progressdialog;
    private DisplayImageOptions options;
    /**
     * Index of the page to open first, from the "position" extra with 0 as the default.
     */
    private int mPosition;
    private String mUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_single);
        StatusBarUtil.setColor(this,Color.WHITE,1);
        com.pelmemex.mobile.reps_mobile_android.common.tools.StatusBarUtil.StatusBarLightMode(this);
        inflater = LayoutInflater.from(this);
        mDatas = getIntent().getStringArrayListExtra("imageUrl");
        mPosition = getIntent().getIntExtra("position", 0);
        mLocationX = getIntent().getIntExtra("locationX", 0);
        mLocationY = getIntent().getIntExtra("locationY", 0);
        mWidth = getIntent().getIntExtra("width", 0);
        mHeight = getIntent().getIntExtra("height", 0);
        // Shared display options for both the thumbnail and the full image: cached in memory and
        // on disk, gray placeholder while loading, on failure and for empty URIs, and RGB_565
        // decoding, which halves memory per pixel compared with ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.gray).showImageOnFail(R.mipmap.gray)
                .showImageOnLoading(R.mipmap.gray).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        initview();
    }

    private void initview() {
        photo_relativeLayout=(RelativeLayout)findViewById(R.id.photo_relativeLayout);
        photo_relativeLayout.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        //获取中心点坐标
        int pivotX, pivotY;
        // The pivot is the centre of the source rectangle, or its top-left edge on an axis whose
        // size is 0; for example locationX 100 and width 200 give pivotX 200.
        if (mWidth == 0) {
            pivotX = mLocationX;
        } else {
            pivotX = mWidth / 2 + mLocationX;
        }
        if (mHeight == 0) {
            pivotY = mLocationY;
        } else {
            pivotY = mHeight / 2 + mLocationY;
        }
        // Grows the pager from 20% to full size in 300 ms around that absolute pivot, so the
        // viewer appears to expand out of the tapped thumbnail.
        animation = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, pivotX, pivotY);
        animation.setDuration(300);
        viewPager.startAnimation(animation);
        mAdapter = new PicAdapter();
        viewPager.setAdapter(mAdapter);
        // currentPosition mirrors the starting page; the listener is attached after
        // setCurrentItem, so this first selection does not pass through onPageSelected.
        viewPager.setCurrentItem(mPosition);
        currentPosition = mPosition;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                  try{

                      // Acts only on pages already built by initView, whose tag holds the page's
                      // PhotoView.
                      if (listmap !=null&&listmap.containsKey(position)&&listmap.get(position) != null){
                          View view = listmap.get(position);
                          PhotoView photoViews = (PhotoView) view.getTag();
                          // Any attacher from an earlier visit to this position is cleaned up
                          // before a new one is created, so repeated visits do not leave several
                          // attachers on the same PhotoView.
                          PhotoViewAttacher oldAttacher = attachers.remove(position);
                          if (oldAttacher != null) {
                              oldAttacher.cleanup();
                          }
                          final PhotoViewAttacher mAttacher = new PhotoViewAttacher(photoViews);
                          attachers.put(position, mAttacher);
                          mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                          mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                              @Override
                              public void onPhotoTap(View view, float x, float y) {
                                  finish();
                              }
                          });
                          mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                              @Override
                              public boolean onLongClick(View v) {
                                  // The long press offers saving only once a full bitmap for this
                                  // position has been stored; local files never reach bitmaps, so
                                  // the press does nothing for them, and returning false leaves
                                  // the event unconsumed.
                                  if (bitmaps !=null&&bitmaps.containsKey(position)&&bitmaps.get(position) != null){
                                      showPopupWindow(v,bitmaps.get(position));
                                  }
                                  return false;
                              }
                          });
                      }

                    }catch (Exception e){
                      e.printStackTrace();
                  }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void goBack() {
        finish();
        super.goBack();
    }

    /**
     * Pager adapter whose pages come from initView; the page count is the size of the URL list
     * from the intent.
     */
    private class PicAdapter extends PagerAdapter {
    private   PhotoView photoview;
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // initView returns the cached view for a position when it exists, so the same view
            // object is added back each time the pager re-creates that page.
            View view = initView(position,mDatas.get(position));
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container but keeps it in listmap, which is what allows
            // instantiateItem to reuse it later.
            container.removeView(listmap.get(position));
        }

        class ViewHolder{
            private PhotoView photoView;
        }
    }

    /**
     * Builds a SmoothImageView that starts its transition from the tapped rectangle and closes the
     * screen on click; URLs containing "http" load through the Volley-based ImageCacheManager with
     * gray placeholders, other non-empty values are decoded as local files, and empty ones show
     * the notice-list icon.
     */
    private SmoothImageView addView(final int position,String url) {
        final SmoothImageView iv;

        iv = new SmoothImageView(this);
        iv.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
        iv.transformIn();
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if (!Tools.isEmpty(url)) {
            if (url.contains("http")) {
                ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(iv, R.mipmap.gray,
                        R.mipmap.gray);
                ImageCacheManager.getInstance().getImage(url,imageListener);
            } else {
                // A decoding IOException is only logged, leaving the view blank; a null bitmap is
                // also skipped.
                Bitmap bitmap = null;
                try {
                    bitmap = AlbumConfig.cropBitmap(url);
                    if (bitmap != null) {
                        iv.setImageBitmap(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            iv.setImageResource(R.mipmap.icon_noticelist_item);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return iv;
    }

    /**
     * Same SmoothImageView setup as addView, but without loading any image.
     */
    private SmoothImageView initImageView(){
        SmoothImageView smoothImageView = new SmoothImageView(this);

        smoothImageView.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
        smoothImageView.transformIn();
        smoothImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        smoothImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        smoothImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        return smoothImageView;
    }

    /**
     * Inflates a single PhotoView page; only URLs containing "http" are loaded through
     * ImageCacheManager, and every other value, local paths included, shows the notice-list icon.
     */
    private View initPhotoImageView(String url){
        View view_pager = inflater.inflate(
                R.layout.photoview_item, null);
        photoView = (PhotoView) view_pager
                .findViewById(R.id.photo_view);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
        if (!Tools.isEmpty(url)){
            if(url.contains("http")){
                ImageCacheManager.getInstance().getPhotoViewImage(photoView,url,R.mipmap.gray);
            }else{
                photoView.setImageResource(R.mipmap.icon_noticelist_item);
            }
        }else{
            photoView.setImageResource(R.mipmap.icon_noticelist_item);
        }
        return view_pager;
    }
    /**
     * Builds a page once per position and caches it in listmap; the page stacks a thumbnail, the
     * zoomable PhotoView and a progress bar.
     */
    private View initView(final int position,String url) {
        View view = null;
        if (listmap !=null&&listmap.containsKey(position)){
            view = listmap.get(position);
        }else{
            view = inflater.inflate(
                    R.layout.space_image, null);
            final ImageView imgthumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
            final PhotoView photoView = (PhotoView) view
                    .findViewById(R.id.photo_view);
            final ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progress_bar);

            // Each new page starts with the thumbnail visible and the PhotoView hidden; the loader
            // callbacks or the local branch swap them.
            photoView.setOnLongClickListener(null);
            imgthumbnail.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            // The tag lets onPageSelected find this PhotoView from the cached page view.
            view.setTag(photoView);
            if (!Tools.isEmpty(url)) {
                if (url.contains("http")) {
                    String url_s1 = url.substring(0, url.lastIndexOf("."));
                    String url_s2 = url.substring(url.lastIndexOf("."));
                    String url_s = url_s1 + "_s" + url_s2;

                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url_s,new ImageViewAware(imgthumbnail),options);
                    // The full image loads alongside the thumbnail; on success the thumbnail and
                    // spinner are hidden and the bitmap is recorded for the save popup, while on
                    // failure only the spinner is hidden and a "load failed" toast appears,
                    // leaving the thumbnail in place.
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, new ImageViewAware(photoView), options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            progressbar.setVisibility(View.GONE);
                            Toast.makeText(SpaceImageDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLoadingComplete(String s, View views, Bitmap bitmap) {
                            progressbar.setVisibility(View.GONE);
                            imgthumbnail.setVisibility(View.GONE);
                            photoView.setVisibility(View.VISIBLE);
                            bitmaps.put(position, bitmap);
                        }
                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                } else {
                    // Local paths are decoded synchronously, so the spinner and thumbnail are
                    // hidden at once; an IOException falls back to the gray image with the same
                    // "load failed" toast.
                    progressbar.setVisibility(View.GONE);
                    imgthumbnail.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                    Bitmap bitmap = null;
                    try {
                        bitmap = AlbumConfig.cropBitmap(url);
                        photoView.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        photoView.setImageResource(R.mipmap.gray);
                        Toast.makeText(SpaceImageDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                photoView.setImageResource(R.mipmap.gray);
            }

            // These listeners cover the page before onPageSelected installs an attacher, which
            // also applies to the first page shown.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (bitmaps !=null&&bitmaps.containsKey(position)&&bitmaps.get(position) != null){
                        showPopupWindow(v,bitmaps.get(position));

                    }
                    return false;
                }
            });
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });

            listmap.put(position,view);
        }

        return view;
    }

    /**
     * Opens the save-to-device popup for the given bitmap, anchored on the pressed view.
     */
    private void showPopupWindow (View view,Bitmap bitmap){
        SaveLocalImagePopup saveLocalImagePopup = new SaveLocalImagePopup(this,bitmap);
        saveLocalImagePopup.showPopup(view);
    }

    /**
     * Builds a standalone PhotoView once per position and caches it in mList, with the same
     * remote, local and empty-URL branches as addView; tapping it closes the screen.
     */
    private PhotoView initPhotoView(final int position,final String url){
        final PhotoView photoView;
        if (mList != null&&mList.containsKey(position)){
            photoView = mList.get(position);
        }else{
            photoView = new PhotoView(this);
            photoView.setBackgroundResource(R.color.bottom_menu_devider_color);
            photoView.setAlpha(0.9f);
            photoView.setPadding(2,0,2,0);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            if (!Tools.isEmpty(url)) {
                if (url.contains("http")) {
                    ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(photoView, R.mipmap.gray,
                            R.mipmap.gray);
                    ImageCacheManager.getInstance().getImage(url,imageListener);
                } else {
                    Bitmap bitmap = null;
                    try {
                        bitmap = AlbumConfig.cropBitmap(url);
                        if (bitmap != null) {
                            photoView.setImageBitmap(bitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                photoView.setImageResource(R.mipmap.icon_noticelist_item);
            }
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            mList.put(position,photoView);
        }

        return photoView;
    }

    /**
     * Volley listener for a thumbnail-plus-full-image pair; tag 2 marks the full image, whose
     * arrival hides the thumbnail and spinner, while tag 1 shows the default resource when no
     * bitmap has arrived yet, and a resource id of 0 turns either fallback off.
     */
    private ImageLoader.ImageListener  getImageListener(final ProgressBar progressBar,final ImageView view, final int defaultImageResId, final int errorImageResId, final int tag, final ImageView imgthumbnail) {
        return new ImageLoader.ImageListener() {
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                    if (tag == 2) {
                        if(imgthumbnail!=null){
                            imgthumbnail.setVisibility(View.GONE);
                            view.setVisibility(View.VISIBLE);
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                } else if (defaultImageResId != 0 && tag == 1) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }


    /**
     * Shows a loading dialog with an empty message; dismissDialog closes it only when it exists
     * and is showing.
     */
    private void dialogshow() {
        progressdialog = DialogUtils.createLoadingDialog(this, "");
        progressdialog.show();
    }

    private void dismissDialog() {
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
    }

    /**
     * Clearing the pending transition while finishing makes the screen close without the default
     * exit animation.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            overridePendingTransition(0,0);
        }
    }


    /**
     * animation is set in initview, so after a normal onCreate the page, bitmap and attacher
     * caches are cleared here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animation != null) {
            listmap.clear();
            bitmaps.clear();
            attachers.clear();
            animation = null;
        }
    }

}
