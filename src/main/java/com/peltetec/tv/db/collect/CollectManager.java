/*
 * Stores favourite NAS files in a local SQLite table named collect, scoped per device through the
 * shared NasModel.equipmentId. getManager hands out one shared instance. The helper and both
 * database handles are static, so every caller shares them until close clears them all and lets
 * the next getManager reopen them. Reads query COLUMNS and turn each row into a NasFile with
 * setNasFile; writes go through REPLACE INTO with the current time as collectTime.
 */
package com.peltetec.tv.db.collect;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.net.NasModel;

import java.util.ArrayList;
import java.util.List;

public class CollectManager implements CollectDBManager {

    private static SQLiteDatabase writableDatabase;
    private static SQLiteDatabase readableDatabase;
    private static CollectDBHelper dbHelper;

    private static CollectDBManager dbManager = null;

    /**
     * Order matters: setNasFile reads these by index 0 to 5, so adding or reordering names here
     * must be matched there.
     */
    public static final String[] COLUMNS = new String[]{"fileName", "fileUrl", "fileType", "fileSize", "createTime", "collectTime"};

    /**
     * REPLACE INTO inserts a new row, or replaces a row that clashes with a unique key of the
     * table instead of adding a duplicate; createOrUpdate binds the seven placeholders in this
     * column order.
     */
    public static final String SQL_UPDATE = String.format("REPLACE INTO %s (equipmentId,fileName,fileUrl,fileType,fileSize,createTime,collectTime) VALUES(?,?,?,?,?,?,?);", "collect");

    /**
     * Each handle is created only when null, so after close has cleared the statics a new instance
     * reopens them from the given context.
     */
    private CollectManager(Context context) {
        if (dbHelper == null) {
            dbHelper = new CollectDBHelper(context);
        }
        if (writableDatabase == null) {
            writableDatabase = dbHelper.getWritableDatabase();
        }
        if (readableDatabase == null) {
            readableDatabase = dbHelper.getReadableDatabase();
        }
    }


    public static CollectDBManager getManager(Context context) {
        synchronized (CollectManager.class) {
            if (dbManager == null) {
                dbManager = new CollectManager(context);
            }
        }
        return dbManager;
    }

    @Override
    public List<NasFile> findVideosByPage(int start, int pageSize) {
        // start is used directly as the row offset, unlike findImagesByPage, and rows are filtered
        // on type value 3 for the current equipmentId, newest collectTime first. Example: start 20
        // with pageSize 10 gives LIMIT "20,10", rows 21 to 30.
        Cursor c = readableDatabase.query("collect", COLUMNS, "fileType = ? and equipmentId = ?", new String[]{"3", NasModel.equipmentId}, null, null, "collectTime desc", start + "," + pageSize);
        List<NasFile> nasFiles = new ArrayList<>();
        while (c.moveToNext()) {
            NasFile nasFile = new NasFile();
            setNasFile(c, nasFile);
            nasFiles.add(nasFile);
        }
        c.close();
        return nasFiles;
    }

    @Override
    public List<NasFile> findImagesByPage(int pageNum, int pageSize) {
        // pageNum is 1-based and turned into an offset: pageNum 2 with pageSize 20 gives "20,20",
        // skipping the first 20 rows, while pageNum 1 starts at offset 0.
        Cursor c = readableDatabase.query("collect", COLUMNS, "fileType = ? and equipmentId = ?", new String[]{"1", NasModel.equipmentId}, null, null, "collectTime desc", (pageNum - 1) * pageSize + "," + pageSize);
        List<NasFile> nasFiles = new ArrayList<>();
        while (c.moveToNext()) {
            NasFile nasFile = new NasFile();
            setNasFile(c, nasFile);
            nasFiles.add(nasFile);
        }
        c.close();
        return nasFiles;
    }

    @Override
    public boolean isCollect(NasFile nasFile) {
        boolean isCollect = false;
        Cursor c = readableDatabase.query("collect", COLUMNS, "fileUrl = ? and equipmentId = ?", new String[]{nasFile.getUrl(), NasModel.equipmentId}, null, null, null);
        // moveToNext succeeds only if the query returned at least one row, so reaching here
        // already means the URL is collected for this device.
        if (c.moveToNext()) {
            int count = c.getCount();
            if (count > 0) {
                isCollect = true;
            }
        }
        c.close();
        return isCollect;
    }

    @Override
    public void createOrUpdate(NasFile nasFile) {
        // collectTime is always the current time in milliseconds, so a replaced row gets a fresh
        // collectTime and sorts first in the collectTime desc listings.
        writableDatabase.execSQL(SQL_UPDATE, new Object[]{NasModel.equipmentId, nasFile.getName(), nasFile.getUrl(), nasFile.getType(), nasFile.getSizeLong(), nasFile.getCreateDate(), System.currentTimeMillis()});
    }

    @Override
    public void close() {
        // Clearing the instance first makes the next getManager build a new manager, whose
        // constructor reopens the handles nulled below.
        dbManager = null;
        if (writableDatabase != null) {
            writableDatabase.close();
            writableDatabase = null;
        }
        if (readableDatabase != null) {
            readableDatabase.close();
            readableDatabase = null;
        }
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    @Override
    public void delete(NasFile nasFile) {
        // Matches on fileUrl alone, so rows with this URL are removed for every equipmentId, not
        // only the current one.
        writableDatabase.delete("collect", "fileUrl = ?", new String[]{nasFile.getUrl()});
    }

    private void setNasFile(Cursor c, NasFile nasFile) {
        nasFile.setName(c.getString(0));
        nasFile.setUrl(c.getString(1));
        nasFile.setType(c.getInt(2));
        nasFile.setSize(c.getLong(3));
        nasFile.setCreateDate(c.getString(4));
        // The last column, collectTime in this table, is stored through setRecordTime.
        nasFile.setRecordTime(c.getLong(5));
    }
}
