/*
 * Binds the activity_audio_settings layout, a settings screen of switches, dividers, a
 * speech-interval dropdown and two visibility groups, to twenty-one typed fields plus the root.
 * inflate creates the view tree and passes it to bind. bind looks up each required child in a
 * fixed order and returns a binding only when every one exists. Every field is final and set once
 * in the private constructor, so a binding always points into the one tree it was built from.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

@SuppressWarnings("all")
public final class ActivityAudioSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final View dividerAudioInstructions;

  @NonNull
  public final View dividerRandomEncouragements;

  @NonNull
  public final View dividerRunOnHeartRate;

  @NonNull
  public final View dividerSave;

  @NonNull
  public final View dividerSpeechInterval;

  @NonNull
  public final View dividerStatusUpdates;

  @NonNull
  public final AutoCompleteTextView dropdownSpeechInterval;

  /**
   * A ConstraintLayout Group draws nothing itself. Setting its visibility applies to every view it
   * references, which is how a whole block of settings can be shown or hidden with one call.
   */
  @NonNull
  public final Group groupAudio;

  @NonNull
  public final Group groupSpeechInterval;

  @NonNull
  public final TextInputLayout inputLayoutSpeechInterval;

  /**
   * The scrolling container for the settings list. Callers reach its children through their own
   * fields, not through this view.
   */
  @NonNull
  public final ScrollView listSettingDetails;

  @NonNull
  public final SwitchMaterial switchAudioInstructions;

  @NonNull
  public final SwitchMaterial switchRandomEncouragements;

  @NonNull
  public final SwitchMaterial switchRunOnHeartRate;

  @NonNull
  public final SwitchMaterial switchStatusUpdates;

  @NonNull
  public final TextView textSpeechIntervalLabel;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textViewHeartRateWarning;

  /**
   * Reached only from bind, after every lookup has succeeded, so no argument is ever null.
   */
  private ActivityAudioSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull ImageButton buttonClose, @NonNull Button buttonSave,
      @NonNull View dividerAudioInstructions, @NonNull View dividerRandomEncouragements,
      @NonNull View dividerRunOnHeartRate, @NonNull View dividerSave,
      @NonNull View dividerSpeechInterval, @NonNull View dividerStatusUpdates,
      @NonNull AutoCompleteTextView dropdownSpeechInterval, @NonNull Group groupAudio,
      @NonNull Group groupSpeechInterval, @NonNull TextInputLayout inputLayoutSpeechInterval,
      @NonNull ScrollView listSettingDetails, @NonNull SwitchMaterial switchAudioInstructions,
      @NonNull SwitchMaterial switchRandomEncouragements, @NonNull SwitchMaterial switchRunOnHeartRate,
      @NonNull SwitchMaterial switchStatusUpdates, @NonNull TextView textSpeechIntervalLabel,
      @NonNull TextView textTitle, @NonNull TextView textViewHeartRateWarning) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.buttonSave = buttonSave;
    this.dividerAudioInstructions = dividerAudioInstructions;
    this.dividerRandomEncouragements = dividerRandomEncouragements;
    this.dividerRunOnHeartRate = dividerRunOnHeartRate;
    this.dividerSave = dividerSave;
    this.dividerSpeechInterval = dividerSpeechInterval;
    this.dividerStatusUpdates = dividerStatusUpdates;
    this.dropdownSpeechInterval = dropdownSpeechInterval;
    this.groupAudio = groupAudio;
    this.groupSpeechInterval = groupSpeechInterval;
    this.inputLayoutSpeechInterval = inputLayoutSpeechInterval;
    this.listSettingDetails = listSettingDetails;
    this.switchAudioInstructions = switchAudioInstructions;
    this.switchRandomEncouragements = switchRandomEncouragements;
    this.switchRunOnHeartRate = switchRunOnHeartRate;
    this.switchStatusUpdates = switchStatusUpdates;
    this.textSpeechIntervalLabel = textSpeechIntervalLabel;
    this.textTitle = textTitle;
    this.textViewHeartRateWarning = textViewHeartRateWarning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAudioSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAudioSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent is used only for layout params. When
    // attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.activity_audio_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAudioSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several are missing. For
      // example, if buttonSave and textTitle are both absent, the check for buttonSave runs first
      // and the message names it.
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
      // findChildViewById returns whatever type the assignment asks for. A view that has the right
      // id but the wrong class throws ClassCastException at this assignment instead of taking the
      // missing-id path.
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.dividerAudioInstructions;
      View dividerAudioInstructions = ViewBindings.findChildViewById(rootView, id);
      if (dividerAudioInstructions == null) {
        break missingId;
      }

      id = R.id.dividerRandomEncouragements;
      View dividerRandomEncouragements = ViewBindings.findChildViewById(rootView, id);
      if (dividerRandomEncouragements == null) {
        break missingId;
      }

      id = R.id.dividerRunOnHeartRate;
      View dividerRunOnHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (dividerRunOnHeartRate == null) {
        break missingId;
      }

      id = R.id.dividerSave;
      View dividerSave = ViewBindings.findChildViewById(rootView, id);
      if (dividerSave == null) {
        break missingId;
      }

      id = R.id.dividerSpeechInterval;
      View dividerSpeechInterval = ViewBindings.findChildViewById(rootView, id);
      if (dividerSpeechInterval == null) {
        break missingId;
      }

      id = R.id.dividerStatusUpdates;
      View dividerStatusUpdates = ViewBindings.findChildViewById(rootView, id);
      if (dividerStatusUpdates == null) {
        break missingId;
      }

      id = R.id.dropdownSpeechInterval;
      AutoCompleteTextView dropdownSpeechInterval = ViewBindings.findChildViewById(rootView, id);
      if (dropdownSpeechInterval == null) {
        break missingId;
      }

      id = R.id.groupAudio;
      // A Group is found by id like any other view, even though it has no visual content.
      Group groupAudio = ViewBindings.findChildViewById(rootView, id);
      if (groupAudio == null) {
        break missingId;
      }

      id = R.id.groupSpeechInterval;
      Group groupSpeechInterval = ViewBindings.findChildViewById(rootView, id);
      if (groupSpeechInterval == null) {
        break missingId;
      }

      id = R.id.inputLayoutSpeechInterval;
      TextInputLayout inputLayoutSpeechInterval = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutSpeechInterval == null) {
        break missingId;
      }

      id = R.id.listSettingDetails;
      ScrollView listSettingDetails = ViewBindings.findChildViewById(rootView, id);
      if (listSettingDetails == null) {
        break missingId;
      }

      id = R.id.switchAudioInstructions;
      SwitchMaterial switchAudioInstructions = ViewBindings.findChildViewById(rootView, id);
      if (switchAudioInstructions == null) {
        break missingId;
      }

      id = R.id.switchRandomEncouragements;
      SwitchMaterial switchRandomEncouragements = ViewBindings.findChildViewById(rootView, id);
      if (switchRandomEncouragements == null) {
        break missingId;
      }

      id = R.id.switchRunOnHeartRate;
      SwitchMaterial switchRunOnHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (switchRunOnHeartRate == null) {
        break missingId;
      }

      id = R.id.switchStatusUpdates;
      SwitchMaterial switchStatusUpdates = ViewBindings.findChildViewById(rootView, id);
      if (switchStatusUpdates == null) {
        break missingId;
      }

      id = R.id.textSpeechIntervalLabel;
      TextView textSpeechIntervalLabel = ViewBindings.findChildViewById(rootView, id);
      if (textSpeechIntervalLabel == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textViewHeartRateWarning;
      TextView textViewHeartRateWarning = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeartRateWarning == null) {
        break missingId;
      }

      // Casting requires the layout's root element to be a ConstraintLayout; any other root fails
      // here with ClassCastException.
      return new ActivityAudioSettingsBinding((ConstraintLayout) rootView, buttonBack, buttonClose,
          buttonSave, dividerAudioInstructions, dividerRandomEncouragements, dividerRunOnHeartRate,
          dividerSave, dividerSpeechInterval, dividerStatusUpdates, dropdownSpeechInterval,
          groupAudio, groupSpeechInterval, inputLayoutSpeechInterval, listSettingDetails,
          switchAudioInstructions, switchRandomEncouragements, switchRunOnHeartRate,
          switchStatusUpdates, textSpeechIntervalLabel, textTitle, textViewHeartRateWarning);
    }
    // The full resource name, such as package:id/textTitle, is appended to the message so the
    // missing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
