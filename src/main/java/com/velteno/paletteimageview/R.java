package com.velteno.paletteimageview;

public final class R {
    public static final class attr {
        public static final int paletteRadius = 2130772323;
        public static final int paletteSrc = 2130772324;
        public static final int palettePadding = 2130772325;
        public static final int paletteOffsetX = 2130772326;
        public static final int paletteOffsetY = 2130772327;
        public static final int paletteShadowRadius = 2130772328;
    }

    public static final class color {
        public static final int colorPrimary = 2131558442;
        public static final int colorPrimaryDark = 2131558443;
        public static final int colorAccent = 2131558441;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296302;
        public static final int activity_vertical_margin = 2131296400;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130904078;
    }

    public static final class string {
        public static final int app_name = 2131230933;
    }

    public static final class styleable {
        public static final int[] PaletteImageView = { 2130772323, 2130772324, 2130772325, 2130772326, 2130772327, 2130772328 };
        public static final int PaletteImageView_paletteRadius = 0;
        public static final int PaletteImageView_paletteSrc = 1;
        public static final int PaletteImageView_palettePadding = 2;
        public static final int PaletteImageView_paletteOffsetX = 3;
        public static final int PaletteImageView_paletteOffsetY = 4;
        public static final int PaletteImageView_paletteShadowRadius = 5;
    }
}
