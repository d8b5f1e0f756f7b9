/*
 * Binds the privacy onboarding item layout to ten typed child views plus its ConstraintLayout
 * root. Both inflate overloads end in bind, which looks the children up by ID in declaration order
 * and either builds the holder or throws for the first one not found. The lookup order decides
 * which ID is reported when several are missing. Besides the views shared with the plain
 * onboarding item, it exposes buttonNext as a LoadingButton, a MaterialButtonToggleGroup and two
 * separate buttons.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.ixvofen.core.ui.views.LoadingButton;

import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * Fields are final and set once in the private constructor, so a holder cannot exist with a view
 * that bind failed to find.
 */
public final class FragmentPrivacyOnboardingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingButton buttonNext;

  @NonNull
  public final Button buttonPrivate;

  @NonNull
  public final Button buttonPublic;

  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final ImageView imageViewImage;

  @NonNull
  public final MaterialButtonToggleGroup layoutPrivacy;

  @NonNull
  public final ScrollView scrollViewText;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final View viewSemiVisibleRegion;

  private FragmentPrivacyOnboardingItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingButton buttonNext, @NonNull Button buttonPrivate,
      @NonNull Button buttonPublic, @NonNull ImageView imageViewIcon,
      @NonNull ImageView imageViewImage, @NonNull MaterialButtonToggleGroup layoutPrivacy,
      @NonNull ScrollView scrollViewText, @NonNull TextView textViewDescription,
      @NonNull TextView textViewTitle, @NonNull View viewSemiVisibleRegion) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.buttonPrivate = buttonPrivate;
    this.buttonPublic = buttonPublic;
    this.imageViewIcon = imageViewIcon;
    this.imageViewImage = imageViewImage;
    this.layoutPrivacy = layoutPrivacy;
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

  @NonNull
  public static FragmentPrivacyOnboardingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyOnboardingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the return value equal to the new root,
    // which is the view bind expects to cast to ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_privacy_onboarding_item, parent, false);
    // A true flag with a null parent would fail inside addView, so callers that attach must supply
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyOnboardingItemBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and its ID is reported.
    int id;
    // Each break leaves id set to the lookup that failed. The code after the block relies on that
    // value to name the missing view.
    missingId: {
      id = R.id.buttonNext;
      // The lookup result is cast to the declared type on assignment, so a view with this ID that
      // is not a LoadingButton causes a ClassCastException rather than a break.
      LoadingButton buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.buttonPrivate;
      Button buttonPrivate = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrivate == null) {
        break missingId;
      }

      id = R.id.buttonPublic;
      Button buttonPublic = ViewBindings.findChildViewById(rootView, id);
      if (buttonPublic == null) {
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

      // The view with this ID must be a MaterialButtonToggleGroup for the assignment to succeed.
      id = R.id.layoutPrivacy;
      MaterialButtonToggleGroup layoutPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivacy == null) {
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

      // All ten lookups succeeded at this point. The root must itself be a ConstraintLayout for
      // the cast to pass.
      return new FragmentPrivacyOnboardingItemBinding((ConstraintLayout) rootView, buttonNext,
          buttonPrivate, buttonPublic, imageViewIcon, imageViewImage, layoutPrivacy, scrollViewText,
          textViewDescription, textViewTitle, viewSemiVisibleRegion);
    }
    // Converts the failing numeric ID into its resource name so the exception message reads as a
    // layout ID instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
