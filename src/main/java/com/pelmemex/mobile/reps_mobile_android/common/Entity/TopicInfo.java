/*
 * Holds one topic's data: text, author fields, counts, tags, comment and praise lists, and view
 * flags such as collapse state. The comma-separated picture string is the source for two derived
 * lists, full-size URLs and thumbnail URLs. The nine-argument constructor and setPicture rebuild
 * both lists at once, while getImageList and getThumbnails build theirs lazily, and only while
 * that list is still null. Two pairs of accessors share storage: getAppreciateCount and
 * getPraiseNum both use praiseNum, and getRemarkCount and getCommentNum both use commentNum. clone
 * returns a shallow copy.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class TopicInfo implements Serializable,Cloneable{
	private String id;
	private String title;
	private String content;
	private String createTime;
	private String picture;
	private String video;
	private String praiseNum;
	private String commentNum;
	private ArrayList<String> marks;
	private String creator;
	private String creatorPhoto;
	private ArrayList<String> imageList;
	private ArrayList<String> thumbnails;
	/**
	 * Starts true for every new instance; only setCollapsed changes it.
	 */
	private boolean isCollapsed = true;
	private String nickName;
	private String praiseNames;
	private int isAll;//是否展开全文
	private boolean isMyTop;
	private String currentTimes;
	private boolean showTimes;
	
	private String photo;//头像
	private boolean praise;
	private String userId;//用户id
	private ArrayList<Remark> commentData;
	private ArrayList<Praise> praiseData;
	private String accountId;

	public boolean isCollapsed() {
		return isCollapsed;
	}

	public void setCollapsed(boolean isCollapsed) {
		this.isCollapsed = isCollapsed;
	}

	/**
	 * Builds the list from picture only on the first call while imageList is null, then returns
	 * the cached list until setPicture or setImageList replaces it. A null or blank picture gives
	 * an empty list, and entries are not trimmed.
	 */
	public ArrayList<String> getImageList() {
		if (imageList==null) {
			imageList = new ArrayList<String>();
			if (picture != null && picture.trim().length() > 0) {
				if (!picture.contains(",")) {
					imageList.add(picture);
				} else {
					// Example: "x/1.jpg,x/2.jpg" gives ["x/1.jpg", "x/2.jpg"]; String.split drops
					// trailing empty pieces, so a trailing comma adds no entry.
					String[] pics = picture.split(",");
					Collections.addAll(imageList,pics);
				}
			} }
		return imageList;
	}

	/**
	 * Lazily derives thumbnail URLs from picture in the same way as getImageList, inserting "_s"
	 * before the last dot of each URL.
	 */
	public ArrayList<String> getThumbnails() {
		if (thumbnails==null) {
			thumbnails = new ArrayList<String>();
			if (picture != null && picture.trim().length() > 0) {
				if (!picture.contains(",")) {
					// Splits at the last dot, so dots in folder names are kept. For example,
					// "img/a.b/pic.jpg" becomes "img/a.b/pic" plus ".jpg", giving
					// "img/a.b/pic_s.jpg".
					String urlfirst = picture.substring(0,
							picture.lastIndexOf("."));
					String url = picture.substring(picture.lastIndexOf("."));
					String imageurl = urlfirst + "_s" + url;
					thumbnails.add(imageurl);
				} else {
					String[] pics = picture.split(",");
					for (String pic : pics) {
						String urlfirst = pic.substring(0, pic.lastIndexOf("."));
						String url = pic.substring(pic.lastIndexOf("."));
						String imageurl = urlfirst + "_s" + url;
						thumbnails.add(imageurl);
					}
				} 
			} }
		return thumbnails;
	}

	public String getCurrentTimes() {
		return currentTimes;
	}

	public void setCurrentTimes(String currentTimes) {
		this.currentTimes = currentTimes;
	}

	public boolean isShowTimes() {
		return showTimes;
	}

	public void setShowTimes(boolean showTimes) {
		this.showTimes = showTimes;
	}

	/**
	 * Replaces the cached list directly without checking it against picture; passing null makes
	 * the next getThumbnails call rebuild from picture.
	 */
	public void setThumbnails(ArrayList<String> thumbnails) {
		this.thumbnails = thumbnails;
	}

	/**
	 * Replaces the cached list directly without checking it against picture; passing null makes
	 * the next getImageList call rebuild from picture.
	 */
	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public boolean isMyTop() {
		return isMyTop;
	}

	public void setIsMyTop(boolean isMyTop) {
		this.isMyTop = isMyTop;
	}

	public int getIsAll() {
		return isAll;
	}

	public void setIsAll(int isAll) {
		this.isAll = isAll;
	}

	public String getPraiseNames() {
		return praiseNames;
	}

	public void setPraiseNames(String praiseNames) {
		this.praiseNames = praiseNames;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPicture() {
		return picture;
	}

	/**
	 * Eagerly rebuilds both lists, discarding any list given through setImageList or
	 * setThumbnails. A null or blank picture leaves both lists empty rather than null, so the lazy
	 * getters will not rebuild them.
	 */
	public void setPicture(String picture) {
		this.picture = picture;
		imageList = new ArrayList<String>();
		thumbnails = new ArrayList<String>();
		if (picture != null && picture.trim().length() > 0) {
			if (!picture.contains(",")) {
				imageList.add(picture);
				String urlfirst = picture.substring(0,
						picture.lastIndexOf("."));
				String url = picture.substring(picture.lastIndexOf("."));
				String imageurl = urlfirst + "_s" + url;
				thumbnails.add(imageurl);
			} else {
				// Each piece adds one entry to each list, so index i of imageList and index i of
				// thumbnails come from the same URL.
				String[] pics = picture.split(",");
				for (String pic : pics) {
					imageList.add(pic);
					String urlfirst = pic.substring(0, pic.lastIndexOf("."));
					String url = pic.substring(pic.lastIndexOf("."));
					String imageurl = urlfirst + "_s" + url;
					thumbnails.add(imageurl);
				}
			} }
	}

	

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	/**
	 * Reads the same field as getPraiseNum, so a change through either setter shows in both
	 * getters.
	 */
	public String getAppreciateCount() {
		return praiseNum;
	}

	public void setAppreciateCount(String appreciateCount) {
		this.praiseNum = appreciateCount;
	}

	/**
	 * Reads the same field as getCommentNum, so a change through either setter shows in both
	 * getters.
	 */
	public String getRemarkCount() {
		return commentNum;
	}

	public void setRemarkCount(String remarkCount) {
		this.commentNum = remarkCount;
	}

	

	public ArrayList<String> getMarks() {
		return marks;
	}

	public void setMarks(ArrayList<String> marks) {
		this.marks = marks;
	}

	

	public boolean isPraise() {
		return praise;
	}

	public void setPraise(boolean praise) {
		this.praise = praise;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public ArrayList<Remark> getCommentData() {
		return commentData;
	}

	public void setCommentData(ArrayList<Remark> commentData) {
		this.commentData = commentData;
	}

	public ArrayList<Praise> getPraiseData() {
		return praiseData;
	}

	public void setPraiseData(ArrayList<Praise> praiseData) {
		this.praiseData = praiseData;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * Leaves imageList and thumbnails null, so the getters derive them from picture on their first
	 * call.
	 */
	public TopicInfo() {
	}

	/**
	 * Object.clone copies field values, so the copy shares imageList, thumbnails, marks,
	 * commentData and praiseData with the original, and changing one of those lists shows in both.
	 * Because the class implements Cloneable, super.clone does not throw here.
	 */
	@Override
	public TopicInfo clone() {
		TopicInfo info = null;
		try {
			info = (TopicInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Assigns the fields directly and then splits picture exactly as setPicture does. Fields not
	 * among the parameters keep their defaults, for example isCollapsed stays true.
	 */
	public TopicInfo(String id, String title, String content,
			String createTime, String picture, String video,
			String appreciateCount, String remarkCount, ArrayList<String> marks) {
		super();
		this.id = id;
		this.title = title;
		this.content = content;
		this.createTime = createTime;
		this.picture = picture;
		this.video = video;
		this.praiseNum = appreciateCount;
		this.commentNum = remarkCount;
		this.marks = marks;
		thumbnails = new ArrayList<String>();
		imageList = new ArrayList<String>();
		if (picture != null && picture.trim().length() > 0) {
			if (!picture.contains(",")) {
				imageList.add(picture);
				String urlfirst = picture.substring(0,
						picture.lastIndexOf("."));
				String url = picture.substring(picture.lastIndexOf("."));
				String imageurl = urlfirst + "_s" + url;
				thumbnails.add(imageurl);
			} else {
				String[] pics = picture.split(",");
				for (String pic : pics) {
					imageList.add(pic);
					String urlfirst = pic.substring(0, pic.lastIndexOf("."));
					String url = pic.substring(pic.lastIndexOf("."));
					String imageurl = urlfirst + "_s" + url;
					thumbnails.add(imageurl);
				}
			} }
	}
}
