/*
 * Binds the activity_treadmill_info layout, exposing a back image button, a more-info button, an
 * image and an info text. Inflation always runs through bind, which checks the four children in
 * declaration order and throws a NullPointerException naming the first missing id. If all four are
 * found, it builds the binding around the ConstraintLayout root.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ActivityTreadmillInfoBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts it without a check, so a root of any other class throws
   * ClassCastException rather than reaching the missing-id error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final Button buttonMoreInfo;

  @NonNull
  public final ImageView imageViewInfo;

  @NonNull
  public final TextView textViewInfo;

  private ActivityTreadmillInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull Button buttonMoreInfo,
      @NonNull ImageView imageViewInfo, @NonNull TextView textViewInfo) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonMoreInfo = buttonMoreInfo;
    this.imageViewInfo = imageViewInfo;
    this.textViewInfo = textViewInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTreadmillInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTreadmillInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it, while attach stays false
    // so the returned view is the layout root itself; attachToParent then adds it, and that needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.activity_treadmill_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTreadmillInfoBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error below.
    int id;
    missingId: {
      // Each lookup first stores its id, so that after a break id identifies the view that was not
      // found.
      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonMoreInfo;
      Button buttonMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonMoreInfo == null) {
        break missingId;
      }

      id = R.id.imageViewInfo;
      ImageView imageViewInfo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewInfo == null) {
        break missingId;
      }

      id = R.id.textViewInfo;
      TextView textViewInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewInfo == null) {
        break missingId;
      }

      return new ActivityTreadmillInfoBinding((ConstraintLayout) rootView, buttonBack,
          buttonMoreInfo, imageViewInfo, textViewInfo);
    }
    // For example, if imageViewInfo is absent, buttonBack and buttonMoreInfo pass, id holds
    // R.id.imageViewInfo, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
