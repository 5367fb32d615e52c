/*
 * Lets the user write an announcement with at most one attached video and post it to the server's
 * notice endpoint. Video paths live in the shared static VideoConfig lists. loading() makes a
 * thumbnail for each not-yet-loaded path on a background thread, saves it through FileUtils and
 * sends message 1, so the grid rebuilds on the main thread. On send, the video files are
 * block-uploaded and the result string becomes the notice's video value; without a video, the
 * notice is posted with an empty video value. After a successful post, clearOld resets the shared
 * selection.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.FileUtils;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.recorder.VideoConfig;
import com.pelmemex.mobile.reps_mobile_android.upload.BlockUploadManager;
import com.pelmemex.mobile.reps_mobile_android.upload.UploadHelper;
import com.pelmemex.mobile.reps_mobile_android.upload.exception.UploadException;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.CompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.ProgressListener;
import com.pelmemex.mobile.reps_mobile_android.common.config.NetConfig;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

public class AnnouncementVideoActivity extends BaseActivity {

	private static final String TAG = AnnouncementVideoActivity.class
			.getSimpleName();
	private EditText mAnnouncementTitle, mAnnouncementCcontent;
	private File mCurrentPhotoFile;

	/**
	 * Placeholder tile shown only while no video is loaded.
	 */
	private Bitmap addBitmap;

	private QuickAdapter<Bitmap> mAdapter;
	private GridView mGridView;

	private String type;

	/**
	 * Category used when no "notice_type" parameter is passed.
	 */
	private String defaultType = "2";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement_class);
		findViewById(R.id.titlebar_right).setVisibility(View.VISIBLE);

		addBitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.icon_addpic_focused);
		mAnnouncementTitle = (EditText) findViewById(R.id.announcement_title);
		mAnnouncementCcontent = (EditText) findViewById(R.id.announcement_content);
		type = ActivityHelper.getParamsString(getInstance(), "notice_type");
		if (type == null) {
			type = defaultType;
		}
		
		loading();
	}

	/**
	 * Only message 1 is handled: it rebuilds the grid on the main thread after the loading thread
	 * changes VideoConfig.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initView();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Copies the shared thumbnails without a lock and adds the placeholder only while loaded is
	 * below 1. For example, with 0 loaded the grid is just the placeholder; with 1 loaded it shows
	 * the thumbnail alone.
	 */
	private void initView() {
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

		bitmaps.addAll(VideoConfig.selectedBitmaps);

		if (VideoConfig.loaded < 1) {
			bitmaps.add(addBitmap);
		}

		mGridView = (GridView) findViewById(R.id.announcement_selected_img);
		if (mAdapter == null) {
			mAdapter = new QuickAdapter<Bitmap>(getInstance(),
					R.layout.announcement_grid_item, bitmaps) {

				@Override
				public void convert(BaseAdapterHelper helper, Bitmap bitmap) {
					helper.setImageBitmap(R.id.item_grid_image, bitmap);
				}
			};
		} else {
			mAdapter.replaceAll(bitmaps);
		}

		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (VideoConfig.loaded < 1 && position == VideoConfig.selectedPaths.size()) {
				} 

			}
		});
	}
	
	

	/**
	 * Walks VideoConfig.selectedPaths from index loaded to the end, making one thumbnail per pass
	 * and posting a refresh after each. No lock is taken, so runs from onCreate and onRestart are
	 * not serialised.
	 */
	private void loading() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(true) {
					if (VideoConfig.loaded == VideoConfig.selectedPaths.size()) {
						break;
					}
					
					try {
						String path =  VideoConfig.selectedPaths.get(VideoConfig.loaded);
						
						/**  获取视频缩略图**/
						Bitmap bitmap =ThumbnailUtils.createVideoThumbnail(path,
								1);

						// The thumbnail is appended before loaded++, so after each pass the
						// thumbnail list and loaded stay in step with selectedPaths.
						VideoConfig.selectedBitmaps.add(bitmap);
					
						String abspath = path;
						// Keeps the file name without its directory or extension, e.g.
						// "/x/clip.mp4" gives "clip"; a name with no dot is kept whole.
						int dot = abspath.lastIndexOf(".");
						String newStr = abspath.substring(abspath.lastIndexOf("/") + 1,
								dot > abspath.lastIndexOf("/") ? dot : abspath.length());
						// The thumbnail is saved under the video's base name.
						FileUtils.saveBitmap(bitmap, "" + newStr);
						
						VideoConfig.loaded++;
						android.os.Message message = new android.os.Message();
						message.what = 1;
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						// A path that fails is dropped, as in AnnouncementSchoolActivity, so the
						// loop moves on instead of retrying it forever.
						VideoConfig.selectedPaths.remove(VideoConfig.loaded);
					}
				}//end while
				
				// A final refresh is posted even when nothing was pending, so the grid always
				// reflects the current lists.
				android.os.Message message = new android.os.Message();
				message.what = 1;
				handler.sendMessage(message);
				
				
			}//end run
		}).start();
	

	}
	
	/**
	 * Title and content are not checked here; buttonClick checks them before any call. The picture
	 * field is always empty from this screen.
	 */
	private void doAnnouncement(String commaVideoPath) {
		String title = mAnnouncementTitle.getText().toString();
		String content = mAnnouncementCcontent.getText().toString();
		JsonObject dataObject = new JsonObject();
		SystemApplication application = SystemApplication.getInstance();

		dataObject.addProperty("category", type);
		dataObject.addProperty("userId", application.getUserId_2());
		dataObject.addProperty("title", title);
		dataObject.addProperty("content", content);
		dataObject.addProperty("picture", "");
		dataObject.addProperty("video", commaVideoPath);
		
		
		AsyncClientHelper
		.getIntance(getApplication())
		.post(NetConfig.ApiUrl.BASE_URL + "data/notice/addnotice", dataObject,
				new AsyJsonResponseHandler(getApplication(), false, false) {

					@Override
					public void onSuccessReturn(String responsString) {
						displayProgress();
						clearOld();
						showLog("发布成功");
						goBack();
					}
					
					@Override
				    public void onFailure(int statusCode, Header[] headers,
				            String responseString, Throwable throwable) {
				        super.onFailure(statusCode, headers, responseString, throwable);
				        displayProgress();
				    }
				});

	}
	
	/**
	 * Runs only after a successful post. It resets the shared VideoConfig state and
	 * AlbumConfig.mDataList so the next visit starts with no video, and relies on mAdapter already
	 * having been built by initView.
	 */
	private void clearOld() {
        mAnnouncementTitle.setText("");
        mAnnouncementCcontent.setText("");
        VideoConfig.selectedPaths.clear();
        VideoConfig.selectedBitmaps.clear();
        AlbumConfig.mDataList.clear();
        VideoConfig.loaded = 0;
        mAdapter.notifyDataSetChanged();
    }
	
	 private String doUploadFiles() {
	        String result = "";
	        ArrayList<String> uploads = new ArrayList<String>();

	        // 上传文件
	        ArrayList<String> paths = VideoConfig.selectedPaths;
	        if (paths != null && paths.size() > 0) {
	            int size = paths.size();
	            for (int i = 0; i < size; i++) {
	                String path = paths.get(i);
	                UploadHelper.fileUpload(getInstance(), path);
	            }
	        }
	        return result;
	    }

	 /**
	  * Uploads the original video files from VideoConfig.selectedPaths without any compression
	  * step. The completion result becomes the announcement's video value once every file is up.
	  */
	 private void doUploadFilesWithManager() {
	        ProgressListener progressListener = new ProgressListener() {
	            @Override
	            public void transferred(long transferedBytes, long totalBytes) {
	                showLog("trans:" + transferedBytes + "; total:" + totalBytes, true);
	            }
	        };

	        CompleteListener completeListener = new CompleteListener() {
	            @Override
	            public void result(boolean isComplete, String result, String error) {
	            	// The announcement is posted only when the video has been uploaded.
	            	if (isComplete && error == null) {
	            		doAnnouncement(result);
	            	} else {
	            		displayProgress();
	            	}
	            	
	                showLog("isComplete:" + isComplete + ";result:" + result +
	                        ";error:" + error, true);
	            }
	        };

	        // Uploads every path in VideoConfig.selectedPaths to BASE_URL plus "api/uploadfile".
	        BlockUploadManager uploaderManager = BlockUploadManager.
	                getInstance(getInstance());

	        try {
	            uploaderManager.upload(NetConfig.ApiUrl.BASE_URL + "api/uploadfile",VideoConfig.selectedPaths,
	                    progressListener, completeListener);
	        } catch (UploadException e) {
	            e.printStackTrace();
	        }
	    }
	
	
	

	/**
	 * The right title-bar button validates, shows progress, and then either uploads the video or
	 * posts at once with an empty video value.
	 */
	@Override
	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right:
			String title = mAnnouncementTitle.getText().toString();
			String content = mAnnouncementCcontent.getText().toString();
			if (Tools.isEmpty(title) || Tools.isEmpty(content)) {
				showLog("标题或内容不能为空");
				return;
			}
              showProgress();
              
			if(VideoConfig.selectedPaths.size() > 0) {
				 doUploadFilesWithManager();
			} else {
				doAnnouncement("");
			}

			break;
			
		// Leaves without clearing anything, so the VideoConfig selection is kept for the next
		// visit.
		case R.id.titlebar_left:
			goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs loading() again on return, so a video path added while the screen was stopped gets its
	 * thumbnail.
	 */
	@Override
	protected void onRestart() {
		loading();
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private String path = "";
	
	/**
	 * Returns result code 102 with an empty intent to the caller, then finishes.
	 */
	@Override
	public void goBack() {
		Intent mIntent = new Intent();
		setResult(102, mIntent);
		finish();
	}

}
