/*
 * Writes run session event rows to the run_session_event table through Room. The constructor
 * builds one insertion adapter that maps each entity onto the three placeholders of an INSERT OR
 * ABORT statement, converting the event type to text. insert wraps that adapter in a transaction
 * that runs only once the returned Completable is subscribed.
 */
package be.meltemex.start2run.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import be.meltemex.start2run.database.Converters;
import be.meltemex.start2run.database.entities.RunSessionEventEntity;

import io.reactivex.Completable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RunSessionEventDao_Impl implements RunSessionEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RunSessionEventEntity> __insertionAdapterOfRunSessionEventEntity;

  private final Converters __converters = new Converters();

  public RunSessionEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRunSessionEventEntity = new EntityInsertionAdapter<RunSessionEventEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `run_session_event` (`run_session_started_at`,`event_type`,`time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RunSessionEventEntity value) {
        stmt.bindLong(1, value.getRunSessionStartedAt());
        final String _tmp;
        // A null string from the converter is stored as SQL NULL in event_type instead of being
        // passed to bindString.
        _tmp = __converters.eventTypeToString(value.getEventType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getTime());
      }
    };
  }

  @Override
  public Completable insert(final RunSessionEventEntity event) {
    // Nothing touches the database until subscription; a constraint failure skips
    // setTransactionSuccessful, so endTransaction rolls the row back and the Completable ends with
    // the error.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRunSessionEventEntity.insert(event);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
