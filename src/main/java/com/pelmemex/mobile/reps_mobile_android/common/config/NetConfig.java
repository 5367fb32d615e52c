/*
 * Holds the server endpoint URLs and the request and response field names used to talk to the
 * server. ApiUrl builds each endpoint by appending a relative path to BASE_URL, which comes from
 * VersionConfig.urlConfig(). The other nested classes hold message-type codes, mark-type codes,
 * request parameter names and response keys as plain string constants. The names and codes are
 * only strings; nothing here ties a parameter to a particular endpoint.
 */
package com.pelmemex.mobile.reps_mobile_android.common.config;

public class NetConfig {

    /**
     * Static nested class, so its fields are set when ApiUrl is first used. BASE_URL is computed
     * once at that point, and every URL below stays fixed from that value for the rest of the
     * process.
     */
    public static class ApiUrl {

        /**
         * Paths below carry no leading slash, so a joined URL is well formed only when this value
         * ends in '/', as in BASE_URL + "data/account/login".
         */
        public static final String BASE_URL = VersionConfig.urlConfig();

        public static final String CHANGEPASSWORD_URL = BASE_URL + "mobile/api/passupdate"; // 修改密码URL

        public static final String REQUEST_KEY = BASE_URL + "security/key"; // 获取秘钥

        public static final String LOGIN_URL = BASE_URL + "data/account/login"; // 登录URL

        public static final String REGISTER_URL = BASE_URL + "data/account/register"; //注册URL

        public static final String CHECK_USER_ISAVLIABLE = BASE_URL + "data/account/check"; // 检查

        /**
         * api/multiupload is a separate endpoint from api/uploadimage and api/uploadfile further
         * down.
         */
        public static final String UPLOAD_FILE_URL = BASE_URL + "api/multiupload"; // 文件上传URL

        /**
         * Avatar updates go to api/user/updatephoto, while UPLOAD_AVATOR_URL_STEP below uses
         * data/account/uploadphoto; the two are different endpoints.
         */
        public static final String UPDATE_PHOTO_URL = BASE_URL + "api/user/updatephoto"; // 头像上传URL

        /**
         * Same path as CHANGEPASSWORD_URL but without BASE_URL in front, so it is a relative path
         * rather than a full URL.
         */
        public static final String KEY_STR = "mobile/api/passupdate";

        /**
         * Both push endpoints sit under push/baidu and are built from the same BASE_URL as the
         * data endpoints.
         */
        public static final String SEND_MESSAGE_TO_ALL = BASE_URL + "push/baidu/pushToAll"; // 发送消息给全部

        public static final String SEND_MESSAGE_TO_SINGLE = BASE_URL + "push/baidu/pushToSingle"; // 发送消息给单个

        /**
         * 添加通知URL
         */
        public static final String ADD_NOTICE_URL = BASE_URL + "data/notice/addnotice";

        /**
         * 获取通知URL
         */
        public static final String GET_NOTICE_LIST_URL = BASE_URL + "data/notice/getnoticelist";

        /**
         * Topic endpoints live under data/classestopic: adding a topic, the own list, other
         * classes' list, and adding and listing remarks.
         */
        public static final String ADD_GROUP_TOPIC_URL = BASE_URL + "data/classestopic/addtopic"; // 添加动态

        public static final String GET_GROUP_TOPIC_URL = BASE_URL + "data/classestopic/getmytopiclist"; // 获取群组动态

        public static final String ADD_MARK_URL = BASE_URL + "data/notice/addremark"; // 添加标记URL

        public static final String GET_MARK_LIST_URL = BASE_URL + "data/notice/getremarklist"; // 获取标记列表URL

        public static final String UPLOAD_IMAGE_URL_STEP = BASE_URL + "api/uploadimage"; // 上传图片

        public static final String UPLOAD_FILE_URL_STEP = BASE_URL + "api/uploadfile"; // 上传文件


        /**
         * 添加群组消息URL
         */
        public static final String ADD_GROUP_MESSAGE_URL = BASE_URL + "data/group/addgroupmsg";

        /**
         * 获取群组消息列表URL
         */
        public static final String GET_GROUP_MESSAGE_URL = BASE_URL + "data/group/getgroupmsglist";

        /**
         * 获取群组通讯录URL
         */
        public static final String GET_GROUP_MEMBERS_URL = BASE_URL + "data/group/getclassesmember";

