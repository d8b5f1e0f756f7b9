/*
 * Binds the item_policy layout, a LinearLayout root with a section text view and a title text
 * view. Callers inflate it, optionally into a parent, or bind an existing view. bind checks both
 * children before returning, so a returned binding has no null field.
 */
package be.ixvofen.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import be.ixvofen.core.R;

public final class ItemPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textSection;

  @NonNull
  public final TextView textTitle;

  private ItemPolicyBinding(@NonNull LinearLayout rootView, @NonNull TextView textSection,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.textSection = textSection;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false; attaching happens only through addView when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPolicyBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set to the view just searched; text_section is
    // checked first, so it is the one named when both are absent.
    missingId: {
      id = R.id.text_section;
      TextView textSection = (TextView) rootView.findViewById(id);
      if (textSection == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = (TextView) rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      return new ItemPolicyBinding((LinearLayout) rootView, textSection, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
