/*
 * Coin total and main-view flag, shared through the manager's single instance.
 */
package com.jalbero.tasks.model;

public class LYUserInfo {
    public int coin;
    public boolean hide_main_view;
}
