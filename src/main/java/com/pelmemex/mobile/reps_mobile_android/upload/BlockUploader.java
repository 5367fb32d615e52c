/*
 * Uploads one local file to a single URL as three request kinds sent in order: an INIT_REQUEST
 * describing the file, one BLOCK_UPLOAD per block of blockSize bytes, then a MERGE_REQUESt.
 * Construction runs init, which opens the file read-only, hashes it and builds blockIndex, and
 * doUpload starts the chain. Each step is sent from the success callback of the step before, so
 * only one request is in flight and blocks go in ascending order. On success or on a reported
 * error, the file is closed before completeListener is called.
 */
package com.pelmemex.mobile.reps_mobile_android.upload;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.upload.exception.UploadException;
import com.pelmemex.mobile.reps_mobile_android.upload.http.HttpManager;
import com.pelmemex.mobile.reps_mobile_android.upload.http.ResponseJson;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.CompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.LoadingCompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.LoadingProgressListener;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.ProgressListener;
import com.pelmemex.mobile.reps_mobile_android.upload.utils.UploadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * BLOCK上传步骤
 * 1、INIT初始化文件 	Y
 * 2、BLOCK按顺序上传 	Y
 * 3、MERGE 合并文件	Y
 */
public class BlockUploader {

	// uploadUrl：表示上传地址
	private String url;
	//文件名称
	private String fileName;
	//文件长度
	private long fileSize;
	//文件片段大小（字节）
	private int blockSize=512000;
	//文件片段数量
	private int totalBlockNum;
	//token过期时间，当前时间之后一分钟（毫秒）
	private long expiration = Calendar.getInstance().getTimeInMillis()+1000*60;
	//文件md5值
	private String fileMd5;
	//文件SHA256值
	private String fileSha256;
	//上传进度监听接口(可为空)
	private ProgressListener progressListener=null;
	//上传完成监听接口(非空)
	private CompleteListener completeListener=null;
	//本地文件对象
	private File localFile;
	//大文件随机io流（只读模式）
	private RandomAccessFile randomAccessFile = null;
	//dataObject（上传数据封装）
	private JsonObject dataObject;
	//blockIndex未上传块的索引
	private int[] blockIndex;
	//初始化失败时的错误信息，doUpload据此直接报告失败
	private String initError;
	//历史上传文件大小
	private long historyUploadSize = 0;
	//httpManager(必需)
	private HttpManager httpManager;

	/**
	 * 构造方法
	 * @param httpManager http管理实例
	 * @param url 文件上传地址
	 * @param dataObject 上传数据集合
	 * @param localFile 本地文件对象
	 * @param progressListener 进度监听回调
	 * @param completeListener 完成监听回调
	 */
	public BlockUploader(HttpManager httpManager, String url,
			JsonObject dataObject, File localFile,
			ProgressListener progressListener,
			CompleteListener completeListener) {
		// init runs inside the constructor, so the whole file is opened and read for both hashes
		// on the constructing thread; a failure there is only recorded in initError.
		super();
		this.httpManager = httpManager;
		this.url = url;
		this.progressListener = progressListener;
		this.completeListener = completeListener;
		this.localFile=localFile;
		this.dataObject=dataObject;

		init();
	}

