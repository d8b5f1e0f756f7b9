/*
 * Binds the activity_test_options layout, a ConstraintLayout with two buttons, to typed final
 * fields. inflate builds the view tree and passes it to bind, which looks up button_testAudio and
 * then button_testTracking and throws if either is absent, so a constructed binding always holds
 * both buttons.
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

public final class ActivityTestOptionsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed root to ConstraintLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonTestAudio;

  @NonNull
  public final Button buttonTestTracking;

  private ActivityTestOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonTestAudio, @NonNull Button buttonTestTracking) {
    this.rootView = rootView;
    this.buttonTestAudio = buttonTestAudio;
    this.buttonTestTracking = buttonTestTracking;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root, not the parent;
    // attaching, when requested, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_test_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestOptionsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // If button_testAudio is missing, the lookup stops here and button_testTracking is never
    // checked, so the message names only the first.
    missingId: {
      id = R.id.button_testAudio;
      Button buttonTestAudio = ViewBindings.findChildViewById(rootView, id);
      if (buttonTestAudio == null) {
        break missingId;
      }

      id = R.id.button_testTracking;
      Button buttonTestTracking = ViewBindings.findChildViewById(rootView, id);
      if (buttonTestTracking == null) {
        break missingId;
      }

      return new ActivityTestOptionsBinding((ConstraintLayout) rootView, buttonTestAudio,
          buttonTestTracking);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
