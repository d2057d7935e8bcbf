/*
 * Room queries on the notification table. Rows are inserted one at a time and read newest first,
 * and ties in created_at are broken by the higher generated id. Unread rows can be counted, and
 * all rows can be marked read or deleted.
 */
package in.pribetra.sarkariresults.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DAO {

    @Insert
    void insertNotification(NotificationEntity notification);

    @Query("SELECT * FROM notification ORDER BY created_at DESC, id DESC")
    List<NotificationEntity> getAllNotification();

    @Query("SELECT COUNT(id) FROM notification WHERE is_read = 0")
    int getNotificationUnreadCount();

    @Query("UPDATE notification SET is_read = 1")
    void markAllNotificationRead();

    @Query("DELETE FROM notification")
    void deleteAllNotification();
}
