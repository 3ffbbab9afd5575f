package com.evbelor.student.database;
import android.database.Cursor;
import android.util.Log;

import com.evbelor.student.bean.BrushQuestionBean;
import com.evbelor.student.bean.DatiBean;
import com.evbelor.student.bean.SeqDetailBean;
import com.evbelor.student.config.Config;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Every method opens the database lazily on first use. Failures are printed and swallowed, and
 * methods fall back to empty results, 0 or a default bean instead of throwing.
 */
public class StudentDataBaseHelper {

    private SQLiteDatabase database;

    /**
     * Returns whatever rows were read before any exception. The list is never null, and it is
     * empty if the database stays null after openDataBase.
     */
    public List<DatiBean> getDatiTotal(int user_id, int subject, boolean hasUploaded) {
        if (database == null) openDataBase();
        List<DatiBean> datiBeanList = new ArrayList<>();
        if (database != null) {
            Cursor cursor = null;
            try {
                // Both branches inner-join on um_k1_question, so seq rows whose question is not in
                // Config.questionBank are dropped. hasUploaded only adds the uploaded = 1 filter.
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
     * Resets uploaded to 0 for each non-null bean's question for this user and subject, in a
     * single transaction.
     */
    public void clearDatiUploaded(int user_id, int subject, List<DatiBean> datiBeans) {
        if (database == null) openDataBase();
        // openDataBase may already have run for a null or empty list, but no transaction is
        // started.
        if (datiBeans == null || datiBeans.size() == 0) return;
        if (database != null) {
            try {
                database.beginTransaction();
                for (DatiBean bean : datiBeans) {
                    if (bean != null) {
                        // Each update has its own catch, so one failing row is logged and skipped.
                        // The transaction is still marked successful, and the remaining rows are
                        // committed.
                        try {
                            database.execSQL("update um_k1_seq set uploaded = 0  where question_id = ? and user_id = ? and subject = ?;", new Object[]{bean.getQuestionId(), user_id, subject});
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("StudentDbHelper", "update question error: " + bean.toString());
                        }
                    }
                }
                // This is reached even when some per-row updates failed. Only an exception outside
                // the loop leaves the transaction unmarked, which rolls it back in endTransaction.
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
     * Maps question_id to is_correct for one user and subject, across every question bank, because
     * there is no join on um_k1_question. The map is empty when nothing is found or the query
     * fails.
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
                        // Rows come ordered by question_id. If a question_id repeats, the later
                        // row's is_correct overwrites the earlier one.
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
        if (database == null) openDataBase();
        int num = 0;
        if (database != null) {
            Cursor cursor = null;
            try {
                // Unlike the other counts, this filters subject on um_k1_question rather than
                // um_k1_seq.
                String sql = "select count(um_k1_seq.user_id) as count from um_k1_seq,um_k1_question where um_k1_question.questionBank = ? and um_k1_seq.user_id = ? and um_k1_question.subject = ? and um_k1_seq.question_id = um_k1_question.id;";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(Config.questionBank), String.valueOf(user_id), String.valueOf(subject)});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    // An aggregate count always yields one row, so the getCount check only guards
                    // a null cursor. The column is found through the "count" alias.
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

    public int getTikuDoneSum(List<BrushQuestionBean> questionBeans, int user_id, int subject) {
        if (database == null) openDataBase();
        int num = 0;
        // Joins the qids with commas and no trailing separator, so qids 3, 7 and 12 become
        // "3,7,12". A null or empty list leaves an empty IN list.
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
                // The ids are spliced into the SQL text rather than bound. A statement error is
                // caught, and 0 is returned.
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


    public SeqDetailBean getSeqRightNumByQuestions(int user_id, int subject, String all_questions_string) {
        SeqDetailBean seqDetailBean = new SeqDetailBean();
        if (database == null) openDataBase();
        if (database != null) {
            Cursor cursor1 = null;
            Cursor cursor2 = null;
            try {
                // all_questions_string is pasted straight into the IN list, so it must be a
                // comma-separated id list such as "3,7,12". Unlike the overload below, there is no
                // questionBank filter here.
                String sql1 = "select count(user_id) as count from um_k1_seq where user_id = ? and subject = ? and is_correct = 1 and question_id in(" + all_questions_string + ");";
                cursor1 = database.rawQuery(sql1, new String[]{String.valueOf(user_id), String.valueOf(subject)});
                if (cursor1 != null && cursor1.getCount() > 0) {
                    cursor1.moveToNext();
                    int rightNum = cursor1.getInt(cursor1.getColumnIndex("count"));
                    seqDetailBean.setRightNum(rightNum);
                }
                // If the first query throws, this one never runs and errorNum keeps the bean's
                // default. Rows with is_correct other than 0 or 1 fall into neither count.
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
     * Reassigns subject by question_id in both tables: ids below 20000 get subject 1 and ids from
     * 20000 up get subject 4. Each update is caught on its own and nothing runs in a transaction,
     * so a failure leaves the tables partly adjusted.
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
            try {
                // Once the four updates above have run, these deletes match only rows whose update
                // failed. The deletes share one try, so a failing delete skips the ones after it.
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
     * Same right and error split as the string overload, but questions are selected by group, area
     * and Config.questionBank rather than by an id list.
     */
    public SeqDetailBean getSeqRightNumByQuestions(int subject, int area_id, int other_area_id, int user_id) {
        SeqDetailBean seqDetailBean = new SeqDetailBean();
        if (database == null) openDataBase();
        if (database != null) {
            Cursor cursor1 = null;
            Cursor cursor2 = null;
            // Both counts join through groups, so a seq row whose question belongs to more than
            // one matching group is counted once per group. Groups qualify with parent 100 or 200
            // and area_id 0, area_id or other_area_id. subject filters both the group and the seq
            // row.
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
}
