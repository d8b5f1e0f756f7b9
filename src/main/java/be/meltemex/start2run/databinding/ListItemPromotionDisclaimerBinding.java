/*
 * Binds a disclaimer list item with a ConstraintLayout root to two required text views, one for
 * the bullet and one for the disclaimer text. inflate builds the layout and forwards its root to
 * bind. bind looks up both children in that order and constructs the holder only when both exist.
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

public final class ListItemPromotionDisclaimerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textViewBullet;

  @NonNull
  public final TextView textViewDisclaimer;

  private ListItemPromotionDisclaimerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textViewBullet, @NonNull TextView textViewDisclaimer) {
    this.rootView = rootView;
    this.textViewBullet = textViewBullet;
    this.textViewDisclaimer = textViewDisclaimer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPromotionDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for callers with no container yet. The result is detached, and any layout
    // parameters on the root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPromotionDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_promotion_disclaimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPromotionDisclaimerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The bullet is checked first, so if both views are missing the exception names the bullet's
      // id.
      id = R.id.textViewBullet;
      TextView textViewBullet = ViewBindings.findChildViewById(rootView, id);
      if (textViewBullet == null) {
        break missingId;
      }

      id = R.id.textViewDisclaimer;
      TextView textViewDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (textViewDisclaimer == null) {
        break missingId;
      }

      return new ListItemPromotionDisclaimerBinding((ConstraintLayout) rootView, textViewBullet,
          textViewDisclaimer);
    }
    // Reached only through break, with id holding whichever lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
