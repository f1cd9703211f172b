/*
 * Creates the SQLite file that caches the box's file listing, with one row per device, path and
 * name.
 */
package com.peltetec.tv.db.box;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NasBoxDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "nas_box";

    /**
     * _id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert omits it, as the
     * manager's REPLACE does.
     */
    private String sql = String.format("CREATE TABLE %s (_id integer PRIMARY KEY NOT NULL," +
                    "equipmentId varchar(255) NOT NULL,"+
                    "fileName varchar(255) NOT NULL," +
                    "filePath varchar(255) NOT NULL," +
                    "fileSize long NOT NULL," +
                    "fileType integer NOT NULL," +
                    "createTime String NOT NULL" +
                    ");",
            TABLE_NAME);

    public NasBoxDBHelper(Context context) {
        super(context,"nasbox.db",null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sql);
        // This unique index is what makes REPLACE INTO overwrite the row for the same file instead
        // of adding a duplicate.
        db.execSQL(String.format("CREATE UNIQUE INDEX nas_box_file ON %s (equipmentId,filePath,fileName);", TABLE_NAME));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
