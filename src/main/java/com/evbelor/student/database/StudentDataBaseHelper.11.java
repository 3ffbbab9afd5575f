package com.evbelor.student.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.evbelor.student.bean.BrushQuestionBean;
import com.evbelor.student.bean.BrushVodDataBean;
import com.evbelor.student.bean.QuestionVO;
import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Data access over an SQLCipher database. Every public method first tries to open the connection
 * when none is held, and returns its default value when the connection is still null afterwards.
 */
public class StudentDataBaseHelper {
    private SQLiteDatabase database;

    /**
     * Writes vod, vodCover and vcover onto each listed question, matched by qid. All rows go into
     * one transaction.
     */
    public void updateQuestionVodInfo(List<BrushVodDataBean> vodList) {
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        if (this.database != null) {
            try {
                // With one transaction, all successful updates are committed together when
                // endTransaction runs below.
                this.database.beginTransaction();
                for (BrushVodDataBean data : vodList) {
                    // A failing row is logged and skipped, so one bad row does not stop the rest.
                    // The transaction is still marked successful afterwards.
                    try {
                        this.database.execSQL("update um_k1_question set vod= ?, vodCover= ?, vcover= ?  where id = ?;", new Object[]{data.getVod(), data.getCover(), data.getVcover(), Integer.valueOf(data.getQid())});
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("StudentDbHelper", "update question error: " + data.toString());
                    }
                }
                // This is reached even when some rows failed. Only the rows that updated are
                // committed.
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
            // This ends the transaction on the normal path and after a caught Exception. If
            // setTransactionSuccessful did not run, the work is rolled back.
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

    /**
     * Returns null when the database cannot be opened, no row has this id, or the query throws.
     */
    public QuestionVO getQuestionById(int id) {
        QuestionVO vo;
        net.sqlcipher.Cursor cursor = null;
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        vo = null;
        if (this.database != null) {
            try {
                cursor = this.database.rawQuery("select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question` where id = ?", new String[]{String.valueOf(id)});
                // An empty result closes the cursor here and returns null, so the loop below never
                // runs.
                if (cursor == null || cursor.getCount() <= 0) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return null;
                }
                // A new object is built for each row, so if more than one row matched, the last
                // row wins.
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

    /**
     * Returns the qids from questionList that exist as question rows. It returns an empty list on
     * a null or empty input, or on any Exception.
     */
    public List<Integer> getExistsQuestionList(List<BrushQuestionBean> questionList) {
        List<Integer> existsQuestion = new ArrayList<>();
        StringBuilder qids = new StringBuilder();
        if (questionList != null) {
            // The ids are joined with commas and no trailing comma, e.g. qids 3, 7, 9 give
            // "3,7,9".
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
                // The ids are put into the SQL text, not bound. A null or empty list gives "in
                // ()", and either an empty result or a caught error then leaves the list empty.
                String sql = "select id from um_k1_question where id in (" + qs + ");";
                cursor = this.database.rawQuery(sql, null);
                // The ids come back in query order, not input order, and ids that do not exist are
                // simply missing.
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

    /**
     * This is the same as getExistsQuestionList, but it takes the ids directly instead of from
     * beans.
     */
    public List<Integer> getExistsQuestionListByIds(List<Integer> questionIds) {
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

    /**
     * type is used as the row key (id) of the brush cache table. Returns true only when such a row
     * exists.
     */
    public boolean hasBrushCacheData(String type) {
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

    /**
     * This is an upsert keyed by type: it updates content when the row exists and inserts it
     * otherwise. Returns true only when a row was changed or inserted.
     */
    public boolean saveBrushCacheData(String type, String questions) {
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
            // When the lookup threw, exists stays false and an insert is tried. That insert fails
            // if the row is actually present.
            if (exists) {
                ContentValues values = new ContentValues();
                values.put("content", questions);
                // update returns the number of rows changed, so 0 means nothing matched and gives
                // false.
                if (this.database.update("um_k1_brush_data1", values, " id = ?", new String[]{type}) > 0) {
                    return true;
                }
                return false;
            }
            // The values here carry the id as well, because the insert must create the key row.
            ContentValues values2 = new ContentValues();
            values2.put("id", type);
            values2.put("content", questions);
            // insert returns the new rowid, or -1 on failure, so only a positive value counts as
            // success.
            if (this.database.insert("um_k1_brush_data1", null, values2) > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns "" when there is no row, the database is unavailable, or the query fails. It can
     * return null when the stored content is null.
     */
    public String getBrushCacheData(String type) {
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

    /**
     * Deletes only the cached content for this type. The saved position for the type is left
     * alone.
     */
    public void clearBrushCacheData(String type) {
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

    /**
     * Empties both the content cache and the position table.
     */
    public void clearBrushCache() {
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
            // This is a separate try, so a failure clearing the content table does not keep the
            // positions from being cleared.
            try {
                this.database.delete("um_k1_brush_position", null, null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * This is an upsert keyed by type, the same as saveBrushCacheData, but on the position table.
     */
    public boolean saveBrushPosition(String type, int position) {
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

    /**
     * Returns 0 when no position is stored, so a missing entry reads the same as position 0.
     */
    public int getBrushPosition(String type) {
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

    /**
     * True only when a row exists for this vod, user and subject with fav = 1. Rows with any other
     * fav value count as not collected.
     */
    public boolean isVodCollected(BrushVodDataBean vodData, int userId, int subject) {
        boolean collected = false;
        SQLiteDatabase current = this.database;
        if (current == null) {
            openDataBase();
        }
        if (this.database != null) {
            Cursor cursor = null;
            try {
                // This runs inside the try, so a null vodData or vod ends in the catch and returns
                // false.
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
}
