/*
 * Builds the RecyclerView item decorations for each list screen from three private kinds.
 * SpacingDecoration sets the gap before each item from its view type and can inset items from the
 * sides. DividerDecoration reserves room for a line between neighbours of the listed types and
 * paints that line. GridSpacingDecoration spaces grid cells of a single view type. The factories
 * turn dimension resources into pixels once, when they are called, so a decoration keeps those
 * sizes for as long as it is attached. The keys in the maps and sets must match the view types
 * returned by each list's adapter.
 */
package be.meltemex.start2run.utils.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import be.meltemex.start2run.R

/**
 * Makes the item decorations of the app's lists: the spacing between their items and the dividers between rows.
 *
 * The view types are those of each screen's adapter (named beside each number).
 */
object ListDecorationHelper {

    /**
     * The same space between every two items of a list, down a vertical list or across a horizontal one.
     */
    fun createPaddingDecoration(
        context: Context,
        @DimenRes spacingRes: Int,
        vertical: Boolean = true
    ): RecyclerView.ItemDecoration = SpacingDecoration(context.px(spacingRes), vertical)

    /**
     * The gap before every item is 0 unless its type is listed, so consecutive users touch and are
     * separated only by their divider.
     */
    fun createSearchUsersDecorations(context: Context): List<RecyclerView.ItemDecoration> = listOf(
        SpacingDecoration(
            0,
            spacingBefore = mapOf(
                2 to context.px(R.dimen.spacing_regular), // UserAdapter.TYPE_EMPTY
                3 to context.px(R.dimen.spacing_regular), // UserAdapter.TYPE_ERROR
                4 to context.px(R.dimen.spacing_regular) // UserAdapter.TYPE_TEXT
            )
        ),
        DividerDecoration(context, setOf(1)) // UserAdapter.TYPE_USER
    )

    /**
     * Only neighbouring comments get a divider between them; the other listed types get extra room
     * before them.
     */
    fun createSavedRunOverviewDecorations(context: Context): List<RecyclerView.ItemDecoration> = listOf(
        SpacingDecoration(
            0,
            spacingBefore = mapOf(
                2 to context.px(R.dimen.spacing_large), // SavedRunOverviewAdapter.VIEW_TYPE_HEADER
                7 to context.px(R.dimen.spacing_regular), // VIEW_TYPE_CHEERS
                8 to context.px(R.dimen.spacing_regular), // VIEW_TYPE_CONTENT_TYPE
                10 to context.px(R.dimen.spacing_regular), // VIEW_TYPE_COMMENT_INPUT
                11 to context.px(R.dimen.spacing_regular) // VIEW_TYPE_EMPTY
            )
        ),
        DividerDecoration(context, setOf(9)) // SavedRunOverviewAdapter.VIEW_TYPE_COMMENT
    )

    /**
     * The medals grid: [R.dimen.spacing_small] around and between the medals, as MedalsActivity counts its columns.
     */
    fun createMedalsDecorations(context: Context): List<RecyclerView.ItemDecoration> = listOf(
        GridSpacingDecoration(context.px(R.dimen.spacing_small), 1), // MedalAdapter.TYPE_MEDAL
        SpacingDecoration(
            0,
            spacingBefore = mapOf(
                2 to context.px(R.dimen.spacing_regular), // MedalAdapter.TYPE_HEADER
                3 to context.px(R.dimen.spacing_regular) // MedalAdapter.TYPE_ERROR
            )
        )
    )

    /**
     * Items are spaced regularly, but a content-type item sits closer to the one above it.
     */
    fun createProfileDecorations(context: Context): List<RecyclerView.ItemDecoration> = listOf(
        SpacingDecoration(
            context.px(R.dimen.spacing_regular),
            spacingBefore = mapOf(2 to context.px(R.dimen.spacing_xsmall)) // ProfileAdapter.TYPE_CONTENT_TYPE
        )
    )

    /**
     * A line is drawn between every two neighbouring years.
     */
    fun createYearDecorations(context: Context): List<RecyclerView.ItemDecoration> = listOf(
        DividerDecoration(context, setOf(1)) // YearAdapter.TYPE_YEAR
    )

