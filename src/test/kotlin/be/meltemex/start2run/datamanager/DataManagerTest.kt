package be.meltemex.start2run.datamanager

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.location.Location
import be.meltemex.start2run.api.ApiManager
import be.meltemex.start2run.database.DatabaseManager
import be.meltemex.start2run.model.FollowState
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.model.RunSessionEventType
import be.meltemex.start2run.model.RunSessionSegment
import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.model.TrainingPartialCurrentUser
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.service.model.gps.WayPoint
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.location.LatLng
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetSocketAddress
import java.util.Collections
import java.util.zip.GZIPInputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DataManagerTest {

    private lateinit var server: HttpServer
    private val requests = Collections.synchronizedList(mutableListOf<String>())
    private val uploads = Collections.synchronizedMap(mutableMapOf<String, String>())
    @Volatile private var savedRunSessionBody: String? = null
    @Volatile private var runSessionStatus = 201

    private fun Completable.await() = subscribeOn(Schedulers.io()).blockingAwait()

    private val userJson = """{"data":{"id":42,"firstname":"Ann","lastname":"Runner","email":"ann@example.com",
        "avatar":{"original":"o.jpg","medium":"m.jpg","small":"s.jpg"},"body_weight":60.0,"rest_heartbeat":50,"max_heartbeat":190,
        "heartbeat_zones":null,"receive_newsletter":true,"show_statistics":true,"show_training_sessions_on_map":true,"completed":true,
        "subscriptions":[{"id":1,"type":"google","started_at":"2024-01-01","bundle":{"id":3,"name":"b","description":"d",
        "google_product_ids":{"yearly":{},"monthly":{}},"coach_ids":[5,6],"in_onboarding":true}}],
        "selected_training":{"id":11,"name":"t","description":"d","period":1,"limit_type":"time","segments_limit_type":"time",
        "segments_limit":60,"number":1,"training_sessions_count":0,"completed_training_sessions_count":0,"segments":[],
        "scheme":{"id":7,"name":"s","description":"d","condition":"c","period_type":"week","uses_heart_rates":false,"trainings_count":1,"completed_trainings_count":0}},
        "feature_flags":["view_all_treadmills"],"created_at":"2024-01-01T00:00:00+00:00",
        "coach":{"id":5,"firstname":"Evy","locale":"nl","theme":{"assets":{"avatar_coach":"a","background_onboarding":"b","background_header":"h",
        "placeholder_run":"p","coach_share_images":["c1"],"generic_share_images":["g1","g2"]}},"audio_base_url":"https://audio/","audio_min_version":"1.0"},
        "integrations":[],"request_review":false,"is_private":false,"following_users_count":0,"followers_count":0,
        "unseen_notifications_count":0,"earned_medals_count":0}}"""

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}/"
        server.createContext("/") { exchange -> handle(exchange, base) }
        server.start()
        System.setProperty(ApiManager.SETTING_API_BASE_URL, base)
        System.setProperty(ApiManager.SETTING_STORAGE_BASE_URL, base)

        val context = RuntimeEnvironment.getApplication()
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivityManager).setNetworkCapabilities(
            connectivityManager.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        )
        Bugsnag.start(context, Configuration("0123456789abcdef0123456789abcdef").apply {
            releaseStage = "test"
            enabledReleaseStages = setOf("production")
        })
        PreferencesHelper.init(context)
        DatabaseManager.init(context)
        DataManager.init(context)
        ApiManager.init(context)
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange, base: String) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes()
        requests += "${exchange.requestMethod} $path"
        val (status, response) = when {
            path == "/oauth/token" -> 200 to """{"token_type":"Bearer","expires_in":3600,"access_token":"access","refresh_token":"refresh"}"""
            path == "/api/user/current" -> 200 to userJson
            path == "/api/signed-storage-url" -> 200 to """{"data":{"url":"${base}storage/${requests.size}"},"meta":null}"""
            path.startsWith("/storage/") -> {
                uploads[path] = GZIPInputStream(body.inputStream()).bufferedReader().readText()
                200 to ""
            }
            path == "/api/training-session" -> {
                savedRunSessionBody = String(body)
                runSessionStatus to if (runSessionStatus == 201) """{"data":{"id":99,"distance":480.0,"cheering_users_count":0,"has_cheered":false},"meta":null}""" else ""
            }
            path == "/api/logout" -> 204 to ""
            path == "/api/users" -> 200 to """{"data":[{"id":8,"firstname":"Bo","is_private":false,"body_weight":0,"show_statistics":true,
                "show_training_sessions_on_map":true,"receive_newsletter":false,"request_review":false,"completed":true,
                "created_at":"2024-01-01T00:00:00+00:00","follow_state":"not_following"}],
                "meta":{"per_page":20,"path":"p","next_cursor":null,"prev_cursor":null}}"""
            path == "/api/user/8/follow" -> 204 to ""
            path == "/api/notifications" -> 200 to """{"data":[
                {"id":"n1","type":"unknown","title":"One","created_at":"2024-01-01T00:00:00+00:00","read_at":null,"source":null,"secondary_source":null},
                {"id":"n2","type":"unknown","title":"Two","created_at":"2024-01-02T00:00:00+00:00","read_at":null,"source":null,"secondary_source":null}],
                "meta":{"per_page":20,"path":"p","next_cursor":null,"prev_cursor":null,"unread_notifications_count":2}}"""
            path == "/api/notification/n1/read" -> 200 to """{"data":null,"meta":{"unread_notifications_count":1}}"""
            path == "/api/notifications/read" -> 204 to ""
            else -> 404 to ""
        }
        val bytes = response.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    private fun recordRun(start: Long): TrainingSession {
        val training = TrainingPartialCurrentUser(
            11, "t", "d", 1, LimitType.TIME, 60, LimitType.TIME, 60, 1, null, 1, 0,
            listOf(Segment(1, "run", LimitType.TIME, 60, IntensityLevel.ENDURANCE, 1))
        )
        val session = TrainingSession(training, TrainingSessionType.OUTDOOR, 5, start).apply {
            endTime = start + 60_000
            distance = 480.0
        }
        DataManager.insertRunSessionInCache(session).await()
        DataManager.insertRunSessionEvent(start, RunSessionEventType.START, start).await()
        DataManager.insertRunSessionEvent(start, RunSessionEventType.END, start + 60_000).await()
        val location = Location("gps").apply { latitude = 51.0; longitude = 4.0; altitude = 12.0; speed = 3f }
        DataManager.insertRunSessionWayPointInCache(start, WayPoint(location, LatLng(51.0, 4.0), start + 1_000, false, 140)).await()
        DataManager.insertRunSessionHeartRate(start, 140, 10.0, start + 1_000).await()
        DataManager.updateRunSessionSegmentInCache(start, RunSessionSegment(1, 60, 480.0, IntensityLevel.ENDURANCE)).await()
        DataManager.updateRunSessionInCache(session).await()
        return session
    }

    @Test
    fun logInKeepsTheUserAndRunsAreSavedOrKeptAndLogOutForgetsAll() {
        val user = DataManager.logInWithEmail("ann@example.com", "secret").subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(42, user.id)
        assertEquals("access", PreferencesHelper.accessToken)
        assertEquals("refresh", PreferencesHelper.refreshToken)
        assertEquals(42, PreferencesHelper.getUserId())
        assertEquals("Ann", PreferencesHelper.userFirstName)
        assertEquals("m.jpg", PreferencesHelper.userAvatar)
        assertTrue(PreferencesHelper.userHasSubscription)
        assertEquals(false, PreferencesHelper.userCommunityIsPrivate)
        assertEquals(setOf(5, 6), PreferencesHelper.getUserUnlockedCoachIds())
        assertTrue(PreferencesHelper.getUserCanUseAllBluetoothDevices())
        assertEquals(11, PreferencesHelper.selectedTraining)
        assertEquals(7, PreferencesHelper.getSelectedScheme())
        assertEquals(5, PreferencesHelper.getCoachId())
        assertEquals("https://audio/", PreferencesHelper.coachAudioPackageBaseUrl)
        assertEquals(listOf("g1", "g2"), PreferencesHelper.coachAssetGenericShareList)
        assertEquals(190, PreferencesHelper.getUserHeartRateMax())
        assertEquals(42, DataManager.user.blockingFirst().id)

        // The API can't save the run: it stays on the device
        val start = 1_700_000_000_000L
        recordRun(start)
        runSessionStatus = 500
        val unsaved = DataManager.getRunSessionsFromCache().subscribeOn(Schedulers.io()).blockingFirst().single()
        assertEquals(listOf(IntensityLevel.ENDURANCE to 480.0), unsaved.segments?.map { it.intensityLevel to it.distance })
        assertEquals(5, unsaved.heartRateZones?.size)
        assertEquals("android", unsaved.meta["platform"])
        val failure = runCatching { DataManager.saveRunSession(unsaved).subscribeOn(Schedulers.io()).blockingGet() }
        assertTrue(failure.isFailure)
        assertEquals(1, DataManager.getRunSessionsFromCache().subscribeOn(Schedulers.io()).blockingFirst().size)

        // The next sync saves it, with its traces, and removes it from the device
        runSessionStatus = 201
        uploads.clear()
        val retry = DataManager.getRunSessionsFromCache().subscribeOn(Schedulers.io()).blockingFirst().single()
        val saved = DataManager.saveRunSession(retry).subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(99, saved.id)
        assertEquals(2, uploads.size)
        assertTrue(uploads.values.any { it.contains("\"lat") || it.contains("51.0") })
        assertTrue(uploads.values.any { it.contains("heart") || it.contains("140") })
        assertTrue(savedRunSessionBody!!.contains("storage/"))
        assertEquals(0, DataManager.getRunSessionsFromCache().subscribeOn(Schedulers.io()).blockingFirst().size)

        // Logging out tells the API and forgets the tokens, the user and the unsaved runs
        recordRun(start + 3_600_000)
        DataManager.logout().await()
        assertTrue(requests.contains("POST /api/logout"))
        assertNull(PreferencesHelper.accessToken)
        assertNull(PreferencesHelper.refreshToken)
        assertEquals(0, PreferencesHelper.getUserId())
        assertFalse(PreferencesHelper.userHasSubscription)
        assertEquals(0, PreferencesHelper.selectedTraining)
        assertEquals(0, DataManager.getRunSessionsFromCache().subscribeOn(Schedulers.io()).blockingFirst().size)
    }

    @Test
    fun followsAndReadNotificationsShowInTheOpenLists() {
        DataManager.logInWithEmail("ann@example.com", "secret").subscribeOn(Schedulers.io()).blockingGet()

        val users = DataManager.searchUsers("bo").subscribeOn(Schedulers.io()).test()
        users.awaitCount(1)
        val bo = users.values().last().data.users.single()
        assertEquals(FollowState.NOT_FOLLOWING, bo.followState)
        DataManager.followUser(bo).await()
        users.awaitCount(2)
        assertEquals(FollowState.FOLLOWING, users.values().last().data.users.single().followState)
        assertTrue(users.values().last().pagingUseCase.isEndReached())
        users.dispose()

        val notifications = DataManager.getNotifications().subscribeOn(Schedulers.io()).test()
        notifications.awaitCount(1)
        assertEquals(2, notifications.values().last().unreadNotificationsCount)
        DataManager.markNotificationAsRead("n1").await()
        notifications.awaitCount(notifications.valueCount() + 1)
        val afterRead = notifications.values().last()
        assertEquals(1, afterRead.unreadNotificationsCount)
        assertTrue(afterRead.notifications.first { it.id == "n1" }.readAt != null)
        assertNull(afterRead.notifications.first { it.id == "n2" }.readAt)
        DataManager.markAllNotificationsAsRead().await()
        notifications.awaitCount(notifications.valueCount() + 1)
        assertEquals(0, notifications.values().last().unreadNotificationsCount)
        assertTrue(notifications.values().last().notifications.all { it.readAt != null })
        notifications.dispose()
    }

    @Test
    fun softLogOutKeepsTheUnsavedRunsAndDoesNotCallTheApi() {
        DataManager.logInWithEmail("ann@example.com", "secret").subscribeOn(Schedulers.io()).blockingGet()
        recordRun(1_700_000_000_000L)

        DataManager.logout(false).await()

        assertFalse(requests.contains("POST /api/logout"))
        assertNull(PreferencesHelper.accessToken)
        assertEquals(1, DataManager.getRunSessionsFromCache().subscribeOn(Schedulers.io()).blockingFirst().size)
    }
}
