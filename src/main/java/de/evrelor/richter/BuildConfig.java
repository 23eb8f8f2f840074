package de.evrelor.richter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