    /**
     * The promotion's texts are inset from the sides; its cover image runs from edge to edge.
     */
    fun createMemberBenefitDecoration(context: Context): RecyclerView.ItemDecoration = SpacingDecoration(
        context.px(R.dimen.spacing_xsmall),
        spacingBefore = mapOf(
            1 to context.px(R.dimen.spacing_regular), // PromotionAdapter.VIEW_TYPE_TITLE
            3 to context.px(R.dimen.spacing_regular), // VIEW_TYPE_PROMO
            6 to context.px(R.dimen.spacing_large) // VIEW_TYPE_HEADER
        ),
        sideSpacing = context.px(R.dimen.spacing_regular),
        fullWidthViewTypes = setOf(0) // PromotionAdapter.VIEW_TYPE_COVER
    )

    /**
     * Chat bubbles close together, with more room where the coach starts talking and around actions.
     */
    fun createChatDecoration(context: Context): RecyclerView.ItemDecoration = SpacingDecoration(
        context.px(R.dimen.spacing_xxsmall),
        spacingBefore = mapOf(
            1 to context.px(R.dimen.spacing_regular), // ChatAdapter.TYPE_CHAT_OTHER_FIRST
            3 to context.px(R.dimen.spacing_regular), // TYPE_ACTION
            4 to context.px(R.dimen.spacing_xsmall) // TYPE_CHAT_OPTION
        )
    )

    /**
     * All seven notification types count as one group, so a line separates any two neighbouring
     * notifications, whatever their kinds.
     */
    fun createNotificationsDecorations(context: Context): List<RecyclerView.ItemDecoration> = listOf(
        DividerDecoration(context, (1..7).toSet()) // NotificationAdapter.TYPE_NOTIFICATION_*
    )

    /**
     * Items of unlisted types follow each other with no gap.
     */
    fun createTrainingDetailDecoration(context: Context): RecyclerView.ItemDecoration = SpacingDecoration(
        0,
        spacingBefore = mapOf(
            2 to context.px(R.dimen.spacing_regular), // SegmentAdapter.VIEW_TYPE_INFO
            3 to context.px(R.dimen.spacing_large), // VIEW_TYPE_HEADER
            5 to context.px(R.dimen.spacing_regular), // VIEW_TYPE_EMPTY
            6 to context.px(R.dimen.spacing_regular) // VIEW_TYPE_NO_SUBSCRIPTION
        )
    )

    /**
     * The header gets a large gap before it, and the other trainings get a small one.
     */
    fun createTrainingsDecoration(context: Context): RecyclerView.ItemDecoration = SpacingDecoration(
        context.px(R.dimen.spacing_xsmall),
        spacingBefore = mapOf(1 to context.px(R.dimen.spacing_large)) // TrainingAdapter.VIEW_TYPE_HEADER
    )

    /**
     * The header is type 0, so its large gap only shows when it is not at position 0, which never
     * gets a leading gap.
     */
    fun createSchemesDecoration(context: Context): RecyclerView.ItemDecoration = SpacingDecoration(
        context.px(R.dimen.spacing_xsmall),
        spacingBefore = mapOf(0 to context.px(R.dimen.spacing_large)) // SchemeAdapter.VIEW_TYPE_HEADER
    )

    /**
     * Challenges are spaced regularly, with a larger gap before the header.
     */
    fun createChallengesDecoration(context: Context): RecyclerView.ItemDecoration = SpacingDecoration(
        context.px(R.dimen.spacing_regular),
        spacingBefore = mapOf(3 to context.px(R.dimen.spacing_large)) // MemberBenefitsAdapter.VIEW_TYPE_HEADER
    )

    /**
     * [R.dimen.spacing_small] between the small training cards, as TrainingSmallAdapter sizes them.
     */
    fun createTrainingSmallDecoration(context: Context): RecyclerView.ItemDecoration =
        SpacingDecoration(context.px(R.dimen.spacing_small), vertical = false)

    /**
     * Rounds the dimension to whole pixels, keeping it at least 1 px when it is non-zero.
     */
    private fun Context.px(@DimenRes dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)

    /**
     * True only for a LinearLayoutManager (GridLayoutManager included) with reverseLayout set; any
     * other layout manager counts as not reversed.
     */
    private fun RecyclerView.isReversed(): Boolean = (layoutManager as? LinearLayoutManager)?.reverseLayout == true

