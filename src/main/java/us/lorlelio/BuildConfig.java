package us.lorlelio;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
