/*
 * Holds direct references to the seven views of the share screen layout so callers skip repeated
 * lookups. Both inflate overloads end in bind, and bind can also take a tree inflated elsewhere.
 * bind searches for each view once, in a fixed order, and throws if any is absent. Every field is
 * final and set only in the private constructor, so a binding refers to one view tree for its
 * whole life.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.ixvofen.core.ui.views.LoadingButton;

public final class ActivityShareBinding implements ViewBinding {
  /**
   * bind does not search for the root but casts its argument, so the layout's top element must be
   * a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  /**
   * LoadingButton comes from another package, and its lookup is cast to that type, so the layout
   * must declare that class or a subclass for this id.
   */
  @NonNull
  public final LoadingButton buttonShare;

  @NonNull
  public final ImageView imageViewPreview;

  @NonNull
  public final RecyclerView recyclerViewBackgrounds;

  @NonNull
  public final TextView textViewBackgroundsHeader;

  @NonNull
  public final View viewDividerBackgroundsHeader;

  @NonNull
  public final View viewDividerButton;

  private ActivityShareBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton buttonClose,
      @NonNull LoadingButton buttonShare, @NonNull ImageView imageViewPreview,
      @NonNull RecyclerView recyclerViewBackgrounds, @NonNull TextView textViewBackgroundsHeader,
      @NonNull View viewDividerBackgroundsHeader, @NonNull View viewDividerButton) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonShare = buttonShare;
    this.imageViewPreview = imageViewPreview;
    this.recyclerViewBackgrounds = recyclerViewBackgrounds;
    this.textViewBackgroundsHeader = textViewBackgroundsHeader;
    this.viewDividerBackgroundsHeader = viewDividerBackgroundsHeader;
    this.viewDividerButton = viewDividerButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params and may be null. When attachToParent is true it must
    // be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before it searches, so a break carries the failing view's id and the later
    // views are skipped. Example: if imageViewPreview and viewDividerButton are both absent, the
    // message names imageViewPreview, which is checked third.
    missingId: {
      id = R.id.buttonClose;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns the first match. A view of another class fails with ClassCastException at this
      // assignment instead of giving null.
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonShare;
      LoadingButton buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.imageViewPreview;
      ImageView imageViewPreview = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPreview == null) {
        break missingId;
      }

      id = R.id.recyclerViewBackgrounds;
      RecyclerView recyclerViewBackgrounds = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBackgrounds == null) {
        break missingId;
      }

      id = R.id.textViewBackgroundsHeader;
      TextView textViewBackgroundsHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewBackgroundsHeader == null) {
        break missingId;
      }

      id = R.id.viewDividerBackgroundsHeader;
      View viewDividerBackgroundsHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerBackgroundsHeader == null) {
        break missingId;
      }

      id = R.id.viewDividerButton;
      View viewDividerButton = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerButton == null) {
        break missingId;
      }

      return new ActivityShareBinding((ConstraintLayout) rootView, buttonClose, buttonShare,
          imageViewPreview, recyclerViewBackgrounds, textViewBackgroundsHeader,
          viewDividerBackgroundsHeader, viewDividerButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
