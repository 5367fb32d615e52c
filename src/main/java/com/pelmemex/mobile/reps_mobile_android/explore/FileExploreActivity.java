/*
 * Browses files in a list, starting from the root directory given by FileExploreUtils, and offers
 * actions on a tapped file. onCreate lists the root, and each tap on a directory re-lists its
 * contents through initListView. A tap on a file remembers it in currentFile and shows a reused
 * choice dialog. The dialog reports the choice back to onClick, which reads currentFile, so a file
 * must be tapped before the play action applies.
 */
package com.pelmemex.mobile.reps_mobile_android.explore;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.upload.BlockUploadManager;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.CompleteListener;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.ProgressListener;
import com.pelmemex.mobile.reps_mobile_android.video.PlayerActivity;

import java.io.File;

public class FileExploreActivity extends BaseActivity implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
	/**
	 * Computed once per class load and compared against mCurrentPath to tell the adapter whether
	 * it is showing the top level.
	 */
	private static final String mRoot = FileExploreUtils.getRoot();
	/**
	 * Self reference used as the Context and as both the item listener and the dialog listener.
	 */
	private FileExploreActivity instance;
	private String mCurrentPath = "";
	private File mFiles[];
	private ListView listView;
	private FileExploreAdapter mAdapter;
	private File currentFile;
	private Dialog mDialog;
	private TextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_explorer);
		instance = this;
		listView = (ListView) findViewById(R.id.listview_files);
		mCurrentPath = mRoot;
		initListView(mCurrentPath.equals(mRoot));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the adapter having stored a ViewHolder as each row's tag; the row's file comes
		// from there rather than from position.
		FileExploreAdapter.ViewHolder holder = (FileExploreAdapter.ViewHolder) view.getTag();
		currentFile = holder.file;
		// Updated for files as well, but listing only happens on the directory branch, so
		// initListView always receives a directory path.
		mCurrentPath = currentFile.getPath();
		if (currentFile.isDirectory()) {
			initListView(mCurrentPath.equals(mRoot));
		} else {
			showDialog(currentFile);
		}
	}

	/**
	 * @Description:初始化要显示的文件listView
	 * @param isTop
	 */
	private void initListView(boolean isTop) {
		// Reads mCurrentPath, so callers must update it before calling.
		mFiles = FileExploreUtils.getFilesOfDirectory(mCurrentPath);
		// When the listing is null, the previous adapter and listener stay in place.
		if (mFiles != null) {
			mAdapter = new FileExploreAdapter(instance, mFiles, isTop);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(instance);
		}
	}

	@Override
	public void buttonClick(View v) {
		switch (v.getId()) {

		}
	}

	private void showDialog(File file) {
		// Built once and reused for every file; its listener is this activity, so the choice lands
		// in onClick.
		if (null == mDialog) {
			mDialog = DialogUtils.initListViewDialog(instance, R.string.file_explore_dialog_title_text, R.array.fileactiontypes, instance);
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the values matched in onOptionsItemSelected.
		menu.add(0, 1, 0, "发送");
		menu.add(0, 2, 0, "打开");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Toast.makeText(instance, "upload", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(instance, "open", Toast.LENGTH_LONG).show();

			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(instance, which + "", Toast.LENGTH_SHORT).show();
		switch (which) {
		case 0:
			 ProgressListener pl = new ProgressListener() { 
	            @Override 
	            public void transferred(long transferedBytes, long totalBytes) { 
	                showLog("trans:"+transferedBytes+"; total:"+totalBytes);
	            } 
	        }; 
	        
			 CompleteListener cl = new CompleteListener() {
		            @Override 
		            public void result(boolean isComplete, String result,String error) { 
		            	 showLog("isComplete:"+isComplete+";result:"+result+";error:"+error);
		            } 
		        }; 
			BlockUploadManager blockUploadManager=BlockUploadManager.getInstance(getInstance());
			break;
		case 1:
			startActivity(new Intent(this, PlayerActivity.class).putExtra("url", "file://" + currentFile.getAbsolutePath()));

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mDialog)
			mDialog = null;

	}

}
