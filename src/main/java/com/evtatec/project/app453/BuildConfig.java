package com.evtatec.project.app453;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
