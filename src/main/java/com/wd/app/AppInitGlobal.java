/*
 * Holds one process-wide flag, false until some code sets it.
 */
package com.wd.app;

/**
 * Global start-up state.
 */
public class AppInitGlobal {
    public static boolean isNotFristInto = false;
}
