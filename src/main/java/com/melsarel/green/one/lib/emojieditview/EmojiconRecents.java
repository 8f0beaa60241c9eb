package com.melsarel.green.one.lib.emojieditview;

import android.content.Context;

import com.melsarel.green.one.lib.emojieditview.emoji.Emojicon;

public interface EmojiconRecents {
    /**
     * Context is passed on each call and never stored by this interface.
     */
    void addRecentEmoji(Context context, Emojicon emojicon);
}
