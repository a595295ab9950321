package com.jallevan.en;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
