// Stand-in for the aigestudio DatePicker library (cn.aigestudio.datepicker), which no registry serves: own code written from its callers.
package cn.aigestudio.datepicker.bizs.themes;

/**
 * Stand-in for the aigestudio DatePicker library (not served): the colours of the month view,
 * as ARGB values.
 */
public abstract class DPTheme {

    /** 背景 */
    public abstract int colorBG();

    /** 按下的日期后面的圆 */
    public abstract int colorBGCircle();

    /** 标题栏背景 */
    public abstract int colorTitleBG();

    /** 标题和星期文字 */
    public abstract int colorTitle();

    /** 今天 */
    public abstract int colorToday();

    /** 普通日期文字 */
    public abstract int colorG();

    /** 节日文字 */
    public abstract int colorF();

    /** 周末日期文字 */
    public abstract int colorWeekend();

    /** 假日标记 */
    public abstract int colorHoliday();
}
