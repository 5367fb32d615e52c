/*
 * Shows the current account's QR code. initview reads "id", "user_name" and "avatar_url" from
 * config and shows the name, cut short if long. It loads the avatar into the round image only when
 * a URL is stored, and turns the account id into a QR bitmap through CodeCreator. imageClick
 * checks the tapped view's id and, for iv_relayout, opens CaptureActivity with request code 1.
 * goBack and onDestroy finish the screen and pass it to AppManager.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.chat.qrcode.android.CaptureActivity;
import com.pelmemex.mobile.reps_mobile_android.chat.qrcode.encode.CodeCreator;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ViewHelper;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;

//当前账号的二维码
public class MyQrCodeActivity extends BaseActivity {
    private Button leftBtn;
    private ImageView myCode;
    private RoundedImageView codeAvator;
    private TextView codeName;
    private RelativeLayout ivRelayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_qr_code);
        initview();
    }

    private void initview() {
        codeAvator = (RoundedImageView) findViewById(R.id.code_avator);
        codeName = (TextView) findViewById(R.id.code_name);
        myCode = (ImageView) findViewById(R.id.my_qr);
        ivRelayout = (RelativeLayout) findViewById(R.id.iv_relayout);

        String accountId = ConfigUtils.getString(getApplicationContext(), "id");
        String name = ConfigUtils.getString(getApplicationContext(), "user_name");
        String avator = ConfigUtils.getString(getApplicationContext(), "avatar_url");
        // Names longer than 8 characters are cut and marked; for example, "Alexandria" (10
        // characters) shows as "Alexandr...", while names of 8 characters or fewer show unchanged.
        codeName.setText(name.length() > 8 ? name.substring(0, 8) + "..." : name);
        // With no stored URL, the avatar view keeps whatever image the layout gives it.
        if (!Tools.isEmpty(avator)) {
            ViewHelper.setRoundImageUrl(this, R.id.code_avator, avator, R.mipmap.message_default);
        }

        try {
            // The account id itself is the QR payload. If encoding throws WriterException, the
            // trace is printed and the image view is left as the layout set it.
            Bitmap bitmap = CodeCreator.createQRCode(accountId);

            myCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public void imageClick(View v) {
        switch (v.getId()) {
            case R.id.iv_relayout:
                // Request code 1 is passed along with the target so the scan result can be told
                // apart when it returns.
                ActivityHelper.jumpToActivity(this, CaptureActivity.class, 1);
                break;

            default:
                break;
        }

    }

    @Override
    public void goBack() {
        super.goBack();
        // Calls finish after the base class's goBack so the screen closes.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(this);
    }
}
