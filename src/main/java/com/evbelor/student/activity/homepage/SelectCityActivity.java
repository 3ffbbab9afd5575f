/*
 * Shows a searchable, alphabetically indexed city list and stores the picked city in Config before
 * finishing with RESULT_OK. onCreate wires the views and installs the adapter, then calls
 * cityList, whose response reaches getData. getData tags each city with a first letter, sorts,
 * records where each letter starts in the letters map and fills the adapter. The side bar reads
 * letters to scroll, while the search box either posts a filtered request or, when cleared,
 * reloads the cached full list from Config.cityJson. Picking a row or the current-city label
 * writes currCity, cityCode and provinceCode to Config and persists each with setConfig.
 */
package com.evbelor.student.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.adapter.CityListAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.CityData;
import com.evbelor.student.config.Config;
import com.evbelor.student.event.EventMessage;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.PinYinUtils;
import com.evbelor.student.util.SoftInputUtil;
import com.evbelor.student.util.XPermissionUtil;
import com.evbelor.student.util.sticky.RecyclerViewDivider;
import com.evbelor.student.view.quicksidebar.OnQuickSideBarTouchListener;
import com.evbelor.student.view.quicksidebar.QuickSideBarTipsView;
import com.evbelor.student.view.quicksidebar.QuickSideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

public class SelectCityActivity extends BaseActivity implements OnQuickSideBarTouchListener,View.OnClickListener, TextView.OnEditorActionListener, TextWatcher,CityListAdapter.OnItemClickListener {

    RecyclerView recyclerview;
    EditText etSearch;
    TextView location;
    TextView tv_curr_city;

    /**
     * Placed into R.id.statusHeight in onCreate; its back click arrives at onClickTitleBack
     * because this activity is registered as its listener.
     */
    CommTitleFragment titleFragment = new CommTitleFragment();
    Context mContext;
    CityListAdapter mCityAdapter;
    /**
     * Holds the last parsed and sorted response; getData replaces it each time and
     * findLocationCityData searches it.
     */
    List<CityData> list = new ArrayList<>();
    /**
     * Maps each first letter to the adapter position of its first city in the sorted list; getData
     * rebuilds it and onLetterChanged reads it.
     */
    HashMap<String, Integer> letters = new HashMap<>();

