// Stand-in for the Alibaba OSS v1 Android SDK's bucket: its name.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {

    private final String bucketName;

    public OSSBucket(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }
}
