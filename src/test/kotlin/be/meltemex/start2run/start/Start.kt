package be.meltemex.start2run.start

import android.os.SystemClock
import be.ixvofen.core.policy.PolicyService
import be.ixvofen.core.stats.StatsService
import be.meltemex.start2run.api.ApiManager
import be.meltemex.start2run.stubs.StandInApi
import be.meltemex.start2run.stubs.StandInAppleId
import be.meltemex.start2run.stubs.StandInFacebook
import be.meltemex.start2run.stubs.StandInBilling
import be.meltemex.start2run.stubs.StandInPolicyApi
import be.meltemex.start2run.stubs.StandInStatsCounter
import be.meltemex.start2run.utils.AppleHelper
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.PrintStream
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start: boots the app under Robolectric on this machine, with its stand-ins, and drives it from standard input,
 * one [Session] command a line. Standard output has `start: ActivityClass` once the app is up, then each answer, each
 * followed by an empty line; everything else the app and Robolectric print goes to standard error.
 *
 *     --activity CLASS        open CLASS instead of the launcher activity (see [openActivity])
 *     --extra KEY=VALUE       a string extra for --activity (repeatable)
 *     --account EMAIL:PASSWORD  an account on the API stand-in, to log in with (repeatable)
 *     --facebook EMAIL        the account signed in to Facebook on the phone (see [StandIns.signInToFacebook])
 *     --apple EMAIL           the account signed in to Apple on the phone (see [StandIns.signInToApple])
 *
 * Options may also come as one blank-separated argument (the pom's `start` property).
 */
fun main(args: Array<String>) {
    // Arguments are split again at blanks, so one argument holding all options parses like many,
    // and empty pieces are dropped. A value can therefore never contain a blank.
    val options = args.flatMap { it.trim().split(Regex("\\s+")) }.filter { it.isNotEmpty() }
    val standIns = StandIns.start()
    // Options pair up in order as (option, value). An odd count leaves a last option with a null
    // value, which ends in usage.
    for ((option, value) in options.chunked(2).map { it[0] to it.getOrNull(1) }) {
        when {
            value == null -> usage()
            option == "--activity" -> System.setProperty(ACTIVITY, value)
            // "--extra mode=run" sets the property start2run.start.extra.mode to "run". Without
            // '=', the key is the whole value and the extra is "".
            option == "--extra" -> System.setProperty(EXTRA + value.substringBefore('='), value.substringAfter('=', ""))
            // This splits at the first ':' only, so a password may itself contain ':'.
            option == "--account" -> standIns.addAccount(value.substringBefore(':'), value.substringAfter(':'))
            option == "--facebook" -> standIns.signInToFacebook(value)
            option == "--apple" -> standIns.signInToApple(value)
            else -> usage()
        }
    }
    // From here on System.out is standard error. Only the session's own stream on file descriptor
    // 1 reaches standard output.
    System.setOut(System.err)
    // The session runs in this JVM, so the system properties set above are what the booted app
    // reads.
    val result = JUnitCore().run(StartSession::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    standIns.stop()
    // Exit codes are 0 when the session passes, 1 when it fails, and 2 from usage.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

private fun usage(): Nothing {
    System.err.println("usage: [--activity CLASS] [--extra KEY=VALUE]... [--account EMAIL:PASSWORD]... [--facebook EMAIL] [--apple EMAIL]")
    exitProcess(2)
}

private const val ACTIVITY = "start2run.start.activity"
private const val EXTRA = "start2run.start.extra."
private const val POLICY_API_TOKEN = "start2run.start.policyApiToken"

/**
 * Opens the named activity as `--activity` does. For the library's policy screens it first does the caller's part, as
 * an app does before opening them: `PolicyService.init` with the app's token on the policy server ([StandIns]' one);
 * the screens take the user as their `userId` extra.
 */
fun openActivity(className: String, extras: Map<String, String>): Session {
    if (className.startsWith("be.ixvofen.core.policy.")) PolicyService.init(RuntimeEnvironment.getApplication(), System.getProperty(POLICY_API_TOKEN))
    return Session.open(className, extras)
}

/** The stand-ins the app talks to on this machine, and the settings that point it at them: the one place they are started. */
class StandIns private constructor(val api: StandInApi, val policyApi: StandInPolicyApi, val stats: StandInStatsCounter) {

    /** The Play Store's billing service, put on the device of each session's app (see [StandInBilling.install]). */
    val billing = StandInBilling().start()

    /** Adds an account with a completed profile (named after the e-mail address) to the API stand-in. */
    fun addAccount(email: String, password: String) {
        api.addAccount(email, password, firstName(email), "Runner")
    }

    /** The first name of an account: its e-mail address's local part, capitalised. */
    private fun firstName(email: String) = email.substringBefore('@').replaceFirstChar { it.uppercase() }

    // ---- Facebook's and Apple's sign-in ----

    /** Facebook's sign-in, whose part the session plays as Facebook's app. */
    val facebook = StandInFacebook().start()

    /** Apple's authorization page, where AppleHelper's setting points. */
    val appleId = StandInAppleId().start()

    /**
     * Kotlin runs property initialisers and init blocks in textual order, so billing, facebook and
     * appleId are already started here.
     */
    init {
        System.setProperty(AppleHelper.SETTING_AUTHORIZE_URL, appleId.authorizeUrl)
        api.socialSignIns["facebook"] = facebook::account
        api.socialSignIns["apple"] = appleId::account
        System.setProperty(Session.FACEBOOK_URL, facebook.url)
    }

    /** Signs EMAIL in to Facebook on the phone, named as [addAccount] names its accounts; log-ins with Facebook are refused until then. */
    fun signInToFacebook(email: String) = facebook.signIn(email, firstName(email), "Runner")

    /** Signs EMAIL in to Apple on the phone, named as [addAccount] names its accounts; log-ins with Apple are refused until then. */
    fun signInToApple(email: String) = appleId.signIn(email, firstName(email), "Runner")

    fun stop() {
        facebook.stop()
        appleId.stop()
        api.stop()
        policyApi.stop()
        stats.stop()
        billing.stop()
    }

    companion object {
        fun start(): StandIns {
            val api = StandInApi().start()
            System.setProperty(ApiManager.SETTING_API_BASE_URL, api.url)
            System.setProperty(ApiManager.SETTING_STORAGE_BASE_URL, api.url)
            val policyApi = StandInPolicyApi().start()
            System.setProperty(PolicyService.SETTING_POLICY_API_URL, policyApi.url)
            System.setProperty(POLICY_API_TOKEN, policyApi.apiToken)
            val stats = StandInStatsCounter().start()
            System.setProperty(StatsService.SETTING_STATS_API_URL, stats.url)
            return StandIns(api, policyApi, stats)
        }
    }
}

/**
 * The session as a Robolectric test with the manifest's own application; run by [main], not by the build's tests. The
 * app's classes are instrumented, as in `RunningJobsTest`: they read the main looper's clock, which `wait` moves on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["be.meltemex.start2run", "be.ixvofen", "com.landavio"])
class StartSession {

    @Test
    fun session() {
        // The app's clock starts at today's time
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - SystemClock.uptimeMillis()))
        // Extras travel from main as prefixed system properties; the prefix is removed to give the
        // extra's key.
        val extras = System.getProperties().stringPropertyNames().filter { it.startsWith(EXTRA) }
            .associate { it.removePrefix(EXTRA) to System.getProperty(it) }
        // Without --activity, the launcher activity is opened.
        val session = System.getProperty(ACTIVITY)?.let { openActivity(it, extras) } ?: Session.launcher()
        // Auto-flush sends each answer out as soon as it is printed, so a reader waiting on a line
        // is not left blocked.
        val out = PrintStream(FileOutputStream(FileDescriptor.out), true, "UTF-8")
        out.println("start: ${session.activity.javaClass.name}")
        // An empty line ends every answer, this first one included, so a reader knows where an
        // answer stops.
        out.println()
        val input = System.`in`.bufferedReader()
        while (true) {
            // End of input leaves the loop and closes the session. After "quit", the test returns
            // as soon as its answer is printed.
            val command = input.readLine()?.trim() ?: break
            // Blank lines get no answer and no empty line.
            if (command.isEmpty()) continue
            out.println(session.run(command))
            out.println()
            if (command == "quit") return
        }
        session.close()
    }
}
