/*
 * Collects the string constants the app's networking code shares: a success status value, upload
 * folder names, keys read from server responses, request parameter names, and full endpoint URLs.
 * Only NewApiUrl does work at run time: it reads its base once from VersionConfig.urlConfig() when
 * that class first initializes, and every endpoint there is that base plus a relative path, so
 * they all move together when the base changes. The other nested classes hold compile-time
 * literals that Java copies into the code that reads them. Whatever urlConfig() returns at
 * NewApiUrl's first use is fixed for the rest of the process.
 */
package com.pelmemex.mobile.reps_mobile_android.common.config;

public class NewNetConfig {

	/**
	 * Being a String rather than an int, it can only be matched by text comparison, so a status
	 * parsed as a number must be turned back into text before it can equal this value.
	 */
	public static final String HTTP_SUCCESS = "200";

	/************************************** 上传图片路径 ***************************************************/

	public class UploadPhoto {
		/**
		 * UploadPhoto is an inner, non-static class, but its members are compile-time String
		 * constants, so they are read as NewNetConfig.UploadPhoto.RRT_PATH with no enclosing
		 * instance. The nested folders such as rrt/group have no leading or trailing slash, so
		 * whoever joins them to another path must add the separators.
		 */
		public static final String RRT_AVATOR_PATH = "avatar";
		public static final String RRT_FEED_PATH = "feed";
		public static final String RRT_GROUPLOGO_PATH = "rrt/group";
		public static final String RRT_NOTICE_PATH = "rrt/notice";
		public static final String RRT_PATH = "rrt";
		public static final String RRT_TOPIC_PATH = "rrt/topic";
	}

	/************************************** 服务端响应结果集key ***************************************************/

	public class ResponseKeys {
		/** 通用 */
		public static final String STATUS = "status"; // 请求结果码 200 请求成功  其它为异常
		public static final String CODE = "code";
		public static final String MESSAGE = "message";  //请求结果描述
		public static final String DATA = "data";         //返回数据对象
		/**
		 * RESULT and DATA are separate field names, and a lookup under one never returns what was
		 * stored under the other, so each caller must use the one its endpoint actually returns.
		 */
		public static final String RESULT = "result";
	}

    /*********************************** 请求参数key*******************************************/

	public class ParamsKey {
		// 用户登陆 accessToken ,refreshToken
		public static final String LOGIN_USER_NAME = "name";
		/**
		 * Several constants in this class share the same text. LOGIN_USER_NAME, FRIEND_SEEK_USERID
		 * and GROUP_NAME are all name, and three constants are each pageSize and curPageNumber. If
		 * two such constants go into one parameter map, the later put replaces the earlier.
		 * Editing one constant's value changes only that constant, not its twins.
		 */
		public static final String LOGIN_USER_PASSWORD = "password";
		public static final String LOGIN_USER_TYPE = "type";
		public final static String SYSTEM = "system";
		/**
		 * REFRESH_TOKEN_BEGIN sends refreshToken in camel case, while REFRESH_TOKEN below sends
		 * refresh_token, so they are different parameter names. NewApiUrl.REFRESH_TOKEN is a URL,
		 * not a key, even though it has the same simple name.
		 */
		public final static String REFRESH_TOKEN_BEGIN= "refreshToken";
		public final static String REFRESH_TOKEN_LOGINNAME = "loginName";
		public final static String TIME_STAMP = "timeStamp";
		public static final String CAPTEXT = "capText";
		// 教师登陆changeedutoken refresh_token
		public final static String ADAPTER_SYSTEM = "adapterSystem";
		public final static String ACCOUNT_ID = "accountId";
		public final static String TOKEN = "token";
		public final static String REFRESH_TOKEN = "refresh_token";
		public final static String ACCESS_TOKEN = "access_token";
		public final static String SYALLBUS = "_";

		// 开机广告
        public final static String APP_APPID = "appId";
		/**
		 * Same text as ResponseKeys.STATUS, but this constant names a request parameter, so
		 * request and response keys stay apart even where the words coincide.
		 */
		public final static String STATUS = "status";
		
		//RongCloud
		public final static String USERINFO_KEY = "key";
		public final static String USER_INDENTITY = "identity";
		public final static String USER_NICKNAME = "nickname";
		public final static String USER_PHOTOURL = "photoUrl";

