/*
 * Shows the home screen for one theory subject: a banner pager that pages itself, a
 * practice-progress card, an exam pass-rate card and entries that open the practice, exam, video
 * and expert-course screens. onCreateView binds the views, makes this fragment the click listener
 * for each entry, then starts two network loads: banner config by POST and the expert lesson list
 * by GET. Once banners arrive, a background thread posts a refresh event every 3 seconds, and
 * onReceiveEvent turns it into a page advance on the UI side. Both progress cards are recomputed
 * from the local database in onResume and again when question-bank or sync events come in.
 * onDestroyView drops the thread reference and onDestroy clears isRun, and either one ends the
 * loop.
 */
package com.evbelor.student.fragment.exam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.linearlistview.LinearListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.evbelor.student.R;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.exam.K1SeqPreActivity;
import com.evbelor.student.activity.exam.K1SimExamPreActivity;
import com.evbelor.student.activity.exam.K1SpecialActivity;
import com.evbelor.student.activity.exam.K1VipActivity;
import com.evbelor.student.activity.exam.MyErrorActivity;
import com.evbelor.student.activity.exam.SimExamPreActivity;
import com.evbelor.student.activity.exam.VideoActivity;
import com.evbelor.student.adapter.MyPagerAdapter;
import com.evbelor.student.adapter.MyPagerChangeListener;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.BrushQuestionBean;
import com.evbelor.student.bean.ConfigBean;
import com.evbelor.student.bean.VodPublishBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.BaseFragment;
import com.evbelor.student.fragment.brush.BrushQuestionController;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.view.FixedSpeedScroller;
import com.evbelor.student.view.MyCardView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * onClick is the single handler for every entry view and tells them apart by view id. onItemClick
 * is implemented with an empty body.
 */
public class K1Fragment extends BaseFragment implements LinearListView.OnItemClickListener{
    ViewPager viewPager;
    LinearLayout indicator;
    /**
     * Stays null until getBanners succeeds. onReceiveEvent reads its size, so the page-advance
     * event is only posted by a thread started after this list is set.
     */
    List<ConfigBean> banners;
    MyPagerAdapter adapter;
    LayoutInflater inflater;
    TextView fragment_k1_vip;
    TextView fragment_k1_zuan;
    TextView fragment_k1_tixing;
    RelativeLayout fragment_k1_seq_panel;
    MyCardView fragment_k1_seq;
    TextView fragment_k1_seq_nu;
    TextView fragment_k1_progress;
    RelativeLayout fragment_k1_sim_panel;
    MyCardView fragment_k1_exam;
    TextView frament_k1_shunxu;
    TextView fragment_k1_error;
    TextView fragment_k1_sim;
    ImageView fragment_k1_vm;

    LinearLayout zuanjia_panel;
    TextView fragment_k1_zuan_more;
    TextView k1_zuan_count;
    TextView goStudy;

    LinearLayout sim_panel;
    TextView fragment_k1_sim_more;

    TextView goExam;

    /**
     * Sent with every screen launch, request and database query made here. Value 1 makes the
     * sequential-practice panel post the k1 brush event, and any other value posts the k4 one.
     */
    protected int subject = 1;

    public K1Fragment() {
        subject = 1;
    }

