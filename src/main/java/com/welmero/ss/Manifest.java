/*
 * Exposes this package's C2D_MESSAGE permission name as a constant.
 */
package com.welmero.ss;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.welmero.ss.permission.C2D_MESSAGE";
    }
}
