/*
 * Wraps the LinearLayout root of the no-notification-permission list item. The binding exposes no
 * child views, so it holds only its root.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import be.meltemex.start2run.R;

public final class ListItemNoNotificationPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ListItemNoNotificationPermissionBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNoNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNoNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the explicit addView below needs a non-null
    // parent when it is true.
    View root = inflater.inflate(R.layout.list_item_no_notification_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNoNotificationPermissionBinding bind(@NonNull View rootView) {
    // This is the only check bind makes, since there are no child ids to look up. A root that is
    // not a LinearLayout then fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemNoNotificationPermissionBinding((LinearLayout) rootView);
  }
}
