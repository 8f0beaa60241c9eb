// Stand-in for Luban (top.zibin.luban, not served by Maven Central): told when a compression
// starts, and given the compressed file or the error.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
