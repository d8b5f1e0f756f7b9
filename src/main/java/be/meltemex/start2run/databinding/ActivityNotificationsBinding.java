/*
 * Gives typed access to the views of the notifications layout, including a LoadingButton and an
 * included loading view. Either inflate overload creates the tree and calls bind. bind finds five
 * children in order, stops with a NullPointerException at the first absent one, wraps the loading
 * view in a ViewLoadingBinding and builds the instance.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.ixvofen.core.ui.views.LoadingButton;
import be.meltemex.start2run.R;

public final class ActivityNotificationsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed as ConstraintLayout through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final LoadingButton buttonMarkAsRead;

  @NonNull
  public final RecyclerView recyclerViewContent;

  @NonNull
  public final View viewDividerAction;

  /**
   * Holds the nested binding, not the raw included view.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  private ActivityNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull LoadingButton buttonMarkAsRead,
      @NonNull RecyclerView recyclerViewContent, @NonNull View viewDividerAction,
      @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonMarkAsRead = buttonMarkAsRead;
    this.recyclerViewContent = recyclerViewContent;
    this.viewDividerAction = viewDividerAction;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the case with no parent: nothing is attached, and the root's layout parameters
    // are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is this layout's root; attaching, if asked for, is
    // done below.
    View root = inflater.inflate(R.layout.activity_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A labeled block with break replaces nested ifs: each check either falls through to the next
    // lookup or jumps past the return.
    missingId: {
      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonMarkAsRead;
      // Typed as LoadingButton; a view of another class under this id fails here with
      // ClassCastException.
      LoadingButton buttonMarkAsRead = ViewBindings.findChildViewById(rootView, id);
      if (buttonMarkAsRead == null) {
        break missingId;
      }

      id = R.id.recyclerViewContent;
      RecyclerView recyclerViewContent = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContent == null) {
        break missingId;
      }

      id = R.id.viewDividerAction;
      View viewDividerAction = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerAction == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // Runs only once the view is known to exist; an exception from ViewLoadingBinding.bind
      // leaves this method without the missing-id message.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      return new ActivityNotificationsBinding((ConstraintLayout) rootView, buttonClose,
          buttonMarkAsRead, recyclerViewContent, viewDividerAction, binding_viewLoading);
    }
    // Example: if recyclerViewContent is absent, the two earlier lookups succeed, id holds
    // recyclerViewContent's id, and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