		// 修改密码
		public final static String OLD_PASSWORD = "oldPassword";
		/**
		 * The constant is named NEW_PASSWORD but its text is newPassword1, pairing with
		 * NEW_PASSWORD2 as newPassword2. Building the key from the constant name instead of its
		 * value would give the wrong field.
		 */
		public final static String NEW_PASSWORD = "newPassword1";
		public final static String NEW_PASSWORD2 = "newPassword2";

		// 进入小院
		public final static String SCHOOL_NAME = "schoolName";

		public final static String FRIEND_AND_USERID = "fUserId";
		public final static String FRIEND_ADD_STATE = "state";
		public final static String FRIEND_LIST_USERID = "userId";	// 用户Id 
		public final static String FRIEND_ADD_FACCOUNTID = "fAccountId";	// 用户Id
        /**
         * faccountid here is all lower case, while FRIEND_ADD_FACCOUNTID above is fAccountId. Java
         * string equality is case sensitive, so these are two distinct keys in any map and are not
         * interchangeable.
         */
        public final static String FRIEND_DELETE_FACCOUNTID = "faccountid";
		/**
		 * Despite its name, the text is name, identical to LOGIN_USER_NAME and GROUP_NAME.
		 */
		public final static String FRIEND_SEEK_USERID = "name";
		public final static String GROUP_SEEK_ID = "id";
		/**
		 * GROUP_SEEK_NAME carries idNumber, while GROUP_SEEK_ID carries id, the same text as the
		 * plain ID constant further down.
		 */
		public final static String GROUP_SEEK_NAME = "idNumber";
		// 群组
		public static final String GROUP_RONG_USERID = "userId";
		public static final String GROUP_RONG_GROUP = "group";
		public static final String GROUP_RONG_NAME = "groupName";
		/**
		 * GROUP_USERIDS is the plural accountIds. GROUP_RONG_USERID is userId, the same text as
		 * FRIEND_LIST_USERID and NOTICE_LIST_USERID.
		 */
		public static final String GROUP_USERIDS = "accountIds";
        public final static String EVENT = "event";
        public final static String EVENT_TIME = "eventTime";

		public final static String GROUP_ID = "groupId";
		public final static String GROUP_NAME = "name";
		public final static String GROUP_LOGOURI = "logoUrl";
		/**
		 * param is also the text of CHILD_PARAM, so the two cannot both be set in one map.
		 */
		public final static String GROUP_PARAM = "param";
        public final static String GROUP_DESCRIPTION = "description";

		// 上传图片参数
		public final static String UPLOAD_FILENAME = "fileName";
		public final static String UPLOAD_FILETYPE = "fileType";
		public final static String UPLOAD_PATH = "path";
		public final static String UPLOAD_RENAME = "reName";
		public final static String UPLOAD_IMAGE_CONVERT = "imageConvert";
		public final static String UPLOAD_IMAGE_HEIGHT = "imageHeight";
		public final static String UPLOAD_IMAGE_WIDTH = "imageWidth";

		// 通告公告
		public final static String NOTICE_ADD_SCHOOLID = "schoolId"; // 学校Id,
		public final static String NOTICE_ADD_COMEFROM = "comeFrom"; // 来自区域选择
		public final static String NOTICE_ADD_NOTICETYPE = "noticeType"; // 通知公告
		public final static String NOTICE_ADD_CLASSESID = "classesId"; // 班级id
		public final static String NOTICE_ADD_TITLE = "title"; // 标题
		public final static String NOTICE_ADD_CONTENT = "content"; // 内容
		public final static String NOTICE_ADD_VIDEO = "video"; // 视频播放地址
		public final static String NOTICE_ADD_PICTURE = "picture"; // 图片url
																	// photoUrl
																	// ：图片访问路径
																	// pathType：图片路径类型（全路径）
																	// fileName：全路径参数
		public final static String NOTICE_ADD_GROUIDS = "groupIds"; // 群组ID多个用,隔开
		public final static String NOTICE_ADD_REFIDS = "refIds"; // 发布人名称多个用,隔开
		public final static String NOTICE_ADD_CLASSESSPACED = "classesSpaceIds";

