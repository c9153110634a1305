/*
 * Sends analytics events and user properties to Firebase, Amplitude, Facebook, AppsFlyer and
 * DevToDev. While analytics are not ready, calls are queued in two private lists, and
 * releaseStoredAnalyticData replays them through the same entry points. Entrance and level-up
 * events also make API requests. Each per-service sender converts the payload into that service's
 * parameter format.
 */
package tortafen.octomobsdk.events

import android.os.Bundle
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.appsflyer.AppsFlyerLib
import com.devtodev.core.DevToDev
import com.devtodev.core.data.metrics.aggregated.events.CustomEventParams
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import network.TortaFenApi
import api.request2.EntranceRequest
import api.request2.LevelUpRequest
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser
import tortafen.sdk.util.then
import org.json.JSONException
import org.json.JSONObject

const val AUTH_ERROR = "auth_error"

const val BILLING_ERROR = "billing_error"
const val BILLING_PURCHASE = "billing_purchase"

const val GAME_LEVEL_UP = "game.levelUp"

const val GAME_ON_ENTRANCE_WITH_NICKNAME = "game.entrance"

const val PROP_REFERER = "referer"

const val PROP_REFERER_BEGIN = "prop_referer_begin"

const val PROP_REFERER_CLICK = "prop_referer_click"

// Stored until the analytics SDKs are ready
private val tempProperties: MutableList<UserProperty> = mutableListOf()
/**
 * Queued entries keep their arrival order and are replayed in it.
 */
private val tempEvents: MutableList<Event> = mutableListOf()


/**
 * Once analytics are ready, every event goes to all five services before the special handling
 * below.
 */
fun sendAnalyticEvent(eventName: String, data: Any? = null) {
    if (!TortaFen.instance.analytic.isAnalyticReady()) {
        tempEvents.add(Event(eventName, data))
        return
    }
    sendFireBaseEvent(eventName, data)
    sendAmplitudeEvent(eventName, data)
    sendFacebookEvent(eventName, data)
    sendAppsflyerEvent(eventName, data)
    sendDevToDevEvent(eventName, data)
    when (eventName) {
        GAME_ON_ENTRANCE_WITH_NICKNAME -> {
            // Needs a String nickname and a positive stored user GUID; otherwise only the
            // analytics sends happen.
            if (data is String && PrefSession.gameUserGUID > 0) {
                PrefUser.userNikName = data
                TortaFenApi("https://core.") { api ->
                    api.changeNickname(PrefGame.storeName, PrefSession.gameUserGUID.toString(), EntranceRequest(data))
                        .then { }
                }
            }
        }
        GAME_LEVEL_UP -> {
            // Accepts an Int or a numeric String, so "12" gives 12, while "x" or null gives -1.
            val level = when (data) {
                is Int -> data
                is String -> try {
                    data.toInt()
                } catch (e: Exception) {
                    -1
                }
                else -> -1
            }
            // The level request needs a non-negative level and a positive user GUID.
            if (level >= 0 && PrefSession.gameUserGUID > 0) {
                TortaFenApi("https://core.") { api ->
                    api.updateLevel(levelUpRequest = LevelUpRequest(level = level))
                        .then { }
                }
            }
            // This call and the DevToDev level calls run on every level-up, even when level is -1.
            setAnalyticUserProperty(eventName, data)
            DevToDev.setCurrentLevel(level)
            DevToDev.levelUp(level)
        }
    }
}

/**
 * Once analytics are ready, the property is set on the Amplitude user only when an Amplitude key
 * is stored, and is then passed to the property logger.
 */
fun setAnalyticUserProperty(property: String, data: Any? = null) {
    if (!TortaFen.instance.analytic.isAnalyticReady()) {
        tempProperties.add(UserProperty(property, data))
        return
    }
    if (PrefUser.amplitudeKey != null) {
        val identify = Identify()
        identify.set(property, data)
        Amplitude.getInstance().identify(identify, true)
    }
    sendAmplitudeUserProperties(property, data)
}

/**
 * Replays queued properties through setAnalyticUserProperty, then empties the queue.
 */
