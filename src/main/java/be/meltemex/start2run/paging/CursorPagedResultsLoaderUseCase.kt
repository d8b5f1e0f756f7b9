/*
 * Loads cursor-paginated API results as Rx Flowables and accumulates the pages into one growing
 * list. Each get method first calls reset, which seeds a fresh subject with an initial-page
 * request. loadNextPage and loadPreviousPage later push more cursor requests into that same
 * subject. Every request runs the caller's provider on the io scheduler, and each response's meta
 * updates the stored previous and next cursors that the load methods read. Pages are merged by
 * scan, which appends next pages and prepends previous ones, and the end flags derived from each
 * response back isEndReached.
 */
package be.meltemex.start2run.paging

import be.meltemex.start2run.api.model.response_wrapper.CursorApiResponseWithMeta
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class CursorPagedResultsLoaderUseCase<T> : IPagedResultsLoaderUseCase<T> {
    private var previousCursor: String? = null
    private var nextCursor: String? = null
    /**
     * Last cursor sent by loadNextPage; a repeated call with the same nextCursor is ignored, so
     * one page is not requested twice before its response updates nextCursor.
     */
    private var requestedNextCursor: String? = null
    private var endReached: Boolean = false
    private var startReached: Boolean = false
    /**
     * Last list emitted by getPagedResultsWithLoadingState, re-sent with loading = true so the
     * current items stay visible while the next page loads.
     */
    private var currentData: List<T>? = null

    /**
     * Each CursorData pushed here becomes one provider call; reset replaces this subject, so it
     * must run before the flow is built from it.
     */
    private var currentPageSubject = BehaviorSubject.create<CursorData>()

    fun <ApiResponseType : CursorApiResponseWithMeta<List<T>, *>> getPagedResults(
        observableProvider: (String?) -> Single<ApiResponseType>
    ): Flowable<List<T>> {
        // Uses the same pipeline as getPagedResultsWithMeta but keeps only the merged data list.
        return getPagedResultsWithMeta(observableProvider)
            .map {
                it.data
            }
    }

    fun <ApiResponseType : CursorApiResponseWithMeta<List<T>, *>> getPagedResultsWithMeta(
        observableProvider: (String?) -> Single<ApiResponseType>
    ): Flowable<ApiResponseType> {
        // Clears the cursors and flags and seeds the subject, so subscribing immediately fetches
        // the first page with a null cursor.
        reset()

        return currentPageSubject
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMapSingle { cursorData ->
                observableProvider(cursorData.cursor)
                    .subscribeOn(Schedulers.io())
                    .map { cursorData.pageActionType to it }
            }
            .doOnNext { typeWithResponse: Pair<PageActionType, ApiResponseType> ->
                val (type, response) = typeWithResponse

                when (type) {
                    PageActionType.INITIAL_PAGE -> {
                        previousCursor = response.meta.previousCursor
                        nextCursor = response.meta.nextCursor
                    }

                    PageActionType.NEXT_PAGE -> {
                        nextCursor = response.meta.nextCursor
                    }

                    PageActionType.PREVIOUS_PAGE -> {
                        previousCursor = response.meta.previousCursor
                    }
                }

                // A null cursor or an empty page marks that end; an empty page therefore sets both
                // flags, so an empty NEXT_PAGE makes isEndReached true even if its meta still has
                // a next cursor.
                startReached = previousCursor == null || response.data.isEmpty()
                endReached = nextCursor == null || response.data.isEmpty()
            }
            .scan { typeWithTotalResults: Pair<PageActionType, ApiResponseType>,
                    typeWithResponse: Pair<PageActionType, ApiResponseType> ->
                val (typeWithResponseActionType, response) = typeWithResponse
                val (_, totalResponse) = typeWithTotalResults

                val mergedResponse = when (typeWithResponseActionType) {
                    PageActionType.INITIAL_PAGE -> {
                        // A new initial page discards everything accumulated before it.
                        response.createCopy(response.data)
                    }

                    PageActionType.NEXT_PAGE -> {
                        // Appends: accumulated [a, b] plus page [c] gives [a, b, c].
                        response.createCopy(totalResponse.data + response.data)
                    }

                    PageActionType.PREVIOUS_PAGE -> {
                        // Prepends: page [y, z] placed before [a, b] gives [y, z, a, b].
                        response.createCopy(response.data + totalResponse.data)
                    }
                }

                @Suppress("UNCHECKED_CAST")
                typeWithResponse.first to mergedResponse as ApiResponseType
            }
            .map { (_, response) ->
                response
            }
    }

    /**
     * Loads the paged results from the provided observable and returns them as a [PagedDataResult] object.
     * The [PagedDataResult] object contains the loaded data and a loading state.
     *
     * @param observableProvider A function that returns an observable which emits a response containing a list of data of type [T].
     * @return A [Flowable] that emits [PagedDataResult] objects containing the loaded data and loading state.
     */
    fun <ApiResponseType : CursorApiResponseWithMeta<List<T>, *>> getPagedResultsWithLoadingState(
        observableProvider: (String?) -> Single<ApiResponseType>
    ): Flowable<PagedDataResult<T>> {
        reset()

        // A separate stream of loading = true states, merged with the data stream at the end.
        val loadingFlow = BehaviorSubject.create<PagedDataResult<T>>()

        val dataWithMetaFlowable = currentPageSubject
            .toFlowable(BackpressureStrategy.LATEST)
            .doOnNext {
                // Emitted before the request starts and carries the previous data, so the list is
                // not cleared while loading.
                loadingFlow.onNext(
                    PagedDataResult(
                        currentData,
                        true
                    )
                )
            }
            .flatMapSingle { cursorData ->
                observableProvider(cursorData.cursor)
                    .subscribeOn(Schedulers.io())
                    .map { cursorData.pageActionType to it }
            }
            .scan<List<T>>(ArrayList()) { totalResults: List<T>, typeWithResponse: Pair<PageActionType, ApiResponseType> ->
                val (type, response) = typeWithResponse
                val mergedResponse: List<T> = when (type) {
                    PageActionType.INITIAL_PAGE -> {
                        previousCursor = response.meta.previousCursor
                        nextCursor = response.meta.nextCursor

                        response.data
                    }

                    PageActionType.NEXT_PAGE -> {
                        nextCursor = response.meta.nextCursor
                        totalResults + response.data
                    }

                    PageActionType.PREVIOUS_PAGE -> {
                        previousCursor = response.meta.previousCursor
                        response.data + totalResults
                    }
                }

                startReached = previousCursor == null || response.data.isEmpty()
                endReached = nextCursor == null || response.data.isEmpty()

                mergedResponse
            }
            // drop the empty seed emitted by scan
            .skip(1)
            .map {
                PagedDataResult(
                    it.toList(),
                    false
                )
            }
            .doOnNext { result ->
                currentData = result.data
            }

        // Loading and loaded states interleave in one Flowable: the subscriber sees loading =
        // true, then the merged data with loading = false.
        return loadingFlow
            .toFlowable(BackpressureStrategy.LATEST)
            .mergeWith(dataWithMetaFlowable)
    }

    override fun loadNextPage() {
        nextCursor?.let {
            // Skips a cursor that was already requested; nothing happens while nextCursor is null,
            // which is before the first page and after a response without a next cursor.
            if (it == requestedNextCursor) return
            requestedNextCursor = it
            currentPageSubject.onNext(
                CursorData(
                    it,
                    PageActionType.NEXT_PAGE
                )
            )
        }
    }

    fun loadPreviousPage() {
        // Does nothing while previousCursor is null; unlike loadNextPage, it keeps no record of
        // cursors already requested.
        previousCursor?.let {
            currentPageSubject.onNext(
                CursorData(
                    it,
                    PageActionType.PREVIOUS_PAGE
                )
            )
        }
    }

    /**
     * Reflects only the flags from the latest response; it is false after reset until a page
     * arrives.
     */
    override fun isEndReached(): Boolean {
        return endReached
    }

    private fun reset() {
        previousCursor = null
        nextCursor = null
        requestedNextCursor = null

        // The BehaviorSubject replays this seed to the new subscriber, which triggers the first
        // request.
        currentPageSubject = BehaviorSubject.createDefault(CursorData())

        startReached = false
        endReached = false
    }

    private enum class PageActionType {
        INITIAL_PAGE,
        NEXT_PAGE,
        PREVIOUS_PAGE
    }

    /**
     * One request: the cursor to pass to the provider and how to merge its result; the defaults
     * describe the initial page.
     */
    private class CursorData(
        val cursor: String? = null,
        val pageActionType: PageActionType = PageActionType.INITIAL_PAGE
    )
}
