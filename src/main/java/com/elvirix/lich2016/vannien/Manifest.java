/*
 * Holds the app's cloud-to-device message permission name as a constant.
 */
package com.elvirix.lich2016.vannien;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.elvirix.lich2016.vannien.permission.C2D_MESSAGE";
    }

}
