package be.ixvofen.core.policy;

import be.ixvofen.core.policy.model.Policy;

import java.util.ArrayList;

/**
 * Receives, on the main thread, the policies that {@link PolicyService} loaded, or why they could not be loaded.
 */
public interface PolicyListener {

    void onPoliciesLoaded(ArrayList<Policy> policies);

    void onError(Exception e);
}
