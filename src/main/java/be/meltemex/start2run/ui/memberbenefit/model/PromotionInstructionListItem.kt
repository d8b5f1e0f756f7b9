/*
 * Pairs an integer sequence value with one promotion info entry.
 */
package be.meltemex.start2run.ui.memberbenefit.model

import be.meltemex.start2run.api.model.PromotionInfo

data class PromotionInstructionListItem (
    val sequence: Int, val promotionInfo: PromotionInfo
)
