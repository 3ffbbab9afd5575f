package com.evbelor.student.database;

import android.content.ContentValues;
import android.database.Cursor;
import com.evbelor.student.bean.sync.request.QuestionPerformance;
import com.evbelor.student.config.Config;
import com.evbelor.student.util.TimeUtil;
import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 
 * @ClassName: StudentDataBaseHelper
 * @Description: 数据库数据处理类
 *
 */
public class StudentDataBaseHelper {

	/**
	 * Each method opens this lazily on first use and, if it is still null afterwards, returns its
	 * default: false, null, an empty list or an empty string.
	 */
	private SQLiteDatabase database;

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

	public boolean removeVideoCollect(String date, int userId) {
		boolean result = false;
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			try {
				ContentValues values = new ContentValues();
				// Removal only sets status to 0 and keeps the row, which is what lets
				// addVideoCollect reuse it later. Returns false when no row matches.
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

	public boolean addVideoCollect(String date, int userId) {
		boolean result = false;
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {

				// Any row counts here, whatever its status, so a favorite removed earlier is
				// brought back by updating it instead of inserting a second row for the same uuid
				// and user.
				cursor = database.query("um_k1_video_favorites", null, "uuid = ? and user_id = ?", new String[] { date, String.valueOf(userId) }, null, null,
						"id desc", "1");
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {

					ContentValues values = new ContentValues();
					values.put("uuid", date);
					values.put("user_id", userId);
					values.put("status", 1);
					values.put("u_time", System.currentTimeMillis());

					// The update path stamps u_time and keeps the old c_time; only the insert path
					// below sets c_time.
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
					// Only the first row is read; returns null when the table is empty or the
					// database could not be opened.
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
					// A null where clause rewrites every row; insert below runs only on an empty
					// table, so the table keeps at most one version row.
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

	public String getFavoritesStrins(int userId) {
		StringBuilder builder = new StringBuilder();
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				// The join keeps only favorites whose question is in the current
				// Config.questionBank, and only active ones with status 1.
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
		// Ids are joined with commas and the trailing comma is cut, so ids 3 and 7 give "3,7"; no
		// rows gives "".
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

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

	public String getK1FaultIds(int userId, int subject) {
		StringBuilder builder = new StringBuilder();
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				// Unlike the favorites query there is no status filter here, so every fault row of
				// this user and subject in the current bank is returned.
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

	public List<QuestionPerformance> getQuestionPerformance(int userId) {
		List<QuestionPerformance> list = new ArrayList<QuestionPerformance>();
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			Cursor cursor1 = null;
			try {
				// Takes at most the 100 newest exams of the current question bank, newest first,
				// so the result never grows past 100 entries.
				cursor = database.rawQuery("select id, costTime, c_time, score, subject,questionBank from um_k1_exam where questionBank = ? and user_id = ? order by id desc limit 100", new String[] { String.valueOf(Config.questionBank), String.valueOf(userId) });
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						int id = cursor.getInt(cursor.getColumnIndex("id"));
						QuestionPerformance per = new QuestionPerformance();
						// costTime is divided by 1000 with integer division, so 65432 becomes 65
						// and any remainder is dropped.
						per.setDuration(cursor.getInt(cursor.getColumnIndex("costTime")) / 1000);
						per.setExamTime(TimeUtil.timeStampToYMDHMS(cursor.getLong(cursor.getColumnIndex("c_time"))));
						per.setPerformance(cursor.getInt(cursor.getColumnIndex("score")));
						per.setSubject(cursor.getInt(cursor.getColumnIndex("subject")));
						StringBuilder builder = new StringBuilder();
						// Each detail query has its own try block, so a failing lookup leaves that
						// id string empty but still adds the exam to the list.
						try {
							// cursor1 is reused for both detail queries and closed after each one,
							// so only one detail cursor is open at a time.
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
						if (!str.equals("") && str.endsWith(",")) {
							str = str.substring(0, str.length() - 1);
						}
						per.setQuestionIds(str);

						StringBuilder builder1 = new StringBuilder();
						try {
							// Only rows where isCorrect is exactly something other than 1 count as
							// wrong; in SQL a NULL isCorrect compares as unknown and is left out
							// of both the match and the wrong list.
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

	public String getSeqDoIds(int userId, int subject) {
		StringBuilder builder = new StringBuilder();
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				// Sorted by question_id ascending, so the string is in question order rather than
				// the order the rows were saved.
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
	 * Linear scan with exact string equality; a null or empty array returns false.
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
}
