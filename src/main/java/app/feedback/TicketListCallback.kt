/*
 * Adds a diagnostic comment to the user's support tickets after the ticket list is fetched. For
 * each returned request whose id is not yet recorded in PrefSupport, a background coroutine builds
 * a plain-text report of app, account, locale and device details. It then submits that report
 * through TortaFenApi as an update to the ticket. Only a successful submission records the ticket
 * id, and that stored set is what stops later list callbacks from commenting on the same ticket
 * again. Failures are printed by PrintStackTraceHandler and leave the ticket unrecorded.
 */
package app.feedback

import device.DeviceInfo
import device.DeviceInfoKey
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import network.TortaFenApi
import network.zendesk.ZendeskTicketUpdateRequest
import tortafen.octomobsdk.BuildConfig
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSupport
import tortafen.octomobsdk.shared.PrefUser
import tortafen.sdk.util.then
import tortafen.sdk.util.thenApi
import java.util.Locale
import zendesk.support.Request

/**
 * Callback for the support request list fetch. It keeps no state of its own, so the record of
 * which tickets are done lives only in PrefSupport, shared by every instance.
 */
internal class TicketListCallback : ZendeskCallback<Any>() {

    /**
     * Generics are erased at runtime, so the cast to List<Request>? cannot check the element type,
     * which is why the warning is suppressed. A null result skips all work, while a result that is
     * not a List throws ClassCastException here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        (result as List<Request>?)?.forEach {
            // Requests whose id is already in the recorded set are skipped before any report is
            // built. For example, if requests A and B come back and A's id is recorded, only B
            // gets a report.
            if (!PrefSupport.zendeskReqsIDsWithSysComment.contains(it.id)) {
                // A request with a null id is skipped, because the id is needed both to address
                // the update and to record it afterwards. Each remaining ticket gets its own
                // GlobalScope.async job. The job outlives this callback and is not bound to any
                // screen lifecycle. Its Deferred is only chained to an empty then block, so
                // nothing waits for or reads its result.
                it.id?.let { ticketID ->
                        GlobalScope.async {
                            // Each ticket constructs its own TortaFenApi for the given base
                            // address, and all of its work happens inside this block, which
                            // receives the api used for the submit below.
                            TortaFenApi("https://misc.") { api ->
                                val apimsg: StringBuilder = java.lang.StringBuilder()
                                // The application object supplies the package name and is the
                                // context passed to every DeviceInfo.getInfo call. It is read
                                // before the try, so an exception thrown here is not caught below
                                // and does not lead to the fallback message.
                                val app = TortaFen.instance.application
                                // Every pref read, the getServerID call and each
                                // DeviceInfo.getInfo call in the chain sits inside this try. One
                                // failing lookup therefore discards the whole report, not just its
                                // own line.
                                try {
                                    // The report is a series of "label = value" lines, with blank
                                    // lines separating the groups. The groups are, in order: app
                                    // and SDK, account, social profile, advertising id, languages,
                                    // then device details, memory, and screen and disk values.
                                    // Values go through StringBuilder.append, which writes the
                                    // text "null" for a null value, so an unset pref shows as
                                    // "User email = null" instead of throwing. The report is
                                    // rebuilt for every ticket, so time and memory readings
                                    // reflect the moment that ticket's report was made.
                                    apimsg.append("\nPlatform Name = Android")
                                        .append("\nBundleID = ")
                                        .append(app.packageName)
                                        .append("\nSDK version = ").append(BuildConfig.VERSION_NAME)
                                        .append("\nPublish type = ")
                                        .append(PrefGame.publishType.name).append("\n\n")
                                        .append("User email = ")
                                        .append(PrefUser.email)
                                        .append("\nUser game current nikname = ")
                                        .append(PrefUser.userNikName)
                                        .append("\nCurrent server ID = ")
                                        .append(TortaFen.instance.getServerID())
                                        .append("\nInternal Client ID = ")
                                        .append(PrefUser.internalClientId).append("\n\n")
                                        .append("Auth type = ")
                                        .append(PrefUser.platform)
                                        .append("\nUser social id = ")
                                        .append(PrefUser.userIdSocial)
                                        .append("\nUser social nikname = ")
                                        .append(PrefUser.userNikNameSocial)
                                        .append("\nUser social profile picture = ")
                                        .append(PrefUser.profilePicture)
                                        .append("\nUser social age = ")
                                        .append(PrefUser.age)
                                        .append("\nUser social gender = ")
                                        .append(PrefUser.gender)
                                        .append("\nUser social birthday = ")
                                        .append(PrefUser.birthday).append("\n\n")
                                        .append("Advertising Id = ")
                                        .append(PrefUser.adverstingClientId).append("\n\n")
                                        .append("System Language = ")
                                        .append(Locale.getDefault().displayLanguage)
                                        .append("\nUser selected language = ")
                                        .append(PrefGame.currentLang).append("\n\n")
                                        .append("DEVICE_SYSTEM_NAME = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_SYSTEM_NAME
                                            )
                                        )
                                        .append("\nDEVICE_VERSION = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_VERSION
                                            )
                                        )
                                        .append("\nDEVICE_SYSTEM_VERSION = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_SYSTEM_VERSION
                                            )
                                        )
                                        .append("\nDEVICE_TOKEN = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_TOKEN
                                            )
                                        )
                                        .append("\nDEVICE_NAME = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_NAME
                                            )
                                        )
                                        .append("\nDEVICE_UUID = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_UUID
                                            )
                                        )
                                        .append("\nDEVICE_MANUFACTURE = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_MANUFACTURE
                                            )
                                        )
                                        .append("\nDEVICE_LANGUAGE = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_LANGUAGE
                                            )
                                        )
                                        .append("\nDEVICE_LOCAL_COUNTRY_CODE = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_LOCAL_COUNTRY_CODE
                                            )
                                        )
                                        .append("\n\nDEVICE_TIME_ZONE = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_TIME_ZONE
                                            )
                                        )
                                        .append("\nDEVICE_CURRENT_YEAR = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_CURRENT_YEAR
                                            )
                                        )
                                        .append("\nDEVICE_CURRENT_DATE_TIME = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_CURRENT_DATE_TIME
                                            )
                                        )
                                        .append("\nDEVICE_CURRENT_DATE_TIME_ZERO_GM = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_CURRENT_DATE_TIME_ZERO_GMT
                                            )
                                        )
                                        .append("\nDEVICE_HARDWARE_MODEL = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_HARDWARE_MODEL
                                            )
                                        )
                                        .append("\nDEVICE_NUMBER_OF_PROCESSORS = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_NUMBER_OF_PROCESSORS
                                            )
                                        )
                                        .append("\n    ")
                                        .append("\nDEVICE_NETWORK = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_NETWORK
                                            )
                                        )
                                        .append("\nDEVICE_NETWORK_TYPE = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_NETWORK_TYPE
                                            )
                                        )
                                        .append("\nDEVICE_IP_ADDRESS_IPV4 = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_IP_ADDRESS_IPV4
                                            )
                                        )
                                        .append("\nDEVICE_IP_ADDRESS_IPV6 = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_IP_ADDRESS_IPV6
                                            )
                                        )
                                        .append("\nDEVICE_MAC_ADDRESS = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_MAC_ADDRESS
                                            )
                                        )
                                        .append("\n\nDEVICE_TOTAL_MEMORY = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_TOTAL_MEMORY
                                            )
                                        )
                                        .append("\nDEVICE_FREE_MEMORY = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_FREE_MEMORY
                                            )
                                        )
                                        .append("\nDEVICE_USED_MEMORY = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_USED_MEMORY
                                            )
                                        ).append("\n\n")
                                        .append("DEVICE_IN_INCH = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_IN_INCH
                                            )
                                        )
                                        .append("\nDEVICE_TOTAL_DISK_SIZE = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_TOTAL_DISK_SIZE
                                            )
                                        )
                                        .append("\nDEVICE_FREE_DISK_SIZE = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_FREE_DISK_SIZE
                                            )
                                        )
                                        .append("\nDEVICE_USED_DISK_SIZE = ")
                                        .append(
                                            DeviceInfo.getInfo(
                                                app,
                                                DeviceInfoKey.DEVICE_USED_DISK_SIZE
                                            )
                                        )
                                        .append("\n\n\n")
                                } catch (e: Exception) {
                                    // details could not be collected, send a fixed message instead
                                    apimsg.setLength(0)
                                    // The fallback text is still submitted. A successful submit
                                    // records the ticket just as the full report would, so that
                                    // ticket does not receive the detailed report on a later
                                    // fetch.
                                    apimsg.append("something goes wrong")
                                }
                                // The update carries the ticket id and the report text. The first
                                // lambda passed to thenApi is the only place the ticket gets
                                // recorded. An ApiException goes to PrintStackTraceHandler, which
                                // only prints it and leaves the id unrecorded, so a later
                                // successful list callback will try this ticket again.
                                api.submitSupportTicket(
                                        ZendeskTicketUpdateRequest(ticketID, apimsg.toString())
                                    ).thenApi(
                                    {
                                        // Recording happens only after the server accepts the
                                        // update. Without it, the check above would let every
                                        // later list fetch add another copy of the report to this
                                        // ticket.
                                        PrefSupport.zendeskReqsIDsWithSysComment.add(ticketID)
                                    },
                                    PrintStackTraceHandler
                                )
                            }
                        }.then {
                        }
                }
            }
        }
    }

    /**
     * A failed list fetch is ignored: no reports are built and no ids are recorded, so these
     * tickets are left for a later successful fetch.
     */
    override fun onError(errorResponse: ErrorResponse?) {
    }

}
