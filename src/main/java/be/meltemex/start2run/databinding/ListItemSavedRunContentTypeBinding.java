/*
 * Binds a row layout holding a MaterialButtonToggleGroup and two Buttons. inflate builds the tree
 * from the layout resource and passes its root to bind. bind looks up the comments button, the
 * stats button and the toggle group, in that order, and wraps them with the root. The first view
 * not found stops the lookups, and its resource name goes into the thrown NullPointerException.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ListItemSavedRunContentTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonComments;

  @NonNull
  public final Button buttonStats;

  @NonNull
  public final MaterialButtonToggleGroup layoutContentButtons;

  private ListItemSavedRunContentTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonComments, @NonNull Button buttonStats,
      @NonNull MaterialButtonToggleGroup layoutContentButtons) {
    this.rootView = rootView;
    this.buttonComments = buttonComments;
    this.buttonStats = buttonStats;
    this.layoutContentButtons = layoutContentButtons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSavedRunContentTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSavedRunContentTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the inflater itself never attaches, and the
    // optional attach happens on the next lines.
    View root = inflater.inflate(R.layout.list_item_saved_run_content_type, parent, false);
    // A true attachToParent with a null parent fails with a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSavedRunContentTypeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookup order decides which ID is reported: if both buttons are absent, only buttonComments
      // is named.
      id = R.id.buttonComments;
      Button buttonComments = ViewBindings.findChildViewById(rootView, id);
      if (buttonComments == null) {
        break missingId;
      }

      id = R.id.buttonStats;
      Button buttonStats = ViewBindings.findChildViewById(rootView, id);
      if (buttonStats == null) {
        break missingId;
      }

      id = R.id.layoutContentButtons;
      // The result is assigned to MaterialButtonToggleGroup, so a view of another class under this
      // ID throws ClassCastException instead of breaking out.
      MaterialButtonToggleGroup layoutContentButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutContentButtons == null) {
        break missingId;
      }

      return new ListItemSavedRunContentTypeBinding((ConstraintLayout) rootView, buttonComments,
          buttonStats, layoutContentButtons);
    }
    // id still holds the ID of the failed lookup, because each break comes right after that ID is
    // assigned; getResourceName turns it into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
