package com.pelmemex.mobile.reps_mobile_android.widget.datepicker;

/**
 * The adapter for the wheel view.
 * <p/>
 * 滚轮视图适配器
 */
public interface WheelAdapter {

    /**
     * Gets wheel items count.
     *
     * @return the count of wheel items.获得项目数
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text
     * 根据索引获取项目
     */
    String getItem(int index);

    /**
     * Gets maximum item length. It is used to determine the wheel width.
     * 获取最大长度项目，用于确定宽度
     *
     * @return the maximum item length
     */
    int getMaximumLength();
}
