package com.evbelor.student.database;

import android.content.ContentValues;
import android.database.Cursor;
import com.evbelor.student.bean.RadarChartData;
import com.evbelor.student.bean.radarchart.CountBean;
import com.evbelor.student.bean.sync.response.FaultDetailBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.security.Auth;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.FileUtil;
import com.evbelor.student.util.PathHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

public class StudentDataBaseHelper {

    private SQLiteDatabase database;

    /**
     * A question counts as correct unless its id appears in failList. A null or empty list means
     * every question is correct.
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
        // Every public method opens the database lazily. If database is still null afterwards, the
        // method returns its default (false, null or empty) without touching data.
        if (database == null) {
            openDataBase();
        }
        boolean isExists = false;
        if (database != null) {
            Cursor cursor = null;
            try {
                String sql = "select id from um_k1_user_sig where id = ?";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(sigId)});
                // The id is passed as a bound argument rather than concatenated into the SQL.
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
                // SQLiteDatabase.insert returns -1 on failure, so only a positive row id reports
                // success. A duplicate id that the table rejects returns false here.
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
        if (database == null) {
            openDataBase();
        }
        if (database != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("name", sigName);
                // Only rows whose id matches are changed. An unknown id updates nothing and gives
                // no signal to the caller.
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
        if (database == null) {
            openDataBase();
        }
        String name = null;
        if (database != null) {
            net.sqlcipher.Cursor cursor = null;
            try {
                String sql = "select name from um_k1_user_sig where id = ? ";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(sigId)});
                // Returns null when the id is not found or the query fails. With several matching
                // rows, the first one is taken.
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
        // The result is never null. HashMap does not keep the "order by id" ordering, and a
        // repeated id keeps the last name read.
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
            int minDetailId = 0;
            // Newest 100 detail rows first; the last row of this descending list carries the
            // smallest id among them, which becomes the lower bound for the counts below.
            String sql = "select id from um_k1_exam_detail where " + questionIdSql + " and user_id = ? order by id desc limit 100;";
            Cursor cursor = null;

            try {
                cursor = database.rawQuery(sql, new String[]{String.valueOf(userId)});

                if (cursor != null && cursor.getCount() > 0) {
                    // If the user has no rows or the query fails, minDetailId stays 0, so "id >=
                    // 0" counts every row of that user.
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

            // Both counts use the same id bound and question range, so each question's error count
            // comes from the same rows as its total.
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
                        // A question present only in the error query gets total equal to error, so
                        // its correct rate works out to 0.
                        CountBean countBean = questionCountMap.get(questionId);
                        if (countBean == null) {
                            countBean = new CountBean(error, error);
                            questionCountMap.put(questionId, countBean);
                        } else {
                            countBean.setError(error);
                        }
                    }
                }

                HashMap<String, CountBean> groupCountMap = new HashMap<String, CountBean>();
                for (Integer questionId : questionCountMap.keySet()) {
                    // Only groups of the current Config.questionBank whose parent lies strictly
                    // between 3 and 48 are considered; questions in no such group are left out of
                    // the chart.
                    String sql3 = "select um_k1_group.name as name from um_k1_group, um_k1_group_question " +
                            "where um_k1_group.questionBank = ? and um_k1_group.parent > 3 and um_k1_group.parent < 48 " +
                            " and  um_k1_group.id = um_k1_group_question.group_id and um_k1_group_question.question_id = ?";
                    Cursor cursor3 = null;
                    try {
                        cursor3 = database.rawQuery(sql3, new String[]{String.valueOf(Config.questionBank), String.valueOf(questionId)});
                        if (cursor3 != null && cursor3.getCount() > 0) {
                            // Only the first matching group is used when a question belongs to
                            // several.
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
                                // The group entry is the first question's own CountBean object, so
                                // later sums for this group are written into that same object.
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
                            // Integer division truncates, e.g. total 8, error 3 gives 5 * 100 / 8
                            // = 62. Total is at least 1 for any counted question.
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
        Collections.sort(result);
        // Keeps the first five after sorting by RadarChartData's own ordering. subList returns a
        // view backed by result, not a copy.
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
        if (database == null) {
            openDataBase();
        }
        boolean result = false;
        if (database != null) {
            Cursor cursor = null;
            try {
                // Only existence matters: any question linked to a group of this bank, subject and
                // either area makes the result true.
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
        if (database == null) {
            openDataBase();
        }

        if (database != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("type", type);
                values.put("id", id);
                // Each call adds a row; getIconSkillRecord reports how many rows exist per type.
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
                            // Types with no recorded rows are absent from the map rather than
                            // mapped to 0.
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
        if (database == null) {
            openDataBase();
        }
        boolean isGroupExists = false, isQuestionExists = false;
        if (database != null) {
            Cursor cursor = null;
            try {
                try {
                    // Both tables must hold rows for this bank; groups without group-question
                    // links count as not downloaded.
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
        if (database == null) {
            openDataBase();
        }
        String newDbPath = PathHelper.getDataBasePath() + ".bak";
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(newDbPath, Auth.getFeeSqlitePwdSys(), null);
        if (sqLiteDatabase != null) {
            try {
                // Adds seq to the .bak copy so that "insert ... select *" below sees the same
                // column count as the current um_k1_group_question. If the column already exists,
                // the statement throws and the exception is swallowed here.
                sqLiteDatabase.execSQL("alter table um_k1_group_question " +
                        "add seq int default 0");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (database != null && sqLiteDatabase != null) {
            try {
                // The .bak file is attached with the same key that was used to open it above, so
                // its tables are readable from this connection as toMerge.
                database.rawExecSQL("ATTACH DATABASE " + "'" + newDbPath + "'" + " AS toMerge "
                        + "KEY '" + Auth.getFeeSqlitePwdSys() + "';");
                // The deletes and inserts run inside one explicit transaction, so the four tables
                // are replaced together at COMMIT.
                database.execSQL("BEGIN;");
                database.rawExecSQL("delete from um_k1_group;");
                database.rawExecSQL("delete from um_k1_group_question;");
                database.rawExecSQL("delete from um_k1_question;");
                database.rawExecSQL("delete from um_k1_version_new;");
                // "select *" copies columns by position, so each local table needs the same column
                // count and order as its toMerge counterpart.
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
                ErrorHandler.showError(ex.getMessage());
            }
            // The .bak connection is closed and the file removed whether or not the copy
            // succeeded.
            sqLiteDatabase.close();
            FileUtil.removeFile(PathHelper.getDataBasePath() + ".bak");
        }
    }
}
