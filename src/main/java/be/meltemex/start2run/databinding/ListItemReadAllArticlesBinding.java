/*
 * Wraps a list row layout whose only required child is one MaterialButton. The inflate methods
 * build the view tree from the layout resource and pass its root to bind. bind finds the button by
 * ID and returns an object holding the root and the button. If the button is absent, it throws a
 * NullPointerException that names the resource ID.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.button.MaterialButton;

public final class ListItemReadAllArticlesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonReadAllArticles;

  private ListItemReadAllArticlesBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonReadAllArticles) {
    this.rootView = rootView;
    this.buttonReadAllArticles = buttonReadAllArticles;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemReadAllArticlesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemReadAllArticlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from the
    // parent without adding the view; the addView below does any attaching.
    View root = inflater.inflate(R.layout.list_item_read_all_articles, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemReadAllArticlesBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.buttonReadAllArticles;
      MaterialButton buttonReadAllArticles = ViewBindings.findChildViewById(rootView, id);
      if (buttonReadAllArticles == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another top view type fails here
      // with a ClassCastException rather than the missing-view error.
      return new ListItemReadAllArticlesBinding((ConstraintLayout) rootView, buttonReadAllArticles
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
