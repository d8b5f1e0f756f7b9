package be.meltemex.start2run.model

/**
 * Represents a login method used to authenticate.
 */
enum class LoginMethod {
    /**
     * Declaration order sets each ordinal, so reordering entries shifts their ordinal values.
     */
    EMAIL,
    FACEBOOK,
    APPLE
}
