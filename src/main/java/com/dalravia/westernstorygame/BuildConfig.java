package com.dalravia.westernstorygame;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
