package device

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.format.Formatter
import java.lang.reflect.Modifier
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import tortafen.octomobsdk.shared.PrefSupport

/**
 * Reads one device detail as text for the support ticket's system comment. Each value is read at
 * call time; a value the device does not give reads as an empty string.
 */
object DeviceInfo {

    /**
     * The when has no else, so a new key needs a branch here before this compiles.
     */
    fun getInfo(context: Context, key: DeviceInfoKey): String = when (key) {
        // The version's code name, e.g. "Android TIRAMISU" (its static int constants only)
        DeviceInfoKey.DEVICE_SYSTEM_NAME -> "Android " + (Build.VERSION_CODES::class.java.fields
            .firstOrNull { Modifier.isStatic(it.modifiers) && it.getInt(null) == Build.VERSION.SDK_INT }?.name
            ?: Build.VERSION.CODENAME)
        // API level
        DeviceInfoKey.DEVICE_VERSION -> Build.VERSION.SDK_INT.toString()
        // RELEASE is the user-visible version text, such as "13".
        DeviceInfoKey.DEVICE_SYSTEM_VERSION -> Build.VERSION.RELEASE
        // The push token last registered for this device
        DeviceInfoKey.DEVICE_TOKEN -> PrefSupport.lastSendedPushToken ?: ""
        // The user-set device name exists from API 25. Older devices, or a null setting, fall back
        // to Build.DEVICE.
        DeviceInfoKey.DEVICE_NAME ->
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)
            else null) ?: Build.DEVICE
        // A null ANDROID_ID from the resolver gives an empty string.
        DeviceInfoKey.DEVICE_UUID ->
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        DeviceInfoKey.DEVICE_MANUFACTURE -> Build.MANUFACTURER
        // This is the language and country of the default locale, and the country can be empty.
        DeviceInfoKey.DEVICE_LANGUAGE -> Locale.getDefault().language
        DeviceInfoKey.DEVICE_LOCAL_COUNTRY_CODE -> Locale.getDefault().country
        DeviceInfoKey.DEVICE_TIME_ZONE -> TimeZone.getDefault().id
        DeviceInfoKey.DEVICE_CURRENT_YEAR -> Calendar.getInstance().get(Calendar.YEAR).toString()
        DeviceInfoKey.DEVICE_CURRENT_DATE_TIME -> dateTime(TimeZone.getDefault())
        // Same format as the local time, but with a +0000 offset.
        DeviceInfoKey.DEVICE_CURRENT_DATE_TIME_ZERO_GMT -> dateTime(TimeZone.getTimeZone("GMT"))
        DeviceInfoKey.DEVICE_HARDWARE_MODEL -> Build.MODEL
        DeviceInfoKey.DEVICE_NUMBER_OF_PROCESSORS -> Runtime.getRuntime().availableProcessors().toString()
        // The mobile network operator's name
        DeviceInfoKey.DEVICE_NETWORK ->
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.networkOperatorName ?: ""
        // The active connection, e.g. "WIFI" or "MOBILE LTE"; empty when offline
        DeviceInfoKey.DEVICE_NETWORK_TYPE ->
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo
                ?.let { "${it.typeName} ${it.subtypeName}".trim() } ?: ""
        // Both address kinds come from the same interface scan, picked by address type.
        DeviceInfoKey.DEVICE_IP_ADDRESS_IPV4 -> ipAddress { it is Inet4Address }
        DeviceInfoKey.DEVICE_IP_ADDRESS_IPV6 -> ipAddress { it is Inet6Address }
        // Android 6 and later hide the real address from apps and give 02:00:00:00:00:00 or none
        DeviceInfoKey.DEVICE_MAC_ADDRESS ->
            NetworkInterface.getByName("wlan0")?.hardwareAddress
                ?.joinToString(":") { String.format("%02X", it) } ?: ""
        // The formatted text carries its unit. The unit base follows the platform's formatFileSize
        // rules.
        DeviceInfoKey.DEVICE_TOTAL_MEMORY -> Formatter.formatFileSize(context, memoryInfo(context).totalMem)
        DeviceInfoKey.DEVICE_FREE_MEMORY -> Formatter.formatFileSize(context, memoryInfo(context).availMem)
        // Used memory is total minus available, both taken from the same MemoryInfo read.
        DeviceInfoKey.DEVICE_USED_MEMORY ->
            memoryInfo(context).let { Formatter.formatFileSize(context, it.totalMem - it.availMem) }
        // Screen diagonal in inches
        DeviceInfoKey.DEVICE_IN_INCH -> context.resources.displayMetrics.let {
            // Pixels over dots per inch give inches per side. For example, 1080 by 2400 px at 400
            // dpi is 2.7 by 6.0 in, giving "6.6".
            val width = it.widthPixels / it.xdpi
            val height = it.heightPixels / it.ydpi
            // Locale.US keeps a dot as the decimal mark whatever the device locale.
            String.format(Locale.US, "%.1f", Math.sqrt((width * width + height * height).toDouble()))
        }
        DeviceInfoKey.DEVICE_TOTAL_DISK_SIZE -> Formatter.formatFileSize(context, dataStat().totalBytes)
        DeviceInfoKey.DEVICE_FREE_DISK_SIZE -> Formatter.formatFileSize(context, dataStat().availableBytes)
        // Total minus available comes from one StatFs, so both figures describe the same moment.
        DeviceInfoKey.DEVICE_USED_DISK_SIZE ->
            dataStat().let { Formatter.formatFileSize(context, it.totalBytes - it.availableBytes) }
    }

    /**
     * A new SimpleDateFormat per call, since instances are not thread-safe. Z prints the offset,
     * such as +0300.
     */
    private fun dateTime(zone: TimeZone): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).apply { timeZone = zone }.format(Date())

    /**
     * The first address of the wanted kind on an interface that is up and not the loopback.
     */
    private fun ipAddress(kind: (java.net.InetAddress) -> Boolean): String =
        Collections.list(NetworkInterface.getNetworkInterfaces())
            .filter { it.isUp && !it.isLoopback }
            .flatMap { Collections.list(it.inetAddresses) }
            .firstOrNull(kind)
            ?.hostAddress?.substringBefore('%') ?: ""

    /**
     * A fresh MemoryInfo is filled on each call, so the figures are current.
     */
    private fun memoryInfo(context: Context): ActivityManager.MemoryInfo =
        ActivityManager.MemoryInfo().also {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
        }

    // The internal storage that holds app data
    private fun dataStat() = StatFs(Environment.getDataDirectory().path)
}
