package be.meltemex.start2run.stubs

import be.meltemex.start2run.api.model.AccessToken
import be.meltemex.start2run.api.model.CreateStorageUrlResponse
import be.meltemex.start2run.api.model.PromotionCode
import be.meltemex.start2run.api.model.PromotionItem
import be.meltemex.start2run.api.model.PromotionItemFull
import be.meltemex.start2run.api.model.response_wrapper.AverageSpeedMeta
import be.meltemex.start2run.api.model.response_wrapper.CheeringUsersMeta
import be.meltemex.start2run.api.model.response_wrapper.CursorMeta
import be.meltemex.start2run.api.model.response_wrapper.CursorMetaWithTotal
import be.meltemex.start2run.api.model.response_wrapper.MarkNotificationAsReadMeta
import be.meltemex.start2run.api.model.response_wrapper.Meta
import be.meltemex.start2run.api.model.response_wrapper.NotificationsMeta
import be.meltemex.start2run.model.AverageSpeedMonthStatistic
import be.meltemex.start2run.model.ChatMessage
import be.meltemex.start2run.model.ChatOption
import be.meltemex.start2run.model.Coach
import be.meltemex.start2run.model.Comment
import be.meltemex.start2run.model.CurrentUser
import be.meltemex.start2run.model.FollowRequest
import be.meltemex.start2run.model.FollowRequestState
import be.meltemex.start2run.model.FollowState
import be.meltemex.start2run.model.HeartbeatZones
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.Image
import be.meltemex.start2run.model.Integration
import be.meltemex.start2run.model.MedalFull
import be.meltemex.start2run.model.MedalPartial
import be.meltemex.start2run.model.NotificationType
import be.meltemex.start2run.model.RunSessionFull
import be.meltemex.start2run.model.RunSessionInNotification
import be.meltemex.start2run.model.RunSessionPartial
import be.meltemex.start2run.model.RunSessionSimple
import be.meltemex.start2run.model.RunSessionWayPoint
import be.meltemex.start2run.model.SchemeCategoryFull
import be.meltemex.start2run.model.SchemePartial
import be.meltemex.start2run.model.SchemeSimple
import be.meltemex.start2run.model.Subscription
import be.meltemex.start2run.model.TotalDistanceMonthStatistic
import be.meltemex.start2run.model.TrainingFull
import be.meltemex.start2run.model.TrainingFullCurrentUser
import be.meltemex.start2run.model.TrainingPartial
import be.meltemex.start2run.model.TrainingPartialCurrentUser
import be.meltemex.start2run.model.UserFull
import be.meltemex.start2run.model.UserPartial
import be.meltemex.start2run.model.UserSimple
import be.meltemex.start2run.model.UserStatistics
import be.meltemex.start2run.model.UserYearStatistics
import be.meltemex.start2run.stubs.StandInCatalogue.Training
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.SerializationHelper
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A stand-in for the Start2Run REST API that the app talks to (ApiManager's Start2RunApi, AuthApi, FilesApi and
 * AudioFilesApi), for the tests and the start of the app on this machine, where the real server can't be had.
 *
 * It runs in-process on a free localhost port ([start], [url], [stop]); point the app at it with the system
 * properties `start2run.apiBaseUrl` and `start2run.storageBaseUrl` (see ApiManager.SETTING_API_BASE_URL).
 * It keeps everything the requests change in memory: accounts and their tokens, profiles, follows, runs, comments,
 * cheers, notifications, chat, training progress, uploads. The catalogue (coaches, schemes, bundles, articles,
 * promotions, medals, treadmills, chat scripts, audio) comes from its data file, see [StandInCatalogue]; every file
 * url it hands out (audio packages, user-name and training intro audio, images, storage urls) points back to it.
 * Responses are the app's own model classes, written with the app's serializer, so their shapes are the app's.
 *
 * A purchase posted to `api/subscription` is only recorded: only a test's [setSubscribed] makes a user a member.
 */
class StandInApi(private val perPage: Int = 20, private val dataResource: String = StandInCatalogue.RESOURCE) {

    /** The stand-in's base url, ending in `/`. */
    lateinit var url: String
        private set
    lateinit var catalogue: StandInCatalogue
        private set

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val lock = Any()
    @Volatile private var reachable = true
    private val requestLog = CopyOnWriteArrayList<String>()
    private val startedAt = System.currentTimeMillis()

    // The app's wire format, with the nulls written as the API does
    private val out: Gson = SerializationHelper.provideSerializer().newBuilder().serializeNulls().create()

