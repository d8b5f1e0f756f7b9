/*
 * Writes the segments of a training plan into the segments table, where TrainingDao_Impl later
 * reads them back by trainingId. Unlike the run session DAOs, insert blocks the calling thread and
 * writes the whole list at once inside one transaction.
 */
package be.meltemex.start2run.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import be.meltemex.start2run.database.Converters;
import be.meltemex.start2run.database.entities.SegmentEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SegmentDao_Impl implements SegmentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SegmentEntity> __insertionAdapterOfSegmentEntity;

  private final Converters __converters = new Converters();

  public SegmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSegmentEntity = new EntityInsertionAdapter<SegmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `segments` (`id`,`type`,`limitType`,`limit`,`intensityLevel`,`weight`,`trainingId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SegmentEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        final String _tmp;
        // Both limit type and intensity level are converted to text before binding, and a null
        // result is stored as SQL NULL.
        _tmp = __converters.limitTypeToString(value.getLimitType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getLimit());
        final String _tmp_1;
        _tmp_1 = __converters.intensityLevelToString(value.getIntensityLevel());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        stmt.bindLong(6, value.getWeight());
        // trainingId links the segment to its row in trainings; the training query collects
        // segments by this value.
        stmt.bindLong(7, value.getTrainingId());
      }
    };
  }

  @Override
  public void insert(final List<SegmentEntity> segments) {
    // This is Room's check that the blocking call is not made from within a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflict on any segment throws out of insert, and endTransaction then discards every
      // segment of the list.
      __insertionAdapterOfSegmentEntity.insert(segments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
