package com.solrolia.zhaopai;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