    fun start(): StandInApi {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        url = "http://127.0.0.1:${server.address.port}/"
        catalogue = StandInCatalogue.load(url, dataResource)
        executor = Executors.newCachedThreadPool { Thread(it, "start2run-standin").apply { isDaemon = true } }
        server.executor = executor
        server.createContext("/") { serve(it) }
        server.start()
        this.server = server
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    // ---- Test-only calls ----

    /** Adds an account with a completed profile, as if registered and on-boarded; returns its user id. */
    fun addAccount(email: String, password: String, firstName: String, lastName: String, isPrivate: Boolean = false): Int =
        synchronized(lock) {
            require(accountByEmail(email) == null) { "$email is taken" }
            newAccount(email, password, firstName, lastName).apply { completed = true; this.isPrivate = isPrivate }.id
        }

    /** Logs the user in as a password grant would, for a test that acts as another user over HTTP. */
    fun accessTokenFor(email: String): String = synchronized(lock) { issueTokens(account(email)).accessToken }

    /** Makes the user a member (a subscription on the bundle of the user's last posted purchase, or the first bundle). */
    fun setSubscribed(email: String, subscribed: Boolean) = synchronized(lock) {
        val user = account(email)
        user.subscriptions.clear()
        if (subscribed) {
            val purchase = user.purchases.lastOrNull()
            val bundle = catalogue.bundles.firstOrNull { purchase?.productId in it.productIds.yearlyProductIds.values + it.productIds.monthlyProductIds.values }
                ?: catalogue.bundles.first()
            val type = if (purchase != null) Subscription.SubscriptionType.GOOGLE else Subscription.SubscriptionType.CUSTOM
            user.subscriptions += Subscription(nextId++, type, fmt(now()), null, purchase?.productId ?: bundle.productIdYear, bundle)
        }
    }

    /**
     * Saves a run of the user as the app posts one: its trace (and heart-rate trace) uploaded to the storage first, its
     * distance and time taken from the trace; returns the run's id.
     */
    fun addRun(email: String, trace: List<RunSessionWayPoint>, heartbeatTrace: Any? = null): Int = synchronized(lock) {
        fun upload(value: Any) = UUID.randomUUID().toString().also { key ->
            uploads[key] = ByteArrayOutputStream().also { bytes -> GZIPOutputStream(bytes).use { it.write(out.toJson(value).toByteArray()) } }.toByteArray()
        }.let { "${url}storage/$it" }
        val times = trace.map { DateTimeUtil.parseApiWayPointDate(it.timeApiFormatted!!) }
        val body = JsonObject().apply {
            addProperty("started_at", fmt(times.first()))
            addProperty("ended_at", fmt(times.last()))
            addProperty("distance", 0)
            addProperty("effective_time", (times.last() - times.first()) / 1000)
            addProperty("type", "outdoor")
            addProperty("completed", 1)
            addProperty("trace", upload(trace))
            heartbeatTrace?.let { addProperty("heartbeat_trace", upload(it)) }
        }
        saveRun(account(email), body)
        runs.keys.last()
    }

    /** The purchase tokens the app posted for the user (recorded, never taken as paid). */
    fun purchaseTokens(email: String): List<String> = synchronized(lock) { account(email).purchases.map { it.purchaseToken } }

    /** Lets every access token handed out so far expire: the next authenticated call answers 401. */
    fun expireAccessTokens() = synchronized(lock) { tokens.values.forEach { it.expiresAt = 0 } }

    /** When unreachable, every request is answered 503 (the app's ServerDownException). */
    fun setReachable(reachable: Boolean) {
        this.reachable = reachable
    }

    /** The app-update info served from now on: app versions below [minimumVersionCode] must update, with [message]. */
    fun requireUpdate(minimumVersionCode: Int, message: String) {
        appUpdate = listOf(be.meltemex.start2run.model.AppUpdateInfo("android", minimumVersionCode, message))
    }

    @Volatile private var appUpdate: List<be.meltemex.start2run.model.AppUpdateInfo>? = null

    /** The user's account as the API keeps it (what `GET api/user/current` answers to the user). */
    fun currentUser(email: String): CurrentUser = synchronized(lock) { currentUser(account(email)) }

    /** The contact e-mail addresses the user's app has sent for recommendations. */
    fun contactsOf(email: String): Set<String> = synchronized(lock) { account(email).contacts.toSet() }

    /** The push tokens the user's app has registered, by device id. */
    fun devicesOf(email: String): Map<String, String> = synchronized(lock) { account(email).devices.toMap() }

    /** The requests received so far, as "METHOD /path". */
    fun requests(): List<String> = requestLog.toList()

    // ---- The store ----

    private class Account(val id: Int, var email: String, var password: String, var firstName: String, var lastName: String,
                          var coachId: Int, val createdAt: Long) {
        var avatar: String? = null
        var birthdate: String? = null
        var gender: IUser.Gender? = null
        var bodyWeight = 0f
        var restHeartbeat: Int? = null
        var maxHeartbeat: Int? = null
        var heartbeatZones: HeartbeatZones? = null
        var receiveNewsletter = false
        var showStatistics = true
        var showOnMap = true
        var isPrivate: Boolean? = null // chosen by the app's community wizard or settings
        var completed = false
        var selectedTrainingId: Int? = null
        val subscriptions = mutableListOf<Subscription>()
        val purchases = mutableListOf<Purchase>()
        val integrations = mutableListOf<Integration>()
        val devices = mutableMapOf<String, String>()
        val contacts = mutableSetOf<String>()
        val medals = mutableMapOf<Int, Earned>()
        val chat = mutableListOf<ChatMessage>()
        val progressResetAfter = mutableMapOf<Int, Int>() // scheme id -> last run id before the reset
        val fullName get() = "$firstName $lastName"
    }

    private class Purchase(val productId: String, val purchaseToken: String, val packageName: String)
    private class Earned(val at: Long, val runId: Int)
    private class Token(val userId: Int, val access: String, val refresh: String, var expiresAt: Long)

    private class Run(val id: Int, val userId: Int, val distance: Float, val effectiveTime: Long, val averageSpeed: Float,
                      val calories: Int, val completed: Boolean, val startedAt: Long, val endedAt: Long?, val trace: String?,
                      val heartbeatTrace: String?, val trainingId: Int?, val coachId: Int, val type: String,
                      val averageHeartbeat: Int?, val maxHeartbeat: Int?) {
        var deletedAt: Long? = null
        val cheers = linkedSetOf<Int>()
    }

    private class CommentRow(val id: Int, val runId: Int, val userId: Int, val text: String, val createdAt: Long) {
        var deletedAt: Long? = null
        val reportedBy = mutableSetOf<Int>()
    }

    private class FollowRequestRow(val id: Int, val requesterId: Int, val requestedId: Int) {
        var state = FollowRequestState.PENDING
    }

    private class Note(val id: String, val userId: Int, val type: NotificationType, val title: String, val createdAt: Long,
                       val actorId: Int, val runId: Int?, val requestId: Int?) {
        var readAt: Long? = null
    }

    private var nextId = 1
    private val accounts = linkedMapOf<Int, Account>()
    private val tokens = mutableMapOf<String, Token>() // by access token
    private val follows = linkedSetOf<Pair<Int, Int>>() // follower id to followed id
    private val followRequests = linkedMapOf<Int, FollowRequestRow>()
    private val runs = linkedMapOf<Int, Run>()
    private val comments = linkedMapOf<Int, CommentRow>()
    private val notes = mutableListOf<Note>()
    private val uploads = mutableMapOf<String, ByteArray?>() // storage key -> content, null until uploaded
    private val promotionClaims = mutableMapOf<Int, MutableMap<Int, PromotionCode>>() // promotion -> user -> code

    private fun now() = System.currentTimeMillis()
    private fun fmt(millis: Long) = DateTimeUtil.formatApiDate(millis)!!
    private fun accountByEmail(email: String) = accounts.values.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }
    private fun account(email: String) = accountByEmail(email) ?: throw IllegalArgumentException("No account for $email")
    private fun runsOf(user: Account) = runs.values.filter { it.userId == user.id && it.deletedAt == null }
    private fun isFollowing(follower: Int, followed: Int) = (follower to followed) in follows
    private fun canSee(viewer: Account, owner: Account) = viewer.id == owner.id || owner.isPrivate != true || isFollowing(viewer.id, owner.id)
    private fun canSeeStatistics(viewer: Account, owner: Account) = viewer.id == owner.id || (owner.showStatistics && canSee(viewer, owner))

    private fun newAccount(email: String, password: String, firstName: String, lastName: String) =
        Account(nextId++, email.trim().lowercase(), password, firstName.trim(), lastName.trim(), catalogue.coaches.first().id, now())
            .also { accounts[it.id] = it }

    private fun issueTokens(user: Account): AccessToken {
        val token = Token(user.id, "access-" + UUID.randomUUID(), "refresh-" + UUID.randomUUID(), now() + TOKEN_LIFETIME * 1000)
        tokens[token.access] = token
        return AccessToken("Bearer", TOKEN_LIFETIME, token.access, token.refresh)
    }

    // ---- HTTP ----

    private class HttpError(val status: Int, val body: Any?) : RuntimeException()
    private class Reply(val status: Int, val body: ByteArray? = null, val type: String = "application/json",
                        val headers: Map<String, String> = emptyMap())
    private class Route(val method: String, val pattern: Regex, val auth: Boolean, val handler: (Call) -> Reply)

    private class Call(private val user: Account?, val bearer: String, val params: List<String>, val query: Map<String, String>,
                       val body: ByteArray, val path: String) {
        val me: Account get() = user!!
        fun id(index: Int = 0) = params[index].toInt()
        val page get() = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val cursor get() = query["cursor"]
        val q get() = query["q"].orEmpty().trim()
        fun json(): JsonObject = if (body.isEmpty()) JsonObject() else
            runCatching { JsonParser.parseString(String(body)).asJsonObject }.getOrNull() ?: throw HttpError(400, message("The body is no JSON object."))
    }

    private val routes = mutableListOf<Route>()

    private fun route(method: String, pattern: String, auth: Boolean = pattern.startsWith("api/"), handler: (Call) -> Reply) {
        routes += Route(method, Regex(pattern), auth, handler)
    }

    private fun serve(exchange: HttpExchange) = exchange.use {
        val method = exchange.requestMethod
        val path = exchange.requestURI.rawPath.trimStart('/')
        requestLog += "$method /$path"
        val reply = try {
            if (!reachable) throw HttpError(503, message("Service Unavailable"))
            val body = exchange.requestBody.readBytes()
            val matches = routes.mapNotNull { route -> route.pattern.matchEntire(path)?.let { route to it } }
            val (route, match) = matches.firstOrNull { it.first.method == method }
                ?: throw HttpError(if (matches.isEmpty()) 404 else 405, message("No route for $method /$path"))
            synchronized(lock) {
                val bearer = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer").trim()
                val user = if (route.auth) authenticate(bearer) else null
                route.handler(Call(user, bearer, match.groupValues.drop(1), query(exchange.requestURI), body, path))
            }
        } catch (e: HttpError) {
            json(e.body, e.status)
        } catch (e: Exception) {
            json(message("Stand-in error: $e"), 500)
        }
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        if (reply.body == null || reply.body.isEmpty()) {
            exchange.sendResponseHeaders(reply.status, -1)
        } else {
            exchange.responseHeaders.add("Content-Type", reply.type)
            exchange.sendResponseHeaders(reply.status, reply.body.size.toLong())
            exchange.responseBody.write(reply.body)
        }
    }