		// 通知公告名称查找
		public final static String NOTICE_LIST_SCHOOLID = "schoolId"; // 学校Id
		/**
		 * The list group repeats the add group's text: both SCHOOLID constants send schoolId and
		 * both TITLE constants send title, so either constant produces the same request.
		 */
		public final static String NOTICE_LIST_USERID = "userId"; // 老师Id
        public final static String NOTICE_REFTYPE = "refType";
		/**
		 * The paging keys curPageNumber and pageSize each appear three times, in the notice,
		 * resource and download groups, and all of them produce the same parameter names.
		 */
		public final static String NOTICE_LIST_CURPAGENUMBER = "curPageNumber";
		public final static String NOTICE_LIST_PAGESIZE = "pageSize";
		public final static String NOTICE_LIST_TITLE = "title"; // 标题
		public final static String NOTICE_LIST_REFID = "refId"; // 老师Id
		public final static String NOTICE_LIST_TYPE = "type";

		// 资源管家
		public final static String RESOURCE_CURPAGENUMBER = "curPageNumber";
		public final static String RESOURCE_PAGESIZE = "pageSize";
        public final static String RESOURCE_COUNT_ITEM = "items";

		// 资源下载
		public final static String PAGESIZE = "pageSize";
		public final static String CURPAGENUMBER = "curPageNumber";

		public final static String HOMEWORK_ID = "homeworkId";
		public final static String PARENT_READ = "parentRead";
		public final static String ISHEAD_TEACHER = "isHeadTeacher";

		public final static String ID = "id";

		public final static String SCOPESHARED= "scopeShared";

		public final static String PHONE = "phone";
		/**
		 * STATE and FRIEND_ADD_STATE both send state.
		 */
		public final static String STATE = "state";

		// FEED评论回复FEEDlIST 传输ID
		public final static String TOPIC_OWNERACCOUNTID = "ownerAccountId";
		/**
		 * Sends ownerRemarkId, although the constant name ends only in REMARK.
		 */
		public final static String TOPIC_OWNERREMARK = "ownerRemarkId";

		//紧急联系
		public final static String ORGID = "orgId";

		//课程安排
        public final static String WORK_ID = "workId";
        public final static String SUBJECT = "subject";
        public final static String DISTRICT = "district";
        public final static String GRADE = "grade";
        /**
         * ORGANIZATION_ID sends organizeId, not organizationId, and ORGANIZATION_PARENTID sends
         * the generic parentId.
         */
        public final static String ORGANIZATION_ID = "organizeId";
        public final static String ORGANIZATION_PARENTID = "parentId";
        public final static String CHECK_IN_MONTH = "checkInMonth";
        public final static String EXCLUDEIDENTITY = "excludeIdentity";
        /**
         * CHILD_PERSONID sends studentId.
         */
        public final static String CHILD_PERSONID= "studentId";
        public final static String CHILD_PARAM = "param";
        public static final String COURSES = "courses";

		// 新版课程值班
		public static final String SUBJECT_ID = "subjectId";

		// 设置日程
		public final static String SCHEDULE_STARTDAY = "startDay";
		/**
		 * SCHEDULE_CONTENT below is content, the same text as NOTICE_ADD_CONTENT.
		 */
		public final static String SCHEDULE_ENDDAY = "endDay";
		public final static String ORG_TYPE = "orgType";
		public final static String EMPLOY_NAME = "employeeName";
		public final static String DEPT_NAME = "deptName";
		public final static String SCHEDULE_CONTENT = "content";
		public final static String SCHEDULE_TIME = "scheduleTime";

		// 新版成绩管理
		public final static String CLASSID = "classId";
		public final static String TEACHER_ID = "teacherId";
		public final static String HEADER_TEACHER_Id = "headerTeacherId";
		public final static String TEACHER_REMARK = "teacherRemark";
		public final static String SCORE = "score";
		public final static String TEACHER_SCORE = "teacherScore";

		// 课控
		public static final String CLASSEDID = "classedId";
        /**
         * CLASSEDID above sends classedId, which differs from CLASSID's classId by two letters.
         * The names are easy to confuse but produce different fields.
         */
        public static final String VERSION_TIME = "versionTime";
        public final static String SCHEDULE_TODAY = "today";
	}

	/**
	 * Unlike the other nested classes, this one is static, and its base is not a compile-time
	 * constant. So every field below is computed when the class initializes instead of being
	 * inlined into callers. Each URL is built by plain concatenation, which adds no separator.
	 */
	public static class NewApiUrl {

		/**************************************** 接口 URL Path ******************************************************/

