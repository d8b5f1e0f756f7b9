/*
 * Common fields of a promotion, left abstract so that each concrete variant supplies them. Every
 * field but id may be null, and the start and end dates are kept as unparsed strings.
 */
package be.meltemex.start2run.api.model

import be.meltemex.start2run.model.Image

/**
 * A partner promotion, as listed or in full.
 */
abstract class Promotion {
    abstract val id: Int
    abstract val partner: String?
    abstract val title: String?
    abstract val subtitle: String?
    abstract val description: String?
    abstract val url: String?
    abstract val apiStartDate: String?
    abstract val apiEndDate: String?
    abstract val image: Image?
    abstract val promotionCode: PromotionCode?
}