	/**
	 * 构造方法
	 * @param httpManager http管理实例
	 * @param url 文件上传地址
	 * @param localFile 本地文件对象
	 * @param progressListener 进度监听回调
	 * @param completeListener 完成监听回调
	 */
	public BlockUploader(HttpManager httpManager, String url, File localFile,
			ProgressListener progressListener,
			CompleteListener completeListener) {

		this.httpManager = httpManager;
		this.url = url;
		this.progressListener = progressListener;
		this.completeListener = completeListener;
		this.localFile = localFile;
		this.dataObject = null;

		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		// If the file cannot be opened or hashed, the error is kept and doUpload reports it
		// instead of sending anything.
		try {
			//初始化RandomAccessFile
			randomAccessFile = new RandomAccessFile(localFile,"r");
			fileSize=localFile.length();

			String realName = localFile.getName();
			// The name sent to the server is the current millisecond count followed by the
			// original extension; the original base name is not sent.
			fileName = System.currentTimeMillis() + getFileDes(realName);
			
			fileMd5 = UploadUtils.md5HexFile(localFile);
			fileSha256 = UploadUtils.sha256HexFile(localFile);
			// totalBlockNum must be set before getBlockIndex(), which sizes its array from it; if
			// it is zero, blockIndex is empty and the INIT callback goes straight to
			// MERGE_REQUESt.
			totalBlockNum = UploadUtils.getBlockNum(localFile, blockSize);
			blockIndex = getBlockIndex();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Both failures store the same 50001 error JSON, and fields after the failing step
			// keep their defaults, so doUpload must check initError before sending anything.
			initError = ResponseJson.exceptionJsonFormat(50001, e.getMessage());
		} catch (UploadException e) {
			e.printStackTrace();
			initError = ResponseJson.exceptionJsonFormat(50001, e.getMessage());
		}
	}
	
	/**
	 * 获取文件扩展名
	 * @param fileName 文件名称
	 * @return
	 */
	private String getFileDes(String fileName){
		String mOverName = "";
		String mark = ".";
		// Needs a dot after the first character: "a.tar.gz" yields ".gz" from the last dot, while
		// ".profile" or a name without a dot yields an empty string.
		if(fileName != null && fileName.indexOf(mark)>0){
			int mIndex = fileName.lastIndexOf(mark);
			mOverName = fileName.substring(mIndex);
		}
		
		return mOverName;
		
	}

	/**
	 * 开始上传请求
	 */
	public void doUpload() {
		// A recorded init failure is reported through completeListener without any HTTP request.
		if (initError != null) {
			closeFile();
			completeListener.result(false, null, initError);
			return;
		}
		String type = "INIT_REQUEST";

		nextTask(type, -1);
	}

