package cn.renrador.views;

public final class R {
    public static final class color {
        public static final int renrador_focus = 0x7f0c017a;
        public static final int renrador_main = 0x7f0c017b;
    }
    public static final class drawable {
        public static final int ic_pen = 0x7f020288;
        public static final int ic_pen_down = 0x7f020289;
        public static final int ic_pen_water = 0x7f02028c;
        public static final int ic_pen_water_down = 0x7f02028d;
        public static final int ic_pencil = 0x7f02028e;
        public static final int ic_pencil_down = 0x7f02028f;
    }
    public static final class string {
        public static final int renrador_downloading = 0x7f09023c;
        public static final int renrador_permission_request = 0x7f09023d;
    }
}
