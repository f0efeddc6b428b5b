/*
 * Declares the package-scoped C2D_MESSAGE permission name string for GCM messaging.
 */
package org.syrovel.gustavo.monitor;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="org.syrovel.gustavo.monitor.permission.C2D_MESSAGE";
  }
}
