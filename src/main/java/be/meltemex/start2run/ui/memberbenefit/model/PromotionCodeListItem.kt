/*
 * State of one promotion-code row: loading flag, optional code, optional error text, optional
 * coach language, and a has-code flag.
 */
package be.meltemex.start2run.ui.memberbenefit.model

import be.meltemex.start2run.api.model.PromotionCode

data class PromotionCodeListItem (
    val isLoading: Boolean,
    val promotionCode: PromotionCode?,
    val errorMessage: String?,
    val coachLanguage: String?,
    val hasCode: Boolean
)
