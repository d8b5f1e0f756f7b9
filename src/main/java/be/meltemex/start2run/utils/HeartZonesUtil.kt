/*
 * Computes heart-rate bounds for training intensity levels from values stored in
 * PreferencesHelper. If all ten per-level bounds are stored and non-zero, those manual values are
 * returned as they are. Otherwise each bound is derived from the stored resting rate
 * (getUserHeartRateMin) and the maximum rate: a fixed share of their difference is added to the
 * resting rate, and the result is truncated. The public getters choose between the two sources
 * through hasUserSetManualHeartRate, and the calculate functions hold the formulas.
 */
package be.meltemex.start2run.utils

import be.meltemex.start2run.model.IntensityLevel

object HeartZonesUtil {
    /**
     * Overall lower bound: the recovery minimum in manual mode, otherwise the stored resting rate
     * itself.
     */
    fun getMinHeartRateForUser() : Int {
        return if (hasUserSetManualHeartRate()) {
            PreferencesHelper.getUserHeartRateMinForIntensityLevel(IntensityLevel.RECOVERY)
        } else {
            PreferencesHelper.getUserHeartRateMin()
        }
    }

    /**
     * Overall upper bound: the resistance maximum in manual mode, otherwise the stored maximum
     * rate.
     */
    fun getMaxHeartRateForUser() : Int {
        return if (hasUserSetManualHeartRate()) {
            PreferencesHelper.getUserHeartRateMaxForIntensityLevel(IntensityLevel.RESISTANCE)
        } else {
            PreferencesHelper.getUserHeartRateMax()
        }
    }

    fun getMinHeartRateForUser(intensityLevel: IntensityLevel): Int {
        return if (hasUserSetManualHeartRate()) {
            PreferencesHelper.getUserHeartRateMinForIntensityLevel(intensityLevel)
        } else {
            val restHeartRate = PreferencesHelper.getUserHeartRateMin()
            val maxHeartRate = PreferencesHelper.getUserHeartRateMax()
            calculateMinHeartRateForUser(intensityLevel, restHeartRate, maxHeartRate)
        }
    }

    fun calculateMinHeartRateForUser(intensityLevel: IntensityLevel, restHeartRate: Int, maxHeartRate: Int): Int {
        // Zero stands for no value, so a missing rate or an unsupported level yields 0 instead of
        // a bound.
        if (maxHeartRate <= 0 || restHeartRate <= 0 || !intensityLevel.isHeartRateSupported) { return 0 }

        // Example with rest 60 and max 190 (difference 130): RECOVERY gives 131, ENDURANCE 150,
        // INTENSIVE 157, INTERVAL 170 and RESISTANCE 178; the +1 on the upper levels starts each
        // zone one above the matching maximum from calculateMaxHeartRateForUser.
        return when(intensityLevel) {
            IntensityLevel.RECOVERY -> (((maxHeartRate - restHeartRate) * 0.55) + restHeartRate).toInt()
            IntensityLevel.ENDURANCE -> (((maxHeartRate - restHeartRate) * 0.69) + restHeartRate + 1).toInt()
            IntensityLevel.INTENSIVE -> (((maxHeartRate - restHeartRate) * 0.74) + restHeartRate + 1).toInt()
            IntensityLevel.INTERVAL -> (((maxHeartRate - restHeartRate) * 0.84) + restHeartRate + 1).toInt()
            IntensityLevel.RESISTANCE -> (((maxHeartRate - restHeartRate) * 0.9) + restHeartRate + 1).toInt()
            else -> 0
        }
    }

    fun getMaxHeartRateForUser(intensityLevel: IntensityLevel): Int {
        return if (hasUserSetManualHeartRate()) {
            PreferencesHelper.getUserHeartRateMaxForIntensityLevel(intensityLevel)
        } else {
            val restHeartRate = PreferencesHelper.getUserHeartRateMin()
            val maxHeartRate = PreferencesHelper.getUserHeartRateMax()
            calculateMaxHeartRateForUser(intensityLevel, restHeartRate, maxHeartRate)
        }
    }

