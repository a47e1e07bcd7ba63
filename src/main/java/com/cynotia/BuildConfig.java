package com.cynotia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
