/*
 * Holds the SQL text, as static string constants, for a question-bank database of exam questions,
 * chapter groups, per-user faults, favorites, sequential-answer records and visibility records.
 * Most question selects build on one of four private column lists, so question rows come back with
 * the same columns in the same order and can be read the same way. Callers bind values to the ?
 * placeholders by position, so arguments must follow each statement's placeholder order, which is
 * not the same across statements. Many queries come in two forms: a nested "id in (subquery)" form
 * and a join form whose name ends in 1 and that selects distinct rows.
 */
package com.evbelor.student.database;

/**
 * Sql语句库
 *
 */
public class SqlSentence
{

	/**
	 * 按章节获取题目
	 * subject = args[0] and questionBank = args[1] and id in (select distinct(question_id) from um_k1_group_question where  group_id  = args[2]
	 */
	public static final String sql = "select "
			+ " id,"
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
			+ "vcover "
			+ "from um_k1_question where  subject = ? and questionBank = ? and id in (select distinct(question_id) from um_k1_group_question where group_id  = ? order by question_id) ;";



	/**
	 * 获取科目下(parent 为 100 或 200)通用及本地章节的题目 id
	 */
	public static final String sql1 = "select um_k1_question.id from um_k1_question inner join um_k1_group_question on um_k1_question.id = um_k1_group_question.question_id "
			+ "inner join um_k1_group on um_k1_group_question.group_id = um_k1_group.id "
			+ "where um_k1_group.questionBank = ? and um_k1_group.subject = ? and (um_k1_group.parent = 100 or um_k1_group.parent = 200) and (um_k1_group.area_id = 0 or um_k1_group.area_id= ? or um_k1_group.area_id = ?) order by um_k1_question.id";




	/**
	 * 获取章节名称
	 */
	public static final String sqlGroup = "select id, " +
			"name, "
			+ "subject,"
			+ "area_id, "
			+ "parent, "
			+ "questionBank, "
			+ "groupType from um_k1_group where questionBank = ? and subject = ? and (parent = 100 or parent = 200) and (area_id = 0 or area_id= ? or area_id = ?) order by area_id;";
	/**
	 * Unqualified list of the 27 question columns, from id to vcover. It is used only where
	 * um_k1_question is the sole table in the outer from clause. In the joined queries,
	 * um_k1_group_question and other tables also have columns such as subject and questionBank,
	 * and there a bare name like subject would be ambiguous.
	 */
	private final static String QuestionTableColumns = " id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img," +
			"skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover";

	/**
	 * Table-qualified copy of the same 27 columns in the same order, for joins with
	 * um_k1_favorites or brush_visiable. It has no distinct, so a question that matches several
	 * rows of the joined table comes back once per matching row.
	 */
	private final static String QuestionTableColumnsFull = " um_k1_question.id,um_k1_question.question,um_k1_question.type,um_k1_question.op_item_1,um_k1_question.op_item_2,"
			+ "um_k1_question.op_item_3,um_k1_question.op_item_4,um_k1_question.answer,um_k1_question.img,um_k1_question._explain,um_k1_question.difficult,um_k1_question.subject,"
			+ "um_k1_question.local_question,um_k1_question.area_id,um_k1_question.skill_txt,um_k1_question.skill_img," +
			"um_k1_question.skill_audio,um_k1_question.contentType,um_k1_question.analysis,um_k1_question.analysisContent,um_k1_question.analysisCover,um_k1_question.points,"
			+ "um_k1_question.skillGroupNum,um_k1_question.questionBank,um_k1_question.vod,um_k1_question.vodCover,um_k1_question.vcover ";

	/**
	 * Same qualified columns with distinct in front. In SQL, distinct applies to the whole
	 * selected row; the parentheses around the id do not limit it to that column. Every selected
	 * column comes from um_k1_question, so rows that differ only in the joined table collapse. For
	 * example, a question linked to two matching groups yields two identical joined rows and is
	 * returned once.
	 */
	private final static String QuestionTableColumnsFullDistinct = " distinct(um_k1_question.id),um_k1_question.question,um_k1_question.type,um_k1_question.op_item_1,um_k1_question.op_item_2,"
			+ "um_k1_question.op_item_3,um_k1_question.op_item_4,um_k1_question.answer,um_k1_question.img,um_k1_question._explain,um_k1_question.difficult,um_k1_question.subject,"
			+ "um_k1_question.local_question,um_k1_question.area_id,um_k1_question.skill_txt,um_k1_question.skill_img," +
			"um_k1_question.skill_audio,um_k1_question.contentType,um_k1_question.analysis,um_k1_question.analysisContent,um_k1_question.analysisCover,um_k1_question.points,"
			+ "um_k1_question.skillGroupNum,um_k1_question.questionBank,um_k1_question.vod,um_k1_question.vodCover,um_k1_question.vcover ";

