/*
 * Pairs two UnreadNoticeInfo values, one under school and one under classes. Both stay null after
 * the no-argument constructor until their setters run.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

public class UnreadInfo {
	private UnreadNoticeInfo school;
	private UnreadNoticeInfo classes;
	
	public UnreadNoticeInfo getSchool() {
		return school;
	}
	public void setSchool(UnreadNoticeInfo school) {
		this.school = school;
	}
	public UnreadNoticeInfo getClasses() {
		return classes;
	}
	public void setClasses(UnreadNoticeInfo classes) {
		this.classes = classes;
	}
	public UnreadInfo() {
	}
	public UnreadInfo(UnreadNoticeInfo school, UnreadNoticeInfo classes) {
		super();
		this.school = school;
		this.classes = classes;
	}
}
