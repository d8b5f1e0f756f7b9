package be.meltemex.start2run.model

import be.meltemex.start2run.R

/**
 * Each period type pairs the lowercase string the api returns with the string resource used as its
 * scheme-details header.
 */
enum class PeriodType(
    /**
     * The value returned by the api.
     */
    val apiValue: String,
    /**
     * The resource id for the header value.
     */
    val headerRes: Int
) {
    DAILY(
        apiValue = "daily",
        headerRes = R.string.schemeDetails_period_daily
    ),
    WEEKLY(
        apiValue = "weekly",
        headerRes = R.string.schemeDetails_period_weekly
    ),
    MONTHLY(
        apiValue = "monthly",
        headerRes = R.string.schemeDetails_period_monthly
    ),
    YEARLY(
        apiValue = "yearly",
        headerRes = R.string.schemeDetails_period_yearly
    )
}
