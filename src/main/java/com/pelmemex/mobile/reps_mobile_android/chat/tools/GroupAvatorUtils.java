/*
 * Composes a group avatar by drawing up to nine member bitmaps onto one white canvas with
 * JoinBitmaps and saving the result through FileUtils, and declares the callback interface that
 * ImageCacheManager uses to report local image loads.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.tools;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;

import com.pelmemex.mobile.reps_mobile_android.album.FileUtils;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;

import java.util.ArrayList;

public class GroupAvatorUtils {
	public Bitmap createGroupBitCircle(ArrayList<Bitmap> bitmapArray,int width,int height) {
		Bitmap canvasBitmap = null;
		// Returns null for an empty list, for more than nine bitmaps or for a null first bitmap;
		// the layout square uses the smaller side, so 120x100 gives 100.
		if(bitmapArray.size() >= 1 && bitmapArray.size() <= 9){
			Bitmap tempBitmap = bitmapArray.get(0);
			if (tempBitmap != null) {
				int tempWidth = width;
				int tempHeight = height;
				canvasBitmap = Bitmap.createBitmap(tempWidth, tempHeight,
						Config.ARGB_8888);
				Canvas localCanvas = new Canvas(canvasBitmap);
				localCanvas.drawColor(Color.WHITE);
				JoinBitmaps.join(localCanvas,Math.min(tempWidth, tempHeight),bitmapArray);
				FileUtils.saveBitmap(canvasBitmap);
			}
		}
		return canvasBitmap;
	}



	public void bitmapsArray() {
		BitmapCallBack callBack = new BitmapCallBack() {
			
			@Override
			public void onError() {
				
			}
			
			@Override
			public void imageLoad(Bitmap bitmap) {
				
			}
		};
		
		ImageCacheManager.getInstance().getLocalBitmap("", callBack);
		
	}
	
	/**
	 * 本地加载图片回调
	 */
	public static interface BitmapCallBack {
		public void imageLoad(Bitmap bitmap);

		public void onError();
	}
}
