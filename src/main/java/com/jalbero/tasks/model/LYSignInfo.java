/*
 * Sign-in status from init, set to 1 once task 1 is claimed.
 */
package com.jalbero.tasks.model;

public class LYSignInfo {
    public int signStatus;
}
