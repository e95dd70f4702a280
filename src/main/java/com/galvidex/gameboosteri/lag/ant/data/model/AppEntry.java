package com.galvidex.gameboosteri.lag.ant.data.model;

/**
 * One app of the stored lists, known by its package name.
 */
public class AppEntry {
    /**
     * Entries are matched by this name with equals. AppEntry itself has no equals.
     */
    public String packageName;

    public AppEntry(String packageName) {
        this.packageName = packageName;
    }
}
