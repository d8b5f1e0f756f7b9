/*
 * Gives typed access to the heart-rate-zone layout, including a ConstraintLayout Group and two
 * custom LabelEditText inputs for the bpm range. inflate adds the layout's views into a required
 * parent and binds against that parent. bind resolves all seven views by id in a fixed order and
 * throws with the name of the first one missing, so a returned binding never holds a null
 * reference.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.LabelEditText;

public final class ViewHeartRateZoneBinding implements ViewBinding {
  /**
   * The parent from inflate or the view from bind; this class never creates a root of its own.
   */
  @NonNull
  private final View rootView;

  /**
   * A Group is itself a view found by id, so it is looked up like the others and must be present
   * too.
   */
  @NonNull
  public final Group groupManualHeartRateInput;

  @NonNull
  public final ImageView imageIndicator;

  @NonNull
  public final ImageView imageLineIndicator;

  @NonNull
  public final LabelEditText labelEditTextMaxBpm;

  @NonNull
  public final LabelEditText labelEditTextMinBpm;

  @NonNull
  public final TextView textBpm;

  @NonNull
  public final TextView textIntensity;

  /**
   * Private; bind is the only path that creates an instance, after all seven views were found.
   */
  private ViewHeartRateZoneBinding(@NonNull View rootView,
      @NonNull Group groupManualHeartRateInput, @NonNull ImageView imageIndicator,
      @NonNull ImageView imageLineIndicator, @NonNull LabelEditText labelEditTextMaxBpm,
      @NonNull LabelEditText labelEditTextMinBpm, @NonNull TextView textBpm,
      @NonNull TextView textIntensity) {
    this.rootView = rootView;
    this.groupManualHeartRateInput = groupManualHeartRateInput;
    this.imageIndicator = imageIndicator;
    this.imageLineIndicator = imageLineIndicator;
    this.labelEditTextMaxBpm = labelEditTextMaxBpm;
    this.labelEditTextMinBpm = labelEditTextMinBpm;
    this.textBpm = textBpm;
    this.textIntensity = textIntensity;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHeartRateZoneBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly, so a null passed from Java fails with the name "parent" instead of
    // failing deeper in the inflater or in bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The returned view is ignored: with a non-null parent the inflater attaches the views and
    // returns parent, which bind then uses as root.
    inflater.inflate(R.layout.view_heart_rate_zone, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewHeartRateZoneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.groupManualHeartRateInput;
      Group groupManualHeartRateInput = ViewBindings.findChildViewById(rootView, id);
      if (groupManualHeartRateInput == null) {
        break missingId;
      }

      id = R.id.imageIndicator;
      ImageView imageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageIndicator == null) {
        break missingId;
      }

      id = R.id.imageLineIndicator;
      ImageView imageLineIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageLineIndicator == null) {
        break missingId;
      }

      // The custom LabelEditText is found like the platform views. Assigning the result to a
      // LabelEditText variable needs the view under this id to be of that type, or a
      // ClassCastException follows.
      id = R.id.labelEditTextMaxBpm;
      LabelEditText labelEditTextMaxBpm = ViewBindings.findChildViewById(rootView, id);
      if (labelEditTextMaxBpm == null) {
        break missingId;
      }

      id = R.id.labelEditTextMinBpm;
      LabelEditText labelEditTextMinBpm = ViewBindings.findChildViewById(rootView, id);
      if (labelEditTextMinBpm == null) {
        break missingId;
      }

      id = R.id.textBpm;
      TextView textBpm = ViewBindings.findChildViewById(rootView, id);
      if (textBpm == null) {
        break missingId;
      }

      id = R.id.textIntensity;
      TextView textIntensity = ViewBindings.findChildViewById(rootView, id);
      if (textIntensity == null) {
        break missingId;
      }

      return new ViewHeartRateZoneBinding(rootView, groupManualHeartRateInput, imageIndicator,
          imageLineIndicator, labelEditTextMaxBpm, labelEditTextMinBpm, textBpm, textIntensity);
    }
    // The message ends with the resource name of the id left by the block; when only the last
    // lookup failed, that is the textIntensity name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
