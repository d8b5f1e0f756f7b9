/*
 * Ties the views of the activity_test_audio layout, a ScrollView holding two buttons, five text
 * fields, a spinner and a divider, to typed final fields so callers need neither findViewById nor
 * casts. An instance comes either from inflate, which builds the layout and delegates to bind, or
 * from bind on a view tree inflated elsewhere. bind looks up the nine children by id in a fixed
 * order and constructs the object only once all are found, so a returned binding never holds a
 * null field.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ActivityTestAudioBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the passed root to ScrollView, so the
   * layout's top element must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonPlay;

  @NonNull
  public final Button buttonSetTraining;

  @NonNull
  public final EditText editTextAverageSpeed;

  @NonNull
  public final EditText editTextCurrentSpeed;

  @NonNull
  public final EditText editTextDistance;

  @NonNull
  public final EditText editTextEffectiveTime;

  @NonNull
  public final EditText editTextKcal;

  /**
   * Typed as Spinner, so the view under spinner_speechEvent must be a Spinner or subclass;
   * otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Spinner spinnerSpeechEvent;

  /**
   * Declared as plain View, so any view type under this id satisfies bind.
   */
  @NonNull
  public final View viewDivider;

  /**
   * Private, so instances come only from bind, after every lookup returned non-null.
   */
  private ActivityTestAudioBinding(@NonNull ScrollView rootView, @NonNull Button buttonPlay,
      @NonNull Button buttonSetTraining, @NonNull EditText editTextAverageSpeed,
      @NonNull EditText editTextCurrentSpeed, @NonNull EditText editTextDistance,
      @NonNull EditText editTextEffectiveTime, @NonNull EditText editTextKcal,
      @NonNull Spinner spinnerSpeechEvent, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.buttonPlay = buttonPlay;
    this.buttonSetTraining = buttonSetTraining;
    this.editTextAverageSpeed = editTextAverageSpeed;
    this.editTextCurrentSpeed = editTextCurrentSpeed;
    this.editTextDistance = editTextDistance;
    this.editTextEffectiveTime = editTextEffectiveTime;
    this.editTextKcal = editTextKcal;
    this.spinnerSpeechEvent = spinnerSpeechEvent;
    this.viewDivider = viewDivider;
  }

  /**
   * Narrows ViewBinding's View return type to ScrollView, so callers reach scroll methods without
   * casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because LayoutInflater returns the parent instead of the inflated view
    // when it attaches, and bind needs the layout's own root; parent is still passed so the root's
    // layout params are made for that parent.
    View root = inflater.inflate(R.layout.activity_test_audio, parent, false);
    // When attachToParent is true, parent must be non-null, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestAudioBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code below, with id
    // still holding the id just tried; reaching the return skips that code.
    missingId: {
      // Lookup order decides the reported id: if both button_play and editTextKcal were missing,
      // only button_play would appear in the message.
      id = R.id.button_play;
      Button buttonPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.buttonSetTraining;
      Button buttonSetTraining = ViewBindings.findChildViewById(rootView, id);
      if (buttonSetTraining == null) {
        break missingId;
      }

      id = R.id.editTextAverageSpeed;
      EditText editTextAverageSpeed = ViewBindings.findChildViewById(rootView, id);
      if (editTextAverageSpeed == null) {
        break missingId;
      }

      id = R.id.editTextCurrentSpeed;
      EditText editTextCurrentSpeed = ViewBindings.findChildViewById(rootView, id);
      if (editTextCurrentSpeed == null) {
        break missingId;
      }

      id = R.id.editTextDistance;
      EditText editTextDistance = ViewBindings.findChildViewById(rootView, id);
      if (editTextDistance == null) {
        break missingId;
      }

      id = R.id.editTextEffectiveTime;
      EditText editTextEffectiveTime = ViewBindings.findChildViewById(rootView, id);
      if (editTextEffectiveTime == null) {
        break missingId;
      }

      id = R.id.editTextKcal;
      EditText editTextKcal = ViewBindings.findChildViewById(rootView, id);
      if (editTextKcal == null) {
        break missingId;
      }

      id = R.id.spinner_speechEvent;
      Spinner spinnerSpeechEvent = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSpeechEvent == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The ScrollView cast runs only after every lookup succeeded, so a root of another ViewGroup
      // type fails here with ClassCastException, not a missing-id error.
      return new ActivityTestAudioBinding((ScrollView) rootView, buttonPlay, buttonSetTraining,
          editTextAverageSpeed, editTextCurrentSpeed, editTextDistance, editTextEffectiveTime,
          editTextKcal, spinnerSpeechEvent, viewDivider);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
