/*
 * errorMessage is kept apart from the base message, which Exception(cause) takes from the cause,
 * so it is null when cause is null.
 */
package be.meltemex.start2run.exceptions

import retrofit2.HttpException

class ClearApiException(val errorMessage: String, cause: HttpException?) : Exception(cause)