        public static final String GET_UNREAD_NOTICE_URL = BASE_URL + "data/notice/getunreadnotice"; // 获取未读通知URL

        public static final String REMOVE_UNREAD_NOTICE_URL = BASE_URL + "data/notice/removeunreadnotice"; // 移除未读通知URL

        /**
         * GET_UNREAD_NOTICE_URL and GET_UNREAD_NOTICE_COUNT_URL resolve to the identical string,
         * so a request to either reaches the same endpoint.
         */
        public static final String GET_UNREAD_NOTICE_COUNT_URL = BASE_URL + "data/notice/getunreadnotice"; // 获取某一类未读通知URL


        /**
         * 获取学校地址本URL
         */
        public static final String GET_ADDRESS = BASE_URL + "data/addressbook/getlist";

        /**
         * 获取单个地址本URL
         */
        public static final String GET_SINGLE_ADDRESS = BASE_URL + "data/addressbook/get";

        /**
         * 更新用户信息URL
         */
        public static final String ADD_TO_ADDRESS = BASE_URL + "data/addressbook/updateaddress";

        /**
         * 用户注册头像上传URL[step1]
         */
        public static final String UPLOAD_AVATOR_URL_STEP = BASE_URL + "data/account/uploadphoto";

        /**
         * 消息回复标记添加URL
         */
        public static final String ADD_GROUP_MESSAGE_MARK_URL = BASE_URL + "data/group/addremark";

        /**
         * 获取群组消息回复标记URL
         */
        public static final String GET_GROUP_MESSAGE_MARK_URL = BASE_URL + "data/group/getremarklist";

        /**
         * 动态标记添加URL
         */
        public static final String ADD_GROUP_TOPIC_MARK_URL = BASE_URL + "data/classestopic/addremark";

        /**
         * 获取动态回复标记URL
         */
        public static final String GET_GROUP_TOPIC_MARK_URL = BASE_URL + "data/classestopic/getremarklist";

        /**
         * 获取其他班群动态URL
         */
        public static final String GET_OTHER_GROUP_TOPIC_URL = BASE_URL + "data/classestopic/getothertopiclist";


        /**
         * 添加家庭作业URL
         */
        public static final String ADD_HOMEWORKS = BASE_URL + "data/homework/add";


        /**
         * 获取家庭作业列表URL
         */
        public static final String GET_HOMEWORKS = BASE_URL + "data/homework/getlist";
        /**
         * 更新家庭作业URL
         */
        public static final String UPDATE_HOMEWORKS = BASE_URL + "data/homework/update";

        /**
         * 删除家庭作业
         */
        public static final String DELETE_HOMEWORKS = BASE_URL + "data/homework/delete";

    }



    /**
     * Message-type codes are strings, so compare them with equals rather than ==. For example, a
     * received "2" matches NEW_MESSAGE.
     */
    public class ChatMessageType {

        public static final String REFRESH_FRIENDS = "1"; //刷新联系人

        public static final String NEW_MESSAGE = "2"; // 新消息提醒

        public static final String REFRESH_NOTICE = "3"; // 新通知消息提醒
    }

    /**
     * Both codes are strings. The ParamKeys fields ADD_APPRECIATE_TYPE and ADD_MARK_TYPE both use
     * the parameter name "type".
     */
    public class AddMarkType {
        public static final String ADD_APPRECIATE = "1"; // 点赞标志

        public static final String ADD_MARK = "2"; // 评论标志
    }


    /**
     * Parameter names are compile-time constants, so their values are copied into the code that
     * uses them. Many distinct names share one string, such as "userId", "classesId", "page" and
     * "pageSize", so on the wire they cannot be told apart. Changing a value affects only the
     * constants that hold it.
     */
    public class ParamKeys{
        public static final String DEFAULT_DATA = "data";

        public static final String LOGIN_USER_NAME = "loginName"; //用户名

        public static final String LOGIN_USER_PASSWORD = "password"; //密码

        /**
         * LOGIN_USER_TYPE shares the name "type" with ADD_APPRECIATE_TYPE, ADD_MARK_TYPE and
         * UPDATE_AVATOR_TYPE. LOGIN_USER_PASSWORD shares "password" with REGISTER_PASSWORD.
         */
        public static final String LOGIN_USER_TYPE = "type"; // 设备类型

        public static final String LOGIN_CHANNEL_ID = "yunchannelid"; //推送云服务的唯一标识

        public static final String LOGIN_DEVICE_TYPE = "yundevicetype"; //推送云服务的类型