	/**
	 * Adds um_k1_group_question.seq as the second column, so every later column sits one position
	 * further right than in the other lists. Because distinct now also compares seq, one question
	 * stored with two seq values in the matched group comes back twice. getVipSim500 uses this
	 * list so that it can order by seq and then by question_id.
	 */
	private final static String QuestionTableDistinctColumnsFull = " distinct(um_k1_question.id), um_k1_group_question.seq, um_k1_question.question,um_k1_question.type,um_k1_question.op_item_1,um_k1_question.op_item_2,"
			+ "um_k1_question.op_item_3,um_k1_question.op_item_4,um_k1_question.answer,um_k1_question.img,um_k1_question._explain,um_k1_question.difficult,um_k1_question.subject,"
			+ "um_k1_question.local_question,um_k1_question.area_id,um_k1_question.skill_txt,um_k1_question.skill_img," +
			"um_k1_question.skill_audio,um_k1_question.contentType,um_k1_question.analysis,um_k1_question.analysisContent,um_k1_question.analysisCover,um_k1_question.points,"
			+ "um_k1_question.skillGroupNum,um_k1_question.questionBank,um_k1_question.vod,um_k1_question.vodCover,um_k1_question.vcover ";


	/**
	 * 根据不规则 ids 获取题目
	 */
	public static final String inIdsDatiSql = "select " + QuestionTableColumns
			+ " from `um_k1_question` where questionBank = ? and id in (?) order by id";

	/**
	 * 获取 某个章节的题目
	 */
	public static final String getGroupDatiSql = "select " + QuestionTableColumns
			+ " from `um_k1_question`  where id in(select distinct(question_id) from "
			+ "`um_k1_group_question` where questionBank = ? and subject = ? and group_id = ? ) order by id";

	/**
	 * 获取 某个章节的题目
	 */
	public static final String getGroupDatiSql1 = "select " + QuestionTableColumnsFullDistinct + " from `um_k1_question` inner join um_k1_group_question on um_k1_question.id = um_k1_group_question.question_id"
			+ " where um_k1_group_question.questionBank = ? and um_k1_group_question.subject = ? and um_k1_group_question.group_id = ? order by um_k1_question.id";

	/**
	 * 获取试卷中某些题目(不规则ids)
	 */
	public static final String getExamQuestionsByExamRule = "select " + QuestionTableColumns
			+ " from `um_k1_question` where id in(?) order by id;";

	/**
	 * 自动刷题 -> 我常错的题
	 */
	public static final String MyErrorSeqDatiSql = "select " + QuestionTableColumns
			+ " from um_k1_question where questionBank = ? and id in(select question_id from `um_k1_fault` where subject = ? and user_id = ?) order by id";

	/**
	 * Join form of MyErrorSeqDatiSql, with the same three placeholders in the same order:
	 * questionBank, subject, user_id. A question with several fault rows for the same user and
	 * subject would join once per row, and distinct folds these back into one question row.
	 */
	public static final String MyErrorSeqDatiSql1 = "select " + QuestionTableColumnsFullDistinct
			+ " from um_k1_question inner join um_k1_fault on um_k1_question.id = um_k1_fault.question_id where um_k1_question.questionBank = ? and um_k1_fault.subject = ? and um_k1_fault.user_id = ? order by um_k1_question.id";

	/**
	 * 自动刷题 -> 该本地化的题
	 */
	public static final String getLocalDatiSql = "select " + QuestionTableColumns
			+ " from `um_k1_question`  where id in(select distinct(question_id) from `um_k1_group_question` where group_id in(select id from um_k1_group where questionBank = ? and subject = ? and (area_id = ? or area_id = ?))) order by id";

	/**
	 * Join form of getLocalDatiSql, with placeholders questionBank, subject, area, area. Unlike
	 * k1SeqPreCountSql, it has no area_id = 0 branch and no parent filter, so only groups tied to
	 * one of the two given areas contribute questions. Both area placeholders must be bound; they
	 * may hold the same value.
	 */
	public static final String getLocalDatiSql1 = "select " + QuestionTableColumnsFullDistinct + " from um_k1_question inner join um_k1_group_question on um_k1_question.id = um_k1_group_question.question_id"
			+ " inner join um_k1_group on um_k1_group_question.group_id = um_k1_group.id"
			+ " where um_k1_group.questionBank = ? and um_k1_group.subject = ? and (um_k1_group.area_id = ? or um_k1_group.area_id = ?) order by um_k1_question.id";

