/*
 * Turns certain HTTP error responses into app exceptions after the request has run, and leaves all
 * other responses untouched. intercept checks the status code and reads the JSON error body
 * through deserializeResponseBody into ApiError or ValidationError. It then throws based on what
 * the body contains. If the body is empty, cannot be read or is not the expected JSON, the
 * response passes through unchanged, except for 503, which always throws.
 */
package be.meltemex.start2run.api.interceptors

import be.meltemex.start2run.exceptions.ClearApiException
import be.meltemex.start2run.exceptions.EmailRequiredException
import be.meltemex.start2run.exceptions.LockedAccountException
import be.meltemex.start2run.exceptions.ServerDownException
import be.meltemex.start2run.exceptions.ValidationException

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName

import java.io.IOException
import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

import retrofit2.HttpException

class ErrorInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        when (response.code.toString()) {
            "403" -> {
                val errorBody = deserializeResponseBody(response.body, ApiError::class.java)

                when (errorBody?.errorType) {
                    ApiError.ERROR_TYPE_LOCKED_ACCOUNT ->
                        throw LockedAccountException(errorBody.message)

                    ApiError.ERROR_TYPE_EMAIL_REQUIRED ->
                        throw EmailRequiredException()
                }

                // Reached for any parsed 403 whose code is neither locked nor email_required; if
                // the body could not be parsed, this is skipped and the 403 response is returned.
                errorBody?.let {
                    // The HttpException can still read the body because deserializeResponseBody
                    // only read a clone of the buffered bytes.
                    val validationHttpException =
                        if (response.body != null) HttpException(retrofit2.Response.error<ResponseBody>(
                            response.code,
                            response.body as ResponseBody
                        )) else null

                    throw ClearApiException(errorBody.message, validationHttpException)
                }
            }

            "422" -> {
                val validationError = deserializeResponseBody(response.body, ValidationError::class.java)
                // Flattens every field's message list, so {"email": ["a", "b"], "name": ["c"]}
                // gives [a, b, c]; a 422 with no messages is returned as a normal response.
                val validationErrorMessages = validationError?.errors?.values?.flatten() ?: emptyList()

                if (validationErrorMessages.isNotEmpty()) {
                    throw ValidationException(validationErrorMessages)
                }
            }

            "503" -> {
                throw ServerDownException()
            }
        }

        return response
    }

    private fun <T> deserializeResponseBody(responseBody: ResponseBody?, type: Class<T>): T? {
        responseBody?.let {
            // A zero length means there is no body; an unknown length (-1) is still read.
            if (it.contentLength() != 0L) {
                val source = it.source()

                try {
                    source.request(Long.MAX_VALUE) // Buffer the entire body.
                    val buffer = source.buffer

                    var charset: Charset? = Charset.forName("UTF-8")

                    // Reading a clone leaves the buffered body unconsumed, so code downstream can
                    // still read the response body.
                    val bodyString = buffer.clone().readString(charset!!)

                    return Gson().fromJson(bodyString, type)
                } catch (e: IOException) {
                    // Could not read the body
                } catch (e: JsonParseException) {
                    // Body is not the expected JSON
                }
            }
        }

        return null
    }

    /**
     * Maps the JSON fields message and code; code carries the error type that is compared against
     * the constants below.
     */
    private data class ApiError(
        @SerializedName("message") val message: String,
        @SerializedName("code") val errorType: String
    ) {
        companion object {
            const val ERROR_TYPE_NOT_AVAILABLE = "not_available"
            const val ERROR_TYPE_NOT_ACTIVE = "not_active"
            const val ERROR_TYPE_NOT_ALLOWED = "not_allowed"
            const val ERROR_TYPE_LOCKED_ACCOUNT = "locked"
            const val ERROR_TYPE_EMAIL_REQUIRED = "email_required"
        }
    }

    private data class ValidationError(
        @SerializedName("errors") val errors: Map<String, List<String>>
    )
}
