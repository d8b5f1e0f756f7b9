package be.meltemex.start2run.api.model

import okhttp3.ResponseBody

/**
 * A downloaded audio package, with the Last-Modified header of its response.
 */
data class AudioPackageResponse(
    val responseBody: ResponseBody,
    val lastModifiedValue: String
)
