/*
 * Compares old and new member-benefits rows for DiffUtil, through BaseDiffCallback.
 * Single-instance rows always match, headers match by title and articles by id. Content is
 * compared by plain equality.
 */
package be.meltemex.start2run.ui.home.list.utils

import be.meltemex.start2run.model.Article
import be.meltemex.start2run.model.Header
import be.meltemex.start2run.ui.home.list.MemberBenefitsAdapter
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class MemberBenefitsDiffUtilCallback(oldList: List<ListItem>, newList: List<ListItem>) :
    BaseDiffCallback(oldList, newList) {

    override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return when (viewType) {
            MemberBenefitsAdapter.VIEW_TYPE_EMPTY,
            MemberBenefitsAdapter.VIEW_TYPE_TOOLBAR,
            MemberBenefitsAdapter.VIEW_TYPE_PROMOTIONS,
            MemberBenefitsAdapter.VIEW_TYPE_READ_ALL_ARTICLES -> true

            // Two headers with the same title count as one row even if their other fields differ.
            // A changed title shows up as a removal plus an insertion.
            MemberBenefitsAdapter.VIEW_TYPE_HEADER -> {
                (oldData as Header).title == (newData as Header).title
            }

            MemberBenefitsAdapter.VIEW_TYPE_ARTICLE -> {
                (oldData as Article).id == (newData as Article).id
            }

            else -> false
        }
    }

    override fun areContentsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return when (viewType) {
            else -> oldData == newData
        }
    }

    /**
     * Each view type returns newData, so every changed row gets its new item as the payload and
     * the base class's payload is never used.
     */
    override fun getChangePayload(viewType: Int, oldData: Any?, newData: Any?): Any? {
        return when (viewType) {
            else -> newData
        }
    }
}