		// 接口路径
		public final static String SERVICE_REGISTER = "appclient/";
		/**
		 * These two service prefixes are bare relative paths with a trailing slash. Unlike every
		 * other field in this class, they are not joined to BASE_NEW_URL.
		 */
		public final static String SERVICE_UPLOAD = "upload/";

		// 接口调用基路径
        public final static String BASE_NEW_URL = VersionConfig.urlConfig();
        /**
         * The only other prefix built from the base. It adds tj-app/ with a trailing slash so page
         * paths can be appended directly.
         */
        public final static String BASE_HTML_URL = BASE_NEW_URL + "tj-app/";

		public final static String ACCESSTOKEN_URL = BASE_NEW_URL + "auth/auth/token"; // 用户登录
		public final static String LOGOUT_URL = BASE_NEW_URL + "auth/auth/logout";
		/**
		 * Same simple name as ParamsKey.REFRESH_TOKEN, but this one is a URL. Qualifying it with
		 * NewApiUrl keeps the two from being mixed up.
		 */
		public final static String REFRESH_TOKEN = BASE_NEW_URL + "auth/auth/retoken";
		public final static String USERINFO_NEW_URL = BASE_NEW_URL + "rrt/uapi/rrt/im/detailByIm";
		// userinfo
		public final static String UPDATE_PASSWORD_URL = BASE_NEW_URL + "system/uapi/system/account/updatepwd"; // 密码更新
		public final static String UPDATE_USER_PICTURE = BASE_NEW_URL + "system/uapi/system/account/updatephoto"; // 修改头像
		public final static String UPDATE_USER_NICKNAME = BASE_NEW_URL + "system/uapi/system/account/updatenick";// 修改昵称
		public final static String UPLOAD_SAVE_AVATOR = BASE_NEW_URL + "restful/uapi/account/avatar/save";

        // 上传
		public final static String UPLOAD_SINGLE = BASE_NEW_URL + "upload/uapi/upload/single";
		/**
		 * UPLOAD_SINGLE above and UPLOAD_MULTIPLE differ only in their last segment, and
		 * SERVICE_UPLOAD is not used to build either one.
		 */
		public final static String UPLOAD_MULTIPLE = BASE_NEW_URL + "upload/uapi/upload/multiple";

        // 信息
		public final static String GET_EDU_NEWS_LIST = BASE_NEW_URL + "notice/oapi/notice/pagerlist?refType=rrt&curPageNumber="; //信息列表
        /**
         * The news list URL above already ends in a query string with refType=rrt and an open
         * curPageNumber=, so the caller appends the page number. Page 2 gives
         * ...pagerlist?refType=rrt&curPageNumber=2, and any further parameters must start with &,
         * not ?.
         */
        public final static String GET_EDU_NEWS_DETAIL = BASE_NEW_URL + "notice/oapi/notice/detail";

        // 通知
		public final static String GET_SCHOOL_NOTICE_LIST = BASE_NEW_URL + "notice/oapi/notice/pagerlist?status=9&curPageNumber=";
		/**
		 * The school notice list above embeds a fixed status filter before curPageNumber=, so
		 * appending 1 yields ...pagerlist?status=9&curPageNumber=1. This detail URL likewise ends
		 * in ?id=, and the id text is appended. Both share the pagerlist and detail paths with the
		 * news URLs and differ only in their fixed query.
		 */
		public final static String GET_SCHOOL_NOTICE_DETAIL = BASE_NEW_URL + "notice/oapi/notice/detail?id=";

        // 资源
        public final static String RESOURCE_DOWMLOAD = BASE_NEW_URL + "res/oapi/rest/res/uc/mydownload/pagelist";
        public final static String RESOURCE_COLLECTION =BASE_NEW_URL + "res/oapi/rest/res/uc/mycollect/pagelist";
        public final static String RESOURCE_COUNT = BASE_NEW_URL + "res/oapi/rest/res/count";

