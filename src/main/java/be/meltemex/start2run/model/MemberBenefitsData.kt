/*
 * Groups promotion items, their loading flag, a nullable coach language and articles into one
 * immutable value.
 */
package be.meltemex.start2run.model

import be.meltemex.start2run.api.model.PromotionItem

data class MemberBenefitsData(
    val promotionItems: List<PromotionItem>,
    val isLoadingPromotionItems: Boolean,
    val coachLanguage: String?,
    val articles: List<Article>
)
