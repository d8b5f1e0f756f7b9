package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

/**
 * A signed url to upload a file (a trace) to the storage host.
 */
data class CreateStorageUrlResponse(
    @SerializedName("url") val url: String
)