    /**
     * Space between every two items: [spacing], or the one of [spacingBefore] for the view type of the second item.
     * Items are inset by [sideSpacing] across the list, but for [fullWidthViewTypes].
     */
    private class SpacingDecoration(
        private val spacing: Int,
        private val vertical: Boolean = true,
        private val spacingBefore: Map<Int, Int> = emptyMap(),
        private val sideSpacing: Int = 0,
        private val fullWidthViewTypes: Set<Int> = emptySet()
    ) : RecyclerView.ItemDecoration() {

        /**
         * The items are matched by adapter position and view type, so items that are not bound to
         * a position get no offsets.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter
            if (position == RecyclerView.NO_POSITION || adapter == null) return
            val viewType = adapter.getItemViewType(position)

            // The side insets are set before the position-0 return, so the first item is inset
            // too.
            if (viewType !in fullWidthViewTypes) {
                if (vertical) {
                    outRect.left = sideSpacing
                    outRect.right = sideSpacing
                } else {
                    outRect.top = sideSpacing
                    outRect.bottom = sideSpacing
                }
            }

            // The first item gets no leading gap. For example, in the chat a type 3 item at
            // position 5 gets spacing_regular above it, and a type 2 item gets spacing_xxsmall.
            if (position == 0) return
            val space = spacingBefore[viewType] ?: spacing
            val reversed = parent.isReversed()
            if (vertical) {
                // In a reversed list the previous item is below, so the gap goes at the bottom.
                if (reversed) outRect.bottom = space else outRect.top = space
            } else {
                // The start edge is on the left when the layout is LTR and not reversed, or RTL
                // and reversed; comparing the two booleans with != works as an exclusive or.
                val startIsLeft = (parent.layoutDirection == View.LAYOUT_DIRECTION_LTR) != reversed
                if (startIsLeft) outRect.left = space else outRect.right = space
            }
        }
    }

    /**
     * A line between every two neighbouring items whose view types are both in [viewTypes].
     */
    private class DividerDecoration(context: Context, private val viewTypes: Set<Int>) : RecyclerView.ItemDecoration() {

        /**
         * The line's thickness, which is also the room reserved for it in getItemOffsets.
         */
        private val dividerHeight = context.px(R.dimen.general_divider)
        private val paint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.general_divider)
            style = Paint.Style.FILL
        }

        private fun hasDividerBefore(parent: RecyclerView, position: Int): Boolean {
            val adapter = parent.adapter ?: return false
            // A position that is out of range or unbound, or the first item, has no previous
            // neighbour and so gets no line.
            if (position == RecyclerView.NO_POSITION || position == 0 || position >= adapter.itemCount) return false
            return adapter.getItemViewType(position) in viewTypes && adapter.getItemViewType(position - 1) in viewTypes
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (hasDividerBefore(parent, parent.getChildAdapterPosition(view))) {
                // The room goes on the side that faces the previous item, which is the bottom when
                // the list is reversed.
                if (parent.isReversed()) outRect.bottom = dividerHeight else outRect.top = dividerHeight
            }
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val reversed = parent.isReversed()
            parent.children.forEach { child ->
                if (!hasDividerBefore(parent, parent.getChildAdapterPosition(child))) return@forEach
                // The line fills the room made by getItemOffsets, just above the child or just
                // below it when reversed; adding the translation keeps the line with the item
                // while it animates.
                val top = if (reversed) child.bottom + child.translationY else child.top + child.translationY - dividerHeight
                canvas.drawRect(
                    child.left + child.translationX,
                    top,
                    child.right + child.translationX,
                    top + dividerHeight,
                    paint
                )
            }
        }
    }

    /**
     * For the items of [viewType] in a grid: [spacing] between the columns and the rows and at both sides.
     */
    private class GridSpacingDecoration(private val spacing: Int, private val viewType: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Only a GridLayoutManager has columns to space, so under any other layout manager
            // this decoration adds nothing.
            val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
            val position = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter
            if (position == RecyclerView.NO_POSITION || adapter == null || adapter.getItemViewType(position) != viewType) {
                return
            }
            val spanCount = layoutManager.spanCount
            val column = layoutManager.spanSizeLookup.getSpanIndex(position, spanCount)
            // Each column gives up part of the gap so that neighbouring cells add up to spacing.
            // With spacing 8 and 3 columns: column 0 gets left 8 and right 2, column 1 gets 6 and
            // 5, column 2 gets 3 and 8; the gaps are 2+6 and 5+3, both 8.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            // Each row gets space below it only, so the first row gets no top offset from this
            // decoration.
            outRect.bottom = spacing
        }
    }
}
