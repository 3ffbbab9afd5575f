/*
 * Shows a learner's score analysis after a simulated exam. onCreate reads the exam extras from the
 * launching intent and installs the shared title fragment. findViews then fills the profile header
 * from StudentDataBaseHelper: a predicted pass rate, the pass and total counts, a score line chart
 * and a recent-history list. The radar-chart data is queried on a LoadRadarCharThread and posted
 * back through the handler field, so RadarChartView.setList runs on the main thread. Tapping a
 * history row opens MyScoreDetailActivity, and the two share buttons go through onClick to
 * weChatShare, which sends a webpage share or sends a logged-out user to login.
 */
package com.evbelor.student.activity.exam;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.activity.me.MyScoreDetailActivity;
import com.evbelor.student.adapter.HistoryScoreAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.ExamBean;
import com.evbelor.student.bean.K1DatiResult;
import com.evbelor.student.bean.RadarChartData;
import com.evbelor.student.bean.UserBean;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;
import com.evbelor.student.view.LineChartsView;
import com.evbelor.student.view.NestedListView;
import com.evbelor.student.view.RadarChartView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class K1SimExamResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ArrayList<K1DatiResult> listResult = new ArrayList<>();
    /**
     * Defaults kept when the launch intent lacks the matching extra; 45*60*1000 is 2,700,000 ms.
     */
    long costTime = 45*60*1000;//考试时间45分钟
    long restTime = 0; //剩余时间
    CommTitleFragment titleFragment = new CommTitleFragment();
    /**
     * Backing list handed to HistoryScoreAdapter; it is refilled from the ten-entry query only
     * when that query returns rows.
     */
    List<ExamBean> scoreBeanList = new ArrayList<>();
    /**
     * Scores for line_chart_view, in the reverse of the history query's order; stays empty when
     * there is no history.
     */
    List<Integer> list = new ArrayList<>();

    ImageView user_icon;
    TextView user_name;
    TextView school_name;
    TextView predict;
    TextView pass_times;
    TextView total_num;
    TextView undo_num;
    LineChartsView line_chart_view;
    NestedListView history_list;
    RadarChartView radarChartView;
    TextView share_wx_pyq;
    TextView share_wx_friend;

    HistoryScoreAdapter adapter;
    /**
     * Comes only from the undoNum extra and is shown unchanged in undo_num.
     */
    int undoNum = 0;//总试卷数未做
    /**
     * Subject number passed to every database query here, including the one in the radar thread;
     * defaults to 1.
     */
    int subject = 1;
    /**
     * Message.what value that the radar thread sends and the handler matches.
     */
    private static final int LOAD_RADAR_CHART_FINISH = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_k1_sim_exam_result);

        // Each extra is read only when present, so a missing key keeps the field initializer's
        // value.
        if(getIntent()!=null){
            if(getIntent().hasExtra("listResult")){
                listResult = getIntent().getParcelableArrayListExtra("listResult");
            }
            if(getIntent().hasExtra("costTime")){
                costTime = getIntent().getLongExtra("costTime", 45*60*1000);
            }
            if(getIntent().hasExtra("restTime")){
                restTime = getIntent().getLongExtra("restTime", 0);
            }
            if(getIntent().hasExtra("undoNum")){
                undoNum = getIntent().getIntExtra("undoNum",0);
            }
            if(getIntent().hasExtra("subject")){
                subject = getIntent().getIntExtra("subject",1);
            }
        }

        //设置标题
        titleFragment.setTitle("成绩分析");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction mTransaction = fragmentManager
                .beginTransaction();
        mTransaction.replace(R.id.statusHeight, titleFragment);
        mTransaction.commit();

        // Must run after the extras are read, because findViews queries with subject and displays
        // undoNum straight away.
        findViews();
    }

    private void findViews() {
        user_icon = (ImageView) findViewById(R.id.user_icon);
        user_name = (TextView) findViewById(R.id.user_name);
        school_name = (TextView) findViewById(R.id.school_name);
        predict = (TextView) findViewById(R.id.predict);
        pass_times = (TextView) findViewById(R.id.pass_times);
        total_num = (TextView) findViewById(R.id.total_num);
        undo_num = (TextView) findViewById(R.id.undo_num);
        line_chart_view = (LineChartsView) findViewById(R.id.line_chart_view);
        history_list = (NestedListView) findViewById(R.id.history_list);
        radarChartView = (RadarChartView) findViewById(R.id.radarChartView);
        share_wx_pyq = (TextView) findViewById(R.id.share_wx_pyq);
        share_wx_friend = (TextView) findViewById(R.id.share_wx_friend);

        share_wx_pyq.setOnClickListener(this);
        share_wx_friend.setOnClickListener(this);

        UserBean userBean = MyApplication.getMyApp().getUser_2();
        // With no user object, only the views and share listeners are set up: no statistics, list
        // or radar load happen.
        if(userBean != null){
            // A user id of -1 is treated as logged out here and in weChatShare, and such a user
            // gets the built-in avatar.
            if(userBean.getUserId()!=-1){
                GlideImageLoader.loadCircleImage(this, userBean.getHeadImgUrl(), user_icon);
            }else {
                user_icon.setImageResource(R.mipmap.long_ming_unlogin);
            }

            user_name.setText(userBean.getNickname());
            school_name.setText(MyApplication.getMyApp().getUser_2().getSchoolName());

            // Up to 20 recent exams feed the prediction, and up to 10 feed the list and chart.
            List<ExamBean> listAll = StudentDataBaseHelper.getInstance().getLastExamByLimit(userBean.getUserId(), subject, 20);
            List<ExamBean> listHistory = StudentDataBaseHelper.getInstance().getLastExamByLimit(userBean.getUserId(), subject, 10);

            int totalTimes = StudentDataBaseHelper.getInstance().getTotlaExamTimes(userBean.getUserId(), subject);
            int passTimes = StudentDataBaseHelper.getInstance().getPassExamTimes(userBean.getUserId(), subject);

            // With fewer than 11 records, the result is the plain share of scores of 90 or more,
            // using integer division: 3 high scores out of 7 give 300/7 = 42%, and an empty list
            // shows 0%.
            if(listAll.size()<11){//如果少于11条都计算
                int excellentCount = 0;//优秀个数
                for(int i=0;i<listAll.size();i++){
                    if(listAll.get(i).getScore()>=90){
                        excellentCount++;
                    }
                }
                int percent = listAll.size() == 0 ? 0 : (excellentCount * 100 / listAll.size());
                predict.setText(percent + "%");
            }else {
                int row1excellentCount = 0;//优秀个数0-10
                int row2excellentCount = 0;//优秀个数10以後
                int row1 = 10;
                for(int i=0;i<listAll.size();i++){
                    if(i< row1){
                        if(listAll.get(i).getScore()>=90){
                            row1excellentCount++;
                        }
                    }else {
                        if(listAll.get(i).getScore()>=90){
                            row2excellentCount++;
                        }
                    }
                }
                // Entries 0–9 weigh 0.57 and the rest (1 to 10 entries, since the query caps at
                // 20) weigh 0.43. Each share is integer-divided before weighting and truncated
                // after. Example: 20 exams, 6 high in the first ten and 4 in the rest: 60*0.57 =
                // 34.2 → 34, 40*0.43 = 17.2 → 17, shown as 51%.
                double p1 = row1excellentCount*100/row1 * 0.57;
                double p2 = row2excellentCount*100/(listAll.size()-row1) * 0.43;
                int percent1 = (int) p1;
                int percent2 = (int) p2;
                predict.setText((percent1 + percent2) + "%");
            }

            pass_times.setText(passTimes + "");
            total_num.setText(totalTimes + "");
            undo_num.setText(undoNum + "");

            //最近历史成绩列表
            if(listHistory != null && listHistory.size() > 0){
                scoreBeanList.clear();
                for(int i=0;i<listHistory.size();i++){
                    scoreBeanList.add(listHistory.get(i));
                }

                //刷新折线图
                list.clear();
                // Walks the history backwards, so the chart's first point is the last entry of the
                // query result.
                for(int i=listHistory.size()-1; i>=0; i--){
                    list.add(listHistory.get(i).getScore());
                }
            }

            // Chart and adapter are set even when the history is empty; they then receive empty
            // lists.
            line_chart_view.setScoreList(list);
            adapter = new HistoryScoreAdapter(this, scoreBeanList);
            history_list.setAdapter(adapter);
            history_list.setOnItemClickListener(this);

            //加载雷达图
            LoadRadarCharThread loadRadarCharThread = new LoadRadarCharThread();
            // Runs off the main thread; its result arrives through handler.
            loadRadarCharThread.start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is the ExamBean from scoreBeanList, passed whole as the examBean extra.
        ExamBean bean = (ExamBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, MyScoreDetailActivity.class);
        intent.putExtra("examBean", bean);
        startActivity(intent);
    }

    class LoadRadarCharThread extends Thread{
        @Override
        public void run() {
            // Reads the current user again rather than using the userBean from findViews, and uses
            // the subject set in onCreate.
            List<RadarChartData> list = StudentDataBaseHelper.getInstance().getExamReadarChatData(subject, MyApplication.getMyApp().getUser_2().getUserId());
            Message message = new Message();
            message.what = LOAD_RADAR_CHART_FINISH;
            message.obj = list;
            handler.sendMessage(message);
        }
    }

    /**
     * The Handler constructor without a Looper argument binds to the thread that creates it, here
     * the main thread that builds the activity, so setList touches the view on the UI thread.
     * Unmatched what values still return true.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case LOAD_RADAR_CHART_FINISH:
                    List<RadarChartData> list = (List<RadarChartData>) msg.obj;
                    radarChartView.setList(list);
                    break;
            }
            return true;
        }
    });

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.share_wx_pyq:
                // Passes 1 for the timeline scene and 0 for a chat session, following
                // weChatShare's mapping.
                weChatShare(1);
                break;
            case R.id.share_wx_friend:
                weChatShare(0);
                break;
        }
    }

    private void weChatShare(int type) {
        // Only a logged-in user shares; the link embeds the user id as its openid query parameter.
        if(MyApplication.getMyApp().getUser_2().getUserId() != -1){
            IWXAPI wxapi = MyApplication.getMyApp().wxAPI;

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "https://learner.example/scloudweb/#/share?type=app&openid="+ MyApplication.getMyApp().getUser_2().getUserId();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "云驾通理论答题";
            msg.description = "考前密卷，助你快速通过考试";
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current millisecond timestamp serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Any type other than 0 goes to the timeline scene.
            req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;// 目前只支持会话和朋友圈
            wxapi.sendReq(req);
        }else {

            ErrorHandler.showError("请先登录");
            Intent intent_login = new Intent(this, WelcomeLoginActivity.class);
            // Login is started with request code 1000.
            startActivityForResult(intent_login, 1000);
        }
    }


    /**
     * 微信分享
     *
     * @param type 0是好友，1是朋友圈
     */
    public void weshareIMg(int type) {
        // The raw absolute path is used when either the installed client's supported API level is
        // below checkVersionValid's threshold or the device is below API 24. Only when both checks
        // pass is a FileProvider content URI sent.
        if(!checkVersionValid()||!checkAndroidNotBelowN()) {//7.0以下或微信版本不支持
            IWXAPI  iwxapi = MyApplication.getMyApp().wxAPI; //这是我用来发送给微信的对象
            File file = new File("/sdcard/1.png");
            WXImageObject imageObject = new WXImageObject();

            imageObject.setImagePath(file.getAbsolutePath());
            WXMediaMessage mediaMessage = new WXMediaMessage(imageObject);
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            mediaMessage.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = mediaMessage;
            req.scene = type != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;//这个区分微信是发送好友还是发送给朋友圈
            iwxapi.sendReq(req);
        }else {//适配7.0
            IWXAPI  iwxapi = MyApplication.getMyApp().wxAPI; //这是我用来发送给微信的对象
            // getFileUri returns null when the file does not exist, so the image path can then be
            // null.
            String imagePath = getFileUri(this, new File("/sdcard/1.png"));
            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(imagePath);
            WXMediaMessage mediaMessage = new WXMediaMessage(imageObject);
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            mediaMessage.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = mediaMessage;
            req.scene = type != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;//这个区分微信是发送好友还是发送给朋友圈
            iwxapi.sendReq(req);
        }
    }

    // 检查wx版本是否支持api
    public boolean checkVersionValid() {
        // Compares the API level the installed client reports with a fixed threshold.
        return MyApplication.getMyApp().wxAPI.getWXAppSupportAPI() >= 0x27000D00;
    }

    /**
     * 检查Android的版本是否低于N
     * *
     */
    public boolean checkAndroidNotBelowN() {
        return Build.VERSION.SDK_INT >= 24;
    }


    /**
     * 授权访问不同Activity直接共享文件
     **/

    public String getFileUri(Context context, java.io.File file) {
        // A null or missing file yields null before any URI is built or any permission is granted.
        if (file == null || !file.exists()) {//判断文件是否存在
            return null;
        }
        // getUriForFile throws IllegalArgumentException if this authority, or the file's
        // directory, is not configured for the provider.
        Uri uri = FileProvider.getUriForFile(context, "com.evbelor.student.fileprovider", file);//FileProvider的authority
        // Grants read access on this content URI to the named package, so that package can open
        // the file.
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);  //发送给指定应用的Uri临时访问授权
        return uri.toString();
    }

}
