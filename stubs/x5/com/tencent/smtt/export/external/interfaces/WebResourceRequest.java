// Stand-in for the Tencent X5 WebResourceRequest: the request of a failed resource load.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    String getMethod();
}
