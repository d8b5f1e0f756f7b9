/*
 * Wraps the chat option item layout, a ConstraintLayout root that is also exposed as layoutOption
 * and contains a single text view. inflate builds the tree. bind reuses the root for layoutOption
 * and looks up only the text view, throwing if it is absent.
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

public final class ListItemChatOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same instance getRoot returns; no separate child with this id is required.
   */
  @NonNull
  public final ConstraintLayout layoutOption;

  @NonNull
  public final TextView textViewOption;

  private ListItemChatOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutOption, @NonNull TextView textViewOption) {
    this.rootView = rootView;
    this.layoutOption = layoutOption;
    this.textViewOption = textViewOption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChatOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChatOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_chat_option, parent, false);
    // A true attachToParent calls addView on parent directly, so a null parent is only valid with
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChatOptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // This field is the root itself, so id is assigned only for the text view, and that is the
      // only name the error can report.
      ConstraintLayout layoutOption = (ConstraintLayout) rootView;

      id = R.id.textViewOption;
      TextView textViewOption = ViewBindings.findChildViewById(rootView, id);
      if (textViewOption == null) {
        break missingId;
      }

      return new ListItemChatOptionBinding((ConstraintLayout) rootView, layoutOption, textViewOption
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
