/*
 * Keeps name and value pairs attached to a run session in run_session_meta. Inserts go through an
 * insertion adapter that writes a whole list in one transaction. Deletes go through one shared
 * DELETE statement keyed by the session start time. Both return Completables that do their work
 * only on subscription, so a caller replacing a session's pairs must let delete finish before
 * insert runs.
 */
package be.meltemex.start2run.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import be.meltemex.start2run.database.entities.RunSessionMetaEntity;

import io.reactivex.Completable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RunSessionMetaDao_Impl implements RunSessionMetaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RunSessionMetaEntity> __insertionAdapterOfRunSessionMetaEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public RunSessionMetaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRunSessionMetaEntity = new EntityInsertionAdapter<RunSessionMetaEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `run_session_meta` (`run_session_started_at`,`name`,`value`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RunSessionMetaEntity value) {
        stmt.bindLong(1, value.getRunSessionStartedAt());
        // The entity's key lands in the column named name; a null key or value is stored as SQL
        // NULL.
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValue());
        }
      }
    };
    // One compiled statement is reused across delete calls instead of compiling the DELETE each
    // time.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM run_session_meta WHERE run_session_started_at = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final List<RunSessionMetaEntity> meta) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRunSessionMetaEntity.insert(meta);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final long runSessionStartedAt) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is taken from the shared slot and bound before the transaction opens; it
        // is returned in the finally block so a later delete can use it even after a failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, runSessionStartedAt);
        __db.beginTransaction();
        try {
          // Removes every pair of the given session; when none exist, no rows change and the
          // Completable still completes.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
