/*
 * Binds one onboarding page layout to typed fields. inflate builds the view tree from
 * R.layout.fragment_notifications_onboarding_item, bind looks up each required child by id, and
 * the private constructor stores the views in final public fields next to the ConstraintLayout
 * root. Lookups run in a fixed order and stop at the first absent id, which is reported in a
 * NullPointerException, so an instance exists only when every view was found.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class FragmentNotificationsOnboardingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ConstraintLayout places this Barrier at the outermost edge of the views it references, so
   * views constrained to it follow those views as they change size.
   */
  @NonNull
  public final Barrier barrierButtons;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final Button buttonShowPermission;

  @NonNull
  public final Button buttonSkip;

  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final ImageView imageViewImage;

  @NonNull
  public final ScrollView scrollViewText;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final View viewSemiVisibleRegion;

  /**
   * Private; bind is the only caller and passes each view after its null check, in field order.
   */
  private FragmentNotificationsOnboardingItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierButtons, @NonNull Button buttonNext,
      @NonNull Button buttonShowPermission, @NonNull Button buttonSkip,
      @NonNull ImageView imageViewIcon, @NonNull ImageView imageViewImage,
      @NonNull ScrollView scrollViewText, @NonNull TextView textViewDescription,
      @NonNull TextView textViewTitle, @NonNull View viewSemiVisibleRegion) {
    this.rootView = rootView;
    this.barrierButtons = barrierButtons;
    this.buttonNext = buttonNext;
    this.buttonShowPermission = buttonShowPermission;
    this.buttonSkip = buttonSkip;
    this.imageViewIcon = imageViewIcon;
    this.imageViewImage = imageViewImage;
    this.scrollViewText = scrollViewText;
    this.textViewDescription = textViewDescription;
    this.textViewTitle = textViewTitle;
    this.viewSemiVisibleRegion = viewSemiVisibleRegion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout attributes give it no LayoutParams until a
   * container adds it.
   */
  @NonNull
  public static FragmentNotificationsOnboardingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, since addView is called on it. The view
   * is added before bind runs, so a binding failure leaves it already attached.
   */
  @NonNull
  public static FragmentNotificationsOnboardingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_notifications_onboarding_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsOnboardingItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The lookup result is cast to the assigned variable's type, so an element of the wrong
      // class throws ClassCastException instead of the missing-view error.
      id = R.id.barrierButtons;
      Barrier barrierButtons = ViewBindings.findChildViewById(rootView, id);
      if (barrierButtons == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.buttonShowPermission;
      Button buttonShowPermission = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowPermission == null) {
        break missingId;
      }

      // id is reassigned before each lookup so a break leaves it naming the view that was not
      // found. For example, a layout that has barrierButtons, buttonNext and buttonShowPermission
      // but no buttonSkip breaks here with id = R.id.buttonSkip.
      id = R.id.buttonSkip;
      Button buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      id = R.id.imageViewIcon;
      ImageView imageViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIcon == null) {
        break missingId;
      }

      id = R.id.imageViewImage;
      ImageView imageViewImage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewImage == null) {
        break missingId;
      }

      id = R.id.scrollViewText;
      ScrollView scrollViewText = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewText == null) {
        break missingId;
      }

      id = R.id.textViewDescription;
      TextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.viewSemiVisibleRegion;
      View viewSemiVisibleRegion = ViewBindings.findChildViewById(rootView, id);
      if (viewSemiVisibleRegion == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the layout's root element to
      // be a ConstraintLayout.
      return new FragmentNotificationsOnboardingItemBinding((ConstraintLayout) rootView,
          barrierButtons, buttonNext, buttonShowPermission, buttonSkip, imageViewIcon, imageViewImage,
          scrollViewText, textViewDescription, textViewTitle, viewSemiVisibleRegion);
    }
    // getResourceName gives the id's package:type/entry form, so in the buttonSkip case the
    // message ends in id/buttonSkip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
