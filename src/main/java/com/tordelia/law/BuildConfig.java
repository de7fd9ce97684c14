package com.tordelia.law;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
