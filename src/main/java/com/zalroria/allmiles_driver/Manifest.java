/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant.
 */
package com.zalroria.allmiles_driver;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalroria.allmiles_driver.permission.C2D_MESSAGE";
    }
}
