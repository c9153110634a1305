/*
 * Lookup table indexed by PublishType ordinal, built once when the class loads.
 */
package app.publish2;

import tortafen.octomobsdk.shared.PublishType;

public final class PublishTypeSwitchMapHolder {
    public static final int[] switchMap = new int[PublishType.values().length];

    static {
        // Only STANDALONE maps to 1; every other ordinal keeps the default 0.
        switchMap[PublishType.STANDALONE.ordinal()] = 1;
    }
}