    /**
     * Inflates fragment_k1 and keeps the inflater, which getBanners later uses to build one
     * indicator CheckBox per banner. The view must be fully bound before bindDataAndListener runs,
     * because both network callbacks write into these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view=inflater.inflate(R.layout.fragment_k1, container, false);
        viewPager=(ViewPager) view.findViewById(R.id.viewPager_k1);
        indicator=(LinearLayout)view.findViewById(R.id.indicator);

        fragment_k1_vip=(TextView)view.findViewById(R.id.fragment_k1_vip);
        fragment_k1_zuan=(TextView)view.findViewById(R.id.fragment_k1_zuan);
        fragment_k1_tixing=(TextView)view.findViewById(R.id.fragment_k1_tixing);


        fragment_k1_seq_panel=(RelativeLayout)view.findViewById(R.id.fragment_k1_seq_panel);
        fragment_k1_seq=(MyCardView) view.findViewById(R.id.fragment_k1_seq);
        fragment_k1_seq_nu=(TextView) view.findViewById(R.id.fragment_k1_seq_nu);
        fragment_k1_progress=(TextView) view.findViewById(R.id.fragment_k1_progress);


        fragment_k1_sim_panel=(RelativeLayout)view.findViewById(R.id.fragment_k1_sim_panel);
        fragment_k1_exam=(MyCardView)view.findViewById(R.id.fragment_k1_exam);
        frament_k1_shunxu=(TextView)view.findViewById(R.id.frament_k1_shunxu);
        fragment_k1_error=(TextView)view.findViewById(R.id.fragment_k1_error);
        fragment_k1_sim=(TextView)view.findViewById(R.id.fragment_k1_sim);
        fragment_k1_vm=(ImageView)view.findViewById(R.id.fragment_k1_vm);

        zuanjia_panel=(LinearLayout)view.findViewById(R.id.zuanjia_panel);
        fragment_k1_zuan_more=(TextView)view.findViewById(R.id.fragment_k1_zuan_more);
        k1_zuan_count=(TextView)view.findViewById(R.id.k1_zuan_count);

        goStudy=(TextView)view.findViewById(R.id.goStudy);

        sim_panel=(LinearLayout)view.findViewById(R.id.sim_panel);
        fragment_k1_sim_more=(TextView)view.findViewById(R.id.fragment_k1_sim_more);

        goExam=(TextView)view.findViewById(R.id.goExam);

        // Several ids share one branch in onClick: the sim text, sim_more and sim_panel all open
        // the same mock-exam screen, and zuanjia_panel and zuan_more both open the expert course.
        // goStudy and goExam are bound, and onClick has branches for their ids, but no listener is
        // attached to them here.
        fragment_k1_vip.setOnClickListener(this);
        fragment_k1_zuan.setOnClickListener(this);
        fragment_k1_tixing.setOnClickListener(this);

        fragment_k1_seq_panel.setOnClickListener(this);
        fragment_k1_sim_panel.setOnClickListener(this);
        frament_k1_shunxu.setOnClickListener(this);
        fragment_k1_error.setOnClickListener(this);
        fragment_k1_sim.setOnClickListener(this);
        fragment_k1_vm.setOnClickListener(this);

        fragment_k1_zuan_more.setOnClickListener(this);
        zuanjia_panel.setOnClickListener(this);
        sim_panel.setOnClickListener(this);

        bindDataAndListener();
        return view;
    }

    /**
     * Both loads start together and finish in either order. The banner loop only begins after the
     * banner response is handled.
     */
    protected void bindDataAndListener(){
        getBanners();
        getExpertLessonList();
    }

