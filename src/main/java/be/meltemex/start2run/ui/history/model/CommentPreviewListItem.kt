/*
 * Reduced comment data for preview rows. The Comment constructor keeps only the id, first name,
 * avatar and text, with a null name and avatar when there is no user.
 */
package be.meltemex.start2run.ui.history.model

import be.meltemex.start2run.model.Comment
import be.meltemex.start2run.model.Image

data class CommentPreviewListItem(
    val commentId: Int,
    val name: String?,
    val avatar: Image?,
    val message: String
) {

    constructor(comment: Comment) : this(
        comment.id,
        comment.user?.firstName,
        comment.user?.avatar,
        comment.text
    )
}
