/*
 * Models a contacts-list placeholder row whose state is loading, no permission, empty, or an error
 * message.
 */
package be.meltemex.start2run.ui.community.list.model

data class ContactsStateListItem(val state: State) {
    sealed class State {
        object Loading : State()
        object NoPermission : State()
        object Empty : State()
        data class Error(val errorMessage: String) : State()
    }
}
