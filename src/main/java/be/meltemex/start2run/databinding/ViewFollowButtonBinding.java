/*
 * Binds the four MaterialButtons of the follow-button layout. inflate adds the layout's views into
 * a required parent and binds against that parent, so getRoot returns the caller's own container.
 * bind requires all four buttons and reports the first missing one by its resource name.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.button.MaterialButton;

public final class ViewFollowButtonBinding implements ViewBinding {
  /**
   * The parent given to inflate or the view given to bind. No cast is made, so any View type is
   * accepted as root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton buttonFollow;

  @NonNull
  public final MaterialButton buttonFollowing;

  @NonNull
  public final MaterialButton buttonRequested;

  @NonNull
  public final MaterialButton buttonUnfollow;

  private ViewFollowButtonBinding(@NonNull View rootView, @NonNull MaterialButton buttonFollow,
      @NonNull MaterialButton buttonFollowing, @NonNull MaterialButton buttonRequested,
      @NonNull MaterialButton buttonUnfollow) {
    this.rootView = rootView;
    this.buttonFollow = buttonFollow;
    this.buttonFollowing = buttonFollowing;
    this.buttonRequested = buttonRequested;
    this.buttonUnfollow = buttonUnfollow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFollowButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Enforced at runtime too: the layout's views are attached to parent, and parent becomes the
    // binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent the inflater attaches the views and returns parent itself, so the
    // return value is not needed.
    inflater.inflate(R.layout.view_follow_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFollowButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order decides which id the exception reports when several are missing. With
      // both buttonRequested and buttonUnfollow absent, only buttonRequested is named.
      id = R.id.buttonFollow;
      MaterialButton buttonFollow = ViewBindings.findChildViewById(rootView, id);
      if (buttonFollow == null) {
        break missingId;
      }

      id = R.id.buttonFollowing;
      MaterialButton buttonFollowing = ViewBindings.findChildViewById(rootView, id);
      if (buttonFollowing == null) {
        break missingId;
      }

      id = R.id.buttonRequested;
      MaterialButton buttonRequested = ViewBindings.findChildViewById(rootView, id);
      if (buttonRequested == null) {
        break missingId;
      }

      id = R.id.buttonUnfollow;
      MaterialButton buttonUnfollow = ViewBindings.findChildViewById(rootView, id);
      if (buttonUnfollow == null) {
        break missingId;
      }

      return new ViewFollowButtonBinding(rootView, buttonFollow, buttonFollowing, buttonRequested,
          buttonUnfollow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