    fun calculateMaxHeartRateForUser(intensityLevel: IntensityLevel, restHeartRate: Int, maxHeartRate: Int): Int {
        if (maxHeartRate <= 0 || restHeartRate <= 0 || !intensityLevel.isHeartRateSupported) { return 0 }

        // Same example (rest 60, max 190): RECOVERY 149, ENDURANCE 156, INTENSIVE 169, INTERVAL
        // 177, and RESISTANCE tops out at the maximum rate itself, 190.
        return when(intensityLevel) {
            IntensityLevel.RECOVERY -> (((maxHeartRate - restHeartRate) * 0.69) + restHeartRate).toInt()
            IntensityLevel.ENDURANCE -> (((maxHeartRate - restHeartRate) * 0.74) + restHeartRate).toInt()
            IntensityLevel.INTENSIVE -> (((maxHeartRate - restHeartRate) * 0.84) + restHeartRate).toInt()
            IntensityLevel.INTERVAL -> (((maxHeartRate - restHeartRate) * 0.9) + restHeartRate).toInt()
            IntensityLevel.RESISTANCE -> maxHeartRate
            else -> 0
        }
    }
    
    fun hasUserSetHeartRate(): Boolean {
        // True if either the manual bounds are complete or both base rates are non-zero; if the
        // manual bounds are incomplete, one missing base rate is enough to return false.
        return hasUserSetManualHeartRate() || (PreferencesHelper.getUserHeartRateMin() != 0 && PreferencesHelper.getUserHeartRateMax() != 0)
    }
    
    fun hasUserSetManualHeartRate(): Boolean {
        // A zero stored value counts as unset, so manual mode needs both bounds for all five
        // levels; a single missing value makes every level fall back to the formulas.
        return PreferencesHelper.getUserHeartRateMinForIntensityLevel(IntensityLevel.RECOVERY) != 0 &&
               PreferencesHelper.getUserHeartRateMaxForIntensityLevel(IntensityLevel.RECOVERY) != 0 &&
               PreferencesHelper.getUserHeartRateMinForIntensityLevel(IntensityLevel.ENDURANCE) != 0 &&
               PreferencesHelper.getUserHeartRateMaxForIntensityLevel(IntensityLevel.ENDURANCE) != 0 &&
               PreferencesHelper.getUserHeartRateMinForIntensityLevel(IntensityLevel.INTENSIVE) != 0 &&
               PreferencesHelper.getUserHeartRateMaxForIntensityLevel(IntensityLevel.INTENSIVE) != 0 &&
               PreferencesHelper.getUserHeartRateMinForIntensityLevel(IntensityLevel.INTERVAL) != 0 &&
               PreferencesHelper.getUserHeartRateMaxForIntensityLevel(IntensityLevel.INTERVAL) != 0 &&
               PreferencesHelper.getUserHeartRateMinForIntensityLevel(IntensityLevel.RESISTANCE) != 0 &&
               PreferencesHelper.getUserHeartRateMaxForIntensityLevel(IntensityLevel.RESISTANCE) != 0
    }
    
    /**
     * Builds contiguous, non-overlapping ranges: each minimum is the previous maximum plus one,
     * and each maximum is raised to at least that minimum so ranges never collapse when the two
     * rates are close.
     */
    private fun calculateHeartRatesForUser(restHeartRate: Int, maxHeartRate: Int): Map<IntensityLevel, Pair<Int, Int>> {
        val recoveryMax = (((maxHeartRate - restHeartRate) * 0.69) + restHeartRate).toInt()
        val recoveryMin = (((maxHeartRate - restHeartRate) * 0.55) + restHeartRate).toInt()

        // Example with rest 100 and max 101: the raw maxima truncate to 100 or 101, so the
        // coercions yield recovery 100–100, endurance 101–101, intensive 102–102, interval 103–103
        // and resistance 104–104.
        val enduranceMax = (((maxHeartRate - restHeartRate) * 0.74) + restHeartRate).toInt().coerceAtLeast(recoveryMax + 1)
        val enduranceMin = recoveryMax + 1

        val intensiveMax = (((maxHeartRate - restHeartRate) * 0.84) + restHeartRate).toInt().coerceAtLeast(enduranceMax + 1)
        val intensiveMin = enduranceMax + 1

        val intervalMax = (((maxHeartRate - restHeartRate) * 0.9) + restHeartRate).toInt().coerceAtLeast(intensiveMax + 1)
        val intervalMin = intensiveMax + 1

        val resistanceMax = (maxHeartRate).coerceAtLeast(intervalMax + 1)
        val resistanceMin = intervalMax + 1
        
        return mapOf(
                IntensityLevel.RECOVERY to Pair(recoveryMin, recoveryMax),
                IntensityLevel.ENDURANCE to Pair(enduranceMin, enduranceMax),
                IntensityLevel.INTENSIVE to Pair(intensiveMin, intensiveMax),
                IntensityLevel.INTERVAL to Pair(intervalMin, intervalMax),
                IntensityLevel.RESISTANCE to Pair(resistanceMin, resistanceMax)
        )
    }
}
