/*
 * Binds the comment input row: a ConstraintLayout root with a TextInputEditText, an avatar
 * ImageView and a TextInputLayout. inflate creates the tree from the layout resource and hands its
 * root to bind. bind looks up the three views by ID in a fixed order and returns them with the
 * root. The first one not found ends the search, and bind throws a NullPointerException that names
 * its resource ID.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ListItemSavedRunSessionCommentInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText editTextComment;

  @NonNull
  public final ImageView imageViewAvatar;

  @NonNull
  public final TextInputLayout layoutEditTextSearch;

  private ListItemSavedRunSessionCommentInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText editTextComment, @NonNull ImageView imageViewAvatar,
      @NonNull TextInputLayout layoutEditTextSearch) {
    this.rootView = rootView;
    this.editTextComment = editTextComment;
    this.imageViewAvatar = imageViewAvatar;
    this.layoutEditTextSearch = layoutEditTextSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSavedRunSessionCommentInputBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSavedRunSessionCommentInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the inflater never attaches here, and the optional
    // addView below does it instead.
    View root = inflater.inflate(R.layout.list_item_saved_run_session_comment_input, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSavedRunSessionCommentInputBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.editTextComment;
      // The result is cast to TextInputEditText on assignment, so a plain EditText under this ID
      // throws ClassCastException instead of reaching the missing-view path.
      TextInputEditText editTextComment = ViewBindings.findChildViewById(rootView, id);
      if (editTextComment == null) {
        break missingId;
      }

      id = R.id.imageViewAvatar;
      ImageView imageViewAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAvatar == null) {
        break missingId;
      }

      id = R.id.layoutEditTextSearch;
      // The TextInputLayout is looked up last, so it is reported only when both earlier views were
      // found.
      TextInputLayout layoutEditTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditTextSearch == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException, after all
      // three lookups have passed.
      return new ListItemSavedRunSessionCommentInputBinding((ConstraintLayout) rootView,
          editTextComment, imageViewAvatar, layoutEditTextSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
