/*
 * Sends a file to the api/uploadfile endpoint as a chain of BLOCK_UPLOAD requests, one FileAccess
 * chunk at a time. partUpload posts the chunk at a byte offset, hex-encoded, and its success
 * callback calls partUpload again with the offset advanced by the bytes read. The chain ends with
 * a "finish" toast at the file length, or by dismissing the shared static dialog on a failed read
 * or request.
 */
package com.pelmemex.mobile.reps_mobile_android.upload;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.upload.entity.FileAccess;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.LoadingCompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.utils.UploadUtils;
import com.pelmemex.mobile.reps_mobile_android.common.config.NetConfig;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Hex;

public class UploadHelper {

    private RequestQueue requestQueue;

    static Dialog progressDialog;

    /**
     * Starts the chain at offset 0 and returns at once; the returned value is false in every case,
     * and an IOException from opening the file is only printed.
     */
    public static boolean fileUpload(Context context, String path) {
        boolean result = false;
        try {
            FileAccess fileAccess = new FileAccess(path, 0L);
            Long nStartPos = 0L;

            partUpload(context, path, fileAccess, nStartPos);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;

    }

    public static void partUpload(final Context context, final String filePath, final FileAccess fileAccess, long nStart
            ) {

        final FileAccess.Detail detail = fileAccess.getContent(nStart);
        final long nRead = detail.length;
        // A negative read length before the end of the file stops the chain: the dialog is
        // dismissed and no request is sent.
        if (nRead < 0 && nStart < fileAccess.getFileLength()) {
            displayProgress(context);
            return;
        }

        final String fileName =fileAccess.getFileName();
        final long len =fileAccess.getFileLength();

        String content =  new String(Hex.encodeHex(detail.b));

        JsonObject dataObject = new JsonObject();
        dataObject.addProperty("type", "BLOCK_UPLOAD");
        dataObject.addProperty("fileName", fileName);
        dataObject.addProperty("fileLength", Long.valueOf(fileAccess.getFileLength()));
        dataObject.addProperty("startPos",  "" + nStart);
        dataObject.addProperty("blockMd5", "" + UploadUtils.md5Hex(content));
        // Both whole-file hashes are recomputed from disk for each chunk, so every request rereads
        // the entire file.
        dataObject.addProperty("fileMd5", "" + UploadUtils.md5HexFile(filePath));
        dataObject.addProperty("fileSha256", "" + UploadUtils.sha256HexFile(filePath));
        dataObject.addProperty("blockContent", content);

        // Example: nStart 200000 with 50000 bytes read gives 250000; a negative read adds 0.
        final long start = nStart + Math.max(nRead, 0L);
        final Context ctx = context;
        AsyncClientHelper.getIntance(context.getApplicationContext()).post (NetConfig.ApiUrl.BASE_URL + "api/uploadfile", dataObject,

                new AsyJsonResponseHandler(context) {
                    @Override
                    public void onSuccessReturn(String responsString) {

                        // 上传到文件末尾则结束，否则继续上传下一块
                        if (start >= len) {
                            // With len 250000 that offset ends the chain; a smaller offset posts
                            // the next chunk from here.
                            Toast.makeText(ctx, "finish", Toast.LENGTH_SHORT).show();
                        } else {
                            partUpload(ctx, filePath, fileAccess, start);

                            Log.e("uploaded started :", "" + start);
                        }



                    }



                    @Override
                    public void showFailure(String content) {
                        // A failed request ends the chain without retrying this chunk.
                        super.showFailure(content);
                        displayProgress(ctx);
                    }


                });
    }

    /**
     * 批量上传
     * @param context
     * @param filePath
     * @param completeListener
     * @return
     */
    public static boolean filesUpload( Context context,  ArrayList<String> filePath,  LoadingCompleteListener completeListener){
        return false;
    }

    private static void showProgress(Context context){

        // Kept in the static field so displayProgress can dismiss it from a later callback; the
        // user cannot cancel it.
        progressDialog = new ProgressDialog(context);
        ((ProgressDialog)progressDialog).setMessage(context.getString(R.string.uploading_tip_text));
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    private static void displayProgress(Context context){


        // Clearing the field after dismiss makes a second call do nothing.
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

}
