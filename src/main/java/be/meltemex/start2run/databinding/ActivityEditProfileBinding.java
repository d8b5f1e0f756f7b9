/*
 * Gives typed access to the views in R.layout.activity_edit_profile so the code using them does
 * not look views up by id itself. Control runs one way: inflate creates the tree, and bind walks
 * 26 required ids in a fixed order. Only when all of them are found does the private constructor
 * store them in final fields. The first id that resolves to null ends the search and becomes a
 * NullPointerException naming that id. The loading view is not kept as a plain View; bind wraps it
 * in a ViewLoadingBinding before construction.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.LabelEditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds no state beyond the final view references set once at construction, so the same objects
 * are returned for the life of the binding.
 */
public final class ActivityEditProfileBinding implements ViewBinding {
  /**
   * Stored after a cast in bind, so only a tree whose root is a ConstraintLayout can produce an
   * instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonEdit;

  @NonNull
  public final Button buttonSave;

  /**
   * The eight divider fields are declared only as View, so their lookups accept a view of any
   * class that carries the matching id.
   */
  @NonNull
  public final View dividerAvatar;

  @NonNull
  public final View dividerBirthDate;

  @NonNull
  public final View dividerEmail;

  @NonNull
  public final View dividerFirstName;

  @NonNull
  public final View dividerGender;

  @NonNull
  public final View dividerLastName;

  @NonNull
  public final View dividerSave;

  @NonNull
  public final View dividerWeight;

  @NonNull
  public final AutoCompleteTextView dropdownGender;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final TextInputLayout inputLayoutGender;

