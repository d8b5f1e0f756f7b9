package be.meltemex.start2run.utils

import android.content.Context
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import be.meltemex.start2run.api.model.response_wrapper.CursorMetaWithTotal
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.extensions.isValidEmailAddress
import be.meltemex.start2run.model.RecommendedContactsData
import be.meltemex.start2run.service.ContactsSyncService
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class ContactsSyncHelper(private val context: Context) {

    sealed class SyncStatus {
        object Syncing : SyncStatus()
        class Done(val syncedContactsCount: Int) : SyncStatus()
        class Error(val error: Throwable) : SyncStatus()
    }

    fun startSync() {
        if (!PermissionsHelper(context).hasPermission(PermissionsHelper.Permission.CONTACTS)) return

        // Emitted before the service starts, so readers wait for the result instead of showing
        // stale data.
        syncStatusSubject.onNext(SyncStatus.Syncing)

        val intent = ContactsSyncService.getIntent(context)
        context.startService(intent)
    }

    companion object {
        /**
         * Shared by every instance through the companion object. Starting at Done(0) lets
         * recommended contacts load at once, even before any sync has run.
         */
        private val syncStatusSubject: BehaviorSubject<SyncStatus> = BehaviorSubject.createDefault(SyncStatus.Done(0))

        private fun getContactEmailAddresses(context: Context): Single<List<String>> = Single.fromCallable {
            val contactEmailAddresses = mutableListOf<String>()

            context.contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                arrayOf(ContactsContract.Data.MIMETYPE, Email.DATA),
                "${ContactsContract.Data.MIMETYPE} = ? OR ${ContactsContract.Data.MIMETYPE} = ?",
                arrayOf("%@%", Email.CONTENT_ITEM_TYPE),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val columnIndex = cursor.getColumnIndex(Email.DATA)
                        // Inside do-while, continue jumps to the moveToNext check, so only this
                        // row is skipped.
                        if (columnIndex < 0) continue

                        val email = cursor.getString(columnIndex)

                        if (email != null && email.isValidEmailAddress()) {
                            contactEmailAddresses.add(email)
                        }
                    } while (cursor.moveToNext())
                }
            }

            contactEmailAddresses
        }

        fun syncContactEmailAddresses(context: Context): Completable = getContactEmailAddresses(context)
            .flatMap { contactEmails ->
                val previouslySyncedEmails = PreferencesHelper.getSyncedEmailAddresses()
                // Only addresses not saved before are uploaded. With 5 contact addresses and 3
                // already synced, 2 are sent and the count is 2.
                val newContactEmails = contactEmails.minus(previouslySyncedEmails)

                if (newContactEmails.isEmpty()) Single.just(0)
                else DataManager.saveContacts(newContactEmails)
                    .doOnComplete {
                        // Preferences are written only after saveContacts completes, so a failed
                        // upload retries the same addresses on the next sync.
                        PreferencesHelper.saveSyncedEmailAddresses(contactEmails.plus(newContactEmails))
                    }
                    .andThen(Single.just(newContactEmails.size))
            }
            .doOnSuccess { PreferencesHelper.saveHasSyncedEmailAddresses(true) }
            .doOnSubscribe {
                syncStatusSubject.onNext(SyncStatus.Syncing)
            }
            .doOnSuccess {
                syncStatusSubject.onNext(SyncStatus.Done(it))
            }
            .doOnError {
                // The error is published and still reaches the subscriber.
                syncStatusSubject.onNext(SyncStatus.Error(it))
            }
            .ignoreElement()

        fun getRecommendedContacts(): Flowable<RecommendedContactsData> {
            /**
             * Emit the current sync status once, as soon as no sync is in progress
             */
            val initialRecommendedContacts = syncStatusSubject
                .observeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.LATEST)
                .filter { it !is SyncStatus.Syncing }
                .take(1)

            // Every non-Syncing status. When the skipped copy is zipped against this stream, each
            // status is paired with the one before it. For statuses A, B, C the pairs are (B, A)
            // and (C, B).
            val updatedSyncStatuses = syncStatusSubject
                .observeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.LATEST)
                .filter { it !is SyncStatus.Syncing }

            /**
             * We're interested in any change in the sync status. Error -> Done, Done -> Error, Done (2) -> Done (10)
             */
            val changedSyncStatuses = syncStatusSubject
                .observeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.LATEST)
                .filter { it !is SyncStatus.Syncing }
                .skip(1)
                .zipWith(updatedSyncStatuses) { newSyncStatus, previousSyncStatus -> Pair(newSyncStatus, previousSyncStatus) }
                .filter {
                    val (newSyncStatus, previousSyncStatus) = it

                    // A pair is kept when the previous status was Error, or when the previous was
                    // Done and the new one is Error or Done with a count above 0. Done followed by
                    // Done(0) adds nothing new, so it is dropped.
                    when (previousSyncStatus) {
                        is SyncStatus.Error -> true
                        is SyncStatus.Done -> {
                            when (newSyncStatus) {
                                is SyncStatus.Error -> true
                                is SyncStatus.Done -> newSyncStatus.syncedContactsCount > 0
                                else -> false
                            }
                        }
                        else -> false
                    }
                }
                .map { it.first }

            /**
             * Filter certain errors. If a sync fails, but a previous sync exists, there's no problem
             */
            val filteredSyncStatuses = Flowable.merge(initialRecommendedContacts, changedSyncStatuses)
                .map { syncStatus ->
                    when (syncStatus) {
                        // If an error occurs, but there are synced addresses, treat it as done
                        is SyncStatus.Error -> if (PreferencesHelper.hasSyncedEmailAddresses) SyncStatus.Done(0) else syncStatus
                        else -> syncStatus
                    }
                }
                .distinctUntilChanged { a, b -> ((a as? SyncStatus.Done)?.syncedContactsCount == 0) && ((b as? SyncStatus.Done)?.syncedContactsCount == 0) }
                .switchMap {
                    // switchMap cancels the fetch for an older status once a newer one arrives.
                    // Repeated Done(0) statuses in a row were already collapsed, so they never
                    // reload twice.
                    when (it) {
                        is SyncStatus.Error -> Flowable.just(
                            RecommendedContactsData.SyncError(
                                it.error
                            )
                        )
                        else -> DataManager.getRecommendedUsersPreview()
                            .map { RecommendedContactsData.RecommendedContacts(it.data, (it.meta as CursorMetaWithTotal).total) }
                    }
                }

            return filteredSyncStatuses
        }
    }
}
