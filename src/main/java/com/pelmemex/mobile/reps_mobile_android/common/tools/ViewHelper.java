/*
 * Static helpers that find a view by id in a BaseActivity, apply an image URL, title, text, icon
 * or click listener to it, and return it for further setup. Image loading is passed to the
 * ImageCacheManager singleton together with a default image resource. Each id must name a view of
 * the cast type in the current layout; otherwise the cast throws or the null view causes a
 * NullPointerException. The width helper measures adapter rows to size a list.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.LoadImageViewInfo;
import com.pelmemex.mobile.reps_mobile_android.widget.ImageTextButton;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;

public class ViewHelper {
	private Activity mContext = null;

	public ViewHelper(Activity mContext) {
		this.mContext = mContext;
	}

	/**
	 * Returns at once; ImageCacheManager fills the view, using default_image_rid as the fallback
	 * image.
	 */
	public static ImageView setImageUrl(BaseActivity activity, int rid, String imageUrl,
			int default_image_rid) {
		ImageView imageView = (ImageView) activity.findViewById(rid);
		LoadImageViewInfo imageViewInfo = new LoadImageViewInfo(imageView, imageUrl, default_image_rid);
		ImageCacheManager.getInstance().getImage(imageViewInfo);
		return imageView;
	}
	
	public static ImageView setRoundImageUrl(BaseActivity activity, int rid, String imageUrl,
			int default_image_rid ) {
		
		RoundedImageView imageView = (RoundedImageView) activity.findViewById(rid);
		ImageCacheManager.getInstance().getRoundImage(imageView, imageUrl,  default_image_rid);
		return imageView;
	}
	
	/**
	 * Expects the layout to contain a TitleBar with id R.id.titlebar.
	 */
	public static TitleBar initTitleText(BaseActivity activity, String value) {
		TitleBar titleBar = (TitleBar) activity.findViewById(R.id.titlebar);
		titleBar.setTitleText(value);
		return titleBar;
	}

	public static TitleBar initTitleText(BaseActivity activity, int rid) {
		TitleBar titleBar = (TitleBar) activity.findViewById(R.id.titlebar);
		String value = activity.getResources().getString(rid);
		titleBar.setTitleText(value);
		return titleBar;
	}

	/**
	 * An empty value, as judged by TextHelper.isEmpty, leaves the view's current text unchanged.
	 */
	public static TextView initTextView(BaseActivity activity, int rid, String value) {
		TextView textView = (TextView) activity.findViewById(rid);
		if (!TextHelper.isEmpty(value)) {
			textView.setText(value);
		}
		return textView;
	}

	public static ImageTextButton setImageTextButton(BaseActivity activity, int rid, int icon,
			String text) {
		ImageTextButton topLeft = (ImageTextButton) activity.findViewById(rid);
		topLeft.setIcon(icon);
		topLeft.setText(text);
		return topLeft;
	}

	public static ImageTextButton setImageTextButtonValue(BaseActivity activity, int rid,
			String text) {
		ImageTextButton bottomLeft = (ImageTextButton) activity.findViewById(rid);
		bottomLeft.setText(text);
		return bottomLeft;
	}

	public static View setOnClickListener(BaseActivity activity, int rid, View.OnClickListener onClick) {
		View bottomRight = activity.findViewById(rid);
		bottomRight.setOnClickListener(onClick);
		return bottomRight;
	}

	/**
	 * Returns the widest adapter row in pixels, but never less than 220; a null adapter also gives
	 * 220, and widths 180 and 300 give 300.
	 */
	public static int getListViewWidthBasedOnChildren(ListView listView) {
		int max_w=220;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return max_w;
		}
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Passing a null convertView builds a fresh row for each position, so the cost grows
			// with the item count.
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 means UNSPECIFIED, so each row reports its natural width.
			listItem.measure(0, 0);
			int item_w=listItem.getMeasuredWidth();
			if (item_w>max_w){
				max_w=item_w;
			}
		}
		return (int)max_w;
	}
}
