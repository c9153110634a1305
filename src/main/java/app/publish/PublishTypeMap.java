/*
 * Lookup table from PublishType ordinal to a small case number, for switching on publish type.
 */
package app.publish;

import tortafen.octomobsdk.shared.PublishType;

public final class PublishTypeMap {
    // maps PublishType ordinals to switch case numbers
    public static final int[] switchMap = new int[PublishType.values().length];

    static {
        // Constants not set here keep the array default 0; STANDALONE maps to 1.
        switchMap[PublishType.STANDALONE.ordinal()] = 1;
        switchMap[PublishType.GOOGLE.ordinal()] = 2;
        switchMap[PublishType.HUAWEI.ordinal()] = 3;
    }
}
