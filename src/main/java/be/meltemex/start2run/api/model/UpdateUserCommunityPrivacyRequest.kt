/*
 * Request body that sets only the community privacy flag, serialized as is_private.
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

data class UpdateUserCommunityPrivacyRequest(@SerializedName("is_private") val communityIsPrivate: Boolean)
