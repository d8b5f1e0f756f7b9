/*
 * Cursor-paging meta that also carries the total count. The ICursorMeta fields get snake_case JSON
 * keys, and both cursors are nullable.
 */
package be.meltemex.start2run.api.model.response_wrapper

import com.google.gson.annotations.SerializedName

data class CursorMetaWithTotal(
    @SerializedName(value = "per_page")
    override val perPage: Int,
    @SerializedName(value = "path")
    override val path: String,
    @SerializedName(value = "next_cursor")
    override val nextCursor: String?,
    @SerializedName(value = "prev_cursor")
    override val previousCursor: String?,
    @SerializedName(value = "total")
    val total: Int
) : ICursorMeta
