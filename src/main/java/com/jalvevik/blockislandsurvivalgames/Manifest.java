/*
 * Holds one string constant naming a permission, read as Manifest.permission.C2D_MESSAGE.
 */
package com.jalvevik.blockislandsurvivalgames;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.playhaven.unityexample.permission.C2D_MESSAGE";
    }
}
