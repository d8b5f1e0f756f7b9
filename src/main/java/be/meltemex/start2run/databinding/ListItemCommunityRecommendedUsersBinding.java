/*
 * Holds typed references to a list row with a title, a show-all button and a nested RecyclerView
 * of users. inflate inflates the row layout and passes its root to bind. bind requires all three
 * children by id and otherwise throws a NullPointerException naming the first missing one, so a
 * successful bind yields an instance whose fields are never null.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ListItemCommunityRecommendedUsersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonShowAll;

  @NonNull
  public final RecyclerView recyclerViewUsers;

  @NonNull
  public final TextView textViewTitle;

  private ListItemCommunityRecommendedUsersBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonShowAll, @NonNull RecyclerView recyclerViewUsers,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonShowAll = buttonShowAll;
    this.recyclerViewUsers = recyclerViewUsers;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCommunityRecommendedUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCommunityRecommendedUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view the row's own root. A caller that
    // passes a list as parent with attachToParent false gives the row that container's layout
    // params without adding it.
    View root = inflater.inflate(R.layout.list_item_community_recommended_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCommunityRecommendedUsersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buttonShowAll;
      Button buttonShowAll = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowAll == null) {
        break missingId;
      }

      id = R.id.recyclerViewUsers;
      RecyclerView recyclerViewUsers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewUsers == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The nested RecyclerView is only found here; the binding
      // sets no adapter or layout manager on it.
      return new ListItemCommunityRecommendedUsersBinding((LinearLayout) rootView, buttonShowAll,
          recyclerViewUsers, textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
