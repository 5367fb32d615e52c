/*
 * Builds the feature tiles for the signed-in user's identity. Each tile is a three-int row: icon
 * resource, name string resource and dispatch number. applyNum picks the rows for the current
 * identity and clones each one, so callers never hold the shared static templates.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;

import java.util.ArrayList;

/**
 * 应用页的应用列表，按当前身份（用户存储中的 identity）给出。
 * 每行为 {图标资源, 名称字符串资源, 应用编号}；编号由 ApplyFragment 分派：
 * 0 工资条，1 我的资源，2 孩子的资源，3 日程，4 统计分析，5 孩子作业，6 作业，7 全优学，
 * 9 OA，10 门卫考勤，11 平安校园，12 通知中心。
 */
public class ApplyUtils {

    /**
     * These values travel as the third element of each row, and receivers branch on them, so
     * changing one changes which feature a tile opens.
     */
    private static final int SORT_WAGES = 0;
    private static final int SORT_MY_RESOURCE = 1;
    private static final int SORT_CHILD_RESOURCE = 2;
    private static final int SORT_SCHEDULE = 3;
    private static final int SORT_STATISTICS = 4;
    private static final int SORT_CHILD_HOMEWORK = 5;
    private static final int SORT_HOMEWORK = 6;
    private static final int SORT_HOMEWORK_APP = 7;
    private static final int SORT_OA = 9;
    private static final int SORT_DOOR_GUARD = 10;
    private static final int SORT_SAFETY = 11;
    private static final int SORT_NOTIFICATION_CENTER = 12;

    /**
     * Every row has the fixed layout {icon, label, sort}, and index 2 holds the dispatch number.
     */
    private static final int[] WAGES = {R.mipmap.icon_data_select, R.string.apply_name_wages, SORT_WAGES};
    private static final int[] MY_RESOURCE = {R.mipmap.icon_collect01, R.string.myresource_data, SORT_MY_RESOURCE};
    private static final int[] CHILD_RESOURCE = {R.mipmap.child, R.string.myresource_childdata, SORT_CHILD_RESOURCE};
    private static final int[] SCHEDULE = {R.mipmap.syllabus, R.string.apply_name_schedule, SORT_SCHEDULE};
    private static final int[] STATISTICS = {R.mipmap.icon_noticelist_item, R.string.apply_name_statistics,
            SORT_STATISTICS};
    /**
     * Child homework reuses the homework icon and label, so the two tiles differ only in their
     * dispatch number, 5 versus 6.
     */
    private static final int[] CHILD_HOMEWORK = {R.mipmap.commit_work, R.string.myresource_homeworklist,
            SORT_CHILD_HOMEWORK};
    private static final int[] HOMEWORK = {R.mipmap.commit_work, R.string.myresource_homeworklist, SORT_HOMEWORK};
    private static final int[] HOMEWORK_APP = {R.mipmap.work_readover, R.string.apply_name_homework_app,
            SORT_HOMEWORK_APP};
    private static final int[] OA = {R.mipmap.logo, R.string.apply_name_oa, SORT_OA};
    private static final int[] DOOR_GUARD = {R.mipmap.ban, R.string.apply_name_door_guard, SORT_DOOR_GUARD};
    private static final int[] SAFETY = {R.mipmap.s_qrcode, R.string.myresource_safetyschool, SORT_SAFETY};
    private static final int[] NOTIFICATION_CENTER = {R.mipmap.iocn_system_notice,
            R.string.apply_name_notification_center, SORT_NOTIFICATION_CENTER};

    /**
     * 当前身份可用的应用：
     * 10 管理者：我的资源、日程、统计分析、OA、门卫考勤、平安校园、通知中心；
     * 20 教师：工资条、我的资源、日程、作业、全优学、OA、门卫考勤、平安校园、通知中心；
     * 30 学生：我的资源、作业、全优学、通知中心；
     * 40 家长：孩子的资源、孩子作业、通知中心；
     * 身份未知时只有通知中心。
     */
    public static int[][] applyNum() {
        // Rows are collected in the order each case lists them, and that is the order in which the
        // tiles are returned.
        ArrayList<int[]> rows = new ArrayList<int[]>();
        // The identity is read on every call, so the result follows an account switch without any
        // cached state.
        switch (IdentityConfig.getUserIdentity()) {
            case IdentityConfig.IDENTITY_EDU_LEADER:
                add(rows, MY_RESOURCE, SCHEDULE, STATISTICS, OA, DOOR_GUARD, SAFETY, NOTIFICATION_CENTER);
                break;
            case IdentityConfig.IDENTITY_TEACHER_ID:
                add(rows, WAGES, MY_RESOURCE, SCHEDULE, HOMEWORK, HOMEWORK_APP, OA, DOOR_GUARD, SAFETY,
                        NOTIFICATION_CENTER);
                break;
            case IdentityConfig.IDENTITY_STUDENT_ID:
                add(rows, MY_RESOURCE, HOMEWORK, HOMEWORK_APP, NOTIFICATION_CENTER);
                break;
            case IdentityConfig.IDENTITY_PARENT_ID:
                add(rows, CHILD_RESOURCE, CHILD_HOMEWORK, NOTIFICATION_CENTER);
                break;
            // Any identity value not matched above ends up here and gets only the notification
            // tile.
            default:
                add(rows, NOTIFICATION_CENTER);
                break;
        }
        // The returned array has one entry per row, for example 9 rows for a teacher and 3 for a
        // parent.
        return rows.toArray(new int[rows.size()][]);
    }

    /**
     * Each template is cloned, so a caller writing into a returned row cannot change the static
     * arrays that later calls hand out.
     */
    private static void add(ArrayList<int[]> rows, int[]... items) {
        for (int[] item : items) {
            rows.add(item.clone());
        }
    }
}