    private fun authenticate(bearer: String): Account {
        val token = tokens[bearer]?.takeIf { it.expiresAt > now() } ?: throw HttpError(401, message("Unauthenticated."))
        return accounts[token.userId] ?: throw HttpError(401, message("Unauthenticated."))
    }

    private fun query(uri: URI): Map<String, String> = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun json(value: Any?, status: Int = 200) = Reply(status, out.toJson(value).toByteArray())
    private fun data(value: Any?, meta: Any? = null) = json(JsonObject().apply {
        add("data", out.toJsonTree(value))
        if (meta != null) add("meta", out.toJsonTree(meta))
    })
    private val done = Reply(204)

    private fun notFound(): Nothing = throw HttpError(404, message("Not found."))
    private fun forbidden(text: String, code: String = "not_allowed"): Nothing =
        throw HttpError(403, mapOf("message" to text, "code" to code))
    private fun invalid(errors: Map<String, String>): Nothing =
        throw HttpError(422, mapOf("message" to "The given data was invalid.", "errors" to errors.mapValues { listOf(it.value) }))
    private fun invalid(field: String, text: String): Nothing = invalid(mapOf(field to text))

    private fun <T> page(all: List<T>, call: Call): Reply {
        val from = (call.page - 1) * perPage
        val items = all.drop(from).take(perPage)
        val lastPage = maxOf(1, (all.size + perPage - 1) / perPage)
        val (first, last) = if (items.isEmpty()) 0 to 0 else from + 1 to from + items.size
        return data(items, Meta(call.page, first, lastPage, url + call.path, perPage, last, all.size))
    }

    /** A cursor-paged slice; the cursor is the offset of the slice's first item. */
    private class Slice<T>(val items: List<T>, val next: String?, val previous: String?)

    private fun <T> slice(all: List<T>, call: Call): Slice<T> {
        val from = call.cursor?.toIntOrNull()?.coerceIn(0, all.size) ?: 0
        val to = minOf(from + perPage, all.size)
        return Slice(all.subList(from, to), if (to < all.size) "$to" else null, if (from > 0) "${maxOf(0, from - perPage)}" else null)
    }

    private fun <T> cursorPage(all: List<T>, call: Call): Reply =
        slice(all, call).let { data(it.items, CursorMeta(perPage, url + call.path, it.next, it.previous)) }

