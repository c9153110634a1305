package tortafen.octomobsdk.features.billing

import tortafen.octomobsdk.network.request.billing.BillingTransitData

/**
 * State of one store purchase request: the payment object, the sku asked for and the game's transit.
 */
class BillingPurchaseContext(val pay: Pay, val sku: String, val transit: BillingTransitData?)
