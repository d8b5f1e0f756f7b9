/*
 * Wraps the activity_treadmills layout: a close image button, a LoadingButton for connecting, a
 * skip button, a RecyclerView listing treadmills, a title and a divider. Callers inflate or bind
 * it, and bind resolves the six children one by one by id, aborting with a NullPointerException
 * naming the first id that is absent. Once all six are found, they are stored with the
 * ConstraintLayout root in final public fields, which the screen's code reads to fill the list and
 * wire the buttons.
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
import be.ixvofen.core.ui.views.LoadingButton;

public final class ActivityTreadmillsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  /**
   * Typed as the LoadingButton class from the core UI package, so the view under this id must be
   * that class or a subclass of it.
   */
  @NonNull
  public final LoadingButton buttonConnect;

  @NonNull
  public final Button buttonSkip;

  /**
   * Only the RecyclerView is held here; its adapter and layout manager are not set by this class
   * and must be supplied by the caller.
   */
  @NonNull
  public final RecyclerView recyclerViewTreadmills;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final View viewDivider;

  private ActivityTreadmillsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull LoadingButton buttonConnect,
      @NonNull Button buttonSkip, @NonNull RecyclerView recyclerViewTreadmills,
      @NonNull TextView textViewTitle, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonConnect = buttonConnect;
    this.buttonSkip = buttonSkip;
    this.recyclerViewTreadmills = recyclerViewTreadmills;
    this.textViewTitle = textViewTitle;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTreadmillsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTreadmillsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout root and not the parent;
    // attachToParent then adds it, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_treadmills, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTreadmillsBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonConnect;
      // The found view is cast to the declared type on assignment, so a view of another class
      // under this id throws ClassCastException instead of taking the missing-id path.
      LoadingButton buttonConnect = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnect == null) {
        break missingId;
      }

      id = R.id.buttonSkip;
      Button buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      id = R.id.recyclerViewTreadmills;
      RecyclerView recyclerViewTreadmills = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTreadmills == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Runs only after all six lookups have returned non-null, so the constructor never receives
      // a null view.
      return new ActivityTreadmillsBinding((ConstraintLayout) rootView, buttonClose, buttonConnect,
          buttonSkip, recyclerViewTreadmills, textViewTitle, viewDivider);
    }
    // id still holds the failed lookup, for example R.id.buttonSkip if only that view is absent,
    // and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
