/*
 * Maps the stored user identity and work role onto app roles. getIdentity and getUserIdentity read
 * "identity" through ConfigUtils.getUserString and return an int code. setIdentityType reads the
 * same value plus "workrole", "headId" and "person_id" through ConfigUtils.getString and writes
 * its result into the static identityType field. The remaining static fields are mutable
 * process-wide state, such as selection indexes, counts and screen refresh flags, shared by
 * whichever code reads and writes them.
 */
package com.pelmemex.mobile.reps_mobile_android.common.config;

import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.Arrays;

public class IdentityConfig {

    public enum IdentityType {
        // 教育局领导
        IDENTITY_LEADER,
        // 学校领导
        IDENTITY_HEADMASTER,
        // 学校负责人
        IDENTITY_SCHOOL_HEADER,
        // 班级班主
        IDENTITY_TEACHER_HEADER,
        // 普通老师
        IDENTITY_TEACHER,
        // 学生
        IDENTITY_STUDENT,
        // 家长
        IDENTITY_PARENT;
    }

    /**
     * Static state lasts for the life of the process and returns to these initial values only
     * after a restart.
     */
    public static int CHILD_POSITION = 0; // 当前选中household的position
    public static int CHILD_NUMBER = 0; // 当前的household个数
    public static boolean CHILD_CHOOSE_STATS = false; // 选择状态

    public static int ADD_FRIEND_NUM = 0;  // 添加好友中待处理的数目

    public static int LEADER_NUM = 0; // 数据中枢头像切换中List的个数
    public static int LEADER_POSITION = 0; // 数据中枢头像切换中List的position

    /**
     * 群组类型
     */
    public static final String GROUP_TYPE = "classes";

    /**
     * 群组成员个数
     */

    public static final int GROUP_MEMBER_NUMBER = 0;

    /**
     * 用户身份
     */

    public static final int IDENTITY_GENERAL_TEACHER_ID = 1; // 普通老师

    public static final int IDENTITY_HEAD_MASTER_ID = 3; // 校长

    public static final int IDENTITY_EDU_LEADER = 10; // 教育局领导

    public static final int IDENTITY_SCHOOL_LEADER_ID = 11; // 学校负责人

    public static final int IDENTITY_CLASS_TEACHER_ID = 2; // 班主任

    /**
     * Null until setIdentityType assigns it. An identity value that matches no case there leaves
     * the previous value in place.
     */
    public static IdentityType identityType;

    /**
     * 10, 20, 30 and 40 are the raw codes stored under "identity". 1, 2 and 3 are codes that
     * getIdentity derives for teachers from the work role.
     */
    public static final int IDENTITY_TEACHER_ID = 20; // 老师

    public static final int IDENTITY_STUDENT_ID = 30; // 学生

    public static final int IDENTITY_PARENT_ID = 40; // 家长

    public static boolean MYAPP_ACTIVITY_REFRESH = false; // 我的应用刷新标志

    public static boolean APPLY_ACTIVITY_REFRESH = false; // 应用界面刷新标志

    public static boolean CLASSTOPIC_ACTIVITY_REFRESH = false; // 动态界面刷新标志

    public static boolean CHAT_ACTIVITY_REFRESH = false; // 联系人界面刷新标志

    public static final String NOTICE_CLASSES = "班级通知";

    public static final String NOTICE_EDU = "教育局通知";

    public static final String NOTICE_SCHOOL = "学校通知";

