/*
 * Section header model: a title plus an optional action, text and chevron flag.
 */
package be.meltemex.start2run.model

import be.meltemex.start2run.R

data class Header(
    val title: String,
    val actionType: ActionType? = null,
    val actionText: String? = null,
    val actionChevron: Boolean = false
) {
    /**
     * actionName holds an Android string resource id for the action's label.
     */
    enum class ActionType(val actionName: Int?) {
        READ_ALL(R.string.articles_button_readAll)
    }
}
