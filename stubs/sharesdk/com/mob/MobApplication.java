// Stand-in for MobSDK's MobApplication: ShareSDK is not rebuilt, so it is a plain Application.
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
