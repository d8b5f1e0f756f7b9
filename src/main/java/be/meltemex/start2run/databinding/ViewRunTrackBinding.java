/*
 * Binds the run-track layout's single MapView. The layout's views are added into a required
 * parent, and that parent is used as the root.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.map.MapView;

public final class ViewRunTrackBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MapView mapView;

  private ViewRunTrackBinding(@NonNull View rootView, @NonNull MapView mapView) {
    this.rootView = rootView;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRunTrackBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent is required: the views are attached into it, and bind searches it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflater's return value, which is parent itself here, is dropped.
    inflater.inflate(R.layout.view_run_track, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewRunTrackBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // With a single lookup, a missing mapView is the only way bind can fail, and the exception
      // names it.
      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      return new ViewRunTrackBinding(rootView, mapView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
