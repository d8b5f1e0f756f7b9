package be.ixvofen.core.stats

import be.meltemex.start2run.stubs.StandInStatsCounter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.URL
import java.util.concurrent.TimeUnit

/** The install counter: the app's start logs its install, and the counter (the stand-in) shows it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StatsServiceTest {

    @Test
    fun theStartLogsTheInstallAndTheCounterShowsIt() {
        val counter = StandInStatsCounter().start()
        System.setProperty(SETTING_STATS_API_URL, counter.url)
        try {
            // As App's start does
            StatsService.init(RuntimeEnvironment.getApplication(), APP_KEY)
            StatsService.getInstance().log("INSTALLS", true)

            val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
            while (counter.count("INSTALLS", APP_KEY) == 0 && System.nanoTime() < deadline) Thread.sleep(10)
            assertEquals(1, counter.count("INSTALLS", APP_KEY))
            assertEquals("""{"parameter":"INSTALLS","number":1}""", URL("${counter.url}/count?parameter=INSTALLS").readText())
        } finally {
            counter.stop()
            System.clearProperty(SETTING_STATS_API_URL)
        }
    }

    private companion object {
        const val SETTING_STATS_API_URL = "ixvofen.statsApiUrl"
        const val APP_KEY = "stand-in-key"
    }
}
