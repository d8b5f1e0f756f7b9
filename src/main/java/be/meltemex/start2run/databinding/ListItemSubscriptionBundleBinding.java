/*
 * Gives typed access to the 38 child views of the subscription bundle list item, whose root is a
 * MaterialCardView. Both inflate overloads inflate the layout and then hand its root to bind, and
 * bind can also be called directly on a root that is already inflated. bind looks each child up by
 * id in a fixed order and stops at the first one it cannot find, throwing with that id's resource
 * name, so a binding exists only when every lookup succeeded. All fields are final and set once by
 * the private constructor, so a binding never points at different views later.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.ixvofen.core.ui.views.LoadingButton;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

public final class ListItemSubscriptionBundleBinding implements ViewBinding {
  /**
   * The card that is the layout's root; it is private and reached through getRoot, which returns
   * it with its MaterialCardView type.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The three barriers are ConstraintLayout helpers rather than drawn content, yet bind treats
   * them like any other child: if one is removed from the layout, bind throws instead of returning
   * a binding.
   */
  @NonNull
  public final Barrier barrierButtons;

  @NonNull
  public final Barrier barrierHeader;

  @NonNull
  public final Barrier barrierManageButtons;

  /**
   * Four buttons are LoadingButton and two are plain Button; each field's type must match the
   * widget in the layout, because the typed lookup in bind casts the found view and a mismatch
   * ends in a ClassCastException.
   */
  @NonNull
  public final LoadingButton buttonBuySubscription;

  @NonNull
  public final Button buttonCancelSubscription;

  @NonNull
  public final Button buttonManageSubscription;

  @NonNull
  public final LoadingButton buttonRestorePurchase;

  @NonNull
  public final LoadingButton buttonSubscriptionChangeToMonth;

  @NonNull
  public final LoadingButton buttonSubscriptionChangeToYear;

  /**
   * The month and year fields come in matching pairs, ten per period: card, selected image, price
   * layout, price, promo price, promo, title, trial, anchor space and change button.
   */
  @NonNull
  public final MaterialCardView cardViewMonth;

  @NonNull
  public final MaterialCardView cardViewYear;

  @NonNull
  public final ImageView imageViewBackground;

  @NonNull
  public final ImageView imageViewCardMonthSelected;

  @NonNull
  public final ImageView imageViewCardYearSelected;

  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final LinearLayout layoutCards;

  /**
   * The two price layouts are FlexboxLayout, so the flexbox library must stay on the classpath for
   * this class to compile.
   */
  @NonNull
  public final FlexboxLayout layoutPriceMonth;

  @NonNull
  public final FlexboxLayout layoutPriceYear;

  @NonNull
  public final TextView textViewBillingPeriod;

  @NonNull
  public final TextView textViewCurrentPrice;

  @NonNull
  public final TextView textViewDescription1;

  @NonNull
  public final TextView textViewDescription2;

  @NonNull
  public final TextView textViewIntroductoryPriceInfo;

  @NonNull
  public final TextView textViewIntroductoryPriceTerms;

  @NonNull
  public final TextView textViewMonthPrice;

  @NonNull
  public final TextView textViewMonthPricePromo;

  @NonNull
  public final TextView textViewMonthPromo;

  @NonNull
  public final TextView textViewMonthTitle;

  @NonNull
  public final TextView textViewMonthTrial;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewValidity;

  @NonNull
  public final TextView textViewYearPrice;

  @NonNull
  public final TextView textViewYearPricePromo;

  @NonNull
  public final TextView textViewYearPromo;

  @NonNull
  public final TextView textViewYearTitle;

  @NonNull
  public final TextView textViewYearTrial;

  /**
   * Space views draw nothing, but bind still requires them and throws when either anchor is
   * absent.
   */
  @NonNull
  public final Space viewAnchorCardMonth;

  @NonNull
  public final Space viewAnchorCardYear;

  private ListItemSubscriptionBundleBinding(@NonNull MaterialCardView rootView,
      @NonNull Barrier barrierButtons, @NonNull Barrier barrierHeader,
      @NonNull Barrier barrierManageButtons, @NonNull LoadingButton buttonBuySubscription,
      @NonNull Button buttonCancelSubscription, @NonNull Button buttonManageSubscription,
      @NonNull LoadingButton buttonRestorePurchase,
      @NonNull LoadingButton buttonSubscriptionChangeToMonth,
      @NonNull LoadingButton buttonSubscriptionChangeToYear,
      @NonNull MaterialCardView cardViewMonth, @NonNull MaterialCardView cardViewYear,
      @NonNull ImageView imageViewBackground, @NonNull ImageView imageViewCardMonthSelected,
      @NonNull ImageView imageViewCardYearSelected, @NonNull ImageView imageViewIcon,
      @NonNull LinearLayout layoutCards, @NonNull FlexboxLayout layoutPriceMonth,
      @NonNull FlexboxLayout layoutPriceYear, @NonNull TextView textViewBillingPeriod,
      @NonNull TextView textViewCurrentPrice, @NonNull TextView textViewDescription1,
      @NonNull TextView textViewDescription2, @NonNull TextView textViewIntroductoryPriceInfo,
      @NonNull TextView textViewIntroductoryPriceTerms, @NonNull TextView textViewMonthPrice,
      @NonNull TextView textViewMonthPricePromo, @NonNull TextView textViewMonthPromo,
      @NonNull TextView textViewMonthTitle, @NonNull TextView textViewMonthTrial,
      @NonNull TextView textViewTitle, @NonNull TextView textViewValidity,
      @NonNull TextView textViewYearPrice, @NonNull TextView textViewYearPricePromo,
      @NonNull TextView textViewYearPromo, @NonNull TextView textViewYearTitle,
      @NonNull TextView textViewYearTrial, @NonNull Space viewAnchorCardMonth,
      @NonNull Space viewAnchorCardYear) {
    this.rootView = rootView;
    this.barrierButtons = barrierButtons;
    this.barrierHeader = barrierHeader;
    this.barrierManageButtons = barrierManageButtons;
    this.buttonBuySubscription = buttonBuySubscription;
    this.buttonCancelSubscription = buttonCancelSubscription;
    this.buttonManageSubscription = buttonManageSubscription;
    this.buttonRestorePurchase = buttonRestorePurchase;
    this.buttonSubscriptionChangeToMonth = buttonSubscriptionChangeToMonth;
    this.buttonSubscriptionChangeToYear = buttonSubscriptionChangeToYear;
    this.cardViewMonth = cardViewMonth;
    this.cardViewYear = cardViewYear;
    this.imageViewBackground = imageViewBackground;
    this.imageViewCardMonthSelected = imageViewCardMonthSelected;
    this.imageViewCardYearSelected = imageViewCardYearSelected;
    this.imageViewIcon = imageViewIcon;
    this.layoutCards = layoutCards;
    this.layoutPriceMonth = layoutPriceMonth;
    this.layoutPriceYear = layoutPriceYear;
    this.textViewBillingPeriod = textViewBillingPeriod;
    this.textViewCurrentPrice = textViewCurrentPrice;
    this.textViewDescription1 = textViewDescription1;
    this.textViewDescription2 = textViewDescription2;
    this.textViewIntroductoryPriceInfo = textViewIntroductoryPriceInfo;
    this.textViewIntroductoryPriceTerms = textViewIntroductoryPriceTerms;
    this.textViewMonthPrice = textViewMonthPrice;
    this.textViewMonthPricePromo = textViewMonthPricePromo;
    this.textViewMonthPromo = textViewMonthPromo;
    this.textViewMonthTitle = textViewMonthTitle;
    this.textViewMonthTrial = textViewMonthTrial;
    this.textViewTitle = textViewTitle;
    this.textViewValidity = textViewValidity;
    this.textViewYearPrice = textViewYearPrice;
    this.textViewYearPricePromo = textViewYearPricePromo;
    this.textViewYearPromo = textViewYearPromo;
    this.textViewYearTitle = textViewYearTitle;
    this.textViewYearTrial = textViewYearTrial;
    this.viewAnchorCardMonth = viewAnchorCardMonth;
    this.viewAnchorCardYear = viewAnchorCardYear;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to MaterialCardView, so callers can use
   * card methods without a cast.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching; with a null parent LayoutInflater does not
   * apply the root element's layout_ attributes, so the three-argument form is the one to use when
   * the item goes into a container.
   */
  @NonNull
  public static ListItemSubscriptionBundleBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent with attachToParent false is the one combination in which the null parent never
    // reaches addView.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, since parent.addView is then called on
   * it.
   */
  @NonNull
  public static ListItemSubscriptionBundleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so LayoutInflater returns the inflated root rather than the
    // parent, which is what bind needs; the parent still supplies layout params, and attaching is
    // done below with addView when requested.
    View root = inflater.inflate(R.layout.list_item_subscription_bundle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout: the lookups search its descendants, and the final
   * cast needs it to be a MaterialCardView. The order of the lookups only decides which id is
   * reported when several views are missing; for example, if textViewTitle and viewAnchorCardYear
   * are both absent, the message names textViewTitle because its lookup comes first.
   */
  @NonNull
  public static ListItemSubscriptionBundleBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // When every lookup succeeds the block ends in the return; any break leaves it early, so the
    // code after the block runs only for a missing view.
    missingId: {
      id = R.id.barrierButtons;
      // ViewBindings.findChildViewById returns null when no descendant has the id, which is what
      // each null check tests.
      Barrier barrierButtons = ViewBindings.findChildViewById(rootView, id);
      if (barrierButtons == null) {
        break missingId;
      }

      id = R.id.barrierHeader;
      Barrier barrierHeader = ViewBindings.findChildViewById(rootView, id);
      if (barrierHeader == null) {
        break missingId;
      }

      id = R.id.barrierManageButtons;
      Barrier barrierManageButtons = ViewBindings.findChildViewById(rootView, id);
      if (barrierManageButtons == null) {
        break missingId;
      }

      id = R.id.buttonBuySubscription;
      // A wrong widget type is not caught by the null check: the cast on assignment throws
      // ClassCastException before the check runs.
      LoadingButton buttonBuySubscription = ViewBindings.findChildViewById(rootView, id);
      if (buttonBuySubscription == null) {
        break missingId;
      }

      id = R.id.buttonCancelSubscription;
      Button buttonCancelSubscription = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelSubscription == null) {
        break missingId;
      }

      id = R.id.buttonManageSubscription;
      Button buttonManageSubscription = ViewBindings.findChildViewById(rootView, id);
      if (buttonManageSubscription == null) {
        break missingId;
      }

      id = R.id.buttonRestorePurchase;
      LoadingButton buttonRestorePurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestorePurchase == null) {
        break missingId;
      }

      id = R.id.buttonSubscriptionChangeToMonth;
      LoadingButton buttonSubscriptionChangeToMonth = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubscriptionChangeToMonth == null) {
        break missingId;
      }

      id = R.id.buttonSubscriptionChangeToYear;
      LoadingButton buttonSubscriptionChangeToYear = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubscriptionChangeToYear == null) {
        break missingId;
      }

      id = R.id.cardViewMonth;
      MaterialCardView cardViewMonth = ViewBindings.findChildViewById(rootView, id);
      if (cardViewMonth == null) {
        break missingId;
      }

      id = R.id.cardViewYear;
      MaterialCardView cardViewYear = ViewBindings.findChildViewById(rootView, id);
      if (cardViewYear == null) {
        break missingId;
      }

      id = R.id.imageViewBackground;
      ImageView imageViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBackground == null) {
        break missingId;
      }

      id = R.id.imageViewCardMonthSelected;
      ImageView imageViewCardMonthSelected = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCardMonthSelected == null) {
        break missingId;
      }

      id = R.id.imageViewCardYearSelected;
      ImageView imageViewCardYearSelected = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCardYearSelected == null) {
        break missingId;
      }

      id = R.id.imageViewIcon;
      ImageView imageViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIcon == null) {
        break missingId;
      }

      id = R.id.layoutCards;
      LinearLayout layoutCards = ViewBindings.findChildViewById(rootView, id);
      if (layoutCards == null) {
        break missingId;
      }

      id = R.id.layoutPriceMonth;
      FlexboxLayout layoutPriceMonth = ViewBindings.findChildViewById(rootView, id);
      if (layoutPriceMonth == null) {
        break missingId;
      }

      id = R.id.layoutPriceYear;
      FlexboxLayout layoutPriceYear = ViewBindings.findChildViewById(rootView, id);
      if (layoutPriceYear == null) {
        break missingId;
      }

      id = R.id.textViewBillingPeriod;
      TextView textViewBillingPeriod = ViewBindings.findChildViewById(rootView, id);
      if (textViewBillingPeriod == null) {
        break missingId;
      }

      id = R.id.textViewCurrentPrice;
      TextView textViewCurrentPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewCurrentPrice == null) {
        break missingId;
      }

      id = R.id.textViewDescription1;
      TextView textViewDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription1 == null) {
        break missingId;
      }

      id = R.id.textViewDescription2;
      TextView textViewDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription2 == null) {
        break missingId;
      }

      id = R.id.textViewIntroductoryPriceInfo;
      TextView textViewIntroductoryPriceInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewIntroductoryPriceInfo == null) {
        break missingId;
      }

      id = R.id.textViewIntroductoryPriceTerms;
      TextView textViewIntroductoryPriceTerms = ViewBindings.findChildViewById(rootView, id);
      if (textViewIntroductoryPriceTerms == null) {
        break missingId;
      }

      id = R.id.textViewMonthPrice;
      TextView textViewMonthPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewMonthPrice == null) {
        break missingId;
      }

      id = R.id.textViewMonthPricePromo;
      TextView textViewMonthPricePromo = ViewBindings.findChildViewById(rootView, id);
      if (textViewMonthPricePromo == null) {
        break missingId;
      }

      id = R.id.textViewMonthPromo;
      TextView textViewMonthPromo = ViewBindings.findChildViewById(rootView, id);
      if (textViewMonthPromo == null) {
        break missingId;
      }

      id = R.id.textViewMonthTitle;
      TextView textViewMonthTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewMonthTitle == null) {
        break missingId;
      }

      id = R.id.textViewMonthTrial;
      TextView textViewMonthTrial = ViewBindings.findChildViewById(rootView, id);
      if (textViewMonthTrial == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewValidity;
      TextView textViewValidity = ViewBindings.findChildViewById(rootView, id);
      if (textViewValidity == null) {
        break missingId;
      }

      id = R.id.textViewYearPrice;
      TextView textViewYearPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewYearPrice == null) {
        break missingId;
      }

      id = R.id.textViewYearPricePromo;
      TextView textViewYearPricePromo = ViewBindings.findChildViewById(rootView, id);
      if (textViewYearPricePromo == null) {
        break missingId;
      }

      id = R.id.textViewYearPromo;
      TextView textViewYearPromo = ViewBindings.findChildViewById(rootView, id);
      if (textViewYearPromo == null) {
        break missingId;
      }

      id = R.id.textViewYearTitle;
      TextView textViewYearTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewYearTitle == null) {
        break missingId;
      }

      id = R.id.textViewYearTrial;
      TextView textViewYearTrial = ViewBindings.findChildViewById(rootView, id);
      if (textViewYearTrial == null) {
        break missingId;
      }

      id = R.id.viewAnchorCardMonth;
      Space viewAnchorCardMonth = ViewBindings.findChildViewById(rootView, id);
      if (viewAnchorCardMonth == null) {
        break missingId;
      }

      id = R.id.viewAnchorCardYear;
      // Last of the 38 lookups; reaching the return below means all of them found a view.
      Space viewAnchorCardYear = ViewBindings.findChildViewById(rootView, id);
      if (viewAnchorCardYear == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root of another type fails here with
      // a ClassCastException rather than with the missing-view message.
      return new ListItemSubscriptionBundleBinding((MaterialCardView) rootView, barrierButtons,
          barrierHeader, barrierManageButtons, buttonBuySubscription, buttonCancelSubscription,
          buttonManageSubscription, buttonRestorePurchase, buttonSubscriptionChangeToMonth,
          buttonSubscriptionChangeToYear, cardViewMonth, cardViewYear, imageViewBackground,
          imageViewCardMonthSelected, imageViewCardYearSelected, imageViewIcon, layoutCards,
          layoutPriceMonth, layoutPriceYear, textViewBillingPeriod, textViewCurrentPrice,
          textViewDescription1, textViewDescription2, textViewIntroductoryPriceInfo,
          textViewIntroductoryPriceTerms, textViewMonthPrice, textViewMonthPricePromo,
          textViewMonthPromo, textViewMonthTitle, textViewMonthTrial, textViewTitle,
          textViewValidity, textViewYearPrice, textViewYearPricePromo, textViewYearPromo,
          textViewYearTitle, textViewYearTrial, viewAnchorCardMonth, viewAnchorCardYear);
    }
    // id still holds the value assigned just before the failing lookup, so the name matches the
    // missing view; getResourceName returns the full name, for example one ending in
    // id/textViewTitle.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message is the fixed prefix
    // followed by that full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
