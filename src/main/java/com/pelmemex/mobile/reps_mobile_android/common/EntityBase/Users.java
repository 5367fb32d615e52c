/*
 * Carries one user's profile: an id, a numeric identity with its name, the organization, school
 * and class the user belongs to, and the parent organization's xPath and parent id. For users with
 * children it also holds their names, a ChildInfo list, and binding and class-space data. Several
 * constructors each set a leading run of the same fields in one fixed order, and setters fill the
 * rest. Fields a chosen constructor skips stay null, and identity stays 0. bindReq and
 * parentOrgXpath each have two accessor names that read or write the same field.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.util.ArrayList;

public class Users {
    private String id;
    //用户身份
    private int identity;
    //用户身份名称
    private String identityName;
    //组织名称
    private String organizeName;
    //组织id
    private String organizeId;
    //工作角色
    private String workRole;

    private String schoolName;
//    学校id
    private String schoolId;
//    班级id
    private String classId;

    /**
     * organizeType is set by every constructor of ten or more arguments. The three- and
     * five-argument forms leave it null.
     */
    private String organizeType;

    /**
     * Set only by constructors of eleven or more arguments, or by setClassName.
     */
    private String className;

//    组织结构的xPath
    private String parentOrgXpath;

//    父级ID
    private String parentId;
//    子女名称
    private String childsName;
//    子女信息的集合
    private ArrayList<ChildInfo> childs;
//    是否需要绑定学生
    private String bindReq;
