/*
 * Holds one Context and its Resources, set by init, and exposes the app's localized strings,
 * plurals and links as getters and properties that read from them on each call. init must run
 * before any other member, because reading an unset lateinit field throws
 * UninitializedPropertyAccessException. The period helpers choose between a plural with a number
 * and a bare singular word. getResources builds Resources for a requested locale from a copy of
 * the base configuration and keeps them in a map for later calls.
 */
package be.meltemex.start2run.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import be.meltemex.start2run.R
import be.meltemex.start2run.model.PeriodType
import java.util.Locale

/**
 * Silences lint's static-Context warning, since the object keeps the Context passed to init for as
 * long as the process lives.
 */
@SuppressLint("StaticFieldLeak")
object ResourceProvider {

    private lateinit var context: Context
    private lateinit var resources: Resources
    /**
     * Plain mutable map with no synchronization, filled lazily by getResources.
     */
    private val resourcesForLocale = mutableMapOf<Locale, Resources>()

    /**
     * Calling init again replaces context and resources, but entries already in resourcesForLocale
     * stay and were built from the earlier context.
     */
    fun init(context: Context) {
        ResourceProvider.context = context
        resources = context.resources
    }

    fun getGeneralErrorTitleString(): String = resources.getString(R.string.general_error_title)

    fun getGeneralErrorServerDownString(): String = resources.getString(R.string.general_error_serviceUnavailable)

    fun getGeneralNoConnectionString(): String = resources.getString(R.string.general_error_noConnection)

    /**
     * Both null and an empty username give the generic title; any other value is passed as the
     * format argument of the personalized title.
     */
    fun getForcedUpdateTitle(username: String?): String = if (username.isNullOrEmpty()) {
        resources.getString(R.string.forcedUpdate_titleGeneric)
    } else {
        resources.getString(R.string.forcedUpdate_title, username)
    }

    val minutesShortString: String get() = resources.getString(R.string.general_minutes_short)

    val minutesShortestString: String get() = resources.getString(R.string.general_minutes_shortest)

    val minutesSecondsShortestString: String get() = resources.getString(R.string.general_minutes_seconds_shortest)

    val minutesString: String get() = resources.getString(R.string.general_minutes)

    val hoursMinutesShortString: String get() = resources.getString(R.string.general_hours_minutes_short)

    val hoursString: String get() = resources.getString(R.string.general_hours)

    val kilometersString: String get() = resources.getString(R.string.general_kilometers)

    val metersString: String get() = resources.getString(R.string.general_meters)

    val kilometerPerHourString: String get() = resources.getString(R.string.general_speed)

    /**
     * interval both selects the plural form and fills the format, so in English 1 picks the "one"
     * form and 5 picks "other" with 5 inserted.
     */
    fun getSpeechIntervalString(interval: Int): String = resources.getQuantityString(R.plurals.speechInterval, interval, interval)

    fun getFreeRunTitleString(): String = resources.getString(R.string.runSession_freeRun_title)

    val todayString: String get() = resources.getString(R.string.general_label_today)

    val yesterdayString: String get() = resources.getString(R.string.general_label_yesterday)

    fun getTermsLink(): String = resources.getString(R.string.general_link_terms)

    fun getPrivacyLink(): String = resources.getString(R.string.general_link_privacy)

    fun getTreadmillMoreInfoLink(): String = resources.getString(R.string.treadmill_moreInfoUrl)

    fun getAllArticlesLink(): String = resources.getString(R.string.articles_allArticlesUrl)

    fun getRunSessionDistanceTitleCompleted(): String = resources.getString(R.string.stopRun_alertDistance_titleAutoStop)

    fun getRunSessionDistanceTitleMightBeCompleted(): String = resources.getString(R.string.stopRun_alertDistance_titleManualStop)

    fun getRunSessionDistanceTitleNotCompleted(): String = resources.getString(R.string.stopRun_alertDistance_titleManualQuit)

    fun getRunSessionDistanceMessage(): String = resources.getString(R.string.stopRun_alertDistance_messageQuestion)