    QuickSideBarTipsView quickSideBarTipsView;
    QuickSideBarView quickSideBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);

        titleFragment.setTitle("城市选择");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.statusHeight,titleFragment);
        fragmentTransaction.commit();

        mContext = this;
        initView();
        // initData has to run before cityList because the response handler writes into
        // mCityAdapter, which initData creates.
        initData();
        if(!TextUtils.isEmpty(Config.currCity)){
            tv_curr_city.setText(Config.currCity);
        }
        cityList();
    }

    public void initView(){
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        etSearch = (EditText)findViewById(R.id.etSearch);
        location = (TextView)findViewById(R.id.location);
        tv_curr_city = (TextView)findViewById(R.id.tv_curr_city);
        quickSideBarView = findViewById(R.id.quickSideBarView);
        quickSideBarTipsView = findViewById(R.id.quickSideBarTipsView);


        quickSideBarView.setOnQuickSideBarTouchListener(this);
        etSearch.setOnEditorActionListener(this);
        etSearch.addTextChangedListener(this);
        tv_curr_city.setOnClickListener(this);
        // The location icon is taken from SkinManager so it follows the current skin;
        // onThemeUpdate sets it again after a skin change.
        location.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getInstance().getMipmap(R.mipmap.ic_location),null,null,null);

        LinearLayoutManager mManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(mManager);
    }

    public void initData(){
        if(!TextUtils.isEmpty(Config.currCity)){
            tv_curr_city.setText(Config.currCity);
        }else{
            // With no stored city the label shows a relocate prompt, and onClick ignores taps on
            // it because Config.currCity is empty.
            tv_curr_city.setText("定位失败，重新定位");
        }

        LinearLayoutManager mManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(mManager);

        mCityAdapter = new CityListAdapter();
        mCityAdapter.setOnItemClickListener(this);
        recyclerview.setAdapter(mCityAdapter);
        // The sticky header decoration reads its letter headers from the same adapter instance
        // that fills the rows.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mCityAdapter);
        recyclerview.addItemDecoration(headersDecor);
        recyclerview.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL,1,getResources().getColor(R.color.dirver)));

    }

    /**
     * Sorts in place by first letter, with "#" always last, and by name within a letter using
     * String.compareTo, which orders by UTF-16 code units. For first letters B, #, A the order
     * becomes A, B, #, and two cities under A are ordered by their names.
     */
    public void sort(List<CityData> list){
        Collections.sort(list, new Comparator<CityData>() {
            @Override
            public int compare(CityData lhs, CityData rhs) {
                // When the letters are equal the name decides, so cities sharing a letter stay
                // grouped in name order.
                if (lhs.getFirstLetter().equals(rhs.getFirstLetter())){
                    return lhs.getName().compareTo(rhs.getName());
                } else {
                    if ("#".equals(lhs.getFirstLetter())){
                        return 1;
                    } else if ("#".equals(rhs.getFirstLetter())){
                        return -1;
                    }

                    return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
                }
            }
        });
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        quickSideBarTipsView.setText(letter, position, y);
        //有此key则获取位置并滚动到该位置
        if (letters.containsKey(letter)){
            recyclerview.scrollToPosition(letters.get(letter));
        }

    }

    @Override
    public void onLetterTouching(boolean touching) {
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public void onReceiveEvent(EventMessage<?> msg) {

    }

    @Override
    public void onClick(View v) {
        // The tap counts only when a current city is known. The located city is then stored if one
        // was matched, and the screen closes with RESULT_OK either way.
        if(v.getId() == R.id.tv_curr_city && !TextUtils.isEmpty(Config.currCity)){

            setLocationCity();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Requests the city list from the server, filtered by the trimmed search text; an empty text
     * asks for the full list. Results arrive asynchronously in getData.
     */
    public void cityList() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name",etSearch.getText().toString().trim());
        jsonObject.put("platform","android");
        jsonObject.put("source","app");
        // carType and questionBank are both filled from Config.questionBank.
        jsonObject.put("carType",Config.questionBank);
        jsonObject.put("questionBank",Config.questionBank);


        RequestBody jsonBody = okhttp3.RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());

        String url = "https://service.example/scloud/schoolservice/app/stu/school/findCity";


        // The token header is read from the user held by MyApplication at the moment of the call.
        OkGo.<BaseResult<String>>post(url)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .upRequestBody(jsonBody)
                .execute(new JsonCallBack<BaseResult<String>>() {
                    @Override
                    public void onSuccess(Response<BaseResult<String>> response) {
                        // An empty or missing result string leaves the current list on screen
                        // untouched.
                        if(response != null && response.body() != null && !TextUtils.isEmpty(response.body().getResult())){
                            getData(response.body().getResult());
                        }

                    }

                    @Override
                    public void onError(Response<BaseResult<String>> response) {
                        super.onError(response);
                        ErrorHandler.showError("获取城市列表失败");
                    }
                });
    }

    /**
     * Rebuilds the whole list from a JSON array string; it is used both for fresh responses and
     * for the cached Config.cityJson.
     */
    public void getData(String result){

        // Clearing both the adapter and letters first keeps old positions from pointing into a
        // different list.
        mCityAdapter.clear();
        letters.clear();
        list = JSON.parseArray(result,CityData.class);
        // 遍历 添加 FirstLetter
        for(int i = 0;i < list.size(); i++){
            list.get(i).setFirstLetter(PinYinUtils.getLetter(list.get(i).getName()));
        }
        // 缓存城市列表
        if(TextUtils.isEmpty(Config.cityJson) && TextUtils.isEmpty(etSearch.getText().toString().trim())){
            Config.cityJson = result;
            Config.setConfig("cityJson", Config.cityJson);
        }
        // 排序
        sort(list);

        // position counts every city, so each letter maps to the index of its first city; for
        // sorted first letters A, A, B the map becomes A→0, B→2.
        int position = 0;
        for (CityData city: list){
            String letter = city.getFirstLetter();
            if (!letters.containsKey(letter)){
                letters.put(letter, position);
            }
            position++;
        }
        // addAll receives the sorted list in the same order the positions in letters were counted
        // from.
        mCityAdapter.addAll(list);


        findLocationCityData();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action triggers a request. A box holding only spaces passes
        // the emptiness check, but cityList trims it to an empty name, so the full list comes
        // back. Returning false lets the editor keep its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //隐藏软键盘
            SoftInputUtil.hideSoftInput(this, etSearch);
            if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                cityList();
            }
            return false;
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing does not search by itself; only emptying the box resets the list, and it prefers
        // the cached JSON over a new request.
        if(s.toString().isEmpty()){
            if(!TextUtils.isEmpty(Config.cityJson)){
                getData(Config.cityJson);
            }else{
                cityList();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onItemClick(int index) {
        // name, id and parent of the tapped item go to currCity, cityCode and provinceCode, and
        // each is persisted right after it is set.
        Config.currCity = mCityAdapter.getItem(index).getName();
        Config.setConfig("currCity", Config.currCity);
        Config.cityCode =  mCityAdapter.getItem(index).getId();
        Config.setConfig("cityCode", Config.cityCode);
        Config.provinceCode = mCityAdapter.getItem(index).getParent();
        Config.setConfig("provinceCode", Config.provinceCode);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClickTitleBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back never calls super and always finishes with RESULT_OK, so the caller gets RESULT_OK
        // whether or not a city was chosen.
        setResult(RESULT_OK);
        finish();
    }

    XPermissionUtil xPermissionUtil;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        xPermissionUtil.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private static final int GPS_REQUEST_CODE=10;
    private LocationManager lm;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private CityData locationCityData = null;
    private String locationCityCode = null;
    /**
     * Looks up the first city in list whose cityCode equals locationCityCode. It does nothing when
     * list is empty or the code is null, and a miss keeps any earlier match.
     */
    private void findLocationCityData() {
        if(list != null && list.size() > 0 && locationCityCode != null) {
            for(CityData ld : list) {
                if(ld != null && ld.getCityCode() != null && ld.getCityCode().equals(locationCityCode)) {
                    locationCityData = ld;
                    break;
                }
            }
        }
    }

    /**
     * Copies the matched location city into Config the same way onItemClick does; with no match
     * Config is left unchanged.
     */
    private void setLocationCity() {
        if(locationCityData != null) {
            Config.currCity = locationCityData.getName();
            Config.setConfig("currCity", Config.currCity);
            Config.cityCode = locationCityData.getId();
            Config.setConfig("cityCode", Config.cityCode);
            Config.provinceCode = locationCityData.getParent();
            Config.setConfig("provinceCode", Config.provinceCode);
        }
    }

    /**
     * 更新皮肤
     */
    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        // The null check covers a skin change arriving before initView has bound the view.
        if( location != null ) {
            location.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getInstance().getMipmap(R.mipmap.ic_location),null,null,null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
