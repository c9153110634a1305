package app.session2;

import tortafen.octomobsdk.shared.DialogType;

/**
 * Maps each DialogType ordinal to a switch case; FANCY is 1 and every other type stays 0.
 */
public final class DialogTypeSwitchMapHolder {
    public static final int[] $SwitchMap$tortafen$octomobsdk$shared$DialogType = new int[DialogType.values().length];

    static {
        $SwitchMap$tortafen$octomobsdk$shared$DialogType[DialogType.FANCY.ordinal()] = 1;
    }
}
