/*
 * Gives typed access to the dialog layout, whose top view is a ScrollView, covering its title and
 * message texts, a text input with its layout, a progress bar and its buttons. Unlike the
 * parent-rooted bindings, inflate builds a standalone view tree and attaches it to a parent only
 * on request. bind then finds every required view under that root and casts the root to
 * ScrollView, so a returned binding always has all ten children and a ScrollView root.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ViewDialogBinding implements ViewBinding {
  /**
   * Typed as ScrollView so getRoot needs no cast by callers; bind performs the cast once.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonNegative;

  @NonNull
  public final Button buttonNeutral;

  @NonNull
  public final Button buttonPositive;

  @NonNull
  public final Button buttonPositive2;

  @NonNull
  public final ImageButton buttonPositiveImage;

  @NonNull
  public final TextInputEditText editTextInput;

  @NonNull
  public final TextInputLayout layoutInput;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final TextView textViewMessage;

  @NonNull
  public final TextView textViewTitle;

  private ViewDialogBinding(@NonNull ScrollView rootView, @NonNull Button buttonNegative,
      @NonNull Button buttonNeutral, @NonNull Button buttonPositive,
      @NonNull Button buttonPositive2, @NonNull ImageButton buttonPositiveImage,
      @NonNull TextInputEditText editTextInput, @NonNull TextInputLayout layoutInput,
      @NonNull ProgressBar progressBarLoading, @NonNull TextView textViewMessage,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonNegative = buttonNegative;
    this.buttonNeutral = buttonNeutral;
    this.buttonPositive = buttonPositive;
    this.buttonPositive2 = buttonPositive2;
    this.buttonPositiveImage = buttonPositiveImage;
    this.editTextInput = editTextInput;
    this.layoutInput = layoutInput;
    this.progressBarLoading = progressBarLoading;
    this.textViewMessage = textViewMessage;
    this.textViewTitle = textViewTitle;
  }

  /**
   * Narrows the interface's View return type to ScrollView.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root stays detached and gets no layout params from a
   * container.
   */
  @NonNull
  public static ViewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params for
    // that parent without adding it. With a null parent no such params are made.
    View root = inflater.inflate(R.layout.view_dialog, parent, false);
    // Attaching is a separate step. attachToParent true with a null parent fails here with a
    // NullPointerException, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each of the ten ids must resolve under rootView, in the order below. The first missing one
   * stops the search and its resource name goes into the exception; a layout lacking only
   * textViewTitle fails after nine successful lookups.
   */
  @NonNull
  public static ViewDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buttonNegative;
      Button buttonNegative = ViewBindings.findChildViewById(rootView, id);
      if (buttonNegative == null) {
        break missingId;
      }

      id = R.id.buttonNeutral;
      Button buttonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (buttonNeutral == null) {
        break missingId;
      }

      id = R.id.buttonPositive;
      Button buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      id = R.id.buttonPositive2;
      Button buttonPositive2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive2 == null) {
        break missingId;
      }

      id = R.id.buttonPositiveImage;
      ImageButton buttonPositiveImage = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositiveImage == null) {
        break missingId;
      }

      id = R.id.editTextInput;
      TextInputEditText editTextInput = ViewBindings.findChildViewById(rootView, id);
      if (editTextInput == null) {
        break missingId;
      }

      id = R.id.layoutInput;
      TextInputLayout layoutInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutInput == null) {
        break missingId;
      }

      id = R.id.progressBarLoading;
      ProgressBar progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The cast happens only after every lookup succeeded. A root that is not a ScrollView then
      // throws ClassCastException rather than the missing-view exception.
      return new ViewDialogBinding((ScrollView) rootView, buttonNegative, buttonNeutral,
          buttonPositive, buttonPositive2, buttonPositiveImage, editTextInput, layoutInput,
          progressBarLoading, textViewMessage, textViewTitle);
    }
    // getResourceName turns the numeric id kept from the block into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
