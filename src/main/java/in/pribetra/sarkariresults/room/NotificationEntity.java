/*
 * A Room row of the notification table holds a title, a link, a creation time in milliseconds and
 * a read flag stored as is_read that starts false. The id is generated on insert.
 */
package in.pribetra.sarkariresults.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "notification")
public class NotificationEntity {

    @PrimaryKey(autoGenerate = true)
    public long id;

    public String title;

    public String url;

    @ColumnInfo(name = "created_at")
    public long createdAt;

    @ColumnInfo(name = "is_read")
    public boolean read;

    public NotificationEntity(String title, String url, long createdAt) {
        this.title = title;
        this.url = url;
        this.createdAt = createdAt;
    }
}
