package com.melsarel.green.one.activity;

import com.melsarel.green.one.homepage.tools.ShowBigImageActivity;

/**
 * The big image of a chat or an emoji: a local file ("uri") or a remote one ("remotepath"),
 * shown by ShowBigImageActivity.
 */
public class ScanBigImageActivity extends ShowBigImageActivity {
}
