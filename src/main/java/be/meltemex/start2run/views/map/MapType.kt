package be.meltemex.start2run.views.map

/**
 * Each value maps to one GoogleMap map type constant in Map.setMapType.
 */
enum class MapType {
  /**
   * No base map tiles.
   */
  NONE,

  /**
   * Basic maps.
   */
  NORMAL
}
