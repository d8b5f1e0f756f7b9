/*
 * Binds the chat action item layout, whose ConstraintLayout root doubles as the action container
 * and holds one text view. bind uses the root itself for layoutAction without a lookup and
 * searches only for the text view. The layout therefore needs just that one child id.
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

public final class ListItemChatActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, so changes made through layoutAction and through getRoot act on one
   * view.
   */
  @NonNull
  public final ConstraintLayout layoutAction;

  @NonNull
  public final TextView textViewAction;

  private ListItemChatActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutAction, @NonNull TextView textViewAction) {
    this.rootView = rootView;
    this.layoutAction = layoutAction;
    this.textViewAction = textViewAction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChatActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChatActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the item root rather than the parent, which bind requires;
    // attaching is done afterwards by addView.
    View root = inflater.inflate(R.layout.list_item_chat_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChatActionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with a ClassCastException
      // rather than the missing-view message.
      ConstraintLayout layoutAction = (ConstraintLayout) rootView;

      id = R.id.textViewAction;
      TextView textViewAction = ViewBindings.findChildViewById(rootView, id);
      if (textViewAction == null) {
        break missingId;
      }

      return new ListItemChatActionBinding((ConstraintLayout) rootView, layoutAction,
          textViewAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
