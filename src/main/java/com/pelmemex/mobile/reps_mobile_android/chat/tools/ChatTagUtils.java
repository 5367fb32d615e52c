/*
 * Shared integer tags and text constants for chat notifications. Custom-message tags run from 1001
 * to 1010 and information-notification tags from 1011 to 1015, so the two groups never share a
 * value. The two conversation tags are mutable statics that start at 0.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.tools;

public class ChatTagUtils {

    //自定义消息通知：Tag 
    public static final int SEND_CUSTOMMESSAGE_REQUESTFRIEND_TAG = 1001;        //发送请求好友通知
    /**
     * This is the only custom-message tag with no matching text constant below: the text list has
     * nine entries for the ten tags.
     */
    public static final int SEND_CUSTOMMESSAGE_AGREEFRIEND_TAG = 1002;          //发送可加为好友
    public static final int SEND_CUSTOMMESSAGE_JOINGROUP_TAG = 1003;            //加群消息通知
    public static final int SEND_CUSTOMMESSAGE_DISSOLUTIONGROUP_TAG = 1004;     //群主解散群组消息 通知
    public static final int SEND_CUSTOMMESSAGE_REMOVEGROUP_TAG = 1005;          //群主移除某人，消息通知
    public static final int SEND_CUSTOMMESSAGE_BINDCHILD_TAG = 1006;            //发送绑定学生通知
    public static final int SEND_CUSTOMMESSAGE_AGREEBINDCHILD_TAG = 1007;       //发送可绑定学生通知
    public static final int SEND_CUSTOMMESSAGE_REQUESTGROUP_TAG = 1008;         //发送请求加群通知
    public static final int SEND_CUSTOMMESSAGE_AGREEGROUP_TAG = 1009;           //发送可加入群通知
    public static final int SEND_CUSTOMMESSAGE_DELETEFRIEND_TAG = 1010;         //好友删除通知

    //普通信息通知：Tag   私信
    public static int PRIVATE_CONVERSATION_TAG = 0;

    //普通信息通知：Tag   群里
    public static int GROUP_CONVERSATION_TAG = 0;

    //自定义消息通知文本信息
    public static final String SEND_CUSTOMMESSAGE_REQUESTFRIEND = "";          //发送请求好友通知
    /**
     * Each text constant shares its name stem with a tag above, so JOINGROUP pairs with
     * SEND_CUSTOMMESSAGE_JOINGROUP_TAG (1003).
     */
    public static final String SEND_CUSTOMMESSAGE_JOINGROUP = "";              //加群消息通知
    public static final String SEND_CUSTOMMESSAGE_DISSOLUTIONGROUP = "";       //群主解散群组消息 通知
    public static final String SEND_CUSTOMMESSAGE_REMOVEGROUP = "";            //群主移除某人，消息通知
    public static final String SEND_CUSTOMMESSAGE_BINDCHILD = "";              //发送绑定学生通知
    public static final String SEND_CUSTOMMESSAGE_AGREEBINDCHILD = "";         //发送可绑定学生通知
    public static final String SEND_CUSTOMMESSAGE_REQUESTGROUP = "";           //发送请求加群通知
    public static final String SEND_CUSTOMMESSAGE_AGREEGROUP = "";             //发送可加入群通知
    public static final String SEND_CUSTOMMESSAGE_DELETEFRIEND = "";           //好友删除通知

    //信息通知信息
    public static final int SEND_INFORMATIONNOTIFICATIONMESSAGE_ADDGROUP = 1013;         //群主添加某人，消息通知
    /**
     * Values do not follow declaration order: QUIT is 1011, REMOVE 1012, ADDGROUP 1013 and
     * DISSOLVE 1014. Match on the constant, not on its position.
     */
    public static final int SEND_INFORMATIONNOTIFICATIONMESSAGE_DISSOLVE = 1014;         //某群解散，消息通知
    public static final int SEND_INFORMATIONNOTIFICATIONMESSAGE_QUIT = 1011;              //某人退出群，消息通知
    public static final int SEND_INFORMATIONNOTIFICATIONMESSAGE_REMOVE = 1012;           //群主移除某人，消息通知

    //home exchange talk
    public static final int SEND_INFORMATIONNOTIFICATIONMESSAGE_SENDTOPIC_MESSAGE = 1015;
}
