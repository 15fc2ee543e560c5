/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.minotro.musicquizen;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.minotro.musicgameonline.permission.C2D_MESSAGE";
  }
}
