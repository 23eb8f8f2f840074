/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package de.evrelor.richter;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "de.evrelor.richter.permission.C2D_MESSAGE";
  }

}