    /**
     * Returns the raw identity code, except that a teacher (20) is narrowed by work role. Workrole
     * "23" gives 2, any other non-blank role except "10" gives 3, and a blank role or "10" gives
     * 1. For example, identity "20" with workrole "31" returns 3. Returns 0 when no identity is
     * stored; a non-numeric value makes parseInt throw NumberFormatException.
     */
    public static int getIdentity() {
        String identityStr = ConfigUtils.getUserString(SystemApplication.getInstance(), "identity");
        if (Tools.isEmpty(identityStr)) {
            return 0;
        }
        String headWordRole = ConfigUtils.getString(SystemApplication.getInstance(), "workrole");
        if (Integer.parseInt(identityStr) == IDENTITY_TEACHER_ID) { // 用户是教师身份
            if (!Tools.isEmpty(headWordRole.trim()) && !headWordRole.equals("10")) {
                if (headWordRole.equals("23")) {
                    return IDENTITY_CLASS_TEACHER_ID;
                } else {
                    return IDENTITY_HEAD_MASTER_ID;
                }
            } else {
                return IDENTITY_GENERAL_TEACHER_ID;
            }

        } else {
            return Integer.parseInt(identityStr);
        }
    }


    /**
     * Unlike getIdentity, this separates workrole "31" (HEADMASTER) from other roles
     * (SCHOOL_HEADER). For a blank or "10" role it falls back to the headId list. For identity 10,
     * workrole "31" also gives HEADMASTER, while getIdentity returns 10 unchanged for the same
     * data.
     */
    public static void setIdentityType() {

        String workRoleStr = ConfigUtils.getString(SystemApplication.getInstance(), "workrole");
        String identityStr = ConfigUtils.getUserString(SystemApplication.getInstance(), "identity");
        if (!Tools.isEmpty(identityStr)) { // 获取的身份类型不为空
            // Identity codes other than 10, 20, 30 and 40 match no case, so identityType is left
            // as it was. An empty identity skips the switch entirely.
            switch (Integer.parseInt(identityStr)) {
                case IDENTITY_TEACHER_ID: // 教师
                    if (!Tools.isEmpty(workRoleStr.trim()) && !workRoleStr.equals("10")) {
                        if (workRoleStr.equals("23")) { // 班主任
                            IdentityConfig.identityType = IdentityType.IDENTITY_TEACHER_HEADER;
                        } else if (workRoleStr.equals("31")) { // 学校领导
                            IdentityConfig.identityType = IdentityType.IDENTITY_HEADMASTER;
                        } else { // 学校负责人
                            IdentityConfig.identityType = IdentityType.IDENTITY_SCHOOL_HEADER;
                        }
                    } else {
                        String headIdStr = ConfigUtils.getString(SystemApplication.getInstance(), "headId");
                        String personIdStr = ConfigUtils.getString(SystemApplication.getInstance(), "person_id");
                        // headId lists the head teachers' person ids, comma separated; only an
                        // equal id makes this teacher a head teacher.
                        if (!Tools.isEmpty(headIdStr.trim()) && Arrays.asList(headIdStr.trim().split(",")).contains(personIdStr)) {
                            IdentityConfig.identityType = IdentityType.IDENTITY_TEACHER_HEADER;
                        } else {
                            IdentityConfig.identityType = IdentityType.IDENTITY_TEACHER;
                        }
                    }
                    break;
                case IDENTITY_EDU_LEADER: // 教育局
                    if (!Tools.isEmpty(workRoleStr.trim()) && workRoleStr.equals("31")) { // 学校校长
                        IdentityConfig.identityType = IdentityType.IDENTITY_HEADMASTER;
                    } else { // 教育局领导
                        IdentityConfig.identityType = IdentityType.IDENTITY_LEADER;
                    }
                    break;
                case IDENTITY_STUDENT_ID: // 学生
                    IdentityConfig.identityType = IdentityType.IDENTITY_STUDENT;
                    break;
                case IDENTITY_PARENT_ID: // 家长
                    IdentityConfig.identityType = IdentityType.IDENTITY_PARENT;
                    break;
            }
        }
    }

    /**
     * Returns the stored identity code with no work-role mapping, so a teacher yields 20 here even
     * when getIdentity gives 1, 2 or 3. Returns 0 when nothing is stored.
     */
    public static int getUserIdentity() {
        String identityStr = ConfigUtils.getUserString(SystemApplication.getInstance(), "identity");
        if (!Tools.isEmpty(identityStr)) {
            return Integer.parseInt(identityStr);
        }
        return 0;
    }

}
