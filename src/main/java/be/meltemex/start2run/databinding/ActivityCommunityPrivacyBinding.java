/*
 * Gives typed, final references to the views of the activity_community_privacy layout, so callers
 * use fields instead of repeated ID lookups. Both inflate methods end in bind, which finds each
 * required child by ID, wraps the included loading view in its own binding, and passes everything
 * to the private constructor. One instance stays tied to one view tree for its whole life. If any
 * required view is absent, bind throws instead of returning a partly filled object.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Implements ViewBinding so code that accepts any binding can reach the root through getRoot.
 * Instances come only from bind, because the constructor is private.
 */
public final class ActivityCommunityPrivacyBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout because bind casts the root it receives to that
   * type; outside code reads it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below holds the view whose layout ID has the same name as the field, and
   * bind guarantees that none of them is null when the object is built.
   */
  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final ImageView imageViewMapPreview;

  @NonNull
  public final ConstraintLayout layoutLocation;

  @NonNull
  public final ConstraintLayout layoutLocationHeader;

  @NonNull
  public final ConstraintLayout layoutPrivate;

  @NonNull
  public final ConstraintLayout layoutProfilePrivacy;

  @NonNull
  public final ConstraintLayout layoutPublic;

  @NonNull
  public final ConstraintLayout layoutStats;

  @NonNull
  public final RadioButton radioButtonPrivate;

  @NonNull
  public final RadioButton radioButtonPublic;

  @NonNull
  public final SwitchMaterial switchLocation;

  @NonNull
  public final SwitchMaterial switchStats;

  @NonNull
  public final TextView textViewLocationDescription;

  @NonNull
  public final TextView textViewLocationHeader;

  @NonNull
  public final TextView textViewPrivateDescription;

  @NonNull
  public final TextView textViewPrivateTitle;

  @NonNull
  public final TextView textViewProfilePrivacyHeader;

  @NonNull
  public final TextView textViewPublicDescription;

  @NonNull
  public final TextView textViewPublicTitle;

  @NonNull
  public final TextView textViewStatsDescription;

  @NonNull
  public final TextView textViewStatsHeader;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final View viewDividerLocationHeader;

  @NonNull
  public final View viewDividerProfilePrivacyHeader;

  @NonNull
  public final View viewDividerProfilePrivacyPublic;

  @NonNull
  public final View viewDividerSave;

  /**
   * Unlike the other fields, this holds a ViewLoadingBinding rather than a view. bind finds the
   * included view under R.id.viewLoading and wraps it, so its inner views are reached as fields of
   * this nested binding.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  /**
   * Only stores its arguments and does no lookups or null checks, relying on bind to have found
   * every view first. The parameters follow the field order, so a new view must be added in the
   * field list, here and in the constructor call at the end of bind, in the same position each
   * time.
   */
  private ActivityCommunityPrivacyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull ImageButton buttonClose, @NonNull Button buttonSave,
      @NonNull ImageView imageViewMapPreview, @NonNull ConstraintLayout layoutLocation,
      @NonNull ConstraintLayout layoutLocationHeader, @NonNull ConstraintLayout layoutPrivate,
      @NonNull ConstraintLayout layoutProfilePrivacy, @NonNull ConstraintLayout layoutPublic,
      @NonNull ConstraintLayout layoutStats, @NonNull RadioButton radioButtonPrivate,
      @NonNull RadioButton radioButtonPublic, @NonNull SwitchMaterial switchLocation,
      @NonNull SwitchMaterial switchStats, @NonNull TextView textViewLocationDescription,
      @NonNull TextView textViewLocationHeader, @NonNull TextView textViewPrivateDescription,
      @NonNull TextView textViewPrivateTitle, @NonNull TextView textViewProfilePrivacyHeader,
      @NonNull TextView textViewPublicDescription, @NonNull TextView textViewPublicTitle,
      @NonNull TextView textViewStatsDescription, @NonNull TextView textViewStatsHeader,
      @NonNull TextView textViewTitle, @NonNull View viewDividerLocationHeader,
      @NonNull View viewDividerProfilePrivacyHeader, @NonNull View viewDividerProfilePrivacyPublic,
      @NonNull View viewDividerSave, @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.buttonSave = buttonSave;
    this.imageViewMapPreview = imageViewMapPreview;
    this.layoutLocation = layoutLocation;
    this.layoutLocationHeader = layoutLocationHeader;
    this.layoutPrivate = layoutPrivate;
    this.layoutProfilePrivacy = layoutProfilePrivacy;
    this.layoutPublic = layoutPublic;
    this.layoutStats = layoutStats;
    this.radioButtonPrivate = radioButtonPrivate;
    this.radioButtonPublic = radioButtonPublic;
    this.switchLocation = switchLocation;
    this.switchStats = switchStats;
    this.textViewLocationDescription = textViewLocationDescription;
    this.textViewLocationHeader = textViewLocationHeader;
    this.textViewPrivateDescription = textViewPrivateDescription;
    this.textViewPrivateTitle = textViewPrivateTitle;
    this.textViewProfilePrivacyHeader = textViewProfilePrivacyHeader;
    this.textViewPublicDescription = textViewPublicDescription;
    this.textViewPublicTitle = textViewPublicTitle;
    this.textViewStatsDescription = textViewStatsDescription;
    this.textViewStatsHeader = textViewStatsHeader;
    this.textViewTitle = textViewTitle;
    this.viewDividerLocationHeader = viewDividerLocationHeader;
    this.viewDividerProfilePrivacyHeader = viewDividerProfilePrivacyHeader;
    this.viewDividerProfilePrivacyPublic = viewDividerProfilePrivacyPublic;
    this.viewDividerSave = viewDividerSave;
    this.viewLoading = viewLoading;
  }

  /**
   * Returns the root passed to bind, narrowed to ConstraintLayout. For a binding made by inflate
   * this is the layout's own top view, never the parent it may have been attached to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attachment, so the returned root has no parent yet and the caller
   * decides where to place it.
   */
  @NonNull
  public static ActivityCommunityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommunityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout parameters that suit it, but
    // attachToRoot is always false. That way inflate returns the layout's own root rather than the
    // parent, and that root is what bind expects.
    View root = inflater.inflate(R.layout.activity_community_privacy, parent, false);
    // Attachment is done here instead. This needs a non-null parent whenever attachToParent is
    // true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view tree inflated elsewhere, but its root must be a ConstraintLayout or the
   * final cast fails.
   */
  @NonNull
  public static ActivityCommunityPrivacyBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID that was
    // being looked up when the view turned out to be missing.
    int id;
    // Each lookup first stores its ID in id and then searches beneath the root. The first null
    // leaves the block at once, so later views are not searched and the error names only the first
    // missing one.
    missingId: {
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

      id = R.id.buttonSave;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.imageViewMapPreview;
      ImageView imageViewMapPreview = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMapPreview == null) {
        break missingId;
      }

      id = R.id.layoutLocation;
      ConstraintLayout layoutLocation = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocation == null) {
        break missingId;
      }

      id = R.id.layoutLocationHeader;
      ConstraintLayout layoutLocationHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocationHeader == null) {
        break missingId;
      }

      id = R.id.layoutPrivate;
      ConstraintLayout layoutPrivate = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivate == null) {
        break missingId;
      }

      id = R.id.layoutProfilePrivacy;
      ConstraintLayout layoutProfilePrivacy = ViewBindings.findChildViewById(rootView, id);
      if (layoutProfilePrivacy == null) {
        break missingId;
      }

      id = R.id.layoutPublic;
      ConstraintLayout layoutPublic = ViewBindings.findChildViewById(rootView, id);
      if (layoutPublic == null) {
        break missingId;
      }

      id = R.id.layoutStats;
      ConstraintLayout layoutStats = ViewBindings.findChildViewById(rootView, id);
      if (layoutStats == null) {
        break missingId;
      }

      id = R.id.radioButtonPrivate;
      RadioButton radioButtonPrivate = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonPrivate == null) {
        break missingId;
      }

      id = R.id.radioButtonPublic;
      RadioButton radioButtonPublic = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonPublic == null) {
        break missingId;
      }

      id = R.id.switchLocation;
      SwitchMaterial switchLocation = ViewBindings.findChildViewById(rootView, id);
      if (switchLocation == null) {
        break missingId;
      }

      id = R.id.switchStats;
      SwitchMaterial switchStats = ViewBindings.findChildViewById(rootView, id);
      if (switchStats == null) {
        break missingId;
      }

      id = R.id.textViewLocationDescription;
      TextView textViewLocationDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewLocationDescription == null) {
        break missingId;
      }

      id = R.id.textViewLocationHeader;
      TextView textViewLocationHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewLocationHeader == null) {
        break missingId;
      }

      id = R.id.textViewPrivateDescription;
      TextView textViewPrivateDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrivateDescription == null) {
        break missingId;
      }

      id = R.id.textViewPrivateTitle;
      TextView textViewPrivateTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrivateTitle == null) {
        break missingId;
      }

      id = R.id.textViewProfilePrivacyHeader;
      TextView textViewProfilePrivacyHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewProfilePrivacyHeader == null) {
        break missingId;
      }

      id = R.id.textViewPublicDescription;
      TextView textViewPublicDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewPublicDescription == null) {
        break missingId;
      }

      id = R.id.textViewPublicTitle;
      TextView textViewPublicTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewPublicTitle == null) {
        break missingId;
      }

      id = R.id.textViewStatsDescription;
      TextView textViewStatsDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatsDescription == null) {
        break missingId;
      }

      id = R.id.textViewStatsHeader;
      TextView textViewStatsHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatsHeader == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.viewDividerLocationHeader;
      View viewDividerLocationHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerLocationHeader == null) {
        break missingId;
      }

      id = R.id.viewDividerProfilePrivacyHeader;
      View viewDividerProfilePrivacyHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerProfilePrivacyHeader == null) {
        break missingId;
      }

      id = R.id.viewDividerProfilePrivacyPublic;
      View viewDividerProfilePrivacyPublic = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerProfilePrivacyPublic == null) {
        break missingId;
      }

      id = R.id.viewDividerSave;
      View viewDividerSave = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerSave == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      // Looked up as a plain View because only the included layout's root is needed here; its
      // typed inner views come from the nested binding on the next step.
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // Delegates the inner lookups to ViewLoadingBinding.bind. This call sits outside the
      // missing-ID path, so if it throws, its exception passes up to the caller unchanged.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the root
      // is some other view type.
      return new ActivityCommunityPrivacyBinding((ConstraintLayout) rootView, buttonBack,
          buttonClose, buttonSave, imageViewMapPreview, layoutLocation, layoutLocationHeader,
          layoutPrivate, layoutProfilePrivacy, layoutPublic, layoutStats, radioButtonPrivate,
          radioButtonPublic, switchLocation, switchStats, textViewLocationDescription,
          textViewLocationHeader, textViewPrivateDescription, textViewPrivateTitle,
          textViewProfilePrivacyHeader, textViewPublicDescription, textViewPublicTitle,
          textViewStatsDescription, textViewStatsHeader, textViewTitle, viewDividerLocationHeader,
          viewDividerProfilePrivacyHeader, viewDividerProfilePrivacyPublic, viewDividerSave,
          binding_viewLoading);
    }
    // Reached only through a break. getResourceName turns the numeric ID into a readable name of
    // the form package:id/entry, so if switchStats were missing the message would end in
    // :id/switchStats.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a binding
    // with empty fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
