// Stand-in for the Alibaba OSS v1 Android SDK's object access rights.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PRIVATE, PUBLIC_READ
}
