/*
 * Holds typed references to the views of the saved-run map screen: a close button, a map view, and
 * an included loading view wrapped in its own binding. Callers either use inflate, which inflates
 * the layout and hands the root to bind, or call bind directly on a root that is already inflated.
 * bind finds each required child by id and fails with the name of the first one it cannot find.
 * The fields are set once in the private constructor, so an instance exists only when every view
 * was found.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.map.MapView;

public final class ActivitySavedRunMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ViewLoadingBinding viewLoading;

  private ActivitySavedRunMapBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull MapView mapView,
      @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.mapView = mapView;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySavedRunMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySavedRunMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes are resolved against it, and
    // attaching is done below. Passing attachToParent as true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_saved_run_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySavedRunMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // The included layout is found as a plain View and handed to ViewLoadingBinding.bind, which
      // gives typed access to that layout's own children.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      return new ActivitySavedRunMapBinding((FrameLayout) rootView, buttonClose, mapView,
          binding_viewLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
