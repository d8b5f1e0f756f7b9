/*
 * Lets a view hand over its map through a callback.
 */
package be.meltemex.start2run.views.map

interface IMapView<T : IMap> {
  fun getMapAsync(onMapReady: (T) -> Unit)
}
