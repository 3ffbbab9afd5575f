/*
 * Lets the user pick one question bank from two grids, saves it in Config, and downloads that bank
 * into the local database when it is missing. Confirm either closes the screen at once or calls
 * getConfigResponse, which fetches the server config and offers an upgrade. Accepting the upgrade
 * runs checkUpdateTiku, which pops the first version newer than the local maximum from the
 * app-wide update list and starts an UpdateQuestionOkgoThread. That thread writes groups and
 * questions through StudentDataBaseHelper and reports to the main-thread handler. The handler's
 * END_UPDATE_QUESTION step chains to the next queued version until the list is empty.
 */
package com.evbelor.student.activity.exam;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.CommSelectAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.adapter.SwitchQuestionBankAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ConfigResponse;
import com.evbelor.student.bean.GroupQuestionVO;
import com.evbelor.student.bean.QuestionBankBean;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.bean.QuestionsResponse;
import com.evbelor.student.bean.VersionBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.config.QuestionBankConstant;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.MyAlertDialog;
import com.evbelor.student.dialog.UpdateTiKuDialog;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.fragment.brush.BrushQuestionController;
import com.evbelor.student.okgo.JsonCallBack;
import com.um.pub.util.MD5Util;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.view.MyGridView;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

/**
 * 切换题库
 */

