package com.melsarel.green.one.activity;

import com.melsarel.green.one.base.BaseFragmentActivity;

/**
 * Base of the screens shown as a dialog over the previous one; the dialog look comes from the
 * theme they are registered with in the manifest.
 */
public abstract class BaseDialogActivity extends BaseFragmentActivity {
}
