package be.meltemex.start2run.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * A stand-in for Facebook's sign-in, which is not rebuilt: the account signed in to Facebook on this machine's phone
 * ([signIn]), the log-ins it grants an app (what Facebook's app answers the Facebook SDK's log-in with; the start plays
 * the app) and the accounts its tokens belong to ([account], as Facebook's Graph API `/me` tells the app's API).
 * In memory; it runs in-process on a free localhost port ([start], [url], [stop]):
 * - `GET /login?scope=PERMISSIONS` answers, form-encoded, a new token for the account signed in (`access_token`,
 *   `expires_in` in seconds, `granted_scopes`, `denied_scopes`, `graph_domain` and a `signed_request` that names the
 *   user), or, with no one signed in, an `error` and its `error_message`.
 */
class StandInFacebook {

    /** The stand-in's base url, ending in `/`. */
    lateinit var url: String
        private set

    private var server: HttpServer? = null

    fun start(): StandInFacebook {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        url = "http://127.0.0.1:${server.address.port}/"
        server.createContext("/login") { exchange ->
            exchange.use {
                val scope = (exchange.requestURI.rawQuery ?: "").split('&').firstOrNull { it.startsWith("scope=") }?.substringAfter('=')
                val body = logIn(URLDecoder.decode(scope.orEmpty(), "UTF-8")).entries
                    .joinToString("&") { (key, value) -> key + "=" + URLEncoder.encode(value, "UTF-8") }.toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/x-www-form-urlencoded")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
        }
        server.start()
        this.server = server
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private class Person(val id: String, val account: StandInApi.SocialAccount)

    @Volatile private var signedIn: Person? = null
    private val tokens = ConcurrentHashMap<String, Person>()
    private var nextId = 100000000000001L
    private val secret = SecretKeySpec(UUID.randomUUID().toString().toByteArray(), "HmacSHA256")

    /** Signs [email] in to Facebook on the phone, with its name; log-ins are refused while no one is signed in. */
    fun signIn(email: String, firstName: String, lastName: String) {
        signedIn = Person((nextId++).toString(), StandInApi.SocialAccount(email, firstName, lastName))
    }

    /**
     * The answer to an app's log-in for [permissions] (comma-separated): a new token for the account signed in, with
     * its expiry in seconds, the permissions granted and a signed request that names the user; or, with no one signed
     * in, an error.
     */
    private fun logIn(permissions: String): Map<String, String> {
        val person = signedIn ?: return mapOf("error" to "login_failed", "error_message" to "No one is signed in to Facebook.")
        val token = "fb-" + UUID.randomUUID()
        tokens[token] = person
        val payload = Base64.getEncoder().encodeToString("""{"algorithm":"HMAC-SHA256","issued_at":${System.currentTimeMillis() / 1000},"user_id":"${person.id}"}""".toByteArray())
        val signature = Base64.getEncoder().encodeToString(Mac.getInstance("HmacSHA256").apply { init(secret) }.doFinal(payload.toByteArray()))
        return mapOf("access_token" to token, "expires_in" to TOKEN_LIFETIME.toString(), "granted_scopes" to permissions,
            "denied_scopes" to "", "graph_domain" to "facebook", "signed_request" to "$signature.$payload")
    }

    /** The account that [token] was issued for, or null for a token this stand-in did not issue. */
    fun account(token: String): StandInApi.SocialAccount? = tokens[token]?.account

    private companion object {
        const val TOKEN_LIFETIME = 60L * 24 * 3600
    }
}
