/*
 * Ranks GPS signal states; only LOW_QUALITY and better are enough to start training.
 */
package be.meltemex.start2run.service.model.gps

enum class GPSStatus(val isEnoughToStartTraining: Boolean) {
    NO_SIGNAL(false),
    FIRST_FIX(false),
    LOW_QUALITY(true),
    MEDIUM_QUALITY(true),
    HIGH_QUALITY(true),
    HIGHEST_QUALITY(true);
}
