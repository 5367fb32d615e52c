/*
 * Row type for the table named topicMessagetable in the Table annotation, holding a topic id, a
 * topicConnect value and a status, with _id marked by the project's Id annotation.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Id;
import com.pelmemex.mobile.reps_mobile_android.common.db.annotation.Table;

@Table(name = "topicMessagetable")
public class TopicDbInfo {

    @Id
    private int _id;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Lets an instance be created with every field at its default value.
     */
    public TopicDbInfo() {
    }

    /**
     * None of the constructors sets _id, so it stays 0 until set_id is called.
     */
    public TopicDbInfo(String topicId, String topicConnect, String status) {
        this.topicId = topicId;
        this.topicConnect = topicConnect;
        this.status = status;
    }

    /**
     * Leaves status null.
     */
    public TopicDbInfo(String topicId, String topicConnect) {
        this.topicId = topicId;
        this.topicConnect = topicConnect;
    }

    private String topicId;
    private String topicConnect;
    private String status;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicConnect() {
        return topicConnect;
    }

    public void setTopicConnect(String topicConnect) {
        this.topicConnect = topicConnect;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
