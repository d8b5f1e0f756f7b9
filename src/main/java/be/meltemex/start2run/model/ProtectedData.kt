/*
 * Holds either a visible Public value or a dataless Private marker.
 */
package be.meltemex.start2run.model

sealed class ProtectedData<out T> {
    data class Public<T> (val data: T): ProtectedData<T>()
    /**
     * Being ProtectedData<Nothing>, this single object fits any ProtectedData<T> through out
     * variance.
     */
    object Private: ProtectedData<Nothing>()
}
