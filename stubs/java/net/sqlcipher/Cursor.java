// A small working replacement of SQLCipher's API on the platform SQLite: the cursor type its queries return.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
