/*
 * Caches the box's file listing in SQLite and answers queries from it, each filtered by
 * NasModel.equipmentId. getManager hands out one instance, while the helper and both database
 * handles are static and shared. Every query maps rows through setNasFile, whose column indices
 * follow COLUMNS, and createOrUpdate writes with REPLACE INTO. Queries and createOrUpdate lock on
 * the instance; deleteAll and close do not. close releases everything so the next getManager opens
 * the database again.
 */
package com.peltetec.tv.db.box;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.net.NasModel;

import java.util.ArrayList;
import java.util.List;

public class NasBoxManager implements NasBoxDBManager {
    private static NasBoxDBHelper dbHelper;
    private static SQLiteDatabase writableDatabase;
    private static SQLiteDatabase readableDatabase;
    /**
     * setNasFile reads index 0 as fileName through index 4 as createTime, so this order must stay
     * as it is.
     */
    public static final String[] COLUMNS = {"fileName","filePath","fileSize","fileType","createTime"};

    /**
     * Parameters follow the listed column order; a row matching the unique index is deleted and
     * inserted again rather than duplicated.
     */
    public static final String SQL_UPDATE = String.format("REPLACE INTO %s (equipmentId,fileName,filePath,fileSize,fileType,createTime) VALUES(?,?,?,?,?,?);",NasBoxDBHelper.TABLE_NAME);

    private static NasBoxDBManager dbManager = null;


    /**
     * Opens the helper and handles only while the static fields are null; after close clears them,
     * the next construction opens them again.
     */
    private NasBoxManager(Context context) {
        if(dbHelper == null){
            dbHelper = new NasBoxDBHelper(context);
        }
        if(writableDatabase == null){
            writableDatabase = dbHelper.getWritableDatabase();
        }
        if(readableDatabase == null){
            readableDatabase = dbHelper.getReadableDatabase();
        }
    }

    /**
     * The context is used only when no manager exists yet; later calls return the same instance
     * until close.
     */
    public static NasBoxDBManager getManager(Context context){
        synchronized (NasBoxManager.class){
            if(dbManager == null){
                dbManager = new NasBoxManager(context);
            }
        }
        return dbManager;
    }
    @Override
    public List<NasFile> getHomePhotos() {
        synchronized (this) {
            // Limit "0,4" returns at most four photo rows (type 1), with no ORDER BY, so SQLite
            // decides which four.
            Cursor cursor = readableDatabase.query(NasBoxDBHelper.TABLE_NAME, COLUMNS, "fileType = ? and equipmentId = ?", new String[]{"1", NasModel.equipmentId}, null, null, null, "0,4");
            List<NasFile> files = new ArrayList<>();
            while (cursor.moveToNext()) {
                NasFile file = new NasFile();
                setNasFile(cursor, file);
                files.add(file);
            }
            cursor.close();
            return files;
        }
    }

    @Override
    public List<NasFile> findVideosByPage(int start, int pageSize) {
        synchronized (this) {
            // LIMIT start,pageSize: for example, start 20 and pageSize 10 returns rows 21 to 30.
            // There is no ORDER BY.
            Cursor cursor = readableDatabase.query(NasBoxDBHelper.TABLE_NAME, COLUMNS, "fileType = ? and equipmentId = ?", new String[]{"3", NasModel.equipmentId}, null, null, null, start + "," + pageSize);
            List<NasFile> files = new ArrayList<>();
            while (cursor.moveToNext()) {
                NasFile file = new NasFile();
                setNasFile(cursor, file);
                files.add(file);
            }
            cursor.close();
            return files;
        }
    }

    @Override
    public List<NasFile> findPhotosByPage(int start, int pageSize) {
        synchronized (this) {
            // Same paging as findVideosByPage, for type 1.
            Cursor cursor = readableDatabase.query(NasBoxDBHelper.TABLE_NAME, COLUMNS, "fileType = ? and equipmentId = ?", new String[]{"1", NasModel.equipmentId}, null, null, null, start + "," + pageSize);
            List<NasFile> files = new ArrayList<>();
            while (cursor.moveToNext()) {
                NasFile file = new NasFile();
                setNasFile(cursor, file);
                files.add(file);
            }
            cursor.close();
            return files;
        }
    }

    @Override
    public List<NasFile> findFilesByPath(String filePath) {
        synchronized (this) {
            // createOrUpdate stores only types up to 3 except 2, so this keeps every row of the
            // folder for the device. Ascending order puts negative types such as -1 first.
            Cursor cursor = readableDatabase.query(NasBoxDBHelper.TABLE_NAME, COLUMNS, "filePath = ? and fileType <= 3 and equipmentId = ?", new String[]{filePath, NasModel.equipmentId}, null, null, "fileType asc");
            List<NasFile> files = new ArrayList<>();
            while (cursor.moveToNext()) {
                NasFile file = new NasFile();
                setNasFile(cursor, file);
                files.add(file);
            }
            cursor.close();
            return files;
        }
    }

