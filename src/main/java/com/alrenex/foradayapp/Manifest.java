/*
 * Holds the app's C2D_MESSAGE permission name as a constant for code that needs it.
 */
package com.alrenex.foradayapp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.alrenex.foradayapp.permission.C2D_MESSAGE";
  }
}
