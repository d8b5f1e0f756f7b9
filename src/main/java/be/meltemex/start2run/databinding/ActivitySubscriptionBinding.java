/*
 * Holds typed references to every view of the subscription screen: navigation and link buttons, an
 * error card, a header image, a constraint layout, a bundle pager with its circle indicator, and
 * an included loading view. inflate produces the layout's root and passes it to bind. bind looks
 * up the fourteen required children by id in a fixed order and returns a binding only when all of
 * them are present. A failed lookup ends in a NullPointerException that names the missing id, so a
 * layout edit that drops or renames an id shows up when the screen is bound, not later as a null
 * field.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import be.meltemex.start2run.R;

import com.google.android.flexbox.FlexboxLayout;

import me.relex.circleindicator.CircleIndicator3;

/**
 * Every field is final and non-null. The layout's root is a FrameLayout, and layoutRoot is a
 * separate ConstraintLayout found beneath it.
 */
public final class ActivitySubscriptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final Button buttonPrivacy;

  @NonNull
  public final Button buttonTerms;

  @NonNull
  public final CardView cardViewError;

  @NonNull
  public final CircleIndicator3 circleIndicatorSubscriptionBundles;

  @NonNull
  public final Group groupSubscriptionInfo;

  @NonNull
  public final ImageView imageHeader;

  @NonNull
  public final FlexboxLayout layoutLinks;

  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final TextView textViewInfo;

  /**
   * Holds the nested binding for the included loading layout, not its root View.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  @NonNull
  public final ViewPager2 viewPagerSubscriptionBundles;

  private ActivitySubscriptionBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull ImageButton buttonClose,
      @NonNull Button buttonNext, @NonNull Button buttonPrivacy, @NonNull Button buttonTerms,
      @NonNull CardView cardViewError,
      @NonNull CircleIndicator3 circleIndicatorSubscriptionBundles,
      @NonNull Group groupSubscriptionInfo, @NonNull ImageView imageHeader,
      @NonNull FlexboxLayout layoutLinks, @NonNull ConstraintLayout layoutRoot,
      @NonNull TextView textViewInfo, @NonNull ViewLoadingBinding viewLoading,
      @NonNull ViewPager2 viewPagerSubscriptionBundles) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.buttonNext = buttonNext;
    this.buttonPrivacy = buttonPrivacy;
    this.buttonTerms = buttonTerms;
    this.cardViewError = cardViewError;
    this.circleIndicatorSubscriptionBundles = circleIndicatorSubscriptionBundles;
    this.groupSubscriptionInfo = groupSubscriptionInfo;
    this.imageHeader = imageHeader;
    this.layoutLinks = layoutLinks;
    this.layoutRoot = layoutRoot;
    this.textViewInfo = textViewInfo;
    this.viewLoading = viewLoading;
    this.viewPagerSubscriptionBundles = viewPagerSubscriptionBundles;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to resolve the root's layout attributes
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false and applied by addView instead. That way
    // the inflater returns the layout's own root in both cases, which is what bind needs. A true
    // flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscriptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order, so when several ids are missing the message names the earliest
      // one. For example, with both buttonNext and textViewInfo absent, it names buttonNext.
      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.buttonPrivacy;
      Button buttonPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrivacy == null) {
        break missingId;
      }

      id = R.id.buttonTerms;
      Button buttonTerms = ViewBindings.findChildViewById(rootView, id);
      if (buttonTerms == null) {
        break missingId;
      }

      id = R.id.cardViewError;
      CardView cardViewError = ViewBindings.findChildViewById(rootView, id);
      if (cardViewError == null) {
        break missingId;
      }

      id = R.id.circleIndicatorSubscriptionBundles;
      CircleIndicator3 circleIndicatorSubscriptionBundles = ViewBindings.findChildViewById(rootView, id);
      if (circleIndicatorSubscriptionBundles == null) {
        break missingId;
      }

      id = R.id.groupSubscriptionInfo;
      Group groupSubscriptionInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupSubscriptionInfo == null) {
        break missingId;
      }

      id = R.id.imageHeader;
      ImageView imageHeader = ViewBindings.findChildViewById(rootView, id);
      if (imageHeader == null) {
        break missingId;
      }

      id = R.id.layoutLinks;
      FlexboxLayout layoutLinks = ViewBindings.findChildViewById(rootView, id);
      if (layoutLinks == null) {
        break missingId;
      }

      id = R.id.layoutRoot;
      ConstraintLayout layoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoot == null) {
        break missingId;
      }

      id = R.id.textViewInfo;
      TextView textViewInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewInfo == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // The loading layout is bound as soon as its root is found, before the pager lookup. Its own
      // binding therefore runs even if viewPagerSubscriptionBundles turns out to be missing
      // afterwards.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      id = R.id.viewPagerSubscriptionBundles;
      ViewPager2 viewPagerSubscriptionBundles = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerSubscriptionBundles == null) {
        break missingId;
      }

      // The cast assumes the root passed in is a FrameLayout. Any other root type throws
      // ClassCastException here, after every lookup has already succeeded.
      return new ActivitySubscriptionBinding((FrameLayout) rootView, buttonBack, buttonClose,
          buttonNext, buttonPrivacy, buttonTerms, cardViewError,
          circleIndicatorSubscriptionBundles, groupSubscriptionInfo, imageHeader, layoutLinks,
          layoutRoot, textViewInfo, binding_viewLoading, viewPagerSubscriptionBundles);
    }
    // Reached only through a break, with id holding the missing view's id. getResourceName turns
    // that int into the resource's full package, type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
