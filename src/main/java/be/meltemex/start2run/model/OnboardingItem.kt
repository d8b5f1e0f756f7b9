/*
 * Defines onboarding pages, each binding a title string, a description string, a large image and
 * an icon resource. getTitle and getDescription resolve the strings against a Context, and pass
 * the app name as a format argument only for the entries whose strings take one. The companion
 * builds two fixed, ordered lists: the general onboarding and the community onboarding. Page order
 * comes from those lists, not from declaration order or ordinal.
 */
package be.meltemex.start2run.model

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import be.meltemex.start2run.R

/**
 * Represents an item that can be displayed in the onboarding.
 * Each item is defined by its content.
 */
enum class OnboardingItem(
    @StringRes val titleRes: Int,
    @StringRes val descriptionRes: Int,
    @DrawableRes val imageRes: Int,
    @DrawableRes val iconRes: Int
) {
    /**
     * This entry takes no format argument, so both getters call getString with the resource id
     * alone.
     */
    MISSION(
        titleRes = R.string.onboarding_mission_title,
        descriptionRes = R.string.onboarding_mission_description,
        imageRes = R.drawable.image_onboarding_mission,
        iconRes = R.drawable.ic_onboarding_mission
    ),
    HEARTRATE(
        titleRes = R.string.onboarding_heartrate_title,
        descriptionRes = R.string.onboarding_heartrate_description,
        imageRes = R.drawable.image_onboarding_heartrate,
        iconRes = R.drawable.ic_onboarding_heartrate
    ),
    TREADMILL(
        titleRes = R.string.onboarding_treadmill_title,
        descriptionRes = R.string.onboarding_treadmill_description,
        imageRes = R.drawable.image_onboarding_treadmill,
        iconRes = R.drawable.ic_onboarding_treadmill
    ),
    SUBSCRIPTIONS(
        titleRes = R.string.onboarding_subscriptions_free_trainings_title,
        descriptionRes = R.string.onboarding_subscriptions_free_trainings_description,
        imageRes = R.drawable.image_onboarding_subscriptions,
        iconRes = R.drawable.ic_onboarding_subscriptions
    ),
    INSPIRATION(
        titleRes = R.string.onboarding_inspiration_title,
        descriptionRes = R.string.onboarding_inspiration_description,
        imageRes = R.drawable.image_onboarding_inspiration,
        iconRes = R.drawable.ic_onboarding_inspiration
    ),
    /**
     * The community entries use communityOnboarding string keys; COMMUNITY is the only entry whose
     * title and description both receive the app name.
     */
    COMMUNITY(
        titleRes = R.string.communityOnboarding_onboarding_title_label,
        descriptionRes = R.string.communityOnboarding_onboarding_description_label,
        imageRes = R.drawable.image_onboarding_community,
        iconRes = R.drawable.ic_onboarding_community
    ),
    /**
     * PRIVACY uses the public description string and takes no format argument in either getter.
     */
    PRIVACY(
        titleRes = R.string.communityOnboarding_privacy_title_label,
        descriptionRes = R.string.communityOnboarding_privacy_publicDescription_label,
        imageRes = R.drawable.image_onboarding_privacy,
        iconRes = R.drawable.ic_onboarding_privacy
    ),
    NOTIFICATIONS(
        titleRes = R.string.communityOnboarding_notifications_title_label,
        descriptionRes = R.string.communityOnboarding_notifications_description_label,
        imageRes = R.drawable.image_onboarding_notifications,
        iconRes = R.drawable.ic_onboarding_notifications
    ),
    /**
     * CONTACTS formats only its description with the app name; its title is read plain.
     */
    CONTACTS(
        titleRes = R.string.communityOnboarding_contacts_title_label,
        descriptionRes = R.string.communityOnboarding_contacts_description_label,
        imageRes = R.drawable.image_onboarding_contacts,
        iconRes = R.drawable.ic_onboarding_contacts
    );

    /**
     * Returns the title of the onboarding item.
     */
    fun getTitle(context: Context): String {
        // Only COMMUNITY expects a title argument: app_name is resolved first and passed into
        // titleRes, while every other entry returns its title string as stored.
        return when (this) {
            COMMUNITY -> context.getString(titleRes, context.getString(R.string.app_name))
            else -> context.getString(titleRes)
        }
    }

    /**
     * Returns the description of this onboarding item.
     */
    fun getDescription(context: Context): String {
        // TREADMILL, CONTACTS and COMMUNITY get the app name substituted, and the other six
        // entries are read as is. A placeholder added to another description string stays
        // unformatted unless that entry is added to this branch.
        return when (this) {
            TREADMILL, CONTACTS,
            COMMUNITY -> context.getString(descriptionRes, context.getString(R.string.app_name))
            else -> context.getString(descriptionRes)
        }
    }

    companion object {
        /**
         * Each call builds a new list, so callers can keep or change it without affecting later
         * calls.
         */
        fun getOnboardingItems() = listOf(MISSION, HEARTRATE, TREADMILL, INSPIRATION)

        /**
         * Community onboarding runs COMMUNITY, PRIVACY, NOTIFICATIONS and CONTACTS in that order.
         */
        fun getCommunityOnboardingItems() = listOf(COMMUNITY, PRIVACY, NOTIFICATIONS, CONTACTS)
    }

}