public class SwitchQuestionBankActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Together with qualificationAdapter this holds the user's choice; after any grid click at
     * most one of the two has a selected position other than -1.
     */
    SwitchQuestionBankAdapter driverTypeAdapter;
    /**
     * Anonymous subclass built in bindListener, because its convert method needs the skin
     * drawables for the highlighted and normal item states.
     */
    CommSelectAdapter<QuestionBankBean> qualificationAdapter;

    CommTitleFragment commTitleFragment = new CommTitleFragment();
    /**
     * Both lists are loaded once, when the activity object is constructed, and are indexed by the
     * adapters' selected positions.
     */
    List<QuestionBankBean> driverTypeList = QuestionBankConstant.getDriverTypeList();
    List<QuestionBankBean> qualificationList = QuestionBankConstant.getQualificationsList();
    MyGridView driverTypeGridView, qualificationGridView;
    TextView confirm;

    /**
     * Message codes for the handler below; they only need to differ from one another.
     */
    private static final int START_UPDATE_QUESTION = 110;
    private static final int END_UPDATE_QUESTION = 111;
    private static final int SET_PROGRESS_DIALOG_TITLE = 112;
    /**
     * Created lazily by initDialog and reused across versions; it stays null until a download is
     * started.
     */
    ProgressDialog dialog;
    int lastQuestionBank;
    private static final int RESUME_UPDATE_TIKU_BTN = 115;
    private static final int ON_ONE_VERSION_UPDATE = 116;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_questionbank);
        commTitleFragment.setTitle("切换题库");
        commTitleFragment.setOnTitleClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.statusHeight, commTitleFragment);
        transaction.commit();

        findViews();
        bindListener();

    }

    private void findViews() {
        driverTypeGridView = findViewById(R.id.gridView1);
        qualificationGridView = findViewById(R.id.gridView2);
        confirm = findViewById(R.id.confirm);
    }

    private void bindListener() {
        confirm.setOnClickListener(this);
        // The starting highlight is the entry matching the current bank, or -1 (nothing
        // highlighted) when the bank is not in this list.
        driverTypeAdapter = new SwitchQuestionBankAdapter(this, driverTypeList, getCurrentBankPosition(driverTypeList));
        driverTypeGridView.setAdapter(driverTypeAdapter);
        driverTypeGridView.setOnItemClickListener(this);
        qualificationAdapter = new CommSelectAdapter<QuestionBankBean>(this,qualificationList,R.layout.item_qualification,getCurrentBankPosition(qualificationList)){

            @Override
            public void convert(CommViewHolder holder, QuestionBankBean info, int position) {
                // The background is chosen by comparing this row's position with the adapter's
                // selected position, so changing the selection changes which row is drawn as
                // selected.
                holder.setText(R.id.name,info.getBankName());
                if (qualificationAdapter.getSelectedPosition() == position){
                    holder.setBackground(R.id.top_bg, SkinManager.getInstance().getDrawable(R.drawable.qualification_seleted));
                }else {
                    holder.setBackground(R.id.top_bg, SkinManager.getInstance().getDrawable(R.drawable.qualification_normal));
                }
            }
        };
        qualificationGridView.setAdapter(qualificationAdapter);
        qualificationGridView.setOnItemClickListener(this);

    }

    /**
     * Linear scan that returns the first index whose bank equals Config.questionBank. For example,
     * a match on the third entry gives 2, and no match or an empty list gives -1.
     */
    private int getCurrentBankPosition(List<QuestionBankBean> data){
        int p = -1;
        for (int i = 0;i<data.size();i++){
            if (data.get(i).getQuestionBank() == Config.questionBank){
                p = i;
                break;
            }
        }
        return p;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both grids, so the grid is told apart by view id; clearing the other
        // adapter keeps the choice single.
        if (parent.getId() == R.id.gridView1){
            driverTypeAdapter.setSelectedPosition(position);
            qualificationAdapter.setSelectedPosition(-1);
        }else if (parent.getId() == R.id.gridView2){
            qualificationAdapter.setSelectedPosition(position);
            driverTypeAdapter.setSelectedPosition(-1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm){
            int p1 = driverTypeAdapter.getSelectedPosition();
            int p2 = qualificationAdapter.getSelectedPosition();
            // p2 is read after p1, so if both grids start highlighted, the qualification entry
            // wins.
            QuestionBankBean questionBankBean = null;
            if (p1 != -1){
                questionBankBean = driverTypeList.get(p1);
            }
            if (p2 != -1){
                questionBankBean = qualificationList.get(p2);
            }
            // Stays null when neither grid has a selection, and confirm then does nothing.
            if (questionBankBean != null){
                // The new bank is stored before the download check, so the switch stays in place
                // even if the download below never finishes.
                Config.questionBank = questionBankBean.getQuestionBank();
                Config.setConfig("questionBank",Config.questionBank);
                // A bank already in the database needs no download, so the screen just closes.
                if (StudentDataBaseHelper.getInstance().isQuestionBankDownloaded(Config.questionBank)){
                    finish();
                }else {
                    //先下载配置
                    initDialog();
                    getConfigResponse();
                }

            }
        }
    }

    @Override
    public void onReceiveEvent(EventMessage<?> message) {
        super.onReceiveEvent(message);
        // Closes the screen once an event_on_tiku_updated event reaches this activity.
        if (message.getCode() == EventCode.event_on_tiku_updated){
            finish();
        }
    }
    private void initDialog(){
        if (dialog == null){
            dialog = new ProgressDialog(this);
            // Window features must be requested before the dialog is first shown, which is why
            // this happens at creation.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancellable, so the spinner cannot be dismissed while the database is being
            // rewritten.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("正在更新题库...");
        }
    }
    private void showMyProgressDialog(){
        // The null and isShowing guards let these helpers be called repeatedly, or before
        // initDialog, without error.
        if (dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }
    private void setProgressDialogMessage(String msg){
        if (dialog != null){
            dialog.setMessage(msg + "...");
        }
    }
    private void dismissMyProgressDialog(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
    private void showNewestUpdateTiKuDialog(){
        UpdateTiKuDialog updateTiKuDialog = new UpdateTiKuDialog(this,R.style.dialog);
        updateTiKuDialog.show();
    }
    /**
     * Built without an explicit looper on the thread that creates the activity, so every case runs
     * on the main thread; the worker thread only sends messages and never touches views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case START_UPDATE_QUESTION:
                    showMyProgressDialog();
                    break;
                case END_UPDATE_QUESTION:
                    dismissMyProgressDialog();
                    // After the dialog closes, this message starts the next queued version, so
                    // versions are applied one at a time in list order.
                    handler.sendEmptyMessage(ON_ONE_VERSION_UPDATE);
                    break;
                case SET_PROGRESS_DIALOG_TITLE:
                    setProgressDialogMessage("正在更新题库...");

                    break;
                // Posted by checkUpdateTiku and consumed here with no action.
                case RESUME_UPDATE_TIKU_BTN:
                    break;
                case ON_ONE_VERSION_UPDATE:
                    // Same selection as checkUpdateTiku. With local "3" and a list [2,3,5,6], and
                    // compareVersion ranking 5 above 3, the entries 2, 3 and 5 are removed and a
                    // thread starts for 5, leaving [6].
                    if (MyApplication.getMyApp().getUpdateVersionList() != null && MyApplication.getMyApp().getUpdateVersionList().size()>0){
                        String localVersion = StudentDataBaseHelper.getInstance().getMaxVersion().getVersionName();
                        String updateVersion = MyApplication.getMyApp().getUpdateVersionList().remove(0);
                        // 跳过不高于本地版本的版本号
                        while (BrushQuestionController.compareVersion(updateVersion,localVersion)<= 0 && MyApplication.getMyApp().getUpdateVersionList().size()>0){
                            updateVersion = MyApplication.getMyApp().getUpdateVersionList().remove(0);
                        }
                        if (BrushQuestionController.compareVersion(updateVersion,localVersion)>0){
                            // The flag is true when no versions remain queued after this one.
                            UpdateQuestionOkgoThread okgoThread = new UpdateQuestionOkgoThread(updateVersion,MyApplication.getMyApp().getUpdateVersionList().size()==0);
                            okgoThread.start();
                        }else {
                            // Nothing newer is left to apply, so the UpdateTiKuDialog is shown.
                            showNewestUpdateTiKuDialog();
                        }
                    }else {
                        showNewestUpdateTiKuDialog();
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * Blocking GET that copies every map entry into query parameters. Android forbids network
     * calls on the main thread, so this is only called from the worker thread. It returns "" for a
     * non-200 code, a missing body or an IOException, and callers treat length 0 as failure.
     */
    private String getStringResponse(String url,Map<String,String> params){
        StringBuilder sb = new StringBuilder();
        GetRequest request = OkGo.get(url);
        if (params!= null){
            Set<String> set = params.keySet();
            for (String key:set){
                request.params(key,params.get(key));
            }
        }
        Response response = null;
        try {
            response = request.execute();
            if (response != null && response.body() != null&&response.code() == 200){
                Reader reader = response.body().charStream();
                char[]buff = new char[1024];
                int len = -1;
                // Reads the body in 1024-character chunks until read returns -1.
                while ((len = reader.read(buff)) != -1){
                    sb.append(buff,0,len);
                }
                reader.close(); 
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Runs on every path, including non-200 responses, so the response is always released.
            if (response != null){
                response.close();
            }
        }
        return sb.toString();
    }
    /**
     * Downloads one question-bank version and applies it to the database; one instance is started
     * per version.
     */
    class UpdateQuestionOkgoThread extends Thread{
        private String version;
        private boolean isNewest;
        public UpdateQuestionOkgoThread(String v,boolean newest){
            version = v;
            isNewest = newest;
        }
        @Override
        public void run() {
            // Shows the spinner through the handler, since views may only be touched on the main
            // thread.
            handler.sendEmptyMessage(START_UPDATE_QUESTION);
            String r = System.currentTimeMillis()+"";
            // The signature is the uppercase MD5 of the millisecond timestamp followed by a fixed
            // key; _r and sign are sent together so the server can pair them.
            String sign = MD5Util.MD5Encode(r+"YOUR_API_SIGN_KEY").toUpperCase();
            //版本
            Map<String,String> map = new HashMap<>();
            map.put("_r",r);
            map.put("source","app");
            map.put("questionVersion",version);
            map.put("sign",sign);
            // The selected bank is sent twice, as questionBank and as carType.
            map.put("questionBank",String.valueOf(Config.questionBank));
            map.put("platform","android");
            map.put("carType",String.valueOf(Config.questionBank));
            String response = getStringResponse("https://api.example/scloud/k14service/question/version",map);
            // An empty string means the request failed; the version is skipped, but
            // END_UPDATE_QUESTION is still sent below.
            if (response.length()>0){
                BaseResult<QuestionsResponse> result = JSONObject.parseObject(response,new TypeReference<BaseResult<QuestionsResponse>>(){});
               if (result.getResult() != null){
                   String v = result.getResult().getVersion();
                   // Integer.parseInt requires the queued version to be a decimal integer string.
                   // The row pairs that number with the version name returned by the server.
                   StudentDataBaseHelper.getInstance().addVersion(new VersionBean(Integer.parseInt(version),v,Config.questionBank));
                   //分组
                   List list = result.getResult().getGroups();
                   if (list != null && list.size() > 0){
                       String log2 = "update group size="+list.size();
                       Message message2 = new Message();
                       message2.what = SET_PROGRESS_DIALOG_TITLE;
                       message2.obj = log2;
                       handler.sendMessage(message2);
                       // Groups are replaced wholesale: every existing group is deleted before the
                       // new list is written.
                       StudentDataBaseHelper.getInstance().deleteAllGroup();
                       StudentDataBaseHelper.getInstance().updateGroup(list);
                   }
                   //分组题目
                   List<GroupQuestionVO> list2 = result.getResult().getGroupQuestions();
                   if (list2 != null && list2.size()>0){
                       String log2 = "update group_question size="+list2.size();
                       Message message2 = new Message();
                       message2.what = SET_PROGRESS_DIALOG_TITLE;
                       message2.obj = log2;
                       handler.sendMessage(message2);
                       StudentDataBaseHelper.getInstance().addGroupQuestion(list2);
                   }
                   List list3 =  result.getResult().getRemoved();
                   if (list3 != null && list3.size()>0){
                       String log2 = "remove group_question size="+list3.size();
                       Message message2 = new Message();
                       message2.what = SET_PROGRESS_DIALOG_TITLE;
                       message2.obj = log2;
                       handler.sendMessage(message2);
                       StudentDataBaseHelper.getInstance().removeGroupQuestion(list3);
                   }
                   List<GroupQuestionVO> updated =  result.getResult().getUpdated();
                   if (updated != null && updated.size()>0){
                       String log2 = "update group_question size="+updated.size();
                       Message message2 = new Message();
                       message2.what = SET_PROGRESS_DIALOG_TITLE;
                       message2.obj = log2;
                       handler.sendMessage(message2);
                       StudentDataBaseHelper.getInstance().updateGroupQuestion(updated);
                   }
                   //根据分组题请求题目，每次最多80道
                   if (list2 != null){
                       // The HashSet removes ids shared by several groups, and sorting fixes the
                       // order in which the packs are requested.
                       Set<Integer> questionIds = new HashSet<>();
                       for (int i = 0;i<list2.size();i++){
                           questionIds.add(list2.get(i).getQuestionId());
                       }
                       List<Integer> idList = new ArrayList<>(questionIds);
                       Collections.sort(idList);
                       int idSize = idList.size();
                       // Ceiling division: 170 ids give 170/80 = 2 with remainder 10, so 3 packs.
                       int numOfPack = idSize/80;
                       if (idSize % 80 != 0){
                           numOfPack++;
                       }
                       for (int i = 0;i<numOfPack;i++){
                           int index = i * 80;
                           StringBuilder sb = new StringBuilder();
                           // The inner loop stops at the end of the pack or of the list, so with
                           // 170 ids the third pack covers indexes 160 to 169.
                           for (int j = index;j<index+80&&j<idList.size();j++){
                               sb.append(idList.get(j));
                               sb.append(",");
                           }
                           // Drops the trailing comma. A pack is never empty, because numOfPack is
                           // 0 for an empty id list.
                           sb.deleteCharAt(sb.length() - 1);
                           // Each request gets a fresh timestamp and its own signature.
                           String r2 = System.currentTimeMillis()+"";
                           String questionIds2 = sb.toString();
                           String sign2 = MD5Util.MD5Encode(r2+"YOUR_API_SIGN_KEY").toUpperCase();
                           Map<String,String> map2 = new HashMap<>();
                           map2.put("_r",r2);
                           map2.put("source","app");
                           map2.put("questions",questionIds2);
                           map2.put("sign",sign2);
                           map2.put("platform","android");
                           map2.put("carType",String.valueOf(Config.questionBank));
                           map2.put("questionBank",String.valueOf(Config.questionBank));
                           String response2 = getStringResponse("https://api.example/scloud/k14service/question",map2);
                           if (response2.length()>0){
                               BaseResult<List<QuestionVO>> result2 = JSONObject.parseObject(response2,new TypeReference<BaseResult<List<QuestionVO>>>(){});
                               // A failed or empty pack is skipped, and the remaining packs are
                               // still requested.
                               if (result2 != null && result2.getResult() != null && result2.getResult().size()>0){
                                   String log3 = "add question num="+i + " ,size="+result2.getResult().size();
                                   Message message3 = new Message();
                                   message3.what = SET_PROGRESS_DIALOG_TITLE;
                                   message3.obj = log3;
                                   handler.sendMessage(message3);
                                   StudentDataBaseHelper.getInstance().addQuestions(result2.getResult());
                               }
                           }

                       }
                   }
                    //根据更新的分组题请求题目，每次最多80道
                    if (updated != null){
                        Set<Integer> questionIds = new HashSet<>();
                        for (int i = 0;i<updated.size();i++){
                            questionIds.add(updated.get(i).getQuestionId());
                        }
                        List<Integer> idList = new ArrayList<>(questionIds);
                        Collections.sort(idList);
                        int idSize = idList.size();
                        int numOfPack = idSize/80;
                        if (idSize % 80 != 0){
                            numOfPack++;
                        }
                        for (int i = 0;i<numOfPack;i++){
                            int index = i * 80;
                            StringBuilder sb = new StringBuilder();
                            for (int j = index;j<index+80&&j<idList.size();j++){
                                sb.append(idList.get(j));
                                sb.append(",");
                            }
                            sb.deleteCharAt(sb.length() - 1);
                            String r2 = System.currentTimeMillis()+"";
                            String questionIds2 = sb.toString();
                            String sign2 = MD5Util.MD5Encode(r2+"YOUR_API_SIGN_KEY").toUpperCase();
                            Map<String,String> map2 = new HashMap<>();
                            map2.put("_r",r2);
                            map2.put("source","app");
                            map2.put("questions",questionIds2);
                            map2.put("sign",sign2);
                            map2.put("platform","android");
                            map2.put("carType",String.valueOf(Config.questionBank));
                            map2.put("questionBank",String.valueOf(Config.questionBank));
                            String response2 = getStringResponse("https://api.example/scloud/k14service/question",map2);
                            if (response2.length()>0){
                                BaseResult<List<QuestionVO>> result2 = JSONObject.parseObject(response2,new TypeReference<BaseResult<List<QuestionVO>>>(){});
                                if (result2 != null && result2.getResult() != null && result2.getResult().size()>0){
                                    String log3 = "update question num="+i + " ,size="+result2.getResult().size();
                                    Message message3 = new Message();
                                    message3.what = SET_PROGRESS_DIALOG_TITLE;
                                    message3.obj = log3;
                                    handler.sendMessage(message3);
                                    StudentDataBaseHelper.getInstance().updateQuestions(result2.getResult());
                                }
                            }
                        }
                    }
               }
            }
            // Sent after every path that completes normally. The handler then hides the spinner
            // and moves on to the next queued version.
            handler.sendEmptyMessage(END_UPDATE_QUESTION);
        }
    }
    /**
     * Does nothing when the database has no version yet, so no request is made and the dialog is
     * never shown.
     */
    public void getConfigResponse(){
        if (StudentDataBaseHelper.getInstance().getMaxVersion() != null) {
            String version = StudentDataBaseHelper.getInstance().getMaxVersion().getVersionName();
            OkGo.<BaseResult<ConfigResponse>>get("https://api.example/scloud/k14service/config")
                    .params("areaId",Config.cityCode)
                    .params("questionVersion",version)
                    .params("questionBank",Config.questionBank)
                    .params("platform","android")
                    .params("source","app")
                    .params("carType",Config.questionBank)
                    .headers("token",MyApplication.getMyApp().getUser_2().getToken())
                    .execute(new JsonCallBack<BaseResult<ConfigResponse>>() {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<BaseResult<ConfigResponse>> response) {
                            // Failures are left to JsonCallBack; the switch screen stays open with
                            // no spinner.
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<BaseResult<ConfigResponse>> response) {

                            if (response != null && response.body() != null){
                                // The config is stored app-wide before the update list is read.
                                MyApplication.getMyApp().setConfigResponse(response.body().getResult());
                                if (MyApplication.getMyApp().getUpdateVersionList() != null && MyApplication.getMyApp().getUpdateVersionList().size()>0){
                                    String localVersion =StudentDataBaseHelper.getInstance().getMaxVersion().getVersionName();
                                    String updateVersion = MyApplication.getMyApp().getUpdateVersionList().get(0);
                                    // Scans without removing entries, so checkUpdateTiku can later
                                    // pop the same list. If nothing is newer, updateVersion ends
                                    // as the last entry and the check below fails, so no prompt is
                                    // shown.
                                    for (int i = 0;i<MyApplication.getMyApp().getUpdateVersionList().size();i++){
                                        updateVersion = MyApplication.getMyApp().getUpdateVersionList().get(i);
                                        if (BrushQuestionController.compareVersion(updateVersion,localVersion)>0){
                                            break;
                                        }
                                    }
                                    if (BrushQuestionController.compareVersion(updateVersion,localVersion)>0){
                                        // Confirming starts the download chain; cancelling leaves
                                        // the newly selected bank without downloaded data.
                                        MyAlertDialog dialog = new MyAlertDialog(SwitchQuestionBankActivity.this,R.style.dialog,"题库升级","检测到有新的题库版本，是否需要升级?");
                                        dialog.setConfirmStr("升级");
                                        dialog.setCancelStr("取消");
                                        dialog.setOnClickListener(new MyAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClickConfirm() {
                                               checkUpdateTiku();
                                            }

                                            @Override
                                            public void onClickCancel() {

                                            }
                                        });
                                        dialog.show();
                                    }
                                }else {
                                    // An empty or null update list means there is nothing to
                                    // fetch.
                                    ErrorHandler.showError("没有需要升级的题库");
                                    showNewestUpdateTiKuDialog();
                                }
                            }
                        }
                    });
        }
    }
    /**
     * First step of the download chain, called when the user confirms the upgrade; later steps
     * come from the handler's ON_ONE_VERSION_UPDATE case.
     */
    public void checkUpdateTiku()  {
        if (MyApplication.getMyApp().getUpdateVersionList() != null && MyApplication.getMyApp().getUpdateVersionList().size()>0){
            String localVersion = StudentDataBaseHelper.getInstance().getMaxVersion().getVersionName();
            String updateVersion = MyApplication.getMyApp().getUpdateVersionList().remove(0);
            while (BrushQuestionController.compareVersion(updateVersion,localVersion)<= 0&& MyApplication.getMyApp().getUpdateVersionList().size()>0){
                updateVersion = MyApplication.getMyApp().getUpdateVersionList().remove(0);
            }
            if (BrushQuestionController.compareVersion(updateVersion,localVersion)>0){
                UpdateQuestionOkgoThread updateQuestionOkgoThread = new UpdateQuestionOkgoThread(updateVersion,MyApplication.getMyApp().getUpdateVersionList().size() ==0);
                updateQuestionOkgoThread.start();
                // A message posted one second later, which the handler consumes without action.
                handler.sendEmptyMessageDelayed(RESUME_UPDATE_TIKU_BTN,1000);
            }else {
                showNewestUpdateTiKuDialog();
            }
        }else {
            showNewestUpdateTiKuDialog();
        }
    }


}
