/*
 * Builds a typed handle over the views of the R.layout.activity_delete_account layout, so callers
 * reach each widget through a field instead of looking it up by id. Either inflate overload
 * creates the view tree and hands its root to bind. bind finds all 26 required child views in a
 * fixed order and only then calls the private constructor. When a lookup comes back null, bind
 * stops at that view and throws, so no instance exists with a view left unset. The nested loading
 * view is wrapped in its own ViewLoadingBinding during the same pass.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Every field is final and assigned once in the private constructor, so a caller keeps the same
 * view objects for as long as it holds this binding.
 */
public final class ActivityDeleteAccountBinding implements ViewBinding {
  /**
   * The root of the inflated tree; bind casts the view it is given to ConstraintLayout before
   * storing it here, which lets getRoot return that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final Button buttonSubscriptionMoreInfo;

  @NonNull
  public final TextInputEditText editTextConfirmation;

  /**
   * A ConstraintLayout Group applies its own visibility setting to the views the layout references
   * under it, so changing this one field can show or hide a whole set of views at once.
   */
  @NonNull
  public final Group groupConfirmation;

  @NonNull
  public final Group groupSubscription;

  @NonNull
  public final ImageView imageViewAvatar;

  @NonNull
  public final ImageView imageViewSubscription;

  @NonNull
  public final ScrollView layoutContent;

  @NonNull
  public final TextInputLayout layoutEditTextConfirmation;

  @NonNull
  public final ConstraintLayout layoutUserDetails;

  @NonNull
  public final TextView textViewConfirmation;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewDistance;

  @NonNull
  public final TextView textViewMedals;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewSessions;

  @NonNull
  public final TextView textViewSubscription;

  @NonNull
  public final TextView textViewSubscriptionDescription;

  @NonNull
  public final TextView textViewSubscriptionTitle;

  @NonNull
  public final TextView textViewTime;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final View viewDividerStats;

