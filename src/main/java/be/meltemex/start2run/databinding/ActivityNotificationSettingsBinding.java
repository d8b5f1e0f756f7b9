/*
 * Gives typed access to the views of the notification settings layout, whose root is a
 * FrameLayout. inflate builds the tree and hands its root to bind. bind looks up the six children
 * in a fixed order and throws, naming the first one that is absent; otherwise it passes them all
 * to the private constructor. No nested binding is involved.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ActivityNotificationSettingsBinding implements ViewBinding {
  /**
   * getRoot returns this field, so the root's type is FrameLayout here; bind's cast throws
   * ClassCastException if it is handed a root of another class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonSettings;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final View viewDividerAction;

  private ActivityNotificationSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull ImageButton buttonClose,
      @NonNull Button buttonSettings, @NonNull TextView textViewDescription,
      @NonNull TextView textViewTitle, @NonNull View viewDividerAction) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.buttonSettings = buttonSettings;
    this.textViewDescription = textViewDescription;
    this.textViewTitle = textViewTitle;
    this.viewDividerAction = viewDividerAction;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to be resolved against and are
    // not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; any attaching is done by hand below, so the returned view
    // stays the layout root.
    View root = inflater.inflate(R.layout.activity_notification_settings, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buttonBack;
      // The result type is inferred from the variable; if the view under this id is not an
      // ImageButton, this line throws ClassCastException instead of reporting a missing view.
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonSettings;
      Button buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.textViewDescription;
      TextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.viewDividerAction;
      View viewDividerAction = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerAction == null) {
        break missingId;
      }

      // The arguments must keep the constructor's order; the two ImageButtons or the two TextViews
      // could be swapped without any compile error.
      return new ActivityNotificationSettingsBinding((FrameLayout) rootView, buttonBack,
          buttonClose, buttonSettings, textViewDescription, textViewTitle, viewDividerAction);
    }
    // Reached only through a break, with id naming the first lookup that returned null; views
    // after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