	/**
	 * 自动刷题 -> 争议解决方案
	 */
	public static final String getArgueDatiSql = "select  " + QuestionTableColumns
			+ " from `um_k1_question`  where id in(select distinct(question_id) from `um_k1_group_question` where subject = ? and group_id in(select id from um_k1_group where questionBank = ? and groupType = 'argue' )) order by id;";

	/**
	 * Join form of getArgueDatiSql, keeping the placeholder order of the nested form: subject
	 * comes first and questionBank second, the reverse of most other statements here. The group
	 * type is fixed in the text as 'argue', so it takes no parameter. Subject is matched on the
	 * link table, not on the question.
	 */
	public static final String getArgueDatiSql1 = "select " + QuestionTableColumnsFullDistinct + " from um_k1_question inner join  um_k1_group_question on um_k1_question.id = um_k1_group_question.question_id "
			+ "inner join um_k1_group on um_k1_group_question.group_id = um_k1_group.id where um_k1_group_question.subject = ? and um_k1_group.questionBank = ?" +
			" and um_k1_group.groupType = 'argue' order by um_k1_question.id";

	/**
	 * 我常错的题中某个章节的错题
	 */
	public static final String myErrorGroupDatiSql = "select " + QuestionTableColumns + " from um_k1_question where questionBank = ? and id in (select question_id from um_k1_fault where  um_k1_fault.subject = ? and um_k1_fault.user_id = ? and um_k1_fault.group_id = ? ) order by id;";

	/**
	 * Join form of myErrorGroupDatiSql, with four placeholders: questionBank, subject, user_id,
	 * group_id. The next statement, myErrorGroupOtherSql, binds user_id before subject and fixes
	 * group_id at -1. So a caller switching between the two must reorder its arguments, not only
	 * drop the group.
	 */
	public static final String myErrorGroupDatiSql1 = "select " + QuestionTableColumnsFullDistinct + " from um_k1_question inner join um_k1_fault on um_k1_question.id = um_k1_fault.question_id"
			+ " where um_k1_question.questionBank = ? and um_k1_fault.subject = ? and um_k1_fault.user_id = ? and um_k1_fault.group_id = ? order by um_k1_question.id";
	/**
	 * 我常错的题中的其他错题
	 */
	public static final String myErrorGroupOtherSql = "select " + QuestionTableColumnsFullDistinct
			+ " from um_k1_question inner join um_k1_fault on um_k1_question.id = um_k1_fault.question_id where"
			+ " um_k1_question.questionBank = ? and um_k1_fault.user_id = ? and um_k1_fault.subject = ? and um_k1_fault.group_id = -1;";
	/**
	 * 按章节内顺序(seq)获取某个章节的题目
	 */
	public static final String getVipSim500 = "select " + QuestionTableDistinctColumnsFull + " from um_k1_question, um_k1_group_question where um_k1_question.id = um_k1_group_question.question_id and um_k1_group_question.questionBank = ? and um_k1_group_question.subject = ? and um_k1_group_question.group_id = ? order by um_k1_group_question.seq,um_k1_group_question.question_id";


