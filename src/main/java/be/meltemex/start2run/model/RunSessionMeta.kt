/*
 * Defines the string keys of a run session's metadata map. It also builds a default map that fills
 * in the app version, platform, device model, OS API level, country and a false memory-warning
 * flag. The treadmill, battery, app name and recovered keys get no default here.
 */
package be.meltemex.start2run.model

import android.os.Build

import be.meltemex.start2run.utils.LanguageUtil

/**
 * Meta-data keys of a run session and its default values.
 */
class RunSessionMeta {

    companion object {

        const val META_APP_VERSION_NAME = "app_version_name"

        const val META_APP_VERSION_CODE = "app_build_number"

        const val META_PLATFORM = "platform"

        const val META_TREADMILL = "treadmill"

        const val META_BATTERY_START = "battery_level_start"

        const val META_BATTERY_END = "battery_level_end"

        const val META_BATTERY_SAVER_ENABLED = "battery_saver_enabled"

        const val META_APP_NAME = "app_name"

        const val META_DEVICE_MODEL = "device_model"

        const val META_DEVICE_OS_VERSION = "device_os_version"

        const val META_DEVICE_COUNTRY = "device_country"

        const val META_MEMORY_WARNING = "memory_warning"

        const val META_RECOVERED = "recovered"

        /**
         * Each call returns a new mutable map. All its values are strings, and the boolean is
         * stored through toString.
         */
        fun createDefault(): MutableMap<String, String> {

            val deviceManufacturer = Build.MANUFACTURER
            val deviceModel = Build.MODEL

            // The manufacturer is put in front of the model unless the model already starts with
            // it, ignoring case. Manufacturer Maker with model X1 gives "Maker X1", while a model
            // of "maker X1" stays as it is.
            return mutableMapOf(
                    META_APP_VERSION_NAME to "4.16.1",
                    META_APP_VERSION_CODE to "2000",
                    META_PLATFORM to "android",
                    META_DEVICE_MODEL to (if (!deviceModel.startsWith(deviceManufacturer, true))
                        "$deviceManufacturer $deviceModel" else deviceModel),
                    META_DEVICE_OS_VERSION to Build.VERSION.SDK_INT.toString(),
                    META_DEVICE_COUNTRY to LanguageUtil.localeCountry,
                    META_MEMORY_WARNING to false.toString()
            )
        }
    }
}
