package be.meltemex.start2run.ui.home.list.utils

import be.meltemex.start2run.model.Article
import be.meltemex.start2run.model.Header
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class MemberBenefitsDiffUtilCallback(oldList: List<ListItem>, newList: List<ListItem>) :
    BaseDiffCallback(oldList, newList) {

    override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return when (viewType) {
            1,
            2,
            4,
            6 -> true

            3 -> {
                (oldData as Header).title == (newData as Header).title
            }

            5 -> {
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

    override fun getChangePayload(viewType: Int, oldData: Any?, newData: Any?): Any? {
        return when (viewType) {
            else -> newData
        }
    }
}
