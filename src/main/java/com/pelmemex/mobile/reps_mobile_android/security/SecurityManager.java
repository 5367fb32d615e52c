package com.pelmemex.mobile.reps_mobile_android.security;

/*
 * 安全管理类
 */
public class SecurityManager {
}
