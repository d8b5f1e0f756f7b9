/*
 * Binds the member benefits layout, a ConstraintLayout holding a RecyclerView and an included
 * loading view. bind finds both by id, wraps the included view in its own ViewLoadingBinding, and
 * passes them to the private constructor. A missing id stops binding with a NullPointerException
 * that names it.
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

public final class FragmentMemberBenefitsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewChallenges;

  /**
   * A nested binding rather than a View, so the included layout's children are reached through
   * viewLoading's own fields.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  private FragmentMemberBenefitsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerViewChallenges, @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.recyclerViewChallenges = recyclerViewChallenges;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMemberBenefitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemberBenefitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_member_benefits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemberBenefitsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.recyclerViewChallenges;
      RecyclerView recyclerViewChallenges = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewChallenges == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      // Looked up as a plain View because it is the root of the included layout.
      // ViewLoadingBinding.bind then builds the typed nested binding from it, and any exception
      // thrown there propagates out of this bind.
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      return new FragmentMemberBenefitsBinding((ConstraintLayout) rootView, recyclerViewChallenges,
          binding_viewLoading);
    }
    // Reached only through a break, with id still holding recyclerViewChallenges or viewLoading,
    // whichever was not found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
