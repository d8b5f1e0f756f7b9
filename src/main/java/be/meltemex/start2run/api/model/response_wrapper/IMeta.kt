package be.meltemex.start2run.api.model.response_wrapper

/**
 * The "meta" object of an API response.
 */
interface IMeta
