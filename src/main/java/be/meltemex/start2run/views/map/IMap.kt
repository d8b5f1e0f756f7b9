/*
 * Abstracts the map operations the app needs: styling, click handling, drawing polylines, camera
 * moves and projecting coordinates to screen points, all using the app's own LatLng type.
 */
package be.meltemex.start2run.views.map

import android.content.Context
import android.graphics.Point
import androidx.annotation.ColorInt
import androidx.annotation.RawRes
import be.meltemex.start2run.utils.location.LatLng

interface IMap {
  fun setMapType(mapType: MapType)
  fun setMapStyle(context: Context, @RawRes styleRes: Int)

  fun setOnMapClickListener(onClick: () -> Unit)

  fun clear()
  fun addPolyline(coordinates: List<LatLng>, lineWidth: Float, @ColorInt lineColor: Int)
  fun moveCamera(coordinates: List<LatLng>, padding: Int = 0, liteModePaddingPercent: Int? = null)
  fun setMaxZoom(zoomLevel: Float)

  /**
   * Must come before getScreenLocationInProjection; Map returns Point(0, 0) until a projection is
   * captured.
   */
  fun createProjection()
  fun getScreenLocationInProjection(coordinate: LatLng): Point
}
