/*
 * Binds the list_item_contacts_state layout: a ConstraintLayout root that holds the views for
 * empty, error, no-permission and loading states. The layout carries three ConstraintLayout Group
 * helpers, one per state. A Group's visibility is applied to the widgets it references, so a
 * caller can switch a whole state with one call. The ProgressBar stands alone for loading. inflate
 * creates the layout and passes it to bind. bind looks up all ten children by id and throws a
 * NullPointerException naming the first one missing.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.button.MaterialButton;

public final class ListItemContactsStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonEmptyDismiss;

  /**
   * Declared as MaterialButton, unlike the two other buttons, so the layout's child with this id
   * must be a MaterialButton or the lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final MaterialButton buttonErrorRetry;

  @NonNull
  public final Button buttonNoPermissionShowPermission;

  /**
   * A Group is itself a child view found by id. Changing its visibility affects the widgets it
   * references, not any of the fields it shares this class with.
   */
  @NonNull
  public final Group groupEmpty;

  @NonNull
  public final Group groupError;

  @NonNull
  public final Group groupNoPermission;

  @NonNull
  public final TextView textViewEmpty;

  @NonNull
  public final TextView textViewError;

  @NonNull
  public final TextView textViewNoPermission;

  /**
   * The loading state has no Group, so the ProgressBar is toggled directly.
   */
  @NonNull
  public final ProgressBar viewLoading;

  private ListItemContactsStateBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonEmptyDismiss, @NonNull MaterialButton buttonErrorRetry,
      @NonNull Button buttonNoPermissionShowPermission, @NonNull Group groupEmpty,
      @NonNull Group groupError, @NonNull Group groupNoPermission, @NonNull TextView textViewEmpty,
      @NonNull TextView textViewError, @NonNull TextView textViewNoPermission,
      @NonNull ProgressBar viewLoading) {
    this.rootView = rootView;
    this.buttonEmptyDismiss = buttonEmptyDismiss;
    this.buttonErrorRetry = buttonErrorRetry;
    this.buttonNoPermissionShowPermission = buttonNoPermissionShowPermission;
    this.groupEmpty = groupEmpty;
    this.groupError = groupError;
    this.groupNoPermission = groupNoPermission;
    this.textViewEmpty = textViewEmpty;
    this.textViewError = textViewError;
    this.textViewNoPermission = textViewNoPermission;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemContactsStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemContactsStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the returned view is the layout root. Attaching is done below and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_contacts_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemContactsStateBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Ten lookups follow in declaration order, and only the first failure is reported. For
      // example, if both groupError and textViewError are missing, the block breaks at groupError
      // with id set to R.id.groupError, and textViewError is never searched.
      id = R.id.buttonEmptyDismiss;
      Button buttonEmptyDismiss = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmptyDismiss == null) {
        break missingId;
      }

      id = R.id.buttonErrorRetry;
      MaterialButton buttonErrorRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonErrorRetry == null) {
        break missingId;
      }

      id = R.id.buttonNoPermissionShowPermission;
      Button buttonNoPermissionShowPermission = ViewBindings.findChildViewById(rootView, id);
      if (buttonNoPermissionShowPermission == null) {
        break missingId;
      }

      id = R.id.groupEmpty;
      Group groupEmpty = ViewBindings.findChildViewById(rootView, id);
      if (groupEmpty == null) {
        break missingId;
      }

      id = R.id.groupError;
      Group groupError = ViewBindings.findChildViewById(rootView, id);
      if (groupError == null) {
        break missingId;
      }

      // Each Group is checked like any other child, so a layout without one of the three state
      // groups cannot be bound.
      id = R.id.groupNoPermission;
      Group groupNoPermission = ViewBindings.findChildViewById(rootView, id);
      if (groupNoPermission == null) {
        break missingId;
      }

      id = R.id.textViewEmpty;
      TextView textViewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmpty == null) {
        break missingId;
      }

      id = R.id.textViewError;
      TextView textViewError = ViewBindings.findChildViewById(rootView, id);
      if (textViewError == null) {
        break missingId;
      }

      id = R.id.textViewNoPermission;
      TextView textViewNoPermission = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoPermission == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      ProgressBar viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      // All ten children were found at this point; the only remaining failure is a root that is
      // not a ConstraintLayout, which throws ClassCastException.
      return new ListItemContactsStateBinding((ConstraintLayout) rootView, buttonEmptyDismiss,
          buttonErrorRetry, buttonNoPermissionShowPermission, groupEmpty, groupError,
          groupNoPermission, textViewEmpty, textViewError, textViewNoPermission, viewLoading);
    }
    // getResourceName converts the id left by the break into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
