package com.pelmemex.mobile.reps_mobile_android.common.config;

import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 动态详情页改动后，供动态列表回来时同步的数据
 */
public class TopicConfig {

    /**
     * 详情页删除了动态
     */
    public static boolean DELETE_TOPIC = false;

    /**
     * 被删除的动态 id
     */
    public static ArrayList<String> deleteTopicIds = new ArrayList<String>();

    /**
     * 详情页刷新过的动态，按动态 id
     */
    public static HashMap<String, TopicInfo> topicInfoHashMap = new HashMap<String, TopicInfo>();
}
