// Stand-in for Sophix's patch load listener (never called: no patch is loaded).
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
