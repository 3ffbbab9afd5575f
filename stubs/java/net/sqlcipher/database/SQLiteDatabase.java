// A small working replacement of SQLCipher's API on the platform SQLite (android.database.sqlite): the key is accepted and not used.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import net.sqlcipher.Cursor;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase database;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    // The platform SQLite needs no native library of its own.
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        // SQLCipher keys the file with this password; here the password is dropped and the file is
        // plain SQLite.
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory));
    }

    public void execSQL(String sql) {
        database.execSQL(withoutKey(sql));
    }

    public void execSQL(String sql, Object[] bindArgs) {
        database.execSQL(withoutKey(sql), bindArgs);
    }

    public void rawExecSQL(String sql) {
        database.execSQL(withoutKey(sql));
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new PlatformCursor(database.rawQuery(sql, selectionArgs));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return new PlatformCursor(database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return new PlatformCursor(database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(database.compileStatement(sql));
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void close() {
        database.close();
    }

    // ATTACH ... KEY '...' becomes a plain ATTACH: the attached file is plain SQLite too.
    private static String withoutKey(String sql) {
        if (!sql.trim().regionMatches(true, 0, "ATTACH", 0, 6)) {
            return sql;
        }
        return sql.replaceFirst("(?is)\\s+KEY\\s+'(?:[^']|'')*'", "");
    }

    private static class PlatformCursor extends CursorWrapper implements Cursor {
        PlatformCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
