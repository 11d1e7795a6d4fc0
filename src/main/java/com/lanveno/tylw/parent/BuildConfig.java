package com.lanveno.tylw.parent;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
