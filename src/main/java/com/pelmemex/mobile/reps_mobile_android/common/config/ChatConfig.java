/*
 * Shared chat constants: a default message title, topic-list status codes, contact-list view types
 * and friend-relationship states numbered 0 to 5. The nested classes hold only compile-time
 * constants, so callers read them without an instance.
 */
package com.pelmemex.mobile.reps_mobile_android.common.config;

/**
 * 用于设置ChatConfig相关的公用的常量，标志，值
 */

public class ChatConfig {

    public static final String SEND_MESSAGE_DEFARULT_TITLE = "ChatMessage";

    /**
     * 动态列表状态类型
     */
    public class TopicStatusType {
        public static final int TOPICE_MYLIST_STATUS = 1;
        public static final int TOPIC_ALL_LIST_STATUS = 2;
    }

    /**
     * 用于标记联系人列表Adapter ViewType
     */
    public class ContactViewType {
        /**
         * Starting at 0 keeps both values valid ListView view types, which must lie between 0 and
         * getViewTypeCount() minus 1.
         */
        public static final int SECTION  = 0;
        public static final int CONTACT  = 1;
    }

    /**
     * 用于标记聊天状态的常量值
     */
    public class FriendsStatusType {
        public static final int STRANGER = 0; // 陌生人
        public static final int SELF_REQUEST = 1; // 发起请求
        public static final int SELF_RESPONSE = 2; // 响应请求
        public static final int FRIENDS = 3; // 朋友
        public static final int BREAK_WITH = 4; // 解除关系
        public static final int BLACKLIST = 5; // 黑名单
    }

}
