// Stand-in for the old WeChat SDK's (com.tencent.mm.sdk) version constants: those of the served
// WeChat OpenSDK.
package com.tencent.mm.sdk.constants;

public final class Build {
    public static final int PAY_SUPPORTED_SDK_INT = com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
}
