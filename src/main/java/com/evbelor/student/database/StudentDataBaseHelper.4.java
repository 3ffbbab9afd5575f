package com.evbelor.student.database;

import android.database.Cursor;
import com.evbelor.student.bean.GroupVO;
import com.evbelor.student.bean.QuestionRelationBean;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.config.Config;
import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Reads question data from an SQLCipher database. Every query method tries openDataBase() when no
 * handle is held, returns an empty list or 0 if none is held afterwards, and prints and swallows
 * query errors instead of throwing.
 */
public class StudentDataBaseHelper{

	/**
	 * Null until openDataBase() sets it; each public method checks it before use.
	 */
	private SQLiteDatabase database;

	/**
	 * Runs caller-supplied SQL with no bound arguments. The result set must contain every column
	 * read below, because getColumnIndex returns -1 for a missing one.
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
				// A failure mid-read keeps the rows already added, so callers may get a partial
				// list rather than an error.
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
	 * The query must name its result column "count". Only the first row is read, and 0 comes back
	 * both for no rows and for any failure.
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
	 * Returns question ids for matching groups in one join, ordered by question id. A question
	 * linked to several matching groups appears once per link.
	 */
	public List<Integer> getQuestionNumForK1Fragment1(int subject,int areaId,int area_id_two){
		List<Integer> list=new ArrayList<>();
		if(database==null){
			openDataBase();
		}
		if(database!=null){
			Cursor cursor=null;
			try{
				// Groups with area_id 0 always match, as well as the two given areas.
				// Config.questionBank is read on every call, so changing it changes the result.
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
	 * Like the method above, but walks groups one at a time in ascending area_id order. Each
	 * group's question ids are appended as a block, so the list follows group order, not id order.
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
							// The inner query also filters questions by subject and questionBank,
							// which the single-join version does not.
							groupCursor=database.rawQuery("select id from um_k1_question where subject = ? and questionBank = ? and id in (select distinct(question_id) from um_k1_group_question where group_id  = ? order by question_id)",new String[]{String.valueOf(subject),String.valueOf(Config.questionBank),String.valueOf(newGroupId)});
							if(groupCursor!=null&&groupCursor.getCount()>0){
								while(groupCursor.moveToNext()){
									int q_num=groupCursor.getInt(groupCursor.getColumnIndex("id"));
									list.add(q_num);
								}
							}
						}catch(Exception e){
							// A failing group loses only its own ids; the outer loop goes on with
							// the next group.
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
	 * sql must take four ? placeholders, bound in this order: Config.questionBank, subject,
	 * areaId, questionBankId. It must also return an "id" column. questionSql takes exactly one ?
	 * for the group id and must select every question column read below.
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
							// The outer cursor stays open while each inner query runs. Each inner
							// cursor is closed before the next group.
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
	 * Builds one bean per group, holding that group's question ids, in the order the groups query
	 * returns. Placeholders follow the same rules as the five-argument getQuestionByForSeqDati,
	 * and sql must also return a "name" column.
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
								// Added only after all of the group's rows are read. Groups with
								// no questions are left out, and so is a group whose inner read
								// fails partway.
								QuestionRelationBean questionRelationBean=new QuestionRelationBean(groupVO,questionList);
								list.add(questionRelationBean);
							}
						}catch(Exception e){
							// A failing group is dropped whole; the beans already built are kept.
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

}