        // 交流分享
        public final static String GET_ALL_TOPIC_LIST = BASE_NEW_URL + "rrt/uapi/topic/list";
        public final static String GET_MY_TOPIC_LIST = BASE_NEW_URL + "rrt/uapi/topic/mylist";
        public final static String PUBLISH_TOPIC = BASE_NEW_URL + "rrt/uapi/topic/add";
        public final static String DEL_SELF_TOPIC_URL= BASE_NEW_URL + "rrt/uapi/topic/del";// 删除自己的TOPIC
        public final static String DELETE_PRIAISE = BASE_NEW_URL + "rrt/uapi/topic/delpraise";// 删除赞
        public final static String ADD_PRIAISE = BASE_NEW_URL + "rrt/uapi/topic/praise";// 赞
        public final static String GET_TOPIC_REMARK_LIST = BASE_NEW_URL + "rrt/uapi/topic/pageremarks";
        public final static String SEND_TOPIC_REMARK = BASE_NEW_URL + "rrt/uapi/topic/saveremark";
        public final static String DEL_TOPIC_REMARK_URL = BASE_NEW_URL + "rrt/uapi/topic/delremark";
        public final static String GET_SINGLE_TOPIC_URL= BASE_NEW_URL + "rrt/uapi/topic/get";

		// 好友
        public final static String ADD_FRIEND_LIST = BASE_NEW_URL + "rrt/uapi/addressbook/mylist";
        public final static String ADD_FRIEND = BASE_NEW_URL + "rrt/uapi/friend/add";
        public final static String ADD_FRIEND_ADOPT = BASE_NEW_URL + "rrt/uapi/friend/adopt";
        public final static String ADD_FRIEND_REFUSE = BASE_NEW_URL + "rrt/uapi/friend/refuse";
        public final static String ADD_FRIEND_DELETE = BASE_NEW_URL + "rrt/uapi/addressbook/delfriend";
        public final static String ADD_FRIEND_ISFRIEND = BASE_NEW_URL + "rrt/uapi/addressbook/isfriend";
        public final static String UPDATE_FRIEND_LIST = BASE_NEW_URL + "rrt/uapi/friend/list";
        public final static String REMOVE_FRIEND_LIST = BASE_NEW_URL + "rrt/uapi/friend/removeadd";
        public final static String SELECT_USER_LIST = BASE_NEW_URL + "system/api/system/user/pagelist";
        public final static String USERINFO_BYKEY = BASE_NEW_URL + "system/api/system/user/pagelistbykey";
        /**
         * This URL and SELECT_USERINFO_BYACCOUNTID end in a slash, so an identifier is appended as
         * a path segment. For example, SELECT_USER_INFO + 42 gives .../account/detail/42.
         * USERINFO_BY_ACCOUNTID below has no trailing slash, so text appended to it would merge
         * into detail.
         */
        public final static String SELECT_USER_INFO = BASE_NEW_URL + "system/uapi/system/account/detail/";
        public final static String SELECT_USERINFO_BYACCOUNTID = BASE_NEW_URL + "system/uapi/system/account/get/";
		public final static String SELECT_DETAIL_USERINFO = BASE_NEW_URL + "rrt/uapi/rrt/im/getDetail";
		public final static String USERINFO_BY_ACCOUNTID = BASE_NEW_URL + "system/oapi/system/account/detail";

		// schedule
		public final static String SCHEDULE_LIST = BASE_NEW_URL + "rrt/uapi/schedule/list";
		public final static String SCHEDULE_LIST_ADD = BASE_NEW_URL + "rrt/uapi/schedule/add";
		public final static String SCHEDULE_LIST_DELETE = BASE_NEW_URL + "rrt/uapi/schedule/delete";
		public final static String SCHEDULE_LIST_UPDATE= BASE_NEW_URL + "rrt/uapi/schedule/edit";

		// group-rongCloud
		public final static String CREATE_RONG_GROUP = BASE_NEW_URL + "group/create.json";
		/**
		 * The create, sync, dismiss, quit and join URLs end in .json and sit directly under the
		 * base. The group URLs that follow use the rrt/uapi/group prefix instead, so the two sets
		 * are separate endpoints.
		 */
		public final static String SYNC_RONG_GROUP = BASE_NEW_URL + "group/sync.json";
		public final static String DELETE_RONG_GROUP = BASE_NEW_URL + "group/dismiss.json";
		public final static String DELETEMEMBER_RONG_GROUP = BASE_NEW_URL + "group/quit.json";
		public final static String JOIN_RONG_GROUP = BASE_NEW_URL + "group/join.json";