private fun releaseTempProperties() {
    for (userProperty in tempProperties) {
        setAnalyticUserProperty(userProperty.property, userProperty.value)
    }
    tempProperties.clear()
}

private fun releaseTempEvents() {
    for (e in tempEvents) {
        sendAnalyticEvent(e.eventName, e.data)
    }
    tempEvents.clear()
}

/**
 * Sends queued properties before queued events.
 */
fun releaseStoredAnalyticData() {
    releaseTempProperties()
    releaseTempEvents()
}


/**
 * Created on first use by sendFacebookEvent, after the Facebook SDK is initialized.
 */
var fbLogger: AppEventsLogger? = null

private fun sendAmplitudeEvent(eventName: String, data: Any? = null) {
    val event = JSONObject()
    // If the value is rejected, the object stays empty and the event is still logged.
    try {
        event.put(eventName, data)
    } catch (e: JSONException) {
    }
    if (PrefUser.amplitudeKey != null) {
        Amplitude.getInstance().logEvent(eventName, event)
    }
}

private fun sendAmplitudeUserProperties(propName: String, data: Any? = null) {
    val event = JSONObject()
    try {
        event.put(propName, data)
    } catch (e: JSONException) {
    }
    if (PrefUser.amplitudeKey != null) {
        Amplitude.getInstance().logEvent(propName, event)
    }
}

private fun sendFireBaseEvent(eventName: String, data: Any? = null) {
    val params = Bundle()
    // Only String, Int, Long, Boolean, Double and Float payloads become a parameter keyed by the
    // event name; any other payload, including null, sends an empty bundle.
    if (data is String) {
        params.putString(eventName, data)
    } else if (data is Int) {
        params.putInt(eventName, data)
    } else if (data is Long) {
        params.putLong(eventName, data)
    } else if (data is Boolean) {
        params.putBoolean(eventName, data)
    } else if (data is Double) {
        params.putDouble(eventName, data)
    } else if (data is Float) {
        params.putFloat(eventName, data)
    }
    // Logs only when at least one Firebase app exists for the activity.
    if (FirebaseApp.getApps(TortaFen.instance.activity).size > 0) {
        FirebaseAnalytics.getInstance(TortaFen.instance.activity)
            .logEvent(eventName, params)
    }
}

private fun sendFacebookEvent(eventName: String, data: Any? = null) {
    if (!FacebookSdk.isInitialized()) {
        return
    }
    if (fbLogger == null) {
        fbLogger =
            AppEventsLogger.newLogger(TortaFen.instance.application)
    }
    when (eventName) {
        // A level-up is logged as the standard achieved-level event only with an Int payload, so a
        // String level sends nothing here; other events are logged by name without a payload.
        GAME_LEVEL_UP -> {
            if (data is Int) {
                val params = Bundle()
                params.putString("fb_level", data.toString())
                fbLogger?.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params)
            }
        }
        else -> {
            fbLogger?.logEvent(eventName)
        }
    }
}

private fun sendAppsflyerEvent(eventName: String, data: Any? = null) {
    // Purchase events skip AppsFlyer; all others are sent with a one-entry map from the name to
    // the payload.
    if (eventName == BILLING_PURCHASE) {
        return
    }
    AppsFlyerLib.getInstance()
        .logEvent(
            TortaFen.instance.application, eventName, mapOf(eventName to data)
        )
}

private fun sendDevToDevEvent(eventName: String, data: Any? = null) {
    val params = CustomEventParams()
    // Uses the same type mapping as Firebase, except that a Boolean becomes 1 or 0, so true sends
    // 1.
    when {
        data is String -> {
            params.putString(eventName, data)
        }
        data is Int -> {
            params.putInteger(eventName, data)
        }
        data is Long -> {
            params.putLong(eventName, data)
        }
        data is Boolean -> {
            params.putInteger(eventName, (if (data) 1 else 0))
        }
        data is Double -> {
            params.putDouble(eventName, data)
        }
        data is Float -> {
            params.putFloat(eventName, data)
        }
    }
    DevToDev.customEvent(eventName, params)
}
