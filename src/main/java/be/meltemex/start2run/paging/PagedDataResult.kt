/*
 * One emission of the loading-state flow, holding the items loaded so far and a loading flag.
 */
package be.meltemex.start2run.paging

data class PagedDataResult<T>(
    val data: List<T>?,
    val loading: Boolean
)