	/**
	 * 根据上传步骤进行下一步调用
	 * 
	 * @param type 步骤标记
	 * @param index block索引
	 */
	private void nextTask(String type, final int index) {

		if ("INIT_REQUEST".equals(type)) {
			JsonObject mDataObject;
			// When the caller passed a dataObject, that same object is filled and sent at every
			// step, so addProperty overwrites keys in place and keys added for a BLOCK_UPLOAD
			// remain in it for the later MERGE_REQUESt; without one, each step builds a fresh
			// object.
			if(dataObject != null){
				mDataObject = dataObject;
			}else{
				mDataObject = new JsonObject();
			}
			mDataObject.addProperty("type", type);
			mDataObject.addProperty("fileName", fileName);
			mDataObject.addProperty("fileLength", Long.valueOf(fileSize));
			// fileMd5:文件md5的值
			mDataObject.addProperty("fileMd5", fileMd5);
			// fileSha256:文件sha256的值
			mDataObject.addProperty("fileSha256", fileSha256);
			
			
			// 请求完成监听回调
			LoadingCompleteListener loadingCompleteListener = new LoadingCompleteListener() {
				@Override
				public void result(boolean isSuccess, String response,
						String path, String error) {

					if (!isSuccess) {
						// 上传失败抛出异常信息
						closeFile();
						completeListener.result(isSuccess, null, error);
					} else {
						try {
							// 刷新blockIndex,并判断block类型
							blockIndex = getBlockIndex();
							if (blockIndex.length == 0) {
								// 请求合并文件
								nextTask("MERGE_REQUESt", -1);
							} else if (blockIndex.length != 0){
								// A position in blockIndex, not a block number, is passed on; the
								// BLOCK_UPLOAD step uses it both to look up the block and to
								// compute startPos.
								nextTask("BLOCK_UPLOAD", 0);
							}
						} catch (Exception e) {
							// Anything thrown while starting the next step is turned into a 50000
							// error JSON after the file is closed.
							String exceptionJson = ResponseJson.exceptionJsonFormat(50000, e.getMessage());
							closeFile();
							completeListener.result(false, null, exceptionJson);
							e.printStackTrace();
						}

					}
				}

			};

			// 发送请求
			httpManager.doPost(url, mDataObject, null, loadingCompleteListener);

		} else if ("MERGE_REQUESt".equals(type)) {
			JsonObject mDataObject;
			if(dataObject != null){
				mDataObject = dataObject;
			}else{
				mDataObject = new JsonObject();
			}
			mDataObject.addProperty("type", type);
			mDataObject.addProperty("fileName", fileName);
			mDataObject.addProperty("fileLength", Long.valueOf(fileSize));
			mDataObject.addProperty("fileMd5", fileMd5);
			mDataObject.addProperty("fileSha256", fileSha256);

			// 请求完成回调监听
			LoadingCompleteListener loadingCompleteListener = new LoadingCompleteListener() {
				@Override
				public void result(boolean isSuccess, String response,
						String path, String error) {

					if (!isSuccess) {
						// 上传失败抛出异常信息
						closeFile();
						completeListener.result(isSuccess,
								null, error);
					} else {
						// 上传成功调用完成上传完成方法
						closeFile();
						// Only this merge step hands the server response to completeListener as a
						// success.
						completeListener.result(isSuccess, response, null);
					}
				}

			};

			//发送请求
			httpManager.doPost(url, mDataObject, null, loadingCompleteListener);

		} else if ("BLOCK_UPLOAD".equals(type)) {

			// 读取index号block
			byte[] block = null;
			// A read failure ends the chain with code 50001 before any request for this block is
			// sent.
			try {
				block = readBlockByIndex(index);
			} catch (UploadException e) {
				String exceptionJson = ResponseJson.exceptionJsonFormat(50001, e.getMessage());
				closeFile();
				completeListener.result(false, null, exceptionJson);
				e.printStackTrace();
				return;
			}


			// 回调监听
			LoadingCompleteListener loadingCompeteListener = new LoadingCompleteListener() {
				@Override
				public void result(boolean isSuccess, String response,
						String path, String error) {
					if (!isSuccess) {
						// 上传失败抛出异常信息
						closeFile();
						completeListener.result(isSuccess, response, error);

					} else {
						// 如果index等于blockIndex的长度减1，说明上传到最后一个块，调用分块合并请求

						if (index == blockIndex.length - 1) {

							// Reached when index is the last position in blockIndex; otherwise the
							// next position is sent, so blocks go one after another.
							nextTask("MERGE_REQUESt", -1);
						} else {
							// 调用上传下一个Block
							nextTask("BLOCK_UPLOAD", index + 1);
						}
					}
				}
			};

			// 上传进度监听回调
			LoadingProgressListener loadingProgressListener = new LoadingProgressListener() {

				@Override
				public void onProgress(int progress, int contentLength) {
					if (progressListener != null) {
						// Shown progress is the bytes of finished blocks plus this request's
						// progress. Example: fileSize 300000, historyUploadSize 0, progress 301000
						// exceeds the total, so 299000 is shown; a file under 1000 bytes shows 0.
						long showSize = historyUploadSize + progress;
						// 当计算出的长度上传长度大于总长度时候，预留最后1kb的误差
						if (showSize > fileSize) {
							showSize = fileSize - 1000;
							showSize = showSize < 0 ? 0 : showSize;
						}
						progressListener.transferred(showSize, fileSize);
						// contentLength is added each time a callback reports progress equal to
						// it; with no progressListener, historyUploadSize is never updated.
						if (contentLength == progress) {
							historyUploadSize = historyUploadSize + contentLength;
						}
					}
				}
			};

			JsonObject mDataObject;
			if(dataObject != null){
				mDataObject = dataObject;
			}else{
				mDataObject = new JsonObject();
			}
			// blockContent carries the block as a hex string, and blockMd5 is the MD5 of that hex
			// string rather than of the raw bytes.
			String hexBytes = UploadUtils.hexBytes(block);

			// 请求数据体封装
			mDataObject.addProperty("type", type);
			mDataObject.addProperty("fileName", fileName);
			// blockIndex sends the number stored at this position, while startPos comes from the
			// position itself; they agree because getBlockIndex() stores i at position i, so
			// position 2 gives block 2 and startPos 1024000.
			mDataObject.addProperty("blockIndex", Integer.valueOf(blockIndex[index]));
			mDataObject.addProperty("startPos", Long.valueOf(getStartPos(index)));
			mDataObject.addProperty("blockMd5",
					UploadUtils.md5Hex(hexBytes));
			mDataObject.addProperty("blockContent", hexBytes);

			//发送请求
			httpManager.doPost(url, mDataObject, loadingProgressListener, loadingCompeteListener);

		}

	}

