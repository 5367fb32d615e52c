/*
 * Models a grade as a numeric-string code plus a display name and a selected flag. The is...Grade
 * checks parse the code and test it against fixed inclusive ranges. equals, hashCode and toString
 * all go by the display name alone, so two Grades with the same name but different codes are
 * equal.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import android.text.TextUtils;

/**
 * 年级
 */

public class Grade {

    private String grade;
    private String gradeName;
    /**
     * Selection flag only; it is not part of equals or hashCode.
     */
    private boolean isSelected;

    public Grade(String grade, String gradeName) {
        this.grade = grade;
        this.gradeName = gradeName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * 判断是否是学前年级
     *
     * @return
     */
    public boolean isPreSchoolGrade() {

        // Integer.parseInt throws NumberFormatException if grade is null or not a whole number,
        // and the same holds for the other three checks. The range is inclusive: "12" and "15"
        // give true, "16" gives false.
        int gradeId = Integer.parseInt(this.grade);
        if (gradeId >= 12 && gradeId <= 15) {
            return true;
        }
        return false;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * 判断是否是小学年级
     *
     * @return
     */
    public boolean isPrimarySchoolGrade() {

        int gradeId = Integer.parseInt(this.grade);
        // Inclusive: "21" through "26" give true, while "20" and "27" give false.
        if (gradeId >= 21 && gradeId <= 26) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是中学（初中）年级
     *
     * @return
     */
    public boolean isMiddleSchoolGrade() {

        int gradeId = Integer.parseInt(this.grade);
        if (gradeId >= 31 && gradeId <= 33) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是高中
     * @return
     */
    public boolean isHighSchoolGrade() {

        int gradeId = Integer.parseInt(this.grade);
        if (gradeId >= 41 && gradeId <= 43) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // The display name is what string conversion of a Grade shows.
        return this.gradeName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Grade)) {
            return false;
        }
        Grade grade = (Grade) o;
        return this.gradeName.equals(grade.gradeName);
    }

    @Override
    public int hashCode() {
        // A null or empty gradeName hashes to 0. Otherwise the hash is that of gradeName, matching
        // equals.
        return !TextUtils.isEmpty(this.gradeName) ? this.gradeName.hashCode() : 0;
    }
}
