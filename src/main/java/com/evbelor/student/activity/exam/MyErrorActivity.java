/*
 * Shows the user's wrong-answer record for one subject and launches practice sessions over those
 * questions. onCreate reads the subject and installs the title fragment, and findViews loads
 * per-group fault counts from the local database into the list view. Each time the screen returns,
 * onResume refreshes the total count, the percentage shown by error_view and whether the clear
 * button is visible. Tapping a group, or the sequential-practice button, builds a SQL query with
 * the question bank, user id and subject filled in and passes it to K1DatiActivity. Clearing asks
 * for confirmation, deletes the faults and redraws the same widgets.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.MyErrorAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.GroupCountBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.MyAlertDialog;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.view.ErrorQuestionView;

import java.util.List;

/**
 * 我的错题
 * 
 *
 */
public class MyErrorActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	CommTitleFragment titleFragment = new CommTitleFragment();
	/**
	 * 科目
	 */
	int subject = 1;

	ErrorQuestionView error_view;
	TextView error_num;
	Button seq_practise,clearMyError;
	ListView listview;
	MyErrorAdapter adapter;
	/**
	 * Group rows shown by the adapter; findViews fills them and clearMyError refills them in
	 * place.
	 */
	List<GroupCountBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//输入参数
		if(getIntent()!= null && getIntent().hasExtra("subject")){
			subject = getIntent().getIntExtra("subject", 1);
		}

		setContentView(R.layout.activity_my_error);
		titleFragment.setTitle("我的错题");
		titleFragment.setOnTitleClickListener(this);
		FragmentTransaction transaction = fragmentManager.beginTransaction();//这个方法其实就是一个事物的空间管理器
		transaction.replace(R.id.statusHeight, titleFragment);//把这个fragment放置到布局的相应位置中！
		transaction.commit(); // 提交啊~！
		findViews();
	}

	private void findViews() {
		clearMyError = (Button) findViewById(R.id.clearMyError);
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Starts the scroll view at the top.
		scrollView.smoothScrollTo(0,0);
		error_view = (ErrorQuestionView) findViewById(R.id.error_view);
		error_num = (TextView) findViewById(R.id.error_num);
		
		seq_practise = (Button) findViewById(R.id.seq_practise);

		listview = (ListView) findViewById(R.id.listview);
		clearMyError.setOnClickListener(this);
		seq_practise.setOnClickListener(this);
		
		// Rows come from two lookups for the current user and subject. The second set is appended
		// after the first only when it is non-null and non-empty.
		list = StudentDataBaseHelper.getInstance().getFaultGroupCount(MyApplication.getMyApp().getUser_2().getUserId(),subject);
		List<GroupCountBean> otherlist = StudentDataBaseHelper.getInstance().getFaultGroupCountOther(MyApplication.getMyApp().getUser_2().getUserId(), subject);
		if(otherlist != null && otherlist.size() > 0){
			list.addAll(otherlist);
		}
		adapter = new MyErrorAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		int falutNum = StudentDataBaseHelper.getInstance().getFalutNum(MyApplication.getMyApp().getUser_2().getUserId(),subject);
		int NumBySubject = StudentDataBaseHelper.getInstance().getQuestionNumBySubject(subject);
		if(NumBySubject != 0){
			// This is an integer percentage of the subject's questions answered wrongly,
			// truncated: 30 faults out of 1200 questions gives 3000 / 1200 = 2. The zero check
			// above avoids dividing by zero when the subject has no questions.
			int p = (falutNum * 100) / NumBySubject;
			error_view.setProgress(p);

		}else{
			error_view.setProgress(0.0);
		}
		error_num.setText(falutNum + "");
		// The clear button is hidden when there is nothing to clear.
		if(falutNum == 0){
			clearMyError.setVisibility(View.GONE);
		}else {
			clearMyError.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GroupCountBean bean = (GroupCountBean) parent.getItemAtPosition(position);
		// Group id −1 has its own query, which joins questions to faults directly and filters on
		// group −1. Any other group uses a subquery on that group's id.
		if(bean.group_id == -1){
			Intent intent = new Intent(this, K1DatiActivity.class);
			intent.putExtra("subject",subject);
			intent.putExtra("isError", true);
			String sql ="select  distinct(um_k1_question.id),um_k1_question.question,um_k1_question.type,um_k1_question.op_item_1,um_k1_question.op_item_2,um_k1_question.op_item_3,um_k1_question.op_item_4,um_k1_question.answer,um_k1_question.img,um_k1_question._explain,um_k1_question.difficult,um_k1_question.subject,um_k1_question.local_question,um_k1_question.area_id,um_k1_question.skill_txt,um_k1_question.skill_img,um_k1_question.skill_audio,um_k1_question.contentType,um_k1_question.analysis,um_k1_question.analysisContent,um_k1_question.analysisCover,um_k1_question.points,um_k1_question.skillGroupNum,um_k1_question.questionBank,um_k1_question.vod,um_k1_question.vodCover,um_k1_question.vcover  from um_k1_question inner join um_k1_fault on um_k1_question.id = um_k1_fault.question_id where um_k1_question.questionBank = ? and um_k1_fault.user_id = ? and um_k1_fault.subject = ? and um_k1_fault.group_id = -1;";
			
			// replaceFirst fills placeholders left to right, so the order here must match the SQL:
			// question bank, then user id, then subject.
			intent.putExtra("sql",sql.replaceFirst("\\?",String.valueOf(Config.questionBank)).
					replaceFirst("\\?",String.valueOf(MyApplication.getMyApp().getUser_2().getUserId())).
					replaceFirst("\\?",String.valueOf(subject)));
			startActivity(intent);
		}else{
			
			Intent intent = new Intent(this, K1DatiActivity.class);
			intent.putExtra("subject",subject);
			intent.putExtra("isError", true);
			String sql ="select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from um_k1_question where questionBank = ? and id in (select question_id from um_k1_fault where  um_k1_fault.subject = ? and um_k1_fault.user_id = ? and um_k1_fault.group_id = ? ) order by id;";
			
			// This query's placeholders run question bank, subject, user id, group id, which is a
			// different order from the −1 case.
			intent.putExtra("sql",sql.replaceFirst("\\?",String.valueOf(Config.questionBank)).
					replaceFirst("\\?",String.valueOf(subject)).
					replaceFirst("\\?",String.valueOf(MyApplication.getMyApp().getUser_2().getUserId())).
					replaceFirst("\\?",String.valueOf(bean.group_id)));
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seq_practise:
			Intent intent = new Intent(this, K1DatiActivity.class);
			intent.putExtra("subject",subject);
			intent.putExtra("isError", true);
			// Sequential practice covers all of the user's faults for the subject regardless of
			// group, ordered by question id.
			String sql ="select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from um_k1_question where questionBank = ? and id in(select question_id from `um_k1_fault` where subject = ? and user_id = ?) order by id";
			intent.putExtra("sql",sql.replaceFirst("\\?",String.valueOf(Config.questionBank)).
					replaceFirst("\\?",String.valueOf(subject)).
					replaceFirst("\\?",String.valueOf(MyApplication.getMyApp().getUser_2().getUserId())));
			startActivity(intent);
			break;
		case R.id.clearMyError:
			showClearMyErrorDialog();
			break;
		}
	}

	private void showClearMyErrorDialog() {
		// Clearing cannot be undone, so it runs only from the dialog's confirm button; cancel does
		// nothing.
		MyAlertDialog dialog = new MyAlertDialog(this,com.evbelor.student.R.style.dialog,"清空错题", "清空错题后，数据无法恢复，是否需要清空?");
		dialog.setOnClickListener(new MyAlertDialog.OnClickListener() {
			@Override
			public void onClickConfirm() {
				clearMyError();// 清空错题,刷新界面
			}

			@Override
			public void onClickCancel() {

			}
		});
		dialog.show();
	}

	private void clearMyError(){
		// The screen is refreshed only when clearFault reports success; on failure nothing on
		// screen changes.
		boolean clearFault = StudentDataBaseHelper.getInstance().clearFault(MyApplication.getMyApp().getUser_2().getUserId(),subject);
		if(clearFault){
			ErrorHandler.showError("已清空错题");
			// This repeats the recount from onResume, so the percentage, the count and the
			// button's visibility match the database after clearing.
			int falutNum = StudentDataBaseHelper.getInstance().getFalutNum(MyApplication.getMyApp().getUser_2().getUserId(),subject);
			int NumBySubject = StudentDataBaseHelper.getInstance().getQuestionNumBySubject(subject);
			if(NumBySubject != 0){
				int p = (falutNum * 100) / NumBySubject;
				error_view.setProgress(p);

			}else{
				error_view.setProgress(0.0);
			}
			error_num.setText(falutNum + "");
			if(falutNum == 0){
				clearMyError.setVisibility(View.GONE);
			}else {
				clearMyError.setVisibility(View.VISIBLE);
			}
			// The reload uses getFaultGroupCount only, not the second lookup from findViews. The
			// list is cleared and refilled in place before the adapter is notified.
			List<GroupCountBean> list = StudentDataBaseHelper.getInstance().getFaultGroupCount(MyApplication.getMyApp().getUser_2().getUserId(),subject);
			this.list.clear();
			this.list.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}
}
