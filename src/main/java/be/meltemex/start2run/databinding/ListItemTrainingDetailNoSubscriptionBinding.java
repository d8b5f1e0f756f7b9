/*
 * Binds the views of the no-subscription training-detail list item: a ConstraintLayout root
 * holding a button and an info text. Both inflate overloads build the layout and pass its root to
 * bind, which finds each child by id and returns an immutable holder. bind also works on a view
 * already inflated from this layout. A missing child makes bind throw instead of returning a
 * partial binding.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ListItemTrainingDetailNoSubscriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonShowSubscriptions;

  @NonNull
  public final TextView textViewSubscriptionInfo;

  private ListItemTrainingDetailNoSubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonShowSubscriptions, @NonNull TextView textViewSubscriptionInfo) {
    this.rootView = rootView;
    this.buttonShowSubscriptions = buttonShowSubscriptions;
    this.textViewSubscriptionInfo = textViewSubscriptionInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTrainingDetailNoSubscriptionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTrainingDetailNoSubscriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach here, because attaching would make it return the
    // parent rather than the inflated view. The parent only supplies layout params, and the root
    // is added by hand below when asked.
    View root = inflater.inflate(R.layout.list_item_training_detail_no_subscription, parent, false);
    if (attachToParent) {
      // Passing true with a null parent fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTrainingDetailNoSubscriptionBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.buttonShowSubscriptions;
      Button buttonShowSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowSubscriptions == null) {
        break missingId;
      }

      id = R.id.textViewSubscriptionInfo;
      TextView textViewSubscriptionInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubscriptionInfo == null) {
        break missingId;
      }

      // The cast requires the layout's top-level element to be a ConstraintLayout; any other root
      // type throws ClassCastException.
      return new ListItemTrainingDetailNoSubscriptionBinding((ConstraintLayout) rootView,
          buttonShowSubscriptions, textViewSubscriptionInfo);
    }
    // The id is turned back into its resource name so the message names the absent view rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
