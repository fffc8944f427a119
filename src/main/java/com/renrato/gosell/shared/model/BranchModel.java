/*
 * A store branch with its numeric id and name, Serializable so it can be put into a Bundle.
 */
package com.renrato.gosell.shared.model;

import java.io.Serializable;

public class BranchModel implements Serializable {
    public long id;
    public String name;

    public long getId() { return id; }
    public String getName() { return name; }
}
