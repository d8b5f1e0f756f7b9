package be.meltemex.start2run.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A stand-in for the counter that the in-house library's `be.ixvofen.core.stats.StatsService` logs to (the app
 * logs its install there), for the tests and the app on this machine, where the real counter can't be had.
 *
 * It runs in-process on a free localhost port ([start], [url], [stop]); point StatsService at it with the system
 * property `ixvofen.statsApiUrl`. It counts, in memory, what is logged, by app token and parameter:
 * - `POST /log` with `{"app_token", "platform", "parameter"}` counts one and answers `{"data": {"parameter", "count"}}`
 *   (422 when the app token or the parameter is missing);
 * - `GET /count?parameter=[&app_token=]` is what the counter shows: `{"parameter", "number"}`, over all app tokens
 *   when none is named.
 */
class StandInStatsCounter {

    /** The stand-in's base url, without a trailing `/` (StatsService appends `/log`). */
    lateinit var url: String
        private set

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val gson = Gson()
    private val counts = mutableMapOf<Pair<String, String>, Int>() // (app token, parameter) -> count
    private val requestLog = CopyOnWriteArrayList<String>()

    fun start(): StandInStatsCounter {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        url = "http://127.0.0.1:${server.address.port}$BASE_PATH"
        executor = Executors.newCachedThreadPool { Thread(it, "stats-standin").apply { isDaemon = true } }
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

    /** How often the parameter was logged, by the app with this token or by any app. */
    fun count(parameter: String, appToken: String? = null): Int = synchronized(counts) {
        counts.filterKeys { (token, param) -> param == parameter && (appToken == null || token == appToken) }.values.sum()
    }

    /** The requests received so far, as "METHOD /path". */
    fun requests(): List<String> = requestLog.toList()

    // ---- Serving ----

    private fun serve(exchange: HttpExchange) = exchange.use {
        val method = exchange.requestMethod
        val path = exchange.requestURI.rawPath.removePrefix(BASE_PATH)
        requestLog += "$method $path"
        val (status, body) = when {
            method == "POST" && path == "/log" -> log(String(exchange.requestBody.readBytes(), Charsets.UTF_8))
            method == "GET" && path == "/count" -> show(exchange.requestURI.rawQuery.orEmpty())
            else -> 404 to message("No route for $method $path")
        }
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun log(body: String): Pair<Int, JsonObject> {
        val json = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() ?: return 400 to message("The body is no JSON object.")
        val appToken = json.get("app_token")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val parameter = json.get("parameter")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        if (appToken.isEmpty() || parameter.isEmpty()) return 422 to message("The app_token and parameter fields are required.")
        val count = synchronized(counts) { counts.merge(appToken to parameter, 1, Int::plus)!! }
        return 200 to JsonObject().apply {
            add("data", JsonObject().apply {
                addProperty("parameter", parameter)
                addProperty("count", count)
            })
        }
    }

    private fun show(rawQuery: String): Pair<Int, JsonObject> {
        val query = rawQuery.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val parameter = query["parameter"] ?: return 422 to message("The parameter field is required.")
        return 200 to JsonObject().apply {
            addProperty("parameter", parameter)
            addProperty("number", count(parameter, query["app_token"]))
        }
    }

    private fun message(text: String) = JsonObject().apply { addProperty("message", text) }

    private companion object {
        const val BASE_PATH = "/v1"
    }
}
