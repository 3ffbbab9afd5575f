package com.evbelor.student.database;

import android.content.ContentValues;
import android.database.Cursor;
import com.evbelor.student.bean.BrushVodDataBean;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.config.Config;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 对学生数据库的操作
 */
public class StudentDataBaseHelper {

    /**
     * The database is opened on demand by each public method through openDataBase and may still be
     * null afterwards. Every method checks again and then returns false or an empty result.
     */
    private SQLiteDatabase database;


    /**
     * 添加视频收藏，已有记录时更新，否则插入
     */
    public boolean addVodCollect(BrushVodDataBean bean, int userId, int subject) {
        // If opening fails, database stays null and the method falls through to return false.
        if (database == null)
            openDataBase();
        if (database != null) {
            Cursor cursor = null;
            try {
                // Only the existence of a match matters here, so one row is enough. The update
                // below still changes every row matching vod, user and subject, not just the
                // newest one.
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
                    // This sets fav back to 1 and refreshes the counters and covers from the bean.
                    // It returns true only if at least one row changed.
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
                    // insert returns the new row id, or -1 on failure, so the check is > 0.
                    if (database.insert("um_k1_vod_fav", null, values) > 0)
                        return true;
                    else
                        return false;
                }
            } catch (Exception e) {
                // Query or write errors are logged and reported as false, never rethrown.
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
        if (database == null)
            openDataBase();
        if (database != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("fav", 0);
                // The row is kept with fav set to 0 rather than deleted. A later addVodCollect
                // then finds it and updates it instead of inserting a second row. This returns
                // false when the video was never collected.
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
        if (database == null)
            openDataBase();
        // The list is created before any database access, so callers always get a non-null list,
        // empty when there is no database, no rows or an error.
        List<BrushVodDataBean> list = new ArrayList<>();
        if (database != null) {
            Cursor cursor = null;
            try {
                // Only rows still marked fav = 1 are returned. With no order by, the order of the
                // list is whatever SQLite yields.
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
        if (database == null)
            openDataBase();
        if (database != null) {
            Cursor cursor = null;
            try {
                String sql = "select visiable from brush_visiable where question_id = ? and user_id = ? and subject = ? and questionBank = ?;";
                // Every brush_visiable query is scoped by the current Config.questionBank. Rows
                // written under another question bank are ignored until that bank is current
                // again.
                cursor = database.rawQuery(sql, new String[]{String.valueOf(questionId), String.valueOf(userId), String.valueOf(subject), String.valueOf(Config.questionBank)});
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    // Any stored value other than 1, including 0, counts as not visible.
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
        // A missing row, an unopened database and a failed query all give the same false result,
        // so callers cannot tell them apart.
        return false;
    }

    /**
     * 添加或更新一条记录，设置成visiable或invisiable
     */
    public boolean addBrushVisiable(int questionId, int subject, int userId, int visiable) {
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
                        // Only the visiable column is rewritten; the key columns stay as they were
                        // matched.
                        if (database.update("brush_visiable", values, " question_id = ? and user_id = ? and subject = ? and questionBank = ?", new String[]{String.valueOf(questionId), String.valueOf(userId), String.valueOf(subject), String.valueOf(Config.questionBank)}) > 0)
                            result = true;
                        else
                            result = false;
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("question_id", questionId);
                        values.put("user_id", userId);
                        values.put("subject", subject);
                        // The question bank stored is the one current at call time, which ties
                        // this row to that bank for all later lookups.
                        values.put("questionBank", Config.questionBank);
                        values.put("visiable", visiable);
                        if (database.insert("brush_visiable", null, values) > 0)
                            result = true;
                        else
                            result = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception reports false, even if a write had already been issued before
                    // it was thrown.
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
        if (database == null)
            openDataBase();
        if (database != null) {
            try {
                // This removes the row entirely, unlike setting visiable to 0. Afterwards
                // isBrushQuestionVisiable returns false, and addBrushVisiable inserts a new row
                // instead of updating.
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
        // The list is created first so the result is never null, even when the database cannot be
        // opened.
        List<QuestionVO> list = new ArrayList<>();
        if (database == null)
            openDataBase();
        if (database != null) {
            Cursor cursor = null;
            try {
                StringBuilder builder = new StringBuilder();
                // The inner join drops visibility rows whose question_id has no matching
                // um_k1_question row, and the result is sorted by question id. Only um_k1_question
                // columns are selected, so unqualified names such as "id", "subject" and
                // "questionBank" resolve to exactly one column when read back below.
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
        // The map is created first so the result is never null. It is empty when the database is
        // unavailable, there are no visible rows, or the query fails.
        HashMap<Integer, Integer> map = new HashMap<>();
        if (database == null)
            openDataBase();
        if (database != null) {
            Cursor cursor = null;
            try {
                // Only rows with visiable = 1 are loaded, so every value in the map is 1. A
                // missing key means the question is either not visible or has no record.
                String sql = "select question_id, visiable from brush_visiable where user_id = ? and subject = ? and questionBank = ? and visiable = 1;";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(subject), String.valueOf(Config.questionBank)});
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int questionId = cursor.getInt(cursor.getColumnIndex("question_id"));
                        int visiable = cursor.getInt(cursor.getColumnIndex("visiable"));
                        // If several rows share a question_id, the last one read overwrites the
                        // earlier entries.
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

}
