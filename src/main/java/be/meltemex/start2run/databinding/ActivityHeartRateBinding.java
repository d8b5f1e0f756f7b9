/*
 * Gives typed access to the heart-rate layout: navigation and save buttons, a constraint Group,
 * two LabelEditText fields, a switch, a title, five HeartRateZoneView instances and the included
 * loading view. The inflate overloads create the layout and hand its root to bind, which performs
 * fourteen child lookups in a fixed order, nests a ViewLoadingBinding for the loading view and
 * then builds the instance through the private constructor. Any missing id aborts with an
 * exception naming it, so a caller receives either every reference or none.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.HeartRateZoneView;
import be.meltemex.start2run.views.LabelEditText;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivityHeartRateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonSave;

  /**
   * A ConstraintLayout Group is looked up like any other child view and kept as its own field.
   */
  @NonNull
  public final Group groupAutoZones;

  @NonNull
  public final LabelEditText labelEditTextMaxBpm;

  @NonNull
  public final LabelEditText labelEditTextMinBpm;

  @NonNull
  public final SwitchMaterial switchAutoHeartRateZones;

  @NonNull
  public final TextView textTitle;

  /**
   * The five fields of type HeartRateZoneView are told apart only by their ids, because bind
   * matches each one by R.id; swapping ids in the layout would swap them here without any error.
   */
  @NonNull
  public final HeartRateZoneView viewHeartRateEndurance;

  @NonNull
  public final HeartRateZoneView viewHeartRateIntensive;

  @NonNull
  public final HeartRateZoneView viewHeartRateInterval;

  @NonNull
  public final HeartRateZoneView viewHeartRateRecovery;

  @NonNull
  public final HeartRateZoneView viewHeartRateResistance;

  @NonNull
  public final ViewLoadingBinding viewLoading;

  /**
   * Private, so only bind creates instances, after each of the fourteen views has been found.
   */
  private ActivityHeartRateBinding(@NonNull FrameLayout rootView, @NonNull ImageButton buttonBack,
      @NonNull ImageButton buttonClose, @NonNull Button buttonSave, @NonNull Group groupAutoZones,
      @NonNull LabelEditText labelEditTextMaxBpm, @NonNull LabelEditText labelEditTextMinBpm,
      @NonNull SwitchMaterial switchAutoHeartRateZones, @NonNull TextView textTitle,
      @NonNull HeartRateZoneView viewHeartRateEndurance,
      @NonNull HeartRateZoneView viewHeartRateIntensive,
      @NonNull HeartRateZoneView viewHeartRateInterval,
      @NonNull HeartRateZoneView viewHeartRateRecovery,
      @NonNull HeartRateZoneView viewHeartRateResistance, @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.buttonSave = buttonSave;
    this.groupAutoZones = groupAutoZones;
    this.labelEditTextMaxBpm = labelEditTextMaxBpm;
    this.labelEditTextMinBpm = labelEditTextMinBpm;
    this.switchAutoHeartRateZones = switchAutoHeartRateZones;
    this.textTitle = textTitle;
    this.viewHeartRateEndurance = viewHeartRateEndurance;
    this.viewHeartRateIntensive = viewHeartRateIntensive;
    this.viewHeartRateInterval = viewHeartRateInterval;
    this.viewHeartRateRecovery = viewHeartRateRecovery;
    this.viewHeartRateResistance = viewHeartRateResistance;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHeartRateBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHeartRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A non-null parent only provides layout params,
    // and the flag below decides whether addView runs, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_heart_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHeartRateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores the id before searching, so when a search returns null and breaks out, id
    // already names that view.
    missingId: {
      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonSave;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.groupAutoZones;
      Group groupAutoZones = ViewBindings.findChildViewById(rootView, id);
      if (groupAutoZones == null) {
        break missingId;
      }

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

      id = R.id.switchAutoHeartRateZones;
      SwitchMaterial switchAutoHeartRateZones = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoHeartRateZones == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.viewHeartRateEndurance;
      HeartRateZoneView viewHeartRateEndurance = ViewBindings.findChildViewById(rootView, id);
      if (viewHeartRateEndurance == null) {
        break missingId;
      }

      id = R.id.viewHeartRateIntensive;
      HeartRateZoneView viewHeartRateIntensive = ViewBindings.findChildViewById(rootView, id);
      if (viewHeartRateIntensive == null) {
        break missingId;
      }

      id = R.id.viewHeartRateInterval;
      HeartRateZoneView viewHeartRateInterval = ViewBindings.findChildViewById(rootView, id);
      if (viewHeartRateInterval == null) {
        break missingId;
      }

      id = R.id.viewHeartRateRecovery;
      HeartRateZoneView viewHeartRateRecovery = ViewBindings.findChildViewById(rootView, id);
      if (viewHeartRateRecovery == null) {
        break missingId;
      }

      id = R.id.viewHeartRateResistance;
      HeartRateZoneView viewHeartRateResistance = ViewBindings.findChildViewById(rootView, id);
      if (viewHeartRateResistance == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // The loading view is found as a plain View and wrapped in its own binding, whose fields
      // reach the views inside the included layout.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // The cast requires the inflated root to be a FrameLayout; another root type throws
      // ClassCastException here even after all fourteen lookups succeed.
      return new ActivityHeartRateBinding((FrameLayout) rootView, buttonBack, buttonClose,
          buttonSave, groupAutoZones, labelEditTextMaxBpm, labelEditTextMinBpm,
          switchAutoHeartRateZones, textTitle, viewHeartRateEndurance, viewHeartRateIntensive,
          viewHeartRateInterval, viewHeartRateRecovery, viewHeartRateResistance,
          binding_viewLoading);
    }
    // With several ids absent, only the earliest in lookup order is reported. For example, missing
    // buttonSave and textTitle yields a message naming buttonSave, and fixing it can then expose
    // the next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
