/*
 * A small working replacement, written here from its callers, for the part of eightbitlab's BlurView library
 * (com.eightbitlab:blurview) that the app uses; no registry serves that library to this build.
 */
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Blurs a bitmap.
 */
public interface BlurAlgorithm {

    /**
     * Blurs the bitmap over the given radius (in the bitmap's pixels) and returns the blurred bitmap, which may be
     * the given one.
     */
    @NonNull
    Bitmap blur(@NonNull Bitmap bitmap, float blurRadius);
}
