/*
 * One task row from init; progress prints it as name count/max.
 */
package com.jalbero.tasks.model;

public class LYTaskInfo {
    public String name;
    public int type;
    public int max;
    public int count;
}
