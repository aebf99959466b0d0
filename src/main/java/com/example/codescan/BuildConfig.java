package com.example.codescan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
