package be.meltemex.start2run.exceptions

import retrofit2.HttpException

/**
 * The message is built once, at construction, from the wrapped HTTP response.
 */
class ApiException(
    cause: HttpException
) : RuntimeException(apiErrorMessage(cause), cause)

// Describes the failed call by status code, request URL, message and error body.
private fun apiErrorMessage(cause: HttpException): String {
    val url = cause.response()?.raw()?.request?.url
    /**
     * string() consumes the error body, so it cannot be read again from cause afterwards.
     */
    val errorBody = cause.response()?.errorBody()?.string()

    return "HTTP ${cause.code()} ${url ?: "unknown url"} ${cause.message()} -> error body: $errorBody"
}
