package be.meltemex.start2run.api.interceptors

import be.meltemex.start2run.utils.LanguageUtil

import okhttp3.Interceptor
import okhttp3.Response

class HeadersInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // addHeader appends values, so a request that already has one of these headers sends both
        // values.
        val builder = request.newBuilder()

        // Always ask for JSON
        builder.addHeader("Accept", "application/json")

        // Add the Accept-Language & X-Country header
        builder.addHeader("Accept-Language", LanguageUtil.localeLanguage)
        builder.addHeader("X-Country", LanguageUtil.localeCountry)

        // Add the current API version header
        builder.addHeader("X-API-Version", "5")

        // Modify the original request by adding the headers above
        request = builder.build()

        return chain.proceed(request)
    }
}
