/*
 * Keeps the app's local data in one SQLCipher database that all callers reach through a single
 * lazily created instance. The data covers the question bank (version rows, groups, group links,
 * questions), the user's answer history, faults, favourites, exams and detail rows, sync markers,
 * signatures and brush caches. initDataBase opens the file, pulls in a legacy database if one
 * exists, then creates or widens every table. The query and update methods retry openDataBase
 * while the handle is null, and fall back to an empty default such as 0, false, null, "" or an
 * empty list when it stays null. Many queries are scoped by the static Config.questionBank, so
 * changing that value switches which bank they read and write. transUserData moves data stored
 * under user id -1 to a real user, and updateLocalData replaces a user's records with a sync
 * response.
 */
package com.evbelor.student.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import com.evbelor.student.bean.BrushQuestionBean;
import com.evbelor.student.bean.BrushVodDataBean;
import com.evbelor.student.bean.DatiBean;
import com.evbelor.student.bean.DatiInfoBean;
import com.evbelor.student.bean.ExamBean;
import com.evbelor.student.bean.ExamDetailBean;
import com.evbelor.student.bean.ExamRule;
import com.evbelor.student.bean.GroupCountBean;
import com.evbelor.student.bean.GroupQuestionVO;
import com.evbelor.student.bean.GroupVO;
import com.evbelor.student.bean.GroupVOCount;
import com.evbelor.student.bean.K1DatiResult;
import com.evbelor.student.bean.QuestionRelationBean;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.bean.RadarChartData;
import com.evbelor.student.bean.SeqDetailBean;
import com.evbelor.student.bean.UserSeqBean;
import com.evbelor.student.bean.VersionBean;
import com.evbelor.student.bean.radarchart.CountBean;
import com.evbelor.student.bean.sync.request.QuestionPerformance;
import com.evbelor.student.bean.sync.response.DataSyncResponse;
import com.evbelor.student.bean.sync.response.FaultBean;
import com.evbelor.student.bean.sync.response.FaultDetailBean;
import com.evbelor.student.bean.sync.response.PerformanceBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.security.Auth;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.FileUtil;
import com.evbelor.student.util.PathHelper;
import com.evbelor.student.util.StringUtils2;
import com.evbelor.student.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class StudentDataBaseHelper {

    /**
     * Log tag, used only by updateQuestions; the other log calls in this class spell the same text
     * inline or use their own tag.
     */
    private static final String TAG = "StudentDbHelper";

    /**
     * The one shared connection. It stays null until openDataBase succeeds, and each data method
     * tries to open it again while it is still null.
     */
    private SQLiteDatabase database;

    /**
     * Singleton instance shared by all callers, so they all work on the same connection and
     * transactions.
     */
    private static StudentDataBaseHelper helper = null;

    /**
     * Private so the only way to get an instance is getInstance.
     */
    private StudentDataBaseHelper() {

    }

    /**
     * Creates the helper on the first call and returns that same object afterwards. It does not
     * open the database; initDataBase or the first data method does that.
     */
    public static StudentDataBaseHelper getInstance() {
        if (helper == null) {
            helper = new StudentDataBaseHelper();

        }
        return helper;
    }

    /**
     * The order matters: open the encrypted file, merge any legacy file into it, then create
     * tables and add columns. Each statement has its own try, so a table or column that already
     * exists (the normal case after the first launch) throws, is printed, and does not stop the
     * later steps. Tables created without IF NOT EXISTS depend on this catch on every later
     * launch. If the database could not be opened, no schema step runs.
     */
    public void initDataBase() {
        openDataBase();
        transDataBase();
        if (database != null) {
            try {
                // Creates the version table keyed by (version_id, questionBank), then drops the
                // older um_k1_version. When that older table is absent the drop throws, but the
                // create has already run.
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `um_k1_version_new` ("
                                + "`version_id` int NOT NULL,"
                                + "`version_name` VARCHAR(64) NOT NULL,"
                                + "`questionBank` int default 20,"
                                + "PRIMARY KEY (`version_id`,`questionBank`)"
                                + ");"
                );

                database.execSQL("drop table um_k1_version");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The version seeds share one try. On any later launch the first seed row (bank 20)
            // already holds its key, so that insert throws and the catch skips all the remaining
            // inserts too. The seeds therefore go in only when the first seed row is absent.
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
                // Groups of the question bank, keyed by id. parent points to another group id. The
                // readers below accept area_id 0 alongside a specific area.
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
            // Adds the bank and group-type columns to group tables created before these columns
            // existed. Both statements share one try, so when the first throws because its column
            // is present, the second is not attempted.
            try {

                database.execSQL("alter table um_k1_group add questionBank int default 20");
                database.execSQL("alter table um_k1_group add groupType char(16) default null");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // Links questions to groups. The table has no primary key, so the same pair can be
                // stored more than once. The counting queries below go through distinct question
                // ids, so repeated pairs are not counted twice.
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
            // seq gets its own try, so an existing questionBank column does not block it.
            // installNewDataBase adds the same column to the downloaded file so the two tables
            // keep the same shape.
            try {
                database.execSQL("alter table um_k1_group_question add seq int default 0");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Question rows keyed by question id. The ALTER statements below add
                // skillGroupNum, vod, vodCover, vcover and questionBank. addQuestions,
                // updateQuestions and the readers use all of these columns by name.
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
            // Unlike its neighbours, this catch prints nothing, so an existing skillGroupNum
            // column is ignored without output.
            try {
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

            // One row per user and question answered wrongly: wrong counts the misses, status 1
            // marks a live entry, and group_id records where the question was filed.
            // getFaultGroupCountOther reports group_id -1 as an extra group.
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

            // Favourites are soft-deleted. removeCollect sets status 0, and addCollect sets it
            // back to 1 on the existing row instead of inserting a second one.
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
                // Per-user answer history keyed by question, user and subject. is_correct holds
                // the result of the latest answer, and the columns added below hold running
                // counts.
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
            // total counts every attempt and correct counts right ones. con_correct is the current
            // run of right answers. uploaded is set by addK1SeqDatiResult and reset by
            // clearDatiUploaded. See addK1SeqDatiResult for how each one moves.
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

                // Stores a list position per user and per query text. The full SQL string the
                // caller passes is part of the key, so reads must pass the identical text.
                database.execSQL("CREATE TABLE `um_k1_last_done` ("
                        + "`user_id` INT(11) NOT NULL,"
                        + "`sql` TEXT NOT NULL,"
                        + "`position` INT(11) default 0"
                        + ",primary key (user_id, sql)"     //联合主键
                        + ");");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // One row per finished exam. costTime is kept in milliseconds: the sync path
            // multiplies the synced duration by 1000, and getQuestionPerformance divides by 1000.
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

            // One row per answered question of an exam, tied to um_k1_exam by exam_id. isCorrect 1
            // means right, and the wrong-answer queries below test isCorrect != 1, so any other
            // value counts as wrong.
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

            // Video favourites are matched on uuid. The column is declared INT(11), but every
            // method binds and reads it as a string, and SQLite's type affinity keeps text that is
            // not numeric as text.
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

            // Holds the last sync marker. saveSyncVersion keeps it to a single value.
            try {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `um_k1_sync_version` ("
                                + "`version` VARCHAR(64) NOT NULL"
                                + ");"
                );
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Signature id to display name; the id is the primary key, so each id has one name.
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

            // Keyed by (type, id), so a repeated pair is stored once. getIconSkillRecord counts
            // the distinct ids per type.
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

            // Text cache keyed by a caller-chosen type string, written by saveBrushCacheData and
            // read by getBrushCacheData.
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

            // Saved list position per type key, written by saveBrushPosition and read by
            // getBrushPosition.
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

            // Video favourites matched on vod text plus user and subject. fav toggles between 1
            // and 0 instead of deleting the row, and the other columns cache the display data the
            // caller supplies.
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

            // zanNums and uuid are added later because addVodCollect and getCollectedVodList write
            // and read them.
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
            // Per-user flag per question, scoped by bank and subject through a four-part key. Only
            // rows with visiable = 1 are returned by the list and map readers.
            try {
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
     * Opens or creates the encrypted file with the key from Auth, and only while the handle is
     * null. A failure is printed and leaves the handle null, so the calling method returns its
     * default; the next call tries again.
     */
    private void openDataBase() {
        if (database == null) {
            try {
                database = SQLiteDatabase.openOrCreateDatabase(PathHelper.getDataBasePath(), Auth.getFeeSqlitePwdSys(), null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Moves a legacy database into the current one when its file exists. The steps are attach,
     * export into main inside a transaction, detach, then delete the old file. The delete is
     * reached only when attach and export both succeed, so a failed copy leaves the file for the
     * next launch to try again.
     */
    private void transDataBase() {
        File file = new File(PathHelper.getDataBasePathOld());
        if (database != null && file.exists()) {
            try {
                // sqlEscapeString turns the path into a quoted SQL string literal for the ATTACH
                // statement.
                String sqlQuery = String.format("ATTACH DATABASE %s AS old KEY '';", DatabaseUtils.sqlEscapeString(PathHelper.getDataBasePathOld()));
                database.execSQL(sqlQuery);
                try {
                    database.beginTransaction();
                    try {
                        // sqlcipher_export('main', 'old') copies the schema and rows of the
                        // attached database into main. stringForQuery only runs the SELECT, and
                        // its result is discarded.
                        DatabaseUtils.stringForQuery(database,"SELECT sqlcipher_export('main', 'old');",null);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    // Detach runs in a finally so the alias is released even when the export
                    // throws, and a later attach under the same name can succeed.
                    database.execSQL("DETACH DATABASE old;");
                }

                FileUtil.removeFile(PathHelper.getDataBasePathOld());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Closes the connection only when it exists and is still open.
     */
    public void closeDataBase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Returns the row with the highest version_id for the current bank, or null when the bank has
     * none or the database is unavailable. Example: version_ids 5 and 9 for the bank give the row
     * with 9.
     */
    public VersionBean getMaxVersion() {
        if (database == null) {
            openDataBase();
        }
        VersionBean versionBean = null;
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select version_id, version_name,questionBank from um_k1_version_new where questionBank = ? order by version_id desc limit 1;",
                        new String[]{String.valueOf(Config.questionBank)});
                // getCount is checked before moving, so an empty result leaves versionBean null.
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
        // Inserts one version row and reports success through the returned rowid. A duplicate
        // (version_id, questionBank) pair makes insert return -1, which gives false.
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

    public int getLastDoneSeqDati(int userId, String sql) {
        // Returns the saved position for this user and query text, or 0 when nothing is saved or
        // the read fails. The sql argument must match the text given to setLastDoneSeqDati
        // exactly, because it is part of the key.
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

    public boolean setLastDoneSeqDati(int userId, String sql, int position) {
        // Upsert done as lookup then write: the existing row's position is updated, otherwise a
        // new row is inserted. Returns true only when a row was changed or added.
        if (database == null) {
            openDataBase();
        }
        boolean isSet = false;
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select position from `um_k1_last_done` where user_id =? and sql = ? limit 1",
                        new String[]{String.valueOf(userId), sql});
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    ContentValues content = new ContentValues();
                    content.put("position", position);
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

    /*判断是否已经收藏*/
    public boolean isCollected(int qid, int userId, int subject) {
        // True only when a live (status 1) favourite exists for this exact question, user and
        // subject. Soft-deleted rows do not count.
        if (null == database) {
            openDataBase();
        }

        boolean flag = false;
        if (null != database) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select id from um_k1_favorites where question_id = ? and user_id = ? and subject = ? " + " and status = 1;", new String[]{
                        String.valueOf(qid), String.valueOf(userId), String.valueOf(subject)});
                if (null != cursor && cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        flag = true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return flag;
    }

    /**
     * 取消收藏
     */
    public boolean removeCollect(int qid, int userId, int subject) {
        // Soft delete: sets status 0 and stamps u_time in epoch milliseconds on every row matching
        // the three keys. Returns false when no row matched, for example for a question that was
        // never collected.
        if (null == database) {
            openDataBase();
        }

        boolean flag = false;
        if (null != database) {
            try {
                ContentValues values = new ContentValues();
                values.put("status", 0);
                values.put("u_time", System.currentTimeMillis());
                long result = database.update("um_k1_favorites", values, "question_id = ? and user_id = ? and subject = ?", new String[]{String.valueOf(qid),
                        String.valueOf(userId), String.valueOf(subject)});
                if (result > 0) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return flag;
    }

    /**
     * 添加收藏
     */
    public boolean addCollect(int qid, int userId, int subject) {

        // Upsert keyed on question and user only; the lookup ignores subject. When a row exists,
        // every row of that pair is set back to status 1 with the given subject and a fresh
        // u_time, so a removed favourite returns without a new row. Otherwise a row is inserted
        // with c_time.
        if (null == database) {
            openDataBase();
        }

        boolean flag = false;

        if (null != database) {
            Cursor cursor = null;
            try {
                cursor = database.query("um_k1_favorites", null, "question_id = ? and user_id = ?", new String[]{String.valueOf(qid), String.valueOf(userId)},
                        null, null, "id desc", "1");
                if (null != cursor && cursor.getCount() > 0 && cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("question_id", qid);
                    values.put("user_id", userId);
                    values.put("subject", subject);
                    values.put("status", 1);
                    values.put("u_time", System.currentTimeMillis());

                    long result = database.update("um_k1_favorites", values,
                                                  "question_id = ? and user_id = ?",
                                                  new String[]{ String.valueOf(qid), String.valueOf(userId) });
                    if (result > 0) {
                        flag = true;
                    }
                } else {
                    //插入
                    ContentValues values = new ContentValues();
                    values.put("question_id", qid);
                    values.put("user_id", userId);
                    values.put("subject", subject);
                    values.put("status", 1);
                    values.put("c_time", System.currentTimeMillis());
                    long result = database.insert("um_k1_favorites", null, values);
                    if (result > 0) {
                        flag = true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return flag;
    }

    /**
     * 根据用户的id获取做错数量
     */
    public int getFalutNum(int userId, int subject) {
        // Counts the user's live (status 1) faults for the subject in all banks. The value is read
        // by its expression name "count(user_id)" because the query gives it no alias.
        if (null == database) {
            openDataBase();
        }
        int count = 0;
        if (null != database) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select count(user_id) from um_k1_fault where user_id = ? and subject = ? and status = 1;", new String[]{ String.valueOf(userId), String.valueOf(subject) });
                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    count = cursor.getInt(cursor.getColumnIndex("count(user_id)"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }

        }
        return count;
    }

    /**
     * 做错题目
     */
    public boolean addFault(int qid, int userId, int subject, int groupId) {
        // Records one more miss. If a row exists for the question and user, the wrong count of the
        // newest row is raised by one and written to every row of that pair, together with status
        // 1, the new group and subject; for example wrong 2 becomes 3. Otherwise a new row starts
        // at wrong 1. The lookup ignores subject.
        if (null == database) {
            openDataBase();
        }

        boolean flag = false;

        if (null != database) {
            Cursor cursor = null;
            try {
                cursor = database.query("um_k1_fault", null, "question_id = ? and user_id = ?", new String[]{ String.valueOf(qid), String.valueOf(userId) }, null, null, "id desc", "1");
                if (null != cursor && cursor.getCount() > 0 && cursor.moveToNext()) {
                    int wrongNum = cursor.getInt(cursor.getColumnIndex("wrong")); //原做错次数
                    ContentValues values = new ContentValues();
                    values.put("question_id", qid);
                    values.put("user_id", userId);
                    values.put("wrong", wrongNum + 1);
                    values.put("subject", subject);
                    // Writing status 1 again revives an entry that had been set to status 0.
                    values.put("status", 1);
                    values.put("group_id", groupId);
                    values.put("u_time", System.currentTimeMillis());
                    long result = database.update("um_k1_fault",
                                                  values,
                                                  "question_id = ? and user_id = ?",
                                                  new String[]{String.valueOf(qid), String.valueOf(userId)});
                    if (result > 0) {
                        flag = true;
                    }
                } else {
                    //插入数据
                    ContentValues values = new ContentValues();
                    values.put("question_id", qid);
                    values.put("user_id", userId);
                    values.put("wrong", 1);
                    values.put("subject", subject);
                    values.put("status", 1);
                    values.put("group_id", groupId);
                    values.put("c_time", System.currentTimeMillis());
                    long result = database.insert("um_k1_fault", null, values);
                    if (result > 0) {
                        flag = true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return flag;
    }

    /**
     * Counts the user's faults filed under group_id -1 whose question belongs to the current bank,
     * and returns them as one pseudo-group with id -1. When the count is 0 the list is empty. This
     * query does not look at status.
     */
    public List<GroupCountBean> getFaultGroupCountOther(int userId, int subject) {
        List<GroupCountBean> beanList = new ArrayList<>();

        if (null == database) {
            openDataBase();
        }
        if (null != database) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select count(um_k1_fault.group_id) as count from um_k1_fault inner join um_k1_question on um_k1_fault.question_id = um_k1_question.id where um_k1_fault.user_id = ? and um_k1_fault.subject = ? and um_k1_fault.group_id = -1 and um_k1_question.questionBank = ?;", new String[]{String.valueOf(userId), String.valueOf(subject), String.valueOf(Config.questionBank)});
                if (null != cursor && cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        int count = cursor.getInt(cursor.getColumnIndex("count"));
                        if (count > 0) {
                            GroupCountBean countBean = new GroupCountBean();
                            countBean.group_id = -1;
                            countBean.group_name = "其他";
                            countBean.count = count;
                            beanList.add(countBean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return beanList;
    }

    /**
     * Counts the user's faults per group of the current bank, in group id order. Faults with
     * group_id -1 fall out of the inner join unless a group with that id exists;
     * getFaultGroupCountOther reports those.
     */
    public List<GroupCountBean> getFaultGroupCount(int userId, int subject) {
        List<GroupCountBean> beanList = new ArrayList<>();

        if (null == database) {
            openDataBase();
        }
        if (null != database) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select um_k1_fault.group_id as group_id, count(um_k1_fault.group_id) as count, um_k1_group.name as group_name from um_k1_fault inner join um_k1_group on um_k1_fault.group_id = um_k1_group.id where um_k1_group.questionBank = ? and um_k1_fault.subject = ? and um_k1_fault.user_id = ? group by um_k1_fault.group_id order by um_k1_fault.group_id;", new String[]{ String.valueOf(Config.questionBank), String.valueOf(subject), String.valueOf(userId) });
                if (null != cursor && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        GroupCountBean countBean = new GroupCountBean();
                        countBean.group_id = cursor.getInt(cursor.getColumnIndex("group_id"));
                        countBean.group_name = cursor.getString(cursor.getColumnIndex("group_name"));
                        countBean.count = cursor.getInt(cursor.getColumnIndex("count"));
                        beanList.add(countBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return beanList;
    }

    /**
     * Deletes the user's fault rows for the subject outright, in all banks. Returns false when
     * there was nothing to delete.
     */
    public boolean clearFault(int uid, int subject) {
        if (null == database) {
            openDataBase();
        }
        if (null != database) {
            ContentValues values = new ContentValues();
            values.put("status", 0);
            int delCount = database.delete("um_k1_fault", "user_id = ? and subject= ?", new String[]{ String.valueOf(uid), String.valueOf(subject) });
            if (delCount > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the groups of the current bank; other banks and all group-question links stay.
     * Returns true when at least one row was deleted.
     */
    public boolean deleteAllGroup() {

        if (null == database) {
            openDataBase();
        }
        return (null != database) &&
               database.delete("um_k1_group", " questionBank=? ", new String[] { String.valueOf(Config.questionBank) }) > 0;
    }

    /**
     * Bulk insert through one compiled statement inside one transaction. A row that fails, such as
     * an id that is already stored (id is the primary key), is logged and skipped, and the other
     * rows still commit. Existing groups are not overwritten here; replacing them takes a delete
     * first, for example deleteAllGroup.
     */
    public void updateGroup(List<GroupVO> groupVOList) {
        if (null == database) {
            openDataBase();
        }
        if (null != database) {
            try {
                String insertSql = "insert into um_k1_group(`id`,`name`, `subject`, `seq_number`,`area_id`,`parent`,`questionBank`,`groupType`) values (?,?,?,?,?,?,?,?);";
                SQLiteStatement statement = database.compileStatement(insertSql);
                database.beginTransaction();
                for (GroupVO bean : groupVOList) {
                    try {
                        statement.bindLong(1, bean.getId());
                        statement.bindString(2, bean.getName());
                        statement.bindLong(3, bean.getSubject());
                        statement.bindLong(4, bean.getSeq());
                        statement.bindLong(5, bean.getAreaId());
                        statement.bindLong(6, bean.getParent());
                        statement.bindLong(7, bean.getQuestionBank());
                        statement.bindString(8, bean.getGroupType());
                        statement.executeInsert();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("StudentDbHelper", "update group error: " + bean.toString());
                    }
                }
                database.setTransactionSuccessful();
                statement.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // endTransaction in the finally closes the transaction on every path. If
                // setTransactionSuccessful was not reached, everything inserted so far is rolled
                // back.
                try {
                    if (null != database) {
                        database.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lists the groups of the current bank under one parent for a subject, keeping groups with
     * area 0 or either given area, ordered by area_id. A second query per group fills its count,
     * so N groups cost N + 1 queries.
     */
    public List<GroupVOCount> getGroupBySubject(int subject, int parent, int area, int serverArea) {
        List<GroupVOCount> groupVOList = new ArrayList<>();
        if (null == database) {
            openDataBase();
        }
        if (null != database) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select id,name,subject, seq_number," +
                                               "area_id,parent,questionBank,groupType from um_k1_group where questionBank = ? and subject = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?) order by area_id;",
                                           new String[]{ String.valueOf(Config.questionBank), String.valueOf(subject), String.valueOf(parent),
                                                   String.valueOf(area), String.valueOf(serverArea) });
                if (null != cursor && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        GroupVOCount group = new GroupVOCount();
                        group.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        group.setName(cursor.getString(cursor.getColumnIndex("name")));
                        group.setSubject(cursor.getInt(cursor.getColumnIndex("subject")));
                        group.setSeq(cursor.getInt(cursor.getColumnIndex("seq_number")));
                        group.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
                        group.setParent(cursor.getInt(cursor.getColumnIndex("parent")));
                        group.setQuestionBank(cursor.getInt(cursor.getColumnIndex("questionBank")));
                        // number of distinct questions in this group
                        Cursor childCursor = null;
                        try {
                            // Counts the distinct linked question ids of this group, bank and
                            // subject that also have a row in um_k1_question, so links to
                            // questions that are not stored locally add nothing.
                            childCursor = database.rawQuery("select count(id) as count from um_k1_question where id in(select distinct(question_id) from um_k1_group_question where questionBank = ? and subject = ? and group_id = ?)",
                                    new String[]{ String.valueOf(Config.questionBank), String.valueOf(subject), String.valueOf(group.getId()) });
                            if (null != childCursor && childCursor.getCount() > 0) {
                                childCursor.moveToNext();
                                group.setCount(childCursor.getInt(childCursor.getColumnIndex("count")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (null != childCursor) {
                                childCursor.close();
                            }
                        }
                        groupVOList.add(group);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return groupVOList;
    }

	/**
	 * Groups of type 'group' for the current bank whose subject is 0 or the given one, in id
	 * order, each with its distinct question count for the given subject. Unlike
	 * getGroupBySubject, this one also fills groupType.
	 */
	public List<GroupVOCount> getGroupBySubjectSpec(int subject) {
		List<GroupVOCount> list = new ArrayList<GroupVOCount>();
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database
						.rawQuery(
								"select id,name,subject, seq_number,area_id,parent,questionBank,groupType from um_k1_group where questionBank = ? and (subject = 0 or subject = ?) and groupType='group' order by id;",
								new String[] { String.valueOf(Config.questionBank), String.valueOf(subject) });
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						GroupVOCount vo = new GroupVOCount();
						vo.setId(cursor.getInt(cursor.getColumnIndex("id")));
						vo.setName(cursor.getString(cursor.getColumnIndex("name")));
						vo.setSubject(cursor.getInt(cursor.getColumnIndex("subject")));
						vo.setSeq(cursor.getInt(cursor.getColumnIndex("seq_number")));
						vo.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
						vo.setParent(cursor.getInt(cursor.getColumnIndex("parent")));
						vo.setQuestionBank(cursor.getInt(cursor.getColumnIndex("questionBank")));
						vo.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));
						Cursor c = null;
						try {
							// Same count as in getGroupBySubject, with the same arguments bound in
							// a different order (group, then subject) to match the placeholders
							// here.
							c = database
									.rawQuery(
											"select count(id) as count from um_k1_question where id in(select distinct(question_id) from um_k1_group_question where questionBank = ? and group_id = ? and subject= ?)",
					  new String[]{String.valueOf(Config.questionBank),String.valueOf(vo.getId()),String.valueOf(subject)});
							if (c != null && c.getCount() > 0) {
								c.moveToNext();
								vo.setCount(c.getInt(c.getColumnIndex("count")));
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (c != null) {
								c.close();
							}
						}
						list.add(vo);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return list;
	}

	/**
	 * Appends links in one transaction without checking for existing ones, so calling it twice
	 * with the same list stores each pair twice. A row that fails is logged and skipped.
	 */
	public void addGroupQuestion(List<GroupQuestionVO> list) {
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			try {
				SQLiteStatement statement = database
						.compileStatement("insert into um_k1_group_question(group_id,question_id, subject,questionBank,seq) values (?,?,?,?,?);");
				database.beginTransaction();
				for (GroupQuestionVO vo : list) {
					try {
						statement.bindLong(1, vo.getGroupId());
						statement.bindLong(2, vo.getQuestionId());
						statement.bindLong(3, vo.getSubject());
						statement.bindLong(4, vo.getQuestionBank());
						statement.bindLong(5, vo.getSeq());
						statement.executeInsert();
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("StudentDbHelper", "add group_questoin error: " + vo.toString());
					}
				}
				database.setTransactionSuccessful();
				statement.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (database != null) {
						database.endTransaction();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * For each item, deletes every link of its question id in all groups and banks; only the
	 * question id is matched. All deletes run in one transaction.
	 */
	public void removeGroupQuestion(List<GroupQuestionVO> list) {
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			try {
				SQLiteStatement statement = database
						.compileStatement("delete from um_k1_group_question where  question_id = ?;");
				database.beginTransaction();
				for (GroupQuestionVO vo : list) {
					try {
						statement.bindLong(1, vo.getQuestionId());
						statement.executeUpdateDelete();
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("StudentDbHelper", "remove group_questoin error: " + vo.toString());
					}
				}
				database.setTransactionSuccessful();
				statement.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (database != null) {
						database.endTransaction();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Replaces the group links of the listed questions. One DELETE first removes all their
	 * existing links and commits on its own; then the items are inserted in a separate
	 * transaction. An empty list yields "in ()", which SQLite accepts and which matches nothing.
	 */
	public void updateGroupQuestion(List<GroupQuestionVO> list) {
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			try {
				StringBuilder sb = new StringBuilder();
				// Commas go only between ids. Example: questions 5 and 9 give "delete from
				// um_k1_group_question where question_id in (5,9);".
				for (int i = 0; i < list.size(); i++) {

					if (i != (list.size() - 1)) {
						sb.append(list.get(i).getQuestionId());
						sb.append(",");
					} else {
						sb.append(list.get(i).getQuestionId());
					}
				}
				StringBuilder buffer = new StringBuilder();
				buffer.append("delete from um_k1_group_question where question_id in (");
				buffer.append(sb.toString());
				buffer.append(");");
				database.execSQL(buffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (database != null) {
			try {
				SQLiteStatement statement = database
						.compileStatement("insert into um_k1_group_question(group_id,question_id, subject,questionBank, seq) values (?,?,?,?,?);");
				database.beginTransaction();
				for (GroupQuestionVO vo : list) {
					try {
						statement.bindLong(1, vo.getGroupId());
						statement.bindLong(2, vo.getQuestionId());
						statement.bindLong(3, vo.getSubject());
						statement.bindLong(4, vo.getQuestionBank());
						statement.bindLong(5, vo.getSeq());
						statement.executeInsert();
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("StudentDbHelper", "add group_questoin error: " + vo.toString());
					}
				}
				database.setTransactionSuccessful();
				statement.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (database != null) {
						database.endTransaction();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the id of a group of the current bank whose parent is 4 to 47 (strictly between 3
	 * and 48) and whose subject is 0 or the given one, provided that group links this question.
	 * Returns -1 when no group does. Only the first row is read, so a question in several such
	 * groups yields whichever row comes first.
	 */
	public int getGroupByQuestionId(int questionId, int subject) {
		int id = -1;
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database
						.rawQuery(
								"select group_id from um_k1_group_question where group_id in (select id from um_k1_group where questionBank = ? and (subject = 0 or subject = ?) and (parent > 3 and parent < 48) order by area_id) and question_id = ? and subject = ?;",
								new String[] { String.valueOf(Config.questionBank), String.valueOf(subject),String.valueOf(questionId), String.valueOf(subject) });
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToNext();
					id = cursor.getInt(cursor.getColumnIndex("group_id"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return id;
	}

	/**
	 * Maps every stored question id to its raw type, across all banks, in a single pass over the
	 * table.
	 */
	public HashMap<Integer, Integer> getQuestionTypeMaps() {
		if (database == null) {
			openDataBase();
		}
		HashMap<Integer, Integer> maps = new HashMap<Integer, Integer>();
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select id, type from um_k1_question", null);
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						int id = cursor.getInt(cursor.getColumnIndex("id"));
						int type = cursor.getInt(cursor.getColumnIndex("type"));
						maps.put(id, type);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return maps;
	}

	/**
	 * Returns the stored type minus one; for example type 2 gives 1. A question that is not stored
	 * also gives 0, the same result as a stored type 1.
	 */
	public int getQuestionType(int questionId) {
		if (database == null) {
			openDataBase();
		}
		int type = 0;
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select type from um_k1_question where id = ? limit 1",
						new String[] { String.valueOf(questionId) });
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						type = cursor.getInt(cursor.getColumnIndex("type"));
						type = type - 1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return type;
	}

	/**
	 * Loads the full rows of the user's live favourites for the subject, limited to the current
	 * bank through the question row, in id order.
	 */
	public List<QuestionVO> getQuestionListByFavorities(int userId,int subject) {
		List<QuestionVO> list = new ArrayList<QuestionVO>();
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				String sql = "select  um_k1_question.id,um_k1_question.question,um_k1_question.type,um_k1_question.op_item_1,um_k1_question.op_item_2,um_k1_question.op_item_3," +
						"um_k1_question.op_item_4,um_k1_question.answer,um_k1_question.img,um_k1_question._explain,um_k1_question.difficult,um_k1_question.subject,um_k1_question.local_question," +
						"um_k1_question.area_id,um_k1_question.skill_txt,um_k1_question.skill_img,um_k1_question.skill_audio,um_k1_question.contentType,um_k1_question.analysis," +
						"um_k1_question.analysisContent,um_k1_question.analysisCover,um_k1_question.points,um_k1_question.skillGroupNum,um_k1_question.questionBank,um_k1_question.vod," +
						"um_k1_question.vodCover,um_k1_question.vcover  from um_k1_question, um_k1_favorites where um_k1_question.questionBank = ? and um_k1_question.id = um_k1_favorites.question_id " +
						" and um_k1_favorites.user_id = ? and um_k1_favorites.subject = ? and um_k1_favorites.status = 1 order by um_k1_question.id;";
				cursor = database.rawQuery(sql,
						new String[] { String.valueOf(Config.questionBank), String.valueOf(userId),String.valueOf(subject) });
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						QuestionVO vo = new QuestionVO();
						vo.setId(cursor.getInt(cursor.getColumnIndex("id")));
						vo.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
						vo.setType(cursor.getInt(cursor.getColumnIndex("type")));
						vo.setOpItem1(cursor.getString(cursor.getColumnIndex("op_item_1")));
						vo.setOpItem2(cursor.getString(cursor.getColumnIndex("op_item_2")));
						vo.setOpItem3(cursor.getString(cursor.getColumnIndex("op_item_3")));
						vo.setOpItem4(cursor.getString(cursor.getColumnIndex("op_item_4")));
						vo.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
						vo.setImg(cursor.getString(cursor.getColumnIndex("img")));
						vo.setExplain(cursor.getString(cursor.getColumnIndex("_explain")));
						vo.setDifficult(cursor.getInt(cursor.getColumnIndex("difficult")));
						vo.setSubject(cursor.getInt(cursor.getColumnIndex("subject")));
						vo.setLocal(cursor.getInt(cursor.getColumnIndex("local_question")));
						vo.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
						vo.setSkillTxt(cursor.getString(cursor.getColumnIndex("skill_txt")));
						vo.setSkillImg(cursor.getString(cursor.getColumnIndex("skill_img")));
						vo.setSkillAudio(cursor.getString(cursor.getColumnIndex("skill_audio")));
						vo.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
						vo.setAnalysis(cursor.getInt(cursor.getColumnIndex("analysis")));
						vo.setAnalysisContent(cursor.getString(cursor.getColumnIndex("analysisContent")));
						vo.setAnalysisCover(cursor.getString(cursor.getColumnIndex("analysisCover")));
						vo.setPoints(cursor.getString(cursor.getColumnIndex("points")));
						vo.setSkillGroupNum(cursor.getInt(cursor.getColumnIndex("skillGroupNum")));
						vo.setQuestionBank(cursor.getInt(cursor.getColumnIndex("questionBank")));
						vo.setVod(cursor.getString(cursor.getColumnIndex("vod")));
						vo.setVodCover(cursor.getString(cursor.getColumnIndex("vodCover")));
						vo.setVcover(cursor.getString(cursor.getColumnIndex("vcover")));
						
						list.add(vo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
				  cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * Runs a caller-built query with no bound arguments and maps each row to a QuestionVO. The
	 * query must select every column read below under exactly these names (for example _explain
	 * and local_question), because each value is looked up by name.
	 */
	public List<QuestionVO> getQuestionByForSeqDati(String sql){
		List<QuestionVO> list=new ArrayList<>();
		if(database==null){
			openDataBase();
		}
		if(database!=null){
			Cursor cursor=null;
			try{
				cursor=database.rawQuery(sql,null);
				if(cursor!=null&&cursor.getCount()>0){
					while(cursor.moveToNext()){
						QuestionVO questionVO=new QuestionVO();
						questionVO.setId(cursor.getInt(cursor.getColumnIndex("id")));
						questionVO.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
						questionVO.setType(cursor.getInt(cursor.getColumnIndex("type")));
						questionVO.setOpItem1(cursor.getString(cursor.getColumnIndex("op_item_1")));
						questionVO.setOpItem2(cursor.getString(cursor.getColumnIndex("op_item_2")));
						questionVO.setOpItem3(cursor.getString(cursor.getColumnIndex("op_item_3")));
						questionVO.setOpItem4(cursor.getString(cursor.getColumnIndex("op_item_4")));
						questionVO.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
						questionVO.setImg(cursor.getString(cursor.getColumnIndex("img")));
						questionVO.setExplain(cursor.getString(cursor.getColumnIndex("_explain")));
						questionVO.setDifficult(cursor.getInt(cursor.getColumnIndex("difficult")));
						questionVO.setSubject(cursor.getInt(cursor.getColumnIndex("subject")));
						questionVO.setLocal(cursor.getInt(cursor.getColumnIndex("local_question")));
						questionVO.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
						questionVO.setSkillTxt(cursor.getString(cursor.getColumnIndex("skill_txt")));
						questionVO.setSkillImg(cursor.getString(cursor.getColumnIndex("skill_img")));
						questionVO.setSkillAudio(cursor.getString(cursor.getColumnIndex("skill_audio")));
						questionVO.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
						questionVO.setAnalysis(cursor.getInt(cursor.getColumnIndex("analysis")));
						questionVO.setAnalysisContent(cursor.getString(cursor.getColumnIndex("analysisContent")));
						questionVO.setAnalysisCover(cursor.getString(cursor.getColumnIndex("analysisCover")));
						questionVO.setPoints(cursor.getString(cursor.getColumnIndex("points")));
						questionVO.setSkillGroupNum(cursor.getInt(cursor.getColumnIndex("skillGroupNum")));
						questionVO.setQuestionBank(cursor.getInt(cursor.getColumnIndex("questionBank")));
						questionVO.setVod(cursor.getString(cursor.getColumnIndex("vod")));
						questionVO.setVodCover(cursor.getString(cursor.getColumnIndex("vodCover")));
						questionVO.setVcover(cursor.getString(cursor.getColumnIndex("vcover")));
						list.add(questionVO);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * Runs a caller-built query and returns the column named count from its first row, so the
	 * query must alias its count as count. Returns 0 when the query yields no row.
	 */
	public int getQuestionCount(String sql){
		int count=0;
		if(database==null){
			openDataBase();
		}
		if(database!=null){
			Cursor cursor=null;
			try{
				cursor=database.rawQuery(sql,null);
				if(cursor!=null&&cursor.getCount()>0){
					while(cursor.moveToNext()){
						count=cursor.getInt(cursor.getColumnIndex("count"));
						break;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return count;
	}

	/**
	 * Question ids linked to the current bank's groups of a subject with parent 100 or 200 and
	 * area 0 or either given area, from one join ordered by question id. A question linked to
	 * several matching groups, or linked twice, appears once per link.
	 */
	public List<Integer> getQuestionNumForK1Fragment1(int subject,int areaId,int area_id_two){
		List<Integer> list=new ArrayList<>();
		if(database==null){
			openDataBase();
		}
		if(database!=null){
			Cursor cursor=null;
			try{
				cursor=database.rawQuery("select um_k1_question.id from um_k1_question inner join um_k1_group_question on um_k1_question.id = um_k1_group_question.question_id inner join um_k1_group on um_k1_group_question.group_id = um_k1_group.id where um_k1_group.questionBank = ? and um_k1_group.subject = ? and (um_k1_group.parent = 100 or um_k1_group.parent = 200) and (um_k1_group.area_id = 0 or um_k1_group.area_id= ? or um_k1_group.area_id = ?) order by um_k1_group_question.question_id",new String[]{String.valueOf(Config.questionBank),String.valueOf(subject),String.valueOf(areaId),String.valueOf(area_id_two)});
				if(cursor!=null&&cursor.getCount()>0){
					while(cursor.moveToNext()){
						list.add(cursor.getInt(cursor.getColumnIndex("id")));
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * Picks the same groups as getQuestionNumForK1Fragment1 but walks them one at a time in
	 * area_id order, appending the ids of each group's distinct questions. The list is grouped by
	 * group, so a question shared by two groups appears twice.
	 */
	public List<Integer> getQuestionNumForK1Fragment(int subject,int areaId,int area_id_two){
		Cursor cursor=null;
		List<Integer> list=new ArrayList<>();
		if(database==null){
			openDataBase();
		}
		if(database!=null){
			try{
				cursor=database.rawQuery("select id from um_k1_group where questionBank = ? and subject = ? and (parent = 100 or parent = 200) and (area_id = 0 or area_id= ? or area_id = ?) order by area_id;",new String[]{String.valueOf(Config.questionBank),String.valueOf(subject),String.valueOf(areaId),String.valueOf(area_id_two)});
				if(cursor!=null&&cursor.getCount()>0){
					while(cursor.moveToNext()){
						int newGroupId=cursor.getInt(cursor.getColumnIndex("id"));
						Cursor groupCursor=null;
						try{
							// Filters on the question row's own subject and bank, so a linked
							// question of another subject is left out.
							groupCursor=database.rawQuery("select id from um_k1_question where subject = ? and questionBank = ? and id in (select distinct(question_id) from um_k1_group_question where group_id  = ? order by question_id)",new String[]{String.valueOf(subject),String.valueOf(Config.questionBank),String.valueOf(newGroupId)});
							if(groupCursor!=null&&groupCursor.getCount()>0){
								while(groupCursor.moveToNext()){
									int q_num=groupCursor.getInt(groupCursor.getColumnIndex("id"));
									list.add(q_num);
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}finally{
							if(groupCursor!=null){
								groupCursor.close();
							}
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * Two-level load driven by caller SQL. sql receives four bound values in this order:
	 * Config.questionBank, subject, areaId, questionBankId, and must return an id column for each
	 * group. questionSql receives the group id as its only argument and must return every question
	 * column read below. Questions are appended group after group, in the order sql returns the
	 * groups.
	 */
	public List<QuestionVO> getQuestionByForSeqDati(String sql,String questionSql,int subject,int areaId,int questionBankId){
		Cursor cursor=null;
		List<QuestionVO> list=new ArrayList<>();
		if(database==null){
			openDataBase();
		}
		if(database!=null){
			try{
				cursor=database.rawQuery(sql,new String[]{String.valueOf(Config.questionBank),String.valueOf(subject),String.valueOf(areaId),String.valueOf(questionBankId)});
				if(cursor!=null&&cursor.getCount()>0){
					while(cursor.moveToNext()){
						int newGroupId=cursor.getInt(cursor.getColumnIndex("id"));
						Cursor groupCursor=null;
						try{
							groupCursor=database.rawQuery(questionSql,new String[]{String.valueOf(newGroupId)});
							if(groupCursor!=null&&groupCursor.getCount()>0){
								while(groupCursor.moveToNext()){
									QuestionVO questionVO=new QuestionVO();
									questionVO.setId(groupCursor.getInt(groupCursor.getColumnIndex("id")));
									questionVO.setQuestion(groupCursor.getString(groupCursor.getColumnIndex("question")));
									questionVO.setType(groupCursor.getInt(groupCursor.getColumnIndex("type")));
									questionVO.setOpItem1(groupCursor.getString(groupCursor.getColumnIndex("op_item_1")));
									questionVO.setOpItem2(groupCursor.getString(groupCursor.getColumnIndex("op_item_2")));
									questionVO.setOpItem3(groupCursor.getString(groupCursor.getColumnIndex("op_item_3")));
									questionVO.setOpItem4(groupCursor.getString(groupCursor.getColumnIndex("op_item_4")));
									questionVO.setAnswer(groupCursor.getString(groupCursor.getColumnIndex("answer")));
									questionVO.setImg(groupCursor.getString(groupCursor.getColumnIndex("img")));
									questionVO.setExplain(groupCursor.getString(groupCursor.getColumnIndex("_explain")));
									questionVO.setDifficult(groupCursor.getInt(groupCursor.getColumnIndex("difficult")));
									questionVO.setSubject(groupCursor.getInt(groupCursor.getColumnIndex("subject")));
									questionVO.setLocal(groupCursor.getInt(groupCursor.getColumnIndex("local_question")));
									questionVO.setAreaId(groupCursor.getInt(groupCursor.getColumnIndex("area_id")));
									questionVO.setSkillTxt(groupCursor.getString(groupCursor.getColumnIndex("skill_txt")));
									questionVO.setSkillImg(groupCursor.getString(groupCursor.getColumnIndex("skill_img")));
									questionVO.setSkillAudio(groupCursor.getString(groupCursor.getColumnIndex("skill_audio")));
									questionVO.setContentType(groupCursor.getInt(groupCursor.getColumnIndex("contentType")));
									questionVO.setAnalysis(groupCursor.getInt(groupCursor.getColumnIndex("analysis")));
									questionVO.setAnalysisContent(groupCursor.getString(groupCursor.getColumnIndex("analysisContent")));
									questionVO.setAnalysisCover(groupCursor.getString(groupCursor.getColumnIndex("analysisCover")));
									questionVO.setPoints(groupCursor.getString(groupCursor.getColumnIndex("points")));
									questionVO.setSkillGroupNum(groupCursor.getInt(groupCursor.getColumnIndex("skillGroupNum")));
									questionVO.setQuestionBank(groupCursor.getInt(groupCursor.getColumnIndex("questionBank")));
									questionVO.setVod(groupCursor.getString(groupCursor.getColumnIndex("vod")));
									questionVO.setVodCover(groupCursor.getString(groupCursor.getColumnIndex("vodCover")));
									questionVO.setVcover(groupCursor.getString(groupCursor.getColumnIndex("vcover")));
									list.add(questionVO);
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}finally{
							if(groupCursor!=null){
								groupCursor.close();
							}
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * Same two queries as the five-argument getQuestionByForSeqDati, but keeps only ids. For each
	 * group from sql, which must also return name, a QuestionRelationBean pairs a GroupVO holding
	 * id and name with the ids from questionSql. Groups whose question query returns no rows are
	 * left out.
	 */
	public List<QuestionRelationBean> getGroupQuestionRelation(String sql,String questionSql,int subject,int areaId,int questionBankId){
		List<QuestionRelationBean> list=new ArrayList<>();
		Cursor cursor=null;
		if(database==null){
			openDataBase();
		}
		if(database!=null){
			try{
				cursor=database.rawQuery(sql,new String[]{String.valueOf(Config.questionBank),String.valueOf(subject),String.valueOf(areaId),String.valueOf(questionBankId)});
				if(cursor!=null&&cursor.getCount()>0){
					while(cursor.moveToNext()){
						int newGroupId=cursor.getInt(cursor.getColumnIndex("id"));
						String groupName=cursor.getString(cursor.getColumnIndex("name"));
						GroupVO groupVO=new GroupVO();
						groupVO.setId(newGroupId);
						groupVO.setName(groupName);
						Cursor groupCursor=null;
						try{
							groupCursor=database.rawQuery(questionSql,new String[]{String.valueOf(newGroupId)});
							if(groupCursor!=null&&groupCursor.getCount()>0){
								List<Integer> questionList=new ArrayList<>();
								while(groupCursor.moveToNext()){
									int q_id=groupCursor.getInt(groupCursor.getColumnIndex("id"));
									questionList.add(q_id);
								}
								QuestionRelationBean questionRelationBean=new QuestionRelationBean(groupVO,questionList);
								list.add(questionRelationBean);
							}
						}catch(Exception e){
							e.printStackTrace();
						}finally{
							if(groupCursor!=null){
								groupCursor.close();
							}
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return list;
	}

    /**
     * Loads the questions listed by the exam rule. Results come back in id order, not in the
     * rule's order, and ids that are not stored locally are simply absent.
     */
    public List<QuestionVO> getExamQuestionsByExamRule(ExamRule examRule) {
        List<QuestionVO> list = new ArrayList<>();
        if (database == null) {
            openDataBase();
        }

        if (database != null) {
            Cursor cursor = null;
            try {
                StringBuilder builder = new StringBuilder();

                // Joins the ids with commas between them; for example [3, 7, 12] becomes "3,7,12".
                for (int i = 0; i < examRule.getQuestionIds().size(); i++) {
                    if (i == examRule.getQuestionIds().size() - 1) {
                        builder.append(examRule.getQuestionIds().get(i));
                    } else {
                        builder.append(examRule.getQuestionIds().get(i));
                        builder.append(",");
                    }
                }
                // replaceFirst binds tighter than +, so it applies only to the last literal "
                // where id in(?) order by id;" and turns it into " where id in(3,7,12) order by
                // id;" before the concatenation. No arguments are bound.
                cursor = database.rawQuery("select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id"
                        + ",skill_txt"
                        + ",skill_img"
                        + ",skill_audio"
                        + ",contentType"
                        + ",analysis"
                        + ",analysisContent"
                        + ",analysisCover"
                        + ",points"
                        + ",skillGroupNum"
                        + ",questionBank"
                        + ",vod"
                        + ",vodCover"
                        + ",vcover"
                        + " from `um_k1_question`"
                        + " where id in(?) order by id;".replaceFirst("\\?", builder.toString())
                        , null);

                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        QuestionVO questionVO = new QuestionVO();
                        questionVO.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        questionVO.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
                        questionVO.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        questionVO.setOpItem1(cursor.getString(cursor.getColumnIndex("op_item_1")));
                        questionVO.setOpItem2(cursor.getString(cursor.getColumnIndex("op_item_2")));
                        questionVO.setOpItem3(cursor.getString(cursor.getColumnIndex("op_item_3")));
                        questionVO.setOpItem4(cursor.getString(cursor.getColumnIndex("op_item_4")));
                        questionVO.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                        questionVO.setImg(cursor.getString(cursor.getColumnIndex("img")));
                        questionVO.setExplain(cursor.getString(cursor.getColumnIndex("_explain")));
                        questionVO.setDifficult(cursor.getInt(cursor.getColumnIndex("difficult")));
                        questionVO.setSubject(cursor.getInt(cursor.getColumnIndex("subject")));
                        questionVO.setLocal(cursor.getInt(cursor.getColumnIndex("local_question")));
                        questionVO.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
                        questionVO.setSkillTxt(cursor.getString(cursor.getColumnIndex("skill_txt")));
                        questionVO.setSkillImg(cursor.getString(cursor.getColumnIndex("skill_img")));
                        questionVO.setSkillAudio(cursor.getString(cursor.getColumnIndex("skill_audio")));
                        questionVO.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
                        questionVO.setAnalysis(cursor.getInt(cursor.getColumnIndex("analysis")));
                        questionVO.setAnalysisContent(cursor.getString(cursor.getColumnIndex
                                ("analysisContent")));
                        questionVO.setAnalysisCover(cursor.getString(cursor.getColumnIndex
                                ("analysisCover")));
                        questionVO.setPoints(cursor.getString(cursor.getColumnIndex("points")));
                        questionVO.setSkillGroupNum(cursor.getInt(cursor.getColumnIndex
                                ("skillGroupNum")));
                        questionVO.setQuestionBank(cursor.getInt(cursor.getColumnIndex("questionBank")));
                        questionVO.setVod(cursor.getString(cursor.getColumnIndex("vod")));
                        questionVO.setVodCover(cursor.getString(cursor.getColumnIndex("vodCover")));
                        questionVO.setVcover(cursor.getString(cursor.getColumnIndex("vcover")));
                        list.add(questionVO);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Replaces the given questions. One DELETE of their ids runs first and commits on its own,
     * then each question is inserted inside one transaction. An insert that fails is printed and
     * skipped, so that question ends up removed rather than keeping its old row. A null list does
     * nothing.
     */
    public void addQuestions(List<QuestionVO> questions) {
        if (database == null) {
            openDataBase();
        }

        if (database != null && questions != null) {
            try {
                // 先删除原有的
                StringBuilder builder = new StringBuilder();
                int len = questions.size();
                for (int i = 0; i < len; i++) {
                    builder.append(questions.get(i).getId());
                    if (i != len - 1) {
                        builder.append(",");
                    }
                }
                String ids = builder.toString();
                // Example: questions 101 and 102 give "delete from um_k1_question where id in
                // (101,102);". An empty list gives "in ()", which deletes nothing.
                database.execSQL("delete from um_k1_question where id in (" + ids + ");");

                database.beginTransaction();
                for (QuestionVO questionVO : questions) {
                    try {
                        // The 27 placeholders match the 27 listed columns by position. Adding a
                        // column means adding its name, a ? and its value at the same position in
                        // all three lists.
                        database.execSQL("insert into um_k1_question( "
                                        + "id,"
                                        + "question,"
                                        + "type,"
                                        + "op_item_1,"
                                        + "op_item_2,"
                                        + "op_item_3,"
                                        + "op_item_4,"
                                        + "answer,"
                                        + "img,"
                                        + "_explain,"
                                        + "difficult,"
                                        + "subject,"
                                        + "local_question,"
                                        + "area_id,"
                                        + "skill_txt,"
                                        + "skill_img,"
                                        + "skill_audio,"
                                        + "contentType,"
                                        + "analysis,"
                                        + "analysisContent,"
                                        + "analysisCover,"
                                        + "points,"
                                        + "skillGroupNum,"
                                        + "questionBank,"
                                        + "vod,"
                                        + "vodCover,"
                                        + "vcover"
                                        + ") "
                                        + "values ("
                                        + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);"
                                , new Object[]{questionVO.getId()
                                , questionVO.getQuestion()
                                , questionVO.getType()
                                , questionVO.getOpItem1()
                                , questionVO.getOpItem2()
                                , questionVO.getOpItem3()
                                , questionVO.getOpItem4()
                                , questionVO.getAnswer()
                                , questionVO.getImg()
                                , questionVO.getExplain()
                                , questionVO.getDifficult()
                                , questionVO.getSubject()
                                , questionVO.getLocal()
                                , questionVO.getAreaId()
                                , questionVO.getSkillTxt()
                                , questionVO.getSkillImg()
                                , questionVO.getSkillAudio()
                                , questionVO.getContentType()
                                , questionVO.getAnalysis()
                                , questionVO.getAnalysisContent()
                                , questionVO.getAnalysisCover()
                                , questionVO.getPoints()
                                , questionVO.getSkillGroupNum()
                                , questionVO.getQuestionBank()
                                , questionVO.getVod()
                                , questionVO.getVodCover()
                                , questionVO.getVcover()
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (database != null) {
                        database.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Updates each question in place by id within one transaction. An id that is not stored
     * matches no row, so it is neither inserted nor reported. A failing row is logged with the
     * question and does not stop the batch.
     */
    public void updateQuestions(List<QuestionVO> questions) {
        if (database == null) {
            openDataBase();
        }
        if (database != null) {
            try {
                database.beginTransaction();
                for (QuestionVO questionVO : questions) {
                    try {
                        database.execSQL("update um_k1_question set "
                                        + " question = ?,"
                                        + " type = ?,"
                                        + " op_item_1 = ?,"
                                        + " op_item_2 = ?,"
                                        + " op_item_3 = ?,"
                                        + " op_item_4 = ?,"
                                        + " answer = ?,"
                                        + " img = ?,"
                                        + " _explain = ?,"
                                        + " difficult = ?,"
                                        + " subject = ?,"
                                        + " local_question = ?,"
                                        + " area_id = ?,"
                                        + " skill_txt = ?, "
                                        + " skill_img = ?,"
                                        + " skill_audio = ?,"
                                        + " contentType = ?,"
                                        + " analysis = ?,"
                                        + " analysisContent = ?,"
                                        + " analysisCover = ?,"
                                        + "points=?,"
                                        + " skillGroupNum = ?,"
                                        + "questionBank = ?,"
                                        + "vod = ?,"
                                        + "vodCover = ?,"
                                        + "vcover = ? "
                                        + "  where id = ?;"
                                , new Object[]{questionVO.getQuestion()
                                , questionVO.getType()
                                , questionVO.getOpItem1()
                                , questionVO.getOpItem2()
                                , questionVO.getOpItem3()
                                , questionVO.getOpItem4()
                                , questionVO.getAnswer()
                                , questionVO.getImg()
                                , questionVO.getExplain()
                                , questionVO.getDifficult()
                                , questionVO.getSubject()
                                , questionVO.getLocal()
                                , questionVO.getAreaId()
                                , questionVO.getSkillTxt()
                                , questionVO.getSkillImg()
                                , questionVO.getSkillAudio()
                                , questionVO.getContentType()
                                , questionVO.getAnalysis()
                                , questionVO.getAnalysisContent()
                                , questionVO.getAnalysisCover()
                                , questionVO.getPoints()
                                , questionVO.getSkillGroupNum()
                                , questionVO.getQuestionBank()
                                , questionVO.getVod()
                                , questionVO.getVodCover()
                                , questionVO.getVcover()
                                , questionVO.getId()
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "update question error: " + questionVO.toString());
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (database != null) {
                        database.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts the current bank's questions for a subject. The value is read by its expression name
     * "count(id)" because the query gives it no alias.
     */
    public int getQuestionNumBySubject(int subject) {
        if (database == null) {
            openDataBase();
        }
        int result = 0;
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select count(id) from um_k1_question where "
                        + "questionBank = ? and "
                        + "subject = ?;", new String[]{
                        String.valueOf(Config.questionBank)
                        , String.valueOf(subject)
                });
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    result = cursor.getInt(cursor.getColumnIndex("count(id)"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Records one answer to a question. With an existing row, total gains one, correct gains one
     * when the answer is right, the con_correct run grows or resets, and is_correct takes the
     * latest result. Example: total 4, correct 3, con_correct 2 and a wrong answer become 5, 3, 0.
     * A first answer inserts total 1, with correct and con_correct both 1 or both 0.
     */
    public void addK1SeqDatiResult(int qid, int uid, int subject, boolean isRight) {
        try {
            if (database == null) {
                openDataBase();
            }
            if (database != null) {
                Cursor cursor = null;
                try {
                    cursor = database.query("um_k1_seq",
                            new String[]{"question_id",
                                    "total",
                                    "correct",
                                    "con_correct"},
                            " question_id = ? and "
                                    + "user_id = ? and "
                                    + "subject = ?",
                            new String[]{String.valueOf(qid),
                                    String.valueOf(uid),
                                    String.valueOf(subject)
                            },
                            null,
                            null,
                            null,
                            " 1");
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToNext();
                        int total = cursor.getInt(cursor.getColumnIndex("total"));
                        int correct = cursor.getInt(cursor.getColumnIndex("correct"));
                        int con_correct = cursor.getInt(cursor.getColumnIndex("con_correct"));

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("is_correct", isRight ? 1 : 0);
                        contentValues.put("u_time", System.currentTimeMillis());
                        contentValues.put("total", total + 1);
                        contentValues.put("correct", isRight ? correct + 1 : correct);
                        // uploaded is set to 1 on both paths, so the row is returned by
                        // getDatiTotal(..., true) until clearDatiUploaded resets it.
                        contentValues.put("uploaded", 1);

                        // A right answer extends the run; a wrong one sets it back to 0.
                        if (isRight) {
                            contentValues.put("con_correct", con_correct + 1);
                        } else {
                            contentValues.put("con_correct", 0);
                        }

                        database.update("um_k1_seq",
                                contentValues,
                                " question_id = ? and "
                                        + "user_id = ? and "
                                        + "subject = ? ",
                                new String[]{String.valueOf(qid),
                                        String.valueOf(uid),
                                        String.valueOf(subject)
                                }
                        );
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("question_id", qid);
                        contentValues.put("user_id", uid);
                        contentValues.put("subject", subject);
                        contentValues.put("is_correct", isRight ? 1 : 0);
                        contentValues.put("c_time", System.currentTimeMillis());
                        contentValues.put("total", 1);
                        contentValues.put("correct", isRight ? 1 : 0);
                        contentValues.put("uploaded", 1);
                        contentValues.put("con_correct", isRight ? 1 : 0);
                        database.insert("um_k1_seq", null, contentValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow$ throws the same Throwable object, so this outer catch lets every exception,
            // checked or not, leave the method unwrapped.
            throw rethrow$(thrown);
        }
    }

    /**
     * Maps question id to its current run of right answers for this user and subject, across all
     * banks. Questions never answered are absent from the map.
     */
    public HashMap<Integer, Integer> getDatiConCorrectMap(int userId, int subject) {
        HashMap<Integer, Integer> result = new HashMap<>();
        if (database == null) {
            openDataBase();
        }
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select question_id"
                        + ", con_correct from "
                        + "um_k1_seq"
                        + " where "
                        + "user_id = ?"
                        + " and "
                        + "subject = ? "
                        , new String[]{
                                String.valueOf(userId),
                                String.valueOf(subject)
                        });
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int questionId = cursor.getInt(cursor.getColumnIndex("question_id"));
                        int conCorrect = cursor.getInt(cursor.getColumnIndex("con_correct"));
                        result.put(questionId, conCorrect);
                    }
                }
                // Returning inside the try still runs the finally, so the cursor is closed before
                // the map reaches the caller.
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }


    /**
     * Returns the history of one question of the current bank. A bean is always returned: with no
     * row, or when the database is unavailable, it keeps its default field values.
     */
    public DatiInfoBean getDatiInfo(int questionId, int userId, int subject) {
        if (database == null) {
            openDataBase();
        }
        DatiInfoBean result = new DatiInfoBean();
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select " +
                        "um_k1_seq.question_id,"
                        + "um_k1_seq.is_correct,"
                        + "um_k1_seq.total,"
                        + "um_k1_seq.con_correct"
                        + " from um_k1_seq, "
                        + "um_k1_question"
                        + " where "
                        + "um_k1_question.questionBank = ?"
                        + " and "
                        + "um_k1_seq.user_id = ?"
                        + " and "
                        + "um_k1_seq.subject = ?"
                        + " and "
                        + "um_k1_seq.question_id = ?"
                        + " and "
                        + "um_k1_seq.question_id = "
                        + "um_k1_question.id"
                        , new String[]{
                                String.valueOf(Config.questionBank),
                                String.valueOf(userId),
                                String.valueOf(subject),
                                String.valueOf(questionId)
                        });
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        result.setQuestionId(cursor.getInt(cursor.getColumnIndex(
                                "question_id")));
                        result.setIsCorrect(cursor.getInt(cursor.getColumnIndex("is_correct")));
                        result.setTotal(cursor.getInt(cursor.getColumnIndex("total")));
                        result.setConn(cursor.getInt(cursor.getColumnIndex("con_correct")));
                    }
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Returns how many times this question of the current bank was answered, or 0 when there is no
     * record.
     */
    public int getDatiTotal(int questionId, int userId, int subject) {
        if (database == null) {
            openDataBase();
        }
        int result = 0;
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select " +
                        "um_k1_seq.total"
                        + " from um_k1_seq, "
                        + "um_k1_question"
                        + " where "
                        + "um_k1_question.questionBank = ?"
                        + " and "
                        + "um_k1_seq.user_id = ?"
                        + " and "
                        + "um_k1_seq.subject = ?"
                        + " and "
                        + "um_k1_seq.question_id = ?"
                        + " and "
                        + "um_k1_seq.question_id = "
                        + "um_k1_question.id"
                        , new String[]{
                                String.valueOf(Config.questionBank),
                                String.valueOf(userId),
                                String.valueOf(subject),
                                String.valueOf(questionId)
                        });
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    result = cursor.getInt(cursor.getColumnIndex("total"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    // 最近一次是否回答正确
    public boolean getLastDatiRight(int questionId, int userId, int subject) {
        // Reads is_correct of the latest answer. With no row the result stays true, so a question
        // never answered counts as right.
        if (database == null) {
            openDataBase();
        }
        boolean result = true;
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select " +
                        "um_k1_seq.is_correct"
                        + " from um_k1_seq, "
                        + "um_k1_question"
                        + " where "
                        + "um_k1_question.questionBank = ?"
                        + " and "
                        + "um_k1_seq.user_id = ?"
                        + " and "
                        + "um_k1_seq.subject = ?"
                        + " and "
                        + "um_k1_seq.question_id = ?"
                        + " and "
                        + "um_k1_seq.question_id = "
                        + "um_k1_question.id"
                        , new String[]{
                                String.valueOf(Config.questionBank),
                                String.valueOf(userId),
                                String.valueOf(subject),
                                String.valueOf(questionId)
                        });
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    result = cursor.getInt(cursor.getColumnIndex("is_correct")) == 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    //查询练习记录里答题正确数目
    public int getDatiRightCount(List<BrushQuestionBean> questionBeen, int userid) {
        // Sums the con_correct runs of the listed questions for the user, across subjects and
        // banks; for example runs 2, 0 and 1 give 3. Only user_id is bound. The ids are spliced
        // into the SQL text, and an empty list gives "in()", which yields 0.
        int count = 0;
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < questionBeen.size(); i++) {
            ids.append(questionBeen.get(i).getQid());
            if (i != questionBeen.size() - 1) {
                ids.append(",");
            }
        }

        if (database == null) {
            openDataBase();
        }
        if (database != null) {
            String basesql = "select con_correct from um_k1_seq where user_id = ? and question_id in(" + ids + ")";
            Cursor cursor = null;

            try {
                cursor = database.rawQuery(basesql, new String[]{String.valueOf(userid)});
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int correct = cursor.getInt(cursor.getColumnIndex("con_correct"));
                        count += correct;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return count;
    }

    /**
     * Returns the history rows of a user and subject in the current bank. With hasUploaded true,
     * only rows with uploaded = 1 are returned: rows written by addK1SeqDatiResult or merged by
     * transUserData that clearDatiUploaded has not yet reset.
     */
    public List<DatiBean> getDatiTotal(int user_id, int subject, boolean hasUploaded) {
        if (database == null) openDataBase();
        List<DatiBean> datiBeanList = new ArrayList<>();
        if (database != null) {
            Cursor cursor = null;
            try {
                if (hasUploaded) {
                    cursor = database.rawQuery("select um_k1_seq.question_id, um_k1_seq.is_correct, um_k1_seq.total, um_k1_seq.correct, um_k1_seq.con_correct from um_k1_seq, um_k1_question where um_k1_question.questionBank = ? and um_k1_seq.user_id = ? and um_k1_seq.subject = ? and um_k1_seq.uploaded = 1 and um_k1_seq.question_id = um_k1_question.id",
                            new String[]{String.valueOf(Config.questionBank), String.valueOf(user_id), String.valueOf(subject)});
                } else {
                    cursor = database.rawQuery("select um_k1_seq.question_id, um_k1_seq.is_correct, um_k1_seq.total, um_k1_seq.correct, um_k1_seq.con_correct from um_k1_seq, um_k1_question where um_k1_question.questionBank = ? and um_k1_seq.user_id = ? and um_k1_seq.subject = ? and um_k1_seq.question_id = um_k1_question.id",
                            new String[]{String.valueOf(Config.questionBank), String.valueOf(user_id), String.valueOf(subject)});
                }

                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int question_id = cursor.getInt(cursor.getColumnIndex("question_id"));
                        int is_correct = cursor.getInt(cursor.getColumnIndex("is_correct"));
                        int total = cursor.getInt(cursor.getColumnIndex("total"));
                        int correct = cursor.getInt(cursor.getColumnIndex("correct"));
                        int con_correct = cursor.getInt(cursor.getColumnIndex("con_correct"));
                        datiBeanList.add(new DatiBean(question_id, total, correct, con_correct, is_correct));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return datiBeanList;
    }


    /**
     * Resets uploaded to 0 for each listed question in one transaction. Null beans are skipped,
     * and a null or empty list returns before any write. The database is opened before that check.
     */
    public void clearDatiUploaded(int user_id, int subject, List<DatiBean> datiBeans) {
        if (database == null) openDataBase();
        if (datiBeans == null || datiBeans.size() == 0) return;
        if (database != null) {
            try {
                database.beginTransaction();
                for (DatiBean bean : datiBeans) {
                    if (bean != null) {
                        try {
                            database.execSQL("update um_k1_seq set uploaded = 0  where question_id = ? and user_id = ? and subject = ?;", new Object[]{bean.getQuestionId(), user_id, subject});
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("StudentDbHelper", "update question error: " + bean.toString());
                        }
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (database != null) {
                        database.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps question id to the result of its latest answer for this user and subject, across all
     * banks.
     */
    public HashMap<Integer, Integer> getUserDatiResult(int user_id, int subject) {
        HashMap<Integer, Integer> map = new HashMap<>();
        if (database == null) openDataBase();
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.query("um_k1_seq", new String[]{"question_id", "is_correct"}, " user_id = ? and subject = ? ", new String[]{String.valueOf(user_id), String.valueOf(subject)}, null, null, " question_id");
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int question_id = cursor.getInt(cursor.getColumnIndex("question_id"));
                        int is_correct = cursor.getInt(cursor.getColumnIndex("is_correct"));
                        map.put(question_id, is_correct);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return map;
    }

    //背题总数
    public int getDoneSeqNum(int user_id, int subject) {
        // Counts the user's answered questions of the current bank. The subject is tested on the
        // question row (um_k1_question.subject), not on the history row.
        if (database == null) openDataBase();
        int num = 0;
        if (database != null) {
            Cursor cursor = null;
            try {
                String sql = "select count(um_k1_seq.user_id) as count from um_k1_seq,um_k1_question where um_k1_question.questionBank = ? and um_k1_seq.user_id = ? and um_k1_question.subject = ? and um_k1_seq.question_id = um_k1_question.id;";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(Config.questionBank), String.valueOf(user_id), String.valueOf(subject)});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    num = cursor.getInt(cursor.getColumnIndex("count"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return num;
    }

    /**
     * Counts how many of the listed questions the user has answered in the subject within the
     * current bank. A null or empty list leaves the IN list empty, which matches nothing and gives
     * 0.
     */
    public int getTikuDoneSum(List<BrushQuestionBean> questionBeans, int user_id, int subject) {
        if (database == null) openDataBase();
        int num = 0;
        StringBuilder sb = new StringBuilder();
        if (questionBeans != null && questionBeans.size() > 0) {
            for (int i = 0; i < questionBeans.size(); i++) {
                sb.append(questionBeans.get(i).getQid());
                if (i != questionBeans.size() - 1) sb.append(",");
            }
        }
        String s = sb.toString();
        if (database != null) {
            Cursor cursor = null;
            try {
                String sql = "select count(um_k1_seq.user_id) as count from um_k1_seq,um_k1_question where um_k1_question.questionBank = ? and um_k1_seq.user_id = ? and um_k1_seq.subject = ? and um_k1_seq.question_id = um_k1_question.id and um_k1_question.id in (" + s + ");";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(Config.questionBank), String.valueOf(user_id), String.valueOf(subject)});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    num = cursor.getInt(cursor.getColumnIndex("count"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return num;
    }

    //背题正确个数
    public int getDoneSeqRightNum(int user_id, int subject) {
        // Counts answered questions of the current bank whose latest answer was right; questions
        // answered right earlier but wrong last time are not counted.
        if (database == null) openDataBase();
        int num = 0;
        if (database != null) {
            Cursor cursor = null;
            try {
                String sql = "select count(um_k1_seq.user_id) as count from um_k1_seq,um_k1_question where um_k1_question.questionBank = ? and um_k1_seq.user_id = ? and um_k1_seq.subject = ? and um_k1_seq.is_correct = 1 and um_k1_seq.question_id = um_k1_question.id;";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(Config.questionBank), String.valueOf(user_id), String.valueOf(subject)});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    num = cursor.getInt(cursor.getColumnIndex("count"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return num;
    }


    /**
     * Among the comma-separated ids in all_questions_string, counts those whose latest answer was
     * right and those whose latest answer was wrong. Unanswered questions fall in neither count.
     * The string is spliced into the SQL as given, and the counts are not limited to the current
     * bank.
     */
    public SeqDetailBean getSeqRightNumByQuestions(int user_id, int subject, String all_questions_string) {
        SeqDetailBean seqDetailBean = new SeqDetailBean();
        if (database == null) openDataBase();
        if (database != null) {
            Cursor cursor1 = null;
            Cursor cursor2 = null;
            try {
                String sql1 = "select count(user_id) as count from um_k1_seq where user_id = ? and subject = ? and is_correct = 1 and question_id in(" + all_questions_string + ");";
                cursor1 = database.rawQuery(sql1, new String[]{String.valueOf(user_id), String.valueOf(subject)});
                if (cursor1 != null && cursor1.getCount() > 0) {
                    cursor1.moveToNext();
                    int rightNum = cursor1.getInt(cursor1.getColumnIndex("count"));
                    seqDetailBean.setRightNum(rightNum);
                }
                String sql2 = "select count(user_id) as count from um_k1_seq where user_id = ? and subject = ? and is_correct = 0 and question_id in(" + all_questions_string + ");";
                cursor2 = database.rawQuery(sql2, new String[]{String.valueOf(user_id), String.valueOf(subject)});
                if (cursor2 != null && cursor2.getCount() > 0) {
                    cursor2.moveToNext();
                    int errorNum = cursor2.getInt(cursor2.getColumnIndex("count"));
                    seqDetailBean.setErrorNum(errorNum);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor1 != null) {
                    cursor1.close();
                }
                if (cursor2 != null) {
                    cursor2.close();
                }
            }
        }
        return seqDetailBean;
    }

    /**
     * Sets the subject of history and fault rows from the question id: below 20000 gives subject
     * 1, 20000 and above gives subject 4. For example, question 20513 gets subject 4.
     */
    public void adjustUserDataSubject() {
        if (database == null) openDataBase();
        if (database != null) {
            try {
                database.execSQL("update um_k1_seq set subject = 1 where " + "question_id < 20000");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                database.execSQL("update um_k1_seq set subject = 4 where " + "question_id >= 20000");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                database.execSQL("update um_k1_fault set subject = 1 where " + "question_id < 20000");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                database.execSQL("update um_k1_fault set subject = 4 where " + "question_id >= 20000");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An UPDATE that would give a history row the same (question_id, user_id, subject) as
            // an existing row breaks the key and is rolled back as a whole, leaving rows with the
            // other subject. These deletes drop whatever still carries that subject. All four
            // share one try, so a failure stops the rest.
            try {
                database.execSQL("delete from um_k1_seq where question_id < 20000 and subject = 4");
                database.execSQL("delete from um_k1_seq where question_id >= 20000 and subject =1");
                database.execSQL("delete from um_k1_fault where question_id < 20000 and subject = 4");
                database.execSQL("delete from um_k1_fault where question_id >= 20000 and subject =1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Counts right and wrong latest answers over the questions linked to this subject's groups
     * with parent 100 or 200 in area 0 or either given area. Because the count runs over the join,
     * a question linked to two such groups is counted twice.
     */
    public SeqDetailBean getSeqRightNumByQuestions(int subject, int area_id, int other_area_id, int user_id) {
        SeqDetailBean seqDetailBean = new SeqDetailBean();
        if (database == null) openDataBase();
        if (database != null) {
            Cursor cursor1 = null;
            Cursor cursor2 = null;
            try {
                //正确的
                cursor1 = database.rawQuery("select count(um_k1_seq.user_id) as count from um_k1_seq inner join um_k1_question on um_k1_seq.question_id = um_k1_question.id inner join um_k1_group_question on um_k1_question.id = um_k1_group_question.question_id inner join um_k1_group on um_k1_group_question.group_id = um_k1_group.id where um_k1_group.questionBank = ? and um_k1_group.subject = ? and (um_k1_group.parent = 100 or um_k1_group.parent = 200) and (um_k1_group.area_id = 0 or um_k1_group.area_id= ? or um_k1_group.area_id = ?) and um_k1_seq.user_id = ? and um_k1_seq.subject = ? and um_k1_seq.is_correct = 1", new String[]{String.valueOf(Config.questionBank), String.valueOf(subject), String.valueOf(area_id), String.valueOf(other_area_id), String.valueOf(user_id), String.valueOf(subject)});
                if (cursor1 != null && cursor1.getCount() > 0) {
                    cursor1.moveToNext();
                    int rightNum = cursor1.getInt(cursor1.getColumnIndex("count"));
                    seqDetailBean.setRightNum(rightNum);
                }
                //错误个数
                cursor2 = database.rawQuery("select count(um_k1_seq.user_id) as count from um_k1_seq inner join um_k1_question on um_k1_seq.question_id = um_k1_question.id inner join um_k1_group_question on um_k1_question.id = um_k1_group_question.question_id inner join um_k1_group on um_k1_group_question.group_id = um_k1_group.id where um_k1_group.questionBank = ? and um_k1_group.subject = ? and (um_k1_group.parent = 100 or um_k1_group.parent = 200) and (um_k1_group.area_id = 0 or um_k1_group.area_id= ? or um_k1_group.area_id = ?) and um_k1_seq.user_id = ? and um_k1_seq.subject = ? and um_k1_seq.is_correct = 0", new String[]{String.valueOf(Config.questionBank), String.valueOf(subject), String.valueOf(area_id), String.valueOf(other_area_id), String.valueOf(user_id), String.valueOf(subject)});
                if (cursor2 != null && cursor2.getCount() > 0) {
                    cursor2.moveToNext();
                    int errorNum = cursor2.getInt(cursor2.getColumnIndex("count"));
                    seqDetailBean.setErrorNum(errorNum);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor1 != null) {
                    cursor1.close();
                }
                if (cursor2 != null) {
                    cursor2.close();
                }
            }

        }
        return seqDetailBean;
    }

    public void transUserData(int userId) {
        try {
            // Hands data recorded under user id -1 to userId. Most tables are simply relabelled.
            // For um_k1_seq the bulk relabel is all or nothing: if any row with id -1 collides
            // with a row the user already has for the same question and subject, the key violation
            // rolls the statement back and every -1 row stays. Those rows are then merged one by
            // one below, and finally all remaining -1 rows are deleted.
            if (this.database == null) {
                openDataBase();
            }
            if (this.database != null) {
                try {
                    // Each table has its own try, so a failure in one does not stop the next.
                    database.execSQL("update um_k1_fault set user_id = ? where user_id = -1", new Object[]{userId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    database.execSQL("update um_k1_favorites set user_id = ? where user_id = -1", new Object[]{userId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    database.execSQL("update um_k1_last_done set user_id = ? where user_id = -1", new Object[]{userId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    database.execSQL("update um_k1_video_favorites set user_id = ? where user_id = -1", new Object[]{userId});
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Exams and their detail rows share one try; if the exam update throws, the detail
                // rows are not relabelled.
                try {
                    database.execSQL("update um_k1_exam set user_id = ? where user_id = -1", new Object[]{userId});
                    database.execSQL("update um_k1_exam_detail set user_id = ? where user_id = -1", new Object[]{userId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    database.execSQL("update brush_visiable set user_id = ? where user_id = -1", new Object[]{userId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    database.execSQL("update um_k1_seq set user_id = ? where user_id = -1", new Object[]{userId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Collects the -1 history rows left after the bulk update. The list is empty when
                // that update succeeded.
                List<UserSeqBean> seqs = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("select question_id,user_id,subject,is_correct,u_time,c_time,total,correct,con_correct,uploaded from um_k1_seq where user_id = -1", null);
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            UserSeqBean item = new UserSeqBean();
                            item.question_id = cursor.getInt(cursor.getColumnIndex("question_id"));
                            item.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                            item.subject = cursor.getInt(cursor.getColumnIndex("subject"));
                            item.is_correct = cursor.getInt(cursor.getColumnIndex("is_correct"));
                            item.u_time = cursor.getLong(cursor.getColumnIndex("u_time"));
                            item.c_time = cursor.getLong(cursor.getColumnIndex("c_time"));
                            item.total = cursor.getInt(cursor.getColumnIndex("total"));
                            item.correct = cursor.getInt(cursor.getColumnIndex("correct"));
                            item.con_correct = cursor.getInt(cursor.getColumnIndex("con_correct"));
                            item.uploaded = cursor.getInt(cursor.getColumnIndex("uploaded"));
                            seqs.add(item);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    //cursor非空校验
                    if (cursor != null) {
                        //关闭cursor
                        cursor.close();
                    }
                }

                if (seqs.size() > 0) {
                    for (UserSeqBean item : seqs) {
                        cursor = null;
                        try {
                            // Looks up the user's own row for the same question and subject to
                            // merge into.
                            cursor = database.rawQuery("select question_id,user_id,subject,is_correct,u_time,c_time,total,correct,con_correct,uploaded from um_k1_seq where question_id = ? and user_id= ? and subject = ?", new String[]{String.valueOf(item.question_id), String.valueOf(userId), String.valueOf(item.getSubject())});
                            if (cursor != null && cursor.moveToNext()) {
                                UserSeqBean userSeq = new UserSeqBean();
                                userSeq.question_id = cursor.getInt(cursor.getColumnIndex("question_id"));
                                userSeq.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                                userSeq.subject = cursor.getInt(cursor.getColumnIndex("subject"));
                                userSeq.is_correct = cursor.getInt(cursor.getColumnIndex("is_correct"));
                                userSeq.u_time = cursor.getLong(cursor.getColumnIndex("u_time"));
                                userSeq.c_time = cursor.getLong(cursor.getColumnIndex("c_time"));
                                userSeq.total = cursor.getInt(cursor.getColumnIndex("total"));
                                userSeq.correct = cursor.getInt(cursor.getColumnIndex("correct"));
                                userSeq.con_correct = cursor.getInt(cursor.getColumnIndex("con_correct"));
                                userSeq.uploaded = cursor.getInt(cursor.getColumnIndex("uploaded"));

                                // merge the guest record into the record this user already has
                                userSeq.is_correct = item.is_correct;
                                userSeq.u_time = item.u_time;
                                userSeq.total += item.total;
                                userSeq.correct += item.correct;
                                // The two runs join only when the user's run covers all of its own
                                // attempts (userSeq.total - item.total is the user's total before
                                // the sum) and the -1 row's run covers all of its attempts.
                                // Example: user 3 of 3 right and -1 row 2 of 2 give total 5 and
                                // con_correct 5; user total 3 with a run of 1 and -1 row 2 of 2
                                // give con_correct 2, the -1 row's run.
                                if (userSeq.con_correct == userSeq.total - item.total) {
                                    if (item.con_correct == item.total) {
                                        userSeq.con_correct += item.con_correct;
                                    } else {
                                        userSeq.con_correct = item.con_correct;
                                    }
                                } else {
                                    userSeq.con_correct = item.con_correct;
                                }
                                // The merged row stays flagged for upload if either side was
                                // flagged.
                                if (userSeq.uploaded == 1 || item.uploaded == 1) {
                                    userSeq.uploaded = 1;
                                }
                                ContentValues values = new ContentValues();
                                values.put("is_correct", userSeq.is_correct);
                                values.put("u_time", userSeq.u_time);
                                values.put("c_time", userSeq.c_time);
                                values.put("total", userSeq.total);
                                values.put("correct", userSeq.correct);
                                values.put("con_correct", userSeq.con_correct);
                                values.put("uploaded", userSeq.uploaded);
                                long result = database.update("um_k1_seq", values, "question_id = ? and user_id= ? and subject = ?", new String[]{String.valueOf(item.question_id), String.valueOf(userId), String.valueOf(item.getSubject())});
                                if (result > 0) {
                                    Log.d("trans user data", "trans success");
                                }

                            } else {
                                try {
                                    // The user has no row for this question and subject, so the -1
                                    // row is relabelled as it is.
                                    database.execSQL("update um_k1_seq set user_id = ? where question_id = ? and user_id = -1 and subject = ?", new Object[]{userId, item.question_id, item.subject});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            //cursor非空校验
                            if (cursor != null) {
                                //关闭cursor
                                cursor.close();
                            }
                        }
                    }
                    try {
                        // Removes the -1 rows that were merged, along with any whose handling
                        // failed above.
                        database.execSQL("delete from um_k1_seq where user_id = -1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * 保存考试
     */
    public ExamBean addExam(ExamBean examBean) {

        // Inserts the exam with uploaded 0 and the current bank, writes the generated id into the
        // bean, and returns the same bean whether or not the insert worked.
        if (this.database == null) {
            openDataBase();
        }
        if (this.database != null) {
            Cursor cu = null;
            try {
                ContentValues examValues = new ContentValues();
                examValues.put("user_id", examBean.getUserId());
                examValues.put("subject", examBean.getSubject());
                examValues.put("total", examBean.getTotal());
                examValues.put("score", examBean.getScore());
                examValues.put("undo", examBean.getUndo());
                examValues.put("c_time", examBean.getCtime());
                examValues.put("costTime", examBean.getCostTime());
                examValues.put("questionBank", Config.questionBank);
                examValues.put("uploaded", 0);
                long result = 0;
                result = database.insert("um_k1_exam", null, examValues);
                if (result > 0) {
                    examBean.setId((int) result);
                }

                // After a successful insert, last_insert_rowid() equals insert's return value.
                // Selected from um_k1_exam it appears once per row of that table, and only the
                // first row is read.
                cu = database.rawQuery("select last_insert_rowid() as id from  um_k1_exam", null);
                if (cu.moveToFirst()) {
                    examBean.setId(cu.getInt(cu.getColumnIndex("id")));
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cu != null) {
                    cu.close();
                }
            }
        }

        return examBean;
    }

    /**
     * Returns the user's exams of the current bank for a subject, newest first by id, at most
     * limit rows.
     */
    public List<ExamBean> getLastExamByLimit(int userId, int subject, int limit) {
        List<ExamBean> result = new ArrayList<>();
        if (this.database == null) {
            openDataBase();
        }
        if (this.database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select id,user_id,subject,total,score,undo,c_time,costTime,uploaded,questionBank from um_k1_exam where questionBank = ? and user_id=? and subject= ? order by id desc limit ?", new String[]{String.valueOf(Config.questionBank), String.valueOf(userId), String.valueOf(subject), String.valueOf(limit)});
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        ExamBean examBean = new ExamBean();
                        examBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        examBean.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                        examBean.setSubject(cursor.getInt(cursor.getColumnIndex("subject")));
                        examBean.setTotal(cursor.getInt(cursor.getColumnIndex("total")));
                        examBean.setScore(cursor.getInt(cursor.getColumnIndex("score")));
                        examBean.setUndo(cursor.getInt(cursor.getColumnIndex("undo")));
                        examBean.setCtime(cursor.getLong(cursor.getColumnIndex("c_time")));
                        examBean.setCostTime(cursor.getInt(cursor.getColumnIndex("costTime")));
                        examBean.setUpload(cursor.getInt(cursor.getColumnIndex("uploaded")));
                        examBean.setQuestionBank(cursor.getInt(cursor.getColumnIndex("questionBank")));
                        result.add(examBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //cursor非空校验
                if (cursor != null) {
                    //关闭cursor
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Same rows as getLastExamByLimit without the limit, newest first.
     */
    public List<ExamBean> getExams(int userId, int subject) {
        List<ExamBean> result = new ArrayList<>();
        if (this.database == null) {
            openDataBase();
        }
        if (this.database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select id,user_id,subject,total,score,undo,c_time,costTime,uploaded,questionBank from um_k1_exam  where questionBank = ? and user_id=? and subject= ? order by id desc", new String[]{String.valueOf(Config.questionBank), String.valueOf(userId), String.valueOf(subject)});
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        ExamBean examBean = new ExamBean();
                        examBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        examBean.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                        examBean.setSubject(cursor.getInt(cursor.getColumnIndex("subject")));
                        examBean.setTotal(cursor.getInt(cursor.getColumnIndex("total")));
                        examBean.setScore(cursor.getInt(cursor.getColumnIndex("score")));
                        examBean.setUndo(cursor.getInt(cursor.getColumnIndex("undo")));
                        examBean.setCtime(cursor.getLong(cursor.getColumnIndex("c_time")));
                        examBean.setCostTime(cursor.getInt(cursor.getColumnIndex("costTime")));
                        examBean.setUpload(cursor.getInt(cursor.getColumnIndex("uploaded")));
                        examBean.setQuestionBank(cursor.getInt(cursor.getColumnIndex("questionBank")));
                        result.add(examBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //cursor非空校验
                if (cursor != null) {
                    //关闭cursor
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Counts all of the user's exams of the current bank for the subject.
     */
    public int getTotlaExamTimes(int userId, int subject) {
        int result = 0;
        if (this.database == null) {
            openDataBase();
        }
        if (this.database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select count(id) as count  from um_k1_exam where questionBank = ? and user_id=? and subject= ?", new String[]{String.valueOf(Config.questionBank), String.valueOf(userId), String.valueOf(subject)});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    result = cursor.getInt(cursor.getColumnIndex("count"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //cursor非空校验
                if (cursor != null) {
                    //关闭cursor
                    cursor.close();
                }
            }
        }
        return result;
    }
    /**
     * Counts exams with a score of at least 90 in the current bank; for example scores 88, 90 and
     * 95 give 2.
     */
    public int getPassExamTimes(int userId, int subject) {
        int result = 0;
        if (this.database == null) {
            openDataBase();
        }
        if (this.database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select count(id) as count  from um_k1_exam where questionBank = ? and score>=90 and user_id=? and subject= ?", new String[]{String.valueOf(Config.questionBank), String.valueOf(userId), String.valueOf(subject)});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    result = cursor.getInt(cursor.getColumnIndex("count"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //cursor非空校验
                if (cursor != null) {
                    //关闭cursor
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Writes one detail row per result in one transaction, with upload 0. A row that fails is
     * logged and skipped, and the other rows still commit.
     */
    public void addExamDetail(int examId, int userId, List<K1DatiResult> results) {
        if (this.database == null) {
            openDataBase();
        }
        if (this.database != null) {
            try {
                database.beginTransaction();
                for (K1DatiResult item : results) {
                    try {
                        database.execSQL("insert into um_k1_exam_detail(exam_id, user_id,question_id,answer,your_answer,isCorrect,upload) values (?,?,?,?,?,?,?);",
                                new Object[]{examId, userId, item.questionId, item.answer, item.answerStr, item.isCorrect, 0});
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("StudentDbHelper", "add exam detail error:" + item.toString());
                    }
                }
                database.setTransactionSuccessful();

            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                try {
                    if (database != null) {
                        database.endTransaction();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the detail rows of one exam in insertion order (ascending id). The row's own id is
     * not copied into the beans.
     */
    public List<ExamDetailBean> getExamDetailByExamId(int examId) {
        List<ExamDetailBean> result = new ArrayList<>();
        if (this.database == null) {
            openDataBase();
        }
        if (this.database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select id, exam_id,user_id,question_id,answer,your_answer,isCorrect,upload from um_k1_exam_detail where exam_id = ? order by id", new String[]{String.valueOf(examId)});
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        ExamDetailBean item = new ExamDetailBean();
                        item.setExamId(cursor.getInt(cursor.getColumnIndex("exam_id")));
                        item.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                        item.setQuesrionId(cursor.getInt(cursor.getColumnIndex("question_id")));
                        item.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                        item.setYourAnswer(cursor.getString(cursor.getColumnIndex("your_answer")));
                        item.setIsCorrect(cursor.getInt(cursor.getColumnIndex("isCorrect")));
                        item.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
                        result.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //cursor非空校验
                if (cursor != null) {
                    //关闭cursor
                    cursor.close();
                }
            }
        }
        return result;
    }

	/**
	 * True when a live (status 1) video favourite exists for this uuid and user.
	 */
	public boolean isVideoCollected(String questionId, int userId) {
		boolean result = false;
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database
						.rawQuery(
								"select id from um_k1_video_favorites where uuid = ? and user_id = ? and status = 1;",
								new String[] { questionId,String.valueOf(userId) });
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToNext()) {
						result = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}

	/**
	 * Soft delete: status 0 and a new u_time on every row with this uuid and user. Returns false
	 * when none matched.
	 */
	public boolean removeVideoCollect(String date, int userId) {
		boolean result = false;
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("status", 0);
				values.put("u_time", System.currentTimeMillis());
				int id = database.update("um_k1_video_favorites", values, "uuid = ? and user_id = ?", new String[] { date, String.valueOf(userId) });
				if (id > 0) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Works the same way as addCollect, keyed on uuid and user. An existing row is revived with
	 * status 1 and a new u_time; otherwise a row is inserted with c_time.
	 */
	public boolean addVideoCollect(String date, int userId) {
		boolean result = false;
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {

				cursor = database.query("um_k1_video_favorites", null, "uuid = ? and user_id = ?", new String[] { date, String.valueOf(userId) }, null, null,
						"id desc", "1");
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {

					ContentValues values = new ContentValues();
					values.put("uuid", date);
					values.put("user_id", userId);
					values.put("status", 1);
					values.put("u_time", System.currentTimeMillis());

					long id = database.update("um_k1_video_favorites", values, "uuid = ? and user_id = ?", new String[] { date, String.valueOf(userId) });
					if (id > 0) {
						result = true;
					}
				} else {

					ContentValues values = new ContentValues();
					values.put("uuid", date);
					values.put("user_id", userId);
					values.put("status", 1);
					values.put("c_time", System.currentTimeMillis());

					long id = database.insert("um_k1_video_favorites", null, values);
					if (id > 0) {
						result = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}

	/**
	 * Returns the uuids of the user's live video favourites, in the order the database returns
	 * them.
	 */
	public List<String> getAddVideoCollectUpload(int uid) {
		List<String> list = new ArrayList<String>();
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database
						.rawQuery(
						"select uuid from um_k1_video_favorites where user_id = ? and status = 1", new String[] { String.valueOf(uid) });
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String qid = cursor.getString(cursor.getColumnIndex("uuid"));
						list.add(qid);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * Returns the version of the first row, or null when none is stored.
	 */
	public String getSyncVersion() {
		String syncVersion = null;
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select version from um_k1_sync_version;", null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToNext();
					syncVersion = cursor.getString(cursor.getColumnIndex("version"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return syncVersion;
	}

	/**
	 * Keeps the table at a single value: when any row exists, all rows are updated (the update has
	 * no where clause); otherwise one row is inserted.
	 */
	public void saveSyncVersion(String version) {
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select version from um_k1_sync_version;", null);
				if (cursor != null && cursor.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("version", version);
					database.update("um_k1_sync_version", values, null, null);
				} else {
					ContentValues values = new ContentValues();
					values.put("version", version);
					database.insert("um_k1_sync_version", null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Joins the ids of the user's live favourites in the current bank, across subjects, into a
	 * string such as "12,40,57". Each id is followed by a comma and the last comma is trimmed, so
	 * no favourites give "".
	 */
	public String getFavoritesStrins(int userId) {
		StringBuilder builder = new StringBuilder();
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select um_k1_favorites.question_id from um_k1_favorites,um_k1_question where um_k1_favorites.question_id = um_k1_question.id and um_k1_question.questionBank = ? and um_k1_favorites.user_id = ? and um_k1_favorites.status = 1;",
						new String[] { String.valueOf(Config.questionBank) ,String.valueOf(userId)});
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						int id = cursor.getInt(cursor.getColumnIndex("question_id"));
						builder.append(id).append(",");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		String result = builder.toString();
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * Same joining as getFavoritesStrins for the uuids of live video favourites; for example
	 * "a1,b2", or "" when there are none.
	 */
	public String getUUIDStrins(int userId) {
		StringBuilder builder = new StringBuilder();
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select uuid from um_k1_video_favorites where user_id = ? and status = 1", new String[] { String.valueOf(userId) });
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String id = cursor.getString(cursor.getColumnIndex("uuid"));
						builder.append(id).append(",");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		String result = builder.toString();
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * Joins the question ids of the user's fault rows for the subject in the current bank,
	 * whatever their status, into a comma-separated string.
	 */
	public String getK1FaultIds(int userId, int subject) {
		StringBuilder builder = new StringBuilder();
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select um_k1_fault.question_id from um_k1_fault,um_k1_question where um_k1_fault.question_id = um_k1_question.id and um_k1_question.questionBank = ? and um_k1_fault.user_id = ? and um_k1_fault.subject = ?", new String[] { String.valueOf(Config.questionBank), String.valueOf(userId), String.valueOf(subject) });
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						int id = cursor.getInt(cursor.getColumnIndex("question_id"));
						builder.append(id).append(",");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		String result = builder.toString();
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * Builds one record per exam of the current bank, newest first, at most 100. duration is
	 * costTime divided by 1000 with integer division (754321 gives 754), and the creation time is
	 * formatted by TimeUtil. Two detail queries per exam give the comma-joined ids of all
	 * questions and of those not answered right.
	 */
	public List<QuestionPerformance> getQuestionPerformance(int userId) {
		List<QuestionPerformance> list = new ArrayList<QuestionPerformance>();
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			Cursor cursor1 = null;
			try {
				cursor = database.rawQuery("select id, costTime, c_time, score, subject,questionBank from um_k1_exam where questionBank = ? and user_id = ? order by id desc limit 100", new String[] { String.valueOf(Config.questionBank), String.valueOf(userId) });
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						int id = cursor.getInt(cursor.getColumnIndex("id"));
						QuestionPerformance per = new QuestionPerformance();
						per.setDuration(cursor.getInt(cursor.getColumnIndex("costTime")) / 1000);
						per.setExamTime(TimeUtil.timeStampToYMDHMS(cursor.getLong(cursor.getColumnIndex("c_time"))));
						per.setPerformance(cursor.getInt(cursor.getColumnIndex("score")));
						per.setSubject(cursor.getInt(cursor.getColumnIndex("subject")));
						// cursor1 is reused for both detail queries; each one is closed in its own
						// finally before the next assignment.
						StringBuilder builder = new StringBuilder();
						try {
							cursor1 = database.rawQuery("select question_id from um_k1_exam_detail where exam_id = ?", new String[] { String.valueOf(id) });
							if (cursor1 != null && cursor1.getCount() > 0) {
								while (cursor1.moveToNext()) {
									builder.append(cursor1.getInt(cursor1.getColumnIndex("question_id"))).append(",");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor1 != null) {
								cursor1.close();
							}
						}
						String str = builder.toString();
						// An exam without detail rows leaves an empty string here; the check
						// avoids trimming when nothing was appended.
						if (!str.equals("") && str.endsWith(",")) {
							str = str.substring(0, str.length() - 1);
						}
						per.setQuestionIds(str);

						StringBuilder builder1 = new StringBuilder();
						try {
							// isCorrect != 1 collects every answer not recorded as right,
							// including values other than 0.
							cursor1 = database.rawQuery("select question_id from um_k1_exam_detail where exam_id = ? and isCorrect != 1", new String[] { String.valueOf(id) });
							if (cursor1 != null && cursor1.getCount() > 0) {
								while (cursor1.moveToNext()) {
									builder1.append(cursor1.getInt(cursor1.getColumnIndex("question_id"))).append(",");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor1 != null) {
								cursor1.close();
							}
						}
						String str1 = builder1.toString();
						if (!str1.equals("") && str1.endsWith(",")) {
							str1 = str1.substring(0, str1.length() - 1);
						}
						per.setWrongIds(str1);
						list.add(per);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * Joins, in question-id order, the ids the user has answered in the subject within the current
	 * bank, for example "3,8,15"; "" when there are none.
	 */
	public String getSeqDoIds(int userId, int subject) {
		StringBuilder builder = new StringBuilder();
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select um_k1_seq.question_id from um_k1_seq,um_k1_question where um_k1_question.questionBank = ? and um_k1_question.id = um_k1_seq.question_id and  um_k1_seq.user_id = ? and um_k1_seq.subject = ? order by um_k1_seq.question_id;", new String[] { String.valueOf(Config.questionBank), String.valueOf(userId), String.valueOf(subject) });
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						int id = cursor.getInt(cursor.getColumnIndex("question_id"));
						builder.append(id).append(",");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		String result = builder.toString();
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * Linear search by string equality, so "07" and "7" do not match. Returns false for a null or
	 * empty array.
	 */
	public boolean isInFault(String[] ids, String id) {
		boolean result = false;
		if (ids != null && ids.length > 0) {
			for (int i = 0; i < ids.length; i++) {
				String qid = ids[i];
				if (qid.equals(id)) {
					return true;
				}
			}
		}
		return result;
	}

	/**
	 * 更新本地数据库，同步数据
	 */
	public void updateLocalData(DataSyncResponse mDataSyncResponse, int userId) {
		// Replaces the user's local progress with a sync response. The user's faults, exams with
		// details, history, favourites and visibility flags of the current bank are deleted first;
		// video favourites go regardless of bank. Then faults, exams, subject 1 and subject 4
		// progress, favourites and video favourites are written, and finally the per-question
		// counts are applied. Each section runs in its own transaction, so a failing section does
		// not undo the others. A null response only clears.
		if(database == null){
			openDataBase();
		}
		if(database != null){
			// All deletes share one try, so a failure stops every delete after it. Details are
			// deleted before exams because their subquery selects through um_k1_exam, which must
			// still hold the exams.
			try {
				// 清空原有数据
				database.execSQL("delete from um_k1_fault where um_k1_fault.user_id = ? and um_k1_fault.question_id in(select id from um_k1_question where um_k1_fault.question_id = um_k1_question.id and um_k1_question.questionBank = ?)",
						new Object[]{userId, Config.questionBank});
				database.execSQL("delete from um_k1_exam_detail where um_k1_exam_detail.user_id = ? and um_k1_exam_detail.exam_id in (select id from um_k1_exam where um_k1_exam_detail.exam_id = um_k1_exam.id and um_k1_exam.questionBank = ?)",
						new Object[]{userId, Config.questionBank});
				database.execSQL("delete from um_k1_exam where user_id = ? and questionBank = ?",
						new Object[]{userId, Config.questionBank});
				database.execSQL("delete from um_k1_seq where um_k1_seq.user_id = ? and um_k1_seq.question_id in (select id from um_k1_question where um_k1_seq.question_id = um_k1_question.id and um_k1_question.questionBank = ?)",
						new Object[]{userId, Config.questionBank});
				database.execSQL("delete from um_k1_favorites where um_k1_favorites.user_id = ? and um_k1_favorites.question_id in(select id from um_k1_question where um_k1_favorites.question_id = um_k1_question.id and um_k1_question.questionBank = ?)",
						new Object[]{userId, Config.questionBank});
				database.execSQL("delete from um_k1_video_favorites where user_id = ? ",
						new Object[]{userId});
				database.execSQL("delete from brush_visiable where user_id = ? and questionBank = ? ",
						new Object[]{userId, Config.questionBank});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 写入同步数据
			if(mDataSyncResponse != null){
				// 0、错题 --- 先写入，2、3中使用错题信息
				List<FaultDetailBean> faultDetailBeanList = new ArrayList<>();
				// Faults are written first: each FaultBean expands to detail beans that are
				// inserted and also collected into faultDetailBeanList, which later decides
				// is_correct of the progress rows. Each FaultBean gets its own transaction.
				if(mDataSyncResponse.getFaultList() != null && mDataSyncResponse.getFaultList().size() > 0){
					for(int i=0;i<mDataSyncResponse.getFaultList().size();i++){
						List<FaultDetailBean> item = ((FaultBean) mDataSyncResponse.getFaultList().get(i)).convertToFaultDetailBean();
						faultDetailBeanList.addAll(item);
						try {
							database.beginTransaction();
							for(FaultDetailBean mFaultDetailBean : item){
								try {
									// The synced creation time is converted by TimeUtil into a
									// timestamp for c_time.
									database.execSQL("insert into um_k1_fault(question_id,user_id,wrong,subject,status,group_id,c_time) values (?,?,?,?,?,?,?);", new Object[] { mFaultDetailBean.getQuestionId(),
											mFaultDetailBean.getUserId(), mFaultDetailBean.getWrong(), mFaultDetailBean.getSubject(), mFaultDetailBean.getStatus(), mFaultDetailBean.getGroupId(), TimeUtil.YMDHMSToTimeStamp(mFaultDetailBean.getCreateTime()) });
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("StudentDbHelper", "add fault error: " + mFaultDetailBean.toString());
								}
							}
							// 提交
							database.setTransactionSuccessful();
						} catch (Exception e0) {
							e0.printStackTrace();
						} finally {
							try {
								if(database != null)
									database.endTransaction();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				// 1、考试 exam
				if(mDataSyncResponse.getPerformanceList() != null && mDataSyncResponse.getPerformanceList().size() > 0){
					try {
						for(PerformanceBean mPerformanceBean : mDataSyncResponse.getPerformanceList()){
							// The exam keeps the synced id. total is the number of comma-separated
							// exam question ids and undo the number of fault ids. Each exam has
							// its own transaction, so an insert that throws rolls back only that
							// exam and its details.
							String[] exams = mPerformanceBean.getExamQuestions().split(",");
							String[] faults = mPerformanceBean.getFaultQuestions().split(",");
							database.beginTransaction();
							try {
								// 写入考试信息
								database.execSQL("insert into um_k1_exam(id,user_id,subject,total,score,undo, c_time, costTime, uploaded, questionBank) values (?,?,?,?,?,?,?,?,?,?);", new Object[] { mPerformanceBean.getId(), userId, mPerformanceBean.getSubject(), exams.length, mPerformanceBean.getPerformance(), faults.length, TimeUtil.YMDHMSToTimeStamp(mPerformanceBean.getCreateTime()), mPerformanceBean.getDuration()*1000, 0, Config.questionBank });
								// 写入考试题目信息
								if(exams != null && exams.length > 0){
									for(String e : exams){
										// Each detail row gets answer and your_answer 1, and
										// isCorrect 0 when its id is among the fault ids,
										// otherwise 1. Example: exam ids "4,9" and faults "9" give
										// 4 right and 9 wrong.
										database.execSQL("insert into um_k1_exam_detail(exam_id,user_id,question_id,answer,your_answer,isCorrect, upload) values (?,?,?,?,?,?,?);", new Object[] { mPerformanceBean.getId(), userId, e, 1, 1, isInFault(faults, e) ? 0 : 1, 0 });
									}
								}
								database.setTransactionSuccessful();
							} catch (Exception e1) {
								e1.printStackTrace();
								Log.e("StudentDbHelper", "add k1_exam error: " + mPerformanceBean);
							} finally {
								try {
									if(database != null)
										database.endTransaction();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 2、顺序
				if(mDataSyncResponse.getProgressK1() != null && mDataSyncResponse.getProgressK1().size() > 0){
					// Each listed id gets a fresh subject 1 history row with total 1, and correct
					// and con_correct equal to is_correct. is_correct is 1 unless the id occurs in
					// the synced faults.
					try {
						database.beginTransaction();
						for(String progress : mDataSyncResponse.getProgressK1()){
							int isCorrect = 0;
							try {
								if(isCorrect(Integer.parseInt(progress), faultDetailBeanList)){
									isCorrect = 1;
								}
							} catch (Exception e) {
								e.printStackTrace();
								// An id that does not parse as an integer is counted as right; the
								// insert below still runs with the raw text.
								isCorrect = 1;
							}
							// 写入顺序信息
							try {
								// progress is bound as text. The INT column's affinity stores
								// numeric text as an integer, so the row matches integer ids in
								// later queries.
								database.execSQL("insert into um_k1_seq(question_id,user_id,subject,is_correct,c_time,total,correct,con_correct) values (?,?,?,?,?,?,?,?);", new Object[] { progress, userId, 1, isCorrect, System.currentTimeMillis(), 1, isCorrect, isCorrect });
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("StudentDbHelper", "add k1_seq error: " + progress);
							}
						}
						database.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if(database != null)
								database.endTransaction();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// 3、科目四顺序
				if(mDataSyncResponse.getProgressK4() != null){
					// Same as the subject 1 progress above, writing subject 4; an empty list loops
					// zero times.
					try {
						database.beginTransaction();
						for(String progress : mDataSyncResponse.getProgressK4()){
							int isCorrect = 0;
							try {
								if(isCorrect(Integer.parseInt(progress), faultDetailBeanList)){
									isCorrect = 1;
								}
							} catch (Exception e) {
								e.printStackTrace();
								isCorrect = 1;
							}
							// 写入顺序信息
							try {
								database.execSQL("insert into um_k1_seq(question_id,user_id,subject,is_correct,c_time,total,correct,con_correct) values (?,?,?,?,?,?,?,?);", new Object[] { progress, userId, 4, isCorrect, System.currentTimeMillis(), 1, isCorrect, isCorrect });
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("StudentDbHelper", "add k4_seq error: " + progress);
							}
						}
						database.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if(database != null)
								database.endTransaction();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// 5、题目收藏
				if(mDataSyncResponse.getQuestionFavorites() != null && mDataSyncResponse.getQuestionFavorites().size() > 0){
					// Favourites get their subject from the id: ids of 20000 and above become
					// subject 4, others subject 1. For example 20513 gives 4 and 812 gives 1.
					try {
						database.beginTransaction();
						for(Integer favId : mDataSyncResponse.getQuestionFavorites()){
							try {
								database.execSQL("insert into um_k1_favorites(question_id,user_id,subject,status,uploaded,c_time) values (?,?,?,?,?,?);", new Object[] { favId, userId, (favId>=20000 ? 4 : 1), 1, 0, System.currentTimeMillis() });
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("StudentDbHelper", "add video_favorites error: " + favId);
							}
						}
						database.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if(database != null)
								database.endTransaction();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// 6、视频收藏
				if(mDataSyncResponse.getVideoFavorites() != null && mDataSyncResponse.getVideoFavorites().size() > 0){
					// Video favourites are inserted as live rows keyed by the synced uuid strings.
					try {
						database.beginTransaction();
						for(String favId : mDataSyncResponse.getVideoFavorites()){
							try {
								database.execSQL("insert into um_k1_video_favorites(uuid,user_id,status,uploaded,c_time) values (?,?,?,?,?);", new Object[] { favId, userId, 1, 0, System.currentTimeMillis() });
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("StudentDbHelper", "add video_favorites error: " + favId);
							}
						}
						database.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if(database != null)
								database.endTransaction();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// 7、特殊进度调整
				if(mDataSyncResponse.getK1AnswerIds() != null){
					// Each comma-separated entry is read with the StringUtils2 helpers into
					// questionId, total, correct and visiable. A visiable of 1 sets the brush flag
					// for subject 1. When all three numbers are present, the subject 1 history row
					// gets total, and correct and con_correct both set to correct, with is_correct
					// 1 when correct is above 0. Entries that fail are logged and skipped.
					String[] k1AnswerIds = null;
					try {
						k1AnswerIds = mDataSyncResponse.getK1AnswerIds().split(",");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if(k1AnswerIds != null && k1AnswerIds.length > 0){
						try {
							database.beginTransaction();
							for(String id : k1AnswerIds){
								try {
									Integer questionId = StringUtils2.getProgressQuestionId(id);
									Integer total = StringUtils2.getProgressTotal(id);
									Integer correct = StringUtils2.getProgressConCorrect(id);
									Integer visiable = StringUtils2.getVisiable(id);
									if(visiable != null && visiable == 1){
										// addBrushVisiable runs on the same connection, so its
										// write belongs to this transaction.
										addBrushVisiable(questionId, 1, userId, visiable);
									}
									if(questionId != null && total != null && correct != null){
										// This only updates rows that already exist, such as those
										// the progress step inserted; an id without a history row
										// is left unchanged.
										database.execSQL("update um_k1_seq set is_correct = ?, total = ? , con_correct = ? , correct = ? where question_id= ? and user_id = ? and subject = 1;", new Object[] { (correct > 0 ? 1 : 0), total, correct, correct, questionId, userId });
									}
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("StudentDbHelper", "update k1AnswerIds error: " + id);
								}
							}
							database.setTransactionSuccessful();
						} catch (Exception e1) {
							e1.printStackTrace();
						} finally {
							try {
								if(database != null)
									database.endTransaction();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Same as the subject 1 entries above, applied to subject 4 rows and flags.
				if(mDataSyncResponse.getK4AnswerIds() != null){
					String[] k4AnswerIds = null;
					try {
						k4AnswerIds = mDataSyncResponse.getK4AnswerIds().split(",");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if(k4AnswerIds != null && k4AnswerIds.length > 0){
						try {
							database.beginTransaction();
							for(String id : k4AnswerIds){
								try {
									Integer questionId = StringUtils2.getProgressQuestionId(id);
									Integer total = StringUtils2.getProgressTotal(id);
									Integer correct = StringUtils2.getProgressConCorrect(id);
									Integer visiable = StringUtils2.getVisiable(id);
									if(visiable != null && visiable == 1){
										addBrushVisiable(questionId, 4, userId, visiable);
									}
									if(questionId != null && total != null && correct != null){
										database.execSQL("update um_k1_seq set is_correct = ?, total = ? , con_correct = ? , correct = ? where question_id= ? and user_id = ? and subject = 4;", new Object[] { (correct > 0 ? 1 : 0), total, correct, correct, questionId, userId });
									}
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("StudentDbHelper", "update k1AnswerIds error: " + id);
								}
							}
							database.setTransactionSuccessful();
						} catch (Exception e1) {
							e1.printStackTrace();
						} finally {
							try {
								if(database != null)
									database.endTransaction();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

    /**
     * Returns true unless the question id appears in the synced fault list; a null list counts
     * every question as right.
     */
    private boolean isCorrect(int questionId, List<FaultDetailBean> failList) {
        if (failList != null) {
            for (int i = 0; i < failList.size(); i++) {
                if (failList.get(i).getQuestionId() == questionId) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断签名Id是否存在
     * @param sigId
     * @return
     */
    public boolean isIdExists(String sigId) {
        // True when a signature row with this id exists.
        if (database == null) {
            openDataBase();
        }
        boolean isExists = false;
        if (database != null) {
            Cursor cursor = null;
            try {
                String sql = "select id from um_k1_user_sig where id = ?";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(sigId)});
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    isExists = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return isExists;
    }

    /**
     * 插入签名
     * @param sigId
     * @param sigName
     * @return
     */
    public boolean insertUserSig(String sigId, String sigName) {
        // Inserts a new id and name pair. The id is the primary key, so an existing id makes
        // insert return -1 and the result false; renaming goes through updateUserSig.
        if (database == null) {
            openDataBase();
        }
        boolean isInserted = false;
        if (database != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("id", sigId);
                values.put("name", sigName);
                long rowid = database.insert("um_k1_user_sig", null, values);
                if (rowid > 0) {
                    isInserted = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isInserted;
    }

    /**
     * 更新签名的名称
     * @param sigId
     * @param sigName
     */
    public void updateUserSig(String sigId, String sigName) {
        // Renames an existing signature. An unknown id matches no row, and nothing is inserted.
        if (database == null) {
            openDataBase();
        }
        if (database != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("name", sigName);
                database.update("um_k1_user_sig", values, " id = ? ", new String[] { String.valueOf(sigId) });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据签名Id获得签名的名称
     *
     * @param sigId
     * @return
     */
    public String getNameById(String sigId) {
        // Returns the stored name, or null when the id is unknown or the database is unavailable.
        if (database == null) {
            openDataBase();
        }
        String name = null;
        if (database != null) {
            net.sqlcipher.Cursor cursor = null;
            try {
                String sql = "select name from um_k1_user_sig where id = ? ";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(sigId)});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    name = cursor.getString(cursor.getColumnIndex("name"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return name;
    }

    /**
     * 获取所有签名，返回id到名称的映射
     *
     * @return
     */
    public HashMap<String, String> getUserSigMap() {
        // Loads every signature into a map from id to name; the ORDER BY has no effect on the
        // HashMap's iteration order.
        HashMap<String, String> signatures = new HashMap<String, String>();
        if (database == null) {
            openDataBase();
        }

        if (database != null) {
            Cursor cursor = null;
            try {
                String sql = "select id, name from um_k1_user_sig order by id ";
                cursor = database.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        signatures.put(cursor.getString(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("name")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return signatures;
    }

    /**
     * 获得考试雷达图的数据
     * @param type 4 统计 question_id >= 20000 的题目，其他值统计 question_id < 20000 的题目
     * @param userId
     * @return
     */
    public List<RadarChartData> getExamReadarChatData(int type, int userId) {
        // Builds up to five radar points, each the share of right answers in one group, from the
        // user's recent exam answers. Only detail rows from the newest 100 matching ones onward
        // are counted, and the points are grouped by group name.
        List<RadarChartData> result = new ArrayList<>();
        if (database == null) {
            openDataBase();
        }
        if (database != null) {
            String questionIdSql = "question_id  < 20000 ";
            if (type == 4) {
                questionIdSql = "question_id >= 20000";
            }

            HashMap<Integer, CountBean> questionCountMap = new HashMap<Integer, CountBean>();
            // minDetailId becomes the smallest id among the newest 100 matching detail rows, which
            // is the last row of the descending list. With no rows it stays 0, and every row
            // passes the id >= filter.
            int minDetailId = 0;
            String sql = "select id from um_k1_exam_detail where " + questionIdSql + " and user_id = ? order by id desc limit 100;";
            Cursor cursor = null;

            try {
                cursor = database.rawQuery(sql, new String[]{String.valueOf(userId)});

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToLast();
                    minDetailId = cursor.getInt(cursor.getColumnIndex("id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                minDetailId = 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // sql counts attempts per question since the cutoff and sql2 counts those not marked
            // correct; together they fill one CountBean per question.
            sql = "select count(question_id) as total, question_id from um_k1_exam_detail where " + questionIdSql + " " +
                    "and user_id = ? and id >= ? group by question_id order by total desc;";
            String sql2 = "select count(question_id) as total, question_id from um_k1_exam_detail where " + questionIdSql + " " +
                    "and user_id = ? and isCorrect != 1 and id >= ? group by question_id order by total desc;";
            Cursor cursor2 = null;
            try {
                cursor = database.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(minDetailId)});
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int total = cursor.getInt(cursor.getColumnIndex("total"));
                        int questionId = cursor.getInt(cursor.getColumnIndex("question_id"));
                        CountBean countBean = new CountBean(total);
                        questionCountMap.put(questionId, countBean);
                    }
                }

                cursor2 = database.rawQuery(sql2, new String[]{String.valueOf(userId), String.valueOf(minDetailId)});
                if (cursor2 != null && cursor2.getCount() > 0) {
                    while (cursor2.moveToNext()) {
                        int error = cursor2.getInt(cursor2.getColumnIndex("total"));
                        int questionId = cursor2.getInt(cursor2.getColumnIndex("question_id"));
                        CountBean countBean = questionCountMap.get(questionId);
                        // A question that shows up only in the error query gets total equal to its
                        // errors.
                        if (countBean == null) {
                            countBean = new CountBean(error, error);
                            questionCountMap.put(questionId, countBean);
                        } else {
                            countBean.setError(error);
                        }
                    }
                }

                // Each question is filed under the name of the first group row found with parent 4
                // to 47 in the current bank; questions without such a group are skipped. The first
                // question of a group stores its own CountBean in groupCountMap, and later
                // questions add their totals and errors into that same object.
                HashMap<String, CountBean> groupCountMap = new HashMap<String, CountBean>();
                for (Integer questionId : questionCountMap.keySet()) {
                    String sql3 = "select um_k1_group.name as name from um_k1_group, um_k1_group_question " +
                            "where um_k1_group.questionBank = ? and um_k1_group.parent > 3 and um_k1_group.parent < 48 " +
                            " and  um_k1_group.id = um_k1_group_question.group_id and um_k1_group_question.question_id = ?";
                    Cursor cursor3 = null;
                    try {
                        cursor3 = database.rawQuery(sql3, new String[]{String.valueOf(Config.questionBank), String.valueOf(questionId)});
                        if (cursor3 != null && cursor3.getCount() > 0) {
                            cursor3.moveToNext();
                            String groupName = cursor3.getString(cursor3.getColumnIndex("name"));
                            if (groupCountMap.containsKey(groupName)) {
                                CountBean groupCount = groupCountMap.get(groupName);
                                CountBean questionCount = questionCountMap.get(questionId);

                                if (groupCount != null && questionCount != null) {
                                    groupCount.setTotal(groupCount.getTotal() + questionCount.getTotal());
                                    groupCount.setError(groupCount.getError() + questionCount.getError());
                                }
                            } else {
                                groupCountMap.put(groupName, questionCountMap.get(questionId));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor3 != null) {
                            cursor3.close();
                        }
                    }
                }

                if (groupCountMap.size() > 0) {
                    for (String groupName : groupCountMap.keySet()) {
                        RadarChartData data = new RadarChartData();
                        data.name = groupName;
                        CountBean countBean = groupCountMap.get(groupName);
                        if (countBean != null) {
                            // Integer percentage of right answers; for example total 8 and error 3
                            // give (8 - 3) * 100 / 8 = 62.
                            data.percent = (countBean.getTotal() - countBean.getError()) * 100 / countBean.getTotal();
                        }
                        result.add(data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                if (cursor2 != null) {
                    cursor2.close();
                }
            }
        }
        // Sorted by RadarChartData's natural order and cut to the first five points.
        Collections.sort(result);
        return result.size() > 5 ? result.subList(0, 5) : result;
    }

    /**
     * 判断本地是否有该科目在两个地区任一中的题目
     * @param subId
     * @param areaId
     * @param otherAreaId
     * @return
     */
    public boolean isHaveLocal(int subId, int areaId, int otherAreaId) {
        // Requires at least one stored question in the current bank that is linked to a group of
        // this subject in exactly one of the two given areas. Unlike the other area filters in
        // this class, groups with area_id 0 do not count here.
        if (database == null) {
            openDataBase();
        }
        boolean result = false;
        if (database != null) {
            Cursor cursor = null;
            try {
                String sql = "select id from `um_k1_question`  where " +
                        "id in(select question_id from um_k1_group_question where group_id in(select id from um_k1_group where " +
                        "questionBank = ? and subject = ? and " +
                        "(area_id = ? or area_id =  ?) ))" +
                        " order by id";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(Config.questionBank), String.valueOf(subId),
                        String.valueOf(areaId), String.valueOf(otherAreaId)});
                if (cursor != null && cursor.getCount() > 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * 增加一条图标技能点记录
     * @param type 图标类型
     * @param id 记录的id
     */
    public void addIconSkillRecord(int type, int id) {
        // Adds a (type, id) pair. The key is (type, id), so repeating a pair makes insert fail,
        // and that failure is not reported; the count for the type stays the same.
        if (database == null) {
            openDataBase();
        }

        if (database != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("type", type);
                values.put("id", id);
                database.insert("icon_skill", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取全部 你已经进行了几次XXX
     * @return
     */
    public HashMap<Integer, Integer> getIconSkillRecord() {
        // Counts the stored ids per type; for example rows (1, 5), (1, 9) and (2, 5) give {1=2,
        // 2=1}.
        HashMap<Integer, Integer> result = new HashMap<>();
        if (database == null) {
            openDataBase();
        }
        if (database != null) {
            try {
                Cursor cursor = null;
                try {
                    String sql = "select type, count(id) as count from icon_skill group by type";
                    cursor = database.rawQuery(sql, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            int type = cursor.getInt(cursor.getColumnIndex("type"));
                            int count = cursor.getInt(cursor.getColumnIndex("count"));
                            result.put(type, count);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 判断这个questionBank的分组和题目是否都已存在
     * @param questionBank
     * @return
     */
    public boolean isQuestionBankDownloaded(int questionBank) {
        // Checks for group rows and for group-question link rows of the bank; question rows
        // themselves are not checked. One cursor variable is reused and closed after each query.
        if (database == null) {
            openDataBase();
        }
        boolean isGroupExists = false, isQuestionExists = false;
        if (database != null) {
            Cursor cursor = null;
            try {
                try {
                    String sql = "select id from um_k1_group where questionBank = ?;";
                    cursor = database.rawQuery(sql, new String[]{String.valueOf(questionBank)});
                    if (cursor != null && cursor.getCount() > 0) {
                        isGroupExists = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                try {
                    String sql = "select group_id from um_k1_group_question where questionBank = ?;";
                    cursor = database.rawQuery(sql, new String[]{String.valueOf(questionBank)});
                    if (cursor != null && cursor.getCount() > 0) {
                        isQuestionExists = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return isGroupExists && isQuestionExists;
    }

    /**
     * 用.bak数据库中的题库数据覆盖当前数据库的题库表
     */
    synchronized public void installNewDataBase() {
        // Runs under the instance lock. It copies the four bank tables from the file at the
        // database path plus ".bak" inside one explicit transaction, rolls back on any error, and
        // deletes the .bak file once a copy has been attempted. User tables are not touched.
        if (database == null) {
            openDataBase();
        }
        String newDbPath = PathHelper.getDataBasePath() + ".bak";
        // The downloaded file is opened with the same key as the main database.
        // openOrCreateDatabase creates an empty file when none exists, and the copy below then
        // fails and is rolled back.
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(newDbPath, Auth.getFeeSqlitePwdSys(), null);
        if (sqLiteDatabase != null) {
            try {
                // Gives the downloaded um_k1_group_question the seq column that initDataBase adds
                // locally, so the insert ... select * below sees the same columns on both sides.
                // The catch absorbs the error when the column is already there.
                sqLiteDatabase.execSQL("alter table um_k1_group_question " +
                        "add seq int default 0");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (database != null && sqLiteDatabase != null) {
            try {
                // Attaches the downloaded file under the alias toMerge, using the same key so its
                // encrypted pages can be read.
                database.rawExecSQL("ATTACH DATABASE " + "'" + newDbPath + "'" + " AS toMerge "
                        + "KEY '" + Auth.getFeeSqlitePwdSys() + "';");
                // BEGIN and COMMIT issued as plain statements make the four deletes and four
                // copies one unit: either all four tables are replaced, or after ROLLBACK none is.
                database.execSQL("BEGIN;");
                database.rawExecSQL("delete from um_k1_group;");
                database.rawExecSQL("delete from um_k1_group_question;");
                database.rawExecSQL("delete from um_k1_question;");
                database.rawExecSQL("delete from um_k1_version_new;");
                // insert ... select * copies columns by position, so each pair of tables needs the
                // same column count and order.
                database.rawExecSQL("insert into um_k1_group " +
                        " select * from toMerge.um_k1_group;");
                database.rawExecSQL("insert into um_k1_group_question " +
                        " select * from toMerge.um_k1_group_question;");
                database.rawExecSQL("insert into um_k1_question " +
                        " select * from toMerge.um_k1_question;");
                database.rawExecSQL("insert into um_k1_version_new " +
                        " select * from toMerge.um_k1_version_new;");
                database.execSQL("COMMIT;");
                database.rawExecSQL("detach DATABASE toMerge;");
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    // Rollback and detach each have their own try, so a failed rollback still lets
                    // the detach run before ErrorHandler shows the message.
                    database.execSQL("ROLLBACK;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    database.rawExecSQL("detach DATABASE toMerge;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ErrorHandler.showError(ex.getMessage());
            }
            // The downloaded file is closed and removed after both success and failure.
            sqLiteDatabase.close();
            FileUtil.removeFile(PathHelper.getDataBasePath() + ".bak");
        }
    }

    public void updateQuestionVodInfo(List<BrushVodDataBean> vodList) {
        // Sets vod, vodCover and vcover on each listed question in one transaction; unknown ids
        // match nothing. Exceptions are printed and the transaction is ended after the block,
        // while other Throwables end it and are rethrown. A failing row is logged and does not
        // stop the others.
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        if (this.database != null) {
            try {
                this.database.beginTransaction();
                for (BrushVodDataBean data : vodList) {
                    try {
                        this.database.execSQL("update um_k1_question set vod= ?, vodCover= ?, vcover= ?  where id = ?;", new Object[]{data.getVod(), data.getCover(), data.getVcover(), Integer.valueOf(data.getQid())});
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("StudentDbHelper", "update question error: " + data.toString());
                    }
                }
                this.database.setTransactionSuccessful();
            } catch (Exception e2) {
                e2.printStackTrace();
            } catch (Throwable error) {
                try {
                    SQLiteDatabase db = this.database;
                    if (db != null) {
                        db.endTransaction();
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                throw error;
            }
            try {
                SQLiteDatabase db = this.database;
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Exception error2) {
                error2.printStackTrace();
            }
        }
    }

    public QuestionVO getQuestionById(int id) {
        QuestionVO vo;
        net.sqlcipher.Cursor cursor = null;
        // Returns the question with this id, or null when it is not stored or the database is
        // unavailable. The cursor is closed on every path: early on an empty result, in the
        // Throwable branch, or after the block.
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        vo = null;
        if (this.database != null) {
            try {
                cursor = this.database.rawQuery("select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question` where id = ?", new String[]{String.valueOf(id)});
                if (cursor == null || cursor.getCount() <= 0) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return null;
                }
                // id is the primary key, so this loop reads at most one row.
                while (cursor.moveToNext()) {
                    vo = new QuestionVO();
                    vo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    vo.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
                    vo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    vo.setOpItem1(cursor.getString(cursor.getColumnIndex("op_item_1")));
                    vo.setOpItem2(cursor.getString(cursor.getColumnIndex("op_item_2")));
                    vo.setOpItem3(cursor.getString(cursor.getColumnIndex("op_item_3")));
                    vo.setOpItem4(cursor.getString(cursor.getColumnIndex("op_item_4")));
                    vo.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                    vo.setImg(cursor.getString(cursor.getColumnIndex("img")));
                    vo.setExplain(cursor.getString(cursor.getColumnIndex("_explain")));
                    vo.setDifficult(cursor.getInt(cursor.getColumnIndex("difficult")));
                    vo.setSubject(cursor.getInt(cursor.getColumnIndex("subject")));
                    vo.setLocal(cursor.getInt(cursor.getColumnIndex("local_question")));
                    vo.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
                    vo.setSkillTxt(cursor.getString(cursor.getColumnIndex("skill_txt")));
                    vo.setSkillImg(cursor.getString(cursor.getColumnIndex("skill_img")));
                    vo.setSkillAudio(cursor.getString(cursor.getColumnIndex("skill_audio")));
                    vo.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
                    vo.setAnalysis(cursor.getInt(cursor.getColumnIndex("analysis")));
                    vo.setAnalysisContent(cursor.getString(cursor.getColumnIndex("analysisContent")));
                    vo.setAnalysisCover(cursor.getString(cursor.getColumnIndex("analysisCover")));
                    vo.setPoints(cursor.getString(cursor.getColumnIndex("points")));
                    vo.setSkillGroupNum(cursor.getInt(cursor.getColumnIndex("skillGroupNum")));
                    vo.setQuestionBank(cursor.getInt(cursor.getColumnIndex("questionBank")));
                    vo.setVod(cursor.getString(cursor.getColumnIndex("vod")));
                    vo.setVodCover(cursor.getString(cursor.getColumnIndex("vodCover")));
                    vo.setVcover(cursor.getString(cursor.getColumnIndex("vcover")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable error) {
                if (cursor != null) {
                    cursor.close();
                }
                throw error;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return vo;
    }

    public List<Integer> getExistsQuestionList(List<BrushQuestionBean> questionList) {
        // Returns which of the listed qids are stored locally, in the order the database returns
        // them; for example qids 5, 6 and 7 with only 6 stored give [6]. A null or empty list
        // yields "in ()" and an empty result.
        List<Integer> existsQuestion = new ArrayList<>();
        StringBuilder qids = new StringBuilder();
        if (questionList != null) {
            for (int i = 0; i < questionList.size(); i++) {
                qids.append(questionList.get(i).getQid());
                if (i != questionList.size() - 1) {
                    qids.append(",");
                }
            }
        }
        String qs = qids.toString();
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        if (this.database != null) {
            Cursor cursor = null;
            try {
                String sql = "select id from um_k1_question where id in (" + qs + ");";
                cursor = this.database.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        existsQuestion.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable error) {
                if (cursor != null) {
                    cursor.close();
                }
                throw error;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return existsQuestion;
    }

    public List<Integer> getExistsQuestionListByIds(List<Integer> questionIds) {
        // Same check as getExistsQuestionList for a plain list of ids.
        List<Integer> existsQuestion = new ArrayList<>();
        StringBuilder qids = new StringBuilder();
        if (questionIds != null) {
            for (int i = 0; i < questionIds.size(); i++) {
                qids.append(questionIds.get(i));
                if (i != questionIds.size() - 1) {
                    qids.append(",");
                }
            }
        }
        String qs = qids.toString();
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        if (this.database != null) {
            Cursor cursor = null;
            try {
                String sql = "select id from um_k1_question where id in (" + qs + ");";
                cursor = this.database.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        existsQuestion.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable error) {
                if (cursor != null) {
                    cursor.close();
                }
                throw error;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return existsQuestion;
    }

    public boolean hasBrushCacheData(String type) {
        // True when a cache row exists for this type key.
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        boolean exists = false;
        if (this.database != null) {
            Cursor cursor = null;
            try {
                cursor = this.database.rawQuery("select id from um_k1_brush_data1 where id = ? ", new String[]{type});
                if (cursor != null && cursor.getCount() > 0) {
                    exists = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable error) {
                if (cursor != null) {
                    cursor.close();
                }
                throw error;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    public boolean saveBrushCacheData(String type, String questions) {
        // Stores or replaces the cached text for a type key: update when a row exists, insert
        // otherwise. Returns true when a row changed. The lookup cursor is closed before the
        // write.
        boolean exists = false;
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        if (this.database != null) {
            Cursor cursor = null;
            try {
                cursor = this.database.rawQuery("select id from um_k1_brush_data1 where id = ?", new String[]{type});
                if (cursor != null) {
                    exists = cursor.getCount() > 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable error) {
                if (cursor != null) {
                    cursor.close();
                }
                throw error;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (exists) {
                ContentValues values = new ContentValues();
                values.put("content", questions);
                if (this.database.update("um_k1_brush_data1", values, " id = ?", new String[]{type}) > 0) {
                    return true;
                }
                return false;
            }
            ContentValues values2 = new ContentValues();
            values2.put("id", type);
            values2.put("content", questions);
            if (this.database.insert("um_k1_brush_data1", null, values2) > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    public String getBrushCacheData(String type) {
        // Returns the cached text for the type, or "" when there is none.
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        String result = "";
        if (this.database != null) {
            Cursor cursor = null;
            try {
                cursor = this.database.rawQuery("select content from um_k1_brush_data1 where id = ? ", new String[]{type});
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        result = cursor.getString(cursor.getColumnIndex("content"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable error) {
                if (cursor != null) {
                    cursor.close();
                }
                throw error;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void clearBrushCacheData(String type) {
        // Deletes the cache row of one type; a missing row is not an error.
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        SQLiteDatabase db = this.database;
        if (db != null) {
            try {
                db.delete("um_k1_brush_data1", " id = ? ", new String[]{type});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearBrushCache() {
        // Empties both the content cache and the saved positions; each delete has its own try, so
        // a failure of the first does not block the second.
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        SQLiteDatabase db = this.database;
        if (db != null) {
            try {
                db.delete("um_k1_brush_data1", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.database.delete("um_k1_brush_position", null, null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public boolean saveBrushPosition(String type, int position) {
        // Upserts the position for a type key the same way saveBrushCacheData does; returns true
        // when a row changed or was added.
        boolean exists = false;
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        if (this.database != null) {
            Cursor cursor = null;
            try {
                cursor = this.database.rawQuery("select id from um_k1_brush_position where id = ?", new String[]{type});
                if (cursor != null) {
                    exists = cursor.getCount() > 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable error) {
                if (cursor != null) {
                    cursor.close();
                }
                throw error;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (exists) {
                ContentValues values = new ContentValues();
                values.put("position", Integer.valueOf(position));
                if (this.database.update("um_k1_brush_position", values, " id = ?", new String[]{type}) > 0) {
                    return true;
                }
                return false;
            }
            ContentValues values2 = new ContentValues();
            values2.put("id", type);
            values2.put("position", Integer.valueOf(position));
            if (this.database.insert("um_k1_brush_position", null, values2) > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int getBrushPosition(String type) {
        // Returns the saved position for the type, or 0 when none is stored.
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        int position = 0;
        if (this.database != null) {
            Cursor cursor = null;
            try {
                cursor = this.database.rawQuery("select position from um_k1_brush_position where id = ? ", new String[]{type});
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        position = cursor.getInt(cursor.getColumnIndex("position"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable error) {
                if (cursor != null) {
                    cursor.close();
                }
                throw error;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return position;
    }

    public void clearBrushPosition(String type) {
        // Deletes the saved position of one type; getBrushPosition then returns 0 for it.
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        SQLiteDatabase db = this.database;
        if (db != null) {
            try {
                db.delete("um_k1_brush_position", " id = ? ", new String[]{type});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isVodCollected(BrushVodDataBean vodData, int userId, int subject) {
        // True when the user marked this vod text for the subject with fav = 1.
        boolean collected = false;
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        if (this.database != null) {
            Cursor cursor = null;
            try {
                cursor = this.database.rawQuery("select vod, user_id, subject,fav from um_k1_vod_fav where vod= ? and user_id = ? and subject = ? and fav = 1", new String[]{vodData.getVod(), String.valueOf(userId), String.valueOf(subject)});
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToNext()) {
                        collected = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable error) {
                if (cursor != null) {
                    cursor.close();
                }
                throw error;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return collected;
    }

    /**
     * 添加视频收藏，已有记录时更新，否则插入
     */
    public boolean addVodCollect(BrushVodDataBean bean, int userId, int subject) {
        // Keyed on vod text, user and subject. Both the update and the insert write the bean's
        // full display data and set fav 1, so adding again also refreshes counts and covers.
        if (database == null)
            openDataBase();
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.query("um_k1_vod_fav", null, "vod = ? and user_id = ? and subject = ?", new String[]{bean.getVod(), String.valueOf(userId), String.valueOf(subject)}, null, null, "id desc", "1");
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    //替换一下内容
                    ContentValues values = new ContentValues();
                    values.put("vod", bean.getVod());
                    values.put("user_id", userId);
                    values.put("subject", subject);
                    values.put("cmtnums", bean.getCmtnums());
                    values.put("favnums", bean.getFavnums());
                    values.put("qid", bean.getQid());
                    values.put("cover", bean.getCover());
                    values.put("vcover", bean.getVcover());
                    values.put("fav", 1);
                    values.put("zan", bean.getZan());
                    values.put("zanNums", bean.getZanNums());
                    values.put("uuid", bean.getUuid());
                    if (database.update("um_k1_vod_fav", values, "vod = ? and user_id = ? and subject = ?", new String[]{bean.getVod(), String.valueOf(userId), String.valueOf(subject)}) > 0)
                        return true;
                    else
                        return false;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("vod", bean.getVod());
                    values.put("user_id", userId);
                    values.put("subject", subject);
                    values.put("cmtnums", bean.getCmtnums());
                    values.put("favnums", bean.getFavnums());
                    values.put("qid", bean.getQid());
                    values.put("cover", bean.getCover());
                    values.put("vcover", bean.getVcover());
                    values.put("fav", 1);
                    values.put("zan", bean.getZan());
                    values.put("zanNums", bean.getZanNums());
                    values.put("uuid", bean.getUuid());
                    if (database.insert("um_k1_vod_fav", null, values) > 0)
                        return true;
                    else
                        return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return false;
        }
        return false;
    }


    /**
     * 取消收藏视频
     */
    public boolean remoceVodCollect(BrushVodDataBean bean, int userId, int subject) {
        // Only clears fav; the row and its cached display data stay, so a later addVodCollect
        // updates it instead of inserting.
        if (database == null)
            openDataBase();
        if (database != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("fav", 0);
                if (database.update("um_k1_vod_fav", values, "vod = ? and user_id = ? and subject = ?", new String[]{bean.getVod(), String.valueOf(userId), String.valueOf(subject)}) > 0)
                    return true;
                else
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 获取收藏的视频列表
     */
    public List<BrushVodDataBean> getCollectedVodList(int userId, int subject) {
        // Rebuilds beans from the user's rows with fav = 1 for the subject. Only the display
        // fields are copied, not the row id, user or subject.
        if (database == null)
            openDataBase();
        List<BrushVodDataBean> list = new ArrayList<>();
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select * from um_k1_vod_fav where user_id = ? and subject = ? and fav = 1", new String[]{String.valueOf(userId), String.valueOf(subject)});
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        BrushVodDataBean data = new BrushVodDataBean();
                        data.setVod(cursor.getString(cursor.getColumnIndex("vod")));
                        data.setCmtnums(cursor.getInt(cursor.getColumnIndex("cmtnums")));
                        data.setFavnums(cursor.getInt(cursor.getColumnIndex("favnums")));
                        data.setQid(cursor.getInt(cursor.getColumnIndex("qid")));
                        data.setCover(cursor.getString(cursor.getColumnIndex("cover")));
                        data.setVcover(cursor.getString(cursor.getColumnIndex("vcover")));
                        data.setZan(cursor.getInt(cursor.getColumnIndex("zan")));
                        data.setZanNums(cursor.getInt(cursor.getColumnIndex("zanNums")));
                        data.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                        list.add(data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询某题是否被设为visiable，没有记录时返回false
     */
    public boolean isBrushQuestionVisiable(int questionId, int subject, int userId) {
        // Checks the current bank's flag for this question, user and subject; only a stored 1
        // gives true.
        if (database == null)
            openDataBase();
        if (database != null) {
            Cursor cursor = null;
            try {
                String sql = "select visiable from brush_visiable where question_id = ? and user_id = ? and subject = ? and questionBank = ?;";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(questionId), String.valueOf(userId), String.valueOf(subject), String.valueOf(Config.questionBank)});
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    if (cursor.getInt(cursor.getColumnIndex("visiable")) == 1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * 添加或更新一条记录，设置成visiable或invisiable
     */
    public boolean addBrushVisiable(int questionId, int subject, int userId, int visiable) {
        // Writes the flag for the current bank: updates the existing row's value or inserts a new
        // row with all four key parts. Returns true when a row changed or was added.
        if (database == null)
            openDataBase();
        if (database != null) {
            boolean result = false;
            if (database != null) {
                Cursor cursor = null;
                try {
                    String sql = "select visiable from brush_visiable where question_id = ? and user_id = ? and subject = ? and questionBank = ?;";
                    cursor = database.rawQuery(sql, new String[]{String.valueOf(questionId), String.valueOf(userId), String.valueOf(subject), String.valueOf(Config.questionBank)});
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        values.put("visiable", visiable);
                        if (database.update("brush_visiable", values, " question_id = ? and user_id = ? and subject = ? and questionBank = ?", new String[]{String.valueOf(questionId), String.valueOf(userId), String.valueOf(subject), String.valueOf(Config.questionBank)}) > 0)
                            result = true;
                        else
                            result = false;
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("question_id", questionId);
                        values.put("user_id", userId);
                        values.put("subject", subject);
                        values.put("questionBank", Config.questionBank);
                        values.put("visiable", visiable);
                        if (database.insert("brush_visiable", null, values) > 0)
                            result = true;
                        else
                            result = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
            return result;
        }
        return false;
    }

    /**
     * 删除某题的visiable记录
     */
    public boolean removeBrushVisiable(int questionId, int subject, int userId) {
        // Deletes the flag row. Afterwards the getters treat the question the same as one stored
        // with 0.
        if (database == null)
            openDataBase();
        if (database != null) {
            try {
                int num = database.delete("brush_visiable", "question_id = ? and user_id = ? and subject = ? and questionBank = ? ", new String[]{String.valueOf(questionId), String.valueOf(userId), String.valueOf(subject), String.valueOf(Config.questionBank)});
                if (num > 0)
                    return true;
                else
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 取得设为visiable的题目列表
     */
    public List<QuestionVO> getBrushVisiableList(int userId, int subject) {
        // Loads the full rows of the questions flagged visiable = 1 for this user, subject and
        // current bank, in id order.
        List<QuestionVO> list = new ArrayList<>();
        if (database == null)
            openDataBase();
        if (database != null) {
            Cursor cursor = null;
            try {
                StringBuilder builder = new StringBuilder();
                String str = "select  " +
                        "um_k1_question" + ".id," +
                        "um_k1_question" + ".question," +
                        "um_k1_question" + ".type," +
                        "um_k1_question" + ".op_item_1," +
                        "um_k1_question" + ".op_item_2," +
                        "um_k1_question" + ".op_item_3," +
                        "um_k1_question" + ".op_item_4," +
                        "um_k1_question" + ".answer," +
                        "um_k1_question" + ".img," +
                        "um_k1_question" + "._explain," +
                        "um_k1_question" + ".difficult," +
                        "um_k1_question" + ".subject," +
                        "um_k1_question" + ".local_question," +
                        "um_k1_question" + ".area_id," +
                        "um_k1_question" + ".skill_txt," +
                        "um_k1_question" + ".skill_img," +
                        "um_k1_question" + ".skill_audio," +
                        "um_k1_question" + ".contentType," +
                        "um_k1_question" + ".analysis," +
                        "um_k1_question" + ".analysisContent," +
                        "um_k1_question" + ".analysisCover," +
                        "um_k1_question" + ".points," +
                        "um_k1_question" + ".skillGroupNum," +
                        "um_k1_question" + ".questionBank," +
                        "um_k1_question" + ".vod," +
                        "um_k1_question" + ".vodCover," +
                        "um_k1_question" + ".vcover " +
                        " from um_k1_question, brush_visiable where um_k1_question.id = brush_visiable.question_id and brush_visiable.questionBank = ? and brush_visiable.user_id = ? and brush_visiable.subject = ? and brush_visiable.visiable = 1 order by um_k1_question.id;";
                builder.append(str);
                cursor = database.rawQuery(builder.toString(), new String[]{String.valueOf(Config.questionBank), String.valueOf(userId), String.valueOf(subject)});
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        QuestionVO bean = new QuestionVO();
                        bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        bean.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
                        bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        bean.setOpItem1(cursor.getString(cursor.getColumnIndex("op_item_1")));
                        bean.setOpItem2(cursor.getString(cursor.getColumnIndex("op_item_2")));
                        bean.setOpItem3(cursor.getString(cursor.getColumnIndex("op_item_3")));
                        bean.setOpItem4(cursor.getString(cursor.getColumnIndex("op_item_4")));
                        bean.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                        bean.setImg(cursor.getString(cursor.getColumnIndex("img")));
                        bean.setExplain(cursor.getString(cursor.getColumnIndex("_explain")));
                        bean.setDifficult(cursor.getInt(cursor.getColumnIndex("difficult")));
                        bean.setSubject(cursor.getInt(cursor.getColumnIndex("subject")));
                        bean.setLocal(cursor.getInt(cursor.getColumnIndex("local_question")));
                        bean.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
                        bean.setSkillTxt(cursor.getString(cursor.getColumnIndex("skill_txt")));
                        bean.setSkillImg(cursor.getString(cursor.getColumnIndex("skill_img")));
                        bean.setSkillAudio(cursor.getString(cursor.getColumnIndex("skill_audio")));
                        bean.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
                        bean.setAnalysis(cursor.getInt(cursor.getColumnIndex("analysis")));
                        bean.setAnalysisContent(cursor.getString(cursor.getColumnIndex("analysisContent")));
                        bean.setAnalysisCover(cursor.getString(cursor.getColumnIndex("analysisCover")));
                        bean.setPoints(cursor.getString(cursor.getColumnIndex("points")));
                        bean.setSkillGroupNum(cursor.getInt(cursor.getColumnIndex("skillGroupNum")));
                        bean.setQuestionBank(cursor.getInt(cursor.getColumnIndex("questionBank")));
                        bean.setVod(cursor.getString(cursor.getColumnIndex("vod")));
                        bean.setVodCover(cursor.getString(cursor.getColumnIndex("vodCover")));
                        bean.setVcover(cursor.getString(cursor.getColumnIndex("vcover")));
                        list.add(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return list;
    }

    /**
     * 获取可见题目的map，key为题目id，value为visiable
     */
    public HashMap<Integer, Integer> getBrushVisiableMap(int userId, int subject) {
        // Only flagged rows are read, so every value in the map is 1 and a missing key means not
        // flagged.
        HashMap<Integer, Integer> map = new HashMap<>();
        if (database == null)
            openDataBase();
        if (database != null) {
            Cursor cursor = null;
            try {
                String sql = "select question_id, visiable from brush_visiable where user_id = ? and subject = ? and questionBank = ? and visiable = 1;";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(subject), String.valueOf(Config.questionBank)});
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int questionId = cursor.getInt(cursor.getColumnIndex("question_id"));
                        int visiable = cursor.getInt(cursor.getColumnIndex("visiable"));
                        map.put(questionId, visiable);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return map;
    }

    /**
     * Throws any Throwable without wrapping it. The unchecked cast to the type variable T lets a
     * checked exception pass without a throws clause, and the RuntimeException return type lets
     * callers write throw rethrow$(e) so the compiler sees that path end. The method never
     * actually returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