	/**
	 * 默认题目(科目 1, 题库 20)
	 */
	public static final String datiPageDefaultSql = "select " + QuestionTableColumns + " from `um_k1_question` where subject = 1 and questionBank = 20 order by id";
	/***************k1有关顺序答题************************/
	/*
		查询顺序答题范围内的题目 id
	 */
	public static final String k1SeqPreCountSql = "select um_k1_question.id from um_k1_question inner join um_k1_group_question on um_k1_question.id = um_k1_group_question.question_id "
			+ "inner join um_k1_group on um_k1_group_question.group_id = um_k1_group.id "
			+ "where um_k1_group.questionBank = ? and um_k1_group.subject = ? and (um_k1_group.parent = 100 or um_k1_group.parent = 200) and (um_k1_group.area_id = 0 or um_k1_group.area_id= ? or um_k1_group.area_id = ?) order by um_k1_group_question.question_id";
	/*
		查询顺序答题答错题目数量
		join 对应方式条件
	 */
	public static final String k1SeqDatiErrorSql = "select count(um_k1_seq.user_id) as count from um_k1_seq inner join um_k1_question on um_k1_seq.question_id = um_k1_question.id "
			+ "inner join um_k1_group_question on um_k1_question.id = um_k1_group_question.question_id "
			+ "inner join um_k1_group on um_k1_group_question.group_id = um_k1_group.id "
			+ "where um_k1_group.questionBank = ? and um_k1_group.subject = ? and (um_k1_group.parent = 100 or um_k1_group.parent = 200) and (um_k1_group.area_id = 0 or um_k1_group.area_id= ? or um_k1_group.area_id = ?) "
			+ "and um_k1_seq.user_id = ? and um_k1_seq.subject = ? and um_k1_seq.is_correct = 0";
	/*
		查询顺序答题答对题目数量
		join 对应方式条件
	 */
	public static final String k1SeqDatiRightSql = "select count(um_k1_seq.user_id) as count from um_k1_seq inner join um_k1_question on um_k1_seq.question_id = um_k1_question.id "
			+ "inner join um_k1_group_question on um_k1_question.id = um_k1_group_question.question_id "
			+ "inner join um_k1_group on um_k1_group_question.group_id = um_k1_group.id "
			+ "where um_k1_group.questionBank = ? and um_k1_group.subject = ? and (um_k1_group.parent = 100 or um_k1_group.parent = 200) and (um_k1_group.area_id = 0 or um_k1_group.area_id= ? or um_k1_group.area_id = ?) "
			+ "and um_k1_seq.user_id = ? and um_k1_seq.subject = ? and um_k1_seq.is_correct = 1";


	/******************** 模拟考试不同题型 *********************/

	/**
	 * 根据题型搜索出题目
	 * type = args[0]
	 */
	public static final String QuestionType = "select " + QuestionTableColumns + " from `um_k1_question`  where type = ? and id in(select distinct(question_id) from"
			+ " um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";

	/**
	 * Join form of QuestionType, with placeholders type, questionBank, parent, area, area. Groups
	 * with area_id 0 always qualify alongside the two given areas. The parent placeholder picks
	 * which group parent the questions are drawn from. Distinct keeps a question that belongs to
	 * several qualifying groups from being returned more than once.
	 */
	public static final String QuestionType1 = "select " + QuestionTableColumnsFullDistinct
			+ " from um_k1_question inner join um_k1_group_question on um_k1_question.id =  um_k1_group_question.question_id "
			+ "inner join um_k1_group on um_k1_group_question.group_id = um_k1_group.id "
			+ "where um_k1_question.type = ? and um_k1_group.questionBank = ? and um_k1_group.parent = ? and (um_k1_group.area_id = 0 or um_k1_group.area_id= ? or um_k1_group.area_id = ?) order by um_k1_question.id";

	/**
	 * Counts questions of one type in the same scope as QuestionType and takes the same five
	 * placeholders in the same order. The result is one row whose value is read under the alias
	 * count. The in-subquery matches each question at most once, so a plain count(id) does not
	 * double count questions shared by groups.
	 */
	public static final String QuestionTypeCount = "select count(id) as count from `um_k1_question`  where type = ? and id in(select distinct(question_id) from"
			+ " um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";

	/**
	 * Join form of QuestionTypeCount. The join produces one row per qualifying group membership,
	 * so count(distinct id) is needed for the total to match the nested form. For example, a
	 * question in two qualifying groups gives two joined rows but adds 1 to the count.
	 */
	public static final String QuestionTypeCount1 = "select count(distinct(um_k1_question.id)) as count from um_k1_question inner join um_k1_group_question on um_k1_question.id = um_k1_group_question.question_id "
			+ "inner join um_k1_group on um_k1_group_question.group_id = um_k1_group.id "
			+ "where um_k1_question.type = ? and um_k1_group.questionBank = ? and um_k1_group.parent = ? and (um_k1_group.area_id = 0 or um_k1_group.area_id= ? or um_k1_group.area_id = ?) order by um_k1_question.id";

	/**
	 * 根据题目难点搜索出题目
	 * contentType = args[0]
	 */
	public static final String QuestionContentType = "select " + QuestionTableColumns + " from `um_k1_question`  where contentType = ? and id in(select distinct(question_id) from"
			+ " um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";

	/**
	 * Same scope and placeholder order as QuestionType1, except that the first placeholder is
	 * matched against contentType rather than type. A caller can therefore reuse the area, parent
	 * and questionBank arguments and change only the first value.
	 */
	public static final String QuestionContentType1 = "select " + QuestionTableColumnsFullDistinct
			+ " from um_k1_question inner join um_k1_group_question on um_k1_question.id = um_k1_group_question.question_id "
			+ "inner join um_k1_group on um_k1_group_question.group_id = um_k1_group.id "
			+ "where um_k1_question.contentType = ? and um_k1_group.questionBank = ? and um_k1_group.parent = ? and (um_k1_group.area_id = 0 or um_k1_group.area_id= ? or um_k1_group.area_id = ?) order by um_k1_question.id";

