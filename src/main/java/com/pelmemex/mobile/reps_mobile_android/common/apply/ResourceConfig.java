/*
 * Mutable static paging defaults: list page size and starting page number.
 */
package com.pelmemex.mobile.reps_mobile_android.common.apply;

public class ResourceConfig {

    /*
    初始化化每页lisiview的显示个数
     */
    public static int PAGESIZE = 20;

    public static int CURPAGE_NUMBER = 1;

}
