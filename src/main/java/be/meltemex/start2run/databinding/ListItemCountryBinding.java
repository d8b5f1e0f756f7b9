/*
 * Binds the list_item_country layout: a ConstraintLayout root holding a circular icon, a
 * RadioButton and a country name TextView. The inflate overloads create the layout and call bind.
 * bind resolves the three children by id in order, and throws a NullPointerException naming the
 * first id it cannot find. The icon is typed as CircleImageView from the de.hdodenhof library, so
 * the layout's child with that id must be of that class.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListItemCountryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The exact field type means a plain ImageView under this id would fail the cast in bind.
   */
  @NonNull
  public final CircleImageView imageViewIcon;

  @NonNull
  public final RadioButton radioButtonCountry;

  @NonNull
  public final TextView textViewCountry;

  private ListItemCountryBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView imageViewIcon, @NonNull RadioButton radioButtonCountry,
      @NonNull TextView textViewCountry) {
    this.rootView = rootView;
    this.imageViewIcon = imageViewIcon;
    this.radioButtonCountry = radioButtonCountry;
    this.textViewCountry = textViewCountry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. This keeps the returned view the layout root,
    // with attaching done separately when asked.
    View root = inflater.inflate(R.layout.list_item_country, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCountryBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // The id is assigned before every lookup so the exit after a break knows which child failed.
      // For example, a layout lacking radioButtonCountry reports R.id.radioButtonCountry, and
      // textViewCountry is not searched.
      id = R.id.imageViewIcon;
      CircleImageView imageViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIcon == null) {
        break missingId;
      }

      id = R.id.radioButtonCountry;
      RadioButton radioButtonCountry = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonCountry == null) {
        break missingId;
      }

      id = R.id.textViewCountry;
      TextView textViewCountry = ViewBindings.findChildViewById(rootView, id);
      if (textViewCountry == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; any other root class throws ClassCastException.
      return new ListItemCountryBinding((ConstraintLayout) rootView, imageViewIcon,
          radioButtonCountry, textViewCountry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
