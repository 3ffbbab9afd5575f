package com.evbelor.student.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import com.evbelor.student.bean.GroupCountBean;
import com.evbelor.student.bean.GroupVO;
import com.evbelor.student.bean.GroupVOCount;
import com.evbelor.student.config.Config;
import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Every method opens the database lazily when the field is null. If it is still null afterwards,
 * the method returns false, 0 or an empty list. Most methods print and swallow exceptions, so a
 * failure looks the same to callers as "nothing found".
 */
public class StudentDataBaseHelper {
    private SQLiteDatabase database;

    /*判断是否已经收藏*/
    public boolean isCollected(int qid, int userId, int subject) {
        if (null == database) {
            openDataBase();
        }

        boolean flag = false;
        if (null != database) {
            Cursor cursor = null;
            try {
                // Only active favorites count here. removeCollect keeps the row and sets status to
                // 0 instead of deleting it.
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
        if (null == database) {
            openDataBase();
        }

        boolean flag = false;
        if (null != database) {
            try {
                ContentValues values = new ContentValues();
                values.put("status", 0);
                values.put("u_time", System.currentTimeMillis());
                // This is a soft delete. The where clause ignores status, so removing an already
                // removed favorite still matches and returns true. It returns false only when no
                // row exists for this question, user and subject.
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

        if (null == database) {
            openDataBase();
        }

        boolean flag = false;

        if (null != database) {
            Cursor cursor = null;
            try {
                // The lookup ignores subject and status, so a previously removed favorite is
                // revived here rather than inserted a second time.
                cursor = database.query("um_k1_favorites", null, "question_id = ? and user_id = ?", new String[]{String.valueOf(qid), String.valueOf(userId)},
                        null, null, "id desc", "1");
                if (null != cursor && cursor.getCount() > 0 && cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("question_id", qid);
                    values.put("user_id", userId);
                    values.put("subject", subject);
                    values.put("status", 1);
                    values.put("u_time", System.currentTimeMillis());

                    // This updates every row for the question and user, moving them all to the
                    // given subject. u_time is set, while c_time keeps the value from the first
                    // insert.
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
                    // insert returns the new row id, or -1 on failure, hence the check for a
                    // positive result.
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
        if (null == database) {
            openDataBase();
        }
        int count = 0;
        if (null != database) {
            Cursor cursor = null;
            try {
                // An aggregate query always yields one row, 0 when nothing matches. The column is
                // looked up by the literal expression text "count(user_id)", so changing the
                // expression also means changing the lookup or adding an alias.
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
        if (null == database) {
            openDataBase();
        }

        boolean flag = false;

        if (null != database) {
            Cursor cursor = null;
            try {
                // This uses the same revive-or-insert pattern as addCollect. The newest row for
                // the question and user, whatever its subject or status, decides between update
                // and insert.
                cursor = database.query("um_k1_fault", null, "question_id = ? and user_id = ?", new String[]{ String.valueOf(qid), String.valueOf(userId) }, null, null, "id desc", "1");
                if (null != cursor && cursor.getCount() > 0 && cursor.moveToNext()) {
                    int wrongNum = cursor.getInt(cursor.getColumnIndex("wrong")); //原做错次数
                    ContentValues values = new ContentValues();
                    values.put("question_id", qid);
                    values.put("user_id", userId);
                    // The counter is read from the newest row only and written to every matching
                    // row. For example, a newest wrong value of 2 leaves all matching rows at 3.
                    values.put("wrong", wrongNum + 1);
                    values.put("subject", subject);
                    values.put("status", 1);
                    // A repeated mistake moves the fault to the group passed in this time.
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

    public List<GroupCountBean> getFaultGroupCountOther(int userId, int subject) {
        List<GroupCountBean> beanList = new ArrayList<>();

        if (null == database) {
            openDataBase();
        }
        if (null != database) {
            Cursor cursor = null;
            try {
                // Group id -1 marks faults outside any group, shown under the name "其他". The
                // question bank filter goes through um_k1_question here, not um_k1_group.
                cursor = database.rawQuery("select count(um_k1_fault.group_id) as count from um_k1_fault inner join um_k1_question on um_k1_fault.question_id = um_k1_question.id where um_k1_fault.user_id = ? and um_k1_fault.subject = ? and um_k1_fault.group_id = -1 and um_k1_question.questionBank = ?;", new String[]{String.valueOf(userId), String.valueOf(subject), String.valueOf(Config.questionBank)});
                if (null != cursor && cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        int count = cursor.getInt(cursor.getColumnIndex("count"));
                        // The count query returns a row even when nothing matches, so this check
                        // is what keeps the list empty when there are no such faults.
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

    public List<GroupCountBean> getFaultGroupCount(int userId, int subject) {
        List<GroupCountBean> beanList = new ArrayList<>();

        if (null == database) {
            openDataBase();
        }
        if (null != database) {
            Cursor cursor = null;
            try {
                // The inner join drops faults whose group_id has no matching um_k1_group row.
                // Faults with group_id -1 are counted by getFaultGroupCountOther instead. Results
                // come out ordered by group_id.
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

    public boolean clearFault(int uid, int subject) {
        if (null == database) {
            openDataBase();
        }
        if (null != database) {
            ContentValues values = new ContentValues();
            values.put("status", 0);
            // Unlike removeCollect, this is a hard delete of all the user's faults in the subject,
            // across every question bank. It returns false when there was nothing to delete.
            int delCount = database.delete("um_k1_fault", "user_id = ? and subject= ?", new String[]{ String.valueOf(uid), String.valueOf(subject) });
            if (delCount > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean deleteAllGroup() {

        if (null == database) {
            openDataBase();
        }
        // Only the groups of the current Config.questionBank are removed. It also returns false
        // when that bank had no groups.
        return (null != database) &&
               database.delete("um_k1_group", " questionBank=? ", new String[] { String.valueOf(Config.questionBank) }) > 0;
    }

    public void updateGroup(List<GroupVO> groupVOList) {
        if (null == database) {
            openDataBase();
        }
        if (null != database) {
            try {
                String insertSql = "insert into um_k1_group(`id`,`name`, `subject`, `seq_number`,`area_id`,`parent`,`questionBank`,`groupType`) values (?,?,?,?,?,?,?,?);";
                // One compiled statement is reused for every row. Each bind overwrites the
                // previous row's value at the same index.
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
                        // A row that fails to bind or insert is logged and skipped. The loop goes
                        // on, and the transaction still commits the remaining rows.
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
                // endTransaction runs in finally so the transaction is always closed. If
                // setTransactionSuccessful was not reached, the inserts are rolled back. It has
                // its own catch so an error while ending is only printed.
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

    public List<GroupVOCount> getGroupBySubject(int subject, int parent, int area, int serverArea) {
        List<GroupVOCount> groupVOList = new ArrayList<>();
        if (null == database) {
            openDataBase();
        }
        if (null != database) {
            Cursor cursor = null;
            try {
                // Groups with area_id 0 are returned together with those of the two given areas,
                // ordered by area_id ascending.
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
                            // This runs one extra query per group. The count only includes
                            // question ids that also exist in um_k1_question, each counted once
                            // even if it is linked to the group several times. If this query
                            // fails, the group is still added without setCount being called.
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

}
