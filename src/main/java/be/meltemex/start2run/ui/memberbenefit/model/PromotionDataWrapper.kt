/*
 * Pairs a full promotion item with its code-row state as a single value.
 */
package be.meltemex.start2run.ui.memberbenefit.model

import be.meltemex.start2run.api.model.PromotionItemFull

data class PromotionDataWrapper (
    val promotionItem: PromotionItemFull, val promotionCodeListItem: PromotionCodeListItem
)
