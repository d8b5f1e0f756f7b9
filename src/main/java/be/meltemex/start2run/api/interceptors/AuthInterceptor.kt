package be.meltemex.start2run.api.interceptors

import be.meltemex.start2run.utils.PreferencesHelper

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // Authorize the request based on the saved access token
        request = authorizeRequest(request)

        return chain.proceed(request)
    }

    companion object {

        /**
         * Authorize a request based on the saved access token(s).
         *
         * @return An authorized request.
         */
        fun authorizeRequest(request: Request): Request {
            // header() replaces any existing Authorization value, so a request retried by
            // UserAuthenticator carries only the new token.
            return request.newBuilder()
                .header("Authorization", "Bearer ${PreferencesHelper.accessToken}")
                .build()
        }
    }
}
