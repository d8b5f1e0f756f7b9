package be.meltemex.start2run.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A stand-in for the policy server of the in-house library's `be.ixvofen.core.policy.PolicyService`, for the tests
 * and the app on this machine, where the real server can't be had.
 *
 * It runs in-process on a free localhost port ([start], [url], [stop]); point PolicyService at it with the system
 * property `ixvofen.policyApiUrl`. The policies (their summaries and texts, in English and Dutch) come from its
 * data file `stubs/data/policy-standin.json`; the users' answers and their data-export and deletion requests are
 * kept in memory. It answers what PolicyService sends, in its wire format (dashed keys, wrapped in "data"):
 * - `GET /policy?user_id=&locale=&all=1|0`: the policies, each with the user's `consent` (null when unanswered);
 *   all=0 gives only those the user has not answered yet;
 * - `GET /policy/{uuid}?[user_id=&]locale=`: one policy;
 * - `POST /policy/{name}/consent`, form `user_id`, `positive` (1|0): records the user's answer;
 * - `POST /export?locale=` and `POST /forget?locale=`, form `user_id`: record a data-export or account-deletion
 *   request and answer `{"data": {"message": ...}}` with the confirmation for the user.
 * Every request must carry the api token it was made with as its Authorization header; else it answers 401.
 */
class StandInPolicyApi(val apiToken: String = DEFAULT_API_TOKEN, private val dataResource: String = RESOURCE) {

    /** The stand-in's base url, without a trailing `/` (PolicyService appends `/policy...`). */
    lateinit var url: String
        private set

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val lock = Any()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val requestLog = CopyOnWriteArrayList<String>()
    private lateinit var data: JsonObject
    private val policies get() = data.getAsJsonArray("policies").map { it.asJsonObject }

    private val consents = mutableMapOf<Pair<String, String>, Boolean>() // (user id, policy name) -> positive
    private val exports = mutableListOf<String>()
    private val deletions = mutableListOf<String>()

