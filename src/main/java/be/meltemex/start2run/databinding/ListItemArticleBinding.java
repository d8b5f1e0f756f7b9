/*
 * Binds the article list item layout, whose root is a MaterialCardView rather than a
 * ConstraintLayout, to one image and three text views. Both inflate overloads end in bind. bind
 * resolves the four children in a fixed order and builds the holder only when all are present. If
 * one is absent, it throws a NullPointerException that names the first missing ID.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.card.MaterialCardView;

/**
 * getRoot narrows the return type to MaterialCardView, so callers get the card itself without
 * casting.
 */
public final class ListItemArticleBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView imageArticle;

  @NonNull
  public final TextView textArticleCategory;

  @NonNull
  public final TextView textArticleExcerpt;

  @NonNull
  public final TextView textArticleTitle;

  private ListItemArticleBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView imageArticle, @NonNull TextView textArticleCategory,
      @NonNull TextView textArticleExcerpt, @NonNull TextView textArticleTitle) {
    this.rootView = rootView;
    this.imageArticle = imageArticle;
    this.textArticleCategory = textArticleCategory;
    this.textArticleExcerpt = textArticleExcerpt;
    this.textArticleTitle = textArticleTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, so no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the card's layout params. With attachToRoot false the
    // inflater returns the card itself, which is what bind expects.
    View root = inflater.inflate(R.layout.list_item_article, parent, false);
    // When attaching, parent must be non-null, because addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemArticleBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and its ID is reported.
    int id;
    // id always holds the ID of the lookup in progress. If textArticleExcerpt is absent after the
    // first two succeed, the break leaves id equal to R.id.textArticleExcerpt.
    missingId: {
      id = R.id.imageArticle;
      ImageView imageArticle = ViewBindings.findChildViewById(rootView, id);
      if (imageArticle == null) {
        break missingId;
      }

      id = R.id.textArticleCategory;
      TextView textArticleCategory = ViewBindings.findChildViewById(rootView, id);
      if (textArticleCategory == null) {
        break missingId;
      }

      id = R.id.textArticleExcerpt;
      TextView textArticleExcerpt = ViewBindings.findChildViewById(rootView, id);
      if (textArticleExcerpt == null) {
        break missingId;
      }

      id = R.id.textArticleTitle;
      TextView textArticleTitle = ViewBindings.findChildViewById(rootView, id);
      if (textArticleTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views. The cast throws a ClassCastException if
      // the layout's root is not a MaterialCardView.
      return new ListItemArticleBinding((MaterialCardView) rootView, imageArticle,
          textArticleCategory, textArticleExcerpt, textArticleTitle);
    }
    // Resolves the failing numeric ID to its resource name so the message identifies the layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