  /**
   * Holds a nested binding rather than a raw View: bind finds the view with id viewLoading and
   * passes it to ViewLoadingBinding.bind, so its inner views are reached through this object.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view, which is what
   * makes the NonNull markings on the fields hold.
   */
  private ActivityDeleteAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull Button buttonCancel,
      @NonNull ImageButton buttonClose, @NonNull Button buttonConfirm,
      @NonNull Button buttonSubscriptionMoreInfo, @NonNull TextInputEditText editTextConfirmation,
      @NonNull Group groupConfirmation, @NonNull Group groupSubscription,
      @NonNull ImageView imageViewAvatar, @NonNull ImageView imageViewSubscription,
      @NonNull ScrollView layoutContent, @NonNull TextInputLayout layoutEditTextConfirmation,
      @NonNull ConstraintLayout layoutUserDetails, @NonNull TextView textViewConfirmation,
      @NonNull TextView textViewDescription, @NonNull TextView textViewDistance,
      @NonNull TextView textViewMedals, @NonNull TextView textViewName,
      @NonNull TextView textViewSessions, @NonNull TextView textViewSubscription,
      @NonNull TextView textViewSubscriptionDescription,
      @NonNull TextView textViewSubscriptionTitle, @NonNull TextView textViewTime,
      @NonNull TextView textViewTitle, @NonNull View viewDividerStats,
      @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonCancel = buttonCancel;
    this.buttonClose = buttonClose;
    this.buttonConfirm = buttonConfirm;
    this.buttonSubscriptionMoreInfo = buttonSubscriptionMoreInfo;
    this.editTextConfirmation = editTextConfirmation;
    this.groupConfirmation = groupConfirmation;
    this.groupSubscription = groupSubscription;
    this.imageViewAvatar = imageViewAvatar;
    this.imageViewSubscription = imageViewSubscription;
    this.layoutContent = layoutContent;
    this.layoutEditTextConfirmation = layoutEditTextConfirmation;
    this.layoutUserDetails = layoutUserDetails;
    this.textViewConfirmation = textViewConfirmation;
    this.textViewDescription = textViewDescription;
    this.textViewDistance = textViewDistance;
    this.textViewMedals = textViewMedals;
    this.textViewName = textViewName;
    this.textViewSessions = textViewSessions;
    this.textViewSubscription = textViewSubscription;
    this.textViewSubscriptionDescription = textViewSubscriptionDescription;
    this.textViewSubscriptionTitle = textViewSubscriptionTitle;
    this.textViewTime = textViewTime;
    this.textViewTitle = textViewTitle;
    this.viewDividerStats = viewDividerStats;
    this.viewLoading = viewLoading;
  }

  /**
   * Returns the same ConstraintLayout that bind received, typed narrower than the View that the
   * ViewBinding contract asks for, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing, so the root's layout params are not built from
   * any container.
   */
  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here whatever attachToParent says; the parent only lets the inflater build
    // layout params for the root, and any attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_delete_account, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if bind throws, the root stays attached to parent.
    return bind(root);
  }

  /**
   * Fails with a NullPointerException naming the first required view it cannot find, and with a
   * ClassCastException if rootView is not a ConstraintLayout, since the final constructor call
   * casts it.
   */
  @NonNull
  public static ActivityDeleteAccountBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The lookups run in a fixed order, and that order decides the message: if both buttonBack
      // and buttonCancel were absent, only buttonBack would be reported, because the first null
      // ends the block.
      id = R.id.buttonBack;
      // findChildViewById returns a generic type inferred from the variable, so a view that has
      // this id but a different class throws ClassCastException here instead of taking the null
      // branch.
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonConfirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.buttonSubscriptionMoreInfo;
      Button buttonSubscriptionMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubscriptionMoreInfo == null) {
        break missingId;
      }

      id = R.id.editTextConfirmation;
      TextInputEditText editTextConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (editTextConfirmation == null) {
        break missingId;
      }

      id = R.id.groupConfirmation;
      Group groupConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (groupConfirmation == null) {
        break missingId;
      }

      id = R.id.groupSubscription;
      Group groupSubscription = ViewBindings.findChildViewById(rootView, id);
      if (groupSubscription == null) {
        break missingId;
      }

      id = R.id.imageViewAvatar;
      ImageView imageViewAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAvatar == null) {
        break missingId;
      }

      id = R.id.imageViewSubscription;
      ImageView imageViewSubscription = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSubscription == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      ScrollView layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutEditTextConfirmation;
      TextInputLayout layoutEditTextConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditTextConfirmation == null) {
        break missingId;
      }

      id = R.id.layoutUserDetails;
      ConstraintLayout layoutUserDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserDetails == null) {
        break missingId;
      }

      id = R.id.textViewConfirmation;
      TextView textViewConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (textViewConfirmation == null) {
        break missingId;
      }

      id = R.id.textViewDescription;
      TextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textViewDistance;
      TextView textViewDistance = ViewBindings.findChildViewById(rootView, id);
      if (textViewDistance == null) {
        break missingId;
      }

      id = R.id.textViewMedals;
      TextView textViewMedals = ViewBindings.findChildViewById(rootView, id);
      if (textViewMedals == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.textViewSessions;
      TextView textViewSessions = ViewBindings.findChildViewById(rootView, id);
      if (textViewSessions == null) {
        break missingId;
      }

      id = R.id.textViewSubscription;
      TextView textViewSubscription = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubscription == null) {
        break missingId;
      }

      id = R.id.textViewSubscriptionDescription;
      TextView textViewSubscriptionDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubscriptionDescription == null) {
        break missingId;
      }

      id = R.id.textViewSubscriptionTitle;
      TextView textViewSubscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubscriptionTitle == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.viewDividerStats;
      // Declared only as View, so a view of any class with this id passes the lookup.
      View viewDividerStats = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerStats == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      // The included loading layout is found as a plain View first, so its absence is reported
      // through the same missingId path; only after this check is it handed to
      // ViewLoadingBinding.bind, and any exception from that call passes out of this method
      // unchanged.
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // Reached only when all 26 lookups succeeded; the cast throws ClassCastException if the
      // layout's root is some other type, even though every child was found.
      return new ActivityDeleteAccountBinding((ConstraintLayout) rootView, buttonBack, buttonCancel,
          buttonClose, buttonConfirm, buttonSubscriptionMoreInfo, editTextConfirmation,
          groupConfirmation, groupSubscription, imageViewAvatar, imageViewSubscription,
          layoutContent, layoutEditTextConfirmation, layoutUserDetails, textViewConfirmation,
          textViewDescription, textViewDistance, textViewMedals, textViewName, textViewSessions,
          textViewSubscription, textViewSubscriptionDescription, textViewSubscriptionTitle,
          textViewTime, textViewTitle, viewDividerStats, binding_viewLoading);
    }
    // id still holds the value assigned just before the failing lookup, and getResourceName
    // expands it to the package:type/entry form, for example a name ending in id/textViewTime when
    // that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind or inflate are not made to handle it,
    // and a layout that lacks a required view shows up as a crash when binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
