/*
 * Pairs an event name with an optional payload for queued sending.
 */
package tortafen.octomobsdk.events

internal data class Event(val eventName: String, val data: Any? = null)