    fun start(): StandInPolicyApi {
        data = javaClass.getResourceAsStream(dataResource)?.bufferedReader()?.use { JsonParser.parseReader(it).asJsonObject }
            ?: throw IllegalStateException("No data file $dataResource on the class path")
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        url = "http://127.0.0.1:${server.address.port}$BASE_PATH"
        executor = Executors.newCachedThreadPool { Thread(it, "policy-standin").apply { isDaemon = true } }
        server.executor = executor
        server.createContext(BASE_PATH) { serve(it) }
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

    /** The user's answer to the policy with this name: true accepted, false declined, null not answered. */
    fun consent(userId: String, name: String): Boolean? = synchronized(lock) { consents[userId to name] }

    /** The user ids of the data-export requests received, in order. */
    fun exportRequests(): List<String> = synchronized(lock) { exports.toList() }

    /** The user ids of the account-deletion requests received, in order. */
    fun deletionRequests(): List<String> = synchronized(lock) { deletions.toList() }

    /** The confirmation that an action (`export` or `forget`) answers with, in the language of the locale. */
    fun message(action: String, locale: String = "en"): String {
        val messages = data.getAsJsonObject("messages").getAsJsonObject(action)
        return (messages.get(language(locale)) ?: messages.get(DEFAULT_LANGUAGE)).asString
    }

    /** The requests received so far, as "METHOD /path". */
    fun requests(): List<String> = requestLog.toList()

    // ---- Serving ----

    private class HttpError(val status: Int, message: String) : Exception(message)

    private fun serve(exchange: HttpExchange) = exchange.use {
        val method = exchange.requestMethod
        val path = exchange.requestURI.rawPath.removePrefix(BASE_PATH).trimEnd('/')
        requestLog += "$method $path"
        val (status, body) = try {
            if (exchange.requestHeaders.getFirst("Authorization") != apiToken) throw HttpError(401, "Unauthenticated.")
            val query = query(exchange.requestURI)
            val requestBody = exchange.requestBody.readBytes()
            val segments = path.trim('/').split('/')
            synchronized(lock) {
                when {
                    method == "GET" && path == "/policy" -> listPolicies(query)
                    method == "GET" && segments.size == 2 && segments[0] == "policy" -> onePolicy(segments[1], query)
                    method == "POST" && segments.size == 3 && segments[0] == "policy" && segments[2] == "consent" ->
                        checkPolicy(segments[1], form(exchange, requestBody))
                    method == "POST" && path == "/export" -> action("export", exports, form(exchange, requestBody), query)
                    method == "POST" && path == "/forget" -> action("forget", deletions, form(exchange, requestBody), query)
                    else -> throw HttpError(404, "No route for $method $path")
                }
            }.let { 200 to wrap(it) }
        } catch (e: HttpError) {
            e.status to JsonObject().apply { addProperty("message", e.message) }
        } catch (e: Exception) {
            500 to JsonObject().apply { addProperty("message", "Stand-in error: $e") }
        }
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun listPolicies(query: Map<String, String>): JsonArray {
        val userId = query["user_id"]
        val all = query["all"] == "1"
        return JsonArray().apply {
            policies.filter { all || userId == null || (userId to it.get("name").asString) !in consents }
                .forEach { add(policy(it, userId, query["locale"])) }
        }
    }

    private fun onePolicy(uuid: String, query: Map<String, String>): JsonObject {
        val policy = policies.firstOrNull { it.get("uuid").asString == uuid } ?: throw HttpError(404, "No policy $uuid")
        return policy(policy, query["user_id"], query["locale"])
    }

    private fun checkPolicy(name: String, form: Map<String, String>): JsonObject {
        if (policies.none { it.get("name").asString == name }) throw HttpError(404, "No policy $name")
        val userId = form["user_id"]?.takeIf { it.isNotEmpty() } ?: throw HttpError(422, "The user_id field is required.")
        val positive = when (form["positive"]) {
            "1" -> true
            "0" -> false
            else -> throw HttpError(422, "The positive field must be 1 or 0.")
        }
        consents[userId to name] = positive
        return JsonObject().apply {
            addProperty("name", name)
            addProperty("positive", positive)
        }
    }

    private fun action(action: String, requests: MutableList<String>, form: Map<String, String>, query: Map<String, String>): JsonObject {
        val userId = form["user_id"]?.takeIf { it.isNotEmpty() } ?: throw HttpError(422, "The user_id field is required.")
        requests += userId
        return JsonObject().apply { addProperty("message", message(action, query["locale"].orEmpty())) }
    }

    /** A policy in the request's language, with the user's answer when a user is named. */
    private fun policy(policy: JsonObject, userId: String?, locale: String?): JsonObject {
        val name = policy.get("name").asString
        val texts = (policy.get(language(locale.orEmpty())) ?: policy.get(DEFAULT_LANGUAGE)).asJsonObject
        return JsonObject().apply {
            addProperty("uuid", policy.get("uuid").asString)
            addProperty("name", name)
            addProperty("title", texts.get("title").asString)
            addProperty("text", texts.get("text").asString)
            add("summaries", texts.get("summaries"))
            consents[userId to name]?.let { positive -> add("consent", JsonObject().apply { addProperty("positive", positive) }) }
        }
    }

    private fun wrap(data: Any) = JsonObject().apply { add("data", gson.toJsonTree(data)) }

    private fun language(locale: String) = locale.substringBefore('_').substringBefore('-').lowercase()

    private fun query(uri: URI): Map<String, String> = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    /** The fields of a multipart form, as PolicyService posts them. */
    private fun form(exchange: HttpExchange, body: ByteArray): Map<String, String> {
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = type.substringAfter("boundary=", "").trim('"')
        if (!type.startsWith("multipart/form-data") || boundary.isEmpty()) throw HttpError(415, "Expected a multipart form.")
        return String(body, Charsets.UTF_8).split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        }.toMap()
    }

    companion object {
        const val RESOURCE = "/policy-standin.json"
        const val DEFAULT_API_TOKEN = "policy-standin-token"
        private const val BASE_PATH = "/api"
        private const val DEFAULT_LANGUAGE = "en"
    }
}
