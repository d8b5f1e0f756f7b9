/*
 * Turns a page-number-driven loader into one growing list stream. Each number from the page
 * subject first re-emits the data so far with a loading flag, then fetches that page on the io
 * scheduler and appends it to the accumulated list. Callers ask for more pages through
 * loadNextPage.
 */
package be.meltemex.start2run.paging

import be.meltemex.start2run.api.model.response_wrapper.ApiResponseWithMeta
import be.meltemex.start2run.api.model.response_wrapper.Meta
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList

class PagedResultsLoaderUseCase<T : Any>: IPagedResultsLoaderUseCase<T> {

    private var currentPageSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(1)
    /**
     * Null until the first page arrives, so the first loading result carries null data.
     */
    private var currentData: List<T>? = null
    private var page: Int = 1
    private var endReached: Boolean = false

    /**
     * This method loads a page of data and returns the results.
     * Every time [loadNextPage] is invoked, a new page is loaded and emitted.
     */
    fun getPagedResults(observableProvider: (page: Int) -> Single<ApiResponseWithMeta<List<T>, Meta>>): Observable<PagedDataResult<T>> {
        // Runs before the pipeline is built, so the stream reads the fresh page subject; a stream
        // from an earlier call keeps its old subject and stops reacting to loadNextPage.
        reset()

        val fullListSubject: BehaviorSubject<PagedDataResult<T>> = BehaviorSubject.create()

        return fullListSubject.mergeWith(
            currentPageSubject
                .doOnNext {
                    fullListSubject.onNext(PagedDataResult(currentData, true))
                }
                .flatMapSingle { page ->
                    observableProvider.invoke(page).subscribeOn(Schedulers.io())
                }
                .scan(ArrayList<T>()) { totalResults, latestResultsPage ->
                    totalResults.addAll(latestResultsPage.data)
                    // Example: with meta total 25 and pages of 10, sizes run 10, 20, 25 and the
                    // end is flagged after the third page; with a null meta, only an empty page
                    // ends it.
                    endReached = latestResultsPage.meta?.let { totalResults.size == it.total } == true || latestResultsPage.data.isEmpty()
                    totalResults
                }
                .skip(1)
                .map { PagedDataResult(data = it.toList(), loading = false) }
                .doOnNext {
                    // Each emission is a copy of the shared accumulator, since scan's empty seed
                    // is skipped; keeping it lets the next loading result show what is already
                    // loaded.
                    currentData = it.data
                }
        )
    }

    private fun reset() {
        page = 1
        currentPageSubject = BehaviorSubject.createDefault(page)
        currentData = null
        endReached = false
    }

    override fun loadNextPage() {
        page += 1
        currentPageSubject.onNext(page)
    }

    override fun isEndReached(): Boolean {
        return endReached
    }
}
