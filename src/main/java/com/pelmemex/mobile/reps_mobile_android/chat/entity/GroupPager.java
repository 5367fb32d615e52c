/*
 * Holds paging data for a group list: position, row range, page size, totals, the query string and
 * neighbour-page flags. Nothing is derived here; every value comes from the constructor or a
 * setter, so changing totalRecord or pageSize does not update totalPage, startRow or endRow.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

public class GroupPager
{
	private int curPageNumber;
	private int previousPage;
	private int startRow;
	private int endRow;
	private int pageSize;
	private boolean isNext;
	private boolean isPre;
	private int totalPage;
	private String queryString;
	private int totalRecord;
	/**
	 * isLast and last are separate fields: isLast() and setIsLast use isLast, setLast writes last,
	 * and no getter reads last, so setLast has no effect on isLast().
	 */
	private boolean isLast;
	private int nextpage;
	private boolean last;


	/**
	 * The parameter order differs from the field order: pageSize comes after isLast, and last and
	 * nextpage come at the end, so with several adjacent int and boolean parameters a swapped
	 * argument still compiles.
	 */
	public GroupPager(int curPageNumber, int previousPage, int startRow,
                      int endRow, boolean isNext, boolean isPre, int totalPage,
                      String queryString, int totalRecord, boolean isLast,
                      int pageSize, boolean last, int nextpage)
	{
		super();
		this.curPageNumber = curPageNumber;
		this.previousPage = previousPage;
		this.startRow = startRow;
		this.endRow = endRow;
		this.isNext = isNext;
		this.isPre = isPre;
		this.totalPage = totalPage;
		this.queryString = queryString;
		this.totalRecord = totalRecord;
		this.isLast = isLast;
		this.pageSize = pageSize;
		this.last = last;
		this.nextpage = nextpage;
	}

	public int getCurPageNumber()
	{
		return curPageNumber;
	}

	public void setCurPageNumber(int curPageNumber)
	{
		this.curPageNumber = curPageNumber;
	}

	public int getPreviousPage()
	{
		return previousPage;
	}

	public void setPreviousPage(int previousPage)
	{
		this.previousPage = previousPage;
	}

	public int getStartRow()
	{
		return startRow;
	}

	public void setStartRow(int startRow)
	{
		this.startRow = startRow;
	}

	public int getEndRow()
	{
		return endRow;
	}

	public void setEndRow(int endRow)
	{
		this.endRow = endRow;
	}

	public boolean isNext()
	{
		return isNext;
	}

	public void setIsNext(boolean isNext)
	{
		this.isNext = isNext;
	}

	public boolean isPre()
	{
		return isPre;
	}

	public void setIsPre(boolean isPre)
	{
		this.isPre = isPre;
	}

	public int getTotalPage()
	{
		return totalPage;
	}

	public void setTotalPage(int totalPage)
	{
		this.totalPage = totalPage;
	}

	public String getQueryString()
	{
		return queryString;
	}

	public void setQueryString(String queryString)
	{
		this.queryString = queryString;
	}

	public int getTotalRecord()
	{
		return totalRecord;
	}

	public void setTotalRecord(int totalRecord)
	{
		this.totalRecord = totalRecord;
	}

	public boolean isLast()
	{
		return isLast;
	}
	
	public void setLast(boolean last)
	{
		this.last = last;
	}
	
	public int getNextpage()
	{
		return nextpage;
	}

	public void setNextpage(int nextpage)
	{
		this.nextpage = nextpage;
	}

	public void setIsLast(boolean isLast)
	{
		this.isLast = isLast;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	/**
	 * Leaves every number at 0, every flag false and queryString null.
	 */
	public GroupPager()
	{
	}

}
