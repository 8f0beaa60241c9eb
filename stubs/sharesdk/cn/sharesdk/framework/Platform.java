// Stand-in for ShareSDK's Platform. Sign-in and sharing through the platforms are not rebuilt:
// every sign-in or share ends, on a worker thread, in the listener's onError (with the platform's
// "client not installed" exception) or onCancel, as each platform decides in finish().
// A share's params are kept (lastShare is the platform that shared last, getShareParams what it
// was handed).
package cn.sharesdk.framework;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {

        private String title, titleUrl, text, imagePath, url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
        }

        public String getTitle() {
            return title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public String getText() {
            return text;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getUrl() {
            return url;
        }
    }

    public static volatile Platform lastShare;

    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();
    private ShareParams shareParams;

    public abstract String getName();

    /** Reports the end of an action to the listener: error or cancel. */
    protected abstract void finish(PlatformActionListener listener, int action);

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount() {
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disable) {
    }

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        end(ACTION_USER_INFOR);
    }

    public ShareParams getShareParams() {
        return shareParams;
    }

    public void share(ShareParams params) {
        shareParams = params;
        lastShare = this;
        end(ACTION_SHARE);
    }

    private void end(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                finish(l, action);
            }
        }, "sharesdk").start();
    }
}
