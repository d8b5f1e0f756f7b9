/*
 * Binds the treadmill speed settings list item, whose layout is a lone TextView. The binding
 * exposes no child fields, only the root through getRoot, and bind rejects null before casting the
 * root.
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

public final class ListItemTreadmillSpeedSettingsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ListItemTreadmillSpeedSettingsBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTreadmillSpeedSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTreadmillSpeedSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The root is attached by hand below so that this
    // view, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.list_item_treadmill_speed_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTreadmillSpeedSettingsBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check keeps a null root from producing a binding that
    // holds null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListItemTreadmillSpeedSettingsBinding((TextView) rootView);
  }
}
