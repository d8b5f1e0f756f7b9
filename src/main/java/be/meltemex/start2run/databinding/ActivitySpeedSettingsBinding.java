/*
 * Binds the speed settings layout: back, close and save buttons, three texts, two plain dividers
 * plus dividerSave, and for each of seven zones (Endurance, Intensive, Interval, Jogging,
 * Recovery, Resistance, Walking) a TextInputEditText, the TextInputLayout around it and a
 * HeartRateZoneView. Both inflate overloads hand the inflated root to bind, which resolves all
 * thirty views before building the binding through the private constructor. Nothing is looked up
 * again later, and every field is final, so a binding always refers to the views of the one tree
 * it was built from.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.HeartRateZoneView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivitySpeedSettingsBinding implements ViewBinding {
  /**
   * The root is never searched for by id, only cast in bind, so the layout's top element must be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final View dividerSave;

  /**
   * There is one edit text per zone, and each shares its zone suffix with a TextInputLayout and a
   * HeartRateZoneView field, so zone code can pair the three by name.
   */
  @NonNull
  public final TextInputEditText editTextSpeedEndurance;

  @NonNull
  public final TextInputEditText editTextSpeedIntensive;

  @NonNull
  public final TextInputEditText editTextSpeedInterval;

  @NonNull
  public final TextInputEditText editTextSpeedJogging;

  @NonNull
  public final TextInputEditText editTextSpeedRecovery;

  @NonNull
  public final TextInputEditText editTextSpeedResistance;

  @NonNull
  public final TextInputEditText editTextSpeedWalking;

  /**
   * These are separate references to the Material wrappers of the edit texts. Material shows hint
   * and error text through the wrapper, so a zone's error belongs on its layout field, not on the
   * edit text.
   */
  @NonNull
  public final TextInputLayout layoutEditTextSpeedEndurance;

  @NonNull
  public final TextInputLayout layoutEditTextSpeedIntensive;

  @NonNull
  public final TextInputLayout layoutEditTextSpeedInterval;

  @NonNull
  public final TextInputLayout layoutEditTextSpeedJogging;

  @NonNull
  public final TextInputLayout layoutEditTextSpeedRecovery;

  @NonNull
  public final TextInputLayout layoutEditTextSpeedResistance;

  @NonNull
  public final TextInputLayout layoutEditTextSpeedWalking;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewHeader;

  @NonNull
  public final View viewDividerHeader;

  /**
   * viewDividerHeader and viewDividerZones are typed as plain View, so any view class under those
   * ids binds without a cast failure.
   */
  @NonNull
  public final View viewDividerZones;

  /**
   * HeartRateZoneView comes from this app's views package. bind casts each of the seven lookups to
   * it, so the layout must declare that class or a subclass for every zone id.
   */
  @NonNull
  public final HeartRateZoneView viewHeartRateEndurance;

  @NonNull
  public final HeartRateZoneView viewHeartRateIntensive;

  @NonNull
  public final HeartRateZoneView viewHeartRateInterval;

  @NonNull
  public final HeartRateZoneView viewHeartRateJogging;

  @NonNull
  public final HeartRateZoneView viewHeartRateRecovery;

  @NonNull
  public final HeartRateZoneView viewHeartRateResistance;

  @NonNull
  public final HeartRateZoneView viewHeartRateWalking;

  /**
   * This constructor is private, so instances come only from bind, which has already checked that
   * none of the thirty lookups returned null.
   */
  private ActivitySpeedSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull ImageButton buttonClose, @NonNull Button buttonSave,
      @NonNull View dividerSave, @NonNull TextInputEditText editTextSpeedEndurance,
      @NonNull TextInputEditText editTextSpeedIntensive,
      @NonNull TextInputEditText editTextSpeedInterval,
      @NonNull TextInputEditText editTextSpeedJogging,
      @NonNull TextInputEditText editTextSpeedRecovery,
      @NonNull TextInputEditText editTextSpeedResistance,
      @NonNull TextInputEditText editTextSpeedWalking,
      @NonNull TextInputLayout layoutEditTextSpeedEndurance,
      @NonNull TextInputLayout layoutEditTextSpeedIntensive,
      @NonNull TextInputLayout layoutEditTextSpeedInterval,
      @NonNull TextInputLayout layoutEditTextSpeedJogging,
      @NonNull TextInputLayout layoutEditTextSpeedRecovery,
      @NonNull TextInputLayout layoutEditTextSpeedResistance,
      @NonNull TextInputLayout layoutEditTextSpeedWalking, @NonNull TextView textTitle,
      @NonNull TextView textViewDescription, @NonNull TextView textViewHeader,
      @NonNull View viewDividerHeader, @NonNull View viewDividerZones,
      @NonNull HeartRateZoneView viewHeartRateEndurance,
      @NonNull HeartRateZoneView viewHeartRateIntensive,
      @NonNull HeartRateZoneView viewHeartRateInterval,
      @NonNull HeartRateZoneView viewHeartRateJogging,
      @NonNull HeartRateZoneView viewHeartRateRecovery,
      @NonNull HeartRateZoneView viewHeartRateResistance,
      @NonNull HeartRateZoneView viewHeartRateWalking) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.buttonSave = buttonSave;
    this.dividerSave = dividerSave;
    this.editTextSpeedEndurance = editTextSpeedEndurance;
    this.editTextSpeedIntensive = editTextSpeedIntensive;
    this.editTextSpeedInterval = editTextSpeedInterval;
    this.editTextSpeedJogging = editTextSpeedJogging;
    this.editTextSpeedRecovery = editTextSpeedRecovery;
    this.editTextSpeedResistance = editTextSpeedResistance;
    this.editTextSpeedWalking = editTextSpeedWalking;
    this.layoutEditTextSpeedEndurance = layoutEditTextSpeedEndurance;
    this.layoutEditTextSpeedIntensive = layoutEditTextSpeedIntensive;
    this.layoutEditTextSpeedInterval = layoutEditTextSpeedInterval;
    this.layoutEditTextSpeedJogging = layoutEditTextSpeedJogging;
    this.layoutEditTextSpeedRecovery = layoutEditTextSpeedRecovery;
    this.layoutEditTextSpeedResistance = layoutEditTextSpeedResistance;
    this.layoutEditTextSpeedWalking = layoutEditTextSpeedWalking;
    this.textTitle = textTitle;
    this.textViewDescription = textViewDescription;
    this.textViewHeader = textViewHeader;
    this.viewDividerHeader = viewDividerHeader;
    this.viewDividerZones = viewDividerZones;
    this.viewHeartRateEndurance = viewHeartRateEndurance;
    this.viewHeartRateIntensive = viewHeartRateIntensive;
    this.viewHeartRateInterval = viewHeartRateInterval;
    this.viewHeartRateJogging = viewHeartRateJogging;
    this.viewHeartRateRecovery = viewHeartRateRecovery;
    this.viewHeartRateResistance = viewHeartRateResistance;
    this.viewHeartRateWalking = viewHeartRateWalking;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the object bind received as its argument, the top of the inflated tree.
    return rootView;
  }

  @NonNull
  public static ActivitySpeedSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has nothing to build its layout params against and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpeedSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and attaching is done below with addView. parent may be null
    // unless attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_speed_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpeedSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order: buttons, dividerSave, the seven edit texts, the seven wrappers,
    // the three texts, the two dividers, then the seven zone views. The first null ends the block
    // and later ids are never searched, so one run reports only one missing view. Example: if
    // editTextSpeedJogging and viewHeartRateJogging are both gone, the error names
    // editTextSpeedJogging. Once that is restored, the next bind names viewHeartRateJogging.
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

      id = R.id.dividerSave;
      View dividerSave = ViewBindings.findChildViewById(rootView, id);
      if (dividerSave == null) {
        break missingId;
      }

      // Zone edit texts are checked in alphabetical order of zone name. This order only decides
      // which id an error names.
      id = R.id.editTextSpeedEndurance;
      TextInputEditText editTextSpeedEndurance = ViewBindings.findChildViewById(rootView, id);
      if (editTextSpeedEndurance == null) {
        break missingId;
      }

      id = R.id.editTextSpeedIntensive;
      TextInputEditText editTextSpeedIntensive = ViewBindings.findChildViewById(rootView, id);
      if (editTextSpeedIntensive == null) {
        break missingId;
      }

      id = R.id.editTextSpeedInterval;
      TextInputEditText editTextSpeedInterval = ViewBindings.findChildViewById(rootView, id);
      if (editTextSpeedInterval == null) {
        break missingId;
      }

      id = R.id.editTextSpeedJogging;
      TextInputEditText editTextSpeedJogging = ViewBindings.findChildViewById(rootView, id);
      if (editTextSpeedJogging == null) {
        break missingId;
      }

      id = R.id.editTextSpeedRecovery;
      TextInputEditText editTextSpeedRecovery = ViewBindings.findChildViewById(rootView, id);
      if (editTextSpeedRecovery == null) {
        break missingId;
      }

      id = R.id.editTextSpeedResistance;
      TextInputEditText editTextSpeedResistance = ViewBindings.findChildViewById(rootView, id);
      if (editTextSpeedResistance == null) {
        break missingId;
      }

      id = R.id.editTextSpeedWalking;
      TextInputEditText editTextSpeedWalking = ViewBindings.findChildViewById(rootView, id);
      if (editTextSpeedWalking == null) {
        break missingId;
      }

      // Each TextInputLayout is fetched by its own id, apart from its edit text. bind does not
      // check that the edit text sits inside it.
      id = R.id.layoutEditTextSpeedEndurance;
      TextInputLayout layoutEditTextSpeedEndurance = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditTextSpeedEndurance == null) {
        break missingId;
      }

      id = R.id.layoutEditTextSpeedIntensive;
      TextInputLayout layoutEditTextSpeedIntensive = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditTextSpeedIntensive == null) {
        break missingId;
      }

      id = R.id.layoutEditTextSpeedInterval;
      TextInputLayout layoutEditTextSpeedInterval = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditTextSpeedInterval == null) {
        break missingId;
      }

      id = R.id.layoutEditTextSpeedJogging;
      TextInputLayout layoutEditTextSpeedJogging = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditTextSpeedJogging == null) {
        break missingId;
      }

      id = R.id.layoutEditTextSpeedRecovery;
      TextInputLayout layoutEditTextSpeedRecovery = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditTextSpeedRecovery == null) {
        break missingId;
      }

      id = R.id.layoutEditTextSpeedResistance;
      TextInputLayout layoutEditTextSpeedResistance = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditTextSpeedResistance == null) {
        break missingId;
      }

      id = R.id.layoutEditTextSpeedWalking;
      TextInputLayout layoutEditTextSpeedWalking = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditTextSpeedWalking == null) {
        break missingId;
      }

      // The three texts are plain TextViews. A layout change to a TextView subclass still binds,
      // but a change to any other class fails with ClassCastException at the assignment.
      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textViewDescription;
      TextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textViewHeader;
      TextView textViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeader == null) {
        break missingId;
      }

      id = R.id.viewDividerHeader;
      View viewDividerHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerHeader == null) {
        break missingId;
      }

      id = R.id.viewDividerZones;
      View viewDividerZones = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerZones == null) {
        break missingId;
      }

      // The seven zone views come last, so a layout missing any earlier view throws before these
      // are searched.
      id = R.id.viewHeartRateEndurance;
      HeartRateZoneView viewHeartRateEndurance = ViewBindings.findChildViewById(rootView, id);
      if (viewHeartRateEndurance == null) {
        break missingId;
      }

      id = R.id.viewHeartRateIntensive;
      HeartRateZoneView viewHeartRateIntensive = ViewBindings.findChildViewById(rootView, id);
      if (viewHeartRateIntensive == null) {
        break missingId;
      }

      id = R.id.viewHeartRateInterval;
      HeartRateZoneView viewHeartRateInterval = ViewBindings.findChildViewById(rootView, id);
      if (viewHeartRateInterval == null) {
        break missingId;
      }

      id = R.id.viewHeartRateJogging;
      HeartRateZoneView viewHeartRateJogging = ViewBindings.findChildViewById(rootView, id);
      if (viewHeartRateJogging == null) {
        break missingId;
      }

      id = R.id.viewHeartRateRecovery;
      HeartRateZoneView viewHeartRateRecovery = ViewBindings.findChildViewById(rootView, id);
      if (viewHeartRateRecovery == null) {
        break missingId;
      }

      id = R.id.viewHeartRateResistance;
      HeartRateZoneView viewHeartRateResistance = ViewBindings.findChildViewById(rootView, id);
      if (viewHeartRateResistance == null) {
        break missingId;
      }

      id = R.id.viewHeartRateWalking;
      HeartRateZoneView viewHeartRateWalking = ViewBindings.findChildViewById(rootView, id);
      if (viewHeartRateWalking == null) {
        break missingId;
      }

      // All thirty lookups succeeded. The root goes in by cast, so a root that is not a
      // ConstraintLayout fails here with ClassCastException only after every search has run.
      return new ActivitySpeedSettingsBinding((ConstraintLayout) rootView, buttonBack, buttonClose,
          buttonSave, dividerSave, editTextSpeedEndurance, editTextSpeedIntensive,
          editTextSpeedInterval, editTextSpeedJogging, editTextSpeedRecovery,
          editTextSpeedResistance, editTextSpeedWalking, layoutEditTextSpeedEndurance,
          layoutEditTextSpeedIntensive, layoutEditTextSpeedInterval, layoutEditTextSpeedJogging,
          layoutEditTextSpeedRecovery, layoutEditTextSpeedResistance, layoutEditTextSpeedWalking,
          textTitle, textViewDescription, textViewHeader, viewDividerHeader, viewDividerZones,
          viewHeartRateEndurance, viewHeartRateIntensive, viewHeartRateInterval,
          viewHeartRateJogging, viewHeartRateRecovery, viewHeartRateResistance,
          viewHeartRateWalking);
    }
    // id still holds the failed lookup's value because each assignment comes before its search.
    // getResourceName turns it into the package-qualified resource name. The exception type is
    // NullPointerException, so a caller that wants to catch this failure must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
