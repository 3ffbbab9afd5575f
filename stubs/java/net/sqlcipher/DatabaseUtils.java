// A small working replacement of SQLCipher's API on the platform SQLite: escaping, one-value queries and sqlcipher_export as a plain copy.
package net.sqlcipher;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatabaseUtils {

    private static final Pattern EXPORT = Pattern.compile("(?is)^\\s*select\\s+sqlcipher_export\\s*\\(\\s*'(\\w+)'\\s*,\\s*'(\\w+)'\\s*\\)");

    public static String sqlEscapeString(String value) {
        return android.database.DatabaseUtils.sqlEscapeString(value);
    }

    public static String stringForQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
        Matcher export = EXPORT.matcher(query);
        if (export.find()) {
            export(db, export.group(1), export.group(2));
            return null;
        }
        SQLiteStatement statement = db.compileStatement(query);
        try {
            for (int i = 0; selectionArgs != null && i < selectionArgs.length; i++) {
                statement.bindString(i + 1, selectionArgs[i]);
            }
            return statement.simpleQueryForString();
        } finally {
            statement.close();
        }
    }

    // Creates each table of the source schema that the target lacks and copies its rows over.
    private static void export(SQLiteDatabase db, String target, String source) {
        List<String[]> tables = new ArrayList<>();
        Cursor cursor = db.rawQuery("select name, sql from " + source + ".sqlite_master where type = 'table'"
                + " and name not like 'sqlite\\_%' escape '\\' and name != 'android_metadata'", null);
        try {
            while (cursor.moveToNext()) {
                tables.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        } finally {
            cursor.close();
        }
        // Only tables are copied, as plain SQLite; SQLCipher's sqlcipher_export also carries
        // indexes, views and triggers and writes the target with its key. Rows already in the
        // target are kept, not replaced.
        for (String[] table : tables) {
            String name = "\"" + table[0].replace("\"", "\"\"") + "\"";
            db.execSQL("CREATE TABLE IF NOT EXISTS " + target + "." + table[1].substring("CREATE TABLE ".length()));
            db.execSQL("INSERT OR IGNORE INTO " + target + "." + name + " SELECT * FROM " + source + "." + name);
        }
    }
}
