/*
 * Binds the media options menu layout. inflate builds it from
 * R.layout.fragment_media_options_menu, and bind finds the camera and gallery buttons under the
 * ConstraintLayout root and passes them to the private constructor. An instance exists only when
 * both buttons were found; otherwise bind throws a NullPointerException naming the first absent
 * id.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class FragmentMediaOptionsMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonOpenCamera;

  @NonNull
  public final Button buttonOpenGallery;

  /**
   * Only bind calls this, with both buttons already checked for null.
   */
  private FragmentMediaOptionsMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonOpenCamera, @NonNull Button buttonOpenGallery) {
    this.rootView = rootView;
    this.buttonOpenCamera = buttonOpenCamera;
    this.buttonOpenGallery = buttonOpenGallery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaOptionsMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent. With false, the root gets LayoutParams
   * matching parent's type but is left unattached.
   */
  @NonNull
  public static FragmentMediaOptionsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_media_options_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaOptionsMenuBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // buttonOpenCamera is checked first, so if both buttons are absent the message names
      // buttonOpenCamera.
      id = R.id.buttonOpenCamera;
      Button buttonOpenCamera = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenCamera == null) {
        break missingId;
      }

      id = R.id.buttonOpenGallery;
      Button buttonOpenGallery = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenGallery == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's top element is not a
      // ConstraintLayout, even after both buttons were found.
      return new FragmentMediaOptionsMenuBinding((ConstraintLayout) rootView, buttonOpenCamera,
          buttonOpenGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
