package app.publish2;

import tortafen.octomobsdk.shared.PublishType;

/**
 * Maps each PublishType ordinal to a switch case; STANDALONE is 1 and every other type stays 0.
 */
public final class PublishTypeSwitchMapHolder {
    public static final int[] $SwitchMap$tortafen$octomobsdk$shared$PublishType = new int[PublishType.values().length];

    static {
        $SwitchMap$tortafen$octomobsdk$shared$PublishType[PublishType.STANDALONE.ordinal()] = 1;
    }
}
