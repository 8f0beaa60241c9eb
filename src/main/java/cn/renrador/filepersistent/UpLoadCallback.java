/*
 * Serves as the base for an upload listener that is also its own progress handler, cancellation
 * signal and network-ready handler. Subclasses supply the completion callback, and callers get the
 * prepared options through getUploadOptions.
 */
package cn.renrador.filepersistent;

import com.qiniu.android.storage.NetReadyHandler;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

public abstract class UpLoadCallback implements UpCompletionHandler, UpProgressHandler, UpCancellationSignal, NetReadyHandler {
  private UploadOptions uploadOptions;

  {
    // Runs before any constructor body and passes this object in all three handler slots, so
    // overriding progress, isCancelled or waitReady in a subclass changes what the upload uses.
    uploadOptions = new UploadOptions(null,
        null,
        false,
        this,
        this,
        this);
  }

  /**
   * 上传的状态
   *
   * @return 是否取消上传
   */
  @Override
  public boolean isCancelled() {
    //这里可以取消上传
    return false;
  }

  @Override
  public void progress(String key, double percent) {

  }

  UploadOptions getUploadOptions() {
    return uploadOptions;
  }

  @Override
  public void waitReady() {

  }
}
