package com.evbelor.student.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import com.evbelor.student.bean.ExamBean;
import com.evbelor.student.bean.ExamDetailBean;
import com.evbelor.student.bean.K1DatiResult;
import com.evbelor.student.bean.UserSeqBean;
import com.evbelor.student.config.Config;
import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

public class StudentDataBaseHelper {

    /**
     * Opened on first use by each method. When it is still null after openDataBase, each method
     * returns its default result.
     */
    private SQLiteDatabase database;

    /**
     * Moves rows stored under the guest id -1 to userId, table by table. Each statement has its
     * own catch, so one failure does not stop the others. Sequence rows that already exist for
     * userId are merged instead of duplicated. Nothing happens if the database cannot be opened.
     */
    public void transUserData(int userId) {
        try {
            if (this.database == null) {
                openDataBase();
            }
            if (this.database != null) {
                try {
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

                try {
                    // Exam and exam detail share one try block, so if the exam update throws, the
                    // detail update is skipped.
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
                    // If this bulk update throws, SQLite leaves every row of the statement
                    // unchanged, so the guest rows keep user_id -1 and are merged one by one
                    // below.
                    database.execSQL("update um_k1_seq set user_id = ? where user_id = -1", new Object[]{userId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
                        // Reset so that, if rawQuery throws, the finally block does not close the
                        // previous iteration's cursor a second time.
                        cursor = null;
                        try {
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
                                // Attempt counts add up. For example, an existing total of 4 with
                                // 3 correct plus a guest total of 2 with 1 correct gives a total
                                // of 6 with 4 correct.
                                userSeq.total += item.total;
                                userSeq.correct += item.correct;
                                if (userSeq.con_correct == userSeq.total) {
                                    if (item.con_correct == item.total) {
                                        userSeq.con_correct += item.con_correct;
                                    } else {
                                        userSeq.con_correct = item.con_correct;
                                    }
                                } else {
                                    userSeq.con_correct = item.con_correct;
                                }
                                // The merged row counts as uploaded if either side was already
                                // uploaded, so a 1 is never reset to 0.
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
                                // The user has no row for this question and subject, so the guest
                                // row is re-keyed rather than merged.
                                try {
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
                        // Runs after the loop, so it only removes guest rows that were merged into
                        // an existing record. Re-keyed rows no longer carry -1. This is skipped
                        // entirely when no guest rows were read.
                        database.execSQL("delete from um_k1_seq where user_id = -1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable thrown) {
            // Anything not caught by the per-statement handlers is passed to rethrow$, and its
            // result is thrown.
            throw rethrow$(thrown);
        }
    }

    /**
     * 保存考试
     */
    public ExamBean addExam(ExamBean examBean) {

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
                // The exam is tagged with the question bank active at save time. Every read in
                // this class filters by Config.questionBank, so exams saved under another bank are
                // not returned.
                examValues.put("questionBank", Config.questionBank);
                examValues.put("uploaded", 0);
                long result = 0;
                // insert returns the new row id, or -1 on failure, so the id is only set for a
                // positive result.
                result = database.insert("um_k1_exam", null, examValues);
                if (result > 0) {
                    examBean.setId((int) result);
                }

                // Reads the id SQLite reports as last inserted on this connection and overwrites
                // the value set above when a row comes back.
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
     * Returns at most limit exams for the user, subject and current question bank, newest first by
     * id. Returns an empty list if the database cannot be opened or the query fails.
     */
    public List<ExamBean> getLastExamByLimit(int userId, int subject, int limit) {
        List<ExamBean> result = new ArrayList<>();
        if (this.database == null) {
            openDataBase();
        }
        if (this.database != null) {
            Cursor cursor = null;
            try {
                // Every argument, including limit, is bound as a string.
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
     * Same filter and order as getLastExamByLimit, but without a row limit.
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
     * Counts every exam in the current question bank for this user and subject. Returns 0 when the
     * database cannot be opened or the query fails.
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
     * An exam counts as passed when its score is 90 or more. Returns 0 on any failure.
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
     * Stores one row per answered question for examId, with upload set to 0. Does nothing if the
     * database cannot be opened.
     */
    public void addExamDetail(int examId, int userId, List<K1DatiResult> results) {
        if (this.database == null) {
            openDataBase();
        }
        if (this.database != null) {
            try {
                database.beginTransaction();
                // The whole batch runs inside one transaction, so the rows become visible together
                // at endTransaction.
                for (K1DatiResult item : results) {
                    try {
                        database.execSQL("insert into um_k1_exam_detail(exam_id, user_id,question_id,answer,your_answer,isCorrect,upload) values (?,?,?,?,?,?,?);",
                                new Object[]{examId, userId, item.questionId, item.answer, item.answerStr, item.isCorrect, 0});
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("StudentDbHelper", "add exam detail error:" + item.toString());
                    }
                }
                // Reached even when single inserts failed, because those errors are caught inside
                // the loop. The rows that did insert are committed together. An empty list commits
                // nothing.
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
     * Rows come back in id order, which is their insert order in addExamDetail. They are filtered
     * by exam only, not by user or question bank. Returns an empty list on failure.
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
}
