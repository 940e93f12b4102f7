/*
 * Exposes the app's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package kw.org.mgrp.mgrpempapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "kw.org.mgrp.mgrpempapp.permission.C2D_MESSAGE";
    }
}
