package be.meltemex.start2run.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.telephony.TelephonyManager
import androidx.core.content.edit
import java.util.Locale
import java.util.UUID

@SuppressLint("StaticFieldLeak")
object DeviceUtils {

    private const val PREFERENCES_NAME = "device_utils"
    private const val KEY_DEVICE_UUID = "device_uuid"

    private lateinit var context: Context
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        DeviceUtils.context = context.applicationContext ?: context
        preferences = DeviceUtils.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    // Generated on first use and kept in its own preferences file, so it stays the same across app starts
    val deviceUuid: String
        get() = synchronized(this) {
            preferences.getString(KEY_DEVICE_UUID, null) ?: UUID.randomUUID().toString().also { uuid ->
                preferences.edit { putString(KEY_DEVICE_UUID, uuid) }
            }
        }

    // The ISO country code of the SIM, or else of the network (unreliable on CDMA); null when unknown
    val phoneCountry: String?
        get() {
            if (!::context.isInitialized) return null
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null
            val simCountry = telephonyManager.simCountryIso
            val country = if (!simCountry.isNullOrBlank()) {
                simCountry
            } else if (telephonyManager.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                telephonyManager.networkCountryIso
            } else {
                null
            }
            return country?.trim()?.takeIf { it.isNotEmpty() }?.uppercase(Locale.ROOT)
        }
}
