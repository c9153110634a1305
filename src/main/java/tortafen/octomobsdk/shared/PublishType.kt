/*
 * Distinguishes publishing targets: Google, standalone or Huawei.
 */
package tortafen.octomobsdk.shared

enum class PublishType {
    GOOGLE, STANDALONE, HUAWEI
}
