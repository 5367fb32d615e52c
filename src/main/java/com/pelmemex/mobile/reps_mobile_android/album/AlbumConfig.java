/*
 * Holds process-wide photo-picking state and bitmap helpers. Selected images are tracked in four
 * static lists (paths, crop paths, URI paths and bitmaps) plus a loaded counter; removeItem trims
 * each list at the same index. The decode helpers read a file twice: first with inJustDecodeBounds
 * to learn its size, then with a power-of-two inSampleSize. revitionImageSize further scales the
 * result to fit a box, and cropBitmap trims that to a centered square when the image is very tall
 * or very wide. calculateInSampleSize gives a rounded ratio for decoding resources.
 */
package com.pelmemex.mobile.reps_mobile_android.album;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AlbumConfig {
	public static final int CAMERA_WITH_DATA = 0;
	public static final int MIN = 1;// 最小选图数量1
	public static final int PHOTO_PICKED_WITH_DATA = 1;
	public static final int TAKE_PICTURE = 2;
	public static final int SHOW_BIG_PIC = 7;
	public static Bitmap bitmap;// 临时处理bitmap变量

	public static ArrayList<ImageBucket> mDataList = new ArrayList<ImageBucket>();

	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	/**
	 * MAX is not final, so callers can change the selection limit at runtime.
	 */
	public static int MAX = 9; // 所选图片的最大值
	public static int loaded = 0; // 已经加载了几张图片
	public static boolean doAction = false;

	public static ArrayList<Bitmap> selectedBitmaps = new ArrayList<Bitmap>();
	public static ArrayList<String> selectedPaths = new ArrayList<String>();
	public static ArrayList<String> selectedCropPaths = new ArrayList<String>();
	public static ArrayList<String> selectedUriPaths = new ArrayList<String>();// uri地址类型

	/** 已选到图片bitmap的数量 */
	public static int bitmapSize() {
		// The count comes from selectedCropPaths, not selectedBitmaps.
		return selectedCropPaths != null ? selectedCropPaths.size() : 0;
	}

	/** 删除已选图片 */
	public static void removeItem(int position) {
		// loaded drops by one per call whatever the position. Each list is then trimmed only where
		// the index exists, since the lists can differ in length.
		loaded--;
		if (position < selectedPaths.size())
			selectedPaths.remove(position);
		if (position < selectedCropPaths.size())
			selectedCropPaths.remove(position);
		if (position < selectedUriPaths.size())
			selectedUriPaths.remove(position);
		if (position < selectedBitmaps.size()) {// 回收尚未回收的bitmap
			// The removed bitmap is recycled, so its pixels must not be drawn or read afterwards
			// by anything still holding it.
			Bitmap b = selectedBitmaps.remove(position);
			if (b != null && !b.isRecycled())
				b.recycle();
		}
	}

	/** 删除所有已选图片 */
	public static void removeAll() {
		// Clearing the lists does not recycle the bitmaps, unlike removeItem.
		loaded = 0;
		if (selectedBitmaps != null) {
			selectedBitmaps.clear();
		}
		if (selectedCropPaths != null) {
			selectedCropPaths.clear();
		}
		if (selectedUriPaths != null) {
			selectedUriPaths.clear();
		}
		if (selectedPaths != null) {
			selectedPaths.clear();
		}
	}

	public static Bitmap revitionImageSize(String path, int limitwidth, int limitheight) throws IOException { // 按最小比例压缩(尽量让图片所有地方都有像素)

		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This bounds-only pass fills outWidth and outHeight without allocating pixels. The stream
		// is then closed and a new one opened because this one has been consumed.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);

		int FIXED_WIDTH = limitwidth;// 精确宽度
		int FIXED_HEIGHT = limitheight;// 精确高度

		int outWidth = options.outWidth;
		int outHeight = options.outHeight;

		in.close();

		if (outWidth > FIXED_WIDTH || outHeight > FIXED_HEIGHT) {// 按精确比例压缩
			int sampleWidth;
			int sampleHeight;
			int sample = 0;
			// Finds the smallest shift that brings both sides to at most twice the box. For
			// 4000×3000 into 600×800: shift 0 gives 4000>1200, shift 1 gives 2000>1200, and shift
			// 2 gives 1000 and 750, which both fit. So sample is 2, inSampleSize is 4, and the
			// decode is about 1000×750.
			while ((options.outWidth >> sample) > FIXED_WIDTH * 2 || (options.outHeight >> sample) > FIXED_HEIGHT * 2) {
				sample++;
			}

			BufferedInputStream redecode = new BufferedInputStream(new FileInputStream(new File(path)));

			// 设置inSampleSize
			options.inSampleSize = (int) Math.pow(2D, sample);
			options.inJustDecodeBounds = false;
			Bitmap b = BitmapFactory.decodeStream(redecode, null, options);
			redecode.close();

			int oWidth = b.getWidth();
			int oHeight = b.getHeight();
			// Compares aspect ratios without dividing, and pins width when the image is relatively
			// wider than the box. For 1000×750 into 600×800: 1000*800 ≥ 750*600, so the result is
			// 600 wide and 750*600/1000 = 450 high.
			if (oWidth * FIXED_HEIGHT >= oHeight * FIXED_WIDTH) {
				sampleWidth = FIXED_WIDTH;
				sampleHeight = oHeight * sampleWidth / oWidth;
			} else {
				sampleHeight = FIXED_HEIGHT;
				sampleWidth = oWidth * sampleHeight / oHeight;
			}
			Bitmap bitmap = Bitmap.createScaledBitmap(b, sampleWidth, sampleHeight, true);
			b.recycle();
			return bitmap;
		} else {
			// Images already within the box are decoded at full size with no scaling.
			BufferedInputStream redecode = new BufferedInputStream(new FileInputStream(new File(path)));
			options.inSampleSize = 1;
			options.inJustDecodeBounds = false;
			Bitmap b = BitmapFactory.decodeStream(redecode, null, options);
			redecode.close();
			return b;
		}
	}

	public static Bitmap revitionImageSize1(String path) throws IOException { // 按最小比例压缩(尽量让图片所有地方都有像素)

		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);

		in.close();

		int sample = 0;
		// Uses a fixed cap of 1000px per side with no further scaling. For 3000×2000: shifts 0 and
		// 1 are still too large, and shift 2 gives 750×500, so inSampleSize is 4.
		while ((options.outWidth >> sample) > 1000 || (options.outHeight >> sample) > 1000) {
			sample++;
		}

		BufferedInputStream redecode = new BufferedInputStream(new FileInputStream(new File(path)));

		// 设置inSampleSize
		options.inSampleSize = (int) Math.pow(2D, sample);
		options.inJustDecodeBounds = false;
		Bitmap b = BitmapFactory.decodeStream(redecode, null, options);
		redecode.close();

		return b;
	}

	public static Bitmap cropBitmap(String path) throws IOException {

		// The default box is 600 wide by 800 high.
		return cropBitmap(path, 600, 800);
	}

	/** 宽高比过大或过小时裁剪成正方形 */
	public static Bitmap cropBitmap(String path, int limitwidth, int limitheight) throws IOException {
		Bitmap bitmap = AlbumConfig.revitionImageSize(path, limitwidth, limitheight);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// A ratio below 0.5 crops a centered width×width square, and a ratio above 2 crops a
		// centered height×height square. For 300×800 the ratio is 0.375, so a 300px square is
		// taken starting at y=250.
		float s = (float) width / height;
		if (s < 0.5) {
			bitmap = Bitmap.createBitmap(bitmap, 0, (height - width) / 2, width, width);
		}
		if (s > 2) {
			bitmap = Bitmap.createBitmap(bitmap, (width - height) / 2, 0, height, height);
		}
		return bitmap;
	}

	public static Bitmap compressImageviewUtils(Resources res, int loginbg, int aimwidth, int aimheight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		BitmapFactory.decodeResource(res, loginbg, options);
		// The sample size is based on the outWidth and outHeight that the first decode left in
		// options.
		options.inSampleSize = calculateInSampleSize(options, aimwidth, aimheight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, loginbg, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽度和目标宽度的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Intent extra keys for passing an image list and a start position.
	 */
	public static class IntentParams {
		public static final String IMAGE_LIST = "imagelist";
		public static final String IMAGE_LIST_POSITION = "position";
	}
}
