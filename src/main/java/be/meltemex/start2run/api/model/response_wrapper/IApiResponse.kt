package be.meltemex.start2run.api.model.response_wrapper

/**
 * An API response: its data and its "meta" object.
 */
interface IApiResponse<T, MetaClass : IMeta> {
    val data: T
    val meta: MetaClass?

    fun createCopy(data: T): IApiResponse<T, MetaClass>
}
