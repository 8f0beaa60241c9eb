// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by Maven Central): called with
// the view inflated from a picker's own layout, so the caller can wire its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
