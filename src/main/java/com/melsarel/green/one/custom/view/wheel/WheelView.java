package com.melsarel.green.one.custom.view.wheel;

import android.content.Context;
import android.view.View;

/**
 * The wheel that the OnWheel*Listener interfaces report on.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }
}