	/**
	 * 默认读取配置的block大小的块
	 * 
	 * @param index 文件的第index块
	 * @return index的block
	 */
	private byte[] readBlockByIndex(int index) throws UploadException {

		if (index > totalBlockNum) {
			Log.e("Block index error", "the index is bigger than totalBlockNum.");
			throw new UploadException(
					"readBlockByIndex: the index is bigger than totalBlockNum.");
		}

		byte[] block = new byte[blockSize];
		int readedSize = 0;

		try {
			// The offset is blockIndex[index] times blockSize in long arithmetic; block 3 starts
			// at 1536000.
			long start = blockIndex[index] == 0 ? 0 : (long) blockIndex[index]
					* blockSize;
			randomAccessFile.seek(start);
			readedSize = randomAccessFile.read(block, 0, blockSize);
		} catch (IOException e) {
			throw new UploadException(e.getMessage());
		}

		// The last block is often shorter: a 1100000-byte file read at 1024000 returns 76000
		// bytes, and only those are copied out, so no zero padding is sent.
		if (readedSize < blockSize) {
			byte[] temp = new byte[readedSize];
			System.arraycopy(block, 0, temp, 0, readedSize);
			return temp;
		}

		return block;
	}

	/**
	 * 获取第index个块的起始位置
	 * 
	 * @param index block序号
	 * @return 第index个块的起始位置
	 */
	private long getStartPos(int index) {
		return (long) blockSize * index;
	}

	/**
	 * 关闭文件流
	 */
	private void closeFile() {
		if (randomAccessFile != null) {
			try {
				randomAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 默认全部未上传
	 * 
	 * @return int[] 全部block索引
	 */
	private int[] getBlockIndex() {
		// Every block is treated as not yet uploaded.
		int[] blockIndex = new int[totalBlockNum];
		for (int i = 0; i < totalBlockNum; i++) {
			blockIndex[i] = i;
		}
		return blockIndex;
	}

	/**
	 * 根据blockState的长度,获取未上传的blockIndex
	 * 
	 * @param blockState 各个Block状态的Json数组，未上传是0，已上传是1
	 * @return
	 * @throws JSONException
	 */
	private int[] getBlockIndex(JSONArray blockState) throws JSONException {
		// 统计未上传的Block个数
		int count = 0;
		for (int i = 0; i < blockState.length(); i++) {
			if (blockState.getInt(i) == 0) {
				count++;
			}
		}

		// 初始化未上传blockIndex
		int[] blockIndex = new int[count];
		// 赋值顺序Block的索引
		int j = 0;
		for (int i = 0; i < blockState.length(); i++) {
			if (blockState.getInt(i) == 0) {
				blockIndex[j] = i;
				j++;
			}
		}

		return blockIndex;

	}

}
