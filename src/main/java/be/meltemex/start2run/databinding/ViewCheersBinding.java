/*
 * Gives typed references to the views of the cheers layout, so callers avoid repeated id lookups.
 * inflate adds the layout's views into a required parent and then binds against that parent. bind
 * resolves six required views under the given root in a fixed order and fails on the first one
 * that is absent. A binding's references never change after construction, and getRoot returns the
 * view the lookups ran against.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ViewCheersBinding implements ViewBinding {
  /**
   * Set to the parent passed to inflate, or to the view passed to bind; getRoot returns it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton buttonCheer;

  @NonNull
  public final ImageView imageViewAvatar1;

  @NonNull
  public final ImageView imageViewAvatar2;

  @NonNull
  public final ImageView imageViewAvatar3;

  @NonNull
  public final LinearLayout layoutAvatars;

  @NonNull
  public final TextView textViewCheerCount;

  /**
   * Private, so an instance comes only from bind, after all six views were found.
   */
  private ViewCheersBinding(@NonNull View rootView, @NonNull ImageButton buttonCheer,
      @NonNull ImageView imageViewAvatar1, @NonNull ImageView imageViewAvatar2,
      @NonNull ImageView imageViewAvatar3, @NonNull LinearLayout layoutAvatars,
      @NonNull TextView textViewCheerCount) {
    this.rootView = rootView;
    this.buttonCheer = buttonCheer;
    this.imageViewAvatar1 = imageViewAvatar1;
    this.imageViewAvatar2 = imageViewAvatar2;
    this.imageViewAvatar3 = imageViewAvatar3;
    this.layoutAvatars = layoutAvatars;
    this.textViewCheerCount = textViewCheerCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCheersBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked at runtime as well, for Java callers that pass null despite the annotation; the
    // layout's views are attached into parent, so the call cannot work without one.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent and no attach flag, the inflater attaches the views to parent and
    // returns parent itself. That is why the binding's root is parent and the return value is
    // dropped.
    inflater.inflate(R.layout.view_cheers, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCheersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order. If buttonCheer is found but imageViewAvatar1 is not, id holds
      // R.id.imageViewAvatar1 when the block is left, and that view's resource name ends up in the
      // exception.
      id = R.id.buttonCheer;
      ImageButton buttonCheer = ViewBindings.findChildViewById(rootView, id);
      if (buttonCheer == null) {
        break missingId;
      }

      id = R.id.imageViewAvatar1;
      ImageView imageViewAvatar1 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAvatar1 == null) {
        break missingId;
      }

      id = R.id.imageViewAvatar2;
      ImageView imageViewAvatar2 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAvatar2 == null) {
        break missingId;
      }

      id = R.id.imageViewAvatar3;
      ImageView imageViewAvatar3 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAvatar3 == null) {
        break missingId;
      }

      id = R.id.layoutAvatars;
      LinearLayout layoutAvatars = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatars == null) {
        break missingId;
      }

      id = R.id.textViewCheerCount;
      TextView textViewCheerCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewCheerCount == null) {
        break missingId;
      }

      return new ViewCheersBinding(rootView, buttonCheer, imageViewAvatar1, imageViewAvatar2,
          imageViewAvatar3, layoutAvatars, textViewCheerCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
