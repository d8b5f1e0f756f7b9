/*
 * Binds the fragment_policy layout: a RelativeLayout root holding four TextView buttons, a
 * ViewPagerIndicator, two LinearLayout containers and a ViewPager. inflate builds the view tree
 * and hands it to bind. bind looks up every child by ID in a fixed order and only builds the
 * binding when all eight are found, so each public field is non-null afterwards.
 */
package be.ixvofen.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import be.ixvofen.core.R;
import be.ixvofen.core.ui.views.ViewPagerIndicator;

public final class FragmentPolicyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView buttonNext;

  @NonNull
  public final TextView buttonNo;

  @NonNull
  public final TextView buttonPolicy;

  @NonNull
  public final TextView buttonYes;

  @NonNull
  public final ViewPagerIndicator indicator;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final ViewPager viewpagerPolicy;

  private FragmentPolicyBinding(@NonNull RelativeLayout rootView, @NonNull TextView buttonNext,
      @NonNull TextView buttonNo, @NonNull TextView buttonPolicy, @NonNull TextView buttonYes,
      @NonNull ViewPagerIndicator indicator, @NonNull LinearLayout layoutBottom,
      @NonNull LinearLayout layoutButtons, @NonNull ViewPager viewpagerPolicy) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.buttonNo = buttonNo;
    this.buttonPolicy = buttonPolicy;
    this.buttonYes = buttonYes;
    this.indicator = indicator;
    this.layoutBottom = layoutBottom;
    this.layoutButtons = layoutButtons;
    this.viewpagerPolicy = viewpagerPolicy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attaching is done by addView below, so
    // attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.fragment_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPolicyBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID to id before searching, so when a lookup returns null the break
    // carries that ID out of the block. Later lookups are skipped, so only the first missing view
    // is reported: with both button_no and indicator absent, the message names button_no.
    missingId: {
      id = R.id.button_next;
      TextView buttonNext = (TextView) rootView.findViewById(id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.button_no;
      TextView buttonNo = (TextView) rootView.findViewById(id);
      if (buttonNo == null) {
        break missingId;
      }

      id = R.id.button_policy;
      TextView buttonPolicy = (TextView) rootView.findViewById(id);
      if (buttonPolicy == null) {
        break missingId;
      }

      id = R.id.button_yes;
      TextView buttonYes = (TextView) rootView.findViewById(id);
      if (buttonYes == null) {
        break missingId;
      }

      id = R.id.indicator;
      // The cast fails with ClassCastException if the view with this ID is not a
      // ViewPagerIndicator.
      ViewPagerIndicator indicator = (ViewPagerIndicator) rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = (LinearLayout) rootView.findViewById(id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_buttons;
      LinearLayout layoutButtons = (LinearLayout) rootView.findViewById(id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.viewpager_policy;
      ViewPager viewpagerPolicy = (ViewPager) rootView.findViewById(id);
      if (viewpagerPolicy == null) {
        break missingId;
      }

      // The root cast needs the layout's top view to be a RelativeLayout.
      return new FragmentPolicyBinding((RelativeLayout) rootView, buttonNext, buttonNo, buttonPolicy,
          buttonYes, indicator, layoutBottom, layoutButtons, viewpagerPolicy);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
