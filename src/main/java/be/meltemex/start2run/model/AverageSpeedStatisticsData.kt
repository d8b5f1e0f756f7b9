package be.meltemex.start2run.model

/**
 * The monthly average speeds of a year, with the year's average speed.
 */
data class AverageSpeedStatisticsData(
    val statistics: List<AverageSpeedMonthStatistic>,
    val averageSpeed: Float?
)
