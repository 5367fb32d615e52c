/*
 * Builds rows for a student list grouped by initial letter. Each row is either a header row (type
 * 0) that carries only a letter, or a data row (type 1) that wraps a StudentWorkData and its
 * header. The static builder sorts the students and inserts a header row before each new group.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 自定义供student列表使用的实体类
 */
public class StudentListUserInfo {

    private int type;      //0 为字母    1 为其他数据
    private StudentWorkData workDatas;
    private String header;

    public StudentListUserInfo() {

    }

    public StudentListUserInfo(int type, StudentWorkData workDatas, String header) {
        this.type = type;
        this.workDatas = workDatas;
        this.header = header;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public StudentWorkData getWorkDatas() {
        return workDatas;
    }

    public void setWorkDatas(StudentWorkData workDatas) {
        this.workDatas = workDatas;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Builds a data row and copies the header from workDatas, so a null workDatas throws
     * NullPointerException.
     */
    public StudentListUserInfo(StudentWorkData workDatas) {
        this.type = 1;
        this.workDatas = workDatas;
        this.header = workDatas.getHeader();
    }


    /**
     * Sorts the caller's list in place by the natural order of StudentWorkData, then walks it. For
     * example, sorted headers A, a, B give [header A, row, row, header B, row], because headers
     * compare case-insensitively. An empty list, or one Tools.isNotEmpty rejects, gives an empty
     * result.
     */
    public static ArrayList<StudentListUserInfo> getUserInfoFromStudentWorkData(ArrayList<StudentWorkData> list) {
        ArrayList<StudentListUserInfo> result = new ArrayList<StudentListUserInfo>();
        StudentListUserInfo lastUserInfo = null;
        if (Tools.isNotEmpty(list)) {
            Collections.sort(list);
            for (int i = 0; i < list.size(); i++) {
                StudentListUserInfo userInfo = new StudentListUserInfo(list.get(i));
                // 首字母变化时先插入一个字母分组项
                if (lastUserInfo == null
                        || (!userInfo.getHeader().equalsIgnoreCase(
                        lastUserInfo.getHeader()))) {
                    StudentListUserInfo studentUserinfo = new StudentListUserInfo();
                    studentUserinfo.setHeader(userInfo.getHeader());
                    studentUserinfo.setType(0);
                    // lastUserInfo moves only when a new group starts; that is enough because rows
                    // within a group share the same header.
                    lastUserInfo = userInfo;
                    result.add(studentUserinfo);
                }
                result.add(userInfo);
            }
        }
        return result;
    }
}
