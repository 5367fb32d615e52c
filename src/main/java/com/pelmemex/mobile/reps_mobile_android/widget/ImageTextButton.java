/*
 * Compound control that inflates an image and a text view into this LinearLayout and applies icon
 * size, image, text size, colour and text from XML attributes. The control itself takes the
 * clicks: its two children are made non-clickable so taps reach the parent. Only the attribute-set
 * constructor inflates the layout and binds imageView and textView, and setIcon and setText rely
 * on them.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;

public class ImageTextButton extends LinearLayout {
	/**默认的图片宽高*/
	private static final int DEFAULT_IMAGE_LENGTH = 12;
	/**默认的字体大小*/
	private static final int DEFAULT_TEXT_SIZE = 12;
	
	private int imageRid = R.id.button_image;
	private int textRid = R.id.button_text;
	private Context mContext;
	private ImageView imageView;
	private TextView textView;

	public ImageTextButton(Context context) {
		super(context);
		mContext = context;
	}

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.image_text_button, this,true);

		// 上下文传进来的参数
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ImageTextButton);
		int indexCount = typedArray.getIndexCount();

		imageView = (ImageView) findViewById(imageRid);
		textView = (TextView) findViewById(textRid);
		imageView.setClickable(false);
		textView.setClickable(false);
		setClickable(true);
		
		// getIndex returns positions in the R.styleable.ImageTextButton array, and the case
		// numbers are those positions; only attributes actually set in XML are visited.
		for (int i = 0; i < indexCount; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
			case 1: // 图片宽高
				// The default is used as a raw pixel count, not scaled for density; the image is
				// made square at the resolved size.
				int length = typedArray.getDimensionPixelSize(attr,DEFAULT_IMAGE_LENGTH);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length, length);
				imageView.setLayoutParams(lp);
				break;
				
			case 2: // 图片资源
				Drawable imageSrc = typedArray.getDrawable(attr);
				imageView.setImageDrawable(imageSrc);
				break;
				
			case 3: // 字体大小
				int textsize = typedArray.getDimensionPixelSize(attr,DEFAULT_TEXT_SIZE);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				break;
			case 5: // 文字内容
				String textContent = typedArray.getString(attr);
				textView.setText(textContent);
				break;
				
			case 4: // 文字颜色
				int textColor = typedArray.getColor(attr,Color.BLACK);
				textView.setTextColor(textColor);
				break;
			default:
				break;
			}
		}
		typedArray.recycle();
	}
	
	public void setIcon(int iconRid){
		// Sets the icon as the background, separate from any drawable given through attributes
		// with setImageDrawable.
		imageView.setBackgroundResource(iconRid);
	}
	
	public void setText(String value){
		textView.setText(value);
	}
}
