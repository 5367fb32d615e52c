/*
 * Wraps a list of News in a public field, null until assigned.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.util.List;

/**
 * 学校动态
 */
public class NewsResult {

    public List<News> list;
}