    init {
        // AuthApi
        route("POST", "oauth/token") { token(it.json()) }
        route("POST", "api/register", auth = false) { register(it.json()) }
        route("POST", "api/password/email", auth = false) { forgotPassword(it.json()) }
        route("POST", "api/logout") { call -> tokens.remove(call.bearer); done }

        // User, profile and settings
        route("GET", "api/user/current") { data(currentUser(it.me)) }
        route("GET", """api/user/(\d+)""") { data(userFull(user(it.id()), it.me)) }
        route("PATCH", "api/user") { updateUser(it.me, it.json()) }
        route("DELETE", "api/user") { deleteUser(it.me) }
        route("POST", "api/device/([^/]+)") { device(it) }
        route("POST", "api/signed-storage-url") {
            val key = UUID.randomUUID().toString()
            uploads[key] = null
            data(CreateStorageUrlResponse("${url}storage/$key"))
        }
        route("POST", "api/integration") { addIntegration(it.me, it.json()) }
        route("DELETE", """api/integration/(\d+)""") { call ->
            if (!call.me.integrations.removeIf { it.id == call.id() }) notFound()
            done
        }
        route("POST", "api/subscription") { subscribe(it.me, it.json()) }

        // Statistics (the current user's, or another's)
        route("GET", """api/user/(?:(\d+)/)?statistics/(\d+)""") { yearStatistics(it) }
        route("GET", """api/user/(?:(\d+)/)?total-distance-month-statistics""") { distanceStatistics(it) }
        route("GET", """api/user/(?:(\d+)/)?average-speed-month-statistics""") { speedStatistics(it) }

        // Catalogue
        route("GET", "api/coaches") { call ->
            val byRelevance = call.query["sort_by_relevance"] == "1"
            data(if (byRelevance) catalogue.coaches.sortedByDescending { it.id == call.me.coachId } else catalogue.coaches)
        }
        route("GET", "api/bundles") { data(catalogue.bundles) }
        route("GET", "api/articles") { call -> page(catalogue.articles, call) }
        route("GET", "api/treadmills") { data(catalogue.treadmills.map { it.id }) }
        route("GET", "api/scheme-categories") { call ->
            data(catalogue.categories.map { c -> SchemeCategoryFull(c.id, c.name, c.schemes.map { schemePartial(it, call.me) }) })
        }
        route("GET", """api/scheme/(\d+)""") { data(schemePartial(scheme(it.id()), it.me)) }
        route("GET", """api/scheme/(\d+)/trainings""") { call ->
            data(scheme(call.id()).trainings.map { trainingPartialOfUser(it, call.me) })
        }
        route("GET", """api/training/(\d+)""") { data(trainingFullOfUser(catalogue.training(it.id()) ?: notFound(), it.me)) }
        route("POST", """api/scheme/(\d+)/reset""") { call ->
            call.me.progressResetAfter[scheme(call.id()).id] = runs.keys.maxOrNull() ?: 0
            done
        }
        route("POST", "api/schemes/reset") { call ->
            catalogue.schemes.forEach { call.me.progressResetAfter[it.id] = runs.keys.maxOrNull() ?: 0 }
            done
        }

        // Medals
        route("GET", """api/user/(?:(\d+)/)?medals""") { call ->
            val user = call.params[0].toIntOrNull()?.let { user(it) } ?: call.me
            page(catalogue.medals.map { medalFull(it, user) }, call)
        }
        route("GET", """api/user/(?:(\d+)/)?earned-medals""") { call ->
            val user = call.params[0].toIntOrNull()?.let { user(it) } ?: call.me
            if (!canSee(call.me, user)) forbidden("This profile is private.")
            val earned = catalogue.medals.filter { it.id in user.medals }.sortedByDescending { user.medals[it.id]!!.at }
            page(earned.map { medalFull(it, user) }, call)
        }

        // Runs
        route("POST", "api/training-session") { saveRun(it.me, it.json()) }
        route("GET", "api/user/training-sessions") { call ->
            page(newestFirst(runsOf(call.me)).map { runPartial(it, call.me) }, call)
        }
        route("GET", """api/user/(\d+)/training-sessions""") { call ->
            val user = user(call.id())
            if (!canSee(call.me, user)) forbidden("This profile is private.")
            cursorPage(newestFirst(runsOf(user)).map { runPartial(it, call.me) }, call)
        }
        route("GET", "api/following-training-sessions") { call ->
            val followed = follows.filter { it.first == call.me.id }.map { it.second }.toSet()
            cursorPage(newestFirst(runs.values.filter { it.userId in followed && it.deletedAt == null }).map { runPartial(it, call.me) }, call)
        }
        route("GET", """api/training-session/(\d+)""") { data(runFull(visibleRun(it.id(), it.me), it.me)) }
        route("DELETE", """api/training-session/(\d+)""") { call ->
            val run = visibleRun(call.id(), call.me)
            if (run.userId != call.me.id) forbidden("This run is not yours.")
            run.deletedAt = now()
            done
        }

        // Comments and cheers
        route("GET", """api/training-session/(\d+)/comments""") { call ->
            val run = visibleRun(call.id(), call.me)
            cursorPage(commentsOf(run).map { comment(it) }, call)
        }
        route("POST", """api/training-session/(\d+)/comment""") { addComment(visibleRun(it.id(), it.me), it.me, it.json()) }
        route("DELETE", """api/comment/(\d+)""") { call ->
            val row = comments[call.id()]?.takeIf { it.deletedAt == null } ?: notFound()
            if (row.userId != call.me.id && runs[row.runId]?.userId != call.me.id) forbidden("You can't delete this comment.")
            row.deletedAt = now()
            data(comment(row))
        }
        route("POST", """api/comment/(\d+)/report""") { call ->
            val row = comments[call.id()]?.takeIf { it.deletedAt == null } ?: notFound()
            visibleRun(row.runId, call.me)
            row.reportedBy += call.me.id
            done
        }
        route("GET", """api/training-session/(\d+)/cheering-users""") { call ->
            val cheers = visibleRun(call.id(), call.me).cheers.reversed()
            val slice = slice(cheers.mapNotNull { accounts[it] }.map { userPartial(it, call.me) }, call)
            data(slice.items, CheeringUsersMeta(perPage, url + call.path, slice.next, slice.previous, cheers.count { it !in accounts }))
        }
        route("POST", """api/training-session/(\d+)/cheer""") { call ->
            val run = visibleRun(call.id(), call.me)
            if (run.cheers.add(call.me.id)) {
                notify(run.userId, NotificationType.CHEER_RECEIVED, call.me, "${call.me.fullName} cheered for your run.", runId = run.id)
            }
            done
        }
        route("DELETE", """api/training-session/(\d+)/cheer""") { call ->
            visibleRun(call.id(), call.me).cheers.remove(call.me.id)
            done
        }

        // Community
        route("POST", """api/user/(\d+)/follow""") { follow(it.me, user(it.id())) }
        route("DELETE", """api/user/(\d+)/follow""") { call ->
            val user = user(call.id())
            follows.remove(call.me.id to user.id)
            followRequests.values.removeIf { it.requesterId == call.me.id && it.requestedId == user.id && it.state == FollowRequestState.PENDING }
            done
        }
        route("POST", """api/follow-request/(\d+)/(accept|deny)""") { answerFollowRequest(it.me, it.id(), it.params[1] == "accept") }
        route("GET", "api/following-users") { call ->
            cursorPage(search(follows.filter { it.first == call.me.id }.mapNotNull { accounts[it.second] }, call.q).map { userPartial(it, call.me) }, call)
        }
        route("GET", "api/followers") { call ->
            cursorPage(search(follows.filter { it.second == call.me.id }.mapNotNull { accounts[it.first] }, call.q).map { userPartial(it, call.me) }, call)
        }
        route("GET", "api/users") { call ->
            cursorPage(search(accounts.values.filter { it.id != call.me.id }, call.q).map { userPartial(it, call.me) }, call)
        }
        route("POST", "api/recommended-users") { call ->
            val emails = call.json()["email_addresses"]?.takeIf { it.isJsonArray } ?: invalid("email_addresses", "The email addresses field is required.")
            call.me.contacts += emails.asJsonArray.map { it.asString.trim().lowercase() }
            done
        }
        route("GET", "api/recommended-users") { call ->
            val users = search(accounts.values.filter { it.email in call.me.contacts && it.id != call.me.id && !isFollowing(call.me.id, it.id) }, call.q)
            slice(users.map { userPartial(it, call.me) }, call).let { data(it.items, CursorMetaWithTotal(perPage, url + call.path, it.next, it.previous, users.size)) }
        }

        // Notifications
        route("GET", "api/notifications") { call ->
            val all = notes.filter { it.userId == call.me.id }.sortedByDescending { it.createdAt }.mapNotNull { notification(it, call.me) }
            slice(all, call).let { data(it.items, NotificationsMeta(perPage, url + call.path, it.next, it.previous, unread(call.me))) }
        }
        route("POST", "api/notification/([^/]+)/read") { call ->
            val note = notes.firstOrNull { it.id == call.params[0] && it.userId == call.me.id } ?: notFound()
            if (note.readAt == null) note.readAt = now()
            data(null, MarkNotificationAsReadMeta(unread(call.me)))
        }
        route("POST", "api/notifications/read") { call ->
            notes.filter { it.userId == call.me.id && it.readAt == null }.forEach { it.readAt = now() }
            done
        }

        // Promotions
        route("GET", "api/promotions") { call -> page(catalogue.promotions.map { promotionItem(it, call.me) }, call) }
        route("GET", """api/promotion/(\d+)""") { call -> data(promotionFull(promotion(call.id()), call.me)) }
        route("POST", """api/promotion/(\d+)/promotion-code/claim""") { call -> data(claim(promotion(call.id()), call.me)) }

        // Chat with the coach
        route("POST", "api/message/ping") { chat(it.me, it.json()) }
        route("GET", "api/messages") { call -> page(call.me.chat.reversed(), call) }

        // FilesApi: storage (signed urls, so without a token) and the app-update messages
        route("PUT", "storage/([^/]+)") { call ->
            if (call.params[0] !in uploads) forbidden("This storage url was not signed.")
            uploads[call.params[0]] = call.body
            done
        }
        route("GET", "storage/([^/]+)") { call -> Reply(200, uploads[call.params[0]] ?: notFound(), "application/octet-stream") }
        route("GET", "messages/start2run(?:-staging)?\\.json") { json(appUpdate ?: catalogue.appUpdate) }

        // AudioFilesApi and the other file urls handed out
        route("GET", """files/audio/(\d+)/([^/]+)\.zip""") { call ->
            val coach = catalogue.coach(call.id()) ?: notFound()
            if (call.params[1] != catalogue.audio.version) notFound()
            Reply(200, catalogue.audioPackage(coach), "application/zip", mapOf("Last-Modified" to httpDate(startedAt)))
        }
        route("GET", """files/audio/(\d+)/names/([^/]+)\.m4a""") { call ->
            catalogue.coach(call.id()) ?: notFound()
            val name = URLDecoder.decode(call.params[1], "UTF-8")
            if (catalogue.audio.names.none { it.equals(name, ignoreCase = true) }) notFound()
            Reply(200, StandInCatalogue.BLANK_AUDIO, "audio/wav")
        }
        route("GET", """files/audio/intro/[^/]+\.m4a""") { call ->
            if (catalogue.trainings.none { it.audioIntro == url + call.path }) notFound()
            Reply(200, StandInCatalogue.BLANK_AUDIO, "audio/wav")
        }
        route("GET", """files/images/[^/]+\.(?:png|jpg)""") { Reply(200, StandInCatalogue.BLANK_IMAGE, "image/png") }
        route("GET", """files/pages/[^/]+\.html""") {
            Reply(200, "<html><body><h1>Start2Run</h1><p>A page of the Start2Run API stand-in.</p></body></html>".toByteArray(), "text/html")
        }
    }

    // ---- Auth ----

    private fun token(body: JsonObject): Reply = when (body.str("grant_type")) {
        "password" -> {
            val user = accountByEmail(body.str("username").orEmpty())
            if (user == null || user.password != body.str("password")) {
                throw HttpError(400, oauthError("invalid_grant", "The user credentials were incorrect."))
            }
            json(issueTokens(user))
        }
        "refresh_token" -> {
            val old = tokens.values.firstOrNull { it.refresh == body.str("refresh_token") }
            val user = old?.let { accounts[it.userId] } ?: throw HttpError(401, oauthError("invalid_request", "The refresh token is invalid."))
            tokens.remove(old.access)
            json(issueTokens(user))
        }
        // Facebook and Apple grants: their SDKs can't sign in here
        "social" -> throw HttpError(400, oauthError("invalid_grant", "Signing in with ${body.str("provider")} is not available."))
        else -> throw HttpError(400, oauthError("unsupported_grant_type", "The authorization grant type is not supported."))
    }