//    班级空间id
    private String classesSpaceId;

    /**
     * headId is set only by the eighteen-argument constructor or by setHeadId.
     */
    private String headId;

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getBindReq() {
        return bindReq;
    }

    public void setBindReq(String bindReq) {
        this.bindReq = bindReq;
    }

    public String getClassesSpaceId() {
        return classesSpaceId;
    }

    public void setClassesSpaceId(String classesSpaceId) {
        this.classesSpaceId = classesSpaceId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller change this user's
     * children. It is null unless a constructor of fifteen or more arguments or setChilds supplied
     * one.
     */
    public ArrayList<ChildInfo> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<ChildInfo> childs) {
        this.childs = childs;
    }

    /**
     * Writes the same parentOrgXpath field as setParentXpath further down, so either name can be
     * used.
     */
    public void setParentOrgXpath(String parentOrgXpath) {
        this.parentOrgXpath = parentOrgXpath;
    }

    public String getChildsName() {
        return childsName;
    }

    public void setChildsName(String childsName) {
        this.childsName = childsName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Thirteen-argument form. The parentXpath parameter is stored in parentOrgXpath, and
     * childsName, childs, bindReq, classesSpaceId and headId stay null.
     */
    public Users(String id, int identity, String identityName, String organizeName, String organizeId, String workRole, String schoolName, String schoolId, String classId, String organizeType, String className, String parentXpath, String parentId) {
        this.id = id;
        this.identity = identity;
        this.identityName = identityName;
        this.organizeName = organizeName;
        this.organizeId = organizeId;
        this.workRole = workRole;
        this.schoolName = schoolName;
        this.schoolId = schoolId;
        this.classId = classId;
        this.organizeType = organizeType;
        this.className = className;
        this.parentOrgXpath = parentXpath;
        this.parentId = parentId;
    }

    /**
     * Eleven-argument form. It stops at className, so parentOrgXpath and parentId stay null, as do
     * the child and binding fields.
     */
    public Users(String id, int identity, String identityName, String organizeName, String organizeId, String workRole, String schoolName, String schoolId, String classId, String organizeType, String className) {
        this.id = id;
        this.identity = identity;
        this.identityName = identityName;
        this.organizeName = organizeName;
        this.organizeId = organizeId;
        this.workRole = workRole;
        this.schoolName = schoolName;
        this.schoolId = schoolId;
        this.classId = classId;
        this.organizeType = organizeType;
        this.className = className;
    }

    /**
     * Fifteen-argument form. It stores the childs list reference as given, without copying, and
     * leaves bindReq, classesSpaceId and headId null.
     */
    public Users(String id, int identity, String identityName, String organizeName, String organizeId, String workRole, String schoolName, String schoolId, String classId, String organizeType, String className, String parentOrgXpath, String parentId, String childsName, ArrayList<ChildInfo> childs) {
        this.id = id;
        this.identity = identity;
        this.identityName = identityName;
        this.organizeName = organizeName;
        this.organizeId = organizeId;
        this.workRole = workRole;
        this.schoolName = schoolName;
        this.schoolId = schoolId;
        this.classId = classId;
        this.organizeType = organizeType;
        this.className = className;
        this.parentOrgXpath = parentOrgXpath;
        this.parentId = parentId;
        this.childsName = childsName;
        this.childs = childs;
    }

    /**
     *这个构造器多设置了三个属性：bindReq、classesSpaceId和headId
     */
    public Users(String id, int identity, String identityName, String organizeName, String organizeId, String workRole, String schoolName, String schoolId, String classId, String organizeType, String className, String parentOrgXpath, String parentId, String childsName, ArrayList<ChildInfo> childs, String bindReq, String classesSpaceId, String headId) {
        this.id = id;
        this.identity = identity;
        this.identityName = identityName;
        this.organizeName = organizeName;
        this.organizeId = organizeId;
        this.workRole = workRole;
        this.schoolName = schoolName;
        this.schoolId = schoolId;
        this.classId = classId;
        this.organizeType = organizeType;
        this.className = className;
        this.parentOrgXpath = parentOrgXpath;
        this.parentId = parentId;
        this.childsName = childsName;
        this.childs = childs;
        this.bindReq = bindReq;
        this.classesSpaceId = classesSpaceId;
        this.headId = headId;
    }

    /**
     * Ten-argument form. It stops at organizeType, so className and every later field stay null.
     */
    public Users(String id, int identity, String identityName, String organizeName, String organizeId, String workRole, String schoolName, String schoolId, String classId, String organizeType) {
        this.id = id;
        this.identity = identity;
        this.identityName = identityName;
        this.organizeName = organizeName;
        this.organizeId = organizeId;
        this.workRole = workRole;
        this.schoolName = schoolName;
        this.schoolId = schoolId;
        this.classId = classId;
        this.organizeType = organizeType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getWorkRole() {
        return workRole;
    }

    public void setWorkRole(String workRole) {
        this.workRole = workRole;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getOrganizeType() {
        return organizeType;
    }

    public void setOrganizeType(String organizeType) {
        this.organizeType = organizeType;
    }

    /**
     * Smallest form besides the empty one: only id, identity and identityName are set.
     */
    public Users(String id, int identity, String identityName) {
        this.id = id;
        this.identity = identity;
        this.identityName = identityName;
    }

    /**
     * Adds organizeName and organizeId to the three-argument form. workRole and all school and
     * class fields stay null.
     */
    public Users(String id, int identity, String identityName, String organizeName, String organizeId) {
        this.id = id;
        this.identity = identity;
        this.identityName = identityName;
        this.organizeName = organizeName;
        this.organizeId = organizeId;
    }

    public String getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(String organizeId) {
        this.organizeId = organizeId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns 0 when no constructor or setter has assigned identity, because it is a primitive
     * int.
     */
    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }

    public String getParentOrgXpath() {
        return parentOrgXpath;
    }

    /**
     * Writes parentOrgXpath, the same field that setParentOrgXpath writes and getParentOrgXpath
     * reads.
     */
    public void setParentXpath(String parentXpath) {
        this.parentOrgXpath = parentXpath;
    }

    /**
     * Reads bindReq, so it always equals getBindReq. setNumToBeBound and setBindReq overwrite each
     * other.
     */
    public String getNumToBeBound() {
        return bindReq;
    }

    public void setNumToBeBound(String numToBeBound) {
        this.bindReq = numToBeBound;
    }

    /**
     * Leaves every reference field null and identity 0, so only the setters can fill it.
     */
    public Users() {
    }
}
