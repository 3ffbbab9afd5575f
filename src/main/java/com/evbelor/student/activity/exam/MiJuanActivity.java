/*
 * Shows a swipeable carousel of exam-prep paper entries fetched from a server and, on confirm,
 * opens the question screen for the selected entry. onCreate reads the module and subject extras
 * and installs the title fragment. findViews then wires the ViewPager, its adapter and its page
 * transformer to the shared list, and starts the request in getMijuan. The request callback fills
 * that same list, adds one indicator dot per entry and notifies the adapter, so pages appear only
 * after a successful response. onClick turns the current page's code into a SQL query that is
 * passed to K1DatiActivity.
 */
package com.evbelor.student.activity.exam;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.MyPagerChangeListener;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ConfigBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.fragment.exam.MiJuanFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import okhttp3.RequestBody;

/**
 * 考前密卷
 *
 */
public class MiJuanActivity extends BaseActivity{

	CommTitleFragment commTitleFragment = new CommTitleFragment();
	RelativeLayout contentPanel;
	ViewPager viewPager;
	LinearLayout indicator;
	TextView confirm;
	MyFragmentPagerAdapter adapter;
	/**
	 * Module id sent as "module" in the request; it is 0 unless the launching intent supplies
	 * childModule.
	 */
	int childModule = 0;
	/**
	 * Subject number; defaults to 1, is forwarded to the question screen and is substituted into
	 * its SQL.
	 */
	int subject = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before findViews runs, because findViews calls getMijuan with
		// childModule.
		if(getIntent() != null){
			if(getIntent().hasExtra("childModule"))
				childModule = getIntent().getIntExtra("childModule",0);
			if(getIntent().hasExtra("subject"))
				subject = getIntent().getIntExtra("subject",subject);
		}
		setContentView(R.layout.activity_mijuan);
		commTitleFragment.setTitle("考前密卷");
		commTitleFragment.setOnTitleClickListener(this);
		FragmentTransaction transaction = fragmentManager.beginTransaction();//这个方法其实就是一个事物的空间管理器
		transaction.replace(R.id.statusHeight, commTitleFragment);//把这个fragment放置到布局的相应位置中！
		transaction.commit();
		findViews();
		bindListener();
	}

	private void findViews() {
		contentPanel = (RelativeLayout) findViewById(R.id.contentPanel);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		indicator = (LinearLayout) findViewById(R.id.indicator);
		confirm = (TextView) findViewById(R.id.confirm);

		// Turning off clipping on both the pager and its parent lets neighbouring pages, scaled by
		// ZoomOutPageTransformer, draw outside the pager's bounds.
		viewPager.setClipChildren(false);
		contentPanel.setClipChildren(false);

		// The adapter gets the same list object that getMijuan later fills, so adding to list and
		// calling notifyDataSetChanged is enough to show the pages. Field initialisers run before
		// onCreate, so list is non-null here.
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),this,list);
		viewPager.setAdapter(adapter);
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());//这里指定了动画
		viewPager.setOffscreenPageLimit(2);//设定缓存的页面数量
		viewPager.addOnPageChangeListener(new MyPagerChangeListener(indicator));

		// Touches on the surrounding panel, including the visible edges of side pages, are
		// forwarded to the pager so swiping also works there.
		contentPanel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return viewPager.dispatchTouchEvent(motionEvent);
			}
		});

		// The request starts only after the adapter and indicator exist, because its callback
		// updates both.
		getMijuan(childModule);
	}

	/**
	 * 重要数据
	 */
	List<ConfigBean> list = new ArrayList<>();

	/**
	 * 考前密卷
	 */
	protected void getMijuan(int moudleState){
		// Request body holds the module from the intent, the question bank (sent as both
		// questionBank and carType) and fixed platform and source values.
		JSONObject object = new JSONObject();
		object.put("module", moudleState);
		object.put("questionBank", Config.questionBank);
		object.put("platform", "android");
		object.put("source", "app");
		object.put("carType", Config.questionBank);
		RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, object.toJSONString());

		OkGo.<BaseResult<List<ConfigBean>>>post("https://service.example/scloud/userservice/app/stu/functionconfig").upRequestBody(body)
				.headers("token",MyApplication.getMyApp().getUser_2().getToken()).execute(new JsonCallBack<BaseResult<List<ConfigBean>>>() {
			@Override
			public void onError(Response<BaseResult<List<ConfigBean>>> response) {
				super.onError(response);
				ErrorHandler.showError("请求失败，请稍后重试");
			}

			@Override
			public void onSuccess(Response<BaseResult<List<ConfigBean>>> response) {
				if(response != null && response.body() != null && response.body().getResult() != null){
					// Results are appended rather than assigned, so the reference the adapter
					// holds stays the one being filled.
					list.addAll(response.body().getResult());

					LayoutInflater mLayoutInflater = LayoutInflater.from(MiJuanActivity.this);
					for (int i = 0; i < list.size(); i++) {
						// Each entry gets one CheckBox dot, inflated without being attached and
						// then added to the indicator; only the first dot starts checked.
						CheckBox dot = (CheckBox) mLayoutInflater.inflate(R.layout.dot_indicator, indicator, false);
						if (i == 0) {
							dot.setChecked(true);
						} else {
							dot.setChecked(false);
						}
						indicator.addView(dot);
					}
					adapter.notifyDataSetChanged();
					// With two or more entries the pager opens on the second page. For example,
					// three entries show the middle one with a neighbour on each side.
					if(list.size() > 1)
					viewPager.setCurrentItem(1);
				}else {
					ErrorHandler.showError("获取数据为空");
				}

			}
		});//end .execut
	}


	private void bindListener() {
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm:
				int item = viewPager.getCurrentItem();
				// This bounds check covers the case where the list is still empty because the
				// request failed or has not returned.
				if(item >= 0 && item < list.size()){
					String sql="select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where id in(select distinct(question_id) from `um_k1_group_question` where questionBank = ? and subject = ? and group_id = ? ) order by id";
					String groupcode = list.get(item).getCode();
					Intent intent = new Intent(this, K1DatiActivity.class);
					intent.putExtra("subject",subject);
					// replaceFirst fills the placeholders left to right: question bank, then
					// subject, then group code. sqlEscapeString quotes and escapes the code, and
					// quoteReplacement stops any $ or backslash in it from being read as regex
					// replacement syntax.
					intent.putExtra("sql",sql.replaceFirst("\\?",String.valueOf(Config.questionBank)).
							replaceFirst("\\?",String.valueOf(subject)).
							replaceFirst("\\?",Matcher.quoteReplacement(DatabaseUtils.sqlEscapeString(String.valueOf(groupcode)))));
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Builds one MiJuanFragment per ConfigBean from its icon; the page count follows the current
	 * size of mData.
	 */
	public static class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private Activity mContext;
		private List<ConfigBean> mData;

		public MyFragmentPagerAdapter(FragmentManager fm ,Activity mContext, List<ConfigBean> mData) {
			super(fm);
			this.mContext = mContext;
			this.mData = mData;
		}

		/**
		 * Swaps in a different list reference and redraws the pages.
		 */
		public void refresh(List<ConfigBean> list){
			this.mData = list;
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			return MiJuanFragment.newInstance(mData.get(position).getIcon());
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager drop and recreate its existing pages on
			// notifyDataSetChanged instead of keeping them.
			return PagerAdapter.POSITION_NONE;
		}
	}

	public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {//viewPager的动画

		private static final float MIN_SCALE = 0.88f;
		private static final float MAX_SCALE = 1.00f;

		/**
		 * Pages within one page width of centre scale linearly from 0.88 at the edges to 1.0 in
		 * the middle. For example, position 0.5 gives 0.88 + 0.5 × 0.12 = 0.94 and a shift of
		 * −1.88 px toward the centre. Pages farther away stay at 0.88.
		 */
		public void transformPage(View view, float position) {//指定一个动画，元素为一个view，以及float
			if (position < -1) {
				view.setScaleX(MIN_SCALE);
				view.setScaleY(MIN_SCALE);
			} else if (position <= 1) {
				float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
				view.setScaleX(scaleFactor);

				if (position > 0) {
					view.setTranslationX(-scaleFactor * 2);
				} else if (position < 0) {
					view.setTranslationX(scaleFactor * 2);
				}
				view.setScaleY(scaleFactor);
			} else {
				view.setScaleX(MIN_SCALE);
				view.setScaleY(MIN_SCALE);
			}

		}
	}
}
