/*
 * Checks Session's command language ("screen", "type", "tap", "back") against two activities built
 * in code, so each driver rule is tested apart from the app's screens. FirstActivity shows a
 * greeting label, a name field and four buttons. Each button triggers one behaviour the session
 * must handle: a launch for a result into SecondActivity, an alert dialog, a toast, and RxJava
 * work on an IO thread whose result is observed on the main thread. The @Before step registers
 * both classes with the package manager before the test opens a session on FirstActivity with a
 * "greeting" extra.
 */
package be.meltemex.start2run.start

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The session's own rules, on two scratch activities: launch for a result, dialogs, background work, tap by text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionTest {

    /**
     * The result launcher is registered in onCreate because the AndroidX result API requires
     * registration before the activity is started. Its callback writes "picked " plus the returned
     * colour into the label, so a result without the extra would read "picked null".
     */
    class FirstActivity : ComponentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val text = TextView(this).apply { id = android.R.id.text1; text = intent.getStringExtra("greeting") }
            val pick = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                text.text = "picked ${it.data?.getStringExtra("colour")}"
            }
            setContentView(LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                addView(text)
                addView(EditText(this@FirstActivity).apply { id = android.R.id.edit; hint = "Your name" })
                addView(Button(this@FirstActivity).apply { this.text = "Pick"; setOnClickListener { pick.launch(Intent(this@FirstActivity, SecondActivity::class.java)) } })
                addView(Button(this@FirstActivity).apply {
                    this.text = "Ask"
                    setOnClickListener { AlertDialog.Builder(this@FirstActivity).setMessage("Sure?").setPositiveButton("Yes") { _, _ -> text.text = "asked" }.show() }
                })
                addView(Button(this@FirstActivity).apply { this.text = "Toast"; setOnClickListener { Toast.makeText(this@FirstActivity, "Hi", Toast.LENGTH_SHORT).show() } })
                addView(Button(this@FirstActivity).apply {
                    this.text = "Load"
                    setOnClickListener {
                        // The 300 ms sleep keeps the value from arriving before the tap returns.
                        // The later "loaded" check therefore passes only if the session waits for
                        // the IO work and the main-thread delivery.
                        Single.fromCallable { Thread.sleep(300); "loaded" }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe { value -> text.text = value }
                    }
                })
            })
        }
    }

    /**
     * Each colour button sets RESULT_OK with a "colour" extra and finishes, which hands the result
     * to FirstActivity's launcher callback.
     */
    class SecondActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(LinearLayout(this).apply {
                for (colour in listOf("Red", "Blue")) addView(Button(this@SecondActivity).apply {
                    text = colour
                    setOnClickListener { setResult(RESULT_OK, Intent().putExtra("colour", colour)); finish() }
                })
            })
        }
    }

    /**
     * Both nested classes are added under the application's own package so that intents naming
     * them resolve to an activity in Robolectric's package manager.
     */
    @Before
    fun register() {
        val app = RuntimeEnvironment.getApplication()
        for (type in listOf(FirstActivity::class.java, SecondActivity::class.java)) {
            shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply { name = type.name; packageName = app.packageName })
        }
    }

    @Test
    fun drivesTheAppAsTheSystemWould() {
        assertEquals("be.meltemex.start2run.ui.onboarding.activity.SplashActivity", Session.launcherIntent().component?.className)
        val session = Session.open(FirstActivity::class.java.name, mapOf("greeting" to "Hello"))
        // The screen listing starts with the activity's class name, followed by the window's views
        // beneath the DecorView line.
        assertTrue(session.run("screen").startsWith(FirstActivity::class.java.name + "\n- DecorView\n"))
        assertTrue(session.run("screen").contains("\ntext1 TextView Hello\nedit EditText [hint] Your name\n- Button Pick\n"))
        assertEquals("ok", session.run("type \"Your name\" Ann Runner"))
        assertTrue(session.run("screen").contains("\nedit EditText Ann Runner\n"))

        // a launch for a result, the result delivered back when the launched activity finishes
        assertEquals("ok", session.run("tap Pick"))
        assertEquals(SecondActivity::class.java.name, session.run("screen").lines().first())
        assertEquals("ok", session.run("tap Blue"))
        assertTrue(session.run("screen").let { it.startsWith(FirstActivity::class.java.name + "\n") && it.contains("\ntext1 TextView picked Blue\n") })

        // a dialog is listed after the activity's views and is the window taps go to; back dismisses it
        session.run("tap Ask")
        assertTrue(session.run("screen").contains("\n-- AlertDialog\n") && session.run("screen").contains("\nmessage TextView Sure?\n"))
        // With the dialog showing, taps go to the dialog's window, so the activity's Pick button
        // behind it is not found.
        assertEquals("error: no shown view Pick", session.run("tap Pick"))
        // Back dismisses the dialog, so it is opened again to test its Yes button.
        session.run("back")
        session.run("tap Ask")
        assertEquals("ok", session.run("tap Yes"))
        assertTrue(session.run("screen").let { !it.contains("-- AlertDialog") && it.contains("\ntext1 TextView asked\n") })

        // background work is waited for; toasts are told
        assertEquals("ok", session.run("tap Load"))
        assertTrue(session.run("screen").contains("\ntext1 TextView loaded\n"))
        // A toast shown during a command is reported as an extra line after "ok".
        assertEquals("ok\ntoast: Hi", session.run("tap Toast"))
        // Back on the only activity finishes it, and the session reports that.
        assertEquals("ok\nfinished", session.run("back"))
    }
}
