/*
 * Binds an instruction list item with a ConstraintLayout root to two required text views,
 * textViewDisclaimer and textViewSequence. inflate creates the hierarchy from the layout resource
 * and hands the root to bind. bind resolves textViewDisclaimer first and textViewSequence second,
 * returning a holder only when both exist and throwing otherwise.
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

public final class ListItemPromotionInstructionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textViewDisclaimer;

  @NonNull
  public final TextView textViewSequence;

  private ListItemPromotionInstructionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textViewDisclaimer, @NonNull TextView textViewSequence) {
    this.rootView = rootView;
    this.textViewDisclaimer = textViewDisclaimer;
    this.textViewSequence = textViewSequence;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPromotionInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPromotionInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater accepts a null parent here. Only the addView call below requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.list_item_promotion_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPromotionInstructionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The disclaimer item binding has a field with the same id name, but this lookup searches
      // only within this root, so the two layouts do not interfere.
      id = R.id.textViewDisclaimer;
      TextView textViewDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (textViewDisclaimer == null) {
        break missingId;
      }

      id = R.id.textViewSequence;
      TextView textViewSequence = ViewBindings.findChildViewById(rootView, id);
      if (textViewSequence == null) {
        break missingId;
      }

      return new ListItemPromotionInstructionBinding((ConstraintLayout) rootView,
          textViewDisclaimer, textViewSequence);
    }
    // The first null lookup decides the message. For example, a root lacking both children reports
    // only textViewDisclaimer's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