    /**
     * Asks for the banner config of the current question bank. questionBank is sent both as itself
     * and as carType, and the user token always goes in a header.
     */
    protected void getBanners(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("module", "3010");
        jsonObject.put("questionBank", Config.questionBank);
        jsonObject.put("platform", "android");
        jsonObject.put("source", "app");
        jsonObject.put("carType", Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());
        PostRequest<BaseResult<List<ConfigBean>>> postRequest=OkGo.<BaseResult<List<ConfigBean>>>post("https://app.example/scloud/userservice/app/stu/functionconfig")
                .upRequestBody(body);
        postRequest.headers("token",MyApplication.getMyApp().getUser_2().getToken());
        postRequest.execute(new JsonCallBack<BaseResult<List<ConfigBean>>>() {
            @Override
            public void onSuccess(Response<BaseResult<List<ConfigBean>>> response) {
                // A null response, body or result leaves the pager empty and starts no
                // auto-advance thread.
                if(response!=null&&response.body()!=null&&response.body().getResult()!=null){
                    banners=response.body().getResult();
                    // Builds one indicator CheckBox per banner and checks only the first one, to
                    // match page 0. With 3 banners the strip starts as checked, unchecked,
                    // unchecked.
                    for(int i=0;i<banners.size();i++){
                        CheckBox checkBox=(CheckBox)inflater.inflate(R.layout.check_box_indicator,indicator,false);
                        if(i==0){
                            checkBox.setChecked(true);
                        }else {
                            checkBox.setChecked(false);
                        }
                        indicator.addView(checkBox);
                    }
                    // The adapter is given subject so each banner page knows which subject it
                    // belongs to.
                    adapter=new MyPagerAdapter(getActivity(),banners);
                    adapter.setSubject(subject);
                    viewPager.setAdapter(adapter);
                    try
                    {
                        // Uses reflection to swap ViewPager's private mScroller for a
                        // FixedSpeedScroller with a linear interpolator, so page changes take 500
                        // ms. If the field lookup or assignment throws, the exception is printed
                        // and the pager keeps its own scroller.
                        Field mScroller =ViewPager.class.getDeclaredField("mScroller");
                        mScroller.setAccessible(true);
                        FixedSpeedScroller scroller=new FixedSpeedScroller(viewPager.getContext(), new LinearInterpolator());
                        mScroller.set(viewPager, scroller);
                        scroller.setmDuration(500);
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The change listener is handed the indicator layout so the checked box can
                    // follow the current page.
                    viewPager.addOnPageChangeListener(new MyPagerChangeListener(indicator));
                    //开启定时拨放任务
                    observerThread=new ObserverThread();
                    observerThread.start();
                }
            }

            @Override
            public void onError(Response<BaseResult<List<ConfigBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("请求失败，请稍后重试");
            }
        });
    }

    /**
     * Cleared only in onDestroy. It stops every ObserverThread that is still looping, whatever
     * observerThread holds.
     */
    protected boolean isRun=true;
    /**
     * Volatile because the worker thread reads it while the UI thread writes it. Setting it to
     * null or to a newer thread stops the running loop within one 3-second sleep.
     */
    private volatile ObserverThread observerThread;
    /**
     * Posts event 1051 every 3 seconds, and onReceiveEvent turns each one into a banner advance.
     * The loop ends when isRun is cleared in onDestroy, or when this thread is no longer the
     * current observerThread. An interrupt is caught and the loop carries on.
     */
    class ObserverThread extends Thread {
        public void run() {
            while (isRun&&observerThread==this){
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(observerThread!=this){
                    break;
                }
                EventBusUtils.post(EventCode.event_code_refresh_k1_banner);
            }
        }
    }

    /**
     * Refreshes both cards every time the fragment resumes, so progress made in a launched
     * activity shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        setData();
    }

    /**
     * Recomputes the practice progress, then the exam pass rate, then the local-bank icon. All
     * three read only the local database.
     */
    public void setData(){
        setBrushData();
        //考试数据
        int passExamTimes= StudentDataBaseHelper.getInstance().getPassExamTimes(MyApplication.getMyApp().getUser_2().getUserId(),subject);
        int totlaExamTimes=StudentDataBaseHelper.getInstance().getTotlaExamTimes(MyApplication.getMyApp().getUser_2().getUserId(),subject);
        int percent=0;
        // Integer division rounds down. For 3 passes in 4 exams the card shows 75, for 2 in 3 it
        // shows 66. With no recorded exams the percent stays 0, which avoids dividing by zero.
        if(totlaExamTimes!=0){
            percent=passExamTimes*100/totlaExamTimes;
        }
        fragment_k1_exam.setProgress(percent);
        setLocal();
    }

    /**
     * Reads the cached list of practised question ids for this city, bank and subject, parses it
     * into BrushQuestionBean objects and asks BrushQuestionController for a completion percent.
     * VIP users read and score a separate cache from the normal one.
     */
    public void setBrushData(){
        if(MyApplication.getMyApp().getUser_2().isSubjectVip(subject)){
            //VIP刷题数据
            String key= Config.cityCode+"_"+Config.questionBank+"_"+subject+"_vipQuestionIds";
            String ansmap=StudentDataBaseHelper.getInstance().getBrushCacheData(key);
            List<BrushQuestionBean> brushQuestionBeans=new ArrayList<BrushQuestionBean>();
            // An empty or missing cache gives an empty list, and the controller computes the
            // percent from that.
            if(!TextUtils.isEmpty(ansmap)){
                String[] dataGroup=ansmap.split(",");
                if(dataGroup!=null&&dataGroup.length>0){
                    for(int i=0;i<dataGroup.length;i++){
                        String item=dataGroup[i];
                        // split drops trailing empty strings but keeps empty strings between
                        // commas, such as in "a,,b". This check skips those.
                        if(item.length()>0&&!item.equals("")){
                            // Each entry is a hex string. An entry longer than 10 chars carries an
                            // answer id. A shorter entry holds only a question id and a 2-char
                            // type.
                            if(item.length()>10){
                                // In the long form, the last 2 chars are the type, the 2 chars
                                // starting 12 from the end are the answer id, everything before
                                // them is the question id, and the 8 chars in between are not
                                // read. For example, "1F030000000005" gives id 31, answer 3 and
                                // type 5.
                                String brushId=item.substring(0,item.length()-12);
                                String ansId=item.substring(item.length()-12,item.length()-10);
                                String type=item.substring(item.length()-2,item.length());
                                // All three parts are parsed as base-16. A part that is not valid
                                // hex throws NumberFormatException, which is not caught in this
                                // method.
                                int ansIdData= Integer.parseInt(ansId,16);
                                int brushIdData= Integer.parseInt(brushId,16);
                                int typeData= Integer.parseInt(type,16);
                                brushQuestionBeans.add(new BrushQuestionBean(brushIdData,ansIdData,true,typeData));
                            }else {
                                // In the short form, "7B02" gives id 123 and type 2. The bean is
                                // built as (123, 2, false, -1), with the type in the second
                                // position and -1 in the last.
                                String brushId=item.substring(0,item.length()-2);
                                String type=item.substring(item.length()-2,item.length());
                                int brushIdData= Integer.parseInt(brushId,16);
                                int typeData= Integer.parseInt(type,16);
                                brushQuestionBeans.add(new BrushQuestionBean(brushIdData,typeData,false,-1));
                            }
                        }
                    }
                }
            }

            // The VIP list is scored with getVipListCompletedPercent. The same number sets both
            // the card's progress and the "完成N%" label.
            int percent= BrushQuestionController.getInstance().getVipListCompletedPercent(brushQuestionBeans,subject);
            fragment_k1_seq.setProgress(percent);
            fragment_k1_progress.setText("完成"+percent+"%");
        }else {
            //普通刷题数据
            String key=Config.cityCode+"_"+Config.questionBank+"_"+subject+"_questionIds";
            String ansmap=StudentDataBaseHelper.getInstance().getBrushCacheData(key);
            List<BrushQuestionBean> brushQuestionBeans=new ArrayList<BrushQuestionBean>();
            if(!TextUtils.isEmpty(ansmap)){
                String[] dataGroup=ansmap.split(",");
                if(dataGroup!=null&&dataGroup.length>0){
                    for(int i=0;i<dataGroup.length;i++){
                        String item=dataGroup[i];
                        if(item.length()>0&&!item.equals("")){
                            if(item.length()>10){
                                String brushId=item.substring(0,item.length()-12);
                                String ansId=item.substring(item.length()-12,item.length()-10);
                                String type=item.substring(item.length()-2,item.length());
                                int ansIdData= Integer.parseInt(ansId,16);
                                int brushIdData= Integer.parseInt(brushId,16);
                                int typeData= Integer.parseInt(type,16);
                                brushQuestionBeans.add(new BrushQuestionBean(brushIdData,ansIdData,true,typeData));
                            }else {
                                String brushId=item.substring(0,item.length()-2);
                                String type=item.substring(item.length()-2,item.length());
                                int brushIdData= Integer.parseInt(brushId,16);
                                int typeData= Integer.parseInt(type,16);
                                brushQuestionBeans.add(new BrushQuestionBean(brushIdData,typeData,false,-1));
                            }
                        }
                    }
                }
            }
            int percent= BrushQuestionController.getInstance().getMListCompletedPercent(brushQuestionBeans,subject);
            fragment_k1_seq.setProgress(percent);
            fragment_k1_progress.setText("完成"+percent+"%");
        }
    }

    /**
     * Each launch except the sequential-practice panel checks getActivity() first, so a click
     * arriving while the fragment is detached does nothing. Every launched screen gets subject as
     * an extra.
     */
    @Override
    public void onClick(View view) {
        int id=view.getId();
        if(id==R.id.fragment_k1_vip){
            //VIP课程
            if(MyApplication.getMyApp().getUser_2().isSubjectVip(subject)){
                if(getActivity()!=null){
                    Intent intent=new Intent(getActivity(), K1VipActivity.class);
                    intent.putExtra("subject",subject);
                    startActivity(intent);
                }
            }else {
                if(getActivity()!=null){
                    Intent intent=new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title","VIP课程");
                    intent.putExtra("url","https://app.example/scloudweb/#/viptest?type=app&isvip=0");
                    intent.putExtra("subject",subject);
                    startActivity(intent);
                }
            }
        }else if(id==R.id.fragment_k1_zuan){
            //专项练习
            if(getActivity()!=null){
                Intent intent=new Intent(getActivity(), K1SpecialActivity.class);
                intent.putExtra("subject",subject);
                startActivity(intent);
            }
        }else if(id==R.id.fragment_k1_tixing){
            //视频
            if(getActivity()!=null){
                Intent intent=new Intent(getActivity(), VideoActivity.class);
                intent.putExtra("subject",subject);
                startActivity(intent);
            }
        }else if(id==R.id.fragment_k1_seq_panel){
            //顺序练习
            if(subject==1){
                EventBusUtils.post(EventCode.event_click_k1_brush);
            } else {
                EventBusUtils.post(EventCode.event_click_k4_brush);
            }
        }else if(id==R.id.fragment_k1_sim_panel){
            //模拟
            if(getActivity()!=null){
                Intent intent=new Intent(getActivity(), K1SimExamPreActivity.class);
                intent.putExtra("subject",subject);
                getActivity().startActivity(intent);
            }
        }else if(id==R.id.frament_k1_shunxu){
            //顺序
            if(getActivity()!=null){
                Intent intent=new Intent(getActivity(),K1SeqPreActivity.class);
                intent.putExtra("subject",subject);
                startActivity(intent);
            }
        }else if(id==R.id.fragment_k1_error){
            //错题
            if(getActivity()!=null){
                Intent intent=new Intent(getActivity(),MyErrorActivity.class);
                intent.putExtra("subject",subject);
                getActivity().startActivity(intent);
            }
        }else if(id==R.id.fragment_k1_sim||id==R.id.fragment_k1_sim_more||id==R.id.goExam||id==R.id.sim_panel){
            //模拟考试
            if(getActivity()!=null){
                Intent intent=new Intent(getActivity(),SimExamPreActivity.class);
                intent.putExtra("subject",subject);
                startActivity(intent);
            }
        }else if(id==R.id.fragment_k1_vm){
            //vm课程：无操作
        }else if(id==R.id.zuanjia_panel||id==R.id.fragment_k1_zuan_more||id==R.id.goStudy){
            //专家课程
            if(getActivity()!=null){
                goExpertPage();
            }
        }
    }

    @Override
    public void onItemClick(LinearListView linearListView, View view, int i, long l) {
    }

    /**
     * Filled by getExpertLessonList and read by goExpertPage. It starts empty and is replaced only
     * by a load that returns at least one item.
     */
    List<VodPublishBean> expertList=new ArrayList<>();
    //加载专家课程列表
    private void getExpertLessonList(){
        // Fetches the expert lessons for this subject and bank. The token header is added only
        // when the user id is not -1, so a user with id -1 is sent without one.
        GetRequest<BaseResult<List<VodPublishBean>>> request=OkGo.<BaseResult<List<VodPublishBean>>>get("https://app.example/scloud/vodservice/video/lesson/list");
        request.params("source","app",new boolean[0])
                .params("platform","android",new boolean[0])
                .params("subject",subject,new boolean[0])
                .params("questionBank",Config.questionBank,new boolean[0])
                .params("carType",Config.questionBank,new boolean[0]);
        if(MyApplication.getMyApp().getUser_2().getUserId()!=-1){
            request.headers("token",MyApplication.getMyApp().getUser_2().getToken());
        }
        // DialogJsonCallBack receives the context, and this callback also shows an error toast
        // when the list comes back empty.
        request.execute(new DialogJsonCallBack<BaseResult<List<VodPublishBean>>>(getContext()) {
            @Override
            public void onSuccess(Response<BaseResult<List<VodPublishBean>>> response) {
                // Only a body with code 1 counts as success. Any other code or a null body shows
                // the "not obtained" error.
                if(response!=null&&response.body()!=null&&response.body().getCode()==1){
                    if(response.body().getResult()!=null&&response.body().getResult().size()>0){
                        // Results replace whatever earlier successful loads left in the list.
                        // The view count is summed over the whole list in a long.
                        expertList.clear();
                        expertList.addAll(response.body().getResult());
                        long count=0;
                        // Sums the play counts of every lesson. Lessons played 120 and 80 times
                        // show "200观看".
                        for(VodPublishBean bean:expertList){
                            count+=bean.getPlayTimes();
                        }
                        k1_zuan_count.setText(count+"观看");
                    }else {
                        ErrorHandler.showError("专家课程列表为空，请稍后重试");
                    }
                }else {
                    ErrorHandler.showError("未获取到专家课程列表，请稍后重试");
                }
            }

            @Override
            public void onError(Response<BaseResult<List<VodPublishBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("获取专家课程列表失败");
            }
        });
    }

    /**
     * Opens the web lesson page for the first lesson in expertList. The page gets that lesson's
     * uuid and the subject in its query, and the uuid is also passed as the videoid extra.
     */
    private void goExpertPage(){
        String uuid="";
        if(expertList!=null&&expertList.size()>0){
            uuid=expertList.get(0).getUuid();
            Intent intent=new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title","专家课程");
            intent.putExtra("subject",subject);
            String url="https://app.example/scloudweb/#/videoless?uuid="+uuid+"&subject="+subject;
            // The token is appended only for a user whose id is not -1. It is URL-encoded as
            // UTF-8, so a "+" in it becomes "%2B".
            if(MyApplication.getMyApp().getUser_2().getUserId()!=-1){
                try {
                    url+="&token="+ URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(),"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra("url",url);
            intent.putExtra("videoid",uuid);
            startActivity(intent);
        }else {
            ErrorHandler.showError("专家课程列表为空，请稍后重试");
        }
    }

    /**
     * Handles four event codes. The banner event advances the pager, a question-bank update reruns
     * the whole setData, and a practice-position change or a finished sync refreshes only the
     * practice card.
     */
    @Override
    public void onReceiveEvent(EventMessage<?> eventMessage) {
        super.onReceiveEvent(eventMessage);
        if(eventMessage.getCode()==EventCode.event_code_refresh_k1_banner){
            // Moves one page forward and wraps past the end. With 3 banners, page 2 becomes 3,
            // which is greater than 2, so the pager goes back to 0 with a smooth scroll.
            int current=viewPager.getCurrentItem()+1;
            if(current>(banners.size()-1)){
                current=0;
            }
            viewPager.setCurrentItem(current,true);
        }else if(eventMessage.getCode()==EventCode.event_on_tiku_updated){
            setData();
        }else if(eventMessage.getCode()==EventCode.event_on_k1brush_position_change){
            setBrushData();
        }else if(eventMessage.getCode()==EventCode.event_sync_data_finished_k1){
            setBrushData();
        }
    }

    /**
     * Switches the special-practice icon to the local version when the database reports a local
     * question bank for this subject, city and province. Otherwise it shows the default icon.
     */
    public void setLocal(){
        try {
            if(StudentDataBaseHelper.getInstance().isHaveLocal(subject, Config.cityCode,Config.provinceCode)){
                // The null checks let setLocal run safely before onCreateView has bound the view.
                // Any exception from the database lookup is printed and the icon is left as it
                // was.
                if(fragment_k1_zuan!=null)
                fragment_k1_zuan.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.fragment_k1_local, 0, 0);
            }else {
                if(fragment_k1_zuan!=null)
                fragment_k1_zuan.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.fragment_k1_zuan, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting observerThread to null makes the running loop's identity check fail, so it stops
     * posting banner events once the view is gone. A later successful banner load starts a new
     * thread.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        observerThread=null;
    }

    /**
     * Clearing isRun stops every banner loop still running when the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isRun=false;
    }
}
