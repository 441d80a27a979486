package com.torsarel.superflashlight;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
