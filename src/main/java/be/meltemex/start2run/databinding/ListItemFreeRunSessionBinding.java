/*
 * Holds typed references to a free-run session row: a title and description, a start button and a
 * circular progress view. The row is built either by inflate, which hands the inflated root to
 * bind, or by calling bind on an existing root. bind checks the four children in order and either
 * returns a binding holding all of them or throws with the first missing id.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.CircularProgressView;

import com.google.android.material.button.MaterialButton;

public final class ListItemFreeRunSessionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonStart;

  /**
   * A custom view from the app's views package, found and cast by id in the same way as the
   * platform widgets.
   */
  @NonNull
  public final CircularProgressView progressViewStart;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  private ListItemFreeRunSessionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonStart, @NonNull CircularProgressView progressViewStart,
      @NonNull TextView textDescription, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonStart = buttonStart;
    this.progressViewStart = progressViewStart;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFreeRunSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFreeRunSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the row layout itself, which bind needs because it
    // casts that root to LinearLayout.
    View root = inflater.inflate(R.layout.list_item_free_run_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFreeRunSessionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buttonStart;
      MaterialButton buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.progressViewStart;
      CircularProgressView progressViewStart = ViewBindings.findChildViewById(rootView, id);
      if (progressViewStart == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // All four ids were found beneath rootView, so the binding keeps rootView as the
      // LinearLayout root along with those four descendants.
      return new ListItemFreeRunSessionBinding((LinearLayout) rootView, buttonStart,
          progressViewStart, textDescription, textTitle);
    }
    // id still holds the last id tried, which is the one that was not found. For example, it is
    // R.id.textDescription when the row has no description view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
