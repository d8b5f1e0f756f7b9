/*
 * Binds the list_item_community_toolbar layout: a ConstraintLayout root holding two ImageButtons
 * and a badge View. Both inflate overloads create the layout and pass it to bind. bind can also be
 * called on a view inflated elsewhere. It looks up each child by id and fails with a
 * NullPointerException naming the first one it cannot find. The binding holds only references, so
 * callers read its public fields to attach listeners or change the badge.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ListItemCommunityToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonNotifications;

  @NonNull
  public final ImageButton buttonSettings;

  /**
   * Typed as a plain View, so the badge child may be any view class in the layout.
   */
  @NonNull
  public final View viewNotificationsBadge;

  private ListItemCommunityToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonNotifications, @NonNull ImageButton buttonSettings,
      @NonNull View viewNotificationsBadge) {
    this.rootView = rootView;
    this.buttonNotifications = buttonNotifications;
    this.buttonSettings = buttonSettings;
    this.viewNotificationsBadge = viewNotificationsBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCommunityToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCommunityToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout root itself rather than
    // the parent, while a non-null parent still supplies layout params. Passing attachToParent as
    // true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.list_item_community_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCommunityToolbarBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.buttonNotifications;
      ImageButton buttonNotifications = ViewBindings.findChildViewById(rootView, id);
      if (buttonNotifications == null) {
        break missingId;
      }

      // Lookups run in declaration order. For example, if buttonNotifications is found but
      // buttonSettings is not, id still holds R.id.buttonSettings when the block is left, and the
      // exception names that id.
      id = R.id.buttonSettings;
      ImageButton buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.viewNotificationsBadge;
      View viewNotificationsBadge = ViewBindings.findChildViewById(rootView, id);
      if (viewNotificationsBadge == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ListItemCommunityToolbarBinding((ConstraintLayout) rootView, buttonNotifications,
          buttonSettings, viewNotificationsBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
