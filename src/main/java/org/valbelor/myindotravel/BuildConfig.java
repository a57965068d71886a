package org.valbelor.myindotravel;

/* Automatically generated constants */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
