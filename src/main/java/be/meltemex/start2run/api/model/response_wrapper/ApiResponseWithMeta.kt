/*
 * Wraps a response body whose "data" and optional "meta" JSON keys map to typed properties.
 */
package be.meltemex.start2run.api.model.response_wrapper

import com.google.gson.annotations.SerializedName

data class ApiResponseWithMeta<T, MetaClass : IMeta>(
    @SerializedName("data")
    override val data: T,
    @SerializedName("meta")
    override val meta: MetaClass?
) : IApiResponse<T, MetaClass> {
    /**
     * Swaps in new data, keeping meta.
     */
    override fun createCopy(data: T): ApiResponseWithMeta<T, MetaClass> {
        return copy(data = data)
    }
}
