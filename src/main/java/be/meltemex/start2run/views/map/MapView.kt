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

  private val map: Map = Map()

  override fun getMapAsync(onMapReady: (Map) -> Unit) {
    super.getMapAsync { mapReady ->
      map.setMap(mapReady)
      onMapReady(map)
    }
  }
}
