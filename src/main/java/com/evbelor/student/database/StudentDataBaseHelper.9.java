package com.evbelor.student.database;

import android.util.Log;
import com.evbelor.student.bean.sync.response.DataSyncResponse;
import com.evbelor.student.bean.sync.response.FaultBean;
import com.evbelor.student.bean.sync.response.FaultDetailBean;
import com.evbelor.student.bean.sync.response.PerformanceBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.util.StringUtils2;
import com.evbelor.student.util.TimeUtil;
import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Writes one user's synced data into the local encrypted database for the current question bank.
 */
public class StudentDataBaseHelper {

	private SQLiteDatabase database;

	/**
	 * 更新本地数据库，同步数据
	 */
	public void updateLocalData(DataSyncResponse mDataSyncResponse, int userId) {
		// Opened lazily. If it is still null after opening, the whole sync is silently skipped.
		if(database == null){
			openDataBase();
		}
		if(database != null){
			// The clear runs outside any transaction, and a failed delete is logged while the
			// later deletes are skipped. Writing the synced data still follows. Rows are limited
			// to this user and Config.questionBank, except video favorites, which are removed for
			// the user across all banks.
			try {
				// 清空原有数据
				database.execSQL("delete from um_k1_fault where um_k1_fault.user_id = ? and um_k1_fault.question_id in(select id from um_k1_question where um_k1_fault.question_id = um_k1_question.id and um_k1_question.questionBank = ?)",
						new Object[]{userId, Config.questionBank});
				database.execSQL("delete from um_k1_exam_detail where um_k1_exam_detail.user_id = ? and um_k1_exam_detail.exam_id in (select id from um_k1_exam where um_k1_exam_detail.exam_id = um_k1_exam.id and um_k1_exam.questionBank = ?)",
						new Object[]{userId, Config.questionBank});
				database.execSQL("delete from um_k1_exam where user_id = ? and questionBank = ?",
						new Object[]{userId, Config.questionBank});
				database.execSQL("delete from um_k1_seq where um_k1_seq.user_id = ? and um_k1_seq.question_id in (select id from um_k1_question where um_k1_seq.question_id = um_k1_question.id and um_k1_question.questionBank = ?)",
						new Object[]{userId, Config.questionBank});
				database.execSQL("delete from um_k1_favorites where um_k1_favorites.user_id = ? and um_k1_favorites.question_id in(select id from um_k1_question where um_k1_favorites.question_id = um_k1_question.id and um_k1_question.questionBank = ?)",
						new Object[]{userId, Config.questionBank});
				database.execSQL("delete from um_k1_video_favorites where user_id = ? ",
						new Object[]{userId});
				database.execSQL("delete from brush_visiable where user_id = ? and questionBank = ? ",
						new Object[]{userId, Config.questionBank});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 写入同步数据
			if(mDataSyncResponse != null){
				// 0、错题 --- 先写入，2、3中使用错题信息
				List<FaultDetailBean> faultDetailBeanList = new ArrayList<>();
				// Faults go first, and every converted row is kept in faultDetailBeanList so that
				// the K1 and K4 progress steps below can derive is_correct from them. Each
				// FaultBean gets its own transaction, and a failed row is only logged, so the rest
				// of that bean still commits.
				if(mDataSyncResponse.getFaultList() != null && mDataSyncResponse.getFaultList().size() > 0){
					for(int i=0;i<mDataSyncResponse.getFaultList().size();i++){
						List<FaultDetailBean> item = ((FaultBean) mDataSyncResponse.getFaultList().get(i)).convertToFaultDetailBean();
						faultDetailBeanList.addAll(item);
						try {
							database.beginTransaction();
							for(FaultDetailBean mFaultDetailBean : item){
								try {
									database.execSQL("insert into um_k1_fault(question_id,user_id,wrong,subject,status,group_id,c_time) values (?,?,?,?,?,?,?);", new Object[] { mFaultDetailBean.getQuestionId(),
											mFaultDetailBean.getUserId(), mFaultDetailBean.getWrong(), mFaultDetailBean.getSubject(), mFaultDetailBean.getStatus(), mFaultDetailBean.getGroupId(), TimeUtil.YMDHMSToTimeStamp(mFaultDetailBean.getCreateTime()) });
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("StudentDbHelper", "add fault error: " + mFaultDetailBean.toString());
								}
							}
							// 提交
							database.setTransactionSuccessful();
						} catch (Exception e0) {
							e0.printStackTrace();
						} finally {
							try {
								if(database != null)
									database.endTransaction();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				// 1、考试 exam
				if(mDataSyncResponse.getPerformanceList() != null && mDataSyncResponse.getPerformanceList().size() > 0){
					try {
						for(PerformanceBean mPerformanceBean : mDataSyncResponse.getPerformanceList()){
							// An empty string splits to one empty element, so total and undo then
							// become 1. A null string throws before beginTransaction and ends the
							// loop for all remaining performances.
							String[] exams = mPerformanceBean.getExamQuestions().split(",");
							String[] faults = mPerformanceBean.getFaultQuestions().split(",");
							database.beginTransaction();
							// One transaction per exam: any failed insert rolls back that exam and
							// all its detail rows. Duration is stored times 1000, so 90 becomes
							// 90000.
							try {
								// 写入考试信息
								database.execSQL("insert into um_k1_exam(id,user_id,subject,total,score,undo, c_time, costTime, uploaded, questionBank) values (?,?,?,?,?,?,?,?,?,?);", new Object[] { mPerformanceBean.getId(), userId, mPerformanceBean.getSubject(), exams.length, mPerformanceBean.getPerformance(), faults.length, TimeUtil.YMDHMSToTimeStamp(mPerformanceBean.getCreateTime()), mPerformanceBean.getDuration()*1000, 0, Config.questionBank });
								// 写入考试题目信息
								if(exams != null && exams.length > 0){
									for(String e : exams){
										// Both answer and your_answer are stored as 1. isCorrect
										// is 0 only when the question id also appears in that
										// exam's fault list.
										database.execSQL("insert into um_k1_exam_detail(exam_id,user_id,question_id,answer,your_answer,isCorrect, upload) values (?,?,?,?,?,?,?);", new Object[] { mPerformanceBean.getId(), userId, e, 1, 1, isInFault(faults, e) ? 0 : 1, 0 });
									}
								}
								database.setTransactionSuccessful();
							} catch (Exception e1) {
								e1.printStackTrace();
								Log.e("StudentDbHelper", "add k1_exam error: " + mPerformanceBean);
							} finally {
								try {
									if(database != null)
										database.endTransaction();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 2、顺序
				if(mDataSyncResponse.getProgressK1() != null && mDataSyncResponse.getProgressK1().size() > 0){
					try {
						database.beginTransaction();
						for(String progress : mDataSyncResponse.getProgressK1()){
							int isCorrect = 0;
							try {
								// A progress id that does not parse as an integer counts as
								// correct (1), not wrong.
								if(isCorrect(Integer.parseInt(progress), faultDetailBeanList)){
									isCorrect = 1;
								}
							} catch (Exception e) {
								e.printStackTrace();
								isCorrect = 1;
							}
							// 写入顺序信息
							try {
								// Seq rows start with total 1, and both correct and con_correct
								// equal isCorrect. Step 7 may overwrite them for subject 1.
								database.execSQL("insert into um_k1_seq(question_id,user_id,subject,is_correct,c_time,total,correct,con_correct) values (?,?,?,?,?,?,?,?);", new Object[] { progress, userId, 1, isCorrect, System.currentTimeMillis(), 1, isCorrect, isCorrect });
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("StudentDbHelper", "add k1_seq error: " + progress);
							}
						}
						database.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if(database != null)
								database.endTransaction();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// 3、科目四顺序
				if(mDataSyncResponse.getProgressK4() != null){
					try {
						database.beginTransaction();
						for(String progress : mDataSyncResponse.getProgressK4()){
							int isCorrect = 0;
							try {
								if(isCorrect(Integer.parseInt(progress), faultDetailBeanList)){
									isCorrect = 1;
								}
							} catch (Exception e) {
								e.printStackTrace();
								isCorrect = 1;
							}
							// 写入顺序信息
							try {
								// Same as subject 1, but stored with subject 4. The list is not
								// checked for size, so an empty list just commits an empty
								// transaction.
								database.execSQL("insert into um_k1_seq(question_id,user_id,subject,is_correct,c_time,total,correct,con_correct) values (?,?,?,?,?,?,?,?);", new Object[] { progress, userId, 4, isCorrect, System.currentTimeMillis(), 1, isCorrect, isCorrect });
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("StudentDbHelper", "add k4_seq error: " + progress);
							}
						}
						database.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if(database != null)
								database.endTransaction();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// 5、题目收藏
				if(mDataSyncResponse.getQuestionFavorites() != null && mDataSyncResponse.getQuestionFavorites().size() > 0){
					try {
						database.beginTransaction();
						for(Integer favId : mDataSyncResponse.getQuestionFavorites()){
							try {
								// The subject comes from the id range: 20000 and above is subject
								// 4, below is subject 1. For example, 20000 gives 4 and 19999
								// gives 1.
								database.execSQL("insert into um_k1_favorites(question_id,user_id,subject,status,uploaded,c_time) values (?,?,?,?,?,?);", new Object[] { favId, userId, (favId>=20000 ? 4 : 1), 1, 0, System.currentTimeMillis() });
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("StudentDbHelper", "add video_favorites error: " + favId);
							}
						}
						database.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if(database != null)
								database.endTransaction();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// 6、视频收藏
				if(mDataSyncResponse.getVideoFavorites() != null && mDataSyncResponse.getVideoFavorites().size() > 0){
					try {
						database.beginTransaction();
						// Video favorites are keyed by a uuid string, not a question id, so they
						// carry no subject.
						for(String favId : mDataSyncResponse.getVideoFavorites()){
							try {
								database.execSQL("insert into um_k1_video_favorites(uuid,user_id,status,uploaded,c_time) values (?,?,?,?,?);", new Object[] { favId, userId, 1, 0, System.currentTimeMillis() });
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("StudentDbHelper", "add video_favorites error: " + favId);
							}
						}
						database.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if(database != null)
								database.endTransaction();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// 7、特殊进度调整
				if(mDataSyncResponse.getK1AnswerIds() != null){
					// These updates only touch seq rows that steps 2 and 3 just inserted, so they
					// must run after those steps. Ids with a missing question id, total or correct
					// are skipped.
					String[] k1AnswerIds = null;
					try {
						k1AnswerIds = mDataSyncResponse.getK1AnswerIds().split(",");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if(k1AnswerIds != null && k1AnswerIds.length > 0){
						try {
							database.beginTransaction();
							for(String id : k1AnswerIds){
								try {
									Integer questionId = StringUtils2.getProgressQuestionId(id);
									Integer total = StringUtils2.getProgressTotal(id);
									Integer correct = StringUtils2.getProgressConCorrect(id);
									Integer visiable = StringUtils2.getVisiable(id);
									// Only a visiable value of exactly 1 adds a brush_visiable
									// row. Other values leave that table untouched for the
									// question.
									if(visiable != null && visiable == 1){
										addBrushVisiable(questionId, 1, userId, visiable);
									}
									if(questionId != null && total != null && correct != null){
										// correct and con_correct both take the same parsed value,
										// and is_correct is 1 when it is above zero. For example,
										// correct 3 gives is_correct 1, con_correct 3 and correct
										// 3.
										database.execSQL("update um_k1_seq set is_correct = ?, total = ? , con_correct = ? , correct = ? where question_id= ? and user_id = ? and subject = 1;", new Object[] { (correct > 0 ? 1 : 0), total, correct, correct, questionId, userId });
									}
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("StudentDbHelper", "update k1AnswerIds error: " + id);
								}
							}
							database.setTransactionSuccessful();
						} catch (Exception e1) {
							e1.printStackTrace();
						} finally {
							try {
								if(database != null)
									database.endTransaction();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				if(mDataSyncResponse.getK4AnswerIds() != null){
					String[] k4AnswerIds = null;
					try {
						k4AnswerIds = mDataSyncResponse.getK4AnswerIds().split(",");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if(k4AnswerIds != null && k4AnswerIds.length > 0){
						try {
							database.beginTransaction();
							for(String id : k4AnswerIds){
								try {
									Integer questionId = StringUtils2.getProgressQuestionId(id);
									Integer total = StringUtils2.getProgressTotal(id);
									Integer correct = StringUtils2.getProgressConCorrect(id);
									Integer visiable = StringUtils2.getVisiable(id);
									if(visiable != null && visiable == 1){
										addBrushVisiable(questionId, 4, userId, visiable);
									}
									if(questionId != null && total != null && correct != null){
										database.execSQL("update um_k1_seq set is_correct = ?, total = ? , con_correct = ? , correct = ? where question_id= ? and user_id = ? and subject = 4;", new Object[] { (correct > 0 ? 1 : 0), total, correct, correct, questionId, userId });
									}
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("StudentDbHelper", "update k1AnswerIds error: " + id);
								}
							}
							database.setTransactionSuccessful();
						} catch (Exception e1) {
							e1.printStackTrace();
						} finally {
							try {
								if(database != null)
									database.endTransaction();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

}
