/*
 * Binds the views of the settings-list layout to typed, final fields, so callers can reach each
 * row, header, divider, switch and the nested loading section without repeated lookups. The two
 * inflate overloads build the view tree from R.layout.activity_settings_list and hand its root to
 * bind. bind can also be called on its own for a tree that was inflated elsewhere. bind looks up
 * every required id under the root in a fixed order, stops at the first id it cannot find and
 * throws with that id's resource name; only when every id is present does it call the private
 * constructor. An instance holds nothing but these references, each set once in the constructor
 * and never reassigned.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Implementing ViewBinding lets generic code ask for getRoot without knowing this concrete layout;
 * instances come only from the static factories because the constructor is private.
 */
public final class ActivitySettingsListBinding implements ViewBinding {
  /**
   * Top of the bound tree, kept private and exposed only through getRoot; bind casts the incoming
   * view to ConstraintLayout, so a tree with another root type fails before any instance exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references in the layout, so
   * the community section can be shown or hidden as one unit through this field rather than row by
   * row.
   */
  @NonNull
  public final Group groupCommunity;

  /**
   * Works like groupCommunity but for the notifications section; which views it covers is set by
   * the layout, not by this class.
   */
  @NonNull
  public final Group groupNotifications;

  /**
   * A SwitchMaterial is a CompoundButton, so its checked state is read and watched through
   * isChecked and setOnCheckedChangeListener.
   */
  @NonNull
  public final SwitchMaterial switchEmail;

  @NonNull
  public final TextView textViewAppVersion;

  @NonNull
  public final TextView textViewAudio;

  @NonNull
  public final TextView textViewCoach;

  @NonNull
  public final TextView textViewCommunityPrivacy;

  @NonNull
  public final TextView textViewContacts;

  /**
   * Like every TextView field here, this one is looked up by its own R.id in bind, and a layout
   * without that id makes bind throw instead of leaving the field null.
   */
  @NonNull
  public final TextView textViewDeleteAccount;

  @NonNull
  public final TextView textViewHeaderAccount;

  @NonNull
  public final TextView textViewHeaderCoach;

  @NonNull
  public final TextView textViewHeaderCommunity;

  @NonNull
  public final TextView textViewHeaderHeartRate;

  @NonNull
  public final TextView textViewHeaderNotifications;

  @NonNull
  public final TextView textViewHeaderOther;

  /**
   * Tied to R.id.textViewHeaderThreadmill in bind; renaming only the field does not change which
   * view is found.
   */
  @NonNull
  public final TextView textViewHeaderThreadmill;

  @NonNull
  public final TextView textViewHeartRateMonitors;

  @NonNull
  public final TextView textViewHeartRateZones;

  @NonNull
  public final TextView textViewIntegrations;

  @NonNull
  public final TextView textViewLogOut;

  @NonNull
  public final TextView textViewNotifications;

  @NonNull
  public final TextView textViewPrivacy;

  @NonNull
  public final TextView textViewProfile;

  @NonNull
  public final TextView textViewSpeedSettings;

  @NonNull
  public final TextView textViewSubscriptions;

  @NonNull
  public final TextView textViewTerms;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewTraining;

  /**
   * The divider fields are typed as plain View, so only View methods are available through them
   * without a cast, and bind accepts any view class under these ids.
   */
  @NonNull
  public final View viewDividerAudio;

  @NonNull
  public final View viewDividerCoach;

  @NonNull
  public final View viewDividerCommunityPrivacy;

  @NonNull
  public final View viewDividerContacts;

  @NonNull
  public final View viewDividerDeleteAccount;

  @NonNull
  public final View viewDividerEmail;

  @NonNull
  public final View viewDividerHeaderAccount;

  @NonNull
  public final View viewDividerHeaderCoach;

  @NonNull
  public final View viewDividerHeaderCommunity;

  @NonNull
  public final View viewDividerHeaderHeartRate;

  @NonNull
  public final View viewDividerHeaderNotifications;

  @NonNull
  public final View viewDividerHeaderOther;

  @NonNull
  public final View viewDividerHeaderThreadmill;

  @NonNull
  public final View viewDividerHeartRate;

  @NonNull
  public final View viewDividerHeartRateMonitors;

  @NonNull
  public final View viewDividerIntegrations;

  @NonNull
  public final View viewDividerLogOut;

  @NonNull
  public final View viewDividerNotifications;

  @NonNull
  public final View viewDividerPrivacy;

  @NonNull
  public final View viewDividerProfile;

