package be.meltemex.start2run.views.chart

/**
 * Calculator that is able to calculate the y-axis range and number of sections based on the min and
 * max y-values in the chart.
 *
 * The minimum and maximum number of sections must always be respected. The increments for
 * the different sections are always the same (defined in [INCREMENTS]*10^x). The minimum value
 * is never below 0.
 */
class YAxisCalculator {
  companion object {
    private const val MIN_SECTIONS = 3
    private const val MAX_SECTIONS = 6
    private const val PADDING_PERCENT = 0.1f

    private val INCREMENTS = listOf(1f, 2.5f, 5f)
  }

  class YAxisRange(
    val minValue: Float,
    val maxValue: Float,
    val increment: Float,
    val numberOfSections: Int
  )

  /**
   * Calculates the y-axis range starting from the given min and max y-values, the number of
   * sections and the increment.
   */
  fun calculateRange(
    minYValue: Float,
    maxYValue: Float,
    decimalsAllowed: Boolean = true
  ): YAxisRange {
    /**
     * Pads the data by 10% of its span on each side, e.g. values 20..120 become 10..130.
     */
    val yRangePadding = (maxYValue - minYValue) * PADDING_PERCENT
    val minValue = (minYValue - yRangePadding).coerceAtLeast(0f)
    val maxValue = maxYValue + yRangePadding

    // Go through all increment possibilities order by powers of 10
    var incrementIndex = 0
    var multiplier = 1
    /**
     * Each pass tries the next increment, growing tenfold per cycle. For 0..100: the padded max is
     * 110, so 1, 2.5, 5 and 10 give too many sections, and 25 gives indices 0..4. That returns
     * 0..125 in 5 sections.
     */
    while (true) {
      val increment = INCREMENTS[incrementIndex] * multiplier

      // Without decimals, only fractional increments such as 2.5 are skipped.
      if (decimalsAllowed || increment % 1 == 0f) {
        // These are the minimal and maximal section index given the current increment
        val minSectionIndex = (minValue / increment).toInt()
        val maxSectionIndex = (maxValue / increment).let {
          val floorIt = it.toInt()
          // A max that falls exactly on a multiple closes the previous section. For max 10 with
          // increment 5 this gives index 1, covering 5..10, with no empty section above.
          if (maxValue % increment == 0f) floorIt - 1 else floorIt
        }.coerceAtLeast(minSectionIndex)

        // The number of sections if we were to use a range that just contains the min and max values
        val initialNumberOfSections = maxSectionIndex - minSectionIndex + 1

        // If max sections are exceeded, try another increment. Otherwise, this range solution is okay
        if (initialNumberOfSections <= MAX_SECTIONS) {
          val missingSections = (MIN_SECTIONS - initialNumberOfSections).coerceAtLeast(0)
          // Half of the missing sections go below, but never past index 0, so the minimum stays at
          // least 0. The remainder goes on top.
          val missingSectionsHalf = (missingSections / 2).coerceAtMost(minSectionIndex)

          // We now have a range with a minimum of MIN_SECTIONS
          return YAxisRange(
            minValue = (minSectionIndex - missingSectionsHalf) * increment,
            maxValue = (maxSectionIndex + 1 + (missingSections - missingSectionsHalf)) * increment,
            increment = increment,
            numberOfSections = initialNumberOfSections + missingSections
          )
        }
      }

      if (incrementIndex == INCREMENTS.lastIndex) {
        multiplier *= 10
        incrementIndex = 0
      } else {
        incrementIndex++
      }
    }
  }
}
