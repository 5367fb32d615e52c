/*
 * Pairs one GroupPager with the list of GroupInfo it describes; the constructor and setters store
 * the references they are given, and the no-argument constructor leaves both null.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import java.util.ArrayList;

public class GroupInfoResult
{

	private GroupPager pager;

	private ArrayList<GroupInfo> list;

	public GroupInfoResult()
	{
	}

	public GroupInfoResult(GroupPager pager, ArrayList<GroupInfo> list)
	{
		this.pager = pager;
		this.list = list;
	}

	public GroupPager getPager()
	{
		return pager;
	}

	public void setPager(GroupPager pager)
	{
		this.pager = pager;
	}

	public ArrayList<GroupInfo> getList()
	{
		return list;
	}

	public void setList(ArrayList<GroupInfo> list)
	{
		this.list = list;
	}

}
