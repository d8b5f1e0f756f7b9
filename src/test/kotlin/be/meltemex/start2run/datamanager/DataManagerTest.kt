/*
 * Runs DataManager against a fresh local server for each test: logging in, renewing an expired
 * token, saving a run that first failed to upload, and following a private account. Each test logs
 * in first, since the server starts with only the account added in setUp.
 */
package be.meltemex.start2run.datamanager

import android.location.Location
import be.meltemex.start2run.StandInSupport
import be.meltemex.start2run.api.ApiManager
import be.meltemex.start2run.await
import be.meltemex.start2run.exceptions.ServerDownException
import be.meltemex.start2run.first
import be.meltemex.start2run.model.INotification
import be.meltemex.start2run.model.RunSessionEventType
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.service.model.gps.WayPoint
import be.meltemex.start2run.stubs.StandInApi
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.location.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DataManagerTest {

    private lateinit var api: StandInApi

    /**
     * A new server and data layer per test, so no account, token or run carries over.
     */
    @Before
    fun setUp() {
        api = StandInSupport.start()
        api.addAccount("ann@example.com", "secret-ann", "Ann", "Runner")
    }

    @After
    fun tearDown() = api.stop()

    @Test
    fun logInByEmailKeepsTheUserAndTokens() {
        // A wrong password fails with HTTP 400 and leaves no access token stored.
        val error = runCatching { DataManager.logInWithEmail("ann@example.com", "wrong-password").await() }.exceptionOrNull()
        assertEquals(400, (error as HttpException).code())
        assertNull(PreferencesHelper.accessToken)

        val user = DataManager.logInWithEmail("ann@example.com", "secret-ann").await()

        assertEquals("Ann", user.firstName)
        assertEquals(user.id, PreferencesHelper.getUserId())
        assertEquals("Ann", PreferencesHelper.userFirstName)
        assertTrue(!PreferencesHelper.accessToken.isNullOrEmpty() && !PreferencesHelper.refreshToken.isNullOrEmpty())
    }

    @Test
    fun anExpiredAccessTokenIsRenewedAndTheCallRetried() {
        DataManager.logInWithEmail("ann@example.com", "secret-ann").await()
        val expired = PreferencesHelper.accessToken
        // The next call meets an expired token; it succeeds only if the token is renewed and the
        // call retried.
        api.expireAccessTokens()

        val user = DataManager.getUser().await()

        assertEquals("Ann", user.firstName)
        assertNotEquals(expired, PreferencesHelper.accessToken)
    }

    @Test
    fun aRunSavedWhileTheApiIsUnreachableStaysOnTheDeviceUntilTheNextSave() {
        DataManager.logInWithEmail("ann@example.com", "secret-ann").await()
        // Started ten minutes ago, ended nine minutes after the start.
        val start = System.currentTimeMillis() - 600_000
        val session = TrainingSession(null, TrainingSessionType.OUTDOOR, null, start).apply { distance = 1500.0 }
        DataManager.insertRunSessionInCache(session).await()
        DataManager.insertRunSessionEvent(start, RunSessionEventType.START, start).await()
        val location = Location("gps").apply { latitude = 51.05; longitude = 3.72 }
        DataManager.insertRunSessionWayPointInCache(start, WayPoint(location, LatLng(51.05, 3.72), start + 1000, false, null)).await()
        session.endTime = start + 540_000
        DataManager.insertRunSessionEvent(start, RunSessionEventType.END, session.endTime).await()
        DataManager.updateRunSessionInCache(session).await()

        // While unreachable, the save fails with ServerDownException, thrown directly or wrapped,
        // and the run stays in the cache.
        api.setReachable(false)
        val unsaved = DataManager.getRunSessionsFromCache().first().single()
        val error = runCatching { DataManager.saveRunSession(unsaved).await() }.exceptionOrNull()
        assertTrue(error is ServerDownException || error?.cause is ServerDownException)
        assertEquals(1, DataManager.getRunSessionsFromCache().first().size)

        api.setReachable(true)
        // Once reachable, the same cached run uploads with its distance, leaves the cache and is
        // the only run on the server's first page.
        val saved = DataManager.saveRunSession(DataManager.getRunSessionsFromCache().first().single()).await()

        assertEquals(1500f, saved.distance)
        assertTrue(DataManager.getRunSessionsFromCache().first().isEmpty())
        assertEquals(listOf(saved.id), ApiManager.getRunSessions(1).await().data.map { it.id })
    }

    @Test
    fun followingAPrivateUserSendsAFollowRequestToTheirNotifications() {
        // The private account must accept followers, so following it creates a request instead of
        // a follow.
        api.addAccount("bob@example.com", "secret-bob", "Bob", "Private", isPrivate = true)
        DataManager.logInWithEmail("ann@example.com", "secret-ann").await()
        val bob = DataManager.searchUsers("Bob").first().data.users.single()

        DataManager.followUser(bob).await()
        DataManager.logout().await()
        DataManager.logInWithEmail("bob@example.com", "secret-bob").await()

        // The request reaches the private account's notifications and names the requesting user.
        val request = DataManager.getNotifications().first().notifications.single() as INotification.FollowRequestedNotification
        assertEquals("Ann", request.request.requestingUser.firstName)
    }
}
