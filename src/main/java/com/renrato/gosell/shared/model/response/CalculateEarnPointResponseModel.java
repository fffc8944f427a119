package com.renrato.gosell.shared.model.response;

import java.util.List;

/** The points an order will earn, in all and per cart line. */
public class CalculateEarnPointResponseModel {
    public long earnPoint;
    public List<ItemPoint> itemPoints;

    public static class ItemPoint {
        public long itemId;
        public Long modelId;
        public long branchId;
        public long point;
    }
}