    private fun register(body: JsonObject): Reply {
        val email = body.str("email").orEmpty().trim()
        val errors = linkedMapOf<String, String>()
        if (body.str("firstname").isNullOrBlank()) errors["firstname"] = "The firstname field is required."
        if (body.str("lastname").isNullOrBlank()) errors["lastname"] = "The lastname field is required."
        when {
            email.isEmpty() -> errors["email"] = "The email field is required."
            !EMAIL.matches(email) -> errors["email"] = "The email must be a valid email address."
            accountByEmail(email) != null -> errors["email"] = "The email has already been taken."
        }
        if (body.str("password").orEmpty().length < 8) errors["password"] = "The password must be at least 8 characters."
        if (errors.isNotEmpty()) invalid(errors)
        newAccount(email, body.str("password")!!, body.str("firstname")!!, body.str("lastname")!!)
        return done
    }

    private fun forgotPassword(body: JsonObject): Reply {
        val email = body.str("email").orEmpty().trim()
        if (!EMAIL.matches(email)) invalid("email", "The email must be a valid email address.")
        accountByEmail(email) ?: invalid("email", "We can't find a user with that email address.")
        return done
    }

    // ---- User ----

    private fun user(id: Int) = accounts[id] ?: notFound()

    private fun updateUser(me: Account, body: JsonObject): Reply {
        fun has(key: String) = body.has(key) && !body[key].isJsonNull
        val errors = linkedMapOf<String, String>()
        if (has("firstname") && body.str("firstname").isNullOrBlank()) errors["firstname"] = "The firstname field is required."
        if (has("lastname") && body.str("lastname").isNullOrBlank()) errors["lastname"] = "The lastname field is required."
        if (has("avatar") && uploads[body.str("avatar")!!.substringAfter("${url}storage/", "")] == null) {
            errors["avatar"] = "The avatar must be an uploaded image."
        }
        val gender = if (has("gender")) out.fromJson(body["gender"], IUser.Gender::class.java) else null
        if (has("gender") && gender == null) errors["gender"] = "The selected gender is invalid."
        if (has("birthdate") && runCatching { LocalDate.parse(body.str("birthdate")) }.getOrNull()?.isBefore(LocalDate.now()) != true) {
            errors["birthdate"] = "The birthdate must be a date before today."
        }
        if (has("body_weight") && body["body_weight"].asFloat !in 0f..500f) errors["body_weight"] = "The body weight must be between 0 and 500."
        if (has("coach_id") && catalogue.coach(body["coach_id"].asInt) == null) errors["coach_id"] = "The selected coach is invalid."
        if (has("selected_training_id") && catalogue.training(body["selected_training_id"].asInt) == null) {
            errors["selected_training_id"] = "The selected training is invalid."
        }
        val rest = body["rest_heartbeat"]?.takeIf { !it.isJsonNull }?.asInt
        val max = body["max_heartbeat"]?.takeIf { !it.isJsonNull }?.asInt
        if (rest != null && max != null && rest >= max) errors["max_heartbeat"] = "The max heartbeat must be greater than the rest heartbeat."
        if (errors.isNotEmpty()) invalid(errors)

        if (has("avatar")) me.avatar = body.str("avatar")
        if (has("firstname")) me.firstName = body.str("firstname")!!.trim()
        if (has("lastname")) me.lastName = body.str("lastname")!!.trim()
        if (has("gender")) me.gender = gender
        if (has("birthdate")) me.birthdate = body.str("birthdate")
        if (has("body_weight")) me.bodyWeight = body["body_weight"].asFloat
        if (has("receive_newsletter")) me.receiveNewsletter = body["receive_newsletter"].asBoolean
        if (has("coach_id")) me.coachId = body["coach_id"].asInt
        if (has("is_private")) me.isPrivate = body["is_private"].asBoolean
        if (has("show_statistics")) me.showStatistics = body["show_statistics"].asBoolean
        if (has("show_training_sessions_on_map")) me.showOnMap = body["show_training_sessions_on_map"].asBoolean
        if (has("selected_training_id")) me.selectedTrainingId = body["selected_training_id"].asInt
        // The heart-rate update writes its nulls: a null clears the value
        if (body.has("rest_heartbeat")) me.restHeartbeat = rest
        if (body.has("max_heartbeat")) me.maxHeartbeat = max
        if (body.has("heartbeat_zones")) me.heartbeatZones = body["heartbeat_zones"].takeIf { !it.isJsonNull }?.let { out.fromJson(it, HeartbeatZones::class.java) }
        // Completing the profile: with its data (gender, birthdate, newsletter) or without any
        if (body.size() == 0 || listOf("gender", "birthdate", "receive_newsletter").any { body.has(it) }) me.completed = true
        return data(currentUser(me))
    }

    private fun deleteUser(me: Account): Reply {
        accounts.remove(me.id)
        tokens.values.removeIf { it.userId == me.id }
        follows.removeIf { it.first == me.id || it.second == me.id }
        followRequests.values.removeIf { it.requesterId == me.id || it.requestedId == me.id }
        runs.values.removeIf { it.userId == me.id }
        notes.removeIf { it.userId == me.id || it.actorId == me.id }
        return done
    }

    private fun device(call: Call): Reply {
        val token = call.json().str("firebase_token")
        if (token.isNullOrBlank()) invalid("firebase_token", "The firebase token field is required.")
        call.me.devices[call.params[0]] = token
        return done
    }

    private fun addIntegration(me: Account, body: JsonObject): Reply {
        if (body.str("provider") != Integration.TYPE_STRAVA) invalid("provider", "The selected provider is invalid.")
        if (body.str("auth_code").isNullOrBlank()) invalid("auth_code", "The auth code field is required.")
        me.integrations.removeIf { it.type == Integration.TYPE_STRAVA }
        return data(Integration(nextId++, Integration.TYPE_STRAVA).also { me.integrations += it })
    }

    private fun subscribe(me: Account, body: JsonObject): Reply {
        val purchase = body["data"]?.takeIf { it.isJsonObject }?.asJsonObject ?: invalid("data", "The data field is required.")
        val productId = purchase.str("product_id").orEmpty()
        val token = purchase.str("purchase_token")
        if (token.isNullOrBlank()) invalid("data.purchase_token", "The purchase token field is required.")
        if (catalogue.bundles.none { productId in it.productIds.yearlyProductIds.values + it.productIds.monthlyProductIds.values }) {
            invalid("data.product_id", "The selected product is invalid.")
        }
        me.purchases += Purchase(productId, token, purchase.str("package_name").orEmpty())
        return done
    }

    // ---- Statistics ----

    private fun statisticsUser(call: Call): Account {
        val user = call.params[0].toIntOrNull()?.let { user(it) } ?: call.me
        if (!canSeeStatistics(call.me, user)) forbidden("The statistics of this user are private.")
        return user
    }

