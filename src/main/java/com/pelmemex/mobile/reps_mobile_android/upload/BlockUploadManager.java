package com.pelmemex.mobile.reps_mobile_android.upload;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.upload.entity.UploadResult;
import com.pelmemex.mobile.reps_mobile_android.upload.exception.UploadException;
import com.pelmemex.mobile.reps_mobile_android.upload.http.HttpManager;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.CompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.ProgressListener;
import com.pelmemex.mobile.reps_mobile_android.upload.utils.UploadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Block上传管理
 * 
 * @category 断点续传，支持文件全路径上传。
 */
public class BlockUploadManager {

	private static BlockUploadManager instance = null;// 类的实例
	private Context mContext; // 上下文
	private HttpManager httpManager; // 向后台发送请求的类

	/**
	 * 构造方法
	 * 
	 * @param context 上下文
	 */
	private BlockUploadManager(Context context) {
		this.mContext = context;
		this.httpManager = new HttpManager(context);
	}

	/**
	 * 获取类的单例方式的实例
	 * 
	 * @param context 上下文
	 * @return BlockUploadManager 实例
	 */
	public static BlockUploadManager getInstance(Context context) {
		// Only the first caller's context is kept. Contexts passed on later calls are ignored and
		// share the same HttpManager.
		if (instance == null) {
			instance = new BlockUploadManager(context);
			return instance;
		} else {
			return instance;
		}

	}

	/**
	 * 断点续传,文件绝对路径上传方式
	 * 
	 * @param url 上传地址
	 * @param paths 文件绝对路径List（不可为null）
	 * @param progressListener 进度监听接口
	 * @param completeListener 上传过程结束接口
	 * @throws UploadException
	 */
	public void upload(String url, ArrayList<String> paths,
			ProgressListener progressListener, CompleteListener completeListener) throws UploadException {

		// The outcome is delivered only through this listener, so a missing one is rejected before
		// any request is made.
		if (completeListener == null) {
			throw new UploadException("completeListener should not be null.");
		}
		int totalSize = paths.size();
		int index = 0;
		ArrayList<String> mResult = new ArrayList<String>(); 
		uploadSingle(url, paths, progressListener, completeListener, index, mResult);
	}
	
	/**
	 * Uploads paths strictly one after another. The next file starts only from the previous file's
	 * completion callback. index is the position in paths, and mResult collects one server file
	 * name per finished file, in path order.
	 */
	private void uploadSingle(final String url, final ArrayList<String> paths,
			final ProgressListener progressListener, final CompleteListener completeListener, final int index
			, final ArrayList<String> mResult){
		final int next = index + 1;
		// Same as index < paths.size(). For an empty list the caller's listener fires at once with
		// true and the joined empty result.
		if(next <= paths.size()){
			//开始上传
			
			CompleteListener mCompleteListener = new CompleteListener() {
				
				@Override
				public void result(boolean isComplete, String result, String error) {
					// A failed file ends the upload and the caller hears of it. Otherwise the
					// caller's listener is called once, after the last file, with all collected names.
					if (!isComplete) {
						completeListener.result(false, null, error);
						return;
					}
					UploadResult uploadResult = (UploadResult) GsonHelper.getObjectFormStr(result, UploadResult.class);
					mResult.add(uploadResult.getFileName());
					System.out.println("isComplete:"+isComplete+";result:"+result+";error:"+error);
					uploadSingle(url, paths, progressListener, completeListener, next,mResult);
				}
			};
			
			BlockUploader blockUploader = new BlockUploader(httpManager, url,
					new File(paths.get(index)), progressListener,mCompleteListener);
			blockUploader.doUpload();
			
		}else{
			//完成上传
			String resultStr = Tools.joinList(mResult);
			// Example: three files give one call carrying the three names joined by
			// Tools.joinList.
			completeListener.result(true, resultStr, null);
		}
	}

	/**
	 * 断点续传，文件路径上传方式
	 * 
	 * @param url 上传地址
	 * @param dataObject 上传数据实体
	 * @param localFile 文件实体
	 * @param progressListener 进度监听接口
	 * @param completeListener 上传过程结束接口
	 * @throws UploadException
	 */
	public void upload(String uploadSingle, String url, 
			JsonObject dataObject, File localFile, ProgressListener progressListener,
			CompleteListener completeListener) throws UploadException {

		if (completeListener == null) {
			throw new UploadException("completeListener should not be null.");
		}
		// No dataObject is passed, so each request carries only the fields BlockUploader adds
		// itself.
		BlockUploader blockUploader = new BlockUploader(httpManager, url,
				localFile, progressListener,
				completeListener);
		blockUploader.doUpload();
	}

	/**
	 * 断点续传,文件路径上传方式
	 * 
	 * @param url 上传地址
	 * @param dataObject 上传数据实体
	 * @param localFile 文件实体
	 * @param progressListener 进度监听接口
	 * @param completeListener 上传过程结束接口
	 * @throws UploadException
	 */
	public void upload(String url, JsonObject dataObject, File localFile,
			ProgressListener progressListener, CompleteListener completeListener)
			throws UploadException {

		if (completeListener == null) {
			throw new UploadException("completeListener should not be null.");
		}
		// BlockUploader writes type, fileName and hash fields into this same dataObject, so the
		// caller's object is modified.
		BlockUploader blockUploader = new BlockUploader(httpManager, url,
				dataObject, localFile, progressListener, completeListener);
		blockUploader.doUpload();
	}

	/**
	 * 获取文件信息
	 * 
	 * @param localFile 本地文件
	 * @param blockSize Block大小
	 * @return JsonObject Json格式的文件信息 {fileName:文件名称,fileBlocks:Block数量,fileLength:文件长度,
	 * 				   fileMd5:Md5码, fileSha256:SHA码}
	 * @throws UploadException
	 * @throws FileNotFoundException
	 */
	public JsonObject fetchFileInfo(File localFile, int blockSize) throws UploadException, FileNotFoundException{

		// fileBlocks depends on blockSize. It must be the same block size the uploader uses, or
		// the server's block count will not match.
		JsonObject dataObject = new JsonObject();
		dataObject.addProperty("fileName", localFile.getName());
		dataObject.addProperty("fileBlocks",
				Integer.valueOf(UploadUtils.getBlockNum(localFile, blockSize)));
		dataObject.addProperty("fileLength",
				Long.valueOf(localFile.length()));
		// fileMd5:文件md5的值
		dataObject.addProperty("fileMd5", UploadUtils
				.md5Hex(new FileInputStream(localFile)));
		// fileSha256:文件sha256的值
		dataObject.addProperty("fileSha256", UploadUtils
				.sha256HexFile(localFile));

		return dataObject;
	}

}
