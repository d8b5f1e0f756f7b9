/*
 * Tells the list diff which subscription rows are the same entry and what to pass when one
 * changes. Bundle rows match by bundle id, while rows of any other type never match, so they are
 * removed and re-added. Contents compare with equals, and the new data is the change payload.
 */
package be.meltemex.start2run.ui.onboarding.list.utils

import be.meltemex.start2run.ui.onboarding.list.SubscriptionBundleAdapter
import be.meltemex.start2run.ui.onboarding.model.SubscriptionBundleListItem
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class SubscriptionBundleDiffCallback(
        oldList: List<ListItem>,
        newList: List<ListItem>
) : BaseDiffCallback(oldList, newList) {

    override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return when (viewType) {
            // This assumes TYPE_BUNDLE rows always hold a SubscriptionBundleListItem, or the cast
            // fails.
            SubscriptionBundleAdapter.TYPE_BUNDLE -> (oldData as SubscriptionBundleListItem).bundle.id == (newData as SubscriptionBundleListItem).bundle.id
            else -> false
        }
    }

    override fun areContentsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return oldData == newData
    }

    override fun getChangePayload(viewType: Int, oldData: Any?, newData: Any?): Any? {
        // The whole new item is the payload, not a computed difference.
        return newData
    }
}
