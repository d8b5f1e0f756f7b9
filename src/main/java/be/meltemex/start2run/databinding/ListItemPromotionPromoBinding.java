/*
 * Binds the promo-code list item, a ConstraintLayout root holding seven required children: a
 * Lottie animation view, a copy button, a ConstraintLayout Group, a circular progress view and
 * three text views. Inflation always ends in bind, which resolves the children one by one in
 * declaration order and builds the holder only after all seven are found. The Group is looked up
 * like any view. As a ConstraintLayout helper it applies visibility and elevation changes to the
 * views it references, so toggling it changes several children at once.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.CircularProgressView;

import com.airbnb.lottie.LottieAnimationView;

public final class ListItemPromotionPromoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Lottie animation view. The binding only stores the reference and does not start or configure
   * it.
   */
  @NonNull
  public final LottieAnimationView animationViewScratchableArea;

  @NonNull
  public final Button buttonCopy;

  /**
   * A helper that draws nothing itself, so changing its visibility affects the views listed in its
   * layout declaration rather than a single widget.
   */
  @NonNull
  public final Group groupCodeRevealed;

  @NonNull
  public final CircularProgressView progressViewClaiming;

  @NonNull
  public final TextView textViewCode;

  @NonNull
  public final TextView textViewCodeNoLongerAvailable;

  @NonNull
  public final TextView textViewReveal;

  private ListItemPromotionPromoBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationViewScratchableArea, @NonNull Button buttonCopy,
      @NonNull Group groupCodeRevealed, @NonNull CircularProgressView progressViewClaiming,
      @NonNull TextView textViewCode, @NonNull TextView textViewCodeNoLongerAvailable,
      @NonNull TextView textViewReveal) {
    this.rootView = rootView;
    this.animationViewScratchableArea = animationViewScratchableArea;
    this.buttonCopy = buttonCopy;
    this.groupCodeRevealed = groupCodeRevealed;
    this.progressViewClaiming = progressViewClaiming;
    this.textViewCode = textViewCode;
    this.textViewCodeNoLongerAvailable = textViewCodeNoLongerAvailable;
    this.textViewReveal = textViewReveal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPromotionPromoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPromotionPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent so its layout parameters apply, but never attached by the
    // inflater itself.
    View root = inflater.inflate(R.layout.list_item_promotion_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPromotionPromoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.animationViewScratchableArea;
      // Seven lookups follow, each either keeping its view or breaking out. If, for example,
      // buttonCopy and textViewReveal are both missing, the first break happens at buttonCopy and
      // textViewReveal is never searched.
      LottieAnimationView animationViewScratchableArea = ViewBindings.findChildViewById(rootView, id);
      if (animationViewScratchableArea == null) {
        break missingId;
      }

      id = R.id.buttonCopy;
      Button buttonCopy = ViewBindings.findChildViewById(rootView, id);
      if (buttonCopy == null) {
        break missingId;
      }

      id = R.id.groupCodeRevealed;
      Group groupCodeRevealed = ViewBindings.findChildViewById(rootView, id);
      if (groupCodeRevealed == null) {
        break missingId;
      }

      id = R.id.progressViewClaiming;
      CircularProgressView progressViewClaiming = ViewBindings.findChildViewById(rootView, id);
      if (progressViewClaiming == null) {
        break missingId;
      }

      id = R.id.textViewCode;
      TextView textViewCode = ViewBindings.findChildViewById(rootView, id);
      if (textViewCode == null) {
        break missingId;
      }

      id = R.id.textViewCodeNoLongerAvailable;
      TextView textViewCodeNoLongerAvailable = ViewBindings.findChildViewById(rootView, id);
      if (textViewCodeNoLongerAvailable == null) {
        break missingId;
      }

      id = R.id.textViewReveal;
      TextView textViewReveal = ViewBindings.findChildViewById(rootView, id);
      if (textViewReveal == null) {
        break missingId;
      }

      return new ListItemPromotionPromoBinding((ConstraintLayout) rootView,
          animationViewScratchableArea, buttonCopy, groupCodeRevealed, progressViewClaiming,
          textViewCode, textViewCodeNoLongerAvailable, textViewReveal);
    }
    // Shared failure path for all seven lookups. getResourceName throws
    // Resources.NotFoundException instead if the id itself is unknown to the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
