// Stand-in for the robot-pen SDK's greenDAO session (cn.renrador, a device SDK not served anywhere).
package cn.renrador.model.db;

import android.database.sqlite.SQLiteDatabase;

public class DaoSession {

    private final SQLiteDatabase db;

    DaoSession(SQLiteDatabase db) {
        this.db = db;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }
}
