/*
 * Central set of extra key names, string value codes and int request and result codes shared
 * between screens. Nested classes group the string constants by use: notice and topic scopes,
 * extra keys, extra values and broadcast keys. The top-level ints serve as codes for starting
 * screens and reporting back. A sender and a receiver agree only when both use the same constant.
 */
package com.pelmemex.mobile.reps_mobile_android.common.config;

public class IntentConfig {

    /*----值域字符常量----*/
    public class NoticeType{
        /**
         * Notice scope codes. TopicType below reuses "1" for the whole school but uses "0", not
         * "2", for the own class.
         */
        public static final String TO_SCHOOL = "1";
        public static final String TO_CLASS = "2";
    }

    /*----键值字符常量----*/
    public class ParamKeys{
        /**
         * Extra key names. A value stored under a key is found only by reading it back with the
         * same key and type on the receiving side.
         */
        public static final String CHAT_USER = "chat_user";
        public static final String ADD_NOTICE_TYPE = "notice_type";
        public static final String NOTICE_BASEDATA = "noticeBaseData";
        public static final String NOTICE_ID = "noticeId";
        public static final String HOMEWORK_INFO = "homework_info";
        public static final String CLASS_NOTICE_INFO = "class_notice_info";
        public static final String INTENT_POSITION = "position";
        public static final String FRIEND_REQUEST_LIST = "friendrequest";
        public static final String PERSONAL_INFO = "personalInfo";
        public static final String ANNOUNCEMENT_TO_NAME = "announcement_to_names";
        public static final String ANNOUNCEMENT_TO_IDS = "announcement_to_ids";
        public static final String CLASS_GROUP_MESSAGE_INFO = "class_group_message_info";
        public static final String REMOTE_FILE_PATH = "remote_file_path";
        public static final String INTENT_LOING_NAME = "LOING_NAME";
        public static final String INTENT_ACCESS_TOKEN = "ACCESS_TOKEN";
        public static final String INTENT_REFRESH_TOKEN = "REFRESH_TOKEN";
        public static final String ADD_TOPIC_TYPE = "open_type";
        public static final String SCHOOL_NAME = "schoolName";
    }

    /*----值域Value常量----*/
    public class ParamValues{
        public static final String PERSONAL_INFO_VALUE_DELETE = "delete";
    }

    /*----广播传递键值常量----*/
    public class BroadCastParamKeys{
        /**
         * Broadcast extra names. DELETE_FRIEND_ID is sent under the key "userId", not under its
         * constant name.
         */
        public static final String DELETE_FRIEND_ID = "userId";
        public static final String CUSTOM_MESSAGE_TAG = "tag";
        public static final String HOMEWORK_TAG = "systeminfo";
    }

    /**
     * 动态公开范围类型
     */
    public class TopicType {

        public static final String TO_SELF_CLASS = "0"; // 本班
        public static final String TO_SCHOOL = "1"; // 全校
    }

    /**
     * This app-defined RESULT_OK is 100, unlike Android's Activity.RESULT_OK of -1. Result checks
     * must therefore compare against the same constant the callee passed to setResult.
     */
    public static final int RESULT_OK = 100;

    public static final int RESULT_BACK = 101;

    public static final int RESULT_REFRESH = 102;

    public static final int RESULT_SELECTED = 103;

    public static final int RESULT_LOGIN = 104;

    public static final int RESULT_CHAT = 105;

    public static final int RESULT_SETTING = 106;

    public static final int RESULT_ADD_CONTACT = 107;

    public static final int RESULT_SYS_SETTING = 108;

    public static final int RESULT_CLASS_NOTICE_NO_UNREAD = 109;

    public static final int RESULT_SCHOOL_NOTICE_NO_UNREAD = 110;

    public static final int RESULT_ADD_HOMEWORK = 111;

    public static final int RESULT_UPDATE_HOMEWORK = 112;

    public static final int RELEVANCE_CHILD = 113; // 关联幼儿

    public static final int RESULT_PHONE = 114;

    public static final int RESULT_ALBUM = 115; // 相册（多选）

    public static final int RESULT_ALBUMSINGLE = 116; // 相册（单选）

    public static final int RESULT_SETTING_NICKNAME = 117; // 设置昵称

    public static final int RESULT_SETTING_BINGCHILD = 118; // 绑定关联列表

    /**
     * Code groups occupy 100–118, 150–158, 200–202, 300–302 and 400–410 with no overlap, so a
     * single onActivityResult can tell any two of them apart.
     */
    public static final int PHOTO_FROM_ALBUM = 200; // 相册

    public static final int PHOTO_FROM_CAMERA = 201; // 相机

    public static final int PHOTO_FROM_CROP = 202; // 裁剪

    /**
     * 请求和返回头像验证码
     */
    public static final int REQUEST_AVATOR_CAMERA_WITH_DATA = 150; // 相机返回的具体信息

    public static final int REQUEST_AVATOR_TAKE_PICTURE = 151; // 裁剪之后返回的数据

    /**
     * 群组通讯录
     */

    public static final int GROUP_MEMBER = 152; // 群组通讯录成员
    /**
     * Not the same as ParamKeys.PERSONAL_INFO, which is the string extra key "personalInfo". This
     * one is an int code.
     */
    public static final int PERSONAL_INFO = 153; // 个人详情
    public static final int NOTICE_DETAIL = 154; // 通知详情
    public static final int GROUP_MEMBER_DETAIL = 155;
    public static final int GROUP_EDIT_INFO = 156;
    public static final int FRIEND_SETTING = 157;
    public static final int GROUP_INFO_VIEW = 158;

    public static final int NOTICE_CLASSES = 300;

    public static final int NOTICE_SEND_CLASSES = 301;

    public static final int NOTICE_EDU_TAG = 302; // 教育局公告

    public static final int ADDFRIEND_TAG = 400; // 添加好友

    public static final int PERSONAL_TAG = 401;

    public static final int CLASSTOPIC_TAG = 402;

    /**
     * NOTICE_EDU_TAG (302) and EDU_NOTICE_TAG (403) carry the same label but different values, so
     * they are not interchangeable.
     */
    public static final int EDU_NOTICE_TAG = 403; // 教育局公告

    public static final int SCHOOL_NOTICE_TAG = 404; // 学校公告

    public static final int CLASSES_NOTICE_TAG = 405; // 班级公告

    public static final int HOMEWORK_LIST_INTO_CONTENT = 406; // 家庭作业展示

    public static final int BIND_PHONE = 407; // 绑定手机号

    public static final int UNBIND_PHONE = 408; // 解绑手机号

    public static final int HOMEWORK_STUDENT_LIST = 409; // 学生作业列表

    public static final int SELECT_MY_SCHOOL = 410;


}
