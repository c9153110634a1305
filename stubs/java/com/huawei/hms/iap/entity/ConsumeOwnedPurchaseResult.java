// Stand-in for Huawei IAP's ConsumeOwnedPurchaseResult: a consume that succeeded (the SDK reads
// nothing from it).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
