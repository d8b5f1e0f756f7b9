package be.meltemex.start2run.api.model.response_wrapper

/**
 * Wrapper class used by the API for the JSON response data.
 */
data class CursorApiResponseWithMeta<T, MetaClass: ICursorMeta> (
    override val data: T,
    override val meta: MetaClass
) : IApiResponse<T, MetaClass> {
    /**
     * Swaps only data; meta is non-null here and is carried over unchanged.
     */
    override fun createCopy(data: T): CursorApiResponseWithMeta<T, MetaClass> {
        return copy(data = data)
    }
}