    private fun yearOf(millis: Long) = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault())
    private fun runsIn(user: Account, year: Int) = runsOf(user).filter { yearOf(it.startedAt).year == year }
    private fun speed(runs: List<Run>) = runs.sumOf { it.effectiveTime }.takeIf { it > 0 }?.let { runs.sumOf { r -> r.distance.toDouble() }.toFloat() / it }

    private fun yearStatistics(call: Call): Reply {
        val year = call.params[1].toInt()
        val runs = runsIn(statisticsUser(call), year)
        return data(UserYearStatistics(year, runs.sumOf { it.distance.toDouble() }.toFloat(), runs.sumOf { it.effectiveTime }.toInt(),
            runs.sumOf { it.calories }, speed(runs), runs.size))
    }

    private fun distanceStatistics(call: Call): Reply {
        val year = call.query["year"]?.toIntOrNull() ?: invalid("year", "The year field is required.")
        val runs = runsIn(statisticsUser(call), year)
        return data((1..12).map { month ->
            TotalDistanceMonthStatistic(year, month, runs.filter { yearOf(it.startedAt).monthValue == month }.sumOf { it.distance.toDouble() }.toFloat())
        })
    }

    private fun speedStatistics(call: Call): Reply {
        val year = call.query["year"]?.toIntOrNull() ?: invalid("year", "The year field is required.")
        val runs = runsIn(statisticsUser(call), year)
        val months = (1..12).map { month ->
            AverageSpeedMonthStatistic(year, month, speed(runs.filter { yearOf(it.startedAt).monthValue == month }) ?: 0f)
        }
        return data(months, AverageSpeedMeta(speed(runs)))
    }

    private fun statistics(user: Account): UserStatistics {
        val runs = runsOf(user)
        return UserStatistics(runs.sumOf { it.distance.toDouble() }.toFloat(), runs.sumOf { it.effectiveTime }.toInt(), runs.sumOf { it.calories },
            speed(runs), runs.size, runs.maxOfOrNull { it.startedAt }?.let(::fmt))
    }

    // ---- Runs ----

    private fun newestFirst(runs: Collection<Run>) = runs.sortedWith(compareByDescending<Run> { it.startedAt }.thenByDescending { it.id })

    private fun visibleRun(id: Int, viewer: Account): Run {
        val run = runs[id]?.takeIf { it.deletedAt == null } ?: notFound()
        if (!canSee(viewer, accounts[run.userId]!!)) forbidden("This profile is private.")
        return run
    }

    private fun saveRun(me: Account, body: JsonObject): Reply {
        val startedAt = DateTimeUtil.parseApiDate(body.str("started_at"))
        val endedAt = body.str("ended_at")?.let { DateTimeUtil.parseApiDate(it) }?.takeIf { it > 0 }
        val traceUrl = body.str("trace")?.takeIf { it.isNotEmpty() }
        val training = body.int("training_id")?.let { catalogue.training(it) ?: invalid("training_id", "The selected training is invalid.") }
        val coach = body.int("coach_id")?.let { catalogue.coach(it) ?: invalid("coach_id", "The selected coach is invalid.") }
        val errors = linkedMapOf<String, String>()
        if (startedAt == 0L) errors["started_at"] = "The started at is not a valid date."
        if ((body.float("distance") ?: -1f) < 0f) errors["distance"] = "The distance must be at least 0."
        if ((body.long("effective_time") ?: -1L) < 0L) errors["effective_time"] = "The effective time must be at least 0."
        if (body.str("type").isNullOrBlank()) errors["type"] = "The type field is required."
        listOf("trace", "raw_trace", "heartbeat_trace").forEach { key ->
            val traceKey = body.str(key)?.takeIf { it.isNotEmpty() }?.substringAfter("${url}storage/", "/")
            if (traceKey != null && uploads[traceKey] == null) errors[key] = "The $key has not been uploaded."
        }
        if (errors.isNotEmpty()) invalid(errors)

        // The statistics are the posted ones; what is missing comes from the uploaded trace
        val trace = traceUrl?.let { wayPoints(uploads[it.substringAfter("${url}storage/")]!!) }.orEmpty()
        val effectiveTime = body.long("effective_time")!!
        val distance = body.float("distance")!!.takeIf { it > 0f } ?: traceDistance(trace)
        val averageSpeed = body.float("average_speed")?.takeIf { it > 0f } ?: if (effectiveTime > 0) distance / effectiveTime else 0f
        val calories = body.int("calories")?.takeIf { it > 0 } ?: ((me.bodyWeight.takeIf { it > 0f } ?: 70f) * distance / 1000f).roundToInt()
        val heartRates = trace.mapNotNull { it.stats.heartRate?.takeIf { rate -> rate > 0 } }
        val run = Run(nextId++, me.id, distance, effectiveTime, averageSpeed, calories, body.int("completed") == 1, startedAt, endedAt,
            traceUrl, body.str("heartbeat_trace")?.takeIf { it.isNotEmpty() }, training?.id, coach?.id ?: me.coachId,
            body.str("type")!!, body.int("average_heartbeat") ?: heartRates.takeIf { it.isNotEmpty() }?.average()?.roundToInt(),
            body.int("max_heartbeat") ?: heartRates.maxOrNull())
        runs[run.id] = run

        awardMedals(me, run)
        // A completed selected training moves the selection on to the scheme's next training
        if (training != null && run.completed && me.selectedTrainingId == training.id) {
            val trainings = catalogue.schemeOf(training).trainings.sortedBy { it.number }
            trainings.getOrNull(trainings.indexOf(training) + 1)?.let { me.selectedTrainingId = it.id }
        }
        follows.filter { it.second == me.id }.forEach {
            notify(it.first, NotificationType.NEW_RUN, me, "${me.fullName} went for a run.", runId = run.id)
        }
        return data(runFull(run, me))
    }

    private fun wayPoints(gzipped: ByteArray): List<RunSessionWayPoint> = runCatching {
        val text = GZIPInputStream(gzipped.inputStream()).bufferedReader().use { it.readText() }
        Gson().fromJson<List<RunSessionWayPoint>>(text, object : TypeToken<List<RunSessionWayPoint>>() {}.type)
    }.getOrNull().orEmpty()

    private fun traceDistance(points: List<RunSessionWayPoint>): Float = points.zipWithNext()
        .filter { (a, b) -> a.paused != true && b.paused != true }
        .sumOf { (a, b) ->
            val dLat = Math.toRadians(b.latitude - a.latitude)
            val dLon = Math.toRadians(b.longitude - a.longitude)
            val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(a.latitude)) * cos(Math.toRadians(b.latitude)) * sin(dLon / 2).pow(2)
            2 * 6_371_000.0 * asin(sqrt(h))
        }.toFloat()

    private fun awardMedals(me: Account, run: Run) {
        val all = runsOf(me)
        catalogue.medals.filter { it.id !in me.medals }.filter { medal ->
            val rule = medal.rule
            (rule.sessions == null || all.size >= rule.sessions) &&
                (rule.distance == null || run.distance >= rule.distance) &&
                (rule.effectiveTime == null || run.effectiveTime >= rule.effectiveTime) &&
                (rule.totalDistance == null || all.sumOf { it.distance.toDouble() } >= rule.totalDistance)
        }.forEach { me.medals[it.id] = Earned(now(), run.id) }
    }

    private fun commentsOf(run: Run) = comments.values.filter { it.runId == run.id && it.deletedAt == null }

    private fun addComment(run: Run, me: Account, body: JsonObject): Reply {
        val text = body.str("message")?.trim()
        if (text.isNullOrEmpty()) invalid("message", "The message field is required.")
        if (text.length > 1000) invalid("message", "The message may not be greater than 1000 characters.")
        val row = CommentRow(nextId++, run.id, me.id, text, now()).also { comments[it.id] = it }
        notify(run.userId, NotificationType.COMMENT_CREATED, me, "${me.fullName} commented on your run.", runId = run.id)
        return data(comment(row))
    }

    // ---- Community ----

    private fun search(users: Collection<Account>, q: String) =
        users.filter { q.isEmpty() || it.fullName.contains(q, ignoreCase = true) }.sortedBy { it.fullName.lowercase() }

    private fun followState(viewer: Account, user: Account) = when {
        isFollowing(viewer.id, user.id) -> FollowState.FOLLOWING
        followRequests.values.any { it.requesterId == viewer.id && it.requestedId == user.id && it.state == FollowRequestState.PENDING } ->
            FollowState.FOLLOW_REQUESTED
        else -> FollowState.NOT_FOLLOWING
    }

    private fun follow(me: Account, user: Account): Reply {
        if (user.id == me.id) invalid("user", "You can't follow yourself.")
        if (followState(me, user) != FollowState.NOT_FOLLOWING) return done
        if (user.isPrivate == true) {
            val request = FollowRequestRow(nextId++, me.id, user.id).also { followRequests[it.id] = it }
            notify(user.id, NotificationType.FOLLOW_REQUESTED, me, "${me.fullName} would like to follow you.", requestId = request.id)
        } else {
            follows += me.id to user.id
            notify(user.id, NotificationType.FOLLOWER, me, "${me.fullName} started following you.")
        }
        return done
    }

    private fun answerFollowRequest(me: Account, id: Int, accept: Boolean): Reply {
        val request = followRequests[id]?.takeIf { it.requestedId == me.id } ?: notFound()
        if (request.state != FollowRequestState.PENDING) invalid("follow_request", "This follow request has already been answered.")
        request.state = if (accept) FollowRequestState.ACCEPTED else FollowRequestState.DENIED
        if (accept) {
            follows += request.requesterId to me.id
            notify(request.requesterId, NotificationType.FOLLOW_REQUEST_ACCEPTED, me, "${me.fullName} accepted your follow request.", requestId = id)
        }
        return data(followRequest(request))
    }

    private fun notify(to: Int, type: NotificationType, actor: Account, title: String, runId: Int? = null, requestId: Int? = null) {
        if (to != actor.id) notes += Note(UUID.randomUUID().toString(), to, type, title, now(), actor.id, runId, requestId)
    }

    private fun unread(me: Account) = notes.count { it.userId == me.id && it.readAt == null && notification(it, me) != null }

    /** A notification as the app's NotificationDeserializer reads it; null when what it is about is gone. */
    private fun notification(note: Note, viewer: Account): JsonObject? {
        val actor = accounts[note.actorId] ?: return null
        fun source(type: String, model: Any) = JsonObject().apply { addProperty("type", type); add("model", out.toJsonTree(model)) }
        val user = source("user", userPartial(actor, viewer))
        val (source, secondary) = when (note.type) {
            NotificationType.FOLLOWER -> user to JsonNull.INSTANCE
            NotificationType.FOLLOW_REQUESTED, NotificationType.FOLLOW_REQUEST_ACCEPTED ->
                source("follow_request", followRequest(followRequests[note.requestId] ?: return null)) to JsonNull.INSTANCE
            else -> source("training_session", runInNotification(runs[note.runId]?.takeIf { it.deletedAt == null } ?: return null, viewer)) to user
        }
        return JsonObject().apply {
            addProperty("id", note.id)
            addProperty("type", note.type.apiValue)
            addProperty("title", note.title)
            addProperty("created_at", fmt(note.createdAt))
            addProperty("read_at", note.readAt?.let(::fmt))
            add("source", source)
            add("secondary_source", secondary)
        }
    }

    // ---- Promotions ----

    private fun promotion(id: Int) = catalogue.promotions.firstOrNull { it.id == id } ?: notFound()
    private fun claimedCode(promotion: StandInCatalogue.Promotion, me: Account) = promotionClaims[promotion.id]?.get(me.id)

    private fun claim(promotion: StandInCatalogue.Promotion, me: Account): PromotionCode {
        claimedCode(promotion, me)?.let { return it }
        if (me.subscriptions.isEmpty()) forbidden("Promotions are for members.")
        val period = DateTimeUtil.parseApiDate(promotion.startDate)..DateTimeUtil.parseApiDate(promotion.endDate)
        if (now() !in period) forbidden("This promotion is not active.", "not_active")
        val claims = promotionClaims.getOrPut(promotion.id) { mutableMapOf() }
        val code = if (promotion.isUnlimited) promotion.codes.firstOrNull() else promotion.codes.firstOrNull { code -> claims.values.none { it.code == code } }
        code ?: forbidden("All codes of this promotion have been handed out.", "not_available")
        return PromotionCode(promotion.id * 1000 + promotion.codes.indexOf(code) + 1, code, promotion.isUnlimited).also { claims[me.id] = it }
    }

    private fun promotionItem(p: StandInCatalogue.Promotion, me: Account) = PromotionItem(p.id, p.partner, p.title, p.subtitle,
        p.description, p.url, p.startDate, p.endDate, p.image, claimedCode(p, me), null)

    private fun promotionFull(p: StandInCatalogue.Promotion, me: Account) = PromotionItemFull(p.id, p.partner, p.title, p.subtitle,
        p.description, p.url, p.startDate, p.endDate, p.image, claimedCode(p, me), p.instructions, p.conditions, p.codes.isNotEmpty(), null)

    // ---- Chat ----

    private fun chat(me: Account, body: JsonObject): Reply {
        val chat = catalogue.chat
        val optionId = body.int("option_id")
        val new = mutableListOf<ChatMessage>()
        val script = if (optionId != null) {
            val option = chat.option(optionId) ?: invalid("option_id", "The selected option is invalid.")
            new += ChatMessage(nextId++, "user", option.text, "none", null, fmt(now()), emptyList(), null)
            option.next
        } else {
            val action = body.str("app_action") ?: invalid("app_action", "The option id or app action field is required.")
            chat.appActions[action] ?: invalid("app_action", "The selected app action is invalid.")
        }
        val coach = catalogue.coach(me.coachId)
        chat.scripts[script].orEmpty().forEach { line ->
            new += ChatMessage(nextId++, ChatMessage.TYPE_COACH, line.text.replace("{firstname}", me.firstName), line.actionType ?: "none",
                line.action, fmt(now()), line.options.orEmpty().map { ChatOption(it.id, it.text) }, coach)
        }
        me.chat += new
        return data(new)
    }

    // ---- Views: the app's models for what is stored ----

    private fun image(url: String?) = url?.let { Image(it, it, it) }
    private fun coachOf(user: Account): Coach = catalogue.coach(user.coachId) ?: catalogue.coaches.first()
    private fun followingCount(user: Account) = follows.count { it.first == user.id }
    private fun followersCount(user: Account) = follows.count { it.second == user.id }

    private fun currentUser(me: Account) = CurrentUser(
        id = me.id, firstName = me.firstName, lastName = me.lastName, email = me.email, avatar = image(me.avatar),
        birthdate = me.birthdate, gender = me.gender, bodyWeight = me.bodyWeight, heartRateMin = me.restHeartbeat,
        heartRateMax = me.maxHeartbeat, heartbeatZones = me.heartbeatZones, receiveNewsletter = me.receiveNewsletter,
        showStatistics = me.showStatistics, showTrainingSessionsOnMap = me.showOnMap, completed = me.completed,
        userStatistics = statistics(me), subscriptions = me.subscriptions.toList(),
        selectedTraining = catalogue.training(me.selectedTrainingId)?.let { trainingFullOfUser(it, me) }, featureFlags = emptyList(),
        createdAtApiFormatted = fmt(me.createdAt), coach = coachOf(me), integrations = me.integrations.toList(),
        requestInAppReview = false, communityIsPrivate = me.isPrivate, followingUsersCount = followingCount(me),
        followersCount = followersCount(me), unseenNotificationsCount = unread(me), earnedMedalsCount = me.medals.size,
    )

    // Another user's e-mail address, birthdate, weight and heart rates stay private
    private fun userFull(user: Account, viewer: Account): UserFull {
        val own = user.id == viewer.id
        return UserFull(user.id, user.firstName, user.lastName, user.email.takeIf { own }, image(user.avatar), user.birthdate.takeIf { own },
            user.gender, if (own) user.bodyWeight else 0f, user.restHeartbeat.takeIf { own }, user.maxHeartbeat.takeIf { own },
            user.heartbeatZones.takeIf { own }, user.showStatistics, user.showOnMap, user.receiveNewsletter, user.completed,
            statistics(user).takeIf { canSeeStatistics(viewer, user) }, emptyList(), fmt(user.createdAt), false, user.isPrivate,
            followState(viewer, user), followingCount(user), followersCount(user))
    }

    private fun userPartial(user: Account, viewer: Account): UserPartial {
        val own = user.id == viewer.id
        return UserPartial(user.id, user.firstName, user.lastName, user.email.takeIf { own }, image(user.avatar), user.isPrivate,
            user.birthdate.takeIf { own }, user.gender, if (own) user.bodyWeight else 0f, user.restHeartbeat.takeIf { own },
            user.maxHeartbeat.takeIf { own }, user.heartbeatZones.takeIf { own }, user.showStatistics, user.showOnMap,
            user.receiveNewsletter, false, user.completed, emptyList(), fmt(user.createdAt),
            statistics(user).takeIf { canSeeStatistics(viewer, user) }, followState(viewer, user))
    }

    private fun userSimple(user: Account, viewer: Account?): UserSimple {
        val own = user.id == viewer?.id
        return UserSimple(user.id, user.firstName, user.lastName, user.email.takeIf { own }, image(user.avatar), user.isPrivate,
            user.birthdate.takeIf { own }, user.gender, if (own) user.bodyWeight else 0f, user.restHeartbeat.takeIf { own },
            user.maxHeartbeat.takeIf { own }, user.heartbeatZones.takeIf { own }, user.showStatistics, user.showOnMap,
            user.receiveNewsletter, false, user.completed, emptyList(), fmt(user.createdAt))
    }

    private fun followRequest(row: FollowRequestRow) =
        FollowRequest(row.id, row.state, userSimple(accounts[row.requestedId]!!, null), userSimple(accounts[row.requesterId]!!, null))

    private fun scheme(id: Int) = catalogue.scheme(id) ?: notFound()

    /** How often the user ran a training, and completed it, since the scheme's progress was last cleared. */
    private fun progress(t: Training, user: Account): Pair<Int, Int> {
        val after = user.progressResetAfter[catalogue.schemeOf(t).id] ?: 0
        val ran = runsOf(user).filter { it.trainingId == t.id && it.id > after }
        return ran.size to ran.count { it.completed }
    }

    private fun schemePartial(s: StandInCatalogue.Scheme, user: Account) = SchemePartial(s.id, s.name, s.description, s.condition,
        s.periodType, s.usesHeartRates, s.trainings.size, s.trainings.count { progress(it, user).second > 0 })

    private fun trainingPartialOfUser(t: Training, user: Account): TrainingPartialCurrentUser {
        val (sessions, completed) = progress(t, user)
        return TrainingPartialCurrentUser(t.id, t.name, t.description, t.period, t.limitType, t.limit, t.segmentsLimitType,
            t.segmentsLimit, t.number, t.audioIntro, sessions, completed, t.segments)
    }

    private fun trainingFullOfUser(t: Training, user: Account): TrainingFullCurrentUser {
        val (sessions, completed) = progress(t, user)
        return TrainingFullCurrentUser(t.id, t.name, t.description, t.period, t.limitType, t.limit, t.segmentsLimitType,
            t.segmentsLimit, t.number, t.audioIntro, sessions, completed, t.segments, schemePartial(catalogue.schemeOf(t), user))
    }

    private fun trainingFull(t: Training): TrainingFull {
        val s = catalogue.schemeOf(t)
        return TrainingFull(t.id, t.name, t.description, t.period, t.limitType, t.limit, t.segmentsLimitType, t.segmentsLimit, t.number,
            SchemeSimple(s.id, s.name, s.description, s.condition, s.periodType, s.usesHeartRates), t.segments)
    }

    private fun medalFull(m: StandInCatalogue.Medal, user: Account): MedalFull {
        val earned = user.medals[m.id]
        return MedalFull(m.id, m.title, m.description, m.category, m.image, m.inactiveImage, earned?.let { fmt(it.at) },
            earned?.let { runs[it.runId] }?.takeIf { it.deletedAt == null }?.let(::runSimple))
    }

    private fun runSimple(r: Run) = RunSessionSimple(r.id, r.distance, r.effectiveTime, r.averageSpeed, r.calories, r.completed,
        fmt(r.startedAt), r.endedAt?.let(::fmt), r.trace, r.heartbeatTrace, r.type, r.deletedAt?.let(::fmt), r.averageHeartbeat, r.maxHeartbeat)

    private fun runInNotification(r: Run, viewer: Account) = RunSessionInNotification(r.id, r.distance, r.effectiveTime, r.averageSpeed,
        r.calories, r.completed, fmt(r.startedAt), r.endedAt?.let(::fmt), r.trace, r.heartbeatTrace, r.type, r.deletedAt?.let(::fmt),
        r.averageHeartbeat, r.maxHeartbeat, r.cheers.count { it in accounts }, viewer.id in r.cheers)

    private fun runFull(r: Run, viewer: Account): RunSessionFull {
        val owner = accounts[r.userId]!!
        val medals = catalogue.medals.mapNotNull { m ->
            owner.medals[m.id]?.takeIf { it.runId == r.id }?.let { MedalPartial(m.id, m.title, m.description, m.category, m.image, m.inactiveImage, fmt(it.at)) }
        }
        val cheering = r.cheers.reversed().mapNotNull { accounts[it] }
        return RunSessionFull(
            id = r.id, distance = r.distance, effectiveTime = r.effectiveTime, averageSpeed = r.averageSpeed, calories = r.calories,
            completed = r.completed, startedAt = fmt(r.startedAt), endedAt = r.endedAt?.let(::fmt), traceUrl = r.trace,
            heartbeatTrace = r.heartbeatTrace, training = catalogue.training(r.trainingId)?.let(::trainingFull), type = r.type,
            earnedAwards = medals, deletedAt = r.deletedAt?.let(::fmt), coach = catalogue.coach(r.coachId) ?: coachOf(owner),
            averageHeartRate = r.averageHeartbeat, maxHeartRate = r.maxHeartbeat, cheerCount = cheering.size,
            cheeringUsers = cheering.take(3).map { userSimple(it, viewer) }, hasCheered = viewer.id in r.cheers, user = userSimple(owner, viewer),
        )
    }

    private fun runPartial(r: Run, viewer: Account): RunSessionPartial {
        val comments = commentsOf(r)
        return RunSessionPartial(runFull(r, viewer)).copy(mostRelevantComments = comments.takeLast(2).map { comment(it) }, commentCount = comments.size)
    }

    private fun comment(row: CommentRow) = Comment(row.id, row.text, accounts[row.userId]?.let { userSimple(it, null) },
        fmt(row.createdAt), row.deletedAt?.let(::fmt), null)

    private companion object {
        const val TOKEN_LIFETIME = 3600L
        val EMAIL = Regex("""[^@\s]+@[^@\s]+\.[^@\s]+""")

        fun message(text: String) = mapOf("message" to text)
        fun oauthError(error: String, text: String) = mapOf("error" to error, "error_description" to text, "message" to text)
        fun httpDate(millis: Long): String =
            DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC))

        fun JsonObject.value(key: String) = get(key)?.takeIf { !it.isJsonNull }
        fun JsonObject.str(key: String) = value(key)?.takeIf { it.isJsonPrimitive }?.asString
        fun JsonObject.int(key: String) = runCatching { value(key)?.asInt }.getOrNull()
        fun JsonObject.long(key: String) = runCatching { value(key)?.asLong }.getOrNull()
        fun JsonObject.float(key: String) = runCatching { value(key)?.asFloat }.getOrNull()
    }
}
