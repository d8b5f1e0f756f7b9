/*
 * Minimal contract for a scheme category: only its id and name.
 */
package be.meltemex.start2run.model

interface ISchemeCategory {
    val id: Int
    val name: String
}
