package tortafen.octomobsdk.events

/**
 * Does nothing; serves where a suspend callback is needed but no work is.
 */
private suspend fun noOp() {
}
