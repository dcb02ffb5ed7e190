package com.ixvovex.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
