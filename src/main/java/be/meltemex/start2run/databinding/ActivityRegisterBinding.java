/*
 * Gives typed access to the views of the register layout: two buttons, five LabelEditText fields,
 * a subtitle and an included loading view. The inflate overloads create the tree and call bind.
 * bind fetches nine children in a fixed order and throws, naming the first one absent; otherwise
 * it wraps the loading view in ViewLoadingBinding and builds the instance. The root is a
 * FrameLayout, so getRoot returns that type.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.LabelEditText;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * The same view bind received, cast to FrameLayout; reachable from outside only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonRegister;

  /**
   * The five LabelEditText fields share one type, so only their position tells them apart in the
   * constructor and in bind's call.
   */
  @NonNull
  public final LabelEditText editTextEmail;

  @NonNull
  public final LabelEditText editTextFirstname;

  @NonNull
  public final LabelEditText editTextLastname;

  @NonNull
  public final LabelEditText editTextPassword;

  @NonNull
  public final LabelEditText editTextRepeatPassword;

  @NonNull
  public final TextView textViewSubtitle;

  @NonNull
  public final ViewLoadingBinding viewLoading;

  /**
   * Private; only bind calls it, after every argument has been checked for null.
   */
  private ActivityRegisterBinding(@NonNull FrameLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonRegister, @NonNull LabelEditText editTextEmail,
      @NonNull LabelEditText editTextFirstname, @NonNull LabelEditText editTextLastname,
      @NonNull LabelEditText editTextPassword, @NonNull LabelEditText editTextRepeatPassword,
      @NonNull TextView textViewSubtitle, @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonRegister = buttonRegister;
    this.editTextEmail = editTextEmail;
    this.editTextFirstname = editTextFirstname;
    this.editTextLastname = editTextLastname;
    this.editTextPassword = editTextPassword;
    this.editTextRepeatPassword = editTextRepeatPassword;
    this.textViewSubtitle = textViewSubtitle;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is this layout's root; a given parent only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every successful run returns from inside the block; falling out of it means a lookup failed.
    missingId: {
      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonRegister;
      Button buttonRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegister == null) {
        break missingId;
      }

      id = R.id.editTextEmail;
      // A view of another class under this id makes this line throw ClassCastException, before any
      // null check.
      LabelEditText editTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.editTextFirstname;
      LabelEditText editTextFirstname = ViewBindings.findChildViewById(rootView, id);
      if (editTextFirstname == null) {
        break missingId;
      }

      id = R.id.editTextLastname;
      LabelEditText editTextLastname = ViewBindings.findChildViewById(rootView, id);
      if (editTextLastname == null) {
        break missingId;
      }

      id = R.id.editTextPassword;
      LabelEditText editTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.editTextRepeatPassword;
      LabelEditText editTextRepeatPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextRepeatPassword == null) {
        break missingId;
      }

      id = R.id.textViewSubtitle;
      TextView textViewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubtitle == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // Created only after the null check, so the nested binding always gets a real view.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // Keep this argument order in step with the constructor: swapping two LabelEditText
      // arguments would compile and silently mismatch the fields.
      return new ActivityRegisterBinding((FrameLayout) rootView, buttonCancel, buttonRegister,
          editTextEmail, editTextFirstname, editTextLastname, editTextPassword,
          editTextRepeatPassword, textViewSubtitle, binding_viewLoading);
    }
    // Example: if editTextPassword is absent, five lookups succeed, id holds editTextPassword's
    // id, and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
