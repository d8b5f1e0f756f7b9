/*
 * Wraps the onboarding item layout in a typed holder. The inflate overloads build the view tree
 * from R.layout.fragment_onboarding_item and pass its root to bind, and callers that already have
 * that root can call bind directly. bind resolves seven child views by ID in a fixed order. Only
 * when all seven are found does it store them, with the root, in final fields, so a constructed
 * instance never holds a null view. Otherwise it throws a NullPointerException that names the
 * first absent ID.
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

/**
 * Instances come only from bind, because the constructor is private, so every field has passed
 * bind's null checks.
 */
public final class FragmentOnboardingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNext;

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

  private FragmentOnboardingItemBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonNext,
      @NonNull ImageView imageViewIcon, @NonNull ImageView imageViewImage,
      @NonNull ScrollView scrollViewText, @NonNull TextView textViewDescription,
      @NonNull TextView textViewTitle, @NonNull View viewSemiVisibleRegion) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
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

  @NonNull
  public static FragmentOnboardingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build the root's layout
    // params from it without attaching it, and so inflate returns the new root itself. With true
    // it would return parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_onboarding_item, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException. The one-argument inflate passes null and false, so it never takes this
    // branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingItemBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and its ID is reported.
    int id;
    // The labelled block gives every failed lookup one exit, and id still holds the ID being
    // searched at the break. For example, if imageViewIcon is absent, id equals R.id.imageViewIcon
    // when control leaves the block, and that name reaches the message.
    missingId: {
      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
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

      // Reached only after all seven lookups succeed. The cast requires the layout's root element
      // to be a ConstraintLayout, otherwise a ClassCastException is thrown here.
      return new FragmentOnboardingItemBinding((ConstraintLayout) rootView, buttonNext,
          imageViewIcon, imageViewImage, scrollViewText, textViewDescription, textViewTitle,
          viewSemiVisibleRegion);
    }
    // getResourceName turns the numeric ID into its readable package:type/entry form, which is why
    // id is declared outside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
