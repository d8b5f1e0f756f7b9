/*
 * Gives typed access to the label-and-input layout: a label, an edit field, a suffix text and an
 * extra action button. inflate attaches the layout's views into a required parent and binds with
 * that parent as root. bind demands all four views and throws with the resource name of the first
 * one missing.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ViewLabelEdittextBinding implements ViewBinding {
  /**
   * The container the views were searched in: the parent for inflate, the argument for bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton buttonExtraAction;

  @NonNull
  public final EditText editTextInput;

  @NonNull
  public final TextView textSuffix;

  @NonNull
  public final TextView textViewLabel;

  private ViewLabelEdittextBinding(@NonNull View rootView, @NonNull ImageButton buttonExtraAction,
      @NonNull EditText editTextInput, @NonNull TextView textSuffix,
      @NonNull TextView textViewLabel) {
    this.rootView = rootView;
    this.buttonExtraAction = buttonExtraAction;
    this.editTextInput = editTextInput;
    this.textSuffix = textSuffix;
    this.textViewLabel = textViewLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLabelEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent is required because the views are attached into it and it becomes the binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_label_edittext, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewLabelEdittextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups go in this order, so a layout lacking both buttonExtraAction and textSuffix is
      // reported as missing buttonExtraAction.
      id = R.id.buttonExtraAction;
      ImageButton buttonExtraAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonExtraAction == null) {
        break missingId;
      }

      id = R.id.editTextInput;
      EditText editTextInput = ViewBindings.findChildViewById(rootView, id);
      if (editTextInput == null) {
        break missingId;
      }

      id = R.id.textSuffix;
      TextView textSuffix = ViewBindings.findChildViewById(rootView, id);
      if (textSuffix == null) {
        break missingId;
      }

      id = R.id.textViewLabel;
      TextView textViewLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabel == null) {
        break missingId;
      }

      // Reached only when all four lookups returned a view.
      return new ViewLabelEdittextBinding(rootView, buttonExtraAction, editTextInput, textSuffix,
          textViewLabel);
    }
    // Converts the integer id kept from the block into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
