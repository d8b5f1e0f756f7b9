package be.meltemex.start2run.utils.analytics

/**
 * Where a handled error was met (a screen, a helper or a service), as passed to [AnalyticsHelper.onHandledError]
 * and reported by the trackers with the error.
 */
data class EventSource(val name: String)
