package com.vallalix.android.campus;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
