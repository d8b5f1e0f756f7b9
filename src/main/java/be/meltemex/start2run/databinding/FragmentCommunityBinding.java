/*
 * Binds the fragment_community layout, which holds a RecyclerView and an included loading view.
 * bind finds both children by id and hands the included root to ViewLoadingBinding.bind, so the
 * nested binding is built in the same pass. The result exposes the list and the nested binding
 * next to the ConstraintLayout root.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class FragmentCommunityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewCommunity;

  /**
   * Nested binding for the included layout rather than a plain view, so callers reach its children
   * through this field.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  private FragmentCommunityBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerViewCommunity, @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.recyclerViewCommunity = recyclerViewCommunity;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the layout root that bind expects; attachToParent
    // then adds it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.fragment_community, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommunityBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.recyclerViewCommunity;
      RecyclerView recyclerViewCommunity = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCommunity == null) {
        break missingId;
      }

      // The found view is kept as a plain View because its children are resolved by the nested
      // binding, not here.
      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // Exceptions thrown by the nested bind are not caught here, so a fault inside the included
      // layout propagates to the caller as it is.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      return new FragmentCommunityBinding((ConstraintLayout) rootView, recyclerViewCommunity,
          binding_viewLoading);
    }
    // Reached only when recyclerViewCommunity or viewLoading was not found; id holds whichever one
    // failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
