/*
 * Gives typed, final references to the views of the activity_complete_profile layout, including an
 * included loading layout exposed through its own binding. Both inflate methods inflate the layout
 * without attaching it, attach it themselves if asked, and then call bind. bind resolves every
 * required view by ID in a fixed order and passes them all to the private constructor. If any of
 * those views is missing, it throws with the resource name of the first one it could not find.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances are built only by bind, so each field is filled once from a single view tree and never
 * reassigned.
 */
public final class ActivityCompleteProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNotNow;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final View dividerBirthDate;

  @NonNull
  public final AutoCompleteTextView dropdownGender;

  @NonNull
  public final ImageView imageViewLogo;

  @NonNull
  public final TextInputLayout inputLayoutGender;

  @NonNull
  public final ConstraintLayout layoutBirthDate;

  /**
   * Typed as MaterialCardView rather than a layout class, so the element with ID layoutEmail must
   * be that card type or a subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final MaterialCardView layoutEmail;

  @NonNull
  public final SwitchMaterial switchTrainingOverview;

  @NonNull
  public final TextView textBirthDate;

  @NonNull
  public final TextView textBirthDateLabel;

  @NonNull
  public final TextView textGenderLabel;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewSubtitle;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final View viewDividerGender;

  /**
   * Holds a nested binding, not a view, so the loading layout's inner views are reached through
   * this object's own fields.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  /**
   * Only assigns fields and does no checking; bind must have found every argument, and the
   * argument order must match the call at the end of bind.
   */
  private ActivityCompleteProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonNotNow, @NonNull Button buttonSave, @NonNull View dividerBirthDate,
      @NonNull AutoCompleteTextView dropdownGender, @NonNull ImageView imageViewLogo,
      @NonNull TextInputLayout inputLayoutGender, @NonNull ConstraintLayout layoutBirthDate,
      @NonNull MaterialCardView layoutEmail,
      @NonNull SwitchMaterial switchTrainingOverview, @NonNull TextView textBirthDate,
      @NonNull TextView textBirthDateLabel, @NonNull TextView textGenderLabel,
      @NonNull TextView textViewDescription, @NonNull TextView textViewSubtitle,
      @NonNull TextView textViewTitle, @NonNull View viewDividerGender,
      @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonNotNow = buttonNotNow;
    this.buttonSave = buttonSave;
    this.dividerBirthDate = dividerBirthDate;
    this.dropdownGender = dropdownGender;
    this.imageViewLogo = imageViewLogo;
    this.inputLayoutGender = inputLayoutGender;
    this.layoutBirthDate = layoutBirthDate;
    this.layoutEmail = layoutEmail;
    this.switchTrainingOverview = switchTrainingOverview;
    this.textBirthDate = textBirthDate;
    this.textBirthDateLabel = textBirthDateLabel;
    this.textGenderLabel = textGenderLabel;
    this.textViewDescription = textViewDescription;
    this.textViewSubtitle = textViewSubtitle;
    this.textViewTitle = textViewTitle;
    this.viewDividerGender = viewDividerGender;
    this.viewLoading = viewLoading;
  }

  /**
   * Returns the layout's own root, never the parent it may have been attached to by inflate.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root has no layout parameters from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout's root rather than the
    // parent, which is the view bind needs. The parent is still passed so fitting layout
    // parameters can be built.
    View root = inflater.inflate(R.layout.activity_complete_profile, parent, false);
    // Requires a non-null parent when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any inflated copy of this layout; the root must be a ConstraintLayout for the cast in
   * the final constructor call.
   */
  @NonNull
  public static ActivityCompleteProfileBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so when a null triggers the break it still names the
    // view that failed, and no later views are looked up.
    missingId: {
      id = R.id.buttonNotNow;
      Button buttonNotNow = ViewBindings.findChildViewById(rootView, id);
      if (buttonNotNow == null) {
        break missingId;
      }

      id = R.id.buttonSave;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.dividerBirthDate;
      View dividerBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (dividerBirthDate == null) {
        break missingId;
      }

      id = R.id.dropdownGender;
      // findChildViewById hands back the view with this ID cast to the declared type, so a view of
      // another type under dropdownGender fails here with a ClassCastException rather than at the
      // null check.
      AutoCompleteTextView dropdownGender = ViewBindings.findChildViewById(rootView, id);
      if (dropdownGender == null) {
        break missingId;
      }

      id = R.id.imageViewLogo;
      ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLogo == null) {
        break missingId;
      }

      id = R.id.inputLayoutGender;
      TextInputLayout inputLayoutGender = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutGender == null) {
        break missingId;
      }

      id = R.id.layoutBirthDate;
      ConstraintLayout layoutBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutBirthDate == null) {
        break missingId;
      }

      id = R.id.layoutEmail;
      MaterialCardView layoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.switchTrainingOverview;
      SwitchMaterial switchTrainingOverview = ViewBindings.findChildViewById(rootView, id);
      if (switchTrainingOverview == null) {
        break missingId;
      }

      id = R.id.textBirthDate;
      TextView textBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (textBirthDate == null) {
        break missingId;
      }

      id = R.id.textBirthDateLabel;
      TextView textBirthDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (textBirthDateLabel == null) {
        break missingId;
      }

      id = R.id.textGenderLabel;
      TextView textGenderLabel = ViewBindings.findChildViewById(rootView, id);
      if (textGenderLabel == null) {
        break missingId;
      }

      id = R.id.textViewDescription;
      TextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textViewSubtitle;
      TextView textViewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubtitle == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.viewDividerGender;
      View viewDividerGender = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerGender == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // Builds the nested binding from the included view found just above.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // Reached only when all seventeen lookups returned non-null views.
      return new ActivityCompleteProfileBinding((ConstraintLayout) rootView, buttonNotNow,
          buttonSave, dividerBirthDate, dropdownGender, imageViewLogo, inputLayoutGender,
          layoutBirthDate, layoutEmail, switchTrainingOverview, textBirthDate, textBirthDateLabel,
          textGenderLabel, textViewDescription, textViewSubtitle, textViewTitle, viewDividerGender,
          binding_viewLoading);
    }
    // Runs only after a break. The stored ID is turned into a name such as
    // package:id/textBirthDate, so the exception says exactly which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means a partly bound object never escapes bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
