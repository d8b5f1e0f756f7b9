package be.meltemex.start2run.paging

/**
 * A loader of paged results, as the screens drive it: load the next page, until the end is reached.
 */
interface IPagedResultsLoaderUseCase<T> {
    fun loadNextPage()

    fun isEndReached(): Boolean
}
