package com.evbelor.student.database;

import android.content.ContentValues;
import android.database.Cursor;
import com.evbelor.student.bean.VersionBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.security.Auth;
import com.evbelor.student.util.FileUtil;
import com.evbelor.student.util.PathHelper;

import java.io.File;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;

public class StudentDataBaseHelper {

    private static final String TAG = "StudentDbHelper";

    private SQLiteDatabase database;

    private static StudentDataBaseHelper helper = null;

    private StudentDataBaseHelper() {

    }

    /**
     * The single instance is created on first call and kept for the life of the process, so all
     * callers share one database handle.
     */
    public static StudentDataBaseHelper getInstance() {
        if (helper == null) {
            helper = new StudentDataBaseHelper();

        }
        return helper;
    }

    /**
     * Opens the database, imports any old-format file, then brings the schema up to date. Safe to
     * call on every start.
     */
    public void initDataBase() {
        openDataBase();
        // The import has to run before the schema statements below: tables it brings over are then
        // kept, and the CREATE/ALTER statements only add what is still missing.
        transDataBase();
        if (database != null) {
            try {
                // Every statement sits in its own try block so that one failing statement does not
                // stop the rest. This method runs on every start, so "table already exists" and
                // "duplicate column" errors on later runs are expected and only logged.
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `um_k1_version_new` ("
                                + "`version_id` int NOT NULL,"
                                + "`version_name` VARCHAR(64) NOT NULL,"
                                + "`questionBank` int default 20,"
                                + "PRIMARY KEY (`version_id`,`questionBank`)"
                                + ");"
                );

                // Runs only when the create above did not throw. Dropping a table that no longer
                // exists throws here and is swallowed.
                database.execSQL("drop table um_k1_version");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The key is (version_id, questionBank), so these inserts fail on any run after the
            // first. They share one try block, so the first duplicate skips all the inserts after
            // it. Bank 20 is seeded with 20220801. The other banks (10, 30–50, 101–108) get
            // 20201210.
            try {
                // Default version rows, one per question bank
                database.execSQL(
                        "insert into `um_k1_version_new`(`version_id`,`version_name`,`questionBank`) values(?, ?, ?);",
                        new Object[]{20220801, "20220801", 20});

                database.execSQL(
                        "insert into `um_k1_version_new`(`version_id`,`version_name`,`questionBank`) values(?, ?, ?);",
                        new Object[]{20201210, "20201210", 10});

                database.execSQL(
                        "insert into `um_k1_version_new`(`version_id`,`version_name`,`questionBank`) values(?, ?, ?);",
                        new Object[]{20201210, "20201210", 30});

                database.execSQL(
                        "insert into `um_k1_version_new`(`version_id`,`version_name`,`questionBank`) values(?, ?, ?);",
                        new Object[]{20201210, "20201210", 40});

                database.execSQL(
                        "insert into `um_k1_version_new`(`version_id`,`version_name`,`questionBank`) values(?, ?, ?);",
                        new Object[]{20201210, "20201210", 50});

                database.execSQL(
                        "insert into `um_k1_version_new`(`version_id`,`version_name`,`questionBank`) values(?, ?, ?);",
                        new Object[]{20201210, "20201210", 101});

                database.execSQL(
                        "insert into `um_k1_version_new`(`version_id`,`version_name`,`questionBank`) values(?, ?, ?);",
                        new Object[]{20201210, "20201210", 102});

                database.execSQL(
                        "insert into `um_k1_version_new`(`version_id`,`version_name`,`questionBank`) values(?, ?, ?);",
                        new Object[]{20201210, "20201210", 103});

                database.execSQL(
                        "insert into `um_k1_version_new`(`version_id`,`version_name`,`questionBank`) values(?, ?, ?);",
                        new Object[]{20201210, "20201210", 104});

                database.execSQL(
                        "insert into `um_k1_version_new`(`version_id`,`version_name`,`questionBank`) values(?, ?, ?);",
                        new Object[]{20201210, "20201210", 105});

                database.execSQL(
                        "insert into `um_k1_version_new`(`version_id`,`version_name`,`questionBank`) values(?, ?, ?);",
                        new Object[]{20201210, "20201210", 106});

                database.execSQL(
                        "insert into `um_k1_version_new`(`version_id`,`version_name`,`questionBank`) values(?, ?, ?);",
                        new Object[]{20201210, "20201210", 107});

                database.execSQL(
                        "insert into `um_k1_version_new`(`version_id`,`version_name`,`questionBank`) values(?, ?, ?);",
                        new Object[]{20201210, "20201210", 108});
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `um_k1_group` ("
                                + "`id` INTEGER NOT NULL," //ID
                                + "`name` VARCHAR(64) NOT NULL," //分组名称
                                + "`subject` SMALLINT(6) NOT NULL ," //科目
                                + "`seq_number` SMALLINT(6)  DEFAULT NULL ," //分组编号
                                + "`area_id` INT(11)  DEFAULT NULL,"
                                + "`parent` INT(11) NOT NULL," //父ID
                                + "PRIMARY KEY (`id`)" //主键
                                + ");"
                );
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {

                // Both ALTERs share one try block. groupType is added only if adding questionBank
                // succeeds, so the two columns arrive together on the first run. On later runs
                // both are skipped.
                database.execSQL("alter table um_k1_group add questionBank int default 20");
                database.execSQL("alter table um_k1_group add groupType char(16) default null");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `um_k1_group_question` ("
                                + "`group_id` INT(11) NOT NULL," //分组ID
                                + "`question_id` INT(11) NOT NULL," //题目ID
                                + "`subject` SMALLINT(6) NOT NULL" //科目
                                + ");"
                );
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {

                database.execSQL("alter table um_k1_group_question add questionBank int default 20");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                database.execSQL("alter table um_k1_group_question add seq int default 0");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                database.execSQL("CREATE TABLE IF NOT EXISTS `um_k1_question` (" +
                        "`id` INTEGER NOT NULL," +          //ID
                        "`question` TEXT NOT NULL," +       //题目
                        "`type` SMALLINT(6) NOT NULL," +    //类型
                        "`op_item_1` VARCHAR(128) ," +      //选项1
                        "`op_item_2` VARCHAR(128) ," +      //选项2
                        "`op_item_3` VARCHAR(128) ," +      //选项3
                        "`op_item_4` VARCHAR(128) ," +      //选项4
                        "`answer` VARCHAR(32) NOT NULL ," + //答案
                        "`img` VARCHAR(64)  DEFAULT NULL ," + //题目图片
                        "`_explain` TEXT  ," +              //解析
                        "`difficult` SMALLINT(6)  DEFAULT 0 ," + //难度
                        "`subject` SMALLINT(6) NOT NULL ," + //科目
                        "`local_question` TINYINT(4) NOT NULL DEFAULT 0 ," +
                        "`area_id` INT(11) NOT NULL," +
                        "`skill_txt` VARCHAR(1024)  DEFAULT NULL," +
                        "`skill_img` VARCHAR(256)  DEFAULT NULL," +
                        "`skill_audio` VARCHAR(256)  DEFAULT NULL," +
                        "`contentType` SMALLINT(6)  DEFAULT 1," +
                        "`analysis` SMALLINT(6)  DEFAULT 0," +
                        "`analysisContent` TEXT," +
                        "`analysisCover` VARCHAR(256)," +
                        "`points` VARCHAR(256)," +
                        "PRIMARY KEY (`id`)" +              //主键
                        ");");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                database.execSQL("alter table um_k1_question add questionBank int default 20");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // Unlike the others, the duplicate-column error this throws on later runs is
                // ignored without logging.
                database.execSQL("alter table um_k1_question add skillGroupNum int DEFAULT 0 ");
            } catch (Exception ex) {

            }
            try {

                database.execSQL("alter table um_k1_question add vod VARCHAR(128) DEFAULT NULL");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {

                database.execSQL("alter table um_k1_question add vodCover VARCHAR(128) DEFAULT NULL");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {

                database.execSQL("alter table um_k1_question add vcover VARCHAR(128) DEFAULT NULL");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // These tables have no IF NOT EXISTS. Creating them again throws, and that exception
            // is what keeps existing data untouched.
            try {
                //创建错题表
                database.execSQL("CREATE TABLE `um_k1_fault` ("
                        + "`id` INTEGER PRIMARY KEY autoincrement NOT NULL ,"
                        + "`question_id` INT(11) NOT NULL DEFAULT 0 ,"
                        + "`user_id` INT(11) NOT NULL DEFAULT 0 ,"
                        + "`wrong` SMALLINT(6) NOT NULL DEFAULT 0 ,"
                        + "`subject` SMALLINT(6) NOT NULL ,"
                        + "`status` SMALLINT(6) NOT NULL DEFAULT 1 ,"
                        + "`uploaded` SMALLINT(6) NOT NULL DEFAULT 0,"
                        + "`group_id` INT(11) NOT NULL,"
                        + "`c_time` TIMESTAMP  DEFAULT NULL,"
                        + "`u_time` TIMESTAMP  DEFAULT NULL"
                        + ");");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {

                //收藏表
                database.execSQL("CREATE TABLE `um_k1_favorites` ("
                        + "`id` INTEGER PRIMARY KEY  autoincrement NOT NULL ,"
                        + "`question_id` INT(11) NOT NULL,"
                        + "`user_id` INT(11) NOT NULL,"
                        + "`subject` SMALLINT(6) NOT NULL ,"
                        + "`status` SMALLINT(6) NOT NULL DEFAULT 1,"
                        + "`uploaded` SMALLINT(6) NOT NULL DEFAULT 0,"
                        + "`u_time` TIMESTAMP  DEFAULT NULL,"
                        + "`c_time` TIMESTAMP  DEFAULT NULL"
                        + ");");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                database.execSQL("CREATE TABLE `um_k1_seq` ("
                        + "`question_id` INT(11) NOT NULL,"//题目ID
                        + "`user_id` INT(11) NOT NULL,"//用户ID
                        + "`subject` SMALLINT(6) NOT NULL ," //科目
                        + "`is_correct` SMALLINT(6) default 0,"//是否答正确
                        + "`u_time` TIMESTAMP  DEFAULT NULL," //更新时间
                        + "`c_time` TIMESTAMP  DEFAULT NULL" //创建时间
                        + ",primary key (question_id, user_id, subject)"     //联合主键
                        + ");");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                database.execSQL("alter table um_k1_seq add total int default 0");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                database.execSQL("alter table um_k1_seq add correct int default 0");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                database.execSQL("alter table um_k1_seq add con_correct int default 0");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                database.execSQL("alter table um_k1_seq add uploaded int default 0");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {

                // The saved position is keyed by user and by the exact text of the query string.
                // Two queries that differ only in spacing count as separate entries.
                database.execSQL("CREATE TABLE `um_k1_last_done` ("
                        + "`user_id` INT(11) NOT NULL,"
                        + "`sql` TEXT NOT NULL,"
                        + "`position` INT(11) default 0"
                        + ",primary key (user_id, sql)"     //联合主键
                        + ");");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {

                //测试数据表
                database.execSQL("CREATE TABLE `um_k1_exam` ("
                        + "`id` INTEGER PRIMARY KEY  autoincrement NOT NULL ,"
                        + "`user_id` int NOT NULL,"
                        + "`subject` int NOT NULL DEFAULT 1,"
                        + "`total` int NOT NULL DEFAULT 100,"
                        + "`score` int  DEFAULT 0,"
                        + "`undo`  int  DEFAULT 0,"
                        + "`c_time` TIMESTAMP  DEFAULT NULL,"
                        + "`costTime` int  DEFAULT NULL,"
                        + "`uploaded` int  DEFAULT 0"
                        + ");");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                database.execSQL("alter table um_k1_exam add questionBank int default 20");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {

                //测试详细数据表
                database.execSQL("CREATE TABLE `um_k1_exam_detail` ("
                        + "`id` INTEGER PRIMARY KEY  autoincrement NOT NULL ,"
                        + "`exam_id` int NOT NULL ,"
                        + "`user_id` int NOT NULL,"
                        + "`question_id` int NOT NULL DEFAULT 1,"
                        + "`answer` varchar(32) NOT NULL,"
                        + "`your_answer` varchar(32) NOT NULL,"
                        + "`isCorrect` int NOT NULL default 0,"
                        + "`upload` int not null default 0"
                        + ");");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                //创建视频收藏表
                database.execSQL("CREATE TABLE `um_k1_video_favorites` ("
                        + "`id` INTEGER PRIMARY KEY  autoincrement NOT NULL ,"
                        + "`uuid` INT(11) NOT NULL,"
                        + "`user_id` INT(11) NOT NULL,"
                        + "`status` SMALLINT(6) NOT NULL DEFAULT 1,"
                        + "`uploaded` SMALLINT(6) NOT NULL DEFAULT 0,"
                        + "`u_time` TIMESTAMP  DEFAULT NULL,"
                        + "`c_time` TIMESTAMP  DEFAULT NULL"
                        + ");");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `um_k1_sync_version` ("
                                + "`version` VARCHAR(64) NOT NULL"
                                + ");"
                );
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `um_k1_user_sig` ("
                                + "`id` VARCHAR(64) PRIMARY KEY NOT NULL ,"
                                + "`name`  VARCHAR(64) NOT NULL"
                                + ");"
                );
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `icon_skill` ("
                                + "`type` integer NOT NULL ,"
                                + "`id`  integer NOT NULL,"
                                + "primary key (type, id)"
                                + ");"
                );
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `um_k1_brush_data1` ("
                                + "`id` VARCHAR(64) PRIMARY KEY NOT NULL ,"
                                + "`content`  text NOT NULL"
                                + ");"
                );
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `um_k1_brush_position` ("
                                + "`id` VARCHAR(64) PRIMARY KEY NOT NULL ,"
                                + "`position`  int NOT NULL"
                                + ");"
                );
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `um_k1_vod_fav` ("
                                + "`id` INTEGER PRIMARY KEY  autoincrement NOT NULL ,"
                                + "`vod` VARCHAR(1024) NOT NULL ,"
                                + "`user_id` integer not null,"
                                + "`subject` int not null,"
                                + "`cmtnums` int default 0,"
                                + "`favnums` int default 0,"
                                + "`qid`  int default 0,"
                                + "`cover` VARCHAR(1024),"
                                + "`vcover` VARCHAR(1024),"
                                + "`fav` int default 0,"
                                + "`zan` int default 0"
                                + ");"
                );
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                database.execSQL("alter table um_k1_vod_fav add zanNums int default 0");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                database.execSQL("alter table um_k1_vod_fav add uuid varchar(60);");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // One visibility flag per question, user, bank and subject. A second row for the
                // same four values breaks the primary key.
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `brush_visiable` ("
                        + "`question_id` int  NOT NULL ,"
                                + "`user_id` int  NOT NULL ,"
                        + "`questionBank` int  NOT NULL ,"
                                + "`subject` int  NOT NULL ,"
                        + "`visiable`  int NOT NULL default 0"
                                + ",primary key (question_id, user_id, questionBank, subject)" + ");"
                );
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens the database only once. If opening fails, the field stays null and every public method
     * falls back to its empty result (null, false or 0).
     */
    private void openDataBase() {
        if (database == null) {
            try {
                // Creates the file if it is missing, using the password from
                // Auth.getFeeSqlitePwdSys(). The same password must be used on every open, or
                // existing data cannot be read.
                database = SQLiteDatabase.openOrCreateDatabase(PathHelper.getDataBasePath(), Auth.getFeeSqlitePwdSys(), null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Copies a database left at the old path into the opened one, then deletes the old file so the
     * copy happens at most once. If any step throws, the old file stays and the copy is tried
     * again on the next call.
     */
    private void transDataBase() {
        File file = new File(PathHelper.getDataBasePathOld());
        if (database != null && file.exists()) {
            try {
                // The path goes through sqlEscapeString so that quotes in it cannot break the
                // ATTACH statement.
                String sqlQuery = String.format("ATTACH DATABASE %s AS old KEY '';", DatabaseUtils.sqlEscapeString(PathHelper.getDataBasePathOld()));
                database.execSQL(sqlQuery);
                database.beginTransaction();
                // sqlcipher_export('main', 'old') copies the schema and rows of the attached "old"
                // database into main, which is opened with the current password.
                DatabaseUtils.stringForQuery(database,"SELECT sqlcipher_export('main', 'old');",null);
                database.setTransactionSuccessful();
                database.endTransaction();
                database.execSQL("DETACH DATABASE old;");

                // The old file is removed only after the export and detach have run without an
                // exception.
                FileUtil.removeFile(PathHelper.getDataBasePathOld());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if the database was never opened or is already closed.
     */
    public void closeDataBase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Returns the row with the highest version_id for the current Config.questionBank, or null if
     * that bank has no row or the database could not be opened. With only the seed rows, bank 20
     * gives 20220801 and bank 101 gives 20201210.
     */
    public VersionBean getMaxVersion() {
        if (database == null) {
            openDataBase();
        }
        VersionBean versionBean = null;
        if (database != null) {
            Cursor cursor = null;
            try {
                // Ordering descending with limit 1 picks the newest version. version_id values
                // compare as numbers, so 20220801 sorts above 20201210.
                cursor = database.rawQuery("select version_id, version_name,questionBank from um_k1_version_new where questionBank = ? order by version_id desc limit 1;",
                        new String[]{String.valueOf(Config.questionBank)});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    versionBean = new VersionBean();
                    int versinoid = cursor.getInt(cursor.getColumnIndex("version_id"));
                    versionBean.setVersionId(versinoid);
                    String versionName = cursor.getString(cursor.getColumnIndex("version_name"));
                    versionBean.setVersionName(versionName);
                    versionBean.setQuestionBank(cursor.getInt(cursor.getColumnIndex("questionBank")));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return versionBean;
    }

    //新增版本信息
    public boolean addVersion(VersionBean versionBean) {
        if (database == null) {
            openDataBase();
        }
        if (database != null) {
            ContentValues content = new ContentValues();
            content.put("version_id", versionBean.getVersionId());
            content.put("version_name", versionBean.getVersionName());
            content.put("questionBank", versionBean.getQuestionBank());
            long l = database.insert("um_k1_version_new", null, content);
            if (l > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when there is no entry for this user and query, so a list with no saved position
     * starts from the top.
     */
    public int getLastDoneSeqDati(int userId, String sql) {
        if (database == null) {
            openDataBase();
        }
        int position = 0;
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select position from `um_k1_last_done` where user_id =? and sql = ? limit 1",
                        new String[]{String.valueOf(userId), sql});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    position = cursor.getInt(cursor.getColumnIndex("position"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return position;
    }

    /**
     * Updates the saved position if a row exists and inserts one otherwise. Returns true only when
     * a row was actually written.
     */
    public boolean setLastDoneSeqDati(int userId, String sql, int position) {
        if (database == null) {
            openDataBase();
        }
        boolean isSet = false;
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select position from `um_k1_last_done` where user_id =? and sql = ? limit 1",
                        new String[]{String.valueOf(userId), sql});
                // moveToNext is part of the check so that the update branch runs only when a row
                // can really be read.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    ContentValues content = new ContentValues();
                    content.put("position", position);
                    // Uses the same user_id/sql pair as the lookup, so it changes at most the one
                    // row keyed by them.
                    long change = database.update("um_k1_last_done", content, "user_id = ? and sql = ?", new String[]{String.valueOf(userId), sql});
                    if (change > 0) {
                        isSet = true;
                    }
                } else {
                    ContentValues content = new ContentValues();
                    content.put("user_id", userId);
                    content.put("sql", sql);
                    content.put("position", position);
                    long change = database.insert("um_k1_last_done", null, content);
                    if (change > 0) {
                        isSet = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return isSet;
    }

}
