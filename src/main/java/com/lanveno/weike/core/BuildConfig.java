package com.lanveno.weike.core;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
