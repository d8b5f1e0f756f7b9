/*
 * Retrofit declarations for the auth endpoints, each returning an RxJava type, so no request is
 * sent until the result is subscribed to. The four token methods post to one endpoint and differ
 * only by their body.
 */
package be.meltemex.start2run.api.services

import be.meltemex.start2run.api.model.AccessToken
import be.meltemex.start2run.api.model.ForgotPasswordRequest
import be.meltemex.start2run.api.model.LoginAppleRequest
import be.meltemex.start2run.api.model.LoginEmailRequest
import be.meltemex.start2run.api.model.LoginFacebookRequest
import be.meltemex.start2run.api.model.RefreshTokenRequest
import be.meltemex.start2run.api.model.RegisterRequest
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {
    /**
     * Each Single emits the parsed AccessToken or the error of the call.
     */
    @POST("oauth/token")
    fun logInEmail(@Body request: LoginEmailRequest): Single<AccessToken>

    @POST("oauth/token")
    fun logInFacebook(@Body request: LoginFacebookRequest): Single<AccessToken>

    @POST("oauth/token")
    fun logInApple(@Body request: LoginAppleRequest): Single<AccessToken>

    @POST("oauth/token")
    fun refreshToken(@Body request: RefreshTokenRequest): Single<AccessToken>

    /**
     * The response body is not read; the Completable only signals completion or the error.
     */
    @POST("api/register")
    fun register(@Body request: RegisterRequest): Completable

    @POST("api/password/email")
    fun forgotPassword(@Body request: ForgotPasswordRequest): Completable
}
