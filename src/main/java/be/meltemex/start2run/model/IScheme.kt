/*
 * Read-only contract for a scheme's id, texts, period type and heart-rate flag.
 */
package be.meltemex.start2run.model

interface IScheme {
    val id: Int
    val name: String
    val description: String
    val condition: String
    val periodType: PeriodType
    val userHeartRates: Boolean
}
