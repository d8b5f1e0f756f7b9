/*
 * Inflates the list_item_profile_stats layout and binds its card root and eighteen descendant
 * views. These are value and header text views, an error text view, a Group, a Barrier, four
 * divider views and a ProgressBar. Both inflate variants end in bind, which resolves every id in a
 * fixed sequence and either returns a fully populated binding or throws for the first id it cannot
 * find. The binding holds no state beyond these final references, so callers read and update the
 * views directly through its fields.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.card.MaterialCardView;

public final class ListItemProfileStatsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as the card so callers need no cast.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Barrier barrierTitle;

  @NonNull
  public final Group groupStats;

  @NonNull
  public final TextView textViewDistance;

  @NonNull
  public final TextView textViewDistanceHeader;

  @NonNull
  public final TextView textViewError;

  @NonNull
  public final TextView textViewSessions;

  @NonNull
  public final TextView textViewSessionsHeader;

  @NonNull
  public final TextView textViewSpeed;

  @NonNull
  public final TextView textViewSpeedHeader;

  @NonNull
  public final TextView textViewTime;

  @NonNull
  public final TextView textViewTimeHeader;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewYear;

  @NonNull
  public final View viewDivider1;

  @NonNull
  public final View viewDivider2;

  @NonNull
  public final View viewDivider3;

  @NonNull
  public final View viewDividerTitle;

  @NonNull
  public final ProgressBar viewLoading;

  /**
   * Private, and the parameter order must match the argument list in bind exactly. Several
   * parameters share the type TextView or View, so swapping two of them would still compile but
   * bind the wrong views to the wrong fields.
   */
  private ListItemProfileStatsBinding(@NonNull MaterialCardView rootView,
      @NonNull Barrier barrierTitle, @NonNull Group groupStats,
      @NonNull TextView textViewDistance, @NonNull TextView textViewDistanceHeader,
      @NonNull TextView textViewError, @NonNull TextView textViewSessions,
      @NonNull TextView textViewSessionsHeader, @NonNull TextView textViewSpeed,
      @NonNull TextView textViewSpeedHeader, @NonNull TextView textViewTime,
      @NonNull TextView textViewTimeHeader, @NonNull TextView textViewTitle,
      @NonNull TextView textViewYear, @NonNull View viewDivider1, @NonNull View viewDivider2,
      @NonNull View viewDivider3, @NonNull View viewDividerTitle, @NonNull ProgressBar viewLoading) {
    this.rootView = rootView;
    this.barrierTitle = barrierTitle;
    this.groupStats = groupStats;
    this.textViewDistance = textViewDistance;
    this.textViewDistanceHeader = textViewDistanceHeader;
    this.textViewError = textViewError;
    this.textViewSessions = textViewSessions;
    this.textViewSessionsHeader = textViewSessionsHeader;
    this.textViewSpeed = textViewSpeed;
    this.textViewSpeedHeader = textViewSpeedHeader;
    this.textViewTime = textViewTime;
    this.textViewTimeHeader = textViewTimeHeader;
    this.textViewTitle = textViewTitle;
    this.textViewYear = textViewYear;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
    this.viewDivider3 = viewDivider3;
    this.viewDividerTitle = viewDividerTitle;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Builds a detached card with no parent layout params; attaching it is the caller's job.
   */
  @NonNull
  public static ListItemProfileStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when non-null, only shapes the root's layout params during inflation.
   * attachToParent true requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static ListItemProfileStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so root is the card itself and can be cast in bind;
    // the explicit addView below then handles attaching.
    View root = inflater.inflate(R.layout.list_item_profile_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the MaterialCardView root, or the return throws ClassCastException. The
   * eighteen lookups run in the order below, and the first null ends the block with id still
   * holding that view's id.
   */
  @NonNull
  public static ListItemProfileStatsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.barrierTitle;
      Barrier barrierTitle = ViewBindings.findChildViewById(rootView, id);
      if (barrierTitle == null) {
        break missingId;
      }

      id = R.id.groupStats;
      Group groupStats = ViewBindings.findChildViewById(rootView, id);
      if (groupStats == null) {
        break missingId;
      }

      id = R.id.textViewDistance;
      TextView textViewDistance = ViewBindings.findChildViewById(rootView, id);
      if (textViewDistance == null) {
        break missingId;
      }

      id = R.id.textViewDistanceHeader;
      TextView textViewDistanceHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewDistanceHeader == null) {
        break missingId;
      }

      id = R.id.textViewError;
      TextView textViewError = ViewBindings.findChildViewById(rootView, id);
      if (textViewError == null) {
        break missingId;
      }

      id = R.id.textViewSessions;
      TextView textViewSessions = ViewBindings.findChildViewById(rootView, id);
      if (textViewSessions == null) {
        break missingId;
      }

      id = R.id.textViewSessionsHeader;
      TextView textViewSessionsHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewSessionsHeader == null) {
        break missingId;
      }

      id = R.id.textViewSpeed;
      TextView textViewSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textViewSpeed == null) {
        break missingId;
      }

      id = R.id.textViewSpeedHeader;
      TextView textViewSpeedHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewSpeedHeader == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      id = R.id.textViewTimeHeader;
      TextView textViewTimeHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewTimeHeader == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewYear;
      TextView textViewYear = ViewBindings.findChildViewById(rootView, id);
      if (textViewYear == null) {
        break missingId;
      }

      // The three numbered dividers and the title divider are typed as plain View, so any view
      // class with these ids is accepted.
      id = R.id.viewDivider1;
      View viewDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider1 == null) {
        break missingId;
      }

      id = R.id.viewDivider2;
      View viewDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider2 == null) {
        break missingId;
      }

      id = R.id.viewDivider3;
      View viewDivider3 = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider3 == null) {
        break missingId;
      }

      id = R.id.viewDividerTitle;
      View viewDividerTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerTitle == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      ProgressBar viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeeded, so every argument here is non-null.
      return new ListItemProfileStatsBinding((MaterialCardView) rootView, barrierTitle, groupStats,
          textViewDistance, textViewDistanceHeader, textViewError, textViewSessions,
          textViewSessionsHeader, textViewSpeed, textViewSpeedHeader, textViewTime,
          textViewTimeHeader, textViewTitle, textViewYear, viewDivider1, viewDivider2, viewDivider3,
          viewDividerTitle, viewLoading);
    }
    // Example: if viewDivider2 and viewLoading are both absent, viewDivider2 is checked first, so
    // id stays at R.id.viewDivider2. The NullPointerException message ends in "id/viewDivider2",
    // and viewLoading is never examined on that call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
