/*
 * Base for the IM watchers: keeps the construction context and falls back to the application
 * context when it is null.
 */
package com.melsarel.green.one.service.watcher;

import android.content.Context;

import com.obvifen.lib.AppCoreSprite;

public class BaseWatcher {

    protected Context iContext;

    protected BaseWatcher(Context context) {
        iContext = context;
    }

    protected Context getContext() {
        return iContext != null ? iContext : AppCoreSprite.getApp();
    }
}
