package cn.brimenex.compositionavatar;

public final class R {
    public static final class attr {
        public static final int gap = 2130772169;
        public static final int fitType = 2130772170;
    }

    public static final class id {
        public static final int CENTER = 2131689592;
        public static final int END = 2131689593;
        public static final int FIT = 2131689594;
        public static final int START = 2131689595;
    }

    public static final class styleable {
        public static final int[] CompositionAvatarView = {2130772169, 2130772170};
        public static final int CompositionAvatarView_fitType = 1;
        public static final int CompositionAvatarView_gap = 0;
    }
}
