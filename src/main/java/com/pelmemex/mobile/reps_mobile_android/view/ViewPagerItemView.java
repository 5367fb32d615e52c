/*
 * Base FrameLayout for a pager page. Subclasses override setupViews to build their views and
 * initIconImageView to fill them from a JSON item. The class keeps the item passed to setData so
 * reload can rebuild the page, and records ImageView and Bitmap pairs so recycle can release them
 * later.
 */
package com.pelmemex.mobile.reps_mobile_android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelmemex.mobile.reps_mobile_android.common.tools.ObjectHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class ViewPagerItemView extends FrameLayout{
    private JSONObject mObject;
    private ArrayList<ImageBitmapRalation> ralationList = new ArrayList<ImageBitmapRalation>();
    private Context mcontext;

    public ViewPagerItemView(Context context) {
        super(context);
        mcontext=context;
        // Called from the constructor, so an override runs before subclass fields are assigned in
        // their own constructors.
        setupViews();
    }

    public ViewPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public void setData(JSONObject object) {
        // Kept for reload. Calling reload before setData passes null to initIconImageView.
        mObject = object;
        initIconImageView(object);
    }


    /**
     * 对象与view相关联
     * @param imageView
     */
    public void addViewBitmapRalation(ImageView imageView,Bitmap bitmap){
        ImageBitmapRalation ralation=new ImageBitmapRalation(imageView,bitmap);
        ralationList.add(ralation);
    }
    //初始化相关的view
    public void setupViews() {
    }
    /**
     * 回收view相关的bitmap对象
     */
    public void recycle(){
        if(ObjectHelper.objectArrayIsEnpty(ralationList)){
            for(int i=0;i<ralationList.size();i++){
                ImageBitmapRalation ralation=ralationList.get(i);
                // The view is cleared before its bitmap is recycled, so no view is left drawing a
                // recycled bitmap.
                ralation.getRview().setImageBitmap(null);
                final Bitmap bmp = ralation.getRbitmap();
                if(bmp == null || bmp.isRecycled()) continue;
                bmp.recycle();
            }
        }
    }
    //单独回收图片对象
    public void recycleBitmap(Bitmap mBitmap) {
        if(mBitmap!=null && !mBitmap.isRecycled())
        {
            mBitmap.recycle();

        }
    }

    public void reload(){
        initIconImageView(mObject);

    }
    //初始化数据
    public void initIconImageView(JSONObject mObject){
    }

    public Context getMcontext() {
        return mcontext;
    }

    public void setMcontext(Context mcontext) {
        this.mcontext = mcontext;
    }
}
