package com.evbelor.student.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.evbelor.student.bean.BrushQuestionBean;
import com.evbelor.student.bean.DatiInfoBean;
import com.evbelor.student.bean.ExamRule;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.config.Config;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Reads and writes the question table um_k1_question and the per-user answer record table
 * um_k1_seq through SQLCipher. Every public method opens the database on first use and swallows
 * its own SQL errors, so callers get an empty or default result instead of an exception.
 */
public class StudentDataBaseHelper {
    private static final String TAG = "StudentDbHelper";

    /**
     * Stays null until openDataBase succeeds. While it is null, reads return their defaults (empty
     * list or map, 0, true or a blank bean) and writes do nothing.
     */
    private SQLiteDatabase database;

    public List<QuestionVO> getExamQuestionsByExamRule(ExamRule examRule) {
        List<QuestionVO> list = new ArrayList<>();
        if (database == null) {
            openDataBase();
        }

        if (database != null) {
            Cursor cursor = null;
            try {
                StringBuilder builder = new StringBuilder();

                // Joins the ids with commas and no trailing comma, e.g. [3, 7, 12] becomes
                // "3,7,12". An empty id list gives an empty string.
                for (int i = 0; i < examRule.getQuestionIds().size(); i++) {
                    if (i == examRule.getQuestionIds().size() - 1) {
                        builder.append(examRule.getQuestionIds().get(i));
                    } else {
                        builder.append(examRule.getQuestionIds().get(i));
                        builder.append(",");
                    }
                }
                // The method call binds tighter than +, so replaceFirst only rewrites the last
                // literal: "where id in(?)" becomes "where id in(3,7,12)". The ids are spliced
                // into the SQL text, so rawQuery gets no bind arguments.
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

                // Rows come back sorted by id, not in the order of the rule's id list. Ids with no
                // matching row are left out, so the list can be shorter than the rule.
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
                // Questions read before a failure stay in the returned list.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    public void addQuestions(List<QuestionVO> questions) {
        if (database == null) {
            openDataBase();
        }

        // A null list is ignored. The delete runs first so that rows reinserted with the same id
        // replace the stored ones instead of sitting next to them.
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
                // With an empty list this becomes "in ()", which matches nothing.
                database.execSQL("delete from um_k1_question where id in (" + ids + ");");

                database.beginTransaction();
                // Each insert has its own try, so a row that fails is logged and skipped while the
                // rest still commit with the transaction.
                for (QuestionVO questionVO : questions) {
                    try {
                        // The 27 column names and the 27 placeholders must stay in the same order
                        // as the values in the array below.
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
                // endTransaction has its own try so that a failure while closing the transaction
                // is only logged.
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
     * Only rewrites rows whose id already exists. A question with no stored row is updated nowhere
     * and is not inserted. A null list throws inside the try and is only logged.
     */
    public void updateQuestions(List<QuestionVO> questions) {
        if (database == null) {
            openDataBase();
        }
        if (database != null) {
            try {
                database.beginTransaction();
                // A failing row is logged with its contents and skipped. The other updates still
                // commit.
                for (QuestionVO questionVO : questions) {
                    try {
                        // The 26 SET values come first in the array and the id comes last,
                        // matching the single placeholder in the where clause.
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
     * Counts only questions in the bank selected by Config.questionBank. Returns 0 on failure or
     * when nothing matches.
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
                    // SQLite names an unaliased result column after its expression text, so this
                    // lookup must change together with the select list.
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
     * Keeps one record per (question, user, subject): total attempts, correct attempts, the
     * current correct streak, and the outcome of the latest answer. Failures from openDataBase,
     * and anything the inner block does not catch, go to rethrow$.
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
                    // Existing record. Example with total 4, correct 3, con_correct 2: a wrong
                    // answer stores 5, 3, 0, and a right answer stores 5, 4, 3.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToNext();
                        int total = cursor.getInt(cursor.getColumnIndex("total"));
                        int correct = cursor.getInt(cursor.getColumnIndex("correct"));
                        int con_correct = cursor.getInt(cursor.getColumnIndex("con_correct"));

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("is_correct", isRight ? 1 : 0);
                        // An update sets u_time. A new record gets c_time instead.
                        contentValues.put("u_time", System.currentTimeMillis());
                        contentValues.put("total", total + 1);
                        contentValues.put("correct", isRight ? correct + 1 : correct);
                        // Both branches set uploaded to 1.
                        contentValues.put("uploaded", 1);

                        // A wrong answer resets the streak to 0 rather than decrementing it.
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
                        // First answer: total 1, with correct and the streak each 1 or 0.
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
            throw rethrow$(thrown);
        }
    }

    /**
     * Maps question id to its current correct streak for this user and subject, across all
     * question banks. If one question has several records, the last row read wins. Returns an
     * empty map on failure.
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
                // The cursor is still closed by finally when returning from here.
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
     * The join with um_k1_question limits the lookup to the current question bank, so a record
     * whose question is not stored locally is not found. In that case the returned bean is new and
     * unfilled.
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
                    // Only the first matching row is read.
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
     * Same join and filter as getDatiInfo. Returns 0 when there is no record or the query fails.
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
        if (database == null) {
            openDataBase();
        }
        // Starts as true, so a question never answered, or a failed query, counts as answered
        // correctly.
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
                    // Only an is_correct value of exactly 1 counts as right.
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
        int count = 0;
        StringBuilder ids = new StringBuilder();
        // Joins the qids with commas, e.g. "5,9,14". An empty list gives "in()", which matches
        // nothing, so the method returns 0.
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

}
