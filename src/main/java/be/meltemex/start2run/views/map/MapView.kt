package be.meltemex.start2run.views.map

import android.content.Context
import android.util.AttributeSet

class MapView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) :
  com.google.android.gms.maps.MapView(context, attrs, defStyleAttr),
  IMapView<Map> {

  /**
   * A single wrapper per view, handed to both callbacks.
   */
  val mapWrapper: Map = Map(this)

  // The wrapper takes the trace at once, and again once the Google map is ready
  override fun getMapAsync(onMapReady: (Map) -> Unit) {
    // Called right away with no GoogleMap, then again once the map is ready, so onMapReady must
    // tolerate running twice.
    onMapReady(mapWrapper)
    super.getMapAsync { mapReady ->
      mapWrapper.setMap(mapReady)
      onMapReady(mapWrapper)
    }
  }
}
