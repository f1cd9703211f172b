/*
 * Creates the SQLite database for favourite files. RecordDBHelper reuses the same code with
 * another table name and time column.
 */
package com.peltetec.tv.db.collect;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectDBHelper extends SQLiteOpenHelper {

    /**
     * One row per file of a box, in table TABLE.db. equipmentId and fileUrl together are unique, so
     * the manager's REPLACE overwrites the row of the same file instead of adding another.
     * fileType holds NasFile.getType codes.
     */
    private String sql;

    public CollectDBHelper(Context context) {
        // Gives the file collect.db, holding table collect with column collectTime.
        this(context, "collect", "collectTime");
    }

    /**
     * The history table has the same columns, with the time it was seen in timeColumn.
     */
    protected CollectDBHelper(Context context, String table, String timeColumn) {
        super(context, table + ".db", null, 1);
        // Both %s slots are pasted in as plain text, so table and timeColumn must be valid SQL
        // names.
        sql = String.format("CREATE TABLE %s (_id integer PRIMARY KEY NOT NULL," +
                        "equipmentId varchar(255) NOT NULL," +
                        "fileName varchar(255)," +
                        "fileUrl varchar(255) NOT NULL," +
                        "fileType integer NOT NULL," +
                        "fileSize long NOT NULL," +
                        "createTime String," +
                        "%s long NOT NULL," +
                        "UNIQUE(equipmentId, fileUrl)" +
                        ");",
                table, timeColumn);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate only when the database file does not exist yet. The
        // version stays 1 and onUpgrade is empty, so editing sql leaves tables that already exist
        // unchanged.
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
