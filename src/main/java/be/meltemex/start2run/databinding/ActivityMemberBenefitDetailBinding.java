/*
 * Gives typed access to the views of the member-benefit detail layout, so callers need no lookups
 * of their own. The inflate overloads create the view tree and pass its root to bind, and bind can
 * also be called on a root inflated elsewhere. bind fetches each required child in a fixed order
 * and throws on the first one it cannot find, so an instance exists only when all its fields are
 * set. The included loading view is wrapped in its own ViewLoadingBinding rather than kept as a
 * plain View.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ActivityMemberBenefitDetailBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; it is the same view bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonWebshop;

  @NonNull
  public final Group groupWebshop;

  @NonNull
  public final RecyclerView recyclerViewPromotion;

  @NonNull
  public final TextView textViewPartner;

  @NonNull
  public final View viewDividerWebshop;

  /**
   * Nested binding that bind builds from the view found under the viewLoading id.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  /**
   * Private, so instances come only from bind, after it has checked every view for null.
   */
  private ActivityMemberBenefitDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull Button buttonWebshop, @NonNull Group groupWebshop,
      @NonNull RecyclerView recyclerViewPromotion, @NonNull TextView textViewPartner,
      @NonNull View viewDividerWebshop, @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonWebshop = buttonWebshop;
    this.groupWebshop = groupWebshop;
    this.recyclerViewPromotion = recyclerViewPromotion;
    this.textViewPartner = textViewPartner;
    this.viewDividerWebshop = viewDividerWebshop;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemberBenefitDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberBenefitDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because inflate with attachToRoot true would return the
    // parent, while bind needs the layout's own root; the parent is still passed so the root's
    // layout parameters are built for it.
    View root = inflater.inflate(R.layout.activity_member_benefit_detail, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMemberBenefitDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each successful path returns from inside this block, so the code after it runs only after a
    // break.
    missingId: {
      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonWebshop;
      Button buttonWebshop = ViewBindings.findChildViewById(rootView, id);
      if (buttonWebshop == null) {
        break missingId;
      }

      id = R.id.groupWebshop;
      Group groupWebshop = ViewBindings.findChildViewById(rootView, id);
      if (groupWebshop == null) {
        break missingId;
      }

      id = R.id.recyclerViewPromotion;
      RecyclerView recyclerViewPromotion = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPromotion == null) {
        break missingId;
      }

      id = R.id.textViewPartner;
      TextView textViewPartner = ViewBindings.findChildViewById(rootView, id);
      if (textViewPartner == null) {
        break missingId;
      }

      id = R.id.viewDividerWebshop;
      View viewDividerWebshop = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerWebshop == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      return new ActivityMemberBenefitDetailBinding((ConstraintLayout) rootView, buttonClose,
          buttonWebshop, groupWebshop, recyclerViewPromotion, textViewPartner, viewDividerWebshop,
          binding_viewLoading);
    }
    // Example: if buttonWebshop is absent, id still holds the value assigned just before that
    // break, and the message ends with its resource name, in the form package:id/buttonWebshop.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
