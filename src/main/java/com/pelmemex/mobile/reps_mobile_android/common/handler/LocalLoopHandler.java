/*
 * Declares one generic hook that takes an object and returns a value of the same type.
 */
package com.pelmemex.mobile.reps_mobile_android.common.handler;

public interface LocalLoopHandler {

    /**
     * 为集合中的对象 获取本地数据
     */
    <T> T dealwithObj(T t);
}
