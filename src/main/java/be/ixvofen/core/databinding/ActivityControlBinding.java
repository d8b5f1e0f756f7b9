/*
 * Wraps the activity_control layout so callers get its RelativeLayout root, its loader FrameLayout
 * and its RecyclerView as typed fields. Both inflate paths end in bind, which throws if a required
 * child is missing.
 */
package be.ixvofen.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import be.ixvofen.core.R;

public final class ActivityControlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout layoutLoader;

  @NonNull
  public final RecyclerView myRecyclerView;

  private ActivityControlBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout layoutLoader, @NonNull RecyclerView myRecyclerView) {
    this.rootView = rootView;
    this.layoutLoader = layoutLoader;
    this.myRecyclerView = myRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so parent only supplies layout parameters; attaching is
    // done by the addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityControlBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last ID searched, so a break carries the first missing view's ID out of the
    // block: with layout_loader present but my_recycler_view absent, the message names
    // my_recycler_view.
    missingId: {
      id = R.id.layout_loader;
      FrameLayout layoutLoader = (FrameLayout) rootView.findViewById(id);
      if (layoutLoader == null) {
        break missingId;
      }

      id = R.id.my_recycler_view;
      RecyclerView myRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (myRecyclerView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException.
      return new ActivityControlBinding((RelativeLayout) rootView, layoutLoader, myRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
