package com.belletia.pomclient;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
