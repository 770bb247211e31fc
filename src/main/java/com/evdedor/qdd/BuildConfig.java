package com.evdedor.qdd;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
