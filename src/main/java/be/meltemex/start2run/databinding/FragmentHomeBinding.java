/*
 * Binds the home screen layout to typed references. inflate builds the view tree from
 * R.layout.fragment_home, and bind then looks up each required child by id and hands them all to
 * the private constructor, which stores them in final public fields. Callers reach the views
 * through those fields and the ConstraintLayout root through getRoot. Binding either fully
 * succeeds or throws: the first id absent from the tree, in the order bind checks them, is named
 * in a NullPointerException, so a constructed instance never holds a null view.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.CircularProgressView;
import be.meltemex.start2run.views.CoachBackgroundView;
import be.meltemex.start2run.views.WrappingViewPager;

import com.google.android.material.switchmaterial.SwitchMaterial;

import me.relex.circleindicator.CircleIndicator;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Top of the inflated tree and the value getRoot returns. bind obtains it by casting the view it
   * was given, so the layout's root element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Barrier sits at the outermost edge of the views it references, so views constrained to it
   * move when those views change size. bind still requires it to exist even though it draws
   * nothing itself.
   */
  @NonNull
  public final Barrier barrierHeartRate;

  @NonNull
  public final Barrier barrierQuote;

  @NonNull
  public final View borderEmptyScheme;

  @NonNull
  public final ImageButton buttonMusic;

  @NonNull
  public final ImageButton buttonNotifications;

  @NonNull
  public final ImageButton buttonOptions;

  /**
   * A Group passes its visibility on to every view it references, so setting emptySchemeGroup or
   * schemeGroup changes several views with one call. Both are looked up exactly like ordinary
   * views.
   */
  @NonNull
  public final Group emptySchemeGroup;

  @NonNull
  public final ImageView imageViewCoach;

  @NonNull
  public final ImageView imageViewCoachChevron;

  @NonNull
  public final ImageView imageViewHeartRate;

  @NonNull
  public final ConstraintLayout layoutHeartRate;

  @NonNull
  public final ConstraintLayout layoutQuoteTyping;

  @NonNull
  public final ConstraintLayout layoutScheme;

  @NonNull
  public final WrappingViewPager pagerTrainings;

  @NonNull
  public final CircularProgressView progressViewHeartRate;

  @NonNull
  public final RecyclerView recyclerViewSchemeTrainings;

  @NonNull
  public final Group schemeGroup;

  @NonNull
  public final ProgressBar schemeLoader;

  @NonNull
  public final SwitchMaterial switchIndoor;

  @NonNull
  public final TextView textCoachName;

  @NonNull
  public final TextView textErrorScheme;

  @NonNull
  public final TextView textQuote;

  @NonNull
  public final TextView textScheme;

  @NonNull
  public final TextView textSelectScheme;

  @NonNull
  public final TextView textViewHeartRate;

  @NonNull
  public final CircleIndicator viewCircleIndicator;

  @NonNull
  public final CoachBackgroundView viewCoach;

  @NonNull
  public final View viewCoachSemiVisibleRegion;

  @NonNull
  public final View viewDividerTrainings;

  @NonNull
  public final View viewNotificationsBadge;

  /**
   * Private, so instances come only from bind, which passes each view after its null check.
   * Parameters follow the field order, and two arguments of the same type (for example two
   * TextViews) could be swapped and still compile while binding the wrong views.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierHeartRate,
      @NonNull Barrier barrierQuote, @NonNull View borderEmptyScheme,
      @NonNull ImageButton buttonMusic, @NonNull ImageButton buttonNotifications,
      @NonNull ImageButton buttonOptions, @NonNull Group emptySchemeGroup,
      @NonNull ImageView imageViewCoach, @NonNull ImageView imageViewCoachChevron,
      @NonNull ImageView imageViewHeartRate, @NonNull ConstraintLayout layoutHeartRate,
      @NonNull ConstraintLayout layoutQuoteTyping, @NonNull ConstraintLayout layoutScheme,
      @NonNull WrappingViewPager pagerTrainings,
      @NonNull CircularProgressView progressViewHeartRate,
      @NonNull RecyclerView recyclerViewSchemeTrainings, @NonNull Group schemeGroup,
      @NonNull ProgressBar schemeLoader, @NonNull SwitchMaterial switchIndoor,
      @NonNull TextView textCoachName, @NonNull TextView textErrorScheme,
      @NonNull TextView textQuote, @NonNull TextView textScheme, @NonNull TextView textSelectScheme,
      @NonNull TextView textViewHeartRate, @NonNull CircleIndicator viewCircleIndicator,
      @NonNull CoachBackgroundView viewCoach, @NonNull View viewCoachSemiVisibleRegion,
      @NonNull View viewDividerTrainings, @NonNull View viewNotificationsBadge) {
    // Each field is assigned once here and never reassigned, so the binding stays tied to the one
    // tree it was built from for its whole life.
    this.rootView = rootView;
    this.barrierHeartRate = barrierHeartRate;
    this.barrierQuote = barrierQuote;
    this.borderEmptyScheme = borderEmptyScheme;
    this.buttonMusic = buttonMusic;
    this.buttonNotifications = buttonNotifications;
    this.buttonOptions = buttonOptions;
    this.emptySchemeGroup = emptySchemeGroup;
    this.imageViewCoach = imageViewCoach;
    this.imageViewCoachChevron = imageViewCoachChevron;
    this.imageViewHeartRate = imageViewHeartRate;
    this.layoutHeartRate = layoutHeartRate;
    this.layoutQuoteTyping = layoutQuoteTyping;
    this.layoutScheme = layoutScheme;
    this.pagerTrainings = pagerTrainings;
    this.progressViewHeartRate = progressViewHeartRate;
    this.recyclerViewSchemeTrainings = recyclerViewSchemeTrainings;
    this.schemeGroup = schemeGroup;
    this.schemeLoader = schemeLoader;
    this.switchIndoor = switchIndoor;
    this.textCoachName = textCoachName;
    this.textErrorScheme = textErrorScheme;
    this.textQuote = textQuote;
    this.textScheme = textScheme;
    this.textSelectScheme = textSelectScheme;
    this.textViewHeartRate = textViewHeartRate;
    this.viewCircleIndicator = viewCircleIndicator;
    this.viewCoach = viewCoach;
    this.viewCoachSemiVisibleRegion = viewCoachSemiVisibleRegion;
    this.viewDividerTrainings = viewDividerTrainings;
    this.viewNotificationsBadge = viewNotificationsBadge;
  }

  /**
   * Returns the root held since construction, which is the same view that bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with no parent means the root's layout attributes produce no LayoutParams until some
   * container adds the view.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build LayoutParams of the parent's type from the root's
   * layout attributes, while attachToRoot false defers adding it. The view is added only when
   * attachToParent is true, and that case needs a non-null parent because addView is called on it.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so an incomplete layout throws while the view is
    // already attached to parent.
    return bind(root);
  }

  /**
   * Checks the children in a fixed order, from barrierHeartRate to viewNotificationsBadge. Each
   * lookup's result is cast to the type of the variable it is assigned to, so a view with the
   * right id but a different class fails with a ClassCastException rather than the missing-view
   * error.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // missingId is the label of this block and, after it, a local String; the label's scope ends
    // with the block, so the two names do not clash. The block ends in a return, so the code after
    // it runs only through a break.
    missingId: {
      // id is written before every lookup so that, at a break, it names exactly the view that was
      // not found.
      id = R.id.barrierHeartRate;
      // Searches the tree under rootView for this id; null means the layout has no such view.
      Barrier barrierHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (barrierHeartRate == null) {
        break missingId;
      }

      id = R.id.barrierQuote;
      Barrier barrierQuote = ViewBindings.findChildViewById(rootView, id);
      if (barrierQuote == null) {
        break missingId;
      }

      id = R.id.borderEmptyScheme;
      View borderEmptyScheme = ViewBindings.findChildViewById(rootView, id);
      if (borderEmptyScheme == null) {
        break missingId;
      }

      id = R.id.buttonMusic;
      ImageButton buttonMusic = ViewBindings.findChildViewById(rootView, id);
      if (buttonMusic == null) {
        break missingId;
      }

      id = R.id.buttonNotifications;
      ImageButton buttonNotifications = ViewBindings.findChildViewById(rootView, id);
      if (buttonNotifications == null) {
        break missingId;
      }

      id = R.id.buttonOptions;
      ImageButton buttonOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonOptions == null) {
        break missingId;
      }

      id = R.id.emptySchemeGroup;
      Group emptySchemeGroup = ViewBindings.findChildViewById(rootView, id);
      if (emptySchemeGroup == null) {
        break missingId;
      }

      id = R.id.imageViewCoach;
      ImageView imageViewCoach = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCoach == null) {
        break missingId;
      }

      id = R.id.imageViewCoachChevron;
      ImageView imageViewCoachChevron = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCoachChevron == null) {
        break missingId;
      }

      id = R.id.imageViewHeartRate;
      ImageView imageViewHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (imageViewHeartRate == null) {
        break missingId;
      }

      id = R.id.layoutHeartRate;
      ConstraintLayout layoutHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeartRate == null) {
        break missingId;
      }

      id = R.id.layoutQuoteTyping;
      ConstraintLayout layoutQuoteTyping = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuoteTyping == null) {
        break missingId;
      }

      id = R.id.layoutScheme;
      ConstraintLayout layoutScheme = ViewBindings.findChildViewById(rootView, id);
      if (layoutScheme == null) {
        break missingId;
      }

      id = R.id.pagerTrainings;
      WrappingViewPager pagerTrainings = ViewBindings.findChildViewById(rootView, id);
      if (pagerTrainings == null) {
        break missingId;
      }

      id = R.id.progressViewHeartRate;
      CircularProgressView progressViewHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (progressViewHeartRate == null) {
        break missingId;
      }

      id = R.id.recyclerViewSchemeTrainings;
      RecyclerView recyclerViewSchemeTrainings = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSchemeTrainings == null) {
        break missingId;
      }

      id = R.id.schemeGroup;
      Group schemeGroup = ViewBindings.findChildViewById(rootView, id);
      if (schemeGroup == null) {
        break missingId;
      }

      id = R.id.schemeLoader;
      ProgressBar schemeLoader = ViewBindings.findChildViewById(rootView, id);
      if (schemeLoader == null) {
        break missingId;
      }

      id = R.id.switchIndoor;
      SwitchMaterial switchIndoor = ViewBindings.findChildViewById(rootView, id);
      if (switchIndoor == null) {
        break missingId;
      }

      id = R.id.textCoachName;
      TextView textCoachName = ViewBindings.findChildViewById(rootView, id);
      if (textCoachName == null) {
        break missingId;
      }

      id = R.id.textErrorScheme;
      TextView textErrorScheme = ViewBindings.findChildViewById(rootView, id);
      if (textErrorScheme == null) {
        break missingId;
      }

      id = R.id.textQuote;
      TextView textQuote = ViewBindings.findChildViewById(rootView, id);
      if (textQuote == null) {
        break missingId;
      }

      id = R.id.textScheme;
      TextView textScheme = ViewBindings.findChildViewById(rootView, id);
      if (textScheme == null) {
        break missingId;
      }

      id = R.id.textSelectScheme;
      TextView textSelectScheme = ViewBindings.findChildViewById(rootView, id);
      if (textSelectScheme == null) {
        break missingId;
      }

      id = R.id.textViewHeartRate;
      TextView textViewHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeartRate == null) {
        break missingId;
      }

      id = R.id.viewCircleIndicator;
      CircleIndicator viewCircleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewCircleIndicator == null) {
        break missingId;
      }

      id = R.id.viewCoach;
      CoachBackgroundView viewCoach = ViewBindings.findChildViewById(rootView, id);
      if (viewCoach == null) {
        break missingId;
      }

      id = R.id.viewCoachSemiVisibleRegion;
      View viewCoachSemiVisibleRegion = ViewBindings.findChildViewById(rootView, id);
      if (viewCoachSemiVisibleRegion == null) {
        break missingId;
      }

      id = R.id.viewDividerTrainings;
      View viewDividerTrainings = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerTrainings == null) {
        break missingId;
      }

      id = R.id.viewNotificationsBadge;
      View viewNotificationsBadge = ViewBindings.findChildViewById(rootView, id);
      if (viewNotificationsBadge == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast still throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new FragmentHomeBinding((ConstraintLayout) rootView, barrierHeartRate, barrierQuote,
          borderEmptyScheme, buttonMusic, buttonNotifications, buttonOptions, emptySchemeGroup,
          imageViewCoach, imageViewCoachChevron, imageViewHeartRate, layoutHeartRate,
          layoutQuoteTyping, layoutScheme, pagerTrainings, progressViewHeartRate,
          recyclerViewSchemeTrainings, schemeGroup, schemeLoader, switchIndoor, textCoachName,
          textErrorScheme, textQuote, textScheme, textSelectScheme, textViewHeartRate,
          viewCircleIndicator, viewCoach, viewCoachSemiVisibleRegion, viewDividerTrainings,
          viewNotificationsBadge);
    }
    // getResourceName turns the numeric id into its package:type/entry form. For example, a layout
    // that lacks textQuote but has every view checked before it arrives here with id =
    // R.id.textQuote, and the message ends in id/textQuote.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