  /**
   * LabelEditText comes from the app's views package; for each of these four ids, bind needs a
   * view of that class or a subclass, otherwise the assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final LabelEditText labelEditTextBodyWeight;

  @NonNull
  public final LabelEditText labelEditTextEmail;

  @NonNull
  public final LabelEditText labelEditTextFirstName;

  @NonNull
  public final LabelEditText labelEditTextLastName;

  @NonNull
  public final ConstraintLayout layoutBirthDate;

  @NonNull
  public final ScrollView listProfileDetails;

  @NonNull
  public final TextView textBirthDate;

  @NonNull
  public final TextView textBirthDateLabel;

  @NonNull
  public final TextView textGenderLabel;

  @NonNull
  public final TextView textTitle;

  /**
   * Nested binding: bind finds the view with id viewLoading and then delegates to
   * ViewLoadingBinding.bind, so the loading layout's inner views are reached through this field.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  /**
   * Private so that bind is the only way in; bind calls it after all lookups returned non-null,
   * which is what backs the NonNull annotations.
   */
  private ActivityEditProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull ImageButton buttonClose, @NonNull Button buttonEdit,
      @NonNull Button buttonSave, @NonNull View dividerAvatar, @NonNull View dividerBirthDate,
      @NonNull View dividerEmail, @NonNull View dividerFirstName, @NonNull View dividerGender,
      @NonNull View dividerLastName, @NonNull View dividerSave, @NonNull View dividerWeight,
      @NonNull AutoCompleteTextView dropdownGender, @NonNull ImageView imageAvatar,
      @NonNull TextInputLayout inputLayoutGender,
      @NonNull LabelEditText labelEditTextBodyWeight, @NonNull LabelEditText labelEditTextEmail,
      @NonNull LabelEditText labelEditTextFirstName, @NonNull LabelEditText labelEditTextLastName,
      @NonNull ConstraintLayout layoutBirthDate, @NonNull ScrollView listProfileDetails,
      @NonNull TextView textBirthDate, @NonNull TextView textBirthDateLabel,
      @NonNull TextView textGenderLabel, @NonNull TextView textTitle,
      @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.buttonEdit = buttonEdit;
    this.buttonSave = buttonSave;
    this.dividerAvatar = dividerAvatar;
    this.dividerBirthDate = dividerBirthDate;
    this.dividerEmail = dividerEmail;
    this.dividerFirstName = dividerFirstName;
    this.dividerGender = dividerGender;
    this.dividerLastName = dividerLastName;
    this.dividerSave = dividerSave;
    this.dividerWeight = dividerWeight;
    this.dropdownGender = dropdownGender;
    this.imageAvatar = imageAvatar;
    this.inputLayoutGender = inputLayoutGender;
    this.labelEditTextBodyWeight = labelEditTextBodyWeight;
    this.labelEditTextEmail = labelEditTextEmail;
    this.labelEditTextFirstName = labelEditTextFirstName;
    this.labelEditTextLastName = labelEditTextLastName;
    this.layoutBirthDate = layoutBirthDate;
    this.listProfileDetails = listProfileDetails;
    this.textBirthDate = textBirthDate;
    this.textBirthDateLabel = textBirthDateLabel;
    this.textGenderLabel = textGenderLabel;
    this.textTitle = textTitle;
    this.viewLoading = viewLoading;
  }

  /**
   * Narrower return type than the View that the ViewBinding contract asks for, so callers can use
   * ConstraintLayout methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent: nothing is attached, and the root's layout params are
   * not taken from any container.
   */
  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed whatever attachToParent is; the parent only supplies layout params here, and
    // the optional attach happens on the next lines.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    // A true attachToParent with a null parent fails here, so parent is required whenever
    // attaching is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root already added to parent because attachToParent was true stays
    // attached.
    return bind(root);
  }

  /**
   * Expects rootView to be the ConstraintLayout root of activity_edit_profile; a null lookup for
   * any of the 26 ids ends in a NullPointerException, and a wrong root type ends in a
   * ClassCastException at the constructor call.
   */
  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Order matters only for error reporting: with dividerEmail and textTitle both absent, the
      // message names dividerEmail, since it is checked earlier.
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

      id = R.id.buttonEdit;
      Button buttonEdit = ViewBindings.findChildViewById(rootView, id);
      if (buttonEdit == null) {
        break missingId;
      }

      id = R.id.buttonSave;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.dividerAvatar;
      View dividerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (dividerAvatar == null) {
        break missingId;
      }

      id = R.id.dividerBirthDate;
      View dividerBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (dividerBirthDate == null) {
        break missingId;
      }

      id = R.id.dividerEmail;
      View dividerEmail = ViewBindings.findChildViewById(rootView, id);
      if (dividerEmail == null) {
        break missingId;
      }

      id = R.id.dividerFirstName;
      View dividerFirstName = ViewBindings.findChildViewById(rootView, id);
      if (dividerFirstName == null) {
        break missingId;
      }

      id = R.id.dividerGender;
      View dividerGender = ViewBindings.findChildViewById(rootView, id);
      if (dividerGender == null) {
        break missingId;
      }

      id = R.id.dividerLastName;
      View dividerLastName = ViewBindings.findChildViewById(rootView, id);
      if (dividerLastName == null) {
        break missingId;
      }

      id = R.id.dividerSave;
      View dividerSave = ViewBindings.findChildViewById(rootView, id);
      if (dividerSave == null) {
        break missingId;
      }

      id = R.id.dividerWeight;
      View dividerWeight = ViewBindings.findChildViewById(rootView, id);
      if (dividerWeight == null) {
        break missingId;
      }

      id = R.id.dropdownGender;
      // The declared type fixes the generic result of findChildViewById; a view with this id but
      // of another class throws ClassCastException at this assignment instead of reaching the null
      // check.
      AutoCompleteTextView dropdownGender = ViewBindings.findChildViewById(rootView, id);
      if (dropdownGender == null) {
        break missingId;
      }

      id = R.id.imageAvatar;
      ImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.inputLayoutGender;
      TextInputLayout inputLayoutGender = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutGender == null) {
        break missingId;
      }

      id = R.id.labelEditTextBodyWeight;
      LabelEditText labelEditTextBodyWeight = ViewBindings.findChildViewById(rootView, id);
      if (labelEditTextBodyWeight == null) {
        break missingId;
      }

      id = R.id.labelEditTextEmail;
      LabelEditText labelEditTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (labelEditTextEmail == null) {
        break missingId;
      }

      id = R.id.labelEditTextFirstName;
      LabelEditText labelEditTextFirstName = ViewBindings.findChildViewById(rootView, id);
      if (labelEditTextFirstName == null) {
        break missingId;
      }

      id = R.id.labelEditTextLastName;
      LabelEditText labelEditTextLastName = ViewBindings.findChildViewById(rootView, id);
      if (labelEditTextLastName == null) {
        break missingId;
      }

      id = R.id.layoutBirthDate;
      ConstraintLayout layoutBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutBirthDate == null) {
        break missingId;
      }

      id = R.id.listProfileDetails;
      ScrollView listProfileDetails = ViewBindings.findChildViewById(rootView, id);
      if (listProfileDetails == null) {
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

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      // Checked as a plain View first, so a missing loading view is reported through the same
      // missingId path as every other view.
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // Any exception thrown inside ViewLoadingBinding.bind passes straight through this method,
      // and no instance is built in that case.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // rootView is cast here, not earlier, so a root of the wrong type is detected only after
      // every child lookup has succeeded.
      return new ActivityEditProfileBinding((ConstraintLayout) rootView, buttonBack, buttonClose,
          buttonEdit, buttonSave, dividerAvatar, dividerBirthDate, dividerEmail, dividerFirstName,
          dividerGender, dividerLastName, dividerSave, dividerWeight, dropdownGender, imageAvatar,
          inputLayoutGender, labelEditTextBodyWeight, labelEditTextEmail, labelEditTextFirstName,
          labelEditTextLastName, layoutBirthDate, listProfileDetails, textBirthDate,
          textBirthDateLabel, textGenderLabel, textTitle, binding_viewLoading);
    }
    // id keeps the value assigned before the failing lookup, and getResourceName expands it to the
    // package:type/entry form, for example a name ending in id/labelEditTextEmail when that view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of bind and inflate compile without handling it, and a
    // layout that lacks a required view shows up as a crash when binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
