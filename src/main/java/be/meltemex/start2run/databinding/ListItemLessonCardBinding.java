/*
 * Holds typed references to the views of the lesson card list item, so callers reach its buttons,
 * texts, content group, loading area and segments view without their own id lookups. Both inflate
 * methods create the view tree and then hand it to bind, which is also the entry point for a tree
 * inflated elsewhere. bind finds every child by id and builds an immutable holder. If any required
 * child is absent, it throws a NullPointerException naming the first missing id instead of
 * returning a partly filled holder.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.ixvofen.core.ui.views.LoadingButton;
import be.meltemex.start2run.R;
import be.meltemex.start2run.views.SegmentsView;

import com.google.android.material.button.MaterialButton;

/**
 * Every public field is final and assigned once in the private constructor, so an instance always
 * points at the one tree it was bound from.
 */
public final class ListItemLessonCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonOther;

  @NonNull
  public final LoadingButton buttonStart;

  @NonNull
  public final Group groupContent;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textErrorTraining;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textViewScheme;

  /**
   * The included loading layout is exposed through its own binding rather than as a bare view, so
   * its views are reached through that nested object.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  @NonNull
  public final SegmentsView viewSegments;

  private ListItemLessonCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonOther, @NonNull LoadingButton buttonStart,
      @NonNull Group groupContent, @NonNull TextView textDescription,
      @NonNull TextView textErrorTraining, @NonNull TextView textTitle,
      @NonNull TextView textViewScheme, @NonNull ViewLoadingBinding viewLoading,
      @NonNull SegmentsView viewSegments) {
    this.rootView = rootView;
    this.buttonOther = buttonOther;
    this.buttonStart = buttonStart;
    this.groupContent = groupContent;
    this.textDescription = textDescription;
    this.textErrorTraining = textErrorTraining;
    this.textTitle = textTitle;
    this.textViewScheme = textViewScheme;
    this.viewLoading = viewLoading;
    this.viewSegments = viewSegments;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLessonCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root: no parent is given, so the inflated root gets no layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLessonCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent is still passed so the root can get layout
    // parameters that suit it. Attaching happens by hand below.
    View root = inflater.inflate(R.layout.list_item_lesson_card, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout that carries all nine ids below, or this throws:
   * ClassCastException for the wrong root type, NullPointerException for a missing child.
   */
  @NonNull
  public static ListItemLessonCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is assigned before each lookup, so when a lookup returns null, id still holds that
      // view's id for the message at the end.
      id = R.id.buttonOther;
      MaterialButton buttonOther = ViewBindings.findChildViewById(rootView, id);
      if (buttonOther == null) {
        break missingId;
      }

      id = R.id.buttonStart;
      LoadingButton buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.groupContent;
      Group groupContent = ViewBindings.findChildViewById(rootView, id);
      if (groupContent == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textErrorTraining;
      TextView textErrorTraining = ViewBindings.findChildViewById(rootView, id);
      if (textErrorTraining == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textViewScheme;
      TextView textViewScheme = ViewBindings.findChildViewById(rootView, id);
      if (textViewScheme == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // The nested binding is built only after its root is known to be present, so
      // ViewLoadingBinding.bind is never handed null.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      id = R.id.viewSegments;
      SegmentsView viewSegments = ViewBindings.findChildViewById(rootView, id);
      if (viewSegments == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast is the last point that can fail.
      return new ListItemLessonCardBinding((ConstraintLayout) rootView, buttonOther, buttonStart,
          groupContent, textDescription, textErrorTraining, textTitle, textViewScheme,
          binding_viewLoading, viewSegments);
    }
    // Reached only through a break. The numeric id is turned into its resource name, so the
    // message identifies the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
