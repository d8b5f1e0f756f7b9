/*
 * Binds the Bluetooth devices header layout to a CircularProgressView and a header text view under
 * a ConstraintLayout root. inflate builds the tree from
 * R.layout.list_item_bluetooth_devices_header and hands the root to bind. bind looks up the
 * progress view first, then the text view, and returns a holder only when both are present.
 * Otherwise it throws a NullPointerException naming the first missing ID.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.CircularProgressView;

public final class ListItemBluetoothDevicesHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularProgressView progressViewScanning;

  @NonNull
  public final TextView textViewHeader;

  private ListItemBluetoothDevicesHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressView progressViewScanning, @NonNull TextView textViewHeader) {
    this.rootView = rootView;
    this.progressViewScanning = progressViewScanning;
    this.textViewHeader = textViewHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBluetoothDevicesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBluetoothDevicesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new root, not parent, and the layout
    // params still come from parent when one is given.
    View root = inflater.inflate(R.layout.list_item_bluetooth_devices_header, parent, false);
    // True requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBluetoothDevicesHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and its ID is reported.
    int id;
    // If both children are missing, only R.id.progressViewScanning is reported, since it is
    // checked first and the break stops further lookups.
    missingId: {
      id = R.id.progressViewScanning;
      // The assignment casts to CircularProgressView, so a view of another class under this ID
      // throws a ClassCastException.
      CircularProgressView progressViewScanning = ViewBindings.findChildViewById(rootView, id);
      if (progressViewScanning == null) {
        break missingId;
      }

      id = R.id.textViewHeader;
      TextView textViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeader == null) {
        break missingId;
      }

      // Both lookups succeeded here. The root must be a ConstraintLayout for the cast to pass.
      return new ListItemBluetoothDevicesHeaderBinding((ConstraintLayout) rootView,
          progressViewScanning, textViewHeader);
    }
    // Turns the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
