/*
 * A small working replacement, written here from its callers, for the part of eightbitlab's BlurView library
 * (com.eightbitlab:blurview) that the app uses; no registry serves that library to this build.
 */
package eightbitlab.com.blurview;

import androidx.annotation.NonNull;

/**
 * The settings of a {@link BlurView} once it is set up with the view it blurs (see {@link BlurView#setupWith}).
 */
public interface BlurViewFacade {

    @NonNull
    BlurViewFacade setBlurAlgorithm(@NonNull BlurAlgorithm algorithm);

    /**
     * The radius of the blur, in the pixels of the scaled-down copy of what lies behind (an eighth of its size).
     */
    @NonNull
    BlurViewFacade setBlurRadius(float radius);

    /**
     * Whether the blur follows the changes of what lies behind, at every frame; otherwise it is made once.
     */
    @NonNull
    BlurViewFacade setBlurAutoUpdate(boolean enabled);
}