		// group
		public final static String CREATE_GROUP = BASE_NEW_URL + "rrt/uapi/group/add";
		public final static String GROUP_SEEK = BASE_NEW_URL + "rrt/uapi/group/detail";
		public final static String GROUP_LIST = BASE_NEW_URL + "rrt/uapi/group/list";
		public final static String GROUP_USER_LIST = BASE_NEW_URL + "rrt/uapi/group/users";
        public final static String GROUP_UPDATE_NAME = BASE_NEW_URL + "rrt/uapi/group/edit";
        public final static String GROUP_ISJOIN = BASE_NEW_URL + "rrt/uapi/group//isjoin";
        public final static String GROUP_DELETE = BASE_NEW_URL + "rrt/uapi/group/delete";
        /**
         * Ends in a slash, so a value is appended as the last path segment.
         */
        public final static String GROUP_ADD_LIST = BASE_NEW_URL + "rrt/uapi/group/join/";
		public final static String GROUP_REQUEST_ADD = BASE_NEW_URL + "rrt/uapi/group/request";
		public final static String GROUP_AGREE_ADD = BASE_NEW_URL + "rrt/uapi/group/agree";
		public final static String GROUP_LIST_SELECT = BASE_NEW_URL + "rrt/uapi/group/querylist";
		public final static String DEFAULT_GROUP_MEMBER_LIST = BASE_NEW_URL + "rrt/uapi/group/classesusers";
		public final static String GROUP_ADD_MEMBER = BASE_NEW_URL + "rrt/uapi/group/invitation";

		// system
		public final static String NEW_VERSION = BASE_NEW_URL + "restful/oapi/appmark/version/getlatest";
		public final static String SAVE_FEEDBACKK = BASE_NEW_URL + "remark/oapi/feedback/save";

		// 通知公告
		public final static String NOTICE_LIST = BASE_NEW_URL + "rrt/uapi/notice/list";
		public final static String NOTICE_ADD = BASE_NEW_URL + "rrt/uapi/notice/add";
		public final static String NOTICE_EDIT = BASE_NEW_URL + "rrt/uapi/notice/edit";
		public final static String NOTICE_DELETE = BASE_NEW_URL + "rrt/uapi/notice/delete";
		/**
		 * The unread count URL lives under rrt/uapi/count, not under notice, even though it is
		 * grouped with the notice endpoints.
		 */
		public final static String NOTICE_UNREAD = BASE_NEW_URL + "rrt/uapi/count/unreadmesscount";
		public final static String NOTICE_SINGLE = BASE_NEW_URL + "rrt/uapi/notice/get";

		// 组织机构
		public final static String ORGANIZATION_PAGELIST = BASE_NEW_URL + "system/api/system/org/pagelist";
		public final static String ORGANIZATION_LIST = BASE_NEW_URL + "system/api/system/org/list";

		//子女信息
        public final static String CHILD_INFO_GETKID = BASE_NEW_URL + "rrt/uapi/bindkids/getkid";
        public final static String FIND_KID_URL = BASE_NEW_URL + "rrt/uapi/bindkids/findkid";
        public final static String CHILD_REQUEST_BIND = BASE_NEW_URL + "rrt/uapi/bindkids/bindreq";
		public final static String ACCEPT_REQUEST_URL = BASE_NEW_URL + "rrt/uapi/bindkids/acceptreq";
		public final static String GET_BIND_KIDS_LIST = BASE_NEW_URL + "rrt/uapi/bindkids/childlist";
		public final static String GET_BIND_PANRENT_LIST = BASE_NEW_URL + "rrt/uapi/bindkids/parentlist";
		public final static String UPDATE_BIND_STATUS_URL = BASE_NEW_URL + "rrt/uapi/bindkids/updateStatus";
		public final static String RELIEVE_BIND_URL = BASE_NEW_URL + "rrt/uapi/bindkids/relievebind";
		public final static String PERFACT_BIRTHDAY_INFO_URL = BASE_NEW_URL + "rrt/uapi/bindkids/consummateinfo";

		public final static String GET_ADDRESS_LEVEL_URL = BASE_NEW_URL + "system/api/system/var/getbycode";
		public final static String GET_CITY_EDU_URL = BASE_NEW_URL + "system/api/system/org/getcityedu";
		public final static String GET_COUNTY_EDU_URL = BASE_NEW_URL + "system/api/system/org/getcountyedu";
		public final static String GET_CITY_URL = BASE_NEW_URL + "system/api/system/var/getcity";
		public final static String GET_COUNTY_URL = BASE_NEW_URL + "system/api/system/var/getdistrict";
		public final static String GET_GRADLE_LIST_URL = BASE_NEW_URL + "school/uapi/school/classes/gradelist";
		/**
		 * The segment list is a dictionary lookup whose item code grade_group is fixed in the path
		 * rather than passed as a parameter.
		 */
		public final static String GET_SEGMENT_LIST_URL = BASE_NEW_URL + "standard/oapi/standard/dictionary/items/grade_group";
		public final static String GET_CLASS_LIST_URL = BASE_NEW_URL + "school/uapi/school/classes/list" ;
		public final static String GET_SWITCH_CHILD = BASE_NEW_URL + "rrt/uapi/bindkids/switchchild" ;

