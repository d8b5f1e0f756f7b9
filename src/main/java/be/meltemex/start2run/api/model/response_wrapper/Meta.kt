/*
 * Page-number pagination meta: current and last page, page size, path, total item count, and the
 * from and to values for this page.
 */
package be.meltemex.start2run.api.model.response_wrapper

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName(value = "current_page")
    val currentPage: Int,
    @SerializedName(value = "from")
    val from: Int,
    @SerializedName(value = "last_page")
    val lastPage: Int,
    @SerializedName(value = "path")
    val path: String,
    @SerializedName(value = "per_page")
    val perPage: Int,
    @SerializedName(value = "to")
    val to: Int,
    @SerializedName(value = "total")
    val total: Int
) : IMeta
