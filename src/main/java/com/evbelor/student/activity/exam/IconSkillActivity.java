/*
 * Lists icon-skill categories for a subject. onCreate fires two independent GET requests: one
 * fetches the newest grouping and merges it into a single synthetic category at the top, and the
 * other appends the regular categories. Each success refreshes the adapter and reloads the read
 * records from the local database. onResume also reloads the records, so counts reflect what the
 * detail screens have written. Tapping an entry opens IconTypeActivity with the subject and the
 * chosen category.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.IconSkillListAdapter;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.IconListBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.um.pub.util.MD5Util;
import com.evbelor.student.util.ErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 图标技巧列表页
 */
public class IconSkillActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    CommTitleFragment titleFragment = new CommTitleFragment();
    /**
     * Defaults to 1 when no "subject" extra is given; it is forwarded unchanged to
     * IconTypeActivity.
     */
    int subject = 1;

    ListView listView;

    IconSkillListAdapter adapter;

    /**
     * The same list instance backs the adapter, so the callbacks mutate it in place and then call
     * notifyDataSetChanged.
     */
    List<IconListBean> list = new ArrayList<>();

    /**
     * Replaced by a fresh map from the database after each load and on every resume, then pushed
     * into the adapter.
     */
    HashMap<Integer, Integer> recordMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("subject")) {
            subject = getIntent().getIntExtra("subject", 1);
        }
        setContentView(R.layout.activity_icon_skill);
        titleFragment.setTitle("图标技巧");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.statusHeight, titleFragment);
        transaction.commit();
        listView = (ListView) this.findViewById(R.id.listview);
        adapter = new IconSkillListAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The two requests complete in no fixed order. The merged category is inserted at index 0
        // and the regular ones are appended, so it ends up first either way.
        getNewIconList();
        getIconList();
    }

    //获取最新图标技巧信息
    private void getNewIconList() {
        // A new random value is made for each request, and the sign parameter is the upper-cased
        // MD5 of that value followed by a fixed suffix.
        String _r = UUID.randomUUID().toString();
        GetRequest getRequest = OkGo.get("https://service.example/scloud/k14service/question/iconSkill/versionGroup");
        getRequest.params("_r", _r, new boolean[0]);
        getRequest.params("questionBank", Config.questionBank, new boolean[0]);
        getRequest.params("sign", MD5Util.MD5Encode(_r + "SIGN_SALT_PLACEHOLDER").toUpperCase(), new boolean[0]);
        getRequest.params("platform", "android", new boolean[0]);
        // versionGroup is sent only with this request.
        getRequest.params("versionGroup", "10", new boolean[0]);
        getRequest.params("source", "app", new boolean[0]);
        getRequest.params("carType", Config.questionBank, new boolean[0]);
        getRequest.headers("Accept", "application/json");

        getRequest.execute(new JsonCallBack<BaseResult<List<IconListBean>>>() {
            @Override
            public void onError(Response<BaseResult<List<IconListBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("获取图标技巧失败，请稍后重试");
            }

            @Override
            public void onSuccess(Response<BaseResult<List<IconListBean>>> response) {
                // A null response, body or result shows a message and leaves the list unchanged.
                if (response == null || response.body() == null || response.body().getResult() == null) {
                    ErrorHandler.showError("未获取到新规图标技巧列表");
                    return;
                }

                List<IconListBean> listTem = response.body().getResult();

                // An empty result returns silently, with no message and no synthetic entry.
                if (listTem == null || listTem.size() <= 0) return;

                // Builds one synthetic category, marked new, that takes its images from the first
                // group and concatenates every group's icons in order. For example, groups of 3
                // and 5 icons give one entry with 8. The addAll step relies on a new IconListBean
                // starting with a non-null icon list.
                IconListBean iconListBeanNew = new IconListBean();
                iconListBeanNew.setNew(true);
                iconListBeanNew.setTypeName("10月新规图标");
                iconListBeanNew.setTypeImageList(listTem.get(0).getTypeImageList());

                for (int i = 0; i < listTem.size(); i++) {
                    iconListBeanNew.getIconList().addAll(listTem.get(i).getIconList());
                }

                list.add(0, iconListBeanNew);

                adapter.notifyDataSetChanged();
                // The records are reloaded after the list changes so the adapter can match them
                // against the new entries.
                recordMap = StudentDataBaseHelper.getInstance().getIconSkillRecord();
                adapter.setRecordMap(recordMap);
            }
        });
    }

    //获取图标技巧信息
    private void getIconList() {
        String _r = UUID.randomUUID().toString();
        GetRequest getRequest = OkGo.get("https://service.example/scloud/k14service/question/iconSkill");
        getRequest.params("_r", _r, new boolean[0]);
        getRequest.params("questionBank", Config.questionBank, new boolean[0]);
        getRequest.params("sign", MD5Util.MD5Encode(_r + "SIGN_SALT_PLACEHOLDER").toUpperCase(), new boolean[0]);
        getRequest.params("platform", "android", new boolean[0]);
        getRequest.params("source", "app", new boolean[0]);
        getRequest.params("carType", Config.questionBank, new boolean[0]);
        getRequest.headers("Accept", "application/json");

        getRequest.execute(new JsonCallBack<BaseResult<List<IconListBean>>>() {
            @Override
            public void onError(Response<BaseResult<List<IconListBean>>> response) {
                super.onError(response);
                ErrorHandler.showError("获取图标技巧失败，请稍后重试");
            }

            @Override
            public void onSuccess(Response<BaseResult<List<IconListBean>>> response) {
                if (response == null || response.body() == null || response.body().getResult() == null) {
                    ErrorHandler.showError("当前未获取到图标技巧列表");
                    return;
                }
                // Appended after any entries already present, including the synthetic one if that
                // request finished first.
                list.addAll(response.body().getResult());
                adapter.notifyDataSetChanged();
                recordMap = StudentDataBaseHelper.getInstance().getIconSkillRecord();
                adapter.setRecordMap(recordMap);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on return from the type and detail screens, so records added there show up in the
        // list.
        recordMap = StudentDataBaseHelper.getInstance().getIconSkillRecord();
        adapter.setRecordMap(recordMap);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked item is sent as a Serializable extra together with the subject.
        IconListBean item = (IconListBean) adapterView.getItemAtPosition(position);
        Intent intent = new Intent(this, IconTypeActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("iconListBean", item);
        startActivity(intent);
    }

}