    fun getRunSessionDistanceMessageIndication(distance: String): String = resources.getString(R.string.stopRun_alertDistance_distanceIndication, distance)

    val stravaRedirectHost: String get() = resources.getString(R.string.setting_stravaRedirectHost)

    fun getPeriodHeader(periodType: PeriodType): String = resources.getString(periodType.headerRes)

    /**
     * withNumber=false and days=1 gives the singular word with no number; days=1 with
     * withNumber=true, or days=3, goes through the plural resource with "1" or "3" as its
     * argument.
     */
    fun getPeriodDaysString(days: Int, withNumber: Boolean): String = if (withNumber || days != 1) {
        resources.getQuantityString(R.plurals.general_period_days, days, days.toString())
    } else {
        resources.getString(R.string.general_period_day)
    }

    /**
     * Same rule as the days helper: only weeks=1 without a number falls back to the singular
     * string.
     */
    fun getPeriodWeeksString(weeks: Int, withNumber: Boolean): String = if (withNumber || weeks != 1) {
        resources.getQuantityString(R.plurals.general_period_weeks, weeks, weeks.toString())
    } else {
        resources.getString(R.string.general_period_week)
    }

    /**
     * Same rule for months: only months=1 without a number uses the singular string.
     */
    fun getPeriodMonthsString(months: Int, withNumber: Boolean): String = if (withNumber || months != 1) {
        resources.getQuantityString(R.plurals.general_period_months, months, months.toString())
    } else {
        resources.getString(R.string.general_period_month)
    }

    /**
     * Same rule for years: only years=1 without a number uses the singular string.
     */
    fun getPeriodYearsString(years: Int, withNumber: Boolean): String = if (withNumber || years != 1) {
        resources.getQuantityString(R.plurals.general_period_years, years, years.toString())
    } else {
        resources.getString(R.string.general_period_year)
    }

    val bpmString: String get() = resources.getString(R.string.general_heartRate)

    val profileFreeMemberString: String get() = resources.getString(R.string.profile_freeMember)

    val profilePremiumMemberString: String get() = resources.getString(R.string.profile_premiumMember)

    /**
     * The label, a colon, a space and the date are joined in code rather than through a format
     * string, so their order is the same in every language.
     */
    fun getCommunityLastRunString(date: String) = "${resources.getString(R.string.community_lastRun_label)}: $date"

    val deleteAccountConfirmationTextString: String get() = resources.getString(R.string.deleteAccount_confirmation_text)

    fun getDefaultNotificationChannelIdString(): String = resources.getString(R.string.default_notification_channel_id)

    fun getProfileRunningSinceString(date: String): String = resources.getString(R.string.profile_runningSince_label, date)

    /**
     * A null locale resolves to the base resources from init.
     */
    fun getLabelGetCodeString(locale: Locale? = null): String = getResources(locale).getString(R.string.promotion_buttonGetCode)

    fun getGoToWebshopString(locale: Locale? = null): String = getResources(locale).getString(R.string.memberBenefit_goToWebshop_button)

    fun getRevealCodeString(locale: Locale? = null): String = getResources(locale).getString(R.string.memberBenefit_revealCode_label)

    fun getCopyCodeString(locale: Locale? = null): String = getResources(locale).getString(R.string.memberBenefit_copyCode_button)

    // Localized resources are cached; unsupported locales fall back to the app locale.
    fun getResources(locale: Locale? = null): Resources {
        // A null locale and the current default locale both return the base resources without
        // reading or writing the cache.
        return if (locale != null && locale != Locale.getDefault()) {
            resourcesForLocale[locale] ?: run {
                // A locale that LanguageUtil reports as unsupported is replaced by the locale the
                // app itself uses.
                val localeSupported = if (LanguageUtil.isLocaleSupported(locale)) locale else LanguageUtil.getLocaleUsedInApp()
                // The configuration is copied, so setting its locale leaves the shared base
                // resources unchanged.
                val configuration = Configuration(resources.configuration).apply { setLocale(localeSupported) }
                val resources: Resources = context.createConfigurationContext(configuration).resources
                resourcesForLocale[localeSupported] = resources
                resources
            }
        } else {
            resources
        }
    }
}
