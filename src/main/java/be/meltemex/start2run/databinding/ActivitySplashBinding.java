/*
 * Binds the splash layout: title, logo, background image with overlay, a Strava image, retry and
 * update buttons, an update progress view, and a message panel with title and description, plus a
 * Barrier and a Group. bind resolves each id once inside the root and stops at the first missing
 * one; both inflate overloads delegate to it. layoutRoot is not searched for, because it is the
 * root itself.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.CircularProgressView;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier and Group are ConstraintLayout helpers that draw nothing, but bind requires them like
   * any other view, so removing either from the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrierButtons;

  @NonNull
  public final Button buttonRetryCoach;

  @NonNull
  public final Button buttonUpdate;

  @NonNull
  public final Group groupTheming;

  @NonNull
  public final ImageView imageViewBackground;

  @NonNull
  public final ImageView imageViewLogo;

  @NonNull
  public final ImageView imageViewStrava;

  /**
   * layoutMessage is a nested ConstraintLayout found by id. Its title and description texts are
   * searched from the root, not from this panel.
   */
  @NonNull
  public final ConstraintLayout layoutMessage;

  /**
   * layoutRoot and the private rootView hold the same object, since bind takes both from its
   * argument.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final CircularProgressView progressViewUpdate;

  @NonNull
  public final TextView textViewMessageDescription;

  @NonNull
  public final TextView textViewMessageTitle;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final View viewBackgroundOverlay;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierButtons,
      @NonNull Button buttonRetryCoach, @NonNull Button buttonUpdate, @NonNull Group groupTheming,
      @NonNull ImageView imageViewBackground, @NonNull ImageView imageViewLogo,
      @NonNull ImageView imageViewStrava, @NonNull ConstraintLayout layoutMessage,
      @NonNull ConstraintLayout layoutRoot, @NonNull CircularProgressView progressViewUpdate,
      @NonNull TextView textViewMessageDescription, @NonNull TextView textViewMessageTitle,
      @NonNull TextView textViewTitle, @NonNull View viewBackgroundOverlay) {
    this.rootView = rootView;
    this.barrierButtons = barrierButtons;
    this.buttonRetryCoach = buttonRetryCoach;
    this.buttonUpdate = buttonUpdate;
    this.groupTheming = groupTheming;
    this.imageViewBackground = imageViewBackground;
    this.imageViewLogo = imageViewLogo;
    this.imageViewStrava = imageViewStrava;
    this.layoutMessage = layoutMessage;
    this.layoutRoot = layoutRoot;
    this.progressViewUpdate = progressViewUpdate;
    this.textViewMessageDescription = textViewMessageDescription;
    this.textViewMessageTitle = textViewMessageTitle;
    this.textViewTitle = textViewTitle;
    this.viewBackgroundOverlay = viewBackgroundOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the inflated view itself. With true it would return
    // the parent, which bind could not use as this layout's root.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // As in the other bindings, id is set before each search so the code after the block reports
    // the right view. Example: a layout that lacks buttonUpdate but keeps barrierButtons and
    // buttonRetryCoach leaves the block after the third lookup, naming buttonUpdate.
    missingId: {
      id = R.id.barrierButtons;
      Barrier barrierButtons = ViewBindings.findChildViewById(rootView, id);
      if (barrierButtons == null) {
        break missingId;
      }

      id = R.id.buttonRetryCoach;
      Button buttonRetryCoach = ViewBindings.findChildViewById(rootView, id);
      if (buttonRetryCoach == null) {
        break missingId;
      }

      id = R.id.buttonUpdate;
      Button buttonUpdate = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdate == null) {
        break missingId;
      }

      id = R.id.groupTheming;
      Group groupTheming = ViewBindings.findChildViewById(rootView, id);
      if (groupTheming == null) {
        break missingId;
      }

      id = R.id.imageViewBackground;
      ImageView imageViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBackground == null) {
        break missingId;
      }

      id = R.id.imageViewLogo;
      ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLogo == null) {
        break missingId;
      }

      id = R.id.imageViewStrava;
      ImageView imageViewStrava = ViewBindings.findChildViewById(rootView, id);
      if (imageViewStrava == null) {
        break missingId;
      }

      id = R.id.layoutMessage;
      ConstraintLayout layoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage == null) {
        break missingId;
      }

      // findChildViewById only searches below the root, so the root's own id could never be found
      // this way. The root is cast directly, and id is left as it was because this step cannot
      // fail.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.progressViewUpdate;
      CircularProgressView progressViewUpdate = ViewBindings.findChildViewById(rootView, id);
      if (progressViewUpdate == null) {
        break missingId;
      }

      id = R.id.textViewMessageDescription;
      TextView textViewMessageDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessageDescription == null) {
        break missingId;
      }

      id = R.id.textViewMessageTitle;
      TextView textViewMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessageTitle == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.viewBackgroundOverlay;
      View viewBackgroundOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewBackgroundOverlay == null) {
        break missingId;
      }

      // The root is cast a second time here. layoutRoot already holds that cast, so both
      // constructor arguments are the same view.
      return new ActivitySplashBinding((ConstraintLayout) rootView, barrierButtons, buttonRetryCoach,
          buttonUpdate, groupTheming, imageViewBackground, imageViewLogo, imageViewStrava,
          layoutMessage, layoutRoot, progressViewUpdate, textViewMessageDescription,
          textViewMessageTitle, textViewTitle, viewBackgroundOverlay);
    }
    // The message appends the package-qualified name of the first missing id, not its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
