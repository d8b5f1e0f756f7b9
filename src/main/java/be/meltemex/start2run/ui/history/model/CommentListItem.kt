/*
 * Data for one full comment row. The secondary constructor flattens a Comment, using safe calls on
 * its user, so a comment without a user yields a null userId, name and avatar.
 */
package be.meltemex.start2run.ui.history.model

import be.meltemex.start2run.model.Comment
import be.meltemex.start2run.model.Image

data class CommentListItem(
    val commentId: Int,
    val userId: Int?,
    val name: String?,
    val avatar: Image?,
    val date: Long,
    val message: String,
    val isDeleted: Boolean,
    val canClickUser: Boolean,
    val showOptions: Boolean
) {

    /**
     * canClickUser and showOptions come from the caller, not from the Comment.
     */
    constructor(comment: Comment, canClickUser: Boolean, showOptions: Boolean) : this(
        comment.id,
        comment.user?.id,
        comment.user?.firstName,
        comment.user?.avatar,
        comment.createdAt,
        comment.text,
        comment.isDeleted,
        canClickUser,
        showOptions
    )
}
