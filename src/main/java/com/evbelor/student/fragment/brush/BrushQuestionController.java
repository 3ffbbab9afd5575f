/*
 * Keeps the practice-question state for the current city, question bank and subject, and builds
 * each group of questions the learner practises next. loadBaseQuestions asks the server for the
 * bank version and model parameters, then downloads fresh id lists or reads the cached ones.
 * parseBrushData turns the id lists into the shared mList, vipList, vipMap and exVipList.
 * findDownloadQuestionList fetches question content that is missing locally. The saved group file
 * is then reloaded, or a new group is picked and saved to the list field. An event is posted when
 * the group is ready. Separate helpers compute a predicted score, completion percentages and a
 * progress upload from the local answer records.
 */
package com.evbelor.student.fragment.brush;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.BrushQuestionBean;
import com.evbelor.student.bean.DatiBean;
import com.evbelor.student.bean.FastLeanringBean;
import com.evbelor.student.bean.FastLearningBean;
import com.evbelor.student.bean.K1DatiResult;
import com.evbelor.student.bean.QuestionVO;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.um.pub.util.MD5Util;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.PathHelper;
import com.evbelor.student.util.StringUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.RequestBody;

/**
 * A single shared instance holds all state, so every screen that uses getInstance sees and changes
 * the same lists.
 */
public class BrushQuestionController {

    /**
     * Eagerly created singleton; the private constructor stops other instances.
     */
    private final static BrushQuestionController controller = new BrushQuestionController();
    /**
     * Every question of the current bank as parsed from the cached or downloaded id list, in
     * server order.
     */
    private final List<BrushQuestionBean> mList = new ArrayList<>();
    /**
     * Questions from the VIP id list, in server order; this is the pool used for VIP users.
     */
    private final List<BrushQuestionBean> vipList = new ArrayList<>();
    /**
     * Entries of mList whose id is not in vipMap; the VIP fallback group is built from these.
     */
    private final List<BrushQuestionBean> exVipList = new ArrayList<>();
    /**
     * The vipList entries indexed by question id, for quick membership tests.
     */
    private final HashMap<Integer,BrushQuestionBean> vipMap = new HashMap<>();
    /**
     * The current practice group that is saved to file and announced with
     * on_get_next_group_questions; it may hold ad entries (qid -1) and always ends with a qid -2
     * marker when built here.
     */
    private List<BrushQuestionBean> list = new ArrayList<>();
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isClearCacheData = false;
    /**
     * Per-question answer results keyed by question id; an entry is dropped whenever its question
     * is put into a new group.
     */
    private final HashMap<Integer, K1DatiResult> resultMap = new HashMap<>();

    /**
     * Set from Config.brushSubject at creation; the keys and queries below read
     * Config.brushSubject directly instead of this field.
     */
    private int subject = 1;

    public static BrushQuestionController getInstance(){
        return controller;
    }

    /**
     * Copies the configured subject once, when the class is first loaded.
     */
    private BrushQuestionController(){
        subject = Config.brushSubject;
    }

    /**
     * Key under which the saved position of the current group is cleared; for city C, bank Q and
     * subject 1 it is "C_Q_1".
     */
    public String getBrushKey(){
        return Config.cityCode+"_"+Config.questionBank+"_"+Config.brushSubject;
    }

    public String getBrushVodKey(){
        return "vod_"+Config.cityCode+"_"+Config.questionBank+"_"+Config.brushSubject;
    }

    /**
     * Cache key for the last fast-learning version, e.g. "C_Q_1_version"; compared against the
     * server version in getFastLearningVersion.
     */
    public String getVerKey(){
        return Config.cityCode+"_"+Config.questionBank+"_"+Config.brushSubject+"_version";
    }

    /**
     * Cache key for the full comma-separated id list that parseBrushData reads into mList.
     */
    public String getMKey(){
        return Config.cityCode+"_"+Config.questionBank+"_"+Config.brushSubject+"_questionIds";
    }

    /**
     * Cache key for the comma-separated VIP id list that parseBrushData reads into vipList and
     * vipMap.
     */
    public String getVipKey(){
        return Config.cityCode+"_"+Config.questionBank+"_"+Config.brushSubject+"_vipQuestionIds";
    }

    /**
     * Names the file that saveBrushList deletes before it writes under getDataKey; its text equals
     * getBrushKey.
     */
    public String getOldKey(){
        return Config.cityCode+"_"+Config.questionBank+"_"+Config.brushSubject;
    }

    /**
     * Names the file that saveBrushList writes and getSavedBrushList reads the current group from.
     */
    public String getDataKey(){
        return "data_"+Config.cityCode+"_"+Config.questionBank+"_"+Config.brushSubject;
    }

    /**
     * Returns the live field, not a copy, so a caller that edits it changes what the percentage
     * and group methods see.
     */
    public List<BrushQuestionBean> getmList(){
        return mList;
    }

    public List<BrushQuestionBean> getVipList(){
        return vipList;
    }

    public HashMap<Integer,BrushQuestionBean> getVipMap(){
        return vipMap;
    }

    /**
     * Returns the current group itself; it is refilled in place by getSavedBrushList and the group
     * builders.
     */
    public List<BrushQuestionBean> getList(){
        return list;
    }

    public boolean isClearCacheData() {
        return isClearCacheData;
    }

