package be.ixvofen.core.policy;

/**
 * Receives, on the main thread, that the server recorded the user's answer to a policy, or why it did not.
 */
public interface PolicyCheckListener {

    void onPolicyChecked(boolean positive);

    void onError(Exception e);
}
