/*
 * Room database holding the notification entity's table. getDb builds one shared instance on first
 * use, under the class lock so that two threads cannot both build it. It uses the application
 * context, so the database keeps no activity alive.
 */
package in.pribetra.sarkariresults.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {NotificationEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;

    public abstract DAO getDAO();

    public static synchronized AppDatabase getDb(Context context) {
        if (INSTANCE == null) {
            // ActivityMain reads the unread count on the UI thread
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "sarkari_results.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }
}
