package com.renrato.gosell.shared.model;

import java.io.Serializable;

public class BranchModel implements Serializable {
    private long id;
    private String name;

    public long getId() { return id; }
    public String getName() { return name; }
}
