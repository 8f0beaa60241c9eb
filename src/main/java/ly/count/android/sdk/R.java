package ly.count.android.sdk;

public final class R {

    public static final class layout {
        public static final int star_rating_layout = 0x7f040159;
    }

    public static final class id {
        public static final int ratingBar = 0x7f1003bd;
    }
}
