package be.meltemex.start2run.stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * A stand-in for Sign in with Apple's authorization page, which is not rebuilt: the account signed in to Apple on this
 * machine's phone ([signIn]) authorizes any app that asks. It runs in-process on a free localhost port ([start],
 * [authorizeUrl], [stop]); point the app at it with the system property `start2run.appleAuthorizeUrl`.
 * - `GET /auth/authorize?client_id=&redirect_uri=...` answers with a redirect to `redirect_uri`, its `login_data` the log-in
 *   data (base64 JSON: `code`, `id_token` and `user`, a JSON string with the name and e-mail), or, with no one signed in,
 *   its `error` `user_cancelled_authorize`; 400 without a redirect_uri.
 * The API stand-in asks [account] whom an `id_token` it issued belongs to, as the API checks Apple's token.
 */
class StandInAppleId {

    /** Where the authorization page is. */
    lateinit var authorizeUrl: String
        private set

    private var server: HttpServer? = null
    @Volatile private var signedIn: StandInApi.SocialAccount? = null
    private val idTokens = ConcurrentHashMap<String, StandInApi.SocialAccount>()

    fun start(): StandInAppleId {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        authorizeUrl = "http://127.0.0.1:${server.address.port}/auth/authorize"
        server.createContext("/auth/authorize") { authorize(it) }
        server.start()
        this.server = server
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Signs [email] in to Apple on the phone, with its name. */
    fun signIn(email: String, firstName: String, lastName: String) {
        signedIn = StandInApi.SocialAccount(email, firstName, lastName)
    }

    /** The account that [idToken] was issued for, or null for a token this stand-in did not issue. */
    fun account(idToken: String): StandInApi.SocialAccount? = idTokens[idToken]

    private fun authorize(exchange: HttpExchange) = exchange.use {
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val redirectUri = query["redirect_uri"]
        if (redirectUri.isNullOrEmpty()) {
            exchange.sendResponseHeaders(400, -1)
            return@use
        }
        val account = signedIn
        val answer = if (account == null) "error=user_cancelled_authorize" else {
            val idToken = "apple-" + UUID.randomUUID()
            idTokens[idToken] = account
            val user = gson.toJson(mapOf("name" to mapOf("firstName" to account.firstName, "lastName" to account.lastName), "email" to account.email))
            val data = gson.toJson(mapOf("code" to UUID.randomUUID().toString(), "id_token" to idToken, "user" to user))
            "login_data=" + URLEncoder.encode(Base64.getEncoder().encodeToString(data.toByteArray()), "UTF-8")
        }
        exchange.responseHeaders.add("Location", redirectUri + (if ('?' in redirectUri) "&" else "?") + answer)
        exchange.sendResponseHeaders(302, -1)
    }

    private companion object {
        val gson = Gson()
    }
}
