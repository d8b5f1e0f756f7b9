/*
 * Declares an empty class with no members, state or behavior.
 */
package be.meltemex.start2run.api.model

class `RunSessionRequest$$ExternalSyntheticBackport0` {
}
