/*
 * Gives typed access to the views of the run session layout. It has 45 public fields: buttons,
 * ConstraintLayout Groups, image and text views, four CircularProgressView instances, a
 * SegmentsView, an AwardView, a FlexboxLayout and plain View fields. The inflate overloads create
 * the tree and pass its root to bind. bind runs 44 lookups in a fixed order and leaves at the
 * first null with a NullPointerException naming that id; the remaining field, layoutRoot, is the
 * root itself. Only when every lookup succeeds does the private constructor store all values, so
 * callers never see a partly filled binding.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.AwardView;
import be.meltemex.start2run.views.CircularProgressView;
import be.meltemex.start2run.views.SegmentsView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;

public final class ActivityRunSessionBinding implements ViewBinding {
  /**
   * After bind, layoutRoot refers to this same object; getRoot returns this field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AwardView awardView;

  /**
   * buttonAudio and buttonMusic are ImageButton, while the other buttons are Button or
   * MaterialButton, so text setters are not available on these two.
   */
  @NonNull
  public final ImageButton buttonAudio;

  @NonNull
  public final Button buttonCancel;

  /**
   * Typed Button here; bind fails with ClassCastException if the view under this id is an
   * ImageButton, which is not a Button subclass.
   */
  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final ImageButton buttonMusic;

  @NonNull
  public final Button buttonPause;

  @NonNull
  public final Button buttonReady;

  @NonNull
  public final Button buttonResume;

  /**
   * The only MaterialButton field, so Material-specific setters such as setIcon work on it without
   * a cast.
   */
  @NonNull
  public final MaterialButton buttonSave;

  @NonNull
  public final Button buttonShare;

  @NonNull
  public final Button buttonStop;

  /**
   * ConstraintLayout applies a Group's visibility to every view the Group references, so one call
   * on a Group field can show or hide several views at once; the layout sets which views those
   * are.
   */
  @NonNull
  public final Group groupDone;

  @NonNull
  public final Group groupDoneHeartRateOverview;

  @NonNull
  public final Group groupSegment;

  @NonNull
  public final ImageView imageViewCoach;

  @NonNull
  public final ImageView imageViewCoachChevron;

  @NonNull
  public final ImageView imageViewDone;

  @NonNull
  public final ImageView imageViewHeartRate;

  @NonNull
  public final ImageView imageViewSegmentIcon;

  /**
   * FlexboxLayout from the Google flexbox library; it places its children in rows that can wrap.
   */
  @NonNull
  public final FlexboxLayout layoutActions;

  @NonNull
  public final LinearLayout layoutHeartRate;

  /**
   * The same object as rootView, not a separate child; see bind.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  /**
   * Four separate CircularProgressView fields, each looked up by its own id.
   */
  @NonNull
  public final CircularProgressView progressViewCoach;

  @NonNull
  public final CircularProgressView progressViewHeartRate;

  @NonNull
  public final CircularProgressView progressViewSave;

  @NonNull
  public final CircularProgressView progressViewSegment;

  @NonNull
  public final SegmentsView segmentsView;

  @NonNull
  public final TextView textViewAverageHeartRate;

  @NonNull
  public final TextView textViewCoachChat;

  @NonNull
  public final TextView textViewCoachCountdown;

  @NonNull
  public final TextView textViewCoachState;

  @NonNull
  public final TextView textViewCoachTitle;

  @NonNull
  public final TextView textViewDistance;

  @NonNull
  public final TextView textViewGps;

  @NonNull
  public final TextView textViewHeartRate;

  @NonNull
  public final TextView textViewHeartRateStatus;

  @NonNull
  public final TextView textViewMaxHeartRate;

  @NonNull
  public final TextView textViewSegmentName;

  @NonNull
  public final TextView textViewSegmentTime;

  @NonNull
  public final TextView textViewSpeed;

  @NonNull
  public final TextView textViewTime;

  /**
   * Typed as plain View, so only the base View API is available without a cast.
   */
  @NonNull
  public final View viewAnchorCoachExpanded;

  @NonNull
  public final View viewCoach;

  @NonNull
  public final View viewCoachCollapsedSpacer;

  /**
   * Takes 46 arguments in field order. Adjacent parameters of one type, such as the many
   * TextViews, can be swapped in a call with no compile error, so bind's call must match this
   * order exactly.
   */
  private ActivityRunSessionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AwardView awardView, @NonNull ImageButton buttonAudio, @NonNull Button buttonCancel,
      @NonNull Button buttonClose, @NonNull Button buttonDelete, @NonNull ImageButton buttonMusic,
      @NonNull Button buttonPause, @NonNull Button buttonReady, @NonNull Button buttonResume,
      @NonNull MaterialButton buttonSave, @NonNull Button buttonShare, @NonNull Button buttonStop,
      @NonNull Group groupDone, @NonNull Group groupDoneHeartRateOverview,
      @NonNull Group groupSegment, @NonNull ImageView imageViewCoach,
      @NonNull ImageView imageViewCoachChevron, @NonNull ImageView imageViewDone,
      @NonNull ImageView imageViewHeartRate, @NonNull ImageView imageViewSegmentIcon,
      @NonNull FlexboxLayout layoutActions, @NonNull LinearLayout layoutHeartRate,
      @NonNull ConstraintLayout layoutRoot, @NonNull CircularProgressView progressViewCoach,
      @NonNull CircularProgressView progressViewHeartRate,
      @NonNull CircularProgressView progressViewSave,
      @NonNull CircularProgressView progressViewSegment, @NonNull SegmentsView segmentsView,
      @NonNull TextView textViewAverageHeartRate, @NonNull TextView textViewCoachChat,
      @NonNull TextView textViewCoachCountdown, @NonNull TextView textViewCoachState,
      @NonNull TextView textViewCoachTitle, @NonNull TextView textViewDistance,
      @NonNull TextView textViewGps, @NonNull TextView textViewHeartRate,
      @NonNull TextView textViewHeartRateStatus, @NonNull TextView textViewMaxHeartRate,
      @NonNull TextView textViewSegmentName, @NonNull TextView textViewSegmentTime,
      @NonNull TextView textViewSpeed, @NonNull TextView textViewTime,
      @NonNull View viewAnchorCoachExpanded, @NonNull View viewCoach,
      @NonNull View viewCoachCollapsedSpacer) {
    // Plain assignments with no checks; non-null values depend on bind, the only caller.
    this.rootView = rootView;
    this.awardView = awardView;
    this.buttonAudio = buttonAudio;
    this.buttonCancel = buttonCancel;
    this.buttonClose = buttonClose;
    this.buttonDelete = buttonDelete;
    this.buttonMusic = buttonMusic;
    this.buttonPause = buttonPause;
    this.buttonReady = buttonReady;
    this.buttonResume = buttonResume;
    this.buttonSave = buttonSave;
    this.buttonShare = buttonShare;
    this.buttonStop = buttonStop;
    this.groupDone = groupDone;
    this.groupDoneHeartRateOverview = groupDoneHeartRateOverview;
    this.groupSegment = groupSegment;
    this.imageViewCoach = imageViewCoach;
    this.imageViewCoachChevron = imageViewCoachChevron;
    this.imageViewDone = imageViewDone;
    this.imageViewHeartRate = imageViewHeartRate;
    this.imageViewSegmentIcon = imageViewSegmentIcon;
    this.layoutActions = layoutActions;
    this.layoutHeartRate = layoutHeartRate;
    // Holds the same reference as rootView, taken from the root in bind.
    this.layoutRoot = layoutRoot;
    this.progressViewCoach = progressViewCoach;
    this.progressViewHeartRate = progressViewHeartRate;
    this.progressViewSave = progressViewSave;
    this.progressViewSegment = progressViewSegment;
    this.segmentsView = segmentsView;
    this.textViewAverageHeartRate = textViewAverageHeartRate;
    this.textViewCoachChat = textViewCoachChat;
    this.textViewCoachCountdown = textViewCoachCountdown;
    this.textViewCoachState = textViewCoachState;
    this.textViewCoachTitle = textViewCoachTitle;
    this.textViewDistance = textViewDistance;
    this.textViewGps = textViewGps;
    this.textViewHeartRate = textViewHeartRate;
    this.textViewHeartRateStatus = textViewHeartRateStatus;
    this.textViewMaxHeartRate = textViewMaxHeartRate;
    this.textViewSegmentName = textViewSegmentName;
    this.textViewSegmentTime = textViewSegmentTime;
    this.textViewSpeed = textViewSpeed;
    this.textViewTime = textViewTime;
    this.viewAnchorCoachExpanded = viewAnchorCoachExpanded;
    this.viewCoach = viewCoach;
    this.viewCoachCollapsedSpacer = viewCoachCollapsedSpacer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRunSessionBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to a null parent and no attach; the root's layout_ attributes are then not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRunSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is this layout's root, not the parent.
    View root = inflater.inflate(R.layout.activity_run_session, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRunSessionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // All 44 lookups sit inside this block, and the return at its end is its only normal exit, so
    // the code after the block handles only a failed lookup.
    missingId: {
      id = R.id.awardView;
      // findChildViewById returns null when rootView is not a ViewGroup, so in that case this
      // first lookup fails and awardView's id is reported.
      AwardView awardView = ViewBindings.findChildViewById(rootView, id);
      if (awardView == null) {
        break missingId;
      }

      id = R.id.buttonAudio;
      ImageButton buttonAudio = ViewBindings.findChildViewById(rootView, id);
      if (buttonAudio == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      // The inferred type is Button; a view of an incompatible class under this id throws
      // ClassCastException here rather than a missing-view error.
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonDelete;
      Button buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.buttonMusic;
      ImageButton buttonMusic = ViewBindings.findChildViewById(rootView, id);
      if (buttonMusic == null) {
        break missingId;
      }

      id = R.id.buttonPause;
      Button buttonPause = ViewBindings.findChildViewById(rootView, id);
      if (buttonPause == null) {
        break missingId;
      }

      id = R.id.buttonReady;
      Button buttonReady = ViewBindings.findChildViewById(rootView, id);
      if (buttonReady == null) {
        break missingId;
      }

      id = R.id.buttonResume;
      Button buttonResume = ViewBindings.findChildViewById(rootView, id);
      if (buttonResume == null) {
        break missingId;
      }

      id = R.id.buttonSave;
      // Must be a MaterialButton in the layout, not merely a Button, or this assignment fails with
      // ClassCastException.
      MaterialButton buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.buttonShare;
      Button buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.buttonStop;
      Button buttonStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonStop == null) {
        break missingId;
      }

      id = R.id.groupDone;
      // Group is a ConstraintLayout helper view and is found like any other child, by its id.
      Group groupDone = ViewBindings.findChildViewById(rootView, id);
      if (groupDone == null) {
        break missingId;
      }

      id = R.id.groupDoneHeartRateOverview;
      Group groupDoneHeartRateOverview = ViewBindings.findChildViewById(rootView, id);
      if (groupDoneHeartRateOverview == null) {
        break missingId;
      }

      id = R.id.groupSegment;
      Group groupSegment = ViewBindings.findChildViewById(rootView, id);
      if (groupSegment == null) {
        break missingId;
      }

      id = R.id.imageViewCoach;
      ImageView imageViewCoach = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCoach == null) {
        break missingId;
      }

      id = R.id.imageViewCoachChevron;
      ImageView imageViewCoachChevron = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCoachChevron == null) {
        break missingId;
      }

      id = R.id.imageViewDone;
      ImageView imageViewDone = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDone == null) {
        break missingId;
      }

      id = R.id.imageViewHeartRate;
      ImageView imageViewHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (imageViewHeartRate == null) {
        break missingId;
      }

      id = R.id.imageViewSegmentIcon;
      ImageView imageViewSegmentIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSegmentIcon == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      FlexboxLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layoutHeartRate;
      LinearLayout layoutHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeartRate == null) {
        break missingId;
      }

      // Not a lookup: findChildViewById searches only beneath the root, so layoutRoot is the root
      // cast to ConstraintLayout. id keeps layoutHeartRate's value, which does no harm because no
      // break comes before the next assignment to id.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      // Lookups resume with id set first, so a break below still reports the right name.
      id = R.id.progressViewCoach;
      CircularProgressView progressViewCoach = ViewBindings.findChildViewById(rootView, id);
      if (progressViewCoach == null) {
        break missingId;
      }

      id = R.id.progressViewHeartRate;
      CircularProgressView progressViewHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (progressViewHeartRate == null) {
        break missingId;
      }

      id = R.id.progressViewSave;
      // Each progress view is checked on its own; if only progressViewSave were missing, id would
      // name it even though the two progress views before it were found.
      CircularProgressView progressViewSave = ViewBindings.findChildViewById(rootView, id);
      if (progressViewSave == null) {
        break missingId;
      }

      id = R.id.progressViewSegment;
      CircularProgressView progressViewSegment = ViewBindings.findChildViewById(rootView, id);
      if (progressViewSegment == null) {
        break missingId;
      }

      id = R.id.segmentsView;
      SegmentsView segmentsView = ViewBindings.findChildViewById(rootView, id);
      if (segmentsView == null) {
        break missingId;
      }

      id = R.id.textViewAverageHeartRate;
      TextView textViewAverageHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (textViewAverageHeartRate == null) {
        break missingId;
      }

      id = R.id.textViewCoachChat;
      TextView textViewCoachChat = ViewBindings.findChildViewById(rootView, id);
      if (textViewCoachChat == null) {
        break missingId;
      }

      id = R.id.textViewCoachCountdown;
      TextView textViewCoachCountdown = ViewBindings.findChildViewById(rootView, id);
      if (textViewCoachCountdown == null) {
        break missingId;
      }

      id = R.id.textViewCoachState;
      TextView textViewCoachState = ViewBindings.findChildViewById(rootView, id);
      if (textViewCoachState == null) {
        break missingId;
      }

      id = R.id.textViewCoachTitle;
      TextView textViewCoachTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewCoachTitle == null) {
        break missingId;
      }

      id = R.id.textViewDistance;
      TextView textViewDistance = ViewBindings.findChildViewById(rootView, id);
      if (textViewDistance == null) {
        break missingId;
      }

      id = R.id.textViewGps;
      TextView textViewGps = ViewBindings.findChildViewById(rootView, id);
      if (textViewGps == null) {
        break missingId;
      }

      id = R.id.textViewHeartRate;
      TextView textViewHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeartRate == null) {
        break missingId;
      }

      id = R.id.textViewHeartRateStatus;
      TextView textViewHeartRateStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeartRateStatus == null) {
        break missingId;
      }

      id = R.id.textViewMaxHeartRate;
      TextView textViewMaxHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (textViewMaxHeartRate == null) {
        break missingId;
      }

      id = R.id.textViewSegmentName;
      TextView textViewSegmentName = ViewBindings.findChildViewById(rootView, id);
      if (textViewSegmentName == null) {
        break missingId;
      }

      id = R.id.textViewSegmentTime;
      TextView textViewSegmentTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewSegmentTime == null) {
        break missingId;
      }

      id = R.id.textViewSpeed;
      TextView textViewSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textViewSpeed == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      // The last three fields are plain View, so only presence is checked and any view class
      // passes.
      id = R.id.viewAnchorCoachExpanded;
      View viewAnchorCoachExpanded = ViewBindings.findChildViewById(rootView, id);
      if (viewAnchorCoachExpanded == null) {
        break missingId;
      }

      id = R.id.viewCoach;
      View viewCoach = ViewBindings.findChildViewById(rootView, id);
      if (viewCoach == null) {
        break missingId;
      }

      // Last lookup; once it passes, every constructor argument is non-null.
      id = R.id.viewCoachCollapsedSpacer;
      View viewCoachCollapsedSpacer = ViewBindings.findChildViewById(rootView, id);
      if (viewCoachCollapsedSpacer == null) {
        break missingId;
      }

      // Passes rootView, cast, for the root and layoutRoot for its own field, so both refer to the
      // same object.
      return new ActivityRunSessionBinding((ConstraintLayout) rootView, awardView, buttonAudio,
          buttonCancel, buttonClose, buttonDelete, buttonMusic, buttonPause, buttonReady,
          buttonResume, buttonSave, buttonShare, buttonStop, groupDone, groupDoneHeartRateOverview,
          groupSegment, imageViewCoach, imageViewCoachChevron, imageViewDone, imageViewHeartRate,
          imageViewSegmentIcon, layoutActions, layoutHeartRate, layoutRoot, progressViewCoach,
          progressViewHeartRate, progressViewSave, progressViewSegment, segmentsView,
          textViewAverageHeartRate, textViewCoachChat, textViewCoachCountdown, textViewCoachState,
          textViewCoachTitle, textViewDistance, textViewGps, textViewHeartRate,
          textViewHeartRateStatus, textViewMaxHeartRate, textViewSegmentName, textViewSegmentTime,
          textViewSpeed, textViewTime, viewAnchorCoachExpanded, viewCoach,
          viewCoachCollapsedSpacer);
    }
    // Example: if only textViewGps were absent, the 33 earlier lookups would succeed, the break
    // would leave id at textViewGps's id, and the message would end with package:id/textViewGps.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, and the exception type is NullPointerException
    // even though no null reference was dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
