package be.meltemex.start2run.start

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManagerGlobal
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSystem
import org.robolectric.util.ReflectionHelpers
import java.io.Closeable
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app on this machine as a user sees it, driven by line commands (see [run]), with the system's part done after
 * each one: activities started by the app are launched (results delivered back, finished ones torn down and the
 * one below resumed), dialogs shown, the main looper and the app's RxJava work let settle. Runs on the main thread
 * of a Robolectric test: [open] or [launcher], then [run] commands, then [close].
 */
class Session private constructor() : Closeable {

    private class Entry(val controller: ActivityController<out Activity>, val intent: Intent, val requestCode: Int) {
        val activity: Activity get() = controller.get()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val stack = mutableListOf<Entry>()
    private val events = mutableListOf<String>()
    private var toastsSeen = shadowOf(app).shownToasts.size

    /** The activity on top, the one the commands act on. */
    val activity: Activity get() = stack.lastOrNull()?.activity ?: throw Failure("no activity: the app has finished")

    /**
     * Runs one command and answers it. `screen` answers the activity's class name, then one line per shown view:
     * `idName ClassName text` (`-` for no id; `[x]`/`[ ]` for a checked or unchecked CompoundButton, `[hint]`
     * before the hint of an empty EditText, `[desc]` before a content description, `[disabled]` at the end), a
     * `-- DialogClass` line before each dialog or popup window. `tap X [N]`, `type X TEXT`, `back` answer `ok`.
     * Any answer ends with what happened beside the screen: `toast: text`, `outside: ACTION uri` (an intent no
     * activity of the app takes), `finished` (no activity left), `busy: ...` (not settled within [TIMEOUT_MS]).
     * Failures answer one line `error: ...`.
     */
    fun run(command: String): String = try {
        val parts = Regex("\"([^\"]*)\"|\\S+").findAll(command).toList()
        val words = parts.map { it.groups[1]?.value ?: it.value }
        fun rest(from: Int, until: Int = command.length) = command.substring(parts[from].range.first, until).trim().removeSurrounding("\"")
        val answer = when (words.firstOrNull()) {
            "screen" -> { settle(); screen() }
            "tap" -> {
                if (words.size < 2) usage("tap X [N]")
                val n = words.last().toIntOrNull()?.takeIf { words.size > 2 }
                tap(if (n == null) rest(1) else rest(1, parts.last().range.first), n ?: 1)
            }
            "type" -> type(words.getOrNull(1) ?: usage("type X TEXT"), command.substring(parts[1].range.last + 1).trim())
            "back" -> back()
            "push" -> push(words.drop(1))
            "notification" -> notification(words.getOrNull(1)?.let { it.toIntOrNull() ?: usage("notification [N]") })
            "quit" -> { close(); "bye" }
            "location", "wait", "treadmill" -> running(words)
            "open" -> openUri(words.getOrNull(1) ?: usage("open URI"))
            "strap" -> strap(words)
            "press" -> press(if (words.size < 2) usage("press X") else rest(1))
            "network" -> network(words.getOrNull(1))
            "restart" -> restart()
            "swipe" -> if (words.size < 3) usage("swipe X left|right|up|down") else swipe(rest(1, parts.last().range.first), words.last())
            else -> usage("screen | tap X [N] | press X | type X TEXT | back | push KEY=VALUE... | push token TOKEN | notification [N] | location LAT LON | wait SECONDS | treadmill NAME ADDRESS | strap NAME ADDRESS BPM | open URI | network off|on | restart | swipe X left|right|up|down | quit")
        }
        if (words[0] != "screen" && words[0] != "quit") settle()
        (listOf(answer) + events).joinToString("\n").also { events.clear() }
    } catch (e: Throwable) {
        events.clear()
        "error: " + (e.message?.takeIf { e is Failure } ?: e.toString()).replace("\n", " ")
    }

    /** Tears down the activities left and gives RxJava and the animators back their defaults. */
    override fun close() {
        endProcess()
        Background.install(false)
        ValueAnimator.setDurationScale(1f)
    }

    // ---- Commands ----

    private class Failure(message: String) : IllegalStateException(message)

    private fun usage(text: String): Nothing = throw Failure("usage: $text")

    private fun screen(): String = buildString {
        append(activity.javaClass.name)
        windows().forEachIndexed { index, root ->
            if (index > 0) append("\n-- ").append(kind(root))
            for (view in shown(root)) append('\n').append(line(view))
        }
    }

    private fun tap(name: String, n: Int): String {
        var target: View? = try { find(name, n) { true } } catch (e: Failure) { return tapLink(name) ?: throw e }
        while (target != null && !target.isClickable && !target.hasOnClickListeners() && target.parent !is RecyclerView && target.parent !is AdapterView<*>) {
            target = target.parent as? View
        }
        if (target == null) throw Failure("$name is not clickable")
        if (!target.isEnabled) throw Failure("$name is disabled")
        val parent = target.parent
        if (!target.isClickable && !target.hasOnClickListeners() && parent is AdapterView<*>) {
            val position = parent.getPositionForView(target)
            parent.performItemClick(target, position, parent.getItemIdAtPosition(position))
        } else {
            target.performClick()
        }
        return "ok"
    }

    /** Clicks the link (a clickable span of a shown text) of the top window whose text is [name], as a tap on it does. */
    private fun tapLink(name: String): String? {
        for (view in shown(windows().last())) {
            val text = (view as? TextView)?.text as? android.text.Spanned ?: continue
            val link = text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java)
                .firstOrNull { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() == name } ?: continue
            link.onClick(view)
            return "ok"
        }
        return null
    }