	/**
	 * Counts questions with one contentType under the same group scope. Its five placeholders are
	 * ordered contentType, questionBank, parent, area, area, and it returns a single row aliased
	 * count.
	 */
	public static final String QuestionContentTypeCount = "select count(id) as count from `um_k1_question`  where contentType = ? and id in(select distinct(question_id) from"
			+ " um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id";

	/**
	 * Join form of QuestionContentTypeCount. It uses count(distinct id) for the same reason as
	 * QuestionTypeCount1: each question must add 1 to the total no matter how many qualifying
	 * groups it belongs to.
	 */
	public static final String QuestionContentTypeCount1 = "select count(distinct(um_k1_question.id)) as count from um_k1_question inner join um_k1_group_question on um_k1_question.id = um_k1_group_question.question_id "
			+ "inner join um_k1_group on um_k1_group_question.group_id = um_k1_group.id "
			+ "where um_k1_question.contentType = ? and um_k1_group.questionBank = ? and um_k1_group.parent = ? and (um_k1_group.area_id = 0 or um_k1_group.area_id= ? or um_k1_group.area_id = ?) order by um_k1_question.id";

	/**
	 * 更新题目信息的列
	 */
	private final static String updateQuestionColumn = " question = ?, type = ?, op_item_1 = ?, op_item_2 = ?, op_item_3 = ?, op_item_4 = ?, answer = ?, img = ?, _explain = ?, difficult = ?, subject = ?, local_question = ?, area_id = ?, skill_txt = ?, " +
			" skill_img = ?, skill_audio = ?, contentType = ?, analysis = ?, analysisContent = ?, analysisCover = ?,points=?, skillGroupNum = ?,questionBank = ?,vod = ?,vodCover = ?,vcover = ? ";

	/**
	 * Binds 26 set placeholders in the order of updateQuestionColumn, from question through
	 * vcover, and then the id as the 27th and last parameter. This differs from addQuestionSql,
	 * where the id is the first value. Every listed column is overwritten, so a caller must supply
	 * current values for any field that should stay the same.
	 */
	public final static String updateQuestionSql = "update um_k1_question set " + updateQuestionColumn + "  where id = ?;";



	/**
	 * Rewrites only the three media columns, vod, vodCover and vcover, and leaves the rest of the
	 * question row untouched. It takes four placeholders in this order: vod, vodCover, vcover, id.
	 */
	public final static String updateQuestionVod = "update um_k1_question set vod= ?, vodCover= ?, vcover= ?  where id = ?;";

	/**
	 * 添加题目语句
	 */
	public final static String addQuestionSql = "insert into um_k1_question( id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,"
			+ "analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover"
			+ ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";



	/********************** 我的收藏 *********************/
	/**
	 * 获取科目收藏的题
	 * questionBank = args[0] and user_id = args[1] and subject = args[2]
	 */
	public final static String SubjectCollectDatiSql = "select " + QuestionTableColumnsFull + " from um_k1_question, um_k1_favorites where um_k1_question.questionBank = ? and um_k1_question.id = um_k1_favorites.question_id  and um_k1_favorites.user_id = ? "
			+ "and um_k1_favorites.subject = ? and um_k1_favorites.status = 1 order by um_k1_question.id;";

	/**
	 * 不练了和模拟考试直接出现的题目
	 * questionBank = args[0] and user_id = args[1] and subject = args[2]
	 */
	public final static String brushVisiableSql = "select " + QuestionTableColumnsFull + " from um_k1_question, brush_visiable where um_k1_question.id = brush_visiable.question_id and brush_visiable.questionBank = ?"
			+ " and brush_visiable.user_id = ? and brush_visiable.subject = ? and brush_visiable.visiable = 1 order by um_k1_question.id;";



	/**
	 * k1 精选
	 */
	public final static String framentK1Jingxuan = "select  " + QuestionTableColumns + "  from `um_k1_question`  where id in(select distinct(question_id) from `um_k1_group_question` where questionBank = ? and subject = ? and group_id = 49 ) order by id";


	/**
	 * 获取该题的详细内容
	 */
	public final static String brush_question = "select " + QuestionTableColumns + " from `um_k1_question` where id = ?";

}
