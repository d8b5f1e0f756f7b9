package be.meltemex.start2run.ui.history.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivitySavedRunMapBinding
import be.meltemex.start2run.model.HeartRateTraceData
import be.meltemex.start2run.model.RunSessionMapData
import be.meltemex.start2run.model.RunSessionWayPoint
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.history.viewmodel.SavedRunMapViewModel
import be.meltemex.start2run.utils.MapWayPointsHelper
import be.meltemex.start2run.views.map.Map

class SavedRunMapActivity : BaseActivity<ActivitySavedRunMapBinding>(ActivitySavedRunMapBinding::class) {

    companion object {

        private const val EXTRA_RUN_SESSION_ID = "runSessionId"

        /**
         * Build an [Intent] for the [SavedRunMapActivity] [Activity]
         *
         * @param context The [Context]
         * @param runSessionId The ID of the run session
         */
        fun getIntent(context: Context, runSessionId: Int): Intent =
            Intent(context, SavedRunMapActivity::class.java).apply {
                putExtra(EXTRA_RUN_SESSION_ID, runSessionId)
            }
    }

    private lateinit var viewModel: SavedRunMapViewModel

    private var map: Map? = null
    private var wayPoints: List<RunSessionWayPoint>? = null
    private var heartRateTraceData: HeartRateTraceData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra falls back to session ID 0.
        val runSessionId = intent.getIntExtra(EXTRA_RUN_SESSION_ID, 0)
        val viewModelFactory = SavedRunMapViewModel.Factory(runSessionId)
        viewModel = ViewModelProvider(this, viewModelFactory).get(SavedRunMapViewModel::class.java)
        onViewModelReady(viewModel)

        viewModel.loadingLiveData.observe(this, ::onLoadingChanged)
        viewModel.closeScreenLiveData.observe(this) { onCloseScreen() }
        viewModel.runSessionWayPointsLiveData.observe(this, ::onRunSessionWayPointsChanged)

        binding.buttonClose.setOnClickListener {
            viewModel.onCloseClicked()
        }

        // The map and the way points arrive in either order, so both callbacks call updateMap,
        // which draws only once both are present.
        binding.mapView.apply {
            onCreate(savedInstanceState)
            getMapAsync {
                map = it
                updateMap()
            }
        }
    }

    /**
     * The map view has to receive the activity lifecycle calls forwarded below.
     */
    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }

    /**
     * The map view keeps its own state in the same bundle, which is passed back to its onCreate
     * when the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.mapView.onDestroy()
    }

    /**
     * Called when the value for the [SavedRunMapViewModel.loadingLiveData] changes
     *
     * @param isLoading True if the user interface is loading and has to be blocked, false otherwise
     */
    private fun onLoadingChanged(isLoading: Boolean) {
        binding.viewLoading.root.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Called when the value for the [SavedRunMapViewModel.closeScreenLiveData] changes
     */
    private fun onCloseScreen() {
        finish()
    }

    /**
     * Call when new [RunSessionMapData] is loaded for the [SavedRunMapActivity.wayPoints]
     *
     * @param data The loaded [RunSessionMapData]
     */
    private fun onRunSessionWayPointsChanged(data: RunSessionMapData) {
        // Replaces any previous data; updateMap clears the map before redrawing.
        wayPoints = data.runSessionWayPoints
        heartRateTraceData = data.heartRateTraceData
        updateMap()
    }

    /**
     * Update the map data if all data is available
     * If the map is ready, the points are connected with a polyline to the map
     */
    private fun updateMap() {
        // Returns early until the map is ready and the way points are loaded; the heart rate data
        // may still be null here.
        val map = this.map ?: return
        val wayPoints = this.wayPoints ?: return

        // The map is ready and the data is loaded, remove old data
        map.clear()

        val coordinatesColors = MapWayPointsHelper.getCoordinateColors(
            heartRateTraceData,
            wayPoints
        )

        // Each entry is one group of coordinates, drawn as its own polyline in its own colour
        // resource.
        coordinatesColors.forEach { coordinateColors ->
            map.addPolyline(
                coordinateColors.first,
                resources.getDimension(R.dimen.polyline_size),
                ContextCompat.getColor(this, coordinateColors.second)
            )
        }

        // Posted so the camera is fitted after pending layout, when the map view has a size to fit
        // all coordinates into.
        binding.mapView.post {
            // Move the camera so that all coordinates are visible
            map.moveCamera(
                coordinatesColors.flatMap { it.first },
                resources.getDimensionPixelSize(R.dimen.spacing_large)
            )

            // Update the default maximum zoom to a lower value
            map.setMaxZoom(17f)
        }
    }
}
