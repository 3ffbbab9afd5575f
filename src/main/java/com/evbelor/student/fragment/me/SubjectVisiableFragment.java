/*
 * Lists the user's questions for one subject that have a brush_visiable row with visiable = 1, and
 * opens a tapped one in K1DatiActivity. The subject comes from the argument bundle that
 * newInstance fills, and onCreateView reads it. onResume reloads the list from the local database
 * each time the screen returns. A tap passes the answering screen a full SQL query for the same
 * rows, plus the index of the tapped row.
 */
package com.evbelor.student.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evbelor.student.R;
import com.evbelor.student.activity.exam.K1DatiActivity;
import com.evbelor.student.adapter.SubjectVisiableAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.fragment.BaseFragment;

import java.util.List;

public class SubjectVisiableFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	/**
	 * Fallback subject, kept when the bundle lacks the key; newInstance always supplies it.
	 */
	int subject = 1;
	ListView sub_list;
	List<QuestionVO> list;
	SubjectVisiableAdapter adapter;

	
	/**
	 * Use this factory rather than the constructor, so the subject survives re-creation of the
	 * fragment through its arguments.
	 */
	public static SubjectVisiableFragment newInstance(int subject){
		SubjectVisiableFragment f = new SubjectVisiableFragment();
		Bundle args = new Bundle();
		args.putInt("subject", subject);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(getArguments()!=null && getArguments().containsKey("subject")){
			subject = getArguments().getInt("subject", 1);
		}
		// Reuses the favorites layout; only the data source and the adapter differ.
		View view = inflater.inflate(R.layout.fragment_sub_collect, null);
		sub_list = (ListView) view.findViewById(R.id.sub_list);
		sub_list.setOnItemClickListener(this);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume reflects changes made in the answering screen. It needs
		// sub_list, which onCreateView sets first.
		getData();
	}
	
	private void getData(){
		list = StudentDataBaseHelper.getInstance().getBrushVisiableList(MyApplication.getMyApp().getUser_2().getUserId(), subject);
		adapter = new SubjectVisiableAdapter(getContext(), list);
		sub_list.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String sql_1 = "select  um_k1_question.id,um_k1_question.question,um_k1_question.type,um_k1_question.op_item_1,um_k1_question.op_item_2,um_k1_question.op_item_3,um_k1_question.op_item_4,um_k1_question.answer,um_k1_question.img,um_k1_question._explain,um_k1_question.difficult,um_k1_question.subject,um_k1_question.local_question,um_k1_question.area_id,um_k1_question.skill_txt,um_k1_question.skill_img,um_k1_question.skill_audio,um_k1_question.contentType,um_k1_question.analysis,um_k1_question.analysisContent,um_k1_question.analysisCover,um_k1_question.points,um_k1_question.skillGroupNum,um_k1_question.questionBank,um_k1_question.vod,um_k1_question.vodCover,um_k1_question.vcover  from um_k1_question, brush_visiable where um_k1_question.id = brush_visiable.question_id and brush_visiable.questionBank = ? and brush_visiable.user_id = ? and brush_visiable.subject = ? and brush_visiable.visiable = 1 order by um_k1_question.id;";
		// Substitutes question bank, user id and subject for the three ? marks in that order. For
		// example, bank 3, user 42 and subject 2 yield questionBank = 3, user_id = 42, subject =
		// 2.
		String sql = sql_1.replaceFirst("\\?", String.valueOf(Config.questionBank)).replaceFirst("\\?", String.valueOf(MyApplication.getMyApp().getUser_2().getUserId())).replaceFirst("\\?", String.valueOf(subject));
		Intent intent = new Intent(getContext(), K1DatiActivity.class);
		intent.putExtra("sql", sql);
		// The position matches the tapped question only if getBrushVisiableList returns rows in
		// the same order by question id as this query.
		intent.putExtra("mPosition", position);
		startActivity(intent);
	}

}
