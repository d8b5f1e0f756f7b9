/*
 * Binds the card of one saved run session row: a MaterialCardView root with nineteen required
 * views inside it, among them avatars, name, date and distance text, a map, a track view, medal
 * and comment lists, a cheers area and a comment input. inflate creates the tree from the layout
 * resource and passes the root to bind. bind resolves each view by ID in a fixed order and builds
 * the binding only when all nineteen are found. Callers then reach the views through public final
 * fields that do not change after construction.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.CheersView;
import be.meltemex.start2run.views.RunTrackView;
import be.meltemex.start2run.views.UntouchableRecyclerView;
import be.meltemex.start2run.views.map.MapView;

import com.google.android.material.card.MaterialCardView;

public final class ListItemSavedRunSessionBinding implements ViewBinding {
  /**
   * Private; getRoot() is the only way to reach the card that wraps the whole row.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final CheersView cheersView;

  @NonNull
  public final EditText editTextComment;

  @NonNull
  public final ImageView imagePlaceholder;

  @NonNull
  public final ImageView imageViewAddCommentAvatar;

  @NonNull
  public final ImageView imageViewAvatar;

  @NonNull
  public final ImageView imageViewTrackBackground;

  @NonNull
  public final ConstraintLayout layoutAddComment;

  @NonNull
  public final ConstraintLayout layoutCheers;

  @NonNull
  public final ConstraintLayout layoutUser;

  @NonNull
  public final RecyclerView listComments;

  /**
   * The app's own MapView from its views.map package; bind resolves it like any other child, by ID
   * and cast.
   */
  @NonNull
  public final MapView mapView;

  /**
   * Typed as UntouchableRecyclerView, unlike listComments, which is a plain RecyclerView; a view
   * of another class under this ID throws ClassCastException during bind.
   */
  @NonNull
  public final UntouchableRecyclerView recyclerViewEarnedMedals;

  @NonNull
  public final TextView textDateTime;

  @NonNull
  public final TextView textDistanceTime;

  @NonNull
  public final TextView textViewCommentCount;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewTrainingName;

  @NonNull
  public final RunTrackView trackView;

  /**
   * Typed as a plain View, so any view class with this ID satisfies the lookup.
   */
  @NonNull
  public final View viewDivider;

  private ListItemSavedRunSessionBinding(@NonNull MaterialCardView rootView,
      @NonNull CheersView cheersView, @NonNull EditText editTextComment,
      @NonNull ImageView imagePlaceholder, @NonNull ImageView imageViewAddCommentAvatar,
      @NonNull ImageView imageViewAvatar, @NonNull ImageView imageViewTrackBackground,
      @NonNull ConstraintLayout layoutAddComment, @NonNull ConstraintLayout layoutCheers,
      @NonNull ConstraintLayout layoutUser, @NonNull RecyclerView listComments,
      @NonNull MapView mapView, @NonNull UntouchableRecyclerView recyclerViewEarnedMedals,
      @NonNull TextView textDateTime, @NonNull TextView textDistanceTime,
      @NonNull TextView textViewCommentCount, @NonNull TextView textViewName,
      @NonNull TextView textViewTrainingName, @NonNull RunTrackView trackView,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.cheersView = cheersView;
    this.editTextComment = editTextComment;
    this.imagePlaceholder = imagePlaceholder;
    this.imageViewAddCommentAvatar = imageViewAddCommentAvatar;
    this.imageViewAvatar = imageViewAvatar;
    this.imageViewTrackBackground = imageViewTrackBackground;
    this.layoutAddComment = layoutAddComment;
    this.layoutCheers = layoutCheers;
    this.layoutUser = layoutUser;
    this.listComments = listComments;
    this.mapView = mapView;
    this.recyclerViewEarnedMedals = recyclerViewEarnedMedals;
    this.textDateTime = textDateTime;
    this.textDistanceTime = textDistanceTime;
    this.textViewCommentCount = textViewCommentCount;
    this.textViewName = textViewName;
    this.textViewTrainingName = textViewTrainingName;
    this.trackView = trackView;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSavedRunSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSavedRunSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the inflated card its layout params without the inflater adding it;
    // attaching is left to the next lines.
    View root = inflater.inflate(R.layout.list_item_saved_run_session, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSavedRunSessionBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      // Example: if the layout lacks layoutCheers, the first seven lookups succeed, then id is set
      // to R.id.layoutCheers and the block breaks. The exception names layoutCheers, and later
      // views such as mapView are never searched.
      id = R.id.cheersView;
      CheersView cheersView = ViewBindings.findChildViewById(rootView, id);
      if (cheersView == null) {
        break missingId;
      }

      id = R.id.editTextComment;
      EditText editTextComment = ViewBindings.findChildViewById(rootView, id);
      if (editTextComment == null) {
        break missingId;
      }

      id = R.id.imagePlaceholder;
      ImageView imagePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (imagePlaceholder == null) {
        break missingId;
      }

      id = R.id.imageViewAddCommentAvatar;
      ImageView imageViewAddCommentAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAddCommentAvatar == null) {
        break missingId;
      }

      id = R.id.imageViewAvatar;
      ImageView imageViewAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAvatar == null) {
        break missingId;
      }

      id = R.id.imageViewTrackBackground;
      ImageView imageViewTrackBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTrackBackground == null) {
        break missingId;
      }

      id = R.id.layoutAddComment;
      ConstraintLayout layoutAddComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddComment == null) {
        break missingId;
      }

      id = R.id.layoutCheers;
      ConstraintLayout layoutCheers = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheers == null) {
        break missingId;
      }

      id = R.id.layoutUser;
      ConstraintLayout layoutUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutUser == null) {
        break missingId;
      }

      id = R.id.listComments;
      RecyclerView listComments = ViewBindings.findChildViewById(rootView, id);
      if (listComments == null) {
        break missingId;
      }

      id = R.id.mapView;
      // Assigning the result to MapView casts it, so this ID must belong to the app's MapView
      // class or bind throws ClassCastException.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.recyclerViewEarnedMedals;
      UntouchableRecyclerView recyclerViewEarnedMedals = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewEarnedMedals == null) {
        break missingId;
      }

      id = R.id.textDateTime;
      TextView textDateTime = ViewBindings.findChildViewById(rootView, id);
      if (textDateTime == null) {
        break missingId;
      }

      id = R.id.textDistanceTime;
      TextView textDistanceTime = ViewBindings.findChildViewById(rootView, id);
      if (textDistanceTime == null) {
        break missingId;
      }

      id = R.id.textViewCommentCount;
      TextView textViewCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewCommentCount == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.textViewTrainingName;
      TextView textViewTrainingName = ViewBindings.findChildViewById(rootView, id);
      if (textViewTrainingName == null) {
        break missingId;
      }

      id = R.id.trackView;
      RunTrackView trackView = ViewBindings.findChildViewById(rootView, id);
      if (trackView == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root must be a MaterialCardView; any other top view type fails this cast after all the
      // lookups have already passed.
      return new ListItemSavedRunSessionBinding((MaterialCardView) rootView, cheersView,
          editTextComment, imagePlaceholder, imageViewAddCommentAvatar, imageViewAvatar,
          imageViewTrackBackground, layoutAddComment, layoutCheers, layoutUser, listComments,
          mapView, recyclerViewEarnedMedals, textDateTime, textDistanceTime, textViewCommentCount,
          textViewName, textViewTrainingName, trackView, viewDivider);
    }
    // Because every break follows its own id assignment, id here is always the first ID that could
    // not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
