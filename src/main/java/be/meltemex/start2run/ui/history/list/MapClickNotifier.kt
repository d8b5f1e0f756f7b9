package be.meltemex.start2run.ui.history.list

internal class MapClickNotifier(private val holder: SavedRunOverviewAdapter.MapViewHolder): ()->Unit {

    override fun invoke() {
        holder.listener.onMapClicked()
    }
}