    public void setClearCacheData(boolean b){
        this.isClearCacheData = b;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getSubject() {
        return subject;
    }

    /**
     * Live map; callers add results, and the group builders remove ids as they reuse them.
     */
    public HashMap<Integer, K1DatiResult> getResultMap() {
        return resultMap;
    }

    public void clearResultMap() {
        resultMap.clear();
    }

    /**
     * Entry point of the whole load chain; the network work is asynchronous, so the group is only
     * ready when the second on_get_next_group_questions event arrives.
     */
    public void loadBaseQuestions(){
        list.clear();
        // Posted while list is empty, so listeners can show the empty or loading state before the
        // download starts.
        EventBusUtils.post(EventCode.on_get_next_group_questions);
        String key = getVerKey();
        String version = StudentDataBaseHelper.getInstance().getBrushCacheData(key);
        // A null cached version makes isNewerVersion true, so a first run always downloads the id
        // lists.
        getFastLearningVersion(version);
    }

    /**
     * Asks the server for the current bank version and the model parameters; every failure path
     * falls back to readBrushData, so the cached ids are used offline.
     */
    private void getFastLearningVersion(String oldVersion){
        // A fresh random value per request; the sign below is its MD5 with a fixed suffix,
        // upper-cased, so the server can check both together.
        String random = UUID.randomUUID().toString();
        JSONObject map = new JSONObject();
        map.put("_r",random);
        map.put("city",Config.cityCode);
        map.put("questionBank",Config.questionBank);
        map.put("subject",Config.brushSubject);
        map.put("source","app");
        map.put("platform","android");
        map.put("userkey",Config.brushUserKey);
        map.put("carType",Config.questionBank);
        String s = MD5Util.MD5Encode(random+"_SIGN_SALT_PLACEHOLDER").toUpperCase();
        map.put("sign", s);
        RequestBody requestBody = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, map.toJSONString());
        PostRequest request = OkGo.post("https://api.exam-service.example/scloud/userservice/app/params");
        request.upRequestBody(requestBody);
        // A user id of -1 is treated as logged out, and the request is then sent without a token
        // header.
        if(MyApplication.getMyApp().getUser_2().getUserId()!= -1){
            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        request.execute(new JsonCallBack<BaseResult<FastLeanringBean>>() {
            @Override
            public void onError(Response<BaseResult<FastLeanringBean>> response) {
                super.onError(response);
                // A network or parse error still lets the learner practise from the cached id
                // lists.
                readBrushData();
            }

            @Override
            public void onSuccess(Response<BaseResult<FastLeanringBean>> response) {
                if(response == null || response.body() == null || response.body().getResult() == null){
                    readBrushData();
                }else{
                    // When the parameters are present, they overwrite the static QuestionBayesian
                    // settings used by every probability call in this class: judge, single and
                    // multi fill typeC slots 0, 1 and 2.
                    if(response.body().getResult().getQuestionParam() !=null){
                        QuestionBayesian.MaxDatiTime = response.body().getResult().getQuestionParam().getMaxRightTime();
                        QuestionBayesian.Expect_P = response.body().getResult().getQuestionParam().getExpect_p();
                        QuestionBayesian.typeC[0] = response.body().getResult().getQuestionParam().getJudge();
                        QuestionBayesian.typeC[1] = response.body().getResult().getQuestionParam().getSingle();
                        QuestionBayesian.typeC[2] = response.body().getResult().getQuestionParam().getMulti();
                    }
                    // The cached version is saved only after the id download succeeds, so a failed
                    // download is retried on the next load.
                    String version = response.body().getResult().getFastLearnVersion();
                    // Versions are compared by length, then as strings, and a missing cached
                    // version counts as older. Only a strictly
                    // greater server version triggers a new id download. Otherwise the cached ids
                    // are used.
                    if(isNewerVersion(version, oldVersion)){
                        getFastLearningQuestionIds(version);
                    }else{
                        readBrushData();
                    }
                }
            }
        });
    }

    /**
     * For example, "12" is newer than "9" because it is longer, "12" is not newer than "12", and
     * any server version is newer than a null cache.
     */
    public static boolean isNewerVersion(String version, String oldVersion){
        return oldVersion == null || compareVersion(version, oldVersion) > 0;
    }

    /**
     * Compares decimal integer version texts by numeric value: the longer text is larger, and
     * texts of equal length are compared character by character.
     */
    public static int compareVersion(String a, String b){
        // "100" against "99" returns 1 from the lengths alone; "45" against "47" falls through to
        // compareTo and returns a negative number.
        if (a.length() != b.length()){
            return a.length() - b.length();
        }
        return a.compareTo(b);
    }

    /**
     * Downloads the id lists for the given version; success caches them and rebuilds the lists,
     * while any failure falls back to the cached lists.
     */
    private void getFastLearningQuestionIds(String version){
        String random = UUID.randomUUID().toString();
        GetRequest request = OkGo.get("https://api.exam-service.example/scloud/k14service/question/fastlearning/allQuestions");
        request.params("_r", random);
        request.params("city", Config.cityCode);
        request.params("questionBank", Config.questionBank);
        request.params("subject", Config.brushSubject);
        request.params("source", "app");
        request.params("platform", "android");
        request.params("userkey", Config.brushUserKey);
        request.params("version",version);
        request.params("carType", Config.questionBank);
        String s = MD5Util.MD5Encode(random+"_SIGN_SALT_PLACEHOLDER").toUpperCase();
        request.params("sign",s);
        if(MyApplication.getMyApp().getUser_2().getUserId()!= -1){
            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        request.execute(new JsonCallBack<BaseResult<FastLearningBean>>() {
            @Override
            public void onSuccess(Response<BaseResult<FastLearningBean>> response) {
                if(response == null  || response.body() == null || response.body().getResult() == null){
                    readBrushData();
                }else{
                    FastLearningBean result = response.body().getResult();
                    String n_version = result.getVersion();
                    String ids = result.getQuestionIds();
                    String vipIds = result.getVipQuestionIds();
                    // Saved in order: version, full ids, VIP ids, matching the three keys in
                    // saveBurshData.
                    saveBurshData(new String[]{n_version,ids,vipIds});
                    // parseBrushData must run before findList, because findList reads the freshly
                    // filled mList and vipList.
                    parseBrushData(ids,vipIds);
                    findList();
                }
            }

            @Override
            public void onError(Response<BaseResult<FastLearningBean>> response) {
                super.onError(response);
                readBrushData();
            }
        });
    }

    /**
     * arr must hold at least three entries: version, id list and VIP id list.
     */
    private void saveBurshData(String[] arr){
        String key = getVerKey();
        String key2 = getMKey();
        String key3 = getVipKey();
        StudentDataBaseHelper.getInstance().saveBrushCacheData(key,arr[0]);
        StudentDataBaseHelper.getInstance().saveBrushCacheData(key2,arr[1]);
        StudentDataBaseHelper.getInstance().saveBrushCacheData(key3,arr[2]);
    }

    /**
     * Rebuilds the lists from the cache and then runs the missing-question download check; with
     * nothing cached both lists end up empty.
     */
    public void readBrushData(){
        String key2 = getMKey();
        String key3 = getVipKey();
        String data0 = StudentDataBaseHelper.getInstance().getBrushCacheData(key2);
        String data1 = StudentDataBaseHelper.getInstance().getBrushCacheData(key3);
        parseBrushData(data0,data1);
        findList();
    }

    /**
     * Like readBrushData, but it skips the download check and saved-group reload, and builds a new
     * group at once.
     */
    public void stillHaveMore(){
        String key2 = getMKey();
        String key3 = getVipKey();
        String data0 = StudentDataBaseHelper.getInstance().getBrushCacheData(key2);
        String data1 = StudentDataBaseHelper.getInstance().getBrushCacheData(key3);
        parseBrushData(data0,data1);
        hasMoreQuestion();
    }

    /**
     * Estimates a pass score from 0 to 100. Each question in mList gets an expected probability,
     * these go to predictPassProbability, and once more than 50 sequence answers exist the model
     * score is averaged with the real correct rate.
     */
    public int getPredictScore(){
        HashMap<Integer, Integer> maps = StudentDataBaseHelper.getInstance().getDatiConCorrectMap(MyApplication.getMyApp().getUser_2().getUserId(),Config.brushSubject);
        HashMap<Integer, Integer> typeMaps = StudentDataBaseHelper.getInstance().getQuestionTypeMaps();
        HashMap<Integer, Integer> vMaps = StudentDataBaseHelper.getInstance().getBrushVisiableMap(MyApplication.getMyApp().getUser_2().getUserId(),Config.brushSubject);
        // One slot per mList entry, in the same order, so index i always belongs to mList.get(i).
        float[] expect_ps = new float[mList.size()];
        float actionScore = 65;
        if(mList!=null && mList.size()>0){
            for (int i = 0 ; i<mList.size(); i++){
                BrushQuestionBean questionBean = mList.get(i);
                // Questions in the visible map skip the per-question model and take the global
                // Expect_P.
                if(vMaps.containsKey(questionBean.getQid())){
                    float expect_P = (float) QuestionBayesian.getExpect_P();
                    expect_ps[i] = expect_P;
                    continue;
                }
                // Stored type codes are shifted down by one and clamped to 0..2; a missing code
                // gives 0, and codes 1, 2 and 3 become 0, 1 and 2.
                int type = 0;
                Integer value = typeMaps.get(questionBean.getQid());
                if(value!=null){
                    type = value;
                    type --;
                    if(type < 0){
                        type = 0;
                    }else if(type > 2) {
                        type = 2;
                    }
                }

                // conn holds the question's base rate as a percentage, so a conn of 80 becomes a
                // probability of 0.80 when the question has no answers yet.
                float prob = (float) (questionBean.getConn()/100.0);
                Integer integer = maps.get(questionBean.getQid());
                int count = 0;
                if(integer!=null){
                    count = integer;
                }

                if(count > 0){
                    float result = QuestionBayesian.getQuestionResultByCount(type,prob,count);
                    // Once a question has been answered MaxDatiTime times, its estimate is raised
                    // to at least getMaxTimeExpect_P.
                    if(count>=QuestionBayesian.MaxDatiTime){
                        result = Math.max(result,QuestionBayesian.getMaxTimeExpect_P());
                    }
                    expect_ps[i] = result;
                }else{
                    expect_ps[i] = prob;
                }
            }
        }

        try {
            int doneCount = StudentDataBaseHelper.getInstance().getDoneSeqNum(MyApplication.getMyApp().getUser_2().getUserId(),Config.brushSubject);
            int rightCount = StudentDataBaseHelper.getInstance().getDoneSeqRightNum(MyApplication.getMyApp().getUser_2().getUserId(),Config.brushSubject);
            // Any exception from the database counts or the model makes the method return 0.
            double result = QuestionBayesian.predictPassProbability(expect_ps);
            actionScore = (float) (100*result);

            // For example, a model result of 0.80 gives 80; with 60 done and 45 right, the truth
            // score is 4500/60 = 75, so the score is (80+75)/2 = 77.5, returned as 77.
            if(doneCount > 50){
                int truthScore = (rightCount*100)/doneCount;
                actionScore = (actionScore + truthScore)/2.0f;
            }
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
        // Clamps the score into 0..100 before it is truncated to int.
        if(actionScore < 0){
            actionScore = 0;
        }
        if(actionScore >100){
            actionScore = 100;
        }
        return (int)actionScore;
    }

    /**
     * Share, from 0 to 100, of the given list that counts as done. A question counts if it is in
     * the visible map, or if it has been answered and its estimate reaches Expect_P; a null or
     * empty list gives 0.
     */
    public int getVipListCompletedPercent(List<BrushQuestionBean> vipList,int subject){
        HashMap<Integer, Integer> typeMaps = StudentDataBaseHelper.getInstance().getQuestionTypeMaps();
        HashMap<Integer, Integer> maps = StudentDataBaseHelper.getInstance().getDatiConCorrectMap(MyApplication.getMyApp().getUser_2().getUserId(),subject);
        HashMap<Integer, Integer> vMaps = StudentDataBaseHelper.getInstance().getBrushVisiableMap(MyApplication.getMyApp().getUser_2().getUserId(),subject);
        int percent = 0;
        if(vipList!=null && vipList.size()>0) {
            int count = 0;
            for (int i = 0; i < vipList.size(); i++) {
                BrushQuestionBean questionBean = vipList.get(i);
                // Visible questions count as done without any model check.
                if (vMaps.containsKey(questionBean.getQid())) {
                    count++;
                    continue;
                }

                int type = 0;
                Integer value = typeMaps.get(questionBean.getQid());
                if (value != null) {
                    type = value;
                    type--;
                    if (type < 0) {
                        type = 0;
                    } else if (type > 2) {
                        type = 2;
                    }
                }

                float prob = (float) (questionBean.getConn() / 100.0);
                Integer integer = maps.get(questionBean.getQid());
                int m = 0;
                if (integer != null) {
                    m = integer;
                }

                float result = QuestionBayesian.getQuestionResultByCount(type, prob, m);
                if (m >= QuestionBayesian.MaxDatiTime) {
                    result = Math.max(result, QuestionBayesian.getMaxTimeExpect_P());
                }
                // Never-answered questions (m of 0) are skipped whatever their estimate, so a high
                // base rate alone never counts as done.
                if (m <= 0) {
                    continue;
                }
                if (result >= QuestionBayesian.getExpect_P()) {
                    count++;
                }
            }
            if (vipList.size() > 0) {
                // Integer division rounds down: 10 visible plus 20 mastered out of 40 gives
                // 3000/40 = 75.
                percent = (count * 100) / vipList.size();
            }
            if(percent >100){
                percent = 100;
            }
        }

        return percent;
    }

    /**
     * Same rule as getVipListCompletedPercent, applied to the list passed in; the caller decides
     * which list and subject.
     */
    public int getMListCompletedPercent(List<BrushQuestionBean> mList,int subject){
        HashMap<Integer, Integer> typeMaps = StudentDataBaseHelper.getInstance().getQuestionTypeMaps();
        HashMap<Integer, Integer> maps = StudentDataBaseHelper.getInstance().getDatiConCorrectMap(MyApplication.getMyApp().getUser_2().getUserId(),subject);
        HashMap<Integer, Integer> vMaps = StudentDataBaseHelper.getInstance().getBrushVisiableMap(MyApplication.getMyApp().getUser_2().getUserId(),subject);
        int percent = 0;
        if(mList!=null && mList.size()>0){
            int count = 0;
            for (int i = 0 ; i<mList.size(); i++){
                BrushQuestionBean questionBean = mList.get(i);
                if(vMaps.containsKey(questionBean.getQid())){
                    count++;
                    continue;
                }
                int type = 0;
                Integer value = typeMaps.get(questionBean.getQid());
                if(value!=null){
                    type = value;
                    type --;
                    if(type < 0){
                        type = 0;
                    }else if(type > 2) {
                        type = 2;
                    }
                }

                float prob = (float) (questionBean.getConn()/100.0);
                Integer integer = maps.get(questionBean.getQid());
                int m = 0;
                if(integer!=null){
                    m = integer;
                }
                float result = QuestionBayesian.getQuestionResultByCount(type,prob,m);
                if(m>=QuestionBayesian.MaxDatiTime){
                    result = Math.max(result,QuestionBayesian.getMaxTimeExpect_P());
                }

                if(m<=0){
                    continue;
                }
                if(result >= QuestionBayesian.getExpect_P()){
                    count++;
                }
            }
            if(mList.size() > 0){
                percent = (count*100)/mList.size();
            }
            if(percent > 100){
                percent = 100;
            }
        }
        return percent;
    }

    /**
     * VIP users are measured on the VIP pool only; others are measured on the full list.
     */
    public int getCompletedPercent(){
        if(MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)){
            return getVipListCompletedPercent(vipList,Config.brushSubject);
        }
        return getMListCompletedPercent(mList,Config.brushSubject);
    }

    /**
     * Each id text holds hexadecimal fields. Entries longer than 10 characters carry an ad id: for
     * "1A2B500000000003", the qid is everything before the last 12 characters ("1A2B" = 6699),
     * conn is the next two ("50" = 80), and the ad id is the last two ("03" = 3). Shorter entries
     * hold only qid and a two-digit conn, with hasId false and ad id -1. Both lists and the map
     * are cleared first, so null or empty input leaves them empty.
     */
    private void parseBrushData(String data0,String data1){
        mList.clear();
        if(!TextUtils.isEmpty(data0)){
            String[] mArr0 = data0.split(",");
            if(mArr0 != null && mArr0.length > 0){
                for (int i = 0; i < mArr0.length; i++) {
                    String questId = mArr0[i];
                    // split keeps empty pieces between doubled commas, and this check drops them.
                    if (questId.length() > 0 && !questId.equals("")) {
                        // The eight characters between conn and the ad id are not read.
                        if (questId.length() > 10) {
                            // Integer.parseInt throws NumberFormatException on an empty or non-hex
                            // piece, and nothing in this method catches it.
                            String qid = questId.substring(0, questId.length() - 12);
                            String conn = questId.substring(questId.length() - 12, questId.length() - 10);
                            String adId = questId.substring(questId.length() - 2, questId.length());

                            int qId = Integer.parseInt(qid, 16);
                            int c = Integer.parseInt(conn, 16);
                            int aId = Integer.parseInt(adId, 16);

                            BrushQuestionBean brushQuestionBean = new BrushQuestionBean(qId, c, true, aId);
                            mList.add(brushQuestionBean);
                        } else {
                            // A short entry such as "1A2B50" gives qid 6699 and conn 80.
                            String qid = questId.substring(0, questId.length() - 2);
                            String conn = questId.substring(questId.length() - 2, questId.length());

                            int qId = Integer.parseInt(qid, 16);
                            int c = Integer.parseInt(conn, 16);

                            BrushQuestionBean brushQuestionBean = new BrushQuestionBean(qId, c, false, -1);
                            mList.add(brushQuestionBean);
                        }
                    }
                }
            }
        }

        // The VIP list uses the same encoding and is also indexed by qid in vipMap.
        vipList.clear();
        vipMap.clear();
        if(!TextUtils.isEmpty(data1)){
            String[] mArr = data1.split(",");
            if(mArr != null && mArr.length > 0){
                for (int i = 0; i < mArr.length; i++) {
                    String questId = mArr[i];
                    if (questId.length() > 0 && !questId.equals("")) {
                        if (questId.length() > 10) {
                            String qid = questId.substring(0, questId.length() - 12);
                            String conn = questId.substring(questId.length() - 12, questId.length() - 10);
                            String adId = questId.substring(questId.length() - 2, questId.length());

                            int qId = Integer.parseInt(qid, 16);
                            int c = Integer.parseInt(conn, 16);
                            int aId = Integer.parseInt(adId, 16);

                            BrushQuestionBean brushQuestionBean = new BrushQuestionBean(qId, c, true, aId);
                            vipList.add(brushQuestionBean);
                            vipMap.put(brushQuestionBean.getQid(),brushQuestionBean);
                        } else {
                            String qid = questId.substring(0, questId.length() - 2);
                            String conn = questId.substring(questId.length() - 2, questId.length());

                            int qId = Integer.parseInt(qid, 16);
                            int c = Integer.parseInt(conn, 16);

                            BrushQuestionBean brushQuestionBean = new BrushQuestionBean(qId, c, false, -1);
                            vipList.add(brushQuestionBean);
                            vipMap.put(brushQuestionBean.getQid(),brushQuestionBean);
                        }
                    }
                }
            }
        }

        // Has to run after vipMap is filled; it keeps mList order and leaves out every id present
        // in the VIP list.
        exVipList.clear();
        for(BrushQuestionBean bean : mList){
            BrushQuestionBean vipBean = vipMap.get(bean.getQid());
            if(vipBean == null){
                exVipList.add(bean);
            }
        }

    }

    /**
     * Combines both lists so content for every normal and VIP question is checked, without
     * changing the fields.
     */
    private void findList(){
        List<BrushQuestionBean> mList = new ArrayList<>();
        mList.addAll(this.mList);
        mList.addAll(this.vipList);
        findDownloadQuestionList(mList);
    }

    //--------------------------------step2:筛选刷题题目---------------------------------------------------------
    public void hasMoreQuestion(){
        // Chooses the pool by the user's VIP status for the configured subject; both paths replace
        // list, save it and post on_get_next_group_questions.
        if(MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)){
            onVipChuti();
        }else{
            onNromalChuti();
        }
    }

    /**
     * Builds the next group from mList. A non-visible question is taken when it is unanswered or
     * its estimate is below Expect_P, and ad entries and an end marker are added. When nothing
     * qualifies, all non-visible questions are used, sorted.
     */
    private void onNromalChuti(){
        HashMap<Integer, Integer> typeMaps = StudentDataBaseHelper.getInstance().getQuestionTypeMaps();
        HashMap<Integer, Integer> maps = StudentDataBaseHelper.getInstance().getDatiConCorrectMap(MyApplication.getMyApp().getUser_2().getUserId(),Config.brushSubject);
        HashMap<Integer, Integer> vMaps = StudentDataBaseHelper.getInstance().getBrushVisiableMap(MyApplication.getMyApp().getUser_2().getUserId(),Config.brushSubject);
        List<BrushQuestionBean> list = new ArrayList<>();
        boolean hasQuestion = false;
        // Questions in the visible map are left out of both the normal pick and the fallback.
        for (BrushQuestionBean bean : mList){
            if(vMaps.containsKey(bean.getQid())){
                continue;
            }
            int type = 0;
            Integer value = typeMaps.get(bean.getQid());
            if(value!=null){
                type = value;
                type --;
                if(type < 0){
                    type = 0;
                }else if(type > 2) {
                    type = 2;
                }
            }
            float prob = (float) (bean.getConn()/100.0);
            Integer integer = maps.get(bean.getQid());
            int m = 0;
            if(integer!=null){
                m = integer;
            }
            float result = QuestionBayesian.getQuestionResultByCount(type,prob,m);
            if(m >= QuestionBayesian.MaxDatiTime){
                result = Math.max(result,QuestionBayesian.getMaxTimeExpect_P());
            }

            // flag1 picks new questions and flag2 picks weak ones; each picked bean keeps its
            // estimate in p_ab.
            boolean flag1 = false;
            boolean flag2 = false;
            if(m == 0){
                flag1 = true;
            }
            if(result < QuestionBayesian.getExpect_P()){
                flag2 = true;
            }

            if(flag1||flag2){
                bean.setP_ab(result);
                list.add(bean);
                resultMap.remove(bean.getQid());
                hasQuestion = true;
            }

            // The ad entry (qid -1) follows every question that carries an ad id, whether or not
            // that question was picked.
            if(bean.isHasId()){
                BrushQuestionBean questionBean = new BrushQuestionBean(-1,0,true,bean.getAdId());
                list.add(questionBean);
            }
        }

        // The qid -2 marker closes every group this method builds.
        BrushQuestionBean questionBean = new BrushQuestionBean(-2,0,false,0);
        list.add(questionBean);

        // Without a picked question, the ads and the marker alone are thrown away, so the fallback
        // runs.
        if(!hasQuestion){
           list.clear();
        }

        // Clearing the saved position first makes the new group start from its beginning.
        if(list.size() > 0){
            StudentDataBaseHelper.getInstance().clearBrushPosition(getBrushKey());
            this.list.clear();
            this.list.addAll(list);
            saveBrushList();
            EventBusUtils.post(EventCode.on_get_next_group_questions);
        }else{
            // Fallback when every question is mastered: all non-visible questions are used again,
            // so practice never runs out while such questions remain.
            for (BrushQuestionBean bean : mList){
                if(vMaps.containsKey(bean.getQid())){
                    continue;
                }
                int type = 0;
                Integer value = typeMaps.get(bean.getQid());
                if(value!=null){
                    type = value;
                    type --;
                    if(type < 0){
                        type = 0;
                    }
                    if(type > 2) {
                        type = 2;
                    }
                }
                float prob = (float) (bean.getConn()/100.0);
                Integer integer = maps.get(bean.getQid());
                int m = 0;
                if(integer!=null){
                    m = integer;
                }
                // The fallback estimate does not apply the MaxDatiTime floor used in the pick
                // above.
                float result = QuestionBayesian.getQuestionResultByCount(type,prob,m);
                bean.setP_ab(result);
                list.add(bean);
                resultMap.remove(bean.getQid());
                if(bean.isHasId()){
                    BrushQuestionBean questionBean1 = new BrushQuestionBean(-1,0,true,bean.getAdId());
                    list.add(questionBean1);
                }
            }

            // Sorts by BrushQuestionBean's own ordering, with ad entries included, before the end
            // marker is added.
            Collections.sort(list);
            BrushQuestionBean questionBean1 = new BrushQuestionBean(-2,0,false,0);
            list.add(questionBean1);
            StudentDataBaseHelper.getInstance().clearBrushPosition(getBrushKey());
            this.list.clear();
            this.list.addAll(list);
            saveBrushList();
            EventBusUtils.post(EventCode.on_get_next_group_questions);
        }
    }

    /**
     * VIP version of onNromalChuti: it picks from vipList without ad entries. When no VIP question
     * qualifies, it falls back to exVipList, so mastered VIP users move on to the rest of the
     * bank.
     */
    private void onVipChuti(){
        HashMap<Integer, Integer> typeMaps = StudentDataBaseHelper.getInstance().getQuestionTypeMaps();
        HashMap<Integer, Integer> maps = StudentDataBaseHelper.getInstance().getDatiConCorrectMap(MyApplication.getMyApp().getUser_2().getUserId(),Config.brushSubject);
        HashMap<Integer, Integer> vMaps = StudentDataBaseHelper.getInstance().getBrushVisiableMap(MyApplication.getMyApp().getUser_2().getUserId(),Config.brushSubject);
        List<BrushQuestionBean> list = new ArrayList<>();
        boolean hasQuestion = false;
        // Uses the same rule as the normal path: visible ids are skipped, and unanswered or
        // below-Expect_P questions are taken.
        for (BrushQuestionBean bean : vipList){
            if(vMaps.containsKey(bean.getQid())){
                continue;
            }
            int type = 0;
            Integer value = typeMaps.get(bean.getQid());
            if(value!=null){
                type = value;
                type --;
                if(type < 0){
                    type = 0;
                }else if(type > 2) {
                    type = 2;
                }
            }
            float prob = (float) (bean.getConn()/100.0);
            Integer integer = maps.get(bean.getQid());
            int m = 0;
            if(integer!=null){
                m = integer;
            }
            float result = QuestionBayesian.getQuestionResultByCount(type,prob,m);
            if(m >= QuestionBayesian.MaxDatiTime){
                result = Math.max(result,QuestionBayesian.getMaxTimeExpect_P());
            }

            boolean flag1 = false;
            boolean flag2 = false;
            if(m == 0){
                flag1 = true;
            }
            if(result < QuestionBayesian.getExpect_P()){
                flag2 = true;
            }

            if(flag1||flag2){
                bean.setP_ab(result);
                list.add(bean);
                resultMap.remove(bean.getQid());
                hasQuestion = true;
            }
        }

        // As in the normal path, the marker alone is discarded when nothing was picked.
        BrushQuestionBean questionBean = new BrushQuestionBean(-2,0,false,0);
        list.add(questionBean);

        if(!hasQuestion){
            list.clear();
        }

        if(list.size() > 0){
            StudentDataBaseHelper.getInstance().clearBrushPosition(getBrushKey());
            this.list.clear();
            this.list.addAll(list);
            saveBrushList();
            EventBusUtils.post(EventCode.on_get_next_group_questions);
        }else{
            // Fallback pool: the non-VIP questions, not yet visible, all included and sorted, with
            // no ad entries.
            for (BrushQuestionBean bean : exVipList){
                if(vMaps.containsKey(bean.getQid())){
                    continue;
                }
                int type = 0;
                Integer value = typeMaps.get(bean.getQid());
                if(value!=null){
                    type = value;
                    type --;
                    if(type < 0){
                        type = 0;
                    }
                    if(type > 2) {
                        type = 2;
                    }
                }
                float prob = (float) (bean.getConn()/100.0);
                Integer integer = maps.get(bean.getQid());
                int m = 0;
                if(integer!=null){
                    m = integer;
                }
                float result = QuestionBayesian.getQuestionResultByCount(type,prob,m);
                bean.setP_ab(result);
                list.add(bean);
                resultMap.remove(bean.getQid());
            }

            Collections.sort(list);
            BrushQuestionBean questionBean1 = new BrushQuestionBean(-2,0,false,0);
            list.add(questionBean1);
            StudentDataBaseHelper.getInstance().clearBrushPosition(getBrushKey());
            this.list.clear();
            this.list.addAll(list);
            saveBrushList();
            EventBusUtils.post(EventCode.on_get_next_group_questions);
        }
    }

    /**
     * Rebuilds the group only when the user is now VIP for the subject; otherwise the current
     * group stays.
     */
    public void onChangeVip(){
        if(MyApplication.getMyApp().getUser_2().isSubjectVip(Config.brushSubject)){
            onVipChuti();
        }
    }

    /**
     * Writes the current group as JSON under the data key after deleting the file under the old
     * key. Write errors are logged and shown, and not passed on.
     */
    private void saveBrushList(){
        String key = getOldKey();
        // The old-key file is removed on every save.
        File file = new File(PathHelper.getBrushListData(key));
        if(file.exists()){
            file.delete();
        }

        String key1 = getDataKey();
        // The whole group, ads and end marker included, is written as one JSON array;
        // getSavedBrushList reads it back.
        String jsonString = JSON.toJSONString(list);
        FileWriter writer = null;
        try {
            writer = new FileWriter(PathHelper.getBrushListData(key1));
            writer.write(jsonString);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            ErrorHandler.showError("save:"+e.getMessage());
        }finally{//善后工作
            try {
                if(writer != null){
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces list with the group saved by saveBrushList. A missing or unreadable file leaves
     * list empty, which makes callers build a new group.
     */
    private void getSavedBrushList(){
        list.clear();
        String key = getDataKey();
        StringBuilder text = new StringBuilder();
        String path=PathHelper.getBrushListData(key);
        //使用BufferedReader具有缓冲区的字符输入流
        BufferedReader br=null;
        try {
            br = new BufferedReader(new InputStreamReader
                        (new FileInputStream(path)));
            String data = null;   //数据缓冲区
            // readLine drops line breaks, which is harmless for the single-line JSON that
            // saveBrushList writes.
            while ((data = br.readLine()) != null) {//读取一行字符串,并使用data指向它
                text.append(data);
            }
            // fastjson maps each array element back to a BrushQuestionBean; an empty array adds
            // nothing.
            List<BrushQuestionBean> list = JSONObject.parseArray(text.toString(), BrushQuestionBean.class);
            if(list!=null && list.size()>0){
               this.list.addAll(list);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {//善后工作，释放资源
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares the ids with those stored locally. Missing ones are downloaded first; otherwise the
     * saved group is reloaded, or a new one is built when none is saved.
     */
    private void findDownloadQuestionList(List<BrushQuestionBean> list){
        List<Integer> exList = StudentDataBaseHelper.getInstance().getExistsQuestionList(list);
        List<Integer> downList = new ArrayList<>();
        // A null answer from the database leaves downList empty, so the saved-group path runs
        // without a download.
        if(exList != null){
            for (BrushQuestionBean bean : list){
                if(!exList.contains(bean.getQid())){
                    downList.add(bean.getQid());
                }
            }
        }

        // Both branches end in the same step: reload the saved group, then build or announce it.
        if(downList.size() > 0){
            getQuestionByIds(downList);
        }else{
            // When the saved group is empty, hasMoreQuestion builds one and posts the event;
            // otherwise the saved group is announced as is.
            getSavedBrushList();
            if(this.list.size() == 0){
                hasMoreQuestion();
            }else{
                EventBusUtils.post(EventCode.on_get_next_group_questions);
            }
        }
    }

    /**
     * Fetches the missing questions' content in one request, passed as comma-separated decimal
     * ids, e.g. [12, 40] becomes "12,40".
     */
    private void getQuestionByIds(List<Integer> ids){
        StringBuilder sb = new StringBuilder();
        if(ids !=null){
            for(int i = 0 ; i < ids.size();i++){
                sb.append(ids.get(i));
                if(i!=ids.size()-1){
                    sb.append(",");
                }
            }
        }

        GetRequest request = OkGo.get("https://api.exam-service.example/scloud/k14service/question");
        // Here the random value is the current time in milliseconds, not a UUID; the sign is built
        // from it the same way as elsewhere.
        String random = ""+System.currentTimeMillis();
        String idStr = sb.toString();
        String sign = MD5Util.MD5Encode(random+"_SIGN_SALT_PLACEHOLDER").toUpperCase();
        request.params("_r",random);
        request.params("source","app");
        request.params("questions",idStr);
        request.params("sign",sign);
        request.params("platform","android");
        request.params("carType",Config.questionBank);
        request.params("questionBank",Config.questionBank);
        if(MyApplication.getMyApp().getUser_2().getUserId()!= -1){
            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        request.execute(new JsonCallBack<BaseResult<List<QuestionVO>>>(){
            @Override
            public void onError(Response<BaseResult<List<QuestionVO>>> response) {
                super.onError(response);
                ErrorHandler.showError("下载刷题数据错误");
                getSavedBrushList();
                if(list.size() == 0){
                    hasMoreQuestion();
                }else{
                    EventBusUtils.post(EventCode.on_get_next_group_questions);
                }
            }

            @Override
            public void onSuccess(Response<BaseResult<List<QuestionVO>>> response) {
                // A response without a body or result ends the chain here, and no group event is
                // posted.
                if(response==null || response.body()==null || response.body().getResult() == null){

                }else{
                    // New questions are stored before the saved group is read, so the group can
                    // refer to them.
                    List<QuestionVO> questionVOS = response.body().getResult();
                    if(questionVOS!=null && questionVOS.size() > 0){
                        StudentDataBaseHelper.getInstance().addQuestions(questionVOS);
                    }
                    // Same reload-or-build step as findDownloadQuestionList.
                    getSavedBrushList();
                    if(list.size() == 0){
                        hasMoreQuestion();
                    }else{
                        EventBusUtils.post(EventCode.on_get_next_group_questions);
                    }
                }
            }
        });
    }

    /**
     * Sends the learner's progress for a subject and, once the server answers with a version,
     * stores it and marks the sent records as uploaded. It does nothing when there are no records.
     */
    public void uploadUserProgress(int subject){
        List<DatiBean> list = StudentDataBaseHelper.getInstance().getDatiTotal(MyApplication.getMyApp().getUser_2().getUserId(),subject,true);
        HashMap<Integer, Integer> brushVisiableMap = StudentDataBaseHelper.getInstance().getBrushVisiableMap(MyApplication.getMyApp().getUser_2().getUserId(),subject);
        if(list == null || list.size() == 0){
            return;
        }
        StringBuilder progress = new StringBuilder();
        StringBuilder fault = new StringBuilder();
        // Each record adds a progress entry built from id, total, consecutive-correct count and
        // visible flag; records with is_correct 0 also add their id to the fault list.
        for (DatiBean b:list){
            Integer visiable = brushVisiableMap.get(b.getQuestionId());
            String s = StringUtils2.createProgressStr(b.getQuestionId(), b.getTotal(), b.getCon_correct(),visiable);
            progress.append(s);
            progress.append(",");
            // Both strings end with a trailing comma here, which is removed below.
            if(b.getIs_correct() == 0){
                fault.append(b.getQuestionId());
                fault.append(",");
            }
        }

        // The list is known to be non-empty here, so progress always has a trailing comma to
        // remove; the fault list is trimmed only when it holds an entry.
        if(list.size() > 0){
            progress.delete(progress.length()-1,progress.length());
            if(fault.length()>1){
                fault.delete(fault.length()-1,fault.length());
            }
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("answerIds",progress.toString());
        jsonObject.put("faultIds",fault.toString());
        jsonObject.put("questionBank", Config.questionBank);
        jsonObject.put("source", "app");
        jsonObject.put("subject", subject);
        jsonObject.put("carType",Config.questionBank);
        jsonObject.put("userkey",Config.brushUserKey);

        RequestBody requestBody = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());
        PostRequest request = OkGo.post("https://api.exam-service.example/scloud/k14service/dataSync/userProgress");
        request.upRequestBody(requestBody);
        if(MyApplication.getMyApp().getUser_2().getUserId()!= -1){
            request.headers("token", MyApplication.getMyApp().getUser_2().getToken());
        }
        request.execute(new JsonCallBack<BaseResult<String>>() {
            @Override
            public void onError(Response<BaseResult<String>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<BaseResult<String>> response) {
                // The result is itself a JSON text; only one containing "version" counts as a
                // confirmed sync.
                if(response != null && response.body() != null && response.body().getResult() != null){
                    String result = response.body().getResult();
                    JSONObject jsonObject1 = JSONObject.parseObject(result);
                    // Clears the uploaded flags for the same list that was sent, after the new
                    // sync version is saved.
                    if(jsonObject1!=null && jsonObject1.containsKey("version")){
                        StudentDataBaseHelper.getInstance().saveSyncVersion(jsonObject1.getString("version"));
                        StudentDataBaseHelper.getInstance().clearDatiUploaded(MyApplication.getMyApp().getUser_2().getUserId(),subject,list);
                    }
                }
            }
        });
    }

}
