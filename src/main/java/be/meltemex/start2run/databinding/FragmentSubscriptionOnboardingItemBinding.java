/*
 * Binds the subscription onboarding item layout to ten child views: two images, a FlexboxLayout, a
 * scroll view, five text views and one plain view. inflate creates the tree from
 * R.layout.fragment_subscription_onboarding_item and hands the root to bind. bind resolves the
 * children in a fixed order and stops at the first one it cannot find. The result is either a
 * holder whose final fields are all non-null or a NullPointerException naming that missing ID.
 * Three of the text views sit next to the FlexboxLayout in the lookup order.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Construction goes only through bind, since the constructor is private, so callers can use every
 * public field without null checks.
 */
public final class FragmentSubscriptionOnboardingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final ImageView imageViewImage;

  @NonNull
  public final FlexboxLayout layoutPrices;

  @NonNull
  public final ScrollView scrollViewText;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewPriceMonth;

  @NonNull
  public final TextView textViewPriceYear;

  @NonNull
  public final TextView textViewPricesDivider;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final View viewSemiVisibleRegion;

  private FragmentSubscriptionOnboardingItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewIcon, @NonNull ImageView imageViewImage,
      @NonNull FlexboxLayout layoutPrices, @NonNull ScrollView scrollViewText,
      @NonNull TextView textViewDescription, @NonNull TextView textViewPriceMonth,
      @NonNull TextView textViewPriceYear, @NonNull TextView textViewPricesDivider,
      @NonNull TextView textViewTitle, @NonNull View viewSemiVisibleRegion) {
    this.rootView = rootView;
    this.imageViewIcon = imageViewIcon;
    this.imageViewImage = imageViewImage;
    this.layoutPrices = layoutPrices;
    this.scrollViewText = scrollViewText;
    this.textViewDescription = textViewDescription;
    this.textViewPriceMonth = textViewPriceMonth;
    this.textViewPriceYear = textViewPriceYear;
    this.textViewPricesDivider = textViewPricesDivider;
    this.textViewTitle = textViewTitle;
    this.viewSemiVisibleRegion = viewSemiVisibleRegion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionOnboardingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is detached and
    // has no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionOnboardingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root rather than parent. This
    // keeps the value handed to bind the layout's own root.
    View root = inflater.inflate(R.layout.fragment_subscription_onboarding_item, parent, false);
    // Attaching is done by hand after inflation, and it requires parent to be non-null whenever
    // this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionOnboardingItemBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and its ID is reported.
    int id;
    // All ten lookups share this block. On a break, id is left at the ID that failed, for example
    // R.id.layoutPrices if the FlexboxLayout is absent while both images were found.
    missingId: {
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

      id = R.id.layoutPrices;
      // The result is cast to FlexboxLayout on assignment, so a view with this ID of a different
      // class throws a ClassCastException instead of taking the missing-view path.
      FlexboxLayout layoutPrices = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrices == null) {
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

      id = R.id.textViewPriceMonth;
      TextView textViewPriceMonth = ViewBindings.findChildViewById(rootView, id);
      if (textViewPriceMonth == null) {
        break missingId;
      }

      id = R.id.textViewPriceYear;
      TextView textViewPriceYear = ViewBindings.findChildViewById(rootView, id);
      if (textViewPriceYear == null) {
        break missingId;
      }

      id = R.id.textViewPricesDivider;
      TextView textViewPricesDivider = ViewBindings.findChildViewById(rootView, id);
      if (textViewPricesDivider == null) {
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

      // Only reached once every lookup has returned non-null. The root itself must be a
      // ConstraintLayout or this cast throws.
      return new FragmentSubscriptionOnboardingItemBinding((ConstraintLayout) rootView, imageViewIcon,
          imageViewImage, layoutPrices, scrollViewText, textViewDescription, textViewPriceMonth,
          textViewPriceYear, textViewPricesDivider, textViewTitle, viewSemiVisibleRegion);
    }
    // The resource name, not the raw integer, goes into the message so the missing entry can be
    // found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
