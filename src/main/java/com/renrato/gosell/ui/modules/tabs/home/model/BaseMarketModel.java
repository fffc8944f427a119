/*
 * A list section with an int type, a title given as a string resource id and the products it
 * holds; all three are plain get/set fields.
 */
package com.renrato.gosell.ui.modules.tabs.home.model;

import java.util.List;

public class BaseMarketModel {
    private int type;
    private int titleRes;
    private List<GSProductModel> dataList;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getTitleRes() { return titleRes; }
    public void setTitleRes(int titleRes) { this.titleRes = titleRes; }
    public List<GSProductModel> getDataList() { return dataList; }
    public void setDataList(List<GSProductModel> dataList) { this.dataList = dataList; }
}
