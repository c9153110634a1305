package tortafen.octomobsdk.features.ads

import android.app.Application

/**
 * Ads module; TortaFen only constructs it on register.
 */
class ADs(private val application: Application)
