package com.evbelor.student.database;
import android.database.Cursor;
import android.util.Log;
import com.evbelor.student.bean.GroupQuestionVO;
import com.evbelor.student.bean.GroupVOCount;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.config.Config;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Query and update helper over the um_k1 question tables. Each method opens the database on first
 * use; if it is still null after that, the method returns its empty default instead of throwing.
 * Errors are printed, not rethrown.
 */
public class StudentDataBaseHelper {
	private SQLiteDatabase database;

	public List<GroupVOCount> getGroupBySubjectSpec(int subject) {
		List<GroupVOCount> list = new ArrayList<GroupVOCount>();
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				// Groups with subject 0 are listed under every subject. Only rows of type 'group'
				// in the current Config.questionBank are returned, ordered by id.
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
						// Runs one extra query per group. It counts the distinct question ids
						// linked to this group and subject that still exist in um_k1_question. If
						// this query fails, the group is still added with its count left unset.
						Cursor c = null;
						try {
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

	public void addGroupQuestion(List<GroupQuestionVO> list) {
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			try {
				SQLiteStatement statement = database
						.compileStatement("insert into um_k1_group_question(group_id,question_id, subject,questionBank,seq) values (?,?,?,?,?);");
				database.beginTransaction();
				// Each row is inserted inside its own try. A failing row is logged and skipped,
				// and the transaction is still marked successful, so the other rows commit.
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

	public void updateGroupQuestion(List<GroupQuestionVO> list) {
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			try {
				// Builds a comma-separated id list: ids 5, 9 and 12 give "5,9,12". The ids are
				// ints from the VOs and are concatenated straight into the SQL.
				StringBuilder sb = new StringBuilder();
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
				// This delete runs outside the insert transaction and commits on its own, so the
				// old links are already gone if the inserts below fail. As in removeGroupQuestion,
				// it clears these questions from every group.
				database.execSQL(buffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reinserts the links with the same skip-on-error rule as addGroupQuestion.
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

	public int getGroupByQuestionId(int questionId, int subject) {
		// -1 means no matching group, or no database.
		int id = -1;
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				// The parent bounds are exclusive, so only groups with parent 4 through 47 match.
				// When a question sits in several such groups, the first row the cursor returns
				// wins.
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

	public HashMap<Integer, Integer> getQuestionTypeMaps() {
		if (database == null) {
			openDataBase();
		}
		// Keys are question ids from all banks. Values are the stored type, without the minus-one
		// shift that getQuestionType applies.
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

	public int getQuestionType(int questionId) {
		if (database == null) {
			openDataBase();
		}
		// 0 comes back both when nothing is found and when the stored type is 1.
		int type = 0;
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select type from um_k1_question where id = ? limit 1",
						new String[] { String.valueOf(questionId) });
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						type = cursor.getInt(cursor.getColumnIndex("type"));
						// Shifts the type to zero-based: a stored type of 3 gives 2.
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

	public List<QuestionVO> getQuestionListByFavorities(int userId,int subject) {
		List<QuestionVO> list = new ArrayList<QuestionVO>();
		if (database == null) {
			openDataBase();
		}
		if (database != null) {
			Cursor cursor = null;
			try {
				// Returns only favorites with status 1 for this user and subject in the current
				// bank, ordered by question id. Only um_k1_question columns are selected, so bare
				// names such as id, subject and questionBank read the question's values.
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

}
