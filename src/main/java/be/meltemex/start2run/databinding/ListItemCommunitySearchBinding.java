/*
 * Binds the community search item: a Material TextInputLayout and its TextInputEditText under a
 * ConstraintLayout root. inflate builds the tree, and bind looks up the edit text before its
 * surrounding layout. bind returns the binding only when both are found and otherwise throws with
 * the first missing id's name. Callers reach the text field and its container through the public
 * fields.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ListItemCommunitySearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText editTextSearch;

  @NonNull
  public final TextInputLayout layoutEditTextSearch;

  private ListItemCommunitySearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText editTextSearch, @NonNull TextInputLayout layoutEditTextSearch) {
    this.rootView = rootView;
    this.editTextSearch = editTextSearch;
    this.layoutEditTextSearch = layoutEditTextSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCommunitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with a null parent and no attach, leaving the root's layout
    // attributes without layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCommunitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_community_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCommunitySearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.editTextSearch;
      // Each view is found by its own id from the root, so the edit text need not be a direct
      // child of the root.
      TextInputEditText editTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (editTextSearch == null) {
        break missingId;
      }

      id = R.id.layoutEditTextSearch;
      TextInputLayout layoutEditTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditTextSearch == null) {
        break missingId;
      }

      return new ListItemCommunitySearchBinding((ConstraintLayout) rootView, editTextSearch,
          layoutEditTextSearch);
    }
    // Only a break gets here, so id holds the lookup that failed, for example layoutEditTextSearch
    // when only the edit text was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
