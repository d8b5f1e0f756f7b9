/*
 * Inflates the list_item_profile_medals layout and binds its card root and six descendant views,
 * including a RecyclerView and a button, into final fields. Both inflate variants hand the new
 * view to bind. bind checks each id in turn and either returns a complete binding or throws naming
 * the first id it did not find. Nothing is cached beyond these fields.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ListItemProfileMedalsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Barrier barrierTitle;

  @NonNull
  public final MaterialButton buttonViewAll;

  @NonNull
  public final RecyclerView recyclerViewMedals;

  @NonNull
  public final TextView textViewEmpty;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final View viewDividerTitle;

  /**
   * Only bind calls this, after every argument has passed its null check.
   */
  private ListItemProfileMedalsBinding(@NonNull MaterialCardView rootView,
      @NonNull Barrier barrierTitle, @NonNull MaterialButton buttonViewAll,
      @NonNull RecyclerView recyclerViewMedals, @NonNull TextView textViewEmpty,
      @NonNull TextView textViewTitle, @NonNull View viewDividerTitle) {
    this.rootView = rootView;
    this.barrierTitle = barrierTitle;
    this.buttonViewAll = buttonViewAll;
    this.recyclerViewMedals = recyclerViewMedals;
    this.textViewEmpty = textViewEmpty;
    this.textViewTitle = textViewTitle;
    this.viewDividerTitle = viewDividerTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Leaves the inflated card without a parent and without container layout params.
   */
  @NonNull
  public static ListItemProfileMedalsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemProfileMedalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only supplies layout params; attaching happens just below so that
    // the card, not the parent, is what bind receives. Calling with attachToParent true and a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.list_item_profile_medals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast at the end requires rootView to be a MaterialCardView. Lookups stop at the first
   * absent id, so a layout missing several views reports only one per call.
   */
  @NonNull
  public static ListItemProfileMedalsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.barrierTitle;
      Barrier barrierTitle = ViewBindings.findChildViewById(rootView, id);
      if (barrierTitle == null) {
        break missingId;
      }

      id = R.id.buttonViewAll;
      MaterialButton buttonViewAll = ViewBindings.findChildViewById(rootView, id);
      if (buttonViewAll == null) {
        break missingId;
      }

      id = R.id.recyclerViewMedals;
      RecyclerView recyclerViewMedals = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewMedals == null) {
        break missingId;
      }

      id = R.id.textViewEmpty;
      TextView textViewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmpty == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Typed as a plain View, so any view class carrying this id is accepted.
      id = R.id.viewDividerTitle;
      View viewDividerTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerTitle == null) {
        break missingId;
      }

      return new ListItemProfileMedalsBinding((MaterialCardView) rootView, barrierTitle,
          buttonViewAll, recyclerViewMedals, textViewEmpty, textViewTitle, viewDividerTitle);
    }
    // Example: if recyclerViewMedals is absent but everything before it exists, id still holds
    // R.id.recyclerViewMedals when the break happens. The NullPointerException message then ends
    // in "id/recyclerViewMedals".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
