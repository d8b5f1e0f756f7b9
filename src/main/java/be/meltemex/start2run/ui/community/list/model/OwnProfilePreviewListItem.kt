package be.meltemex.start2run.ui.community.list.model

import be.meltemex.start2run.model.Image

/**
 * The current user's card on the community tab, which opens its profile.
 */
data class OwnProfilePreviewListItem(
    val avatar: Image?,
    val name: String,
    val subtitle: String,
    val isPrivate: Boolean
)
