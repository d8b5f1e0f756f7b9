/*
 * Binds a row whose root view is itself a CheersView. bind checks the view for null and casts it,
 * then stores that same object as both the root and the cheersView field, with no child lookups.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.CheersView;

public final class ListItemSavedRunCheersBinding implements ViewBinding {
  @NonNull
  private final CheersView rootView;

  @NonNull
  public final CheersView cheersView;

  private ListItemSavedRunCheersBinding(@NonNull CheersView rootView,
      @NonNull CheersView cheersView) {
    this.rootView = rootView;
    this.cheersView = cheersView;
  }

  @Override
  @NonNull
  public CheersView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSavedRunCheersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSavedRunCheersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_saved_run_cheers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSavedRunCheersBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only check bind makes; a null root throws with the
    // parameter name as its message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here, and the second cast below yields
    // the same object, so getRoot() and cheersView are one view.
    CheersView cheersView = (CheersView) rootView;

    return new ListItemSavedRunCheersBinding((CheersView) rootView, cheersView);
  }
}
