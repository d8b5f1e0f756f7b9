/*
 * Binds a card-rooted profile row with seventeen named children: a barrier, follow and
 * subscription buttons, an avatar, four nested ConstraintLayouts, seven text views and two plain
 * divider views. inflate builds the tree and calls bind, which checks the children one after
 * another in declaration order. bind breaks out at the first null, so the exception reports a
 * single id even when several views are missing. Only after all seventeen lookups succeed does the
 * private constructor store them in final public fields, each one non-null. getRoot hands back the
 * MaterialCardView root for the caller to attach.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.FollowButton;

import com.google.android.material.card.MaterialCardView;

public final class ListItemProfileBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Barrier is a ConstraintLayout helper and itself a View, whose position follows the edge of the
   * views it references. It is bound here like any other child.
   */
  @NonNull
  public final Barrier barrierFollowers;

  @NonNull
  public final FollowButton buttonFollow;

  @NonNull
  public final Button buttonGetSubscription;

  @NonNull
  public final ImageView imageViewAvatar;

  /**
   * The four nested ConstraintLayouts are bound as containers, so a whole group of views can be
   * shown or hidden through one field.
   */
  @NonNull
  public final ConstraintLayout layoutFollowers;

  @NonNull
  public final ConstraintLayout layoutFollowing;

  @NonNull
  public final ConstraintLayout layoutSubscription;

  @NonNull
  public final ConstraintLayout layoutUserDetails;

  @NonNull
  public final TextView textViewFollowers;

  @NonNull
  public final TextView textViewFollowersLabel;

  @NonNull
  public final TextView textViewFollowing;

  @NonNull
  public final TextView textViewFollowingLabel;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewSubscription;

  @NonNull
  public final TextView textViewSubtitle;

  /**
   * Typed as plain View because bind asks only for View, so any view class at this id satisfies
   * the lookup.
   */
  @NonNull
  public final View viewDividerFollowers;

  @NonNull
  public final View viewDividerSubscription;

  /**
   * Private, so the only way in is bind, which passes each of the seventeen views after its null
   * check. The arguments are matched by position, so their order must follow this parameter list.
   */
  private ListItemProfileBinding(@NonNull MaterialCardView rootView,
      @NonNull Barrier barrierFollowers, @NonNull FollowButton buttonFollow,
      @NonNull Button buttonGetSubscription, @NonNull ImageView imageViewAvatar,
      @NonNull ConstraintLayout layoutFollowers, @NonNull ConstraintLayout layoutFollowing,
      @NonNull ConstraintLayout layoutSubscription, @NonNull ConstraintLayout layoutUserDetails,
      @NonNull TextView textViewFollowers, @NonNull TextView textViewFollowersLabel,
      @NonNull TextView textViewFollowing, @NonNull TextView textViewFollowingLabel,
      @NonNull TextView textViewName, @NonNull TextView textViewSubscription,
      @NonNull TextView textViewSubtitle, @NonNull View viewDividerFollowers,
      @NonNull View viewDividerSubscription) {
    this.rootView = rootView;
    this.barrierFollowers = barrierFollowers;
    this.buttonFollow = buttonFollow;
    this.buttonGetSubscription = buttonGetSubscription;
    this.imageViewAvatar = imageViewAvatar;
    this.layoutFollowers = layoutFollowers;
    this.layoutFollowing = layoutFollowing;
    this.layoutSubscription = layoutSubscription;
    this.layoutUserDetails = layoutUserDetails;
    this.textViewFollowers = textViewFollowers;
    this.textViewFollowersLabel = textViewFollowersLabel;
    this.textViewFollowing = textViewFollowing;
    this.textViewFollowingLabel = textViewFollowingLabel;
    this.textViewName = textViewName;
    this.textViewSubscription = textViewSubscription;
    this.textViewSubtitle = textViewSubtitle;
    this.viewDividerFollowers = viewDividerFollowers;
    this.viewDividerSubscription = viewDividerSubscription;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the card's XML layout params are dropped and must come from the container that
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to generate layout params. Attachment stays false so addView below
    // controls it, and attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.list_item_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws for a layout that lacks any child, so a caller receives either a complete
    // binding or an exception.
    return bind(root);
  }

  @NonNull
  public static ListItemProfileBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below with its id.
    int id;
    missingId: {
      id = R.id.barrierFollowers;
      // This is the first lookup: if the barrier is missing, id already holds its value and the
      // exception names it without checking the rest.
      Barrier barrierFollowers = ViewBindings.findChildViewById(rootView, id);
      if (barrierFollowers == null) {
        break missingId;
      }

      id = R.id.buttonFollow;
      FollowButton buttonFollow = ViewBindings.findChildViewById(rootView, id);
      if (buttonFollow == null) {
        break missingId;
      }

      id = R.id.buttonGetSubscription;
      Button buttonGetSubscription = ViewBindings.findChildViewById(rootView, id);
      if (buttonGetSubscription == null) {
        break missingId;
      }

      id = R.id.imageViewAvatar;
      ImageView imageViewAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAvatar == null) {
        break missingId;
      }

      id = R.id.layoutFollowers;
      // Nested ConstraintLayouts are still found through the card root, because the lookup
      // searches the subtrees below it rather than only its direct children.
      ConstraintLayout layoutFollowers = ViewBindings.findChildViewById(rootView, id);
      if (layoutFollowers == null) {
        break missingId;
      }

      id = R.id.layoutFollowing;
      ConstraintLayout layoutFollowing = ViewBindings.findChildViewById(rootView, id);
      if (layoutFollowing == null) {
        break missingId;
      }

      id = R.id.layoutSubscription;
      ConstraintLayout layoutSubscription = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubscription == null) {
        break missingId;
      }

      id = R.id.layoutUserDetails;
      ConstraintLayout layoutUserDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserDetails == null) {
        break missingId;
      }

      id = R.id.textViewFollowers;
      TextView textViewFollowers = ViewBindings.findChildViewById(rootView, id);
      if (textViewFollowers == null) {
        break missingId;
      }

      id = R.id.textViewFollowersLabel;
      TextView textViewFollowersLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewFollowersLabel == null) {
        break missingId;
      }

      id = R.id.textViewFollowing;
      TextView textViewFollowing = ViewBindings.findChildViewById(rootView, id);
      if (textViewFollowing == null) {
        break missingId;
      }

      id = R.id.textViewFollowingLabel;
      TextView textViewFollowingLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewFollowingLabel == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.textViewSubscription;
      TextView textViewSubscription = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubscription == null) {
        break missingId;
      }

      id = R.id.textViewSubtitle;
      TextView textViewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubtitle == null) {
        break missingId;
      }

      id = R.id.viewDividerFollowers;
      // A View lookup accepts any class, so only a missing id, not a type mismatch, can stop this
      // step.
      View viewDividerFollowers = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerFollowers == null) {
        break missingId;
      }

      id = R.id.viewDividerSubscription;
      View viewDividerSubscription = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerSubscription == null) {
        break missingId;
      }

      // The root must be a MaterialCardView or this cast throws ClassCastException. Arguments
      // follow the constructor's positional order, so swapping two views of the same type, such as
      // textViewFollowers and textViewFollowing, would compile yet bind the wrong views.
      return new ListItemProfileBinding((MaterialCardView) rootView, barrierFollowers, buttonFollow,
          buttonGetSubscription, imageViewAvatar, layoutFollowers, layoutFollowing,
          layoutSubscription, layoutUserDetails, textViewFollowers, textViewFollowersLabel,
          textViewFollowing, textViewFollowingLabel, textViewName, textViewSubscription,
          textViewSubtitle, viewDividerFollowers, viewDividerSubscription);
    }
    // id names the view whose lookup failed: if everything through textViewName is found but
    // textViewSubscription is not, the message carries textViewSubscription's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
