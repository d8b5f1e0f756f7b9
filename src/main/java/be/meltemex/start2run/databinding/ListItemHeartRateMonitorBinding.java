/*
 * Holds typed references to a heart-rate monitor row: a radio button, a text view and a circular
 * progress view. inflate inflates the row and passes its root to bind. bind requires all three
 * children by id, checked in the order progress view, radio button, text view, and throws a
 * NullPointerException naming the first one that is missing. A returned binding therefore has
 * every field set and non-null.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.CircularProgressView;

public final class ListItemHeartRateMonitorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularProgressView progressViewConnecting;

  @NonNull
  public final RadioButton radioButtonHeartRateDevice;

  @NonNull
  public final TextView textViewHeartRateMonitor;

  /**
   * Private, so instances come only from bind after every lookup has passed.
   */
  private ListItemHeartRateMonitorBinding(@NonNull LinearLayout rootView,
      @NonNull CircularProgressView progressViewConnecting,
      @NonNull RadioButton radioButtonHeartRateDevice, @NonNull TextView textViewHeartRateMonitor) {
    this.rootView = rootView;
    this.progressViewConnecting = progressViewConnecting;
    this.radioButtonHeartRateDevice = radioButtonHeartRateDevice;
    this.textViewHeartRateMonitor = textViewHeartRateMonitor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHeartRateMonitorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned binding's root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHeartRateMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_heart_rate_monitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemHeartRateMonitorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.progressViewConnecting;
      CircularProgressView progressViewConnecting = ViewBindings.findChildViewById(rootView, id);
      if (progressViewConnecting == null) {
        break missingId;
      }

      id = R.id.radioButtonHeartRateDevice;
      RadioButton radioButtonHeartRateDevice = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonHeartRateDevice == null) {
        break missingId;
      }

      id = R.id.textViewHeartRateMonitor;
      TextView textViewHeartRateMonitor = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeartRateMonitor == null) {
        break missingId;
      }

      // rootView has to be a LinearLayout. A root of another type throws ClassCastException here
      // instead of the missing-view error.
      return new ListItemHeartRateMonitorBinding((LinearLayout) rootView, progressViewConnecting,
          radioButtonHeartRateDevice, textViewHeartRateMonitor);
    }
    // Reached only when a lookup returned null. For a row without its radio button, id is
    // R.id.radioButtonHeartRateDevice and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
