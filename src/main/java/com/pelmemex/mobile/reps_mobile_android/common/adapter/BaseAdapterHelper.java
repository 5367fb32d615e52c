/*
 * Turns one list row into a reusable helper: the private constructor inflates the layout and tags
 * the root with the helper, and get hands that same helper back when the adapter passes the
 * recycled row in again. getView(int) looks child views up once with findViewById and keeps them
 * in a SparseArray keyed by id; every setter goes through it and returns this so calls can be
 * chained. Several image setters write the URL into the view tag before loading through
 * ImageCacheManager, so a reused row can be matched against the image it currently wants.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmemex.mobile.reps_mobile_android.album.ImageItem;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.BindingUtil;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.ImageTextButton;
import com.pelmemex.mobile.reps_mobile_android.widget.RatioImageView;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;

import cn.brimenex.compositionavatar.CompositionAvatarView;

/**
 * QuickAdapter 一行的视图持有者：缓存按 id 找到的子视图，提供链式的设置方法。
 */
public class BaseAdapterHelper {

    /**
     * Child views by id for this row, filled lazily by getView(int); entries stay valid across
     * reuse because the inflated layout is kept for the row's whole life.
     */
    private final SparseArray<View> views;
    private final View convertView;

    /**
     * Inflates with the parent so the row gets the parent's layout params, but with attachToRoot
     * false because the list itself adds the row.
     */
    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        this.views = new SparseArray<View>();
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this helper again on a recycled row; overwriting the root's tag
        // elsewhere forces a fresh inflate next time.
        this.convertView.setTag(this);
    }

    /**
     * 复用 convertView 上的 helper，没有时新建一行
     */
    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A recycled row whose tag is not a helper cannot be reused, so a new row is inflated;
        // reuse does not compare layoutId, so rows handed back here must come from the same
        // layout.
        if (convertView == null || !(convertView.getTag() instanceof BaseAdapterHelper)) {
            return new BaseAdapterHelper(context, parent, layoutId);
        }
        return (BaseAdapterHelper) convertView.getTag();
    }

    /**
     * 整行视图
     */
    public View getView() {
        return convertView;
    }

    /**
     * 行内 id 为 viewId 的视图
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A null result from findViewById is stored too, but since the cache then returns null for
        // it, the lookup simply repeats on the next call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong type, such as setText on an ImageView id,
        // fails with ClassCastException at the caller's assignment, and an id missing from the
        // layout gives null and a NullPointerException in the setter.
        return (T) view;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * 文字左边的图标，null 去掉
     */
    public BaseAdapterHelper setTextDrawable(int viewId, Drawable drawable) {
        TextView view = getView(viewId);
        if (drawable != null) {
            // setCompoundDrawables draws the drawable within its bounds, so without this line a
            // fresh drawable has empty bounds and shows nothing.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        view.setCompoundDrawables(drawable, null, null, null);
        return this;
    }

    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // false maps to GONE, not INVISIBLE, so the hidden view also gives up its space; use the
        // int overload to keep the space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * visibility 为 View.VISIBLE / INVISIBLE / GONE
     */
    public BaseAdapterHelper setVisible(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public BaseAdapterHelper setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public BaseAdapterHelper setRadioChecked(int viewId, boolean checked) {
        CompoundButton view = getView(viewId);
        // setChecked notifies an attached OnCheckedChangeListener when the state changes, so a
        // listener left from the row's previous item sees this call.
        view.setChecked(checked);
        return this;
    }

    /**
     * 设置可选按钮的文字
     */
    public BaseAdapterHelper setCheckableButton(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseAdapterHelper setImageTextButton(int viewId, int iconRes, String text) {
        ImageTextButton view = getView(viewId);
        view.setIcon(iconRes);
        view.setText(text);
        return this;
    }

    @SuppressWarnings("unchecked")
    public BaseAdapterHelper setAdapter(int viewId, Adapter adapter) {
        AdapterView<Adapter> view = getView(viewId);
        // Unchecked cast; the id must name an AdapterView such as a ListView or GridView.
        view.setAdapter(adapter);
        return this;
    }

    /**
     * 往容器 layoutId 中加入一个子视图
     */
    public BaseAdapterHelper setView(int layoutId, View child) {
        ViewGroup view = getView(layoutId);
        // Adds on every call, so on a recycled row the children pile up unless removeView runs
        // first; a child that already has a parent makes addView throw IllegalStateException.
        view.addView(child);
        return this;
    }

    /**
     * 清空容器 layoutId 的全部子视图
     */
    public BaseAdapterHelper removeView(int layoutId) {
        ViewGroup view = getView(layoutId);
        view.removeAllViews();
        return this;
    }

    /**
     * 角标显示数字（为空时隐藏）
     */
    public BaseAdapterHelper setBadgeViewValue(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        // The text is set even when hidden, so making the view visible later shows this value.
        view.setVisibility(Tools.isEmpty(value) ? View.GONE : View.VISIBLE);
        return this;
    }

    public BaseAdapterHelper clearBadgeViewValue(int viewId) {
        TextView view = getView(viewId);
        // Clearing the text as well as hiding it means a later setVisible on this id shows no
        // stale count from a previous item.
        view.setText("");
        view.setVisibility(View.GONE);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseAdapterHelper setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 圆角图片资源：imgRes 为 0 时用 defaultRes
     */
    public BaseAdapterHelper setRoundImageRid(int viewId, int imgRes, int defaultRes, int radius) {
        ImageView view = getView(viewId);
        // The corner radius applies only to RoundedImageView; for a plain ImageView it is skipped
        // and the image is set unchanged.
        if (view instanceof RoundedImageView) {
            ((RoundedImageView) view).setCornerRadius(radius);
        }
        view.setImageResource(imgRes != 0 ? imgRes : defaultRes);
        return this;
    }

    /**
     * 网络图片，不是 http 地址时显示 defaultRes
     */
    public BaseAdapterHelper setImageUrl(int viewId, String url, int defaultRes) {
        ImageView view = getView(viewId);
        // Unlike setLogoImageUrl, this leaves the view tag as it is and hands the URL straight to
        // ImageCacheManager.
        ImageCacheManager.getInstance().getImageView(view, url, defaultRes);
        return this;
    }

    /**
     * 圆形头像（RoundedImageView），其它 ImageView 按普通图片加载
     */
    public BaseAdapterHelper setRoundImageUrl(int viewId, String url, int defaultRes) {
        ImageView view = getView(viewId);
        if (view instanceof RoundedImageView) {
            RoundedImageView rounded = (RoundedImageView) view;
            // getRoundTagImage 只在 tag 仍为该地址时显示
            rounded.setTag(url);
            if (Tools.isEmpty(url) || !url.startsWith("http")) {
                rounded.setImageResource(defaultRes);
                rounded.setOval(true);
            } else {
                ImageCacheManager.getInstance().getRoundTagImage(rounded, url, defaultRes);
            }
        } else {
            ImageCacheManager.getInstance().getImageView(view, url, defaultRes);
        }
        return this;
    }

    /**
     * 圆角（radius 像素）网络图片
     */
    public BaseAdapterHelper setRoundImageUrl(int viewId, String url, int defaultRes, int radius) {
        ImageView view = getView(viewId);
        if (view instanceof RoundedImageView) {
            ((RoundedImageView) view).setCornerRadius(radius);
        }
        // Unlike the three-argument overload, this one always loads through getImageView and
        // writes no tag.
        ImageCacheManager.getInstance().getImageView(view, url, defaultRes);
        return this;
    }

    /**
     * 头像、群标志等网络图片，按视图 tag 防止复用的行显示错图
     */
    public BaseAdapterHelper setLogoImageUrl(int viewId, String url, int defaultRes) {
        ImageView view = getView(viewId);
        view.setTag(url);
        // Non-http values get defaultRes directly without going through ImageCacheManager; the tag
        // is still set first, so an earlier load for this view no longer matches.
        if (Tools.isEmpty(url) || !url.startsWith("http")) {
            view.setImageResource(defaultRes);
        } else if (view instanceof RoundedImageView) {
            ImageCacheManager.getInstance().getRoundTagImage((RoundedImageView) view, url, defaultRes);
        } else if (view instanceof RatioImageView) {
            ImageCacheManager.getInstance().getRatioTagImage((RatioImageView) view, url, defaultRes, null);
        } else {
            ImageCacheManager.getInstance().getImageView(view, url, defaultRes);
        }
        return this;
    }

    /**
     * 先显示缩略图 thumbUrl（没有时用原图 originalUrl）
     */
    public BaseAdapterHelper setLogoImageUrl(int viewId, String thumbUrl, String originalUrl, int defaultRes) {
        // Example: an empty thumbUrl with an http originalUrl loads the original; a non-empty
        // thumbUrl always wins, even when it is not an http address.
        return setLogoImageUrl(viewId, Tools.isEmpty(thumbUrl) ? originalUrl : thumbUrl, defaultRes);
    }

    /**
     * 按比例显示的网络图片（RatioImageView），按 tag 防错图
     */
    public BaseAdapterHelper setRatioTagImageUrl(int viewId, String url, int defaultRes) {
        ImageView view = getView(viewId);
        // No http check here: every value, empty included, goes to the cache manager, with the tag
        // set first.
        view.setTag(url);
        if (view instanceof RatioImageView) {
            ImageCacheManager.getInstance().getRatioTagImage((RatioImageView) view, url, defaultRes, null);
        } else {
            ImageCacheManager.getInstance().getImageView(view, url, defaultRes);
        }
        return this;
    }

    /**
     * 本地图片（相册项），异步读取，tag 为原图路径
     */
    public BaseAdapterHelper setLocalImage(int viewId, ImageItem item) {
        ImageView view = getView(viewId);
        // The tag holds the full image path while the thumbnail path is passed alongside; item
        // must not be null.
        view.setTag(item.getImagePath());
        ImageCacheManager.getInstance().displayLocalImageView(view, item.getThumbnailPath(), item.getImagePath());
        return this;
    }

    /**
     * 用 Universal Image Loader 显示（uri 可为 http://、file://、content://）
     */
    public BaseAdapterHelper setLocalImageLoader(int viewId, String uri, DisplayImageOptions options) {
        ImageView view = getView(viewId);
        // Universal Image Loader must have been initialised with ImageLoader.getInstance().init
        // before this runs, otherwise displayImage throws; no tag is set here.
        ImageLoader.getInstance().displayImage(uri, view, options);
        return this;
    }

    /**
     * 群头像：commaUrls 为逗号分隔的成员头像地址，count 为成员数
     */
    public BaseAdapterHelper setLogoGroupImageView(int viewId, String commaUrls, String count) {
        CompositionAvatarView view = getView(viewId);
        // A new BindingUtil is made per call, and count is passed through as a String without
        // parsing.
        new BindingUtil().asyncLoadDrawable(view, commaUrls, count);
        return this;
    }
}
