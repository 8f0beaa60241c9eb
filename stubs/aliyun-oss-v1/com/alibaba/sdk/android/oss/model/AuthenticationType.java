// Stand-in for the Alibaba OSS v1 Android SDK's authentication modes.
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
    ORIGIN_AKSK
}
