// Stand-in for the aigestudio DatePicker library (cn.aigestudio.datepicker), which no registry serves: own code written from its callers.
package cn.aigestudio.datepicker.bizs.themes;

/**
 * Stand-in for the aigestudio DatePicker library (not served): holds the theme that date pickers
 * take when they are created.
 */
public class DPTManager {

    private static DPTManager instance;

    /** 未设置主题时使用的颜色 */
    private DPTheme theme = new DPTheme() {
        public int colorBG() { return 0xFFFFFFFF; }
        public int colorBGCircle() { return 0x44000000; }
        public int colorTitleBG() { return 0xFF0099FF; }
        public int colorTitle() { return 0xFFFFFFFF; }
        public int colorToday() { return 0xFF15B0DD; }
        public int colorG() { return 0xFF000000; }
        public int colorF() { return 0xFF33E5B5; }
        public int colorWeekend() { return 0xFFFF0000; }
        public int colorHoliday() { return 0x00FFCCCC; }
    };

    private DPTManager() {
    }

    public static synchronized DPTManager getInstance() {
        if (instance == null) {
            instance = new DPTManager();
        }
        return instance;
    }

    /**
     * 设置之后新建的日期选择器使用的主题
     */
    public void initCalendar(DPTheme theme) {
        this.theme = theme;
    }

    public DPTheme getTheme() {
        return theme;
    }
}
