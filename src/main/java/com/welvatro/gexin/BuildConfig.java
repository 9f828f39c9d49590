package com.welvatro.gexin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
