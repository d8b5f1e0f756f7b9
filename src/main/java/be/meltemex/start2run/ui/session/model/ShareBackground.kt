/*
 * Lists the background choices for sharing: a coach or generic image by URL, or a camera photo
 * file. Each exposes imageUrl, and for Camera this is the file's absolute path, so the adapter
 * loads every kind through one string.
 */
package be.meltemex.start2run.ui.session.model

import java.io.File

sealed class ShareBackground {

    abstract val imageUrl: String

    data class Coach(
        val url: String
    ) : ShareBackground() {
        override val imageUrl: String
            get() = url
    }

    data class Generic(
        val url: String
    ) : ShareBackground() {
        override val imageUrl: String
            get() = url
    }

    data class Camera(
        val file: File
    ) : ShareBackground() {
        override val imageUrl: String
            get() = file.absolutePath
    }
}
