/*
 * Binds the training detail info layout, whose root is a TextView exposed twice: through getRoot
 * and as textDescription. inflate passes the inflated root to bind, which rejects null and casts
 * it.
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

public final class ListItemTrainingDetailInfoBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textDescription;

  private ListItemTrainingDetailInfoBinding(@NonNull TextView rootView,
      @NonNull TextView textDescription) {
    this.rootView = rootView;
    this.textDescription = textDescription;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTrainingDetailInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTrainingDetailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so bind gets the inflated TextView itself rather than the parent;
    // with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.list_item_training_detail_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTrainingDetailInfoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // textDescription is the root itself; a root that is not a TextView fails this cast with a
    // ClassCastException.
    TextView textDescription = (TextView) rootView;

    return new ListItemTrainingDetailInfoBinding((TextView) rootView, textDescription);
  }
}
