/*
 * Mutable serializable record for one like or comment notification on a circle topic. The same
 * shape serves both kinds, and praise tells them apart. The other fields describe the actor, the
 * remark and the topic acted on, and every one of them except praise is an unchecked string.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 圈子点赞/评论消息（1015 消息的 extra）
 */
public class TopicMessageInfo implements Serializable {
    private String accountId;
    private String name;
    private String time;
    // 1 为点赞
    private int praise;
    private String remarkContent;
    private String photourl;
    private String topicId;
    /**
     * Held as text; nothing here checks that it is a well-formed address.
     */
    private String topicUrl;
    private String topicContent;
    private String remarkName;

    /**
     * Leaves every string null and praise at 0 until they are set.
     */
    public TopicMessageInfo() {
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public String getRemarkContent() {
        return remarkContent;
    }

    public void setRemarkContent(String remarkContent) {
        this.remarkContent = remarkContent;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