    @Override
    public List<NasFile> findFilesByFileType(int fileType) {
        synchronized (this) {
            // Orders by the stored createTime values, not parsed dates.
            Cursor cursor = readableDatabase.query(NasBoxDBHelper.TABLE_NAME, COLUMNS, "fileType = ? and equipmentId = ?", new String[]{String.valueOf(fileType), NasModel.equipmentId}, null, null, "createTime desc");
            List<NasFile> files = new ArrayList<>();
            while (cursor.moveToNext()) {
                NasFile file = new NasFile();
                setNasFile(cursor, file);
                files.add(file);
            }
            cursor.close();
            return files;
        }
    }

    @Override
    public List<NasFile> findImagesByPath(String filePath) {
        synchronized (this) {
            // Turns "/pics" into "/pics%" so entries under that prefix match too; of those, only
            // "/pics" itself and the folders under "/pics/" are kept, not a sibling such as
            // "/pics2". The root stays an exact match, which returns only root-level images. A
            // null filePath throws.
            String folder = filePath;
            if (!filePath.equals("/")) {
                filePath += "%";
            }
            // SQLite's LIKE ignores ASCII case and treats % and _ in the path as wildcards; the
            // case-sensitive check below drops such extra matches.
            Cursor cursor = readableDatabase.query(NasBoxDBHelper.TABLE_NAME, COLUMNS, "filePath like ? and fileType = 1 and equipmentId = ?", new String[]{filePath, NasModel.equipmentId}, null, null, "createTime desc");
            List<NasFile> files = new ArrayList<>();
            while (cursor.moveToNext()) {
                NasFile file = new NasFile();
                setNasFile(cursor, file);
                if (file.getFilePath().equals(folder) || file.getFilePath().startsWith(folder + "/")) {
                    files.add(file);
                }
            }
            cursor.close();
            return files;
        }
    }

    @Override
    public void createOrUpdate(NasFile nasFile) {
        synchronized (this) {
            // Keeps types up to 3 except 2. fileType 1 gives -1 and is stored, while "song.mp3"
            // gives 2 and "a.pdf" gives 6, so both are skipped. The raw byte count is written.
            if (nasFile.getType() <= 3 && nasFile.getType() != 2){
                writableDatabase.execSQL(SQL_UPDATE,new Object[]{NasModel.equipmentId,nasFile.getName(),nasFile.getFilePath(),nasFile.getSizeLong(),nasFile.getType(),nasFile.getCreateDate()});
            }
        }
    }

    @Override
    public boolean hasMoviesFolder() {
        synchronized (this) {
            boolean has = false;
            // Looks for a root-level entry with that exact name; a first row from moveToNext
            // already means the count is above zero.
            Cursor cursor = readableDatabase.query(NasBoxDBHelper.TABLE_NAME, COLUMNS, "filePath = ? and fileName = ? and equipmentId = ?",
                    new String[]{"/", "影视", NasModel.equipmentId}, null, null, null);
            if (cursor.moveToNext()) {
                int count = cursor.getCount();
                if (count > 0) {
                    has = true;
                }
            }
            cursor.close();
            return has;
        }
    }

    @Override
    public List<NasFile> findMovies() {
        synchronized (this) {
            // Returns only video rows (type 3) whose filePath is exactly that folder, newest
            // createTime first.
            Cursor cursor = readableDatabase.query(NasBoxDBHelper.TABLE_NAME, COLUMNS, "fileType = ? and filePath = ? and equipmentId = ?",
                    new String[]{"3", "/影视", NasModel.equipmentId}, null, null, "createTime desc");

            List<NasFile> files = new ArrayList<>();
            while (cursor.moveToNext()) {
                NasFile file = new NasFile();
                setNasFile(cursor, file);
                files.add(file);
            }
            cursor.close();
            return files;
        }
    }

    @Override
    public void deleteAll() {
        // Removes rows of every equipmentId, not only the current device.
        writableDatabase.delete(NasBoxDBHelper.TABLE_NAME,null,null);
    }

    @Override
    public void close() {
        // Clears the singleton and static handles so the next getManager builds a new manager;
        // this instance then has null handles and cannot be used.
        dbManager = null;
        if (writableDatabase!=null){
            writableDatabase.close();
            writableDatabase = null;
        }
        if (readableDatabase!=null){
            readableDatabase.close();
            readableDatabase = null;
        }
        if (dbHelper!=null){
            dbHelper.close();
            dbHelper = null;
        }

    }

    /**
     * setType stores the type as mediaType while fileType stays -1, so getType returns the
     * database value. url stays unset, so getUrl later asks NasModel.
     */
    private void setNasFile(Cursor cursor, NasFile file) {
        file.setName(cursor.getString(0));
        file.setFilePath(cursor.getString(1));
        file.setSize(cursor.getLong(2));
        file.setType(cursor.getInt(3));
        file.setCreateDate(cursor.getString(4));
    }

}
