/*
 * Gives typed access to the four views of the onboarding layout: a close button, a continue
 * button, a CircleIndicator3 and a ViewPager2. inflate builds the tree and calls bind, which finds
 * the four children in that order and throws on the first one missing.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import be.meltemex.start2run.R;

import me.relex.circleindicator.CircleIndicator3;

public final class ActivityOnboardingBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given root to ConstraintLayout, so a root of another class
   * fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonContinue;

  @NonNull
  public final CircleIndicator3 circleIndicatorItems;

  @NonNull
  public final ViewPager2 viewPagerItems;

  private ActivityOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull Button buttonContinue,
      @NonNull CircleIndicator3 circleIndicatorItems, @NonNull ViewPager2 viewPagerItems) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonContinue = buttonContinue;
    this.circleIndicatorItems = circleIndicatorItems;
    this.viewPagerItems = viewPagerItems;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the inflater drops the root's own layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root, not the parent, because attaching is left to the next lines.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Only the first absent view is reported, since the block is left at the first null.
    missingId: {
      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonContinue;
      Button buttonContinue = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinue == null) {
        break missingId;
      }

      id = R.id.circleIndicatorItems;
      CircleIndicator3 circleIndicatorItems = ViewBindings.findChildViewById(rootView, id);
      if (circleIndicatorItems == null) {
        break missingId;
      }

      id = R.id.viewPagerItems;
      ViewPager2 viewPagerItems = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerItems == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views.
      return new ActivityOnboardingBinding((ConstraintLayout) rootView, buttonClose,
          buttonContinue, circleIndicatorItems, viewPagerItems);
    }
    // Example: a layout lacking viewPagerItems passes three checks, then breaks with id set to
    // viewPagerItems, which getResourceName turns into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
