/*
 * Carries three unread notification counts, for school, class and education-bureau notices, as
 * plain ints with getters, setters and two constructors.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

/**
 * 个人通知未读数量
 */

public class NoticeUnreadResult {
    private int unreadSchoolMessage;//未读的学校通知数量
    private int unreadClassesMessage;//未读的班级通知数量
    private int unreadEducationMessage;//未读的教育局通知数量

    public int getUnreadSchoolMessage() {
        return unreadSchoolMessage;
    }

    public void setUnreadSchoolMessage(int unreadSchoolMessage) {
        this.unreadSchoolMessage = unreadSchoolMessage;
    }

    public int getUnreadEducationMessage() {
        return unreadEducationMessage;
    }

    public void setUnreadEducationMessage(int unreadEducationMessage) {
        this.unreadEducationMessage = unreadEducationMessage;
    }

    public int getUnreadClassesMessage() {
        return unreadClassesMessage;
    }

    public void setUnreadClassesMessage(int unreadClassesMessage) {
        this.unreadClassesMessage = unreadClassesMessage;
    }

    /**
     * Leaves every count at 0, the int default, so a count that was never set reads the same as
     * having no unread notices.
     */
    public NoticeUnreadResult() {
    }

    /**
     * Parameters run school, classes, education, which is not the order of the getter and setter
     * pairs above, so match arguments by name when calling.
     */
    public NoticeUnreadResult(int unreadSchoolMessage, int unreadClassesMessage, int unreadEducationMessage) {
        this.unreadSchoolMessage = unreadSchoolMessage;
        this.unreadClassesMessage = unreadClassesMessage;
        this.unreadEducationMessage = unreadEducationMessage;
    }
}
