package tortafen.octomobsdk.features.billing

/**
 * State of a store purchase, from the billing client's codes 0, 1 and 2.
 */
enum class PurchaseState {
    /**
     * Order matters: ordinals 0, 1 and 2 match the billing client's codes.
     */
    UNSPECIFIED,
    PurchasedSuccessfully,
    Pending
}
