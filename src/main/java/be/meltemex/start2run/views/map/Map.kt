/*
 * Wraps a Google map that may arrive later. Each map call is guarded by a null check and does
 * nothing without a map, while addPolyline still records the traces in polylines. Coordinates in
 * the app's LatLng type are converted to Google's type on each call. moveCamera fits a bounding
 * box around the coordinates, which can first be widened on every side by a percentage.
 * createProjection stores the current projection, and getScreenLocationInProjection then uses it.
 */
package be.meltemex.start2run.views.map

import android.content.Context
import android.graphics.Point
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.RawRes
import be.meltemex.start2run.utils.location.LatLng
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap

class Map(private val view: View? = null) : IMap {
  private var map: GoogleMap? = null
  private var projection: Projection? = null

  // The traces handed to the map, kept whether the Google map is ready or not
  val polylines = mutableListOf<List<LatLng>>()

  fun setMap(map: GoogleMap?) {
    this.map = map
  }

  override fun setMapType(mapType: MapType) {
    val type = when (mapType) {
      MapType.NONE -> GoogleMap.MAP_TYPE_NONE
      MapType.NORMAL -> GoogleMap.MAP_TYPE_NORMAL
    }
    map?.mapType = type
  }

  override fun setMapStyle(context: Context, @RawRes styleRes: Int) {
    map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, styleRes))
  }

  override fun setOnMapClickListener(onClick: () -> Unit) {
    map?.setOnMapClickListener { onClick.invoke() }
    // The view's listener fires the callback only while no Google map is attached, so clicks still
    // work before the map is ready and do not fire twice once it is.
    view?.setOnClickListener { if (map == null) onClick.invoke() }
  }

  override fun setMaxZoom(zoomLevel: Float) {
    map?.let {
      // Only zooms out; a camera already at or below zoomLevel is left alone.
      if (it.cameraPosition.zoom > zoomLevel) {
        it.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel))
      }
    }
  }

  override fun createProjection() {
    // getScreenLocationInProjection uses this stored value and returns Point(0, 0) while it is
    // null.
    projection = map?.projection
  }

  override fun getScreenLocationInProjection(coordinate: LatLng): Point {
    return projection?.toScreenLocation(
      com.google.android.gms.maps.model.LatLng(coordinate.latitude, coordinate.longitude)
    ) ?: Point(0, 0)
  }

  override fun clear() {
    map?.clear()
    polylines.clear()
  }

  override fun addPolyline(coordinates: List<LatLng>, lineWidth: Float, @ColorInt lineColor: Int) {
    polylines.add(coordinates)
    val latLngList = coordinates.map { com.google.android.gms.maps.model.LatLng(it.latitude, it.longitude) }

    map?.addPolyline(
      PolylineOptions().addAll(latLngList)
        .startCap(RoundCap())
        .endCap(RoundCap())
        .width(lineWidth)
        .jointType(JointType.ROUND)
        .color(lineColor)
    )
  }

  override fun moveCamera(coordinates: List<LatLng>, padding: Int, liteModePaddingPercent: Int?) {
    val boundsBuilder = LatLngBounds.builder()
    coordinates.forEach { boundsBuilder.include(com.google.android.gms.maps.model.LatLng(it.latitude, it.longitude)) }

    val bounds = boundsBuilder.build()
    // A null percentage is treated as 0, which returns the bounds unchanged.
    val boundsWithLiteModePadding = bounds.addLiteModePadding(liteModePaddingPercent ?: 0)

    map?.let {
      it.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsWithLiteModePadding, padding))
    }
  }

  private fun LatLngBounds.addLiteModePadding(percentage: Int): LatLngBounds {
    if (percentage == 0) return this

    // Extend the bounds by the given percentage on every side, wrapping longitudes and clamping latitudes
    val northeast = northeast
    val southwest = southwest

    val latDiff = northeast.latitude - southwest.latitude
    val lngDiff = northeast.longitude - southwest.longitude

    val latOffset = latDiff * percentage * 0.01
    // A negative longitude span means the box crosses the antimeridian, so 360 is added; e.g. west
    // 170 and east -170 give a span of 20, and 10 percent then gives a 2 degree offset.
    val lngOffset = (if (lngDiff < 0) lngDiff + 360 else lngDiff) * percentage * 0.01

    val newWest = southwest.longitude - lngOffset
    // Longitudes past ±180 wrap around, while the latitudes below are clamped to ±90 because they
    // cannot wrap.
    val newWestValidated = if (newWest < -180.0) newWest + 360 else newWest
    val newEast = northeast.longitude + lngOffset
    val newEastValidated = if (newEast > 180.0) newEast - 360 else newEast
    val newNorth = northeast.latitude + latOffset
    val newNorthValidated = if (newNorth > 90.0) 90.0 else newNorth
    val newSouth = southwest.latitude - latOffset
    val newSouthValidated = if (newSouth < -90.0) -90.0 else newSouth

    // Widens the box by including the new north-east and south-west corners, so the bounds can
    // only grow.
    return including(com.google.android.gms.maps.model.LatLng(newNorthValidated, newEastValidated))
        .including(com.google.android.gms.maps.model.LatLng(newSouthValidated, newWestValidated))
  }
}
