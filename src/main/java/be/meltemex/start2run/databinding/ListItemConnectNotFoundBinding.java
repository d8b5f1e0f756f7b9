/*
 * Binds the list_item_connect_not_found layout, whose root is a single Button exposed both through
 * getRoot and as buttonNotFound. bind performs no child lookup; it only rejects null and casts.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import be.meltemex.start2run.R;

public final class ListItemConnectNotFoundBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button buttonNotFound;

  private ListItemConnectNotFoundBinding(@NonNull Button rootView,
      @NonNull Button buttonNotFound) {
    this.rootView = rootView;
    this.buttonNotFound = buttonNotFound;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemConnectNotFoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemConnectNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_connect_not_found, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemConnectNotFoundBinding bind(@NonNull View rootView) {
    // Casting null would not fail, so this check makes a null argument throw with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Button buttonNotFound = (Button) rootView;

    // Both references point to the same Button, and a root of another class throws
    // ClassCastException.
    return new ListItemConnectNotFoundBinding((Button) rootView, buttonNotFound);
  }
}
