package com.torletro;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
