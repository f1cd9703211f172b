/*
 * Stand-in for the AndPermission runtime-permission library: the choice handed to a
 * RationaleListener after the user has denied a permission once.
 */
package com.yanzhenjie.permission;

public interface Rationale {

    /** Goes on and asks the platform for the permissions. */
    void resume();

    /** Gives up; the request fails with the denied permissions. */
    void cancel();
}