  @NonNull
  public final View viewDividerSpeedSettings;

  @NonNull
  public final View viewDividerSubscriptions;

  @NonNull
  public final View viewDividerTerms;

  @NonNull
  public final View viewDividerTraining;

  /**
   * Holds the nested ViewLoadingBinding rather than the raw view; bind wraps the view it found
   * under R.id.viewLoading, and that view's own children are reached through this object.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  /**
   * Private so that every instance goes through bind, which has already checked each argument for
   * null; the constructor itself does no checks and only stores the references.
   */
  private ActivitySettingsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull Group groupCommunity,
      @NonNull Group groupNotifications, @NonNull SwitchMaterial switchEmail,
      @NonNull TextView textViewAppVersion, @NonNull TextView textViewAudio,
      @NonNull TextView textViewCoach, @NonNull TextView textViewCommunityPrivacy,
      @NonNull TextView textViewContacts, @NonNull TextView textViewDeleteAccount,
      @NonNull TextView textViewHeaderAccount, @NonNull TextView textViewHeaderCoach,
      @NonNull TextView textViewHeaderCommunity, @NonNull TextView textViewHeaderHeartRate,
      @NonNull TextView textViewHeaderNotifications, @NonNull TextView textViewHeaderOther,
      @NonNull TextView textViewHeaderThreadmill, @NonNull TextView textViewHeartRateMonitors,
      @NonNull TextView textViewHeartRateZones, @NonNull TextView textViewIntegrations,
      @NonNull TextView textViewLogOut, @NonNull TextView textViewNotifications,
      @NonNull TextView textViewPrivacy, @NonNull TextView textViewProfile,
      @NonNull TextView textViewSpeedSettings, @NonNull TextView textViewSubscriptions,
      @NonNull TextView textViewTerms, @NonNull TextView textViewTitle,
      @NonNull TextView textViewTraining, @NonNull View viewDividerAudio,
      @NonNull View viewDividerCoach, @NonNull View viewDividerCommunityPrivacy,
      @NonNull View viewDividerContacts, @NonNull View viewDividerDeleteAccount,
      @NonNull View viewDividerEmail, @NonNull View viewDividerHeaderAccount,
      @NonNull View viewDividerHeaderCoach, @NonNull View viewDividerHeaderCommunity,
      @NonNull View viewDividerHeaderHeartRate, @NonNull View viewDividerHeaderNotifications,
      @NonNull View viewDividerHeaderOther, @NonNull View viewDividerHeaderThreadmill,
      @NonNull View viewDividerHeartRate, @NonNull View viewDividerHeartRateMonitors,
      @NonNull View viewDividerIntegrations, @NonNull View viewDividerLogOut,
      @NonNull View viewDividerNotifications, @NonNull View viewDividerPrivacy,
      @NonNull View viewDividerProfile, @NonNull View viewDividerSpeedSettings,
      @NonNull View viewDividerSubscriptions, @NonNull View viewDividerTerms,
      @NonNull View viewDividerTraining, @NonNull ViewLoadingBinding viewLoading) {
    // Plain stores; the @NonNull annotations are compile-time hints and are not enforced at
    // runtime here, so the non-null guarantee comes from the checks in bind.
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.groupCommunity = groupCommunity;
    this.groupNotifications = groupNotifications;
    this.switchEmail = switchEmail;
    this.textViewAppVersion = textViewAppVersion;
    this.textViewAudio = textViewAudio;
    this.textViewCoach = textViewCoach;
    this.textViewCommunityPrivacy = textViewCommunityPrivacy;
    this.textViewContacts = textViewContacts;
    this.textViewDeleteAccount = textViewDeleteAccount;
    this.textViewHeaderAccount = textViewHeaderAccount;
    this.textViewHeaderCoach = textViewHeaderCoach;
    this.textViewHeaderCommunity = textViewHeaderCommunity;
    this.textViewHeaderHeartRate = textViewHeaderHeartRate;
    this.textViewHeaderNotifications = textViewHeaderNotifications;
    this.textViewHeaderOther = textViewHeaderOther;
    this.textViewHeaderThreadmill = textViewHeaderThreadmill;
    this.textViewHeartRateMonitors = textViewHeartRateMonitors;
    this.textViewHeartRateZones = textViewHeartRateZones;
    this.textViewIntegrations = textViewIntegrations;
    this.textViewLogOut = textViewLogOut;
    this.textViewNotifications = textViewNotifications;
    this.textViewPrivacy = textViewPrivacy;
    this.textViewProfile = textViewProfile;
    this.textViewSpeedSettings = textViewSpeedSettings;
    this.textViewSubscriptions = textViewSubscriptions;
    this.textViewTerms = textViewTerms;
    this.textViewTitle = textViewTitle;
    this.textViewTraining = textViewTraining;
    this.viewDividerAudio = viewDividerAudio;
    this.viewDividerCoach = viewDividerCoach;
    this.viewDividerCommunityPrivacy = viewDividerCommunityPrivacy;
    this.viewDividerContacts = viewDividerContacts;
    this.viewDividerDeleteAccount = viewDividerDeleteAccount;
    this.viewDividerEmail = viewDividerEmail;
    this.viewDividerHeaderAccount = viewDividerHeaderAccount;
    this.viewDividerHeaderCoach = viewDividerHeaderCoach;
    this.viewDividerHeaderCommunity = viewDividerHeaderCommunity;
    this.viewDividerHeaderHeartRate = viewDividerHeaderHeartRate;
    this.viewDividerHeaderNotifications = viewDividerHeaderNotifications;
    this.viewDividerHeaderOther = viewDividerHeaderOther;
    this.viewDividerHeaderThreadmill = viewDividerHeaderThreadmill;
    this.viewDividerHeartRate = viewDividerHeartRate;
    this.viewDividerHeartRateMonitors = viewDividerHeartRateMonitors;
    this.viewDividerIntegrations = viewDividerIntegrations;
    this.viewDividerLogOut = viewDividerLogOut;
    this.viewDividerNotifications = viewDividerNotifications;
    this.viewDividerPrivacy = viewDividerPrivacy;
    this.viewDividerProfile = viewDividerProfile;
    this.viewDividerSpeedSettings = viewDividerSpeedSettings;
    this.viewDividerSubscriptions = viewDividerSubscriptions;
    this.viewDividerTerms = viewDividerTerms;
    this.viewDividerTraining = viewDividerTraining;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attachment, so the inflated root gets no layout params derived from a
   * parent container.
   */
  @NonNull
  public static ActivitySettingsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView.
   */
  @NonNull
  public static ActivitySettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when the caller wants attachment: with true,
    // LayoutInflater returns the parent instead of the layout's own root, and bind needs that
    // root. Passing parent still lets the inflater build the root's layout params from it.
    View root = inflater.inflate(R.layout.activity_settings_list, parent, false);
    // Attaching by hand after inflation has the same end result as attachToRoot true, while root
    // keeps pointing at the inflated view.
    if (attachToParent) {
      parent.addView(root);
    }
    // If the layout lacks a required id, bind throws here; when attachToParent was true, root has
    // already been added to parent by then.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id left in "id" for the error message.
    int id;
    // The labeled block works like a structured goto: any break skips the return and lands on the
    // throw at the end, so there is one success return inside and one failure path shared by every
    // lookup.
    missingId: {
      // Assigning id before each lookup is what lets the shared throw name the right view; each
      // assignment must stay ahead of its findChildViewById call.
      id = R.id.buttonClose;
      // findChildViewById searches below rootView and returns null when nothing matches instead of
      // throwing. Its generic result is cast to the declared type, so a view of the wrong class
      // under this id fails with ClassCastException, not through the missing-id path.
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.groupCommunity;
      Group groupCommunity = ViewBindings.findChildViewById(rootView, id);
      if (groupCommunity == null) {
        break missingId;
      }

      id = R.id.groupNotifications;
      Group groupNotifications = ViewBindings.findChildViewById(rootView, id);
      if (groupNotifications == null) {
        break missingId;
      }

      // For example, if the layout lacked R.id.switchEmail, the three earlier lookups succeed, id
      // is then set to R.id.switchEmail, the null check breaks out, and the exception names that
      // id; the lookups after it are never tried.
      id = R.id.switchEmail;
      SwitchMaterial switchEmail = ViewBindings.findChildViewById(rootView, id);
      if (switchEmail == null) {
        break missingId;
      }

      // The lookups follow the constructor's parameter order; when several ids are missing, only
      // the earliest one in this sequence is reported.
      id = R.id.textViewAppVersion;
      TextView textViewAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (textViewAppVersion == null) {
        break missingId;
      }

      id = R.id.textViewAudio;
      TextView textViewAudio = ViewBindings.findChildViewById(rootView, id);
      if (textViewAudio == null) {
        break missingId;
      }

      id = R.id.textViewCoach;
      TextView textViewCoach = ViewBindings.findChildViewById(rootView, id);
      if (textViewCoach == null) {
        break missingId;
      }

      id = R.id.textViewCommunityPrivacy;
      TextView textViewCommunityPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (textViewCommunityPrivacy == null) {
        break missingId;
      }

      id = R.id.textViewContacts;
      TextView textViewContacts = ViewBindings.findChildViewById(rootView, id);
      if (textViewContacts == null) {
        break missingId;
      }

      id = R.id.textViewDeleteAccount;
      TextView textViewDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeleteAccount == null) {
        break missingId;
      }

      id = R.id.textViewHeaderAccount;
      TextView textViewHeaderAccount = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeaderAccount == null) {
        break missingId;
      }

      id = R.id.textViewHeaderCoach;
      TextView textViewHeaderCoach = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeaderCoach == null) {
        break missingId;
      }

      id = R.id.textViewHeaderCommunity;
      TextView textViewHeaderCommunity = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeaderCommunity == null) {
        break missingId;
      }

      id = R.id.textViewHeaderHeartRate;
      TextView textViewHeaderHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeaderHeartRate == null) {
        break missingId;
      }

      id = R.id.textViewHeaderNotifications;
      TextView textViewHeaderNotifications = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeaderNotifications == null) {
        break missingId;
      }

      id = R.id.textViewHeaderOther;
      TextView textViewHeaderOther = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeaderOther == null) {
        break missingId;
      }

      id = R.id.textViewHeaderThreadmill;
      TextView textViewHeaderThreadmill = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeaderThreadmill == null) {
        break missingId;
      }

      id = R.id.textViewHeartRateMonitors;
      TextView textViewHeartRateMonitors = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeartRateMonitors == null) {
        break missingId;
      }

      id = R.id.textViewHeartRateZones;
      TextView textViewHeartRateZones = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeartRateZones == null) {
        break missingId;
      }

      id = R.id.textViewIntegrations;
      TextView textViewIntegrations = ViewBindings.findChildViewById(rootView, id);
      if (textViewIntegrations == null) {
        break missingId;
      }

      id = R.id.textViewLogOut;
      TextView textViewLogOut = ViewBindings.findChildViewById(rootView, id);
      if (textViewLogOut == null) {
        break missingId;
      }

      id = R.id.textViewNotifications;
      TextView textViewNotifications = ViewBindings.findChildViewById(rootView, id);
      if (textViewNotifications == null) {
        break missingId;
      }

      id = R.id.textViewPrivacy;
      TextView textViewPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrivacy == null) {
        break missingId;
      }

      id = R.id.textViewProfile;
      TextView textViewProfile = ViewBindings.findChildViewById(rootView, id);
      if (textViewProfile == null) {
        break missingId;
      }

      id = R.id.textViewSpeedSettings;
      TextView textViewSpeedSettings = ViewBindings.findChildViewById(rootView, id);
      if (textViewSpeedSettings == null) {
        break missingId;
      }

      id = R.id.textViewSubscriptions;
      TextView textViewSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubscriptions == null) {
        break missingId;
      }

      id = R.id.textViewTerms;
      TextView textViewTerms = ViewBindings.findChildViewById(rootView, id);
      if (textViewTerms == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewTraining;
      TextView textViewTraining = ViewBindings.findChildViewById(rootView, id);
      if (textViewTraining == null) {
        break missingId;
      }

      // From here the divider lookups use the plain View type, so any view class under these ids
      // passes the check.
      id = R.id.viewDividerAudio;
      View viewDividerAudio = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerAudio == null) {
        break missingId;
      }

      id = R.id.viewDividerCoach;
      View viewDividerCoach = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerCoach == null) {
        break missingId;
      }

      id = R.id.viewDividerCommunityPrivacy;
      View viewDividerCommunityPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerCommunityPrivacy == null) {
        break missingId;
      }

      id = R.id.viewDividerContacts;
      View viewDividerContacts = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerContacts == null) {
        break missingId;
      }

      id = R.id.viewDividerDeleteAccount;
      View viewDividerDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerDeleteAccount == null) {
        break missingId;
      }

      id = R.id.viewDividerEmail;
      View viewDividerEmail = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerEmail == null) {
        break missingId;
      }

      id = R.id.viewDividerHeaderAccount;
      View viewDividerHeaderAccount = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerHeaderAccount == null) {
        break missingId;
      }

      id = R.id.viewDividerHeaderCoach;
      View viewDividerHeaderCoach = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerHeaderCoach == null) {
        break missingId;
      }

      id = R.id.viewDividerHeaderCommunity;
      View viewDividerHeaderCommunity = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerHeaderCommunity == null) {
        break missingId;
      }

      id = R.id.viewDividerHeaderHeartRate;
      View viewDividerHeaderHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerHeaderHeartRate == null) {
        break missingId;
      }

      id = R.id.viewDividerHeaderNotifications;
      View viewDividerHeaderNotifications = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerHeaderNotifications == null) {
        break missingId;
      }

      id = R.id.viewDividerHeaderOther;
      View viewDividerHeaderOther = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerHeaderOther == null) {
        break missingId;
      }

      id = R.id.viewDividerHeaderThreadmill;
      View viewDividerHeaderThreadmill = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerHeaderThreadmill == null) {
        break missingId;
      }

      id = R.id.viewDividerHeartRate;
      View viewDividerHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerHeartRate == null) {
        break missingId;
      }

      id = R.id.viewDividerHeartRateMonitors;
      View viewDividerHeartRateMonitors = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerHeartRateMonitors == null) {
        break missingId;
      }

      id = R.id.viewDividerIntegrations;
      View viewDividerIntegrations = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerIntegrations == null) {
        break missingId;
      }

      id = R.id.viewDividerLogOut;
      View viewDividerLogOut = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerLogOut == null) {
        break missingId;
      }

      id = R.id.viewDividerNotifications;
      View viewDividerNotifications = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerNotifications == null) {
        break missingId;
      }

      id = R.id.viewDividerPrivacy;
      View viewDividerPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerPrivacy == null) {
        break missingId;
      }

      id = R.id.viewDividerProfile;
      View viewDividerProfile = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerProfile == null) {
        break missingId;
      }

      id = R.id.viewDividerSpeedSettings;
      View viewDividerSpeedSettings = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerSpeedSettings == null) {
        break missingId;
      }

      id = R.id.viewDividerSubscriptions;
      View viewDividerSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerSubscriptions == null) {
        break missingId;
      }

      id = R.id.viewDividerTerms;
      View viewDividerTerms = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerTerms == null) {
        break missingId;
      }

      id = R.id.viewDividerTraining;
      View viewDividerTraining = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerTraining == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      // The loading section is fetched as a plain View first, so its absence goes through the same
      // missing-id message as every other view.
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // Wrapping happens only after the null check, so ViewLoadingBinding.bind always receives a
      // found view; an exception thrown inside it propagates from here rather than through the
      // missing-id message.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // Reached only when every lookup succeeded; the cast to ConstraintLayout is the last check
      // and throws ClassCastException if the root is another view type. The argument order must
      // match the constructor exactly, because many parameters share the TextView or View type and
      // a swap would still compile.
      return new ActivitySettingsListBinding((ConstraintLayout) rootView, buttonClose,
          groupCommunity, groupNotifications, switchEmail, textViewAppVersion, textViewAudio,
          textViewCoach, textViewCommunityPrivacy, textViewContacts, textViewDeleteAccount,
          textViewHeaderAccount, textViewHeaderCoach, textViewHeaderCommunity,
          textViewHeaderHeartRate, textViewHeaderNotifications, textViewHeaderOther,
          textViewHeaderThreadmill, textViewHeartRateMonitors, textViewHeartRateZones,
          textViewIntegrations, textViewLogOut, textViewNotifications, textViewPrivacy,
          textViewProfile, textViewSpeedSettings, textViewSubscriptions, textViewTerms,
          textViewTitle, textViewTraining, viewDividerAudio, viewDividerCoach,
          viewDividerCommunityPrivacy, viewDividerContacts, viewDividerDeleteAccount,
          viewDividerEmail, viewDividerHeaderAccount, viewDividerHeaderCoach,
          viewDividerHeaderCommunity, viewDividerHeaderHeartRate, viewDividerHeaderNotifications,
          viewDividerHeaderOther, viewDividerHeaderThreadmill, viewDividerHeartRate,
          viewDividerHeartRateMonitors, viewDividerIntegrations, viewDividerLogOut,
          viewDividerNotifications, viewDividerPrivacy, viewDividerProfile, viewDividerSpeedSettings,
          viewDividerSubscriptions, viewDividerTerms, viewDividerTraining, binding_viewLoading);
    }
    // Reached only through a break; id still holds the id of the lookup that failed, and
    // getResourceName turns it into the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException with a fixed prefix followed by the
    // resource name, and no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
