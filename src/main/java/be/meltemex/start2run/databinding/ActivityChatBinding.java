/*
 * Binds the activity_chat layout to typed fields: a close button, a start-chat button, the chat
 * RecyclerView, a divider and an included loading view. inflate builds the tree and hands it to
 * bind. bind finds each required child by id and wraps the included loading layout in its own
 * ViewLoadingBinding, so that layout's views are reached through viewLoading. The first id not
 * found is reported in the exception.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

@SuppressWarnings("all")
public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonStartChat;

  @NonNull
  public final RecyclerView recyclerViewChat;

  @NonNull
  public final View viewDivider;

  /**
   * Holds the included layout's binding rather than a plain View, so its children are reached as
   * viewLoading followed by the field name.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  private ActivityChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull Button buttonStartChat,
      @NonNull RecyclerView recyclerViewChat, @NonNull View viewDivider,
      @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonStartChat = buttonStartChat;
    this.recyclerViewChat = recyclerViewChat;
    this.viewDivider = viewDivider;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonStartChat;
      Button buttonStartChat = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartChat == null) {
        break missingId;
      }

      id = R.id.recyclerViewChat;
      RecyclerView recyclerViewChat = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewChat == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      // The include is found by id as a plain View first, so a missing include takes the same
      // missing-id path as any other view.
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // Wrapping happens only after the include was found, so bind on the nested binding always
      // receives a non-null view.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // The cast requires the layout's root element to be a ConstraintLayout.
      return new ActivityChatBinding((ConstraintLayout) rootView, buttonClose, buttonStartChat,
          recyclerViewChat, viewDivider, binding_viewLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