    private fun type(name: String, text: String): String {
        // X#N: the Nth shown field named X (inputs that share an id and have no hint)
        val n = name.substringAfterLast('#', "").toIntOrNull()
        val field = find(if (n == null) name else name.substringBeforeLast('#'), n ?: 1) { it is EditText } as EditText
        if (!field.isEnabled) throw Failure("$name is disabled")
        field.requestFocus()
        field.setText(text)
        field.setSelection(field.text.length)
        return "ok"
    }

    private fun back(): String {
        val top = windows().last()
        if (top === activity.window.decorView) {
            @Suppress("DEPRECATION") activity.onBackPressed()
        } else {
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        return "ok"
    }

    /** The Nth shown view of the top window whose id name, text, hint or content description is [name]. */
    private fun find(name: String, n: Int, filter: (View) -> Boolean): View =
        shown(windows().last()).filter { filter(it) && name in names(it) }.getOrNull(n - 1)
            ?: throw Failure("no shown view $name" + if (n > 1) " #$n" else "")

    private fun names(view: View) = listOfNotNull(idName(view), (view as? TextView)?.text?.toString(), (view as? TextView)?.hint?.toString(),
        view.contentDescription?.toString())

    // ---- Pushes, notifications and permissions (settings and background services) ----

    /**
     * Delivers a Firebase push with these data entries to the manifest's messaging service, started as the system starts it;
     * `push token TOKEN` hands it a new registration token instead, as Firebase does.
     */
    private fun push(entries: List<String>): String {
        val token = entries.getOrNull(1)?.takeIf { entries.size == 2 && entries[0] == "token" }
        val data = entries.associate { it.substringBefore('=') to it.substringAfter('=', "") }
        val info = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
            .firstOrNull()?.serviceInfo ?: throw Failure("no messaging service in the manifest")
        @Suppress("UNCHECKED_CAST") val controller = Robolectric.buildService(Class.forName(info.name) as Class<Service>).create()
        val service = controller.get() as FirebaseMessagingService
        if (token != null) service.onNewToken(token)
        else service.onMessageReceived(RemoteMessage.Builder("${app.packageName}@fcm.googleapis.com").setData(data).build())
        controller.destroy()
        return "ok"
    }

    /** Without N, the posted notifications (`N title: text`, oldest first); with N, taps the Nth one: its content intent is launched. */
    private fun notification(n: Int?): String {
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.sortedBy { it.`when` }
        if (n == null) return posted.mapIndexed { index, it ->
            "${index + 1} ${it.extras.getCharSequence(Notification.EXTRA_TITLE) ?: ""}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT) ?: ""}"
        }.joinToString("\n").ifEmpty { "no notifications" }
        val content = posted.getOrNull(n - 1)?.contentIntent ?: throw Failure("no notification $n to open")
        launch(Intent(shadowOf(content).savedIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1)
        return "ok"
    }

    private val answered = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<Any, Boolean>())

    /** Answers the top activity's newest runtime-permission request as a user tapping Allow: granted, and the result delivered. */
    private fun answerPermissions(): Boolean {
        val top = stack.lastOrNull()?.activity ?: return false
        val request = shadowOf(top).lastRequestedPermission ?: return false
        if (!answered.add(request)) return false
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        return true
    }

    // ---- What is shown ----

    /** The shown windows of the current activity, its own first, then its dialogs and popups, the top one last. */
    private fun windows(): List<View> {
        val activity = activity
        val roots = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").toList()
        return roots.filter { root ->
            root.isAttachedToWindow && root.visibility == View.VISIBLE && root !== activity.window.decorView && activityOf(root.context) === activity
        }.let { listOf(activity.window.decorView) + it }
    }

    private fun activityOf(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }

    private fun kind(root: View): String {
        val owner = runCatching { ReflectionHelpers.getField<Window>(root, "mWindow").callback }.getOrNull()
        return if (owner is Dialog) owner.javaClass.simpleName.ifEmpty { "Dialog" } else "popup"
    }

    private fun shown(root: View): List<View> = mutableListOf<View>().also { views ->
        fun visit(view: View) {
            if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
            views += view
            if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
        }
        visit(root)
    }

    private fun idName(view: View): String? =
        if (view.id == View.NO_ID) null else try { view.resources.getResourceEntryName(view.id) } catch (e: Resources.NotFoundException) { null }

    private fun line(view: View): String {
        val text = when (view) {
            is CompoundButton -> (if (view.isChecked) "[x] " else "[ ] ") + view.text
            is EditText -> if (view.text.isNullOrEmpty()) view.hint?.let { "[hint] $it" } else view.text
            is TextView -> view.text
            else -> view.contentDescription?.let { "[desc] $it" }
        }?.toString().orEmpty()
        val disabled = if (!view.isEnabled && view.isClickable) " [disabled]" else ""
        val type = view.javaClass.simpleName.ifEmpty { view.javaClass.name.substringAfterLast('.') }
        return "${idName(view) ?: "-"} $type $text".trimEnd().replace("\n", "\\n") + disabled
    }

    private fun toasts() {
        val toasts = shadowOf(app).shownToasts
        for (toast in toasts.drop(toastsSeen)) events += "toast: " + ReflectionHelpers.getField<String?>(Shadow.extract<Any>(toast), "text").orEmpty().replace("\n", "\\n")
        toastsSeen = toasts.size
    }

    // ---- The system's part ----

    private fun launch(intent: Intent, requestCode: Int) {
        if (facebookApp(intent, requestCode)) return
        if (launchForIntentSender(intent, requestCode)) return
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (info == null || info.packageName != app.packageName) {
            events += "outside: ${intent.action ?: "-"} ${intent.toUri(0)}"
            return
        }
        @Suppress("UNCHECKED_CAST") val type = Class.forName(info.name) as Class<Activity>
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            while (stack.isNotEmpty()) drop()
        } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && stack.any { it.activity.javaClass == type }) {
            while (stack.last().activity.javaClass != type) drop()
            if (intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) {
                stack.last().controller.let { if (it.get().isResumed) it.newIntent(intent) else it.restart().newIntent(intent).resume().windowFocusChanged(true) }
                return
            }
            drop()
        }
        val below = stack.lastOrNull()?.controller?.takeIf { it.get().isResumed }
        below?.pause()
        stack += Entry(Robolectric.buildActivity(type, intent).also { calledFor(it.get(), requestCode) }.setup(), intent, requestCode)
        below?.stop()
    }

    /** An activity started for a result knows its caller, the activity on top, as the system tells it. */
    private fun calledFor(activity: Activity, requestCode: Int) {
        if (requestCode >= 0) stack.lastOrNull()?.let { shadowOf(activity).setCallingActivity(it.activity.componentName) }
    }

    /** Tears down the activity on top of the stack. */
    private fun drop() {
        stack.removeAt(stack.lastIndex).controller.apply { if (get().isResumed) pause().stop() }.destroy()
    }

    private fun finishOne(): Boolean {
        val index = stack.indexOfFirst { it.activity.isFinishing }
        if (index < 0) return false
        val entry = stack.removeAt(index)
        if (index < stack.size) {
            entry.controller.destroy()
            return true
        }
        entry.controller.pause()
        stack.lastOrNull()?.let { caller ->
            caller.controller.restart()
            if (entry.requestCode >= 0) {
                val result = shadowOf(entry.activity)
                shadowOf(caller.activity).receiveResult(entry.intent, result.resultCode, result.resultIntent)
            }
            caller.controller.resume().windowFocusChanged(true)
        }
        entry.controller.stop().destroy()
        if (stack.isEmpty()) events += "finished"
        return true
    }

    /** Launches what the app started and tears down what it finished; true when it did anything. */
    private fun system(): Boolean {
        draw()
        var acted = false
        while (true) {
            // All that the top activity started, in order (Robolectric hands out the most recent first): a start that
            // clears the task does not lose those after it
            val top = stack.lastOrNull()
            val started = if (top == null) emptyList() else generateSequence { shadowOf(top.activity).nextStartedActivityForResult }.toList().asReversed()
            if (started.isNotEmpty()) {
                started.forEach {
                    shadowOf(app).nextStartedActivity
                    if (!enableBluetooth(top!!, it.intent)) launch(it.intent, it.requestCode)
                }
            } else if (!finishOne() && !services() && !answerPermissions() && !webPages()) break
            acted = true
        }
        return acted
    }

    /**
     * Draws the shown windows that changed, as the phone draws a frame (the start's windows have no surface to draw
     * on): what scrolls as it is drawn, such as a pager's smooth scroll, moves on with the app's clock.
     */
    private fun draw() {
        if (stack.isNotEmpty()) for (root in windows()) if (root.isDirty) root.draw(android.graphics.Canvas())
    }

    /**
     * Lets the app settle: runs the main looper with its clock following real time, at most [QUIET_MS] a step (and
     * fast-forwarded to delayed main-thread work due within [FAST_FORWARD_MS]), does the system's part, and returns once
     * neither the main looper nor RxJava's schedulers have had work for [QUIET_MS], or after [TIMEOUT_MS].
     */
    private fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(TIMEOUT_MS)
        val horizon = SystemClock.uptimeMillis() + FAST_FORWARD_MS
        var last = System.nanoTime()
        var quietSince = last
        while (true) {
            val now = System.nanoTime()
            // At most QUIET_MS a step: a slow step does not run the clock (and the app's work due) on by as much again
            val step = TimeUnit.NANOSECONDS.toMillis(now - last).coerceIn(1L, QUIET_MS)
            last = now
            val busy = Background.busy.get() > 0 || nextWork()?.let { it <= SystemClock.uptimeMillis() + step } == true || httpCalls()
            looper.idleFor(Duration.ofMillis(step))
            if (system() or busy) {
                quietSince = now
            } else if (now - quietSince >= TimeUnit.MILLISECONDS.toNanos(QUIET_MS)) {
                val next = nextWork()?.takeIf { it <= horizon } ?: break
                looper.idleFor(Duration.ofMillis(maxOf(0L, next - SystemClock.uptimeMillis())))
                quietSince = now
            }
            if (now > deadline) {
                events += "busy: still working after ${TIMEOUT_MS / 1000} s"
                break
            }
            Thread.sleep(2)
        }
        toasts()
    }

    /** When the next message of the main looper that is the app's work (not a frame, not the cursor's blink) is due. */
    private fun nextWork(): Long? {
        val queue = Looper.getMainLooper().queue
        synchronized(queue) {
            var message = ReflectionHelpers.getField<Message?>(queue, "mMessages")
            var next: Long? = null
            while (message != null) {
                val source = "${message.target?.javaClass?.name} ${message.callback?.javaClass?.name}"
                if (message.target != null && FRAMES.none { it in source }) next = minOf(next ?: Long.MAX_VALUE, message.`when`)
                message = ReflectionHelpers.getField<Message?>(message, "next")
            }
            return next
        }
    }

    /**
     * Whether an OkHttp call enqueued outside RxJava (the in-house library's, which hand their answer to the main
     * looper) is in flight: OkHttp names the thread that runs one `OkHttp ` and the call's url.
     */
    private fun httpCalls(): Boolean {
        val root = generateSequence(Thread.currentThread().threadGroup) { it.parent }.last()
        val threads = arrayOfNulls<Thread>(root.activeCount() + 16)
        return threads.take(root.enumerate(threads, true)).any { it!!.name.startsWith("OkHttp http") }
    }

    /** Counts the RxJava work in flight (delayed work, due on the main looper's clock, from when it runs). */
    private object Background {
        val busy = AtomicInteger()
        private val wrapped = ConcurrentHashMap<Scheduler, Scheduler>()

        fun install(counting: Boolean = true) {
            val wrap = if (!counting) null else io.reactivex.functions.Function<Scheduler, Scheduler> { scheduler -> wrapped.getOrPut(scheduler) { Counting(scheduler) } }
            RxJavaPlugins.setIoSchedulerHandler(wrap)
            RxJavaPlugins.setComputationSchedulerHandler(wrap)
            RxJavaPlugins.setNewThreadSchedulerHandler(wrap)
            RxJavaPlugins.setSingleSchedulerHandler(wrap)
            // Room's queries (and the work chained on their results) run on the architecture components' disk-IO threads
            ArchTaskExecutor.getInstance().setDelegate(if (!counting) null else object : TaskExecutor() {
                private val system = DefaultTaskExecutor()
                override fun executeOnDiskIO(runnable: Runnable) {
                    busy.incrementAndGet()
                    system.executeOnDiskIO { try { runnable.run() } finally { busy.decrementAndGet() } }
                }
                override fun postToMainThread(runnable: Runnable) = system.postToMainThread(runnable)
                override fun isMainThread() = system.isMainThread
            })
        }

        private class Task(soon: Boolean) {
            // 0 waiting (not counted), 1 waiting (counted), 2 running (counted), 3 done
            val state = AtomicInteger(if (soon) 1 else 0).also { if (soon) busy.incrementAndGet() }
            fun start() { if (state.getAndSet(2) == 0) busy.incrementAndGet() }
            fun end() { if (state.getAndSet(3) == 2) busy.decrementAndGet() }
            fun cancel() { if (state.compareAndSet(1, 3)) busy.decrementAndGet() else state.compareAndSet(0, 3) }
        }

        private class Counting(private val scheduler: Scheduler) : Scheduler() {
            override fun createWorker(): Worker = object : Worker() {
                private val worker = scheduler.createWorker()
                private val tasks = ConcurrentHashMap.newKeySet<Task>()

                override fun now(unit: TimeUnit): Long = unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)

                override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable {
                    val task = Task(delay <= 0).also { tasks += it }
                    val work = Runnable {
                        task.start()
                        try { run.run() } finally { task.end(); tasks -= task }
                    }
                    // Delayed work is due on the main looper's clock (the app's time), then runs on its scheduler
                    val disposable = if (delay <= 0) worker.schedule(work) else Delayed(worker, work, unit.toMillis(delay))
                    // On a worker already disposed the work never runs: no longer counted
                    if (worker.isDisposed) { task.cancel(); tasks -= task }
                    return object : Disposable {
                        override fun dispose() { disposable.dispose(); task.cancel(); tasks -= task }
                        override fun isDisposed() = disposable.isDisposed
                    }
                }

                override fun dispose() { worker.dispose(); tasks.forEach { it.cancel() }; tasks.clear() }
                override fun isDisposed() = worker.isDisposed
            }
        }
    }

    // ---- Long clicks ----

    /** Long-clicks the first shown view of the top window named [name], through its nearest long-clickable parent. */
    private fun press(name: String): String {
        var target: View? = find(name, 1) { true }
        while (target != null && !target.isLongClickable) target = target.parent as? View
        if (target == null) throw Failure("$name is not long-clickable")
        if (!target.isEnabled) throw Failure("$name is disabled")
        target.performLongClick()
        return "ok"
    }

    // ---- Running: location fixes, the app's time, treadmills (and the app's services) ----

    private fun running(words: List<String>): String {
        when (words[0]) {
            "location" -> {
                val latitude = words.getOrNull(1)?.toDoubleOrNull() ?: usage("location LAT LON")
                val longitude = words.getOrNull(2)?.toDoubleOrNull() ?: usage("location LAT LON")
                val manager = app.getSystemService(LocationManager::class.java)
                shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                    this.latitude = latitude
                    this.longitude = longitude
                    accuracy = 5f
                    time = ShadowSystem.currentTimeMillis()
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                })
            }
            "wait" -> {
                val seconds = words.getOrNull(1)?.toDoubleOrNull() ?: usage("wait SECONDS")
                val looper = shadowOf(Looper.getMainLooper())
                repeat((seconds * 1000 / WAIT_STEP_MS).toInt()) {
                    looper.idleFor(Duration.ofMillis(WAIT_STEP_MS))
                    quiet()
                }
            }
            "treadmill" -> {
                if (words.size < 3) usage("treadmill NAME ADDRESS")
                val adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter()
                // A fitness machine (service 0x1826), its manufacturer's company id 1001, and its name
                val name = words[1].toByteArray()
                val fields = byteArrayOf(2, 0x01, 0x06, 3, 0x03, 0x26, 0x18, 5, 0xFF.toByte(), 0xE9.toByte(), 0x03, 1, 2, (name.size + 1).toByte(), 0x09) + name
                val device = adapter.getRemoteDevice(words[2])
                // The machine takes the connections the app makes to it
                shadowOf(device).setGattConnectionInterceptor { gatt -> Treadmill(gatt, words[2]) }
                advertise(device, fields)
            }
        }
        return "ok"
    }

    /**
     * A fitness machine (FTMS, service 0x1826) at the other end of a GATT connection the app made, as the device
     * would answer it: it connects and offers its service, answers each command written to its control point
     * (indicating the result), takes the target speed, and while running notifies its treadmill data (the distance and
     * elapsed time, then the speed) each second of the app's clock.
     */
    private class Treadmill(private val gatt: android.bluetooth.BluetoothGatt, address: String) : android.bluetooth.BluetoothGattCallback() {
        private val app = shadowOf(gatt).gattCallback
        private val handler = android.os.Handler(Looper.getMainLooper())
        private val service = android.bluetooth.BluetoothGattService(uuid("1826"), android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY)
        private val controlPoint = characteristic("2ad9", android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE or android.bluetooth.BluetoothGattCharacteristic.PROPERTY_INDICATE)
        private val data = characteristic("2acd", android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY)
        private val status = characteristic("2ada", android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY)
        private var speed = 0 // 0.01 km/h
        private var meters = 0.0
        private var seconds = 0
        private var running = false
        private val tick = object : Runnable {
            override fun run() {
                meters += speed / 100.0 / 3.6
                seconds++
                val m = meters.toInt()
                // In two notifications at once, as FTMS splits a record: (More Data) the distance and elapsed time, then the speed
                notify(data, byteArrayOf(0x05, 0x04, m.toByte(), (m shr 8).toByte(), (m shr 16).toByte(), seconds.toByte(), (seconds shr 8).toByte()))
                notify(data, byteArrayOf(0x00, 0x00, speed.toByte(), (speed shr 8).toByte()))
                handler.postDelayed(this, 1000)
            }
        }

        init {
            // Idle, with a speed range of 1 to 16 km/h
            characteristic("2ad3", android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ or android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY).value = byteArrayOf(0, 0x01)
            characteristic("2ad4", android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ).value = byteArrayOf(0x64, 0, 0x40, 0x06, 0x0A, 0)
            shadowOf(gatt).addDiscoverableService(service)
            shadowOf(gatt).setGattCallback(this)
            handler.post { shadowOf(gatt).notifyConnection(address) }
        }

        private fun uuid(number: String) = com.landavio.bluetooth.BLEManager.UUID(number)

        private fun characteristic(number: String, properties: Int) = android.bluetooth.BluetoothGattCharacteristic(uuid(number), properties,
            android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ or android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE).also {
            it.addDescriptor(android.bluetooth.BluetoothGattDescriptor(uuid("2902"), android.bluetooth.BluetoothGattDescriptor.PERMISSION_READ or android.bluetooth.BluetoothGattDescriptor.PERMISSION_WRITE))
            service.addCharacteristic(it)
        }

        @Suppress("DEPRECATION")
        private fun notify(characteristic: android.bluetooth.BluetoothGattCharacteristic, value: ByteArray) = handler.post {
            characteristic.value = value
            app.onCharacteristicChanged(gatt, characteristic)
        }

        // The app's commands: request control 0x00, target speed 0x02, incline 0x03, start 0x07, stop (1) or pause (2) 0x08
        @Suppress("DEPRECATION")
        override fun onCharacteristicWrite(gatt: android.bluetooth.BluetoothGatt, characteristic: android.bluetooth.BluetoothGattCharacteristic, result: Int) {
            app.onCharacteristicWrite(gatt, characteristic, result)
            val command = characteristic.value?.copyOf() ?: return
            if (characteristic !== controlPoint || command.isEmpty()) return
            val op = command[0].toInt() and 0xff
            notify(controlPoint, byteArrayOf(0x80.toByte(), op.toByte(), 0x01))
            when (op) {
                0x02 -> if (command.size >= 3) speed = (command[1].toInt() and 0xff) or ((command[2].toInt() and 0xff) shl 8)
                0x07 -> if (!running) {
                    running = true
                    notify(status, byteArrayOf(0x04))
                    handler.postDelayed(tick, 1000)
                }
                0x08 -> {
                    running = false
                    handler.removeCallbacks(tick)
                    notify(status, byteArrayOf(0x02, command.getOrElse(1) { 1 }))
                }
            }
        }

        override fun onConnectionStateChange(gatt: android.bluetooth.BluetoothGatt, result: Int, newState: Int) {
            if (newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED) {
                running = false
                handler.removeCallbacks(tick)
            }
            app.onConnectionStateChange(gatt, result, newState)
        }
        override fun onServicesDiscovered(gatt: android.bluetooth.BluetoothGatt, result: Int) = app.onServicesDiscovered(gatt, result)
        override fun onCharacteristicRead(gatt: android.bluetooth.BluetoothGatt, characteristic: android.bluetooth.BluetoothGattCharacteristic, value: ByteArray, result: Int) =
            app.onCharacteristicRead(gatt, characteristic, value, result)
        override fun onDescriptorWrite(gatt: android.bluetooth.BluetoothGatt, descriptor: android.bluetooth.BluetoothGattDescriptor, result: Int) =
            app.onDescriptorWrite(gatt, descriptor, result)
    }

    // ---- Heart-rate straps ----

    private val straps = mutableMapOf<String, Pair<android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic>>()

    /**
     * A BLE heart-rate strap (service 0x180D) named NAME at ADDRESS in the scans going on; once the app connects its
     * GATT, it answers its services and notifies BPM as soon as the app enables the measurement's notifications. For a
     * strap already connected, BPM is notified at once.
     */
    private fun strap(words: List<String>): String {
        val bpm = words.getOrNull(3)?.toIntOrNull() ?: usage("strap NAME ADDRESS BPM")
        straps[words[2]]?.takeIf { shadowOf(it.first).isConnected }?.let { (gatt, measurement) ->
            notifyBpm(gatt, measurement, bpm)
            return "ok"
        }
        val adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice(words[2])
        shadowOf(device).setName(words[1])
        val service = android.bluetooth.BluetoothGattService(HEART_RATE, android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val measurement = android.bluetooth.BluetoothGattCharacteristic(MEASUREMENT, android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ)
        measurement.addDescriptor(android.bluetooth.BluetoothGattDescriptor(CLIENT_CONFIG, android.bluetooth.BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(measurement)
        shadowOf(device).setGattConnectionInterceptor { gatt ->
            val shadow = shadowOf(gatt)
            shadow.addDiscoverableService(service)
            shadow.allowCharacteristicNotification(measurement)
            straps[words[2]] = gatt to measurement
            android.os.Handler(Looper.getMainLooper()).post {
                shadow.notifyConnection(words[2])
                notifyBpm(gatt, measurement, bpm)
            }
        }
        val name = words[1].toByteArray()
        val fields = byteArrayOf(2, 0x01, 0x06, 3, 0x03, 0x0D, 0x18, (name.size + 1).toByte(), 0x09) + name
        advertise(device, fields)
        return "ok"
    }

    /** DEVICE advertising its scan record FIELDS to the app's Bluetooth LE scans going on, as a device in range. */
    private fun advertise(device: android.bluetooth.BluetoothDevice, fields: ByteArray) {
        val callbacks = shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).scanCallbacks
        if (callbacks.isEmpty()) throw Failure("no Bluetooth scan going on")
        val record = ReflectionHelpers.callStaticMethod<android.bluetooth.le.ScanRecord>(android.bluetooth.le.ScanRecord::class.java, "parseFromBytes",
            ReflectionHelpers.ClassParameter.from(ByteArray::class.java, fields.copyInto(ByteArray(62))))
        val result = android.bluetooth.le.ScanResult(device, record, -60, SystemClock.elapsedRealtimeNanos())
        callbacks.forEach { it.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }

    /** The strap's notification of BPM (flags 0: a UINT8 value), when the app has enabled the measurement's notifications. */
    @Suppress("DEPRECATION")
    private fun notifyBpm(gatt: android.bluetooth.BluetoothGatt, measurement: android.bluetooth.BluetoothGattCharacteristic, bpm: Int) {
        val enabled = measurement.getDescriptor(CLIENT_CONFIG)?.value?.contentEquals(android.bluetooth.BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == true
        if (!enabled || !shadowOf(gatt).isConnected) return
        val value = byteArrayOf(0, bpm.toByte())
        measurement.value = value
        val callback = shadowOf(gatt).gattCallback
        callback.onCharacteristicChanged(gatt, measurement, value)
        callback.onCharacteristicChanged(gatt, measurement)
    }

    /** Waits for the background work in flight, then runs the main looper's work that is due. */
    private fun quiet() {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(TIMEOUT_MS)
        while (true) {
            looper.idle()
            system()
            if (Background.busy.get() == 0) break
            if (System.nanoTime() > deadline) {
                events += "busy: still working after ${TIMEOUT_MS / 1000} s"
                break
            }
            Thread.sleep(1)
        }
        looper.idle()
    }

    /** Runs the services that the app started (bound ones are the system's real ones) and ends those stopped by themselves. */
    private fun services(): Boolean {
        var acted = false
        // A service that stopped itself is gone before the next start creates it anew
        started.entries.removeAll { (_, service) -> shadowOf(service).isStoppedBySelf.also { if (it) service.onDestroy() } }
        generateSequence { shadowOf(app).nextStartedService }.forEach { intent ->
            val info = app.packageManager.resolveService(intent, 0)?.serviceInfo ?: return@forEach
            if (info.packageName != app.packageName) return@forEach
            val component = android.content.ComponentName(info.packageName, info.name)
            val service = boundService(component) ?: started.getOrPut(component) {
                @Suppress("UNCHECKED_CAST") Robolectric.buildService(Class.forName(info.name) as Class<android.app.Service>, intent).create().get()
            }
            service.onStartCommand(intent, 0, ++startIds)
            acted = true
        }
        started.entries.removeAll { (_, service) -> shadowOf(service).isStoppedBySelf.also { if (it) service.onDestroy() } }
        return acted
    }

    private fun boundService(component: android.content.ComponentName): android.app.Service? = runCatching {
        val instrumentation = Shadow.extract<Any>(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation())
        val records = ReflectionHelpers.getField<Map<android.content.ComponentName, Any>>(ReflectionHelpers.getField<Any>(instrumentation, "realBoundServices"), "records")
        records[component]?.let { ReflectionHelpers.getField<android.app.Service?>(it, "service") }
    }.getOrNull()

    private val started = mutableMapOf<android.content.ComponentName, android.app.Service>()
    private var startIds = 0

    /** Delayed work of an RxJava scheduler, due on the main looper's clock. */
    private class Delayed(private val worker: Scheduler.Worker, private val work: Runnable, delayMs: Long) : Disposable, Runnable {
        @Volatile private var inner: Disposable? = null
        @Volatile private var disposed = false
        private val handler = android.os.Handler(Looper.getMainLooper())

        init { handler.postDelayed(this, delayMs) }

        override fun run() { if (!disposed) inner = worker.schedule(work) }
        override fun dispose() { disposed = true; handler.removeCallbacks(this); inner?.dispose() }
        override fun isDisposed() = disposed
    }

    // ---- Intent senders started for a result (the Play Store's purchase screen) ----

    /**
     * An activity of an intent sender that the top activity started for a result, as the billing library's
     * ProxyBillingActivity starts the Play Store's purchase screen (`StandInBilling`'s here): Robolectric sends its
     * PendingIntent as the application would, so that no result would come back. The system's part: it is started
     * from the top activity, for that result.
     */
    private fun launchForIntentSender(intent: Intent, requestCode: Int): Boolean {
        val top = stack.lastOrNull()?.activity ?: return false
        val request = shadowOf(top).lastIntentSenderRequest ?: return false
        val sent = (request.intentSender as? org.robolectric.fakes.RoboIntentSender)?.pendingIntent ?: return false
        if (requestCode >= 0 || !shadowOf(sent).savedIntent.filterEquals(intent)) return false
        top.startActivityForResult(intent, request.requestCode)
        return true
    }

    // ---- Links from outside the app (a browser's redirect) ----

    /**
     * A VIEW intent for [uri] from outside the app, resolved through the manifest's intent filters as the system does: an
     * activity whose launch mode keeps one instance (singleTask, singleInstance, or singleTop on top) and that is in the
     * stack gets it through onNewIntent, the activities above it finished; else a new activity is launched.
     */
    private fun openUri(uri: String): String {
        val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        val index = stack.indexOfLast { it.activity.javaClass.name == info?.name }
        val single = info?.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || info?.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE ||
            (info?.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP && index == stack.lastIndex)
        if (index < 0 || !single) {
            launch(intent, -1)
            return "ok"
        }
        while (stack.lastIndex > index) drop()
        stack.last().controller.let { if (it.get().isResumed) it.pause().newIntent(intent).resume() else it.restart().newIntent(intent).resume().windowFocusChanged(true) }
        return "ok"
    }

    // ---- Facebook's app, and the web pages of this machine's sign-in stand-ins ----

    /**
     * Facebook's app's part for the Facebook SDK's log-in activity, which starts the app's proxy auth activity for a
     * result: the answer of the Facebook stand-in at [FACEBOOK_URL] to the log-in (a token for the account signed in, or
     * an error) comes back to the SDK's activity as the app's result, with the request's e2e.
     */
    private fun facebookApp(intent: Intent, requestCode: Int): Boolean {
        val facebook = System.getProperty(FACEBOOK_URL)
        if (intent.component?.packageName != "com.facebook.katana" || requestCode < 0 || facebook == null) return false
        val result = Intent().putExtra("e2e", intent.getStringExtra("e2e"))
        val answer = java.net.URL(facebook + "login?scope=" + java.net.URLEncoder.encode(intent.getStringExtra("scope").orEmpty(), "UTF-8")).readText()
        for (entry in answer.split('&').filter { it.contains('=') }) {
            result.putExtra(entry.substringBefore('='), java.net.URLDecoder.decode(entry.substringAfter('='), "UTF-8"))
        }
        answer(stack.last(), intent, result)
        return true
    }

    private val pagesLoaded = java.util.WeakHashMap<android.webkit.WebView, String>()

    /**
     * The web view's part for pages on this machine (the sign-in stand-ins'), which Robolectric's web view does not load:
     * the page that a web view of the top activity's windows was asked to load is fetched, and each redirect it answers
     * is offered to the view's client (shouldOverrideUrlLoading); one that the client does not take is loaded in turn.
     */
    private fun webPages(): Boolean {
        if (stack.isEmpty()) return false
        val views = mutableListOf<android.webkit.WebView>()
        fun visit(view: View) {
            if (view is android.webkit.WebView) views += view
            if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
        }
        windows().forEach { visit(it) }
        var acted = false
        for (view in views) {
            var address = shadowOf(view).lastLoadedUrl ?: continue
            while (pagesLoaded[view] != address && android.net.Uri.parse(address).host in listOf("127.0.0.1", "localhost")) {
                pagesLoaded[view] = address
                acted = true
                val connection = java.net.URL(address).openConnection() as java.net.HttpURLConnection
                connection.instanceFollowRedirects = false
                val location = connection.getHeaderField("Location")?.takeIf { connection.responseCode in 300..399 }
                connection.disconnect()
                address = java.net.URL(java.net.URL(address), location ?: break).toString()
                if (shadowOf(view).webViewClient?.shouldOverrideUrlLoading(view, redirect(address)) == true) break
                view.loadUrl(address)
            }
        }
        return acted
    }

    private fun redirect(address: String) = object : android.webkit.WebResourceRequest {
        override fun getUrl(): android.net.Uri = android.net.Uri.parse(address)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    // ---- Bluetooth: the app's request to enable it ----

    /** Answers the app's request to enable Bluetooth as a user tapping Allow: the adapter on, the result OK delivered. */
    private fun enableBluetooth(caller: Entry, intent: Intent): Boolean {
        if (intent.action != android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE) return false
        val adapter = shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter())
        adapter.setState(android.bluetooth.BluetoothAdapter.STATE_ON)
        adapter.setEnabled(true)
        answer(caller, intent, null)
        return true
    }

    /** An activity outside the app, shown over [caller] (which pauses), answers its [intent] with OK and [result]; the caller resumes. */
    private fun answer(caller: Entry, intent: Intent, result: Intent?) {
        caller.controller.pause()
        shadowOf(caller.activity).receiveResult(intent, Activity.RESULT_OK, result)
        caller.controller.resume()
    }

    // ---- The phone's connection, and a restart of the app ----

    /** `network off`: the phone has no connection (no active network), and the app's calls fail as offline; `network on`: Wi-Fi again. */
    private fun network(state: String?): String {
        when (state) {
            "on" -> onWifi()
            "off" -> shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
            else -> usage("network off|on")
        }
        return "ok"
    }

    /**
     * The app's process ends as the system ends it (its activities and services torn down, no state saved) and the app
     * starts again from the launcher. Its preferences, database and files are kept: the application itself stays.
     */
    private fun restart(): String {
        endProcess()
        launch(launcherIntent(), -1)
        return "ok"
    }

    /** The app's activities and services torn down, as when its process ends. */
    private fun endProcess() {
        while (stack.isNotEmpty()) drop()
        started.values.forEach { it.onDestroy() }
        started.clear()
        // The app's process goes to the background (ProcessLifecycleOwner's ON_PAUSE and ON_STOP come 700 ms later)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    // ---- Swipes ----

    /**
     * Swipes the shown view [name] (a pager or a scrolling view) towards [direction] as a finger would: pressed on it,
     * moved over three quarters of its width or height in ten steps of 10 ms of the app's clock, lifted; then the
     * app's clock runs on for a second, for the fling or the snap to a page to end.
     */
    private fun swipe(name: String, direction: String): String {
        val (dx, dy) = when (direction) {
            "left" -> -1 to 0
            "right" -> 1 to 0
            "up" -> 0 to -1
            "down" -> 0 to 1
            else -> usage("swipe X left|right|up|down")
        }
        val view = find(name, 1) { true }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val distanceX = dx * view.width * 0.75f
        val distanceY = dy * view.height * 0.75f
        val startX = at[0] + view.width / 2f - distanceX / 2
        val startY = at[1] + view.height / 2f - distanceY / 2
        val root = view.rootView
        val looper = shadowOf(Looper.getMainLooper())
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, step: Int) {
            val event = android.view.MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, startX + distanceX * step / 10, startY + distanceY * step / 10, 0)
            event.source = android.view.InputDevice.SOURCE_TOUCHSCREEN
            root.dispatchTouchEvent(event)
            event.recycle()
        }
        touch(android.view.MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) {
            looper.idleFor(Duration.ofMillis(10))
            touch(android.view.MotionEvent.ACTION_MOVE, step)
        }
        touch(android.view.MotionEvent.ACTION_UP, 10)
        looper.idleFor(Duration.ofSeconds(1))
        return "ok"
    }

    companion object {
        /** The system property that names the Facebook stand-in's url, for [facebookApp]; set by the start's stand-ins. */
        const val FACEBOOK_URL = "start2run.start.facebookUrl"

        private const val WAIT_STEP_MS = 100L
        const val QUIET_MS = 100L
        const val TIMEOUT_MS = 10_000L
        const val FAST_FORWARD_MS = 1_000L
        private val FRAMES = listOf("Choreographer", "DisplayEventReceiver", "Editor\$Blink")
        private val HEART_RATE = java.util.UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")
        private val MEASUREMENT = java.util.UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb")
        private val CLIENT_CONFIG = java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /** The intent the home screen would start: the MAIN/LAUNCHER activity of the manifest. */
        fun launcherIntent(): Intent = RuntimeEnvironment.getApplication().let { app ->
            app.packageManager.getLaunchIntentForPackage(app.packageName) ?: throw IllegalStateException("no launcher activity in the manifest")
        }

        /** Launches the app's launcher activity. */
        fun launcher(): Session = open(launcherIntent())

        /** Opens the named activity, with string extras. */
        fun open(className: String, extras: Map<String, String> = emptyMap()): Session =
            open(Intent().setClassName(RuntimeEnvironment.getApplication(), className).apply { extras.forEach { (key, value) -> putExtra(key, value) } })

        fun open(intent: Intent): Session {
            // Services that the app binds are its own, created and bound as the system does
            System.setProperty("robolectric.bindRealServices", "true")
            Background.install()
            ValueAnimator.setDurationScale(0f)
            onWifi()
            be.meltemex.start2run.stubs.StandInBilling.install(RuntimeEnvironment.getApplication())
            bluetoothLe()
            providers()
            return Session().apply {
                launch(intent, -1)
                if (stack.isEmpty()) throw IllegalStateException("not an activity of the app: ${intent.toUri(0)}")
                settle()
                events.clear()
            }
        }

        /** The phone declares Bluetooth LE; its adapter stays off until the app's request to enable it is answered. */
        private fun bluetoothLe() {
            shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        }

        private var providersOf: android.app.Application? = null

        /**
         * Creates the manifest's content providers (the highest initOrder first) as the system does when the app's
         * process starts, once for the application: ProcessLifecycleOwner's initializer among them.
         */
        private fun providers() {
            val app = RuntimeEnvironment.getApplication()
            if (providersOf === app) return
            providersOf = app
            // Applications in one class loader (the tests' sandbox) share its statics: FileProvider's paths, cached once
            // a process, are to be those of this application's data directories
            ReflectionHelpers.getStaticField<HashMap<String, Any>>(androidx.core.content.FileProvider::class.java, "sCache").let { synchronized(it) { it.clear() } }
            val infos = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA).providers.orEmpty()
            for (info in infos.sortedByDescending { it.initOrder }) {
                @Suppress("UNCHECKED_CAST") Robolectric.buildContentProvider(Class.forName(info.name) as Class<android.content.ContentProvider>).create(info)
            }
        }

        /** Gives the network as Wi-Fi, connected. */
        private fun onWifi() {
            val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            shadowOf(connectivity).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
                ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        }
    }
}
