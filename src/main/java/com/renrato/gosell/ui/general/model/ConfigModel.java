/*
 * Exposes three boolean flags through getters only; nothing in the class assigns them.
 */
package com.renrato.gosell.ui.general.model;

public class ConfigModel {
    private boolean updateCategory;
    private boolean force;
    private boolean warning;

    public boolean isUpdateCategory() { return updateCategory; }
    public boolean isForce() { return force; }
    public boolean isWarning() { return warning; }
}
