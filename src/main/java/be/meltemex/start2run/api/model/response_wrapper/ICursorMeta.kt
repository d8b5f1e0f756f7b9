package be.meltemex.start2run.api.model.response_wrapper

/**
 * The "meta" object of a cursor-paged API response.
 */
interface ICursorMeta : IMeta {
    val perPage: Int
    val path: String
    val nextCursor: String?
    val previousCursor: String?
}
