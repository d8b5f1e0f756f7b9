/*
 * Wraps the FrameLayout root of the share camera list item. The binding exposes no child views, so
 * it holds only that root.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import be.meltemex.start2run.R;

public final class ListItemShareCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ListItemShareCameraBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemShareCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemShareCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; addView below does, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_share_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemShareCameraBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check is bind's only test; a non-FrameLayout root then
    // fails the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemShareCameraBinding((FrameLayout) rootView);
  }
}
