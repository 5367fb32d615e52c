/*
 * Holds a check-in record for one account: total and monthly check-in counts, the last check-in
 * time, and the points from today, from consecutive days and in total, as plain fields with
 * getters, setters and two constructors.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

public class SignInContent {
    private String accountId; //账户Id 传参
    /**
     * checkInDays and checkInMonth are Strings, not ints, so arithmetic or numeric comparison
     * needs parsing first; lastUpdateTime is also kept as a raw String.
     */
    private String checkInDays; //总签到次数
    private String checkInMonth; //当月签到次数
    private String id;
    private String lastUpdateTime; //上次签到时间
    /**
     * score, series and totalScore are ints that stay 0 when the no-argument constructor is used
     * and no setter runs.
     */
    private int score;//当天签到获得积分
    private int series;//连续签到获得积分
    private int totalScore;//总积分

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCheckInDays() {
        return checkInDays;
    }

    public void setCheckInDays(String checkInDays) {
        this.checkInDays = checkInDays;
    }

    public String getCheckInMonth() {
        return checkInMonth;
    }

    public void setCheckInMonth(String checkInMonth) {
        this.checkInMonth = checkInMonth;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSeries() {
        return series;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public SignInContent() {

    }

    /**
     * Arguments follow field declaration order; the first five are all Strings, so swapping two of
     * them still compiles and silently stores them in the wrong fields.
     */
    public SignInContent(String accountId, String checkInDays, String checkInMonth, String id, String lastUpdateTime, int score, int series, int totalScore) {
        this.accountId = accountId;
        this.checkInDays = checkInDays;
        this.checkInMonth = checkInMonth;
        this.id = id;
        this.lastUpdateTime = lastUpdateTime;
        this.score = score;
        this.series = series;
        this.totalScore = totalScore;
    }
}
