/*
 * Binds the activity_select_coach layout, holding back, close and select buttons, a divider, the
 * coach list, a title and a loading overlay. inflate produces the view hierarchy and passes it to
 * bind; bind alone finds the children by id and calls the private constructor. If any required
 * view is absent, bind throws a NullPointerException with that view's resource name instead of
 * returning a partly filled binding.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ActivitySelectCoachBinding implements ViewBinding {
  /**
   * Private root exposed through getRoot; bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonSelect;

  /**
   * Typed as a plain View, so any view class under the dividerSelect id satisfies the lookup.
   */
  @NonNull
  public final View dividerSelect;

  @NonNull
  public final RecyclerView recyclerViewCoaches;

  @NonNull
  public final TextView textViewTitle;

  /**
   * A nested binding built from the viewLoading view, not the view itself.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  private ActivitySelectCoachBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull ImageButton buttonClose,
      @NonNull Button buttonSelect, @NonNull View dividerSelect,
      @NonNull RecyclerView recyclerViewCoaches, @NonNull TextView textViewTitle,
      @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.buttonSelect = buttonSelect;
    this.dividerSelect = dividerSelect;
    this.recyclerViewCoaches = recyclerViewCoaches;
    this.textViewTitle = textViewTitle;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectCoachBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root's layout params are not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectCoachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to create layout params of the matching type; because attach
    // is false here, adding the root is left to the check on attachToParent.
    View root = inflater.inflate(R.layout.activity_select_coach, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectCoachBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching and breaks on a miss, so the exception names the first
    // absent view in this order, buttonBack through viewLoading; if buttonSelect and textViewTitle
    // are both absent, only buttonSelect is reported.
    missingId: {
      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonSelect;
      Button buttonSelect = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelect == null) {
        break missingId;
      }

      id = R.id.dividerSelect;
      View dividerSelect = ViewBindings.findChildViewById(rootView, id);
      if (dividerSelect == null) {
        break missingId;
      }

      id = R.id.recyclerViewCoaches;
      RecyclerView recyclerViewCoaches = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCoaches == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // ViewLoadingBinding.bind resolves the overlay's own children from the found view before
      // this binding is built.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // The cast throws a ClassCastException if the layout root is not a ConstraintLayout, after
      // all seven lookups have passed.
      return new ActivitySelectCoachBinding((ConstraintLayout) rootView, buttonBack, buttonClose,
          buttonSelect, dividerSelect, recyclerViewCoaches, textViewTitle, binding_viewLoading);
    }
    // The id left from the failed lookup is turned into a name such as
    // be.meltemex.start2run:id/recyclerViewCoaches for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
