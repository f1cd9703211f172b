/*
 * Keeps a per-device history of opened NAS files in the local SQLite table record, keyed to
 * NasModel.equipmentId. getManager hands out one shared instance. The helper and database handles
 * live in static fields until close releases and nulls them, after which the next getManager opens
 * fresh ones. Queries list history newest first by recordTime and map each row to a NasFile via
 * setNasFile; createOrUpdate writes through REPLACE INTO, stamping the current time.
 */
package com.peltetec.tv.db.record;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.net.NasModel;

import java.util.ArrayList;
import java.util.List;

public class RecordManager implements RecordDBManager {

    private static SQLiteDatabase writableDatabase;
    private static SQLiteDatabase readableDatabase;
    private static RecordDBHelper dbHelper;

    private static RecordManager dbManager = null;

    /**
     * setNasFile reads these columns by position, so their order here defines indexes 0 to 5
     * there.
     */
    public static final String[] COLUMNS = new String[]{"fileName", "fileUrl", "fileType", "fileSize", "createTime", "recordTime"};

    /**
     * Placeholder order must match the array built in createOrUpdate; a row colliding with a
     * unique key of record is replaced, not duplicated.
     */
    public static final String SQL_UPDATE = String.format("REPLACE INTO %s (equipmentId,fileName,fileUrl,fileType,fileSize,createTime,recordTime) VALUES(?,?,?,?,?,?,?);", "record");

    /**
     * Fields are filled only when null, so the first instance opens them and one built after close
     * reopens them.
     */
    private RecordManager(Context context){
        if(dbHelper == null){
            dbHelper = new RecordDBHelper(context);
        }
        if(writableDatabase == null){
            writableDatabase = dbHelper.getWritableDatabase();
        }
        if(readableDatabase == null){
            readableDatabase = dbHelper.getReadableDatabase();
        }
    }

    public static RecordManager getManager(Context context){
        synchronized (RecordManager.class){
            if(dbManager == null){
                dbManager = new RecordManager(context);
            }
        }
        return dbManager;
    }

    @Override
    public List<NasFile> findNewlyLookMovies() {
        // Fixed LIMIT "0,6": offset 0 and at most six rows with type value 3, most recently
        // recorded first.
        Cursor c = readableDatabase.query("record", COLUMNS, "fileType = ? and equipmentId = ?", new String[]{"3",NasModel.equipmentId}, null, null, "recordTime desc", "0,6");
        List<NasFile> nasFiles = new ArrayList<>();
        while (c.moveToNext()){
            NasFile nasFile = new NasFile();
            setNasFile(c, nasFile);
            nasFiles.add(nasFile);
        }
        c.close();
        return nasFiles;
    }

    @Override
    public List<NasFile> findVideosByPage(int pageStart, int pageSize) {
        // pageStart is a row offset, not a page number: pageStart 12 with pageSize 6 returns rows
        // 13 to 18 in recordTime desc order.
        Cursor c = readableDatabase.query("record", COLUMNS, "fileType = ? and equipmentId = ?", new String[]{"3",NasModel.equipmentId}, null, null, "recordTime desc", pageStart + "," + pageSize);
        List<NasFile> nasFiles = new ArrayList<>();
        while (c.moveToNext()){
            NasFile nasFile = new NasFile();
            setNasFile(c, nasFile);
            nasFiles.add(nasFile);
        }
        c.close();
        return nasFiles;
    }

    @Override
    public List<NasFile> findImagesByPage(int pageStart, int pageSize) {
        // Same paging as findVideosByPage, filtered on type value 1 instead of 3.
        Cursor c = readableDatabase.query("record", COLUMNS, "fileType = ? and equipmentId = ?", new String[]{"1",NasModel.equipmentId}, null, null, "recordTime desc", pageStart+","+pageSize);
        List<NasFile> nasFiles = new ArrayList<>();
        while (c.moveToNext()){
            NasFile nasFile = new NasFile();
            setNasFile(c, nasFile);
            nasFiles.add(nasFile);
        }
        c.close();
        return nasFiles;
    }

    @Override
    public void createOrUpdate(NasFile nasFile) {
        // recordTime is set to the current millisecond time on every write, so a replaced row
        // sorts as the newest entry.
        writableDatabase.execSQL(SQL_UPDATE, new Object[]{NasModel.equipmentId,nasFile.getName(), nasFile.getUrl(), nasFile.getType(), nasFile.getSizeLong(), nasFile.getCreateDate(), System.currentTimeMillis()});
    }

    @Override
    public void close() {
        // Dropping the instance first means getManager will construct a new manager, whose
        // constructor reopens the handles closed below.
        dbManager = null;
        if(writableDatabase != null) {
            writableDatabase.close();
            writableDatabase = null;
        }
        if(readableDatabase != null) {
            readableDatabase.close();
            readableDatabase = null;
        }
        if(dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Indexes follow COLUMNS; column 4 is read as a string and columns 3 and 5 as longs.
     */
    private void setNasFile(Cursor c, NasFile nasFile) {
        nasFile.setName(c.getString(0));
        nasFile.setUrl(c.getString(1));
        nasFile.setType(c.getInt(2));
        nasFile.setSize(c.getLong(3));
        nasFile.setCreateDate(c.getString(4));
        nasFile.setRecordTime(c.getLong(5));
    }
}
