/*
 * Binds the saved run session info list item: a share button, an avatar, a user layout and text
 * views for date-time, name and training name, under a LinearLayout root. Both inflate methods end
 * in bind, which checks the six children in declaration order. It builds the holder only when all
 * of them are present and otherwise throws a NullPointerException naming the first one missing.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ListItemSavedRunSessionInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonShare;

  @NonNull
  public final ImageView imageViewAvatar;

  /**
   * Typed as a ConstraintLayout. If a view of another type carried this id, the assignment in bind
   * would throw ClassCastException.
   */
  @NonNull
  public final ConstraintLayout layoutUser;

  @NonNull
  public final TextView textDateTime;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewTrainingName;

  private ListItemSavedRunSessionInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonShare, @NonNull ImageView imageViewAvatar,
      @NonNull ConstraintLayout layoutUser, @NonNull TextView textDateTime,
      @NonNull TextView textViewName, @NonNull TextView textViewTrainingName) {
    this.rootView = rootView;
    this.buttonShare = buttonShare;
    this.imageViewAvatar = imageViewAvatar;
    this.layoutUser = layoutUser;
    this.textDateTime = textDateTime;
    this.textViewName = textViewName;
    this.textViewTrainingName = textViewTrainingName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSavedRunSessionInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root with no parent, so no parent layout parameters are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSavedRunSessionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation; a true attachToParent with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.list_item_saved_run_session_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSavedRunSessionInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Check order is share button, avatar, user layout, date-time, name, training name. If only
      // textViewName and textViewTrainingName were missing, id would hold the name view's id when
      // the block is left, so only that view is reported.
      id = R.id.buttonShare;
      ImageButton buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.imageViewAvatar;
      ImageView imageViewAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAvatar == null) {
        break missingId;
      }

      id = R.id.layoutUser;
      ConstraintLayout layoutUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutUser == null) {
        break missingId;
      }

      id = R.id.textDateTime;
      TextView textDateTime = ViewBindings.findChildViewById(rootView, id);
      if (textDateTime == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.textViewTrainingName;
      TextView textViewTrainingName = ViewBindings.findChildViewById(rootView, id);
      if (textViewTrainingName == null) {
        break missingId;
      }

      // All six children were found; the root itself must be a LinearLayout for this cast to
      // succeed.
      return new ListItemSavedRunSessionInfoBinding((LinearLayout) rootView, buttonShare,
          imageViewAvatar, layoutUser, textDateTime, textViewName, textViewTrainingName);
    }
    // Reached only after a break; the resource name makes the message point at the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
