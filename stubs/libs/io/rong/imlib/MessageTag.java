// Stand-in for the RongCloud IM SDK (io.rong.imlib): this is not the real library. It is a small
// replacement written from the app's own calls, talking to the app server stand-in's IM relay.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 消息类型标注。value 是消息在中继上的类型名（objectName），flag 决定消息是否存进会话、是否计入未读。
 * RongIM.registerMessageType 只接受带这个标注、并有 (byte[]) 构造方法的 MessageContent 子类。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {

    /** 不存储，不计未读 */
    int NONE = 0;
    /** 存进会话 */
    int ISPERSISTED = 1;
    /** 存进会话并计入未读 */
    int ISCOUNTED = 3;

    String value();

    int flag() default ISCOUNTED;
}
