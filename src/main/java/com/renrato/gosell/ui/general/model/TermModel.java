/*
 * Holds an id and a name, and only the id has a getter.
 */
package com.renrato.gosell.ui.general.model;

public class TermModel {
    private long id;
    private String name;

    public long getId() { return id; }
}
