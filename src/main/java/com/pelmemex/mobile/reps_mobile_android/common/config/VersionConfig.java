package com.pelmemex.mobile.reps_mobile_android.common.config;

/**
 * 版本配置：服务器地址、融云、小米推送、聊天数据库和外部应用（全优学）的包名。
 * 所有服务器地址都来自一个设置：系统属性 reps.server（默认本机 http://127.0.0.1:8090/）。
 */
public class VersionConfig {

    /** 服务器版本（地区） */
    public enum RrtServerType {
        RRT_SERVER_HG, // 黄冈
        RRT_SERVER_HA, // 淮安
        RRT_SERVER_NX, // 宁夏
        RRT_SERVER_WXZS // 无锡
    }

    /** 当前版本：BuildConfig.FLAVOR 为 "huanggang" */
    public static RrtServerType rrTserverType = RrtServerType.RRT_SERVER_HG;

    public static final String SERVER_PROPERTY = "reps.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8090/";

    /** 接口调用基路径，以 "/" 结尾 */
    public static String urlConfig() {
        String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return url.endsWith("/") ? url : url + "/";
    }

    // 融云 App Key / App Secret（服务端 API 签名用）
    public static String appkeyConfig() {
        return "repsrongappkey";
    }

    public static String appsecretConfig() {
        return "repsrongsecret";
    }

    // 小米推送：未开通，留空则不注册
    public static String xmappIdConfig() {
        return "";
    }

    public static String xmappKeyConfig() {
        return "";
    }

    // 聊天数据库
    public static String chatdbNameConfig() {
        return "rrt_chat_hg.db";
    }

    public static String chatAuthorityConfig() {
        return "com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider";
    }

    // 全优学
    public static String teacherPackageConfig() {
        return "com.lanxum.diagnosis.teacher.hg";
    }

    public static String studentPackageConfig() {
        return "com.lanxum.diagnosis.student.hg";
    }

    /** 全优学教师端下载地址 */
    public static String teacherQUXConfig() {
        return urlConfig() + "restful/oapi/appmark/version/download?adapterSystem=Android&code=QYX_TEACHER";
    }

    /** 全优学学生端下载地址 */
    public static String studentQUXConfig() {
        return urlConfig() + "restful/oapi/appmark/version/download?adapterSystem=Android&code=QYX_STUDENT";
    }
}
