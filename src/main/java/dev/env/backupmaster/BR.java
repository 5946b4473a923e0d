/*
 * Declares one public integer constant, _all, set to zero.
 */
package dev.env.backupmaster;

public class BR {
    public static final int _all = 0;
}
