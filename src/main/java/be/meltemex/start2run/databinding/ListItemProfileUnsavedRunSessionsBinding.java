/*
 * Wraps one list-item card whose root is a MaterialCardView and keeps a direct reference to its
 * single required CircularProgressView. Callers either let inflate build the hierarchy from the
 * layout resource or pass an existing root to bind. Both paths end in bind, which looks the child
 * up once so later code reads the field instead of searching the tree.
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
import be.meltemex.start2run.views.CircularProgressView;

import com.google.android.material.card.MaterialCardView;

public final class ListItemProfileUnsavedRunSessionsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final CircularProgressView progressView;

  private ListItemProfileUnsavedRunSessionsBinding(@NonNull MaterialCardView rootView,
      @NonNull CircularProgressView progressView) {
    this.rootView = rootView;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemProfileUnsavedRunSessionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemProfileUnsavedRunSessionsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the layout root's parameters are resolved against it, and
    // attaching is done in the next step. Calling with attachToParent true and a null parent
    // therefore fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.list_item_profile_unsaved_run_sessions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemProfileUnsavedRunSessionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progressView;
      CircularProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      return new ListItemProfileUnsavedRunSessionsBinding((MaterialCardView) rootView,
          progressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
