// Stand-in for Huawei IAP's OwnedPurchasesReq: which kind of owned purchases to list (the
// stand-in lists all of them).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