        public final static String SPACE_RESOURCE_COUNT = BASE_NEW_URL + "res/oapi/rest/space/district/count";
        public final static String ORGANIZATION_RESOURCE_COUNT = BASE_NEW_URL + "res/oapi/rest/space/rank";
        public final static String PERSON_RESOURCE_COUNT = BASE_NEW_URL + "res/oapi/rest/res/user/rank";

        // 家庭作业
        public final static String HOMEWORK_SETTING = BASE_NEW_URL + "rrt/uapi/work/add";// 给班级设置作业
        public final static String HOMEWORK_EDIT = BASE_NEW_URL + "rrt/uapi/work/edit";// 编辑作业
		public final static String HOMEWORK_DELETE = BASE_NEW_URL + "rrt/uapi/work/del";// 删除作业
        public final static String HOMEWORK_LIST = BASE_NEW_URL + "rrt/uapi/work/list";// 教师查询班级作业列表
        public final static String HOMEWORK_ADDSUBJECT = BASE_NEW_URL + "rrt/uapi/work/addsubject";// 给班级作业添加题目(保存第一个题目)
        /**
         * GET_CLASS_SUBJECT is the bare rrt/uapi/space path with no action segment after it.
         */
        public final static String GET_CLASS_SUBJECT = BASE_NEW_URL + "rrt/uapi/space";//老师获取班级对应学科
        public final static String TEACHER_TEACHING_SUBJECT = BASE_NEW_URL + "school/uapi/school/teacher/classes/teaching";//老师获取所教的班级和学科
        public final static String HOMEWORK_ADDALL = BASE_NEW_URL + "rrt/uapi/work/addall";// 保存多道题目
        public final static String HOMEWORK_EDITSUBJECT = BASE_NEW_URL + "rrt/uapi/work/editsubject";//编辑题目
        public final static String HOMEWORK_DELSUBJECT = BASE_NEW_URL + "rrt/uapi/work/delsubject";//删除题目
        public final static String HOMEWORK_GETSUBJECT = BASE_NEW_URL + "rrt/uapi/work/getsubject";//查看题目
		public final static String HOMEWORK_SUBJECTLIST_ALL = BASE_NEW_URL + "rrt/uapi/work/subjectlist";// 查看作业所有题目
        public final static String HOMEWORK_PARENT_LIST = BASE_NEW_URL + "rrt/uapi/work/homeworklist";// 查看本班作业作业
		/**
		 * HOMEWORK_PARENT_LIST above and HOMEWORK_STUDENT_LIST are the same URL, so the address
		 * alone does not tell the two requests apart.
		 */
		public final static String HOMEWORK_STUDENT_LIST = BASE_NEW_URL + "rrt/uapi/work/homeworklist";// 学生查看本班作业（查看作业列表及完成情况）
        public final static String HOMEWORK_STUDENT_ANSWER_LIST = BASE_NEW_URL + "rrt/uapi/work/listanswer";//查看我的某份作业答案
		public final static String HOMEWORK_STUDENT_ANSWER = BASE_NEW_URL + "rrt/uapi/work/studentanswer";//查看班级我的某份作业答案
		public final static String STUDENT_DO_HOMEWORK = BASE_NEW_URL + "rrt/uapi/work/savemywork";// 学生作答作业
		public final static String HOMEWORK_STUDENT_LIST_STATUS = BASE_NEW_URL + "rrt/uapi/work/studentlist";// 查看班级作业列表及完成作业情况
		public final static String HOMEWORK_TEACHER_REMARK = BASE_NEW_URL + "rrt/uapi/work/marking";// 点评作业
        public final static String HOMEWORK_SELF_ASSESSMENT = BASE_NEW_URL + "rrt/uapi/work/selfrating";//学生作业自评
		public final static String HOMEWORK_SUBJECT_LIST = BASE_NEW_URL + "rrt/uapi/work/listsubject";//老师查询班级作业所有题目
		public final static String HOMEWORKS_STUDENT_LIST = BASE_NEW_URL + "rrt/uapi/work/studenthomeworks";//学生查看作业和题目列表
		public final static String HOMEWORK_STUDENT_DOHOMEWORK = BASE_NEW_URL + "rrt/uapi/work/saveallmywork";
		public final static String HOMEWORK_UPDATE = BASE_NEW_URL + "rrt/uapi/work/editall";//编辑多道题目

