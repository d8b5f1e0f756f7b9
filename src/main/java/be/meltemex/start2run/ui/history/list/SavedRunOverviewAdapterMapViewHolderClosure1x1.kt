package be.meltemex.start2run.ui.history.list

internal class SavedRunOverviewAdapterMapViewHolderClosure1x1(private val holder: SavedRunOverviewAdapter.MapViewHolder): ()->Unit {

    override fun invoke() {
        holder.listener.onMapClicked()
    }
}
