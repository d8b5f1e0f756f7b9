/*
 * Binds the list_item_empty layout, whose root is a single TextView reachable through getRoot and
 * as textViewEmpty. inflate creates it and bind only checks for null and casts.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import be.meltemex.start2run.R;

public final class ListItemEmptyBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textViewEmpty;

  private ListItemEmptyBinding(@NonNull TextView rootView, @NonNull TextView textViewEmpty) {
    this.rootView = rootView;
    this.textViewEmpty = textViewEmpty;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEmptyBinding bind(@NonNull View rootView) {
    // The cast of null would succeed, so this explicit check is what makes a null argument fail,
    // with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView textViewEmpty = (TextView) rootView;

    // textViewEmpty and the root are one TextView instance. Any other root class throws
    // ClassCastException.
    return new ListItemEmptyBinding((TextView) rootView, textViewEmpty);
  }
}