        public static final String LOGIN_USER_ID = "yunuserid"; //推送时使用的用户id

        public static final String REGISTER_USERNAME = "username";

        public static final String REGISTER_PASSWORD = "password";

        public static final String REGISTER_NAME = "name";

        public static final String DATA = "senddata"; // 用于存放特定的值

        public static final String CLIENT = "client"; // 用于存放订阅号或者订阅频道

        public static final String UID = "uid"; // 用户名

        public static final String ADD_NOTICE_SCHOOL_ID = "schoolId";

        public static final String ADD_NOTICE_CLASS_ID = "classesId";

        public static final String ADD_NOTICE_USER_ID = "userId";

        public static final String ADD_NOTICE_CATEGORY = "category";

        public static final String ADD_NOTICE_TITLE = "title";

        public static final String ADD_NOTICE_CONTENT = "content";

        public static final String ADD_NOTICE_PICTURE = "picture";

        public static final String ADD_NOTICE_VIDEO = "video";

        public static final String ADD_APPRECIATE_TOPIC_ID = "topicId";

        public static final String ADD_APPRECIATE_NOTICE_ID = "noticeId";

        public static final String ADD_APPRECIATE_TYPE = "type";

        public static final String ADD_APPRECIATE_USER_ID = "userId";

        public static final String ADD_APPRECIATE_GROUP_MESSAGE_ID = "groupMsgId";

        public static final String ADD_MARK_NOTICE_ID = "noticeId";

        public static final String ADD_MARK_USER_ID = "userId";

        public static final String ADD_MARK_GROUP_TOPIC_ID = "topicId";

        public static final String ADD_MARK_GROUP_MESSAGE_ID = "groupMsgId";


        public static final String ADD_MARK_REMARK = "remark";

        public static final String ADD_MARK_TYPE = "type";

        /**
         * The GET_NOTICE_* school, user and category keys are defined as the ADD_NOTICE_* keys.
         * Changing one of those values changes the field name in both requests.
         */
        public static final String GET_NOTICE_SCHOOL_ID = ADD_NOTICE_SCHOOL_ID;

        public static final String GET_NOTICE_USER_ID = ADD_NOTICE_USER_ID;

        public static final String GET_NOTICE_CATEGORY = ADD_NOTICE_CATEGORY;

        public static final String GET_NOTICE_PERSON_ID = "personId";

        public static final String GET_NOTICE_CLASS_ID = "classesId";

        /**
         * Paging uses "page" and "pageSize" across notice, group, topic and address requests.
         * GET_PAGE and GET_PAGE_SIZE hold the same two names without an endpoint prefix.
         */
        public static final String GET_NOTICE_PAGE = "page";

        public static final String GET_NOTICE_PAGE_SIZE = "pageSize";

        public static final String GET_MARK_TOPIC_ID = "topicId";// 主题ID

        public static final String GET_MARK_GROUP_MESSAGE_ID = "groupMsgId";

        public static final String GET_MARK_LIST_NOTICE_ID = "noticeId";

        public static final String ADD_GROUP_TITLE = "title";

        public static final String ADD_GROUP_VIDEO = "video";

        public static final String ADD_GROUP_PICTURE = "picture";

        public static final String ADD_GROUP_CONTENT = "content";

        public static final String ADD_GROUP_USER_ID = "userId";

        public static final String ADD_GROUP_CLASS_ID = "classesId";

        public static final String ADD_GROUP_SHARELEVEL = "shareLevel";

        public static final String ADD_GROUP_PERSON_IDS = "personIds";

        public static final String ADD_TOPIC_TITLE = "title";

        public static final String ADD_TOPIC_VIDEO = "video";

        public static final String ADD_TOPIC_PICTURE = "picture";

        public static final String ADD_TOPIC_CONTENT = "content";

        public static final String ADD_TOPIC_USER_ID = "userId";

        public static final String ADD_TOPIC_CLASS_ID = "classesId";

        public static final String ADD_TOPIC_PERSON_IDS = "personIds";

        public static final String ADD_TOPIC_OPENLEVEL = "openLevel";


        public static final String GET_GROUP_PAGE_SIZE = "pageSize";

        public static final String GET_GROUP_PAGE = "page";

        public static final String GET_PAGE_SIZE = "pageSize";

        public static final String GET_PAGE = "page";

        public static final String GET_GROUP_MEMBER_CLASS_ID = "classesId";

