/*
 * Enumerates two dialog kinds as constants: BASIC and FANCY.
 */
package tortafen.octomobsdk.shared

enum class DialogType {
    BASIC,
    FANCY
}
