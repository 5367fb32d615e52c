/*
 * Wraps a topic response: a file-host prefix string, a list of TopicInfo, and a single TopicInfo.
 * The two-argument constructor fills only the prefix and the list, leaving topic null until
 * setTopic is called.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.util.ArrayList;

public class TopicResult {
	private String fileHttp;
	private ArrayList<TopicInfo> list;
	private TopicInfo topic;
	public TopicResult(String fileHttp, ArrayList<TopicInfo> list) {
		super();
		this.fileHttp = fileHttp;
		this.list = list;
	}
	public TopicResult() {
	}
	public String getFileHttp() {
		return fileHttp;
	}
	public void setFileHttp(String fileHttp) {
		this.fileHttp = fileHttp;
	}
	public ArrayList<TopicInfo> getList() {
		return list;
	}
	public void setList(ArrayList<TopicInfo> list) {
		this.list = list;
	}
	public TopicInfo getTopic() {
		return topic;
	}
	public void setTopic(TopicInfo topic) {
		this.topic = topic;
	}
	

}
