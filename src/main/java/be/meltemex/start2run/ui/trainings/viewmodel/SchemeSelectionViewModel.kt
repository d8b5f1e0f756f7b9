/*
 * Loads the scheme categories once, when the model is built, and turns them into one flat list in
 * which each category's name is followed by its schemes. Each scheme is flagged when its id equals
 * selectedSchemeId, and the list is published together with that scheme's position in the flat
 * list. Screen actions become one-shot events the screen observes. Clearing progress takes two
 * steps: onClearProgressClicked asks the screen to confirm, and onClearProgressConfirmed then
 * makes the data call. Data calls run on the io scheduler, deliver on the main thread and are
 * registered through addDisposable.
 */
package be.meltemex.start2run.ui.trainings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.SchemeCategoryFull
import be.meltemex.start2run.model.SchemePartial
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.trainings.model.SchemeWrapper
import be.meltemex.start2run.utils.SingleLiveEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchemeSelectionViewModel(
        private val selectedSchemeId: Int
) : BaseViewModel() {

    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    private val closeScreenWithResultMutableLiveData = SingleLiveEvent<Int>()
    private val schemeCategoriesMutableLiveData = MutableLiveData<SchemeCategoryWrapper>()
    private val showOptionsMutableLiveData = SingleLiveEvent<Unit>()
    private val messageMutableLiveData = SingleLiveEvent<Message>()

    /**
     * Only the first list delivered asks the screen to scroll. Any later delivery keeps the
     * selected position but sends false.
     */
    private var shouldScrollToSelectedScheme = true

    val closeScreenLiveData: LiveData<Unit> = closeScreenMutableLiveData
    val closeScreenWithResultLiveData: LiveData<Int> = closeScreenWithResultMutableLiveData
    val schemeCategoriesLiveData: LiveData<SchemeCategoryWrapper> = schemeCategoriesMutableLiveData
    val showOptionsLiveData: LiveData<Unit> = showOptionsMutableLiveData
    val messageLiveData: LiveData<Message> = messageMutableLiveData

    init {
        getSchemeCategories()
    }

    fun onBackPressed() {
        closeScreenMutableLiveData.call()
    }

    fun onSchemeClicked(scheme: SchemePartial) {
        // The tapped scheme's id is the result handed back when the screen closes.
        closeScreenWithResultMutableLiveData.value = scheme.id
    }

    fun onOptionsClicked() {
        showOptionsMutableLiveData.call()
    }

    fun onClearProgressClicked() {
        // This only asks for confirmation. The data is cleared after onClearProgressConfirmed is
        // called.
        messageMutableLiveData.value =
                Message.ClearProgressConfirmation
    }

    fun onClearProgressConfirmed() {
        loadingMutableLiveData.value = true
        val disposable = DataManager
                .clearSchemesProgress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {},
                        { throwable ->
                            loadingMutableLiveData.value = false
                            checkError(throwable)
                        }
                )
        addDisposable(disposable)
    }

    private fun getSchemeCategories() {
        loadingMutableLiveData.value = true
        val disposable = DataManager
                .getSchemeCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { categories ->
                            loadingMutableLiveData.value = false
                            updateList(categories)
                            // The flag is cleared after updateList has published, so this first
                            // delivery still carries the scroll request.
                            shouldScrollToSelectedScheme = false
                        },
                        { throwable ->
                            loadingMutableLiveData.value = false
                            checkError(throwable)
                        }
                )
        addDisposable(disposable)
    }

    private fun updateList(schemeCategories: List<SchemeCategoryFull>) {
        // Each pair holds a category name and its wrapped schemes. The name becomes a header row
        // in the flat list.
        val listData = schemeCategories
                .map { category ->
                    category.name to category.schemes
                            .map { scheme -> SchemeWrapper(scheme, scheme.id == selectedSchemeId) }
                }
        val activeCategoryPosition = listData.indexOfFirst { (_, schemes) ->
            schemes.any { schemeWrapper -> schemeWrapper.scheme.id == selectedSchemeId }
        }
        // Example: category A has 3 schemes, and the selected scheme is the second of 2 in
        // category B. A takes 3+1=4 rows, the index in B is 1 and the padding is 1, so the
        // position is 6. That is row 6 after A's header (0), A's schemes (1–3), B's header (4) and
        // B's first scheme (5). When no category holds the selected id, the position is -1.
        val activeItemPosition = if (activeCategoryPosition != -1) {
            // Every preceding category takes one header row plus its schemes
            val categoriesSize = listData
                    .take(activeCategoryPosition)
                    .fold(0) { acc, pair -> acc + pair.second.size + 1 }
            val indexInCategory = listData[activeCategoryPosition].second
                    .indexOfFirst { schemeWrapper -> schemeWrapper.scheme.id == selectedSchemeId }
            // When the selected scheme is the first in its category, the position is the
            // category's header row. Otherwise it is offset by one to step past that header.
            val padding = if (indexInCategory == 0) 0 else 1
            categoriesSize + padding + indexInCategory
        } else {
            -1
        }
        schemeCategoriesMutableLiveData.value = SchemeCategoryWrapper(
                listData,
                activeItemPosition,
                shouldScrollToSelectedScheme && activeItemPosition != -1
        )
    }

    /**
     * The factory builds this model whatever modelClass is requested, and the unchecked cast
     * assumes the caller asked for this type.
     */
    class Factory(private val selectedSchemeId: Int) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>) =
                SchemeSelectionViewModel(selectedSchemeId) as T
    }

    /**
     * selectedItemIndex counts header rows too, so it indexes the flat list rather than listData.
     */
    class SchemeCategoryWrapper(
            val listData: List<Pair<String, List<SchemeWrapper>>>,
            val selectedItemIndex: Int,
            val scrollToActiveScheme: Boolean
    )

    sealed class Message {
        object ClearProgressConfirmation : Message()
    }
}
