/*
 * Lookup table indexed by DialogType ordinal, filled when the class loads.
 */
package app.session2;

import tortafen.octomobsdk.shared.DialogType;

public final class DialogTypeSwitchMapHolder {
    public static final int[] switchMap = new int[DialogType.values().length];

    static {
        // Only FANCY maps to 1; all other ordinals stay 0.
        switchMap[DialogType.FANCY.ordinal()] = 1;
    }
}
