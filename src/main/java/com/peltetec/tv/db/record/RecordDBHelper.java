package com.peltetec.tv.db.record;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "record";

    /**
     * One row per watched or viewed file of a box. equipmentId and fileUrl together are unique, so the
     * manager's REPLACE overwrites the row of the same file instead of adding another.
     * fileType holds NasFile.getType codes.
     */
    private String sql = String.format("CREATE TABLE %s (_id integer PRIMARY KEY NOT NULL," +
                    "equipmentId varchar(255) NOT NULL," +
                    "fileName varchar(255)," +
                    "fileUrl varchar(255) NOT NULL," +
                    "fileType integer NOT NULL," +
                    "fileSize long NOT NULL," +
                    "createTime String," +
                    "recordTime long NOT NULL," +
                    "UNIQUE(equipmentId, fileUrl)" +
                    ");",
            TABLE_NAME);

    public RecordDBHelper(Context context) {
        super(context, "record.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
