/*
 * Represents a loading state: finished with data, still loading, or failed with a message.
 */
package be.meltemex.start2run.model

sealed class StateData<out T> {
    data class Data<out T>(val data: T) : StateData<T>()
    object Loading : StateData<Nothing>()
    data class Error(val message: String) : StateData<Nothing>()
}
