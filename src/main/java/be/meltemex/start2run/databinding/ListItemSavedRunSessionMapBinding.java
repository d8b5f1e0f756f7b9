/*
 * Binds the saved run session map list item, whose FrameLayout root holds a placeholder image, a
 * track background image, a map view and a run track view. inflate produces the tree and bind
 * resolves the four children in order. bind returns a holder only if each child is present, and
 * otherwise throws a NullPointerException naming the first missing id.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.RunTrackView;
import be.meltemex.start2run.views.map.MapView;

public final class ListItemSavedRunSessionMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imagePlaceholder;

  @NonNull
  public final ImageView imageViewTrackBackground;

  /**
   * The app's own MapView from the views.map package; the lookup in bind assigns to that type, so
   * a view of another class under this id throws ClassCastException there.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final RunTrackView trackView;

  private ListItemSavedRunSessionMapBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imagePlaceholder, @NonNull ImageView imageViewTrackBackground,
      @NonNull MapView mapView, @NonNull RunTrackView trackView) {
    this.rootView = rootView;
    this.imagePlaceholder = imagePlaceholder;
    this.imageViewTrackBackground = imageViewTrackBackground;
    this.mapView = mapView;
    this.trackView = trackView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSavedRunSessionMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller adds the root to a container itself if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSavedRunSessionMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when attachToParent is true; addView below does that
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_saved_run_session_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSavedRunSessionMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run placeholder, track background, map, track view. For example, with only mapView
      // and trackView absent, id still equals R.id.mapView when the block is left, so mapView is
      // the one named.
      id = R.id.imagePlaceholder;
      ImageView imagePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (imagePlaceholder == null) {
        break missingId;
      }

      id = R.id.imageViewTrackBackground;
      ImageView imageViewTrackBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTrackBackground == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.trackView;
      RunTrackView trackView = ViewBindings.findChildViewById(rootView, id);
      if (trackView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; a different root type fails here with ClassCastException.
      return new ListItemSavedRunSessionMapBinding((FrameLayout) rootView, imagePlaceholder,
          imageViewTrackBackground, mapView, trackView);
    }
    // Only the first missing id is reported, never a list of every absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
