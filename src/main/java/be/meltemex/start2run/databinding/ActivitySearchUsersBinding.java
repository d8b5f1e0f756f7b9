/*
 * Binds the activity_search_users layout, holding a close button, two content buttons inside a
 * MaterialButtonToggleGroup, a search text field with its TextInputLayout, a list, a title and a
 * loading overlay. The inflate overloads inflate the layout and then pass the root to bind, which
 * looks up nine views by id in a fixed order and builds the binding only if all of them are found.
 * Any absent view stops the lookups and raises a NullPointerException carrying that view's
 * resource name, so callers receive a fully populated binding or none at all.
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

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivitySearchUsersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonFollowers;

  @NonNull
  public final Button buttonFollowing;

  /**
   * The editable field itself, found under its own id separately from the TextInputLayout that
   * wraps it below.
   */
  @NonNull
  public final TextInputEditText editTextSearch;

  /**
   * Held as a MaterialButtonToggleGroup, so the view found under layoutContentButtons must be of
   * that type or a subtype.
   */
  @NonNull
  public final MaterialButtonToggleGroup layoutContentButtons;

  /**
   * The TextInputLayout container, bound separately from the edit text it holds.
   */
  @NonNull
  public final TextInputLayout layoutEditTextSearch;

  @NonNull
  public final RecyclerView recyclerViewContent;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Nested binding wrapping the view with id viewLoading, so the overlay's children are reached
   * through it.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  private ActivitySearchUsersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull Button buttonFollowers,
      @NonNull Button buttonFollowing, @NonNull TextInputEditText editTextSearch,
      @NonNull MaterialButtonToggleGroup layoutContentButtons,
      @NonNull TextInputLayout layoutEditTextSearch, @NonNull RecyclerView recyclerViewContent,
      @NonNull TextView textViewTitle, @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonFollowers = buttonFollowers;
    this.buttonFollowing = buttonFollowing;
    this.editTextSearch = editTextSearch;
    this.layoutContentButtons = layoutContentButtons;
    this.layoutEditTextSearch = layoutEditTextSearch;
    this.recyclerViewContent = recyclerViewContent;
    this.textViewTitle = textViewTitle;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The ConstraintLayout cast in bind; it is the root of the whole hierarchy these fields point
    // into.
    return rootView;
  }

  @NonNull
  public static ActivitySearchUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root keeps no container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only so it can build layout params of the parent's type;
    // attach is forced to false and the flag below adds the root as the parent's last child.
    View root = inflater.inflate(R.layout.activity_search_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchUsersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Nine lookups run in the listed order, each writing its id first; if editTextSearch is absent
    // the break leaves id at R.id.editTextSearch and the five lookups after it are never run.
    missingId: {
      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonFollowers;
      Button buttonFollowers = ViewBindings.findChildViewById(rootView, id);
      if (buttonFollowers == null) {
        break missingId;
      }

      id = R.id.buttonFollowing;
      Button buttonFollowing = ViewBindings.findChildViewById(rootView, id);
      if (buttonFollowing == null) {
        break missingId;
      }

      id = R.id.editTextSearch;
      TextInputEditText editTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (editTextSearch == null) {
        break missingId;
      }

      id = R.id.layoutContentButtons;
      // The library call returns the found view as the requested type, so a view of another class
      // under this id fails here rather than later.
      MaterialButtonToggleGroup layoutContentButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutContentButtons == null) {
        break missingId;
      }

      id = R.id.layoutEditTextSearch;
      TextInputLayout layoutEditTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditTextSearch == null) {
        break missingId;
      }

      id = R.id.recyclerViewContent;
      RecyclerView recyclerViewContent = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContent == null) {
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
      // The found view becomes its own binding before construction, so a missing child inside the
      // overlay is reported by ViewLoadingBinding rather than here.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // The root must be a ConstraintLayout or this cast throws a ClassCastException after all
      // nine lookups have succeeded.
      return new ActivitySearchUsersBinding((ConstraintLayout) rootView, buttonClose,
          buttonFollowers, buttonFollowing, editTextSearch, layoutContentButtons,
          layoutEditTextSearch, recyclerViewContent, textViewTitle, binding_viewLoading);
    }
    // getResourceName turns the stored id into a package:type/entry name, for example
    // be.meltemex.start2run:id/editTextSearch, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
