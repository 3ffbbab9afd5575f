/*
 * Builds a practice-selection screen with four grids of tiles. Grid 1 is filled asynchronously
 * from a function-config POST, grids 2 and 3 from local database group queries, and grid 4 from
 * question counts split by type and content type. onCreate reads the subject extra and installs
 * the title fragment. It then calls findViews before getFunction, because the network callback
 * uses gridview1 and adapter1, which findViews creates. A single onItemClick dispatches on the
 * clicked grid's view id; most branches open K1DatiActivity with the subject and a SQL string
 * whose placeholders are already filled in, and one config code opens IconSkillActivity instead.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ConfigBean;
import com.evbelor.student.bean.GroupVO;
import com.evbelor.student.bean.GroupVOCount;
import com.evbelor.student.bean.K1QuestionTypeBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;
import com.evbelor.student.util.PathHelper;
import com.evbelor.student.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class K1SpecialActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Codes compared with ConfigBean.getCode in handleGroup; any code matching neither falls
     * through to the groupType 'argue' query.
     */
    private static final String LOCAL_CODE = "1200";
    private static final String ICON_SKILL_CODE ="1202";
    /**
     * Placed into R.id.statusHeight in onCreate, with this activity registered as its title click
     * listener.
     */
    CommTitleFragment titleFragment = new CommTitleFragment();
    /**
     * Each adapter is bound to the list of the same element type declared below. The lists are
     * filled in place and then refreshed, so these list references must stay the ones handed to
     * the adapters.
     */
    CommAdapter<ConfigBean> adapter1;
    CommAdapter<GroupVOCount> adapter2;
    CommAdapter<GroupVOCount> adapter3;
    CommAdapter<K1QuestionTypeBean> adapter4;
    MyGridView gridview1;
    MyGridView gridview2;
    MyGridView gridview3;
    MyGridView gridview4;

    /**
     * list1 is filled from the network response, list2 and list3 from database group queries, and
     * listQuestionType from per-type question counts built in findViews.
     */
    List<ConfigBean> list1 = new ArrayList<>();
    List<GroupVOCount> list2 = new ArrayList<>();
    List<GroupVOCount> list3= new ArrayList<>();
    List<K1QuestionTypeBean> listQuestionType = new ArrayList<>();

    /**
     * Defaults to 1. The ternaries test subject == 1, so every other value takes their second
     * branch. The extra type tiles and questionBank 200 require exactly 4.
     */
    int subject = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only read when the extra is present; getIntExtra also falls back to 1, so a missing or
        // absent value leaves subject at 1.
        if(getIntent()!=null && getIntent().hasExtra("subject")){
            subject = getIntent().getIntExtra("subject",1);
        }
        setContentView(R.layout.activity_k1_special);
        titleFragment.setTitle("专项练习");
        titleFragment.setOnTitleClickListener(this);
        // commit schedules the replacement rather than running it immediately, so the title
        // fragment attaches after onCreate continues.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.statusHeight, titleFragment);
        fragmentTransaction.commit();
        // Must run before getFunction, since the success callback calls gridview1.setNumColumns
        // and adapter1.notifyDataSetChanged, which would fail on null fields.
        findViews();
        getFunction();
    }

    /**
     * Posts a JSON body with module, subject, city, question bank and platform values,
     * authenticated by the current user's token header. On success, the returned ConfigBean list
     * feeds grid 1.
     */
    private void getFunction() {
        JSONObject postData = new JSONObject();
        postData.put("module", 100);
        // Subject 1 is sent as "10"; any other subject is sent as "40".
        postData.put("subject", subject == 1 ? "10" : "40");
        postData.put("city", Config.cityCode);
        postData.put("questionBank", Config.questionBank);
        postData.put("platform", "android");
        postData.put("source", "app");
        // carType receives the same value as questionBank.
        postData.put("carType", Config.questionBank);
        // The fastjson object is serialized to a string and wrapped with the JSON media type, so
        // it goes out as a raw request body rather than form fields.
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, postData.toJSONString());
        OkGo.<BaseResult<List<ConfigBean>>>post("https://api.example/scloud/userservice/app/stu/functionconfig")
                .upRequestBody(body)
                .headers("token",MyApplication.getMyApp().getUser_2().getToken())
                .execute(new JsonCallBack<BaseResult<List<ConfigBean>>>() {
                    @Override
                    public void onSuccess(Response<BaseResult<List<ConfigBean>>> response) {
                        // A missing response, body or result returns silently, leaving grid 1
                        // empty without any error message.
                        if (response == null || response.body() == null || response.body().getResult() == null) {
                            return;
                        }
                        // Appends without clearing, so a repeated call would add the entries
                        // again.
                        list1.addAll(response.body().getResult());

                        // Only exactly three entries switch the grid to three columns; any other
                        // count keeps the column count the layout defines.
                        if(list1.size() == 3) {
                            gridview1.setNumColumns(3);
                        }
                        adapter1.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<BaseResult<List<ConfigBean>>> response) {
                        super.onError(response);
                        // Runs after the callback's default error handling and shows one generic
                        // message whatever the failure was.
                        ErrorHandler.showError("请求失败，请稍后重试");
                    }
                });
    }

    /**
     * Wires all four grids and their adapters. It queries the local database inline for the group
     * lists and six type counts, and it registers this activity as the click listener on every
     * grid.
     */
    private void findViews() {
        gridview1 = findViewById(R.id.gridview1);
        gridview2 = findViewById(R.id.gridview2);
        gridview3 = findViewById(R.id.gridview3);
        adapter1 = new CommAdapter<ConfigBean>(this,list1,R.layout.item_special_top) {
            @Override
            public void convert(CommViewHolder holder, ConfigBean model, int position) {
                holder.setText(R.id.textview,model.getButtonText());
                // Native icons are converted to a path by PathHelper.getImagePath. Otherwise the
                // icon value is passed to the image loader as-is, with a default placeholder
                // either way.
                if(model.isNativeIcon()){
                    GlideImageLoader.loadImageWithDefaultHolder(K1SpecialActivity.this,PathHelper.getImagePath(model.getIcon()),(ImageView) holder.getView(R.id.icon));
                }else{
                    GlideImageLoader.loadImageWithDefaultHolder(K1SpecialActivity.this,model.getIcon(),(ImageView) holder.getView(R.id.icon));
                }
            }
        };

        gridview1.setAdapter(adapter1);
        gridview1.setOnItemClickListener(this);

        // Spec groups for the current subject; a null or empty result leaves list2 and grid 2
        // empty.
        List<GroupVOCount> listSpec = StudentDataBaseHelper.getInstance().getGroupBySubjectSpec(subject);
        if(listSpec!=null && listSpec.size()>0){
            list2.addAll(listSpec);
        }
        adapter2 = new CommAdapter<GroupVOCount>(this,list2,R.layout.item_special_mince) {
            @Override
            public void convert(CommViewHolder holder, GroupVOCount model, int position) {
                // Backgrounds cycle in bands of three over every nine items: positions 0–2 use
                // bg_1, 3–5 bg_2 and 6–8 bg_3, then the pattern repeats. For example, position 10
                // gives 10 % 9 = 1, so bg_1, and the label shows 11.
                int index = position % 9;
                if(index < 3){
                    holder.setBackground(R.id.type_id, SkinManager.getInstance().getDrawable(R.drawable.special_item_bg_1));
                }else if(index < 6){
                    holder.setBackground(R.id.type_id, SkinManager.getInstance().getDrawable(R.drawable.special_item_bg_2));
                }else{
                    holder.setBackground(R.id.type_id, SkinManager.getInstance().getDrawable(R.drawable.special_item_bg_3));
                }
                // The label is the one-based position, not an id from the model.
                holder.setText(R.id.type_id,""+(position+1));
                // The name is trimmed before display, so a null name would throw here; the count
                // is converted to text with string concatenation.
                holder.setText(R.id.textview,model.getName().trim());
                holder.setText(R.id.num,model.getCount()+"");
            }
        };
        gridview2.setAdapter(adapter2);
        gridview2.setOnItemClickListener(this);

        // This local value is 200 only for subject 4 and 100 otherwise. It is passed to
        // getGroupBySubject for grid 3, while the count and quiz queries use Config.questionBank.
        int questionBank = subject == 4 ? 200 : 100 ;
        List<GroupVOCount> list = StudentDataBaseHelper.getInstance().getGroupBySubject(subject,questionBank,Config.cityCode,Config.provinceCode);
        if(list!=null && list.size()>0){
            list3.addAll(list);
        }
        // Renders exactly like adapter2: the same banded backgrounds, one-based label, trimmed
        // name and count.
        adapter3 = new CommAdapter<GroupVOCount>(this,list3,R.layout.item_special_mince) {
            @Override
            public void convert(CommViewHolder holder, GroupVOCount model, int position) {
                int index = position % 9;
                if(index < 3){
                    holder.setBackground(R.id.type_id, SkinManager.getInstance().getDrawable(R.drawable.special_item_bg_1));
                }else if(index < 6){
                    holder.setBackground(R.id.type_id, SkinManager.getInstance().getDrawable(R.drawable.special_item_bg_2));
                }else{
                    holder.setBackground(R.id.type_id, SkinManager.getInstance().getDrawable(R.drawable.special_item_bg_3));
                }
                holder.setText(R.id.type_id,""+(position+1));
                holder.setText(R.id.textview,model.getName().trim());
                holder.setText(R.id.num,model.getCount()+"");
            }
        };
        gridview3.setAdapter(adapter3);
        gridview3.setOnItemClickListener(this);


        gridview4 = findViewById(R.id.gridview4);
        // Each replaceFirst fills the next '?' in order: type, questionBank, parent (100 for
        // subject 1, otherwise 200), city code and province code. Values become literal text in
        // the SQL rather than bound parameters. Groups with area_id 0, the city or the province
        // are included.
        String sql_1 = "select count(id) as count from `um_k1_question`  where type = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id".replaceFirst("\\?","1")
                .replaceFirst("\\?", Config.questionBank+"")
                .replaceFirst("\\?",(subject == 1 ? "100":"200"))
                .replaceFirst("\\?",Config.cityCode+"")
                .replaceFirst("\\?",Config.provinceCode+"");
        // The count is stored in the bean, but adapter4 displays only the icon and name.
        int num_1 = StudentDataBaseHelper.getInstance().getQuestionCount(sql_1);
        // Tile type 1 counts questions whose type column is 1.
        listQuestionType.add(new K1QuestionTypeBean(1,R.mipmap.question_type1,"判断题",num_1));

        String sql_2 = "select count(id) as count from `um_k1_question`  where type = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id".replaceFirst("\\?","2")
                .replaceFirst("\\?", Config.questionBank+"")
                .replaceFirst("\\?",(subject == 1 ? "100":"200"))
                .replaceFirst("\\?",Config.cityCode+"")
                .replaceFirst("\\?",Config.provinceCode+"");
        // Same query as above with type 2.
        int num_2 = StudentDataBaseHelper.getInstance().getQuestionCount(sql_2);
        listQuestionType.add(new K1QuestionTypeBean(2,R.mipmap.question_type2,"单选题",num_2));

        // The type-3 tile exists only for subject 4, so inside this block the parent ternary
        // always yields "200".
        if(subject == 4){//多选题
            String sql_3 = "select count(id) as count from `um_k1_question`  where type = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id".replaceFirst("\\?","3")
                    .replaceFirst("\\?", Config.questionBank+"")
                    .replaceFirst("\\?",(subject == 1 ? "100":"200"))
                    .replaceFirst("\\?",Config.cityCode+"")
                    .replaceFirst("\\?",Config.provinceCode+"");
            int num_3 = StudentDataBaseHelper.getInstance().getQuestionCount(sql_3);
            listQuestionType.add(new K1QuestionTypeBean(3, R.mipmap.question_type3, "多选题", num_3));
        }
        // Switches the filter from type to contentType. Tiles 4, 5 and 6 count contentType 1, 2
        // and 3 respectively, with the same bank, parent and area conditions.
        String sql_4 = "select count(id) as count from `um_k1_question`  where contentType = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id".replaceFirst("\\?","1")
                .replaceFirst("\\?", Config.questionBank+"")
                .replaceFirst("\\?",(subject == 1 ? "100":"200"))
                .replaceFirst("\\?",Config.cityCode+"")
                .replaceFirst("\\?",Config.provinceCode+"");
        int num_4 = StudentDataBaseHelper.getInstance().getQuestionCount(sql_4);
        listQuestionType.add(new K1QuestionTypeBean(4,R.mipmap.question_type4,"图片题",num_4));

        // The contentType-2 tile is added only for subject 4, so subject 1 shows four tiles and
        // subject 4 shows six.
        if(subject == 4){//动画题
            String sql_5 = "select count(id) as count from `um_k1_question`  where contentType = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id".replaceFirst("\\?","2")
                    .replaceFirst("\\?", Config.questionBank+"")
                    .replaceFirst("\\?",(subject == 1 ? "100":"200"))
                    .replaceFirst("\\?",Config.cityCode+"")
                    .replaceFirst("\\?",Config.provinceCode+"");
            int num_5 = StudentDataBaseHelper.getInstance().getQuestionCount(sql_5);
            listQuestionType.add(new K1QuestionTypeBean(5,R.mipmap.question_type5,"动画题",num_5));
        }
        // Added for every subject; filters contentType 3.
        String sql_6 = "select count(id) as count from `um_k1_question`  where contentType = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id".replaceFirst("\\?","3")
                .replaceFirst("\\?", Config.questionBank+"")
                .replaceFirst("\\?",(subject == 1 ? "100":"200"))
                .replaceFirst("\\?",Config.cityCode+"")
                .replaceFirst("\\?",Config.provinceCode+"");
        int num_6 = StudentDataBaseHelper.getInstance().getQuestionCount(sql_6);
        listQuestionType.add(new K1QuestionTypeBean(6,R.mipmap.question_type6,"文字题",num_6));
        // Reuses the top-item layout, setting a drawable resource id directly instead of loading
        // an image by path.
        adapter4 = new CommAdapter<K1QuestionTypeBean>(this,listQuestionType,R.layout.item_special_top) {
            @Override
            public void convert(CommViewHolder holder, K1QuestionTypeBean model, int position) {
                holder.setImageResource(R.id.icon,model.resId);
                holder.setText(R.id.textview,model.name);
            }
        };
        gridview4.setAdapter(adapter4);
        gridview4.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // All four grids share this listener, so the grid's view id selects the handler.
        int id = adapterView.getId();//区分点击的是哪个网格
        if (id == R.id.gridview1){
            // getItemAtPosition returns the adapter's element at that position; each cast must
            // match the element type of the list that grid is bound to.
            handleGroup((ConfigBean) adapterView.getItemAtPosition(position));
        }else if(id == R.id.gridview2){
            // The clicked item is cast to GroupVO; only its id is used downstream.
            hanleGroupTypeSpec((GroupVO) adapterView.getItemAtPosition(position));
        }else if(id == R.id.gridview3){
            hanleGroupType((GroupVO) adapterView.getItemAtPosition(position));
        } else if (id == R.id.gridview4) {
            handleQuestionType((K1QuestionTypeBean) adapterView.getItemAtPosition(position));
        }
    }

    /**
     * Rebuilds the full question query for the tapped tile, matching the count query built in
     * findViews but selecting every question column. It then opens the answering screen with that
     * SQL.
     */
    private void handleQuestionType(K1QuestionTypeBean typeBean) {
        // Type 3 is rejected for subject 1 with a message and no navigation. Because that tile is
        // only added for subject 4, this guard only matters if the list changes.
        if(typeBean.type == 3 && subject == 1){
            ErrorHandler.showError("科目一无多选题");
            return;
        }

        Intent intent = new Intent(this,K1DatiActivity.class);
        intent.putExtra("subject",subject);
        String sql = "";
        // Types 1–3 filter on type = 1..3 and types 4–6 on contentType = 1..3. For example, tile 5
        // gives contentType = 2, then the bank, parent, city and province values in that order.
        switch (typeBean.type){
            case 1:
                sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where type = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id"
                        .replaceFirst("\\?", "1")
                        .replaceFirst("\\?", Config.questionBank + "")
                        .replaceFirst("\\?", (subject == 1 ? "100" : "200"))
                        .replaceFirst("\\?", Config.cityCode + "")
                        .replaceFirst("\\?", Config.provinceCode + "");
                break;
            case 2:
                sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where type = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id"
                        .replaceFirst("\\?", "2")
                        .replaceFirst("\\?", Config.questionBank + "")
                        .replaceFirst("\\?", (subject == 1 ? "100" : "200"))
                        .replaceFirst("\\?", Config.cityCode + "")
                        .replaceFirst("\\?", Config.provinceCode + "");
                break;
            case 3:
                sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where type = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id"
                        .replaceFirst("\\?", "3")
                        .replaceFirst("\\?", Config.questionBank + "")
                        .replaceFirst("\\?", (subject == 1 ? "100" : "200"))
                        .replaceFirst("\\?", Config.cityCode + "")
                        .replaceFirst("\\?", Config.provinceCode + "");
                break;
            case 4:
                sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where contentType = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id"
                        .replaceFirst("\\?", "1")
                        .replaceFirst("\\?", Config.questionBank + "")
                        .replaceFirst("\\?", (subject == 1 ? "100" : "200"))
                        .replaceFirst("\\?", Config.cityCode + "")
                        .replaceFirst("\\?", Config.provinceCode + "");
                break;
            case 5:
                sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where contentType = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id"
                        .replaceFirst("\\?", "2")
                        .replaceFirst("\\?", Config.questionBank + "")
                        .replaceFirst("\\?", (subject == 1 ? "100" : "200"))
                        .replaceFirst("\\?", Config.cityCode + "")
                        .replaceFirst("\\?", Config.provinceCode + "");
                break;
            case 6:
                sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where contentType = ? and id in(select distinct(question_id) from um_k1_group_question where group_id in(select id from um_k1_group where questionBank = ? and parent = ? and (area_id = 0 or area_id= ? or area_id = ?))) order by id"
                        .replaceFirst("\\?", "3")
                        .replaceFirst("\\?", Config.questionBank + "")
                        .replaceFirst("\\?", (subject == 1 ? "100" : "200"))
                        .replaceFirst("\\?", Config.cityCode + "")
                        .replaceFirst("\\?", Config.provinceCode + "");
                break;
        }

        // sql starts as an empty string, so for a type outside 1 to 6 that empty value is still
        // passed as the extra.
        if(sql != null){
            intent.putExtra("sql",sql);
        }
        startActivity(intent);
    }

    /**
     * Three branches keyed by the config code. The local code queries questions by bank, subject
     * and area. The icon-skill code opens IconSkillActivity with only the subject. Any other code
     * queries questions from groups whose groupType is 'argue'.
     */
    private void handleGroup(ConfigBean configBean) {
        if(configBean.getCode().equals(LOCAL_CODE)){//本地题库
            Intent intent = new Intent(this,K1DatiActivity.class);
            intent.putExtra("subject",subject);
            // Placeholders in order are questionBank, subject, city code and province code. Unlike
            // the count queries, it filters groups by subject rather than parent and has no
            // area_id = 0 alternative.
            String sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where id in(select distinct(question_id) from `um_k1_group_question` where group_id in(select id from um_k1_group where questionBank = ? and subject = ? and (area_id = ? or area_id = ?))) order by id"
                    .replaceFirst("\\?",Config.questionBank+"")
                    .replaceFirst("\\?",subject+"")
                    .replaceFirst("\\?",Config.cityCode+"")
                    .replaceFirst("\\?",Config.provinceCode+"");
            intent.putExtra("sql",sql);
            startActivity(intent);
        }else if(configBean.getCode().equals(ICON_SKILL_CODE)){//图解技巧
            Intent intent = new Intent(this,IconSkillActivity.class);
            intent.putExtra("subject",subject);
            startActivity(intent);
        }else{//groupType 为 argue 的分组题目
            Intent intent = new Intent(this,K1DatiActivity.class);
            intent.putExtra("subject",subject);
            // Here the subject placeholder filters the group-question link table, and questionBank
            // filters the groups. The groupType value is a fixed literal, and no area condition
            // applies.
            String sql = "select   id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where id in(select distinct(question_id) from `um_k1_group_question` where subject = ? and group_id in(select id from um_k1_group where questionBank = ? and groupType = 'argue' )) order by id;"
                    .replaceFirst("\\?",subject+"")
                    .replaceFirst("\\?",Config.questionBank+"");
            intent.putExtra("sql",sql);
            startActivity(intent);
        }
    }

    /**
     * Selects every question linked to one group id from grid 2, restricted to the configured bank
     * and current subject on the link table, ordered by id.
     */
    private void hanleGroupTypeSpec(GroupVO groupVO) {
        Intent intent = new Intent(this,K1DatiActivity.class);
        intent.putExtra("subject",subject);
        String sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where id in(select distinct(question_id) from `um_k1_group_question` where questionBank = ? and subject = ? and group_id = ? ) order by id"
                .replaceFirst("\\?",Config.questionBank+"")
                .replaceFirst("\\?",subject+"")
                .replaceFirst("\\?",groupVO.getId()+"");
        intent.putExtra("sql",sql);
        startActivity(intent);
    }

    /**
     * Builds the same query as hanleGroupTypeSpec for a grid-3 item; only the grid the group came
     * from differs.
     */
    private void hanleGroupType(GroupVO groupVO) {
        Intent intent = new Intent(this,K1DatiActivity.class);
        intent.putExtra("subject",subject);
        String sql = "select  id,question,type,op_item_1,op_item_2,op_item_3,op_item_4,answer,img,_explain,difficult,subject,local_question,area_id,skill_txt,skill_img,skill_audio,contentType,analysis,analysisContent,analysisCover,points,skillGroupNum,questionBank,vod,vodCover,vcover from `um_k1_question`  where id in(select distinct(question_id) from `um_k1_group_question` where questionBank = ? and subject = ? and group_id = ? ) order by id"
                .replaceFirst("\\?",Config.questionBank+"")
                .replaceFirst("\\?",subject+"")
                .replaceFirst("\\?",groupVO.getId()+"");
        intent.putExtra("sql",sql);
        startActivity(intent);
    }
}
