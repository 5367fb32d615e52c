/*
 * Bundles the text and callbacks DialogUtils needs to build a dialog, so one object can feed
 * confirm, message and date-picker dialogs alike. Every field starts at null or 0 and is set
 * through setters before the entity is handed over; which fields matter depends on the dialog
 * kind. Unlike the other entities it is not Serializable, and it holds View.OnClickListener
 * objects tied to the calling screen.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import android.view.View;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;

/**
 * DialogUtils 各种对话框的内容与回调
 */
public class DialogEntity {
    private String title;
    private String content;
    // content 为空时显示的字符串资源id
    private int contentRid;
    /**
     * Label for the confirm button; null leaves the choice of label to DialogUtils.
     */
    private String confirmText;
    private String cancelText;
    /**
     * Receives the tapped View when confirm is pressed; nothing here requires it to be non-null.
     */
    private View.OnClickListener confirmCallback;
    /**
     * Same contract as confirmCallback, for the cancel button.
     */
    private View.OnClickListener cancelCallback;
    // 日期对话框起始年
    private int year;
    // 日期对话框起始月
    private int month;
    // 日期选中回调
    private DialogUtils.OnClickNameValue onClickNameValue;

    public DialogEntity() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentRid() {
        return contentRid;
    }

    public void setContentRid(int contentRid) {
        this.contentRid = contentRid;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public View.OnClickListener getConfirmCallback() {
        return confirmCallback;
    }

    public void setConfirmCallback(View.OnClickListener confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public View.OnClickListener getCancelCallback() {
        return cancelCallback;
    }

    public void setCancelCallback(View.OnClickListener cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public DialogUtils.OnClickNameValue getOnClickNameValue() {
        return onClickNameValue;
    }

    public void setOnClickNameValue(DialogUtils.OnClickNameValue onClickNameValue) {
        this.onClickNameValue = onClickNameValue;
    }
}
