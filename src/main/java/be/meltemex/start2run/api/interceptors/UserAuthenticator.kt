package be.meltemex.start2run.api.interceptors

import be.meltemex.start2run.api.ApiManager
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.exceptions.InvalidTokensException
import be.meltemex.start2run.utils.PreferencesHelper

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import retrofit2.HttpException

class UserAuthenticator : Authenticator {

    @Throws(InvalidTokensException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        // Read before taking the lock. If another call refreshed while this one waited, the stored
        // token will differ and no second refresh is made.
        val usedAccessToken = PreferencesHelper.accessToken

        // Refreshes are serialized only across calls that share this authenticator instance.
        synchronized(this) {
            if (PreferencesHelper.accessToken != usedAccessToken) {
                // Already refreshed in a parallel call -> just retry the request with the new access token
                return AuthInterceptor.authorizeRequest(response.request)
            }

            try {
                // Blocks the OkHttp thread until the refresh call finishes.
                val tokens = ApiManager.refreshToken().blockingGet()

                // Save the new access & refresh token(s)
                PreferencesHelper.saveAccessToken(tokens.accessToken)
                PreferencesHelper.saveRefreshToken(tokens.refreshToken)

                // Retry the request while forcing a new access token to be used.
                return AuthInterceptor.authorizeRequest(response.request)
            } catch (exception: HttpException) {
                when (exception.code()) {
                    // A 401 on refresh means the refresh token itself is rejected. Any other HTTP
                    // error, and any non-HTTP exception, propagates as-is.
                    401 -> {
                        // When the tokens are invalid force a soft logout
                        DataManager.logout(false).blockingAwait()

                        throw InvalidTokensException()
                    }
                    else -> throw exception
                }
            }
        }
    }
}
