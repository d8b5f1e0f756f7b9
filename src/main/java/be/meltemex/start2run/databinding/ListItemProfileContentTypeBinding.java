/*
 * Binds a row whose children are two buttons, run sessions and stats, and a
 * MaterialButtonToggleGroup. inflate creates the layout and calls bind, which finds the three
 * children in order. bind throws on the first missing child, so a constructed binding always holds
 * all three.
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

public final class ListItemProfileContentTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonRunSessions;

  @NonNull
  public final Button buttonStats;

  /**
   * Bound separately from the two buttons, so code can reach the group and each button directly
   * without searching.
   */
  @NonNull
  public final MaterialButtonToggleGroup layoutContentButtons;

  private ListItemProfileContentTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonRunSessions, @NonNull Button buttonStats,
      @NonNull MaterialButtonToggleGroup layoutContentButtons) {
    this.rootView = rootView;
    this.buttonRunSessions = buttonRunSessions;
    this.buttonStats = buttonStats;
    this.layoutContentButtons = layoutContentButtons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemProfileContentTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row's XML layout params are not applied until a container adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemProfileContentTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; addView below does so when asked, and that case needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.list_item_profile_content_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemProfileContentTypeBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below with its id.
    int id;
    missingId: {
      id = R.id.buttonRunSessions;
      Button buttonRunSessions = ViewBindings.findChildViewById(rootView, id);
      if (buttonRunSessions == null) {
        break missingId;
      }

      id = R.id.buttonStats;
      Button buttonStats = ViewBindings.findChildViewById(rootView, id);
      if (buttonStats == null) {
        break missingId;
      }

      id = R.id.layoutContentButtons;
      // The generic lookup makes this assignment throw ClassCastException if the view at this id
      // is not a MaterialButtonToggleGroup.
      MaterialButtonToggleGroup layoutContentButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutContentButtons == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; otherwise this cast throws ClassCastException.
      return new ListItemProfileContentTypeBinding((ConstraintLayout) rootView, buttonRunSessions,
          buttonStats, layoutContentButtons);
    }
    // If both buttons are found but the group is not, id holds the group's value and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
