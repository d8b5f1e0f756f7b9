/*
 * Binds the list_item_connect_no_bluetooth layout: a ConstraintLayout root with a settings Button,
 * an icon ImageView and a message TextView. The inflate overloads create the layout and delegate
 * to bind. bind resolves the three children by id in a fixed order and stops at the first missing
 * one, throwing a NullPointerException that carries its resource name. On success the three views
 * become public final fields, and the root is returned by getRoot.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ListItemConnectNoBluetoothBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonSettings;

  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final TextView textViewMessage;

  private ListItemConnectNoBluetoothBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonSettings, @NonNull ImageView imageViewIcon,
      @NonNull TextView textViewMessage) {
    this.rootView = rootView;
    this.buttonSettings = buttonSettings;
    this.imageViewIcon = imageViewIcon;
    this.textViewMessage = textViewMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemConnectNoBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemConnectNoBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here so the inflated root, not the parent, comes back. Adding it by hand
    // keeps attachToParent working, but only with a non-null parent.
    View root = inflater.inflate(R.layout.list_item_connect_no_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemConnectNoBluetoothBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.buttonSettings;
      // The generic lookup is cast to Button at this assignment, so a child with this id of an
      // unrelated class throws ClassCastException.
      Button buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.imageViewIcon;
      ImageView imageViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIcon == null) {
        break missingId;
      }

      // If only the message is absent, id equals R.id.textViewMessage when the break happens, and
      // that is the id reported.
      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      return new ListItemConnectNoBluetoothBinding((ConstraintLayout) rootView, buttonSettings,
          imageViewIcon, textViewMessage);
    }
    // Reached only through a break. getResourceName turns the missing id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
