/*
 * Binds the promotion card layout, whose root is a MaterialCardView, to four required children: a
 * button, a banner image and two text views. Both inflate overloads create the hierarchy and pass
 * its root to bind. bind resolves each child by id and returns a holder whose public fields stay
 * fixed for its lifetime. A root that lacks any of the four children cannot produce a binding at
 * all.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.card.MaterialCardView;

public final class ListItemPromotionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button buttonGetCode;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final TextView textViewPromotionPartner;

  @NonNull
  public final TextView textViewPromotionTitle;

  private ListItemPromotionBinding(@NonNull MaterialCardView rootView,
      @NonNull Button buttonGetCode, @NonNull ImageView imageBanner,
      @NonNull TextView textViewPromotionPartner, @NonNull TextView textViewPromotionTitle) {
    this.rootView = rootView;
    this.buttonGetCode = buttonGetCode;
    this.imageBanner = imageBanner;
    this.textViewPromotionPartner = textViewPromotionPartner;
    this.textViewPromotionTitle = textViewPromotionTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout parameters declared on the layout's root element are not applied, and
    // the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPromotionBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a failed lookup it still names the missing
    // view for the error message.
    int id;
    missingId: {
      id = R.id.buttonGetCode;
      Button buttonGetCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonGetCode == null) {
        break missingId;
      }

      id = R.id.imageBanner;
      ImageView imageBanner = ViewBindings.findChildViewById(rootView, id);
      if (imageBanner == null) {
        break missingId;
      }

      id = R.id.textViewPromotionPartner;
      TextView textViewPromotionPartner = ViewBindings.findChildViewById(rootView, id);
      if (textViewPromotionPartner == null) {
        break missingId;
      }

      id = R.id.textViewPromotionTitle;
      TextView textViewPromotionTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewPromotionTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The cast throws ClassCastException if the
      // given root is not a MaterialCardView.
      return new ListItemPromotionBinding((MaterialCardView) rootView, buttonGetCode, imageBanner,
          textViewPromotionPartner, textViewPromotionTitle);
    }
    // Lookups run in field order and stop at the first null, so only one missing id is reported
    // even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
