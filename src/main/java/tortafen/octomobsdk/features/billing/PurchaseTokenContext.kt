package tortafen.octomobsdk.features.billing

/**
 * State of one purchase ping: the payment object, the store's purchase token and the transaction id
 * it was stored with.
 */
internal class PurchaseTokenContext(val pay: Pay, val purchaseToken: String, val transactionId: Long)
