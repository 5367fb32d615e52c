/*
 * Builds display text for chat messages handled through the Rong IM library. One method turns a
 * conversation's latest message type into summary text. The other scans outgoing text for
 * bracketed tags such as "[abc]" and covers each one with an ImageSpan. getBitmapByRid supplies
 * the image for each span by loading the mipmap resource named "emoji_u" plus the tag body and
 * scaling it to 30 by 30 pixels. Tags that have no matching resource stay as plain text.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiHelper {
    private static String vcMeg="RC:VcMsg";
    private static String textMeg="RC:TxtMsg";
    // get content
    public static CharSequence convertNormalStringToSpannableString(Context context,
                                                                    Conversation historyMessage) {
        String spanStr = null;

        // The object name picks the summary. Only a voice message gets a label, and every other
        // type returns null.
        if(historyMessage.getObjectName().equals(vcMeg)){
            spanStr = "[语音]";
        }else if(historyMessage.getObjectName().equals(textMeg)){
            MessageContent ms=historyMessage.getLatestMessage();
            if(ms instanceof TextMessage){
                TextMessage textMessage=(TextMessage)ms;
                textMessage.getContent();
                textMessage.getUserInfo();
            }
        }
        return spanStr;
    }

    // send msg
    public static CharSequence convertNormalStringToSpannableMessage(Context context,
                                                                    String message) {
        // 以[开头并以]结尾的消息在末尾追加一个空格
        String hackTxt;
        if (message.startsWith("[") && message.endsWith("]")) {
            hackTxt = message + " ";
        } else {
            hackTxt = message;
        }
        SpannableString value = SpannableString.valueOf(hackTxt);
        // The reluctant \S+? matches the shortest run of non-whitespace between brackets, so
        // "[a][b]" yields two tags, while "[a b]" yields none because the space breaks the match.
        Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
        Matcher localMatcher = EMOTION_URL.matcher(value);
        while (localMatcher.find()) {
            String emojiTag = localMatcher.group(0);
            // The brackets are stripped, so "[abc]" looks up the mipmap resource "emoji_uabc".
            String res = emojiTag.substring(1, emojiTag.length() - 1);
            int k = localMatcher.start();
            int m = localMatcher.end();
            Bitmap bitmap = getBitmapByRid(context, res);
            if (bitmap != null) {
                ImageSpan localImageSpan = new ImageSpan(context, bitmap,
                        ImageSpan.ALIGN_BASELINE);
                // The span runs from the tag's start to its end, so the image replaces the whole
                // bracketed text. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
                // outside the span.
                value.setSpan(localImageSpan, k, m, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return value;
    }

    public static Bitmap getBitmapByRid(Context context,String res){
        int resId = context.getResources().getIdentifier("emoji_u" + res, "mipmap", context.getPackageName());
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),resId);
        int newWidth = 30;
        int newHeight = 30;
        Bitmap result = null;
        // When decoding gives no bitmap, result stays null and the caller leaves the tag as text.
        if(bitmap!=null){
            // 得到原来图片的高和宽
            int rawHeigh = bitmap.getHeight();
            int rawWidth = bitmap.getWidth();
            // 计算缩放比率
            float heightScale = (float) newHeight / rawHeigh;
            float widthScale = (float) newWidth / rawWidth;
            // 得到你想要的尺寸的bitmap
            Matrix matrix = new Matrix();
            matrix.postScale(widthScale, heightScale);
            result = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
        }
        return  result;
    }
}