		// classes
		public final static String CLASSES_STUDENT_LIST = BASE_NEW_URL + "school/uapi/school/classes/students"; // 学生列表
        public final static String CLASSES_TEACHER_LIST = BASE_NEW_URL + "school/uapi/school/classes/teachers"; // 教师列表
        public final static String CLASSES_PARENT_LIST = BASE_NEW_URL + "rrt/uapi/bindkids/findparents"; // 家长列表
        /**
         * Ends in a slash, so a value is appended as the final path segment.
         */
        public final static String CLASSES_SYLLABUS  = BASE_NEW_URL + "rrt/uapi/curriculumschedule/list/";//ALL 课程表

		//  签到
		public final static String SCHOOL_LIST= BASE_NEW_URL + "restful/uapi/entranceguard/schoollist";//签到学校列表
		/**
		 * These entranceguard URLs and the qd URLs further down carry the same section label, but
		 * they use different paths and services.
		 */
		public final static String CLASS_LIST = BASE_NEW_URL + "restful/uapi/entranceguard/classesdetail";//学校下签到的班级信息列表
		public final static String STUDENT_LIST= BASE_NEW_URL + "restful/uapi/entranceguard/studentevent";//通过班级码查询各个学生状态
		public final static String STUDENT_LIST_BYEVENT = BASE_NEW_URL + "restful/uapi/entranceguard/getbyevent";     //通过事件查询各个学生状态

		//message
		public final static String PARENT_MESSAGE_LIST = BASE_NEW_URL + "rrt/uapi/pm/list";

		// 科目
		public final static String ALL_SUBJECT = BASE_NEW_URL + "standard/oapi/standard/dictionary/dicitems";

		//修改手机和绑定
		public final static String CREATE_CODE = BASE_NEW_URL + "restful/uapi/duanxin/creatcode";
		public final static String UNBIND_PHONE = BASE_NEW_URL + "restful/uapi/duanxin//unbinding"; //解绑手机
		public final static String BIND_PHONE = BASE_NEW_URL + "restful/uapi/duanxin//binding"; //绑定手机
		/**
		 * CREATE_CODE above uses creatcode and this one uses sendcode. They are separate endpoints
		 * under the same duanxin path.
		 */
		public final static String PHONE_VERIFICATION_CODE = BASE_NEW_URL + "restful/uapi/duanxin/sendcode"; //获取手机验证码

		// 日志
		public final static String REMARK_LOG_ADD = BASE_NEW_URL + "rrt/uapi/log/add"; //通用日志
		/**
		 * REMARK_LOG_ADD and USER_LOG_SAVE go to different services, rrt/uapi/log and
		 * log/oapi/log.
		 */
		public final static String USER_LOG_SAVE = BASE_NEW_URL + "log/oapi/log/save"; //保存用户日志

		// 签到
		public final static String SIGNIN_QUERY = BASE_NEW_URL + "rrt/uapi/qd/query"; //查询签到列表
		public final static String SIGNIN_ISQD = BASE_NEW_URL + "rrt/uapi/qd/isqd"; //当前用户是否签到
		public final static String SIGNIN_ADD = BASE_NEW_URL + "rrt/uapi/qd/add"; //签到

		//新版班级管理
		public final static String TEACH_ADD_CLASS = BASE_NEW_URL + "rrt/uapi/teacher/addcourses";
		/**
		 * The four class management URLs share the rrt/uapi/teacher prefix. Add, delete and update
		 * act on courses, while subjects is a separate action.
		 */
		public final static String TEACH_SUBJECT_LIST = BASE_NEW_URL + "rrt/uapi/teacher/subjects";
		public final static String TEACH_DELETE_CLASS = BASE_NEW_URL + "rrt/uapi/teacher/delcourses";
		public final static String TEACH_UPDATE_CLASS = BASE_NEW_URL + "rrt/uapi/teacher/updatecourses";
	}
}