        public static final String GET_GROUP_MEMBER_PERSON_ID = "personId";

        public static final String GET_UNREAD_NOTICE_COUNT_SCHOOL_ID = "schoolId";

        public static final String GET_UNREAD_NOTICE_COUNT_CLASS_ID = "classesId";

        public static final String GET_UNREAD_NOTICE_COUNT_PERSON_ID = "personId";

        public static final String REMOVE_NOTICE_USER_ID = "userId";

        public static final String REMOVE_NOTICE_NOTICE_ID = "noticeId";

        /* 获取地址本参数 */
        public static final String GET_ADDRESS_PAGE = "page";

        public static final String GET_ADDRESS_PAGE_SIZE = "pageSize";

        public static final String GET_ADDRESS_SCHOOL_ID = "schoolId";

        public static final String GET_ADDRESS_USER_ID = "userId";


        public static final String GET_GROUP_CLASS_ID = "classesId";

        public static final String GET_GROUP_USER_ID = "userId";


        public static final String GET_TOPIC_CLASS_ID = "classesId";

        public static final String GET_TOPIC_PAGE = "page";

        public static final String GET_TOPIC_PAGE_SIZE = "pageSize";


        public static final String SEND_MESSAGE_TITLE = "title";

        public static final String SEND_MESSAGE_TYPE = "description";

        /**
         * SEND_MESSAGE_DESCRIPTION aliases SEND_MESSAGE_TYPE, so the type and the description use
         * the same "description" field. If both are put into one map, the later put replaces the
         * earlier one.
         */
        public static final String SEND_MESSAGE_DESCRIPTION = SEND_MESSAGE_TYPE;

        public static final String SEND_MESSAGE_CHANNEL_ID = "channelId";

        public static final String SEND_MESSAGE_CONTENT = "custom_content";

        /* 更新用户头像 */
        public static final String UPDATE_AVATOR_USER_ID = "userId";

        public static final String UPDATE_AVATOR_PHOTO = "photob64";

        public static final String UPDATE_AVATOR_LOGIN_NAME = "loginName";

        public static final String UPDATE_AVATOR_TYPE = "type";

        public static final String UPDATE_AVATOR_FILE_NAME = "fileName";


        /**
         * 添加和查询地址本参数
         */
        public static final String ADD_TO_ADDRESS_USER_ID = ADD_APPRECIATE_USER_ID;

        /**
         * These address-book keys alias ADD_APPRECIATE_USER_ID ("userId") and ADD_NOTICE_SCHOOL_ID
         * ("schoolId"), so they follow any change to those values.
         */
        public static final String ADD_TO_ADDRESS_SCHOOL_ID = ADD_NOTICE_SCHOOL_ID;

        public static final String ADD_TO_ADDRESS_ORG_NAME = "orgName";

        public static final String ADD_TO_ADDRESS_USER_NAME = "userRealName";

        public static final String ADD_TO_ADDRESS_CHANNEL_ID = "channelId";


        /**
         * Homework fields. HOMEWORK_ID is the bare name "id", and HOMEWORK_CLASS_ID reuses
         * "classesId" like the notice, topic and group class keys.
         */
        public static final String HOMEWORK_ID = "id"; // 作业id

        public static final String HOMEWORK_CLASS_ID = "classesId";

        public static final String HOMEWORK_CREATOR_ID = "creatorId";

        public static final String HOMEWORK_COURSE = "course";

        public static final String HOMEWORK_CONTENT = "content";

        public static final String HOMEWORK_LIMITED_TIME = "limitedDate";

        public static final String LAST = "last";

        /**
         * An int, unlike the other ParamKeys members. Its 20 matches the starting value of
         * ResourceConfig.PAGESIZE, but that field is mutable and this one is final, so the two can
         * differ at runtime.
         */
        public static final int NUM_PER_PAGE = 20;  // 每一页加载的作业数目

    }


    /**
     * Field names read from a server reply. STATUS names the field and SUCCESS_STATUS is the value
     * meaning success.
     */
    public class ResponseKeys {

        public static final String STATUS = "status"; // 返回状态码

        public static final String SUCCESS = "success";

        public static final String MSG = "msg"; // 返回的消息

        public static final String DATA = "data";

        /**
         * Success is the string "0", so a status compared with equals must be read as a String. An
         * Integer 0 would not equal it.
         */
        public static final String SUCCESS_STATUS = "0"; // 成功的标志status=0

    }


}
