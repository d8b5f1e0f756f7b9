/*
 * Binds the list_item_earned_medal layout, whose root is a single ImageView exposed both through
 * getRoot and as imageMedal. bind checks for null and casts, with no lookup by id.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import be.meltemex.start2run.R;

public final class ListItemEarnedMedalBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView imageMedal;

  private ListItemEarnedMedalBinding(@NonNull ImageView rootView, @NonNull ImageView imageMedal) {
    this.rootView = rootView;
    this.imageMedal = imageMedal;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEarnedMedalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEarnedMedalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_earned_medal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEarnedMedalBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the casts and leave both fields null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ImageView imageMedal = (ImageView) rootView;

    // Both fields hold the same ImageView. A root of another class throws ClassCastException.
    return new ListItemEarnedMedalBinding((ImageView) rootView, imageMedal);
  }
}
