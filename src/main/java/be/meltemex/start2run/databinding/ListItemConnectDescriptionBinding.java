/*
 * Binds the list_item_connect_description layout, whose root is itself the only bound view, a
 * TextView. inflate creates the layout and hands it to bind, which checks for null and casts the
 * root without any child lookup.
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

public final class ListItemConnectDescriptionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textViewDescription;

  private ListItemConnectDescriptionBinding(@NonNull TextView rootView,
      @NonNull TextView textViewDescription) {
    this.rootView = rootView;
    this.textViewDescription = textViewDescription;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemConnectDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemConnectDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_connect_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemConnectDescriptionBinding bind(@NonNull View rootView) {
    // A null root is rejected here, because casting null would otherwise succeed and store null in
    // both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView textViewDescription = (TextView) rootView;

    // Both fields refer to the same TextView instance. A root of any other type throws
    // ClassCastException at the cast above.
    return new ListItemConnectDescriptionBinding((TextView) rootView, textViewDescription);
  }
}
