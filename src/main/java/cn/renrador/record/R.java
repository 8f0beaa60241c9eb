package cn.renrador.record;

public final class R {
    public static final class color {
        public static final int renrador_bg_note = 0x7f0c0179;
    }
    public static final class id {
        public static final int editText = 0x7f1003b5;
        public static final int msgText = 0x7f1003b7;
        public static final int suffixText = 0x7f1003b6;
    }
    public static final class layout {
        public static final int renrador_alert_rename = 0x7f040151;
    }
    public static final class string {
        public static final int renrador_but_confirm = 0x7f090239;
        public static final int renrador_but_confirm_ext = 0x7f09023a;
        public static final int renrador_cancelling = 0x7f09023b;
        public static final int renrador_permission_request = 0x7f09023d;
        public static final int renrador_record_coding = 0x7f09023e;
        public static final int renrador_record_complete = 0x7f09023f;
        public static final int renrador_record_resistance = 0x7f090240;
        public static final int renrador_record_saving = 0x7f090241;
        public static final int renrador_record_start_error = 0x7f090242;
    }
}
