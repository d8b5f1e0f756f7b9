package be.ixvofen.core.policy;

/**
 * Receives, on the main thread, the policy owner's confirmation of a privacy action (data export, account
 * deletion), or why the request failed.
 */
public interface PolicyActionListener {

    /**
     * @param message the policy owner's message to the user, null when the answer held none
     */
    void onPolicyAction(String message);

    void onError(Exception e);
}
