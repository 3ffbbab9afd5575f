/*
 * Fetches the exam sites' simulated light tests for the current city, lets the user pick a site
 * and a group of light items, and plays each item's audio in turn while showing its text and rule.
 * getData posts a signed JSON request, and its callback hands the parsed sites to
 * setKaochangAndGroup, which fills the grid and picks a group. Playback runs as a Handler message
 * chain: SET_DATA_SOURCE sends a HEAD check for the audio URL, a 200 builds a MediaPlayer that
 * posts START_PLAY once prepared, START_PLAY schedules PLAY_NEXT, and PLAY_NEXT loops back while
 * items remain. Changing site, group or city, or pressing play, first clears queued messages,
 * resets currentPlayIndex and calls stop(), whose generation counter makes late HEAD replies
 * ignore themselves.
 */
package com.evbelor.student.activity.exam;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.activity.homepage.SelectCityActivity;
import com.evbelor.student.adapter.SimLightAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.SimLightKaochang;
import com.evbelor.student.config.Config;
import com.evbelor.student.dialog.SimLightSelectKaochangDialog;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.um.pub.util.MD5Util;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.view.MyGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.RequestBody;

@Deprecated
public class K3SimLightActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    /**
     * Request code for SelectCityActivity, matched again in onActivityResult.
     */
    private static final int SELECT_CITY = 110;
    CommTitleFragment titleFragment = new CommTitleFragment();

    TextView kaochang_name;
    MyGridView gridview;
    CheckBox random_play;
    CheckBox show_answer;
    TextView light_title;
    TextView light_answer;
    TextView home_location;
    Button play;
    SimLightAdapter adapter;
    /**
     * Sites from the server; after parseLightList, each site's getList() holds groups, and each
     * group is a list of light items.
     */
    List<SimLightKaochang> kaochangList = new ArrayList<>();
    /**
     * Currently selected site, null when the server returned none; hasNext and the handler read
     * it.
     */
    SimLightKaochang simLightKaochang = null;
    /**
     * One placeholder Object per group of the selected site, so the adapter only learns the group
     * count and which position is selected.
     */
    List<Object> list = new ArrayList<>();
    private int mSelectedKaochangIndex = 0;
    private int mSelectedGroupIndex = 0;
    Random random = new Random();

    MediaPlayer mediaPlayer = null;
    /**
     * Clip length in milliseconds, set in onPrepared; START_PLAY waits duration + 5000 ms before
     * PLAY_NEXT, so a 3000 ms clip gives 8000 ms.
     */
    int duration = 0;
    public static final int SET_DATA_SOURCE = 1001;
    public static final int START_PLAY = 1002;
    public static final int PLAY_NEXT = 1003;
    public static final int STOP_PLAY = 1004;
    /**
     * Index of the next item in the selected group; it is raised after each HEAD reply, so hasNext
     * compares it with the group size.
     */
    public int currentPlayIndex = 0;
    /**
     * PLAY_NEXT continues the sequence only while this is true; nothing in this class sets it
     * false.
     */
    public boolean isRun = true;
    /**
     * Raised by every stop(); getStringHeadResponse captures it and drops replies whose captured
     * value no longer matches, so a reply arriving after a reset cannot restart playback.
     */
    private int playGeneration = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_k3_sim_light);

        titleFragment.setTitle("模拟灯光");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction manager = fragmentManager.beginTransaction();
        manager.replace(R.id.statusHeight, titleFragment);
        manager.commit();

        // findView must run before bindListener, which uses the views, and getData must come last
        // because its callback needs the adapter set up in bindListener.
        findView();
        bindListener();
        getData();
    }

    private void findView() {
        kaochang_name = (TextView) findViewById(R.id.kaochang_name);
        home_location = (TextView) findViewById(R.id.home_location);
        gridview = (MyGridView) findViewById(R.id.gridview);
        random_play = (CheckBox) findViewById(R.id.random_play);
        show_answer = (CheckBox) findViewById(R.id.show_answer);
        light_title = (TextView) findViewById(R.id.light_title);
        light_answer = (TextView) findViewById(R.id.light_answer);
        play = (Button) findViewById(R.id.play);
    }

    private void bindListener() {
        // Initial city and checkbox states come from the static Config values, which
        // onCheckedChanged keeps updated.
        home_location.setText(Config.currCity);
        random_play.setChecked(Config.isSimLightRandomPlay);
        show_answer.setChecked(Config.isShowSimLightAnswer);

        kaochang_name.setOnClickListener(this);
        home_location.setOnClickListener(this);
        play.setOnClickListener(this);
        random_play.setOnCheckedChangeListener(this);
        show_answer.setOnCheckedChangeListener(this);
        // INVISIBLE rather than GONE keeps the answer's space in the layout when hidden.
        light_answer.setVisibility(Config.isShowSimLightAnswer ? View.VISIBLE : View.INVISIBLE);

        adapter = new SimLightAdapter(this, list);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
    }

    private void getData() {
        // The timestamp serves as the request nonce; sign is the upper-cased MD5 of the nonce, an
        // underscore and a fixed string.
        String nonce = String.valueOf(System.currentTimeMillis());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("_r", nonce);
        jsonObject.put("sign", MD5Util.MD5Encode(nonce+"_"+"SIGN_SALT_PLACEHOLDER").toUpperCase());//验证字段
        // Integer.valueOf throws NumberFormatException if the Config code is not numeric.
        jsonObject.put("provinceId", Integer.valueOf(Config.provinceCode));
        jsonObject.put("city", Config.currCity);
        jsonObject.put("token", MyApplication.getMyApp().getUser_2().getToken());
        jsonObject.put("platform", "android");
        jsonObject.put("source", "app");
        // The same questionBank value is sent under both carType and questionBank.
        jsonObject.put("carType", Integer.valueOf(Config.questionBank));
        jsonObject.put("questionBank", Integer.valueOf(Config.questionBank));
        RequestBody requestBody = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonObject.toJSONString());
        PostRequest<BaseResult<List<SimLightKaochang>>> result=(PostRequest<BaseResult<List<SimLightKaochang>>>)OkGo.<BaseResult<List<SimLightKaochang>>>post("https://student.example/scloud/userservice/app/stu/user/exam/getExamSimlight")
                .upRequestBody(requestBody)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken());

        result.execute(new DialogJsonCallBack<BaseResult<List<SimLightKaochang>>>(K3SimLightActivity.this) {
            @Override
            public void onSuccess(Response<BaseResult<List<SimLightKaochang>>> response) {
                // A missing result leaves the previous site list and selection untouched.
                if (response==null||response.body()==null||response.body().getResult()==null){
                    return;
                }
                List<SimLightKaochang> result=response.body().getResult();
                kaochangList.clear();
                kaochangList.addAll(result);
                if (kaochangList != null && kaochangList.size() > 0){//给每个考场的每个文件夹解析对应的list
                    for (SimLightKaochang i : kaochangList) {
                        // Each site parses its groups here, before setKaochangAndGroup reads
                        // getList().
                        i.parseLightList();
                    }
                }
                setKaochangAndGroup();
            }

            @Override
            public void onError(Response<BaseResult<List<SimLightKaochang>>> response) {
                super.onError(response);
            }
        });

    }

    private void setKaochangAndGroup() {
        if (kaochangList != null && kaochangList.size() > 0){

            // The saved site index is used only when it is in range; for example a saved 3 with
            // two sites falls back to 0.
            if (Config.lastSelectedKaochangIndex >=0 && Config.lastSelectedKaochangIndex < kaochangList.size()){
                mSelectedKaochangIndex = Config.lastSelectedKaochangIndex;
            }else{
                mSelectedKaochangIndex = 0;
            }
            simLightKaochang = kaochangList.get(mSelectedKaochangIndex);
            list.clear();
            // Group count drives the grid; a site with no groups shows an empty grid.
            if (simLightKaochang != null && simLightKaochang.getList() != null && simLightKaochang.getList().size() > 0){
                for (int i = 0; i < simLightKaochang.getList().size(); i++) {
                    list.add(new Object());
                }
            }
            adapter.notifyDataSetChanged();

            kaochang_name.setText(kaochangList.get(mSelectedKaochangIndex).getKaochangName());

            // Random mode picks a group uniformly, e.g. 0 to 3 for four groups; otherwise the
            // first group is selected.
            if (Config.isSimLightRandomPlay){
                random.setSeed(System.currentTimeMillis());
                if (kaochangList.get(mSelectedKaochangIndex).getList() != null && kaochangList.get(mSelectedKaochangIndex).getList().size() > 0){
                    int currGroupIndex = random.nextInt(kaochangList.get(mSelectedKaochangIndex).getList().size());
                    mSelectedGroupIndex = currGroupIndex;
                    adapter.setmSelectedPosition(currGroupIndex);
                    adapter.notifyDataSetChanged();
                }
            }else{
                mSelectedGroupIndex = 0;
                adapter.setmSelectedPosition(0);
                adapter.notifyDataSetChanged();
            }


        }else{
            // With no sites, the grid, name and selection are cleared so the play button reports
            // an error.
            list.clear();
            kaochang_name.setText("");
            simLightKaochang = null;
            mSelectedKaochangIndex = 0;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both checkboxes share this listener, so it dispatches on the view id.
        int i = buttonView.getId();
        if (i == R.id.random_play) {
            Config.isSimLightRandomPlay = isChecked;
            // Saved through Config.setConfig; the new mode only affects group choice the next time
            // setKaochangAndGroup runs.
            Config.setConfig("isSimLightRandomPlay", Config.isSimLightRandomPlay);

        } else if (i == R.id.show_answer) {
            Config.isShowSimLightAnswer = isChecked;
            Config.setConfig("isShowSimLightAnswer", Config.isShowSimLightAnswer);
            if (Config.isShowSimLightAnswer) {
                light_answer.setVisibility(View.VISIBLE);
            } else {
                light_answer.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.kaochang_name) {
            // The picker dialog is offered only after sites have loaded; otherwise an error is
            // shown.
            if (kaochangList != null && kaochangList.size() > 0) {
                SimLightSelectKaochangDialog dialog = new SimLightSelectKaochangDialog(this, R.style.transparentFrameWindowStyle, kaochangList);
                dialog.setOnSimLightKaochangSelectedListener(new SimLightSelectKaochangDialog.OnSimLightKaochangSelectedListener() {
                    @Override
                    public void onSimLightKaochangSelected(int index) {
                        // Queued messages are removed and the player stopped before switching, so
                        // no item from the old site plays afterwards.
                        handler.removeMessages(PLAY_NEXT);
                        handler.removeMessages(SET_DATA_SOURCE);
                        currentPlayIndex = 0;
                        stop();
                        mSelectedKaochangIndex = index;
                        setKaochangAndGroup();
                    }
                });
                dialog.show();
            } else {
                ErrorHandler.showError("当前地区下无考场模拟灯光");
            }

        } else if (i == R.id.home_location) {
            Intent intent = new Intent(this, SelectCityActivity.class);
            // The chosen city is handled in onActivityResult.
            startActivityForResult(intent, SELECT_CITY);

        } else if (i == R.id.play) {//播放当前考场，当前分组的模拟灯光
            // Pending PLAY_NEXT and SET_DATA_SOURCE are removed and stop() bumps the generation,
            // so a run already in progress cannot interleave with the new run from item 0.
            handler.removeMessages(PLAY_NEXT);
            handler.removeMessages(SET_DATA_SOURCE);
            currentPlayIndex = 0;
            stop();
            // hasNext is false when no site is selected, it has no groups, or the selected group
            // is empty.
            if (simLightKaochang == null || !hasNext()) {
                ErrorHandler.showError("当前无考场模拟灯光");
            } else {
                handler.sendEmptyMessage(SET_DATA_SOURCE);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with the city request code resets playback and reloads sites
        // for Config.currCity.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_CITY) {
                handler.removeMessages(PLAY_NEXT);
                handler.removeMessages(SET_DATA_SOURCE);
                currentPlayIndex = 0;
                stop();
                home_location.setText(Config.currCity);
                light_title.setText("");
                light_answer.setText("");
                getData();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a group only stops playback and clears the texts; the user must press play to
        // start it.
        mSelectedGroupIndex = position;
        adapter.setmSelectedPosition(position);
        handler.removeMessages(PLAY_NEXT);
        handler.removeMessages(SET_DATA_SOURCE);
        currentPlayIndex = 0;
        stop();
        light_title.setText("");
        light_answer.setText("");

    }

    /**
     * Created as a field, so messages run on the activity's main thread, where the views can be
     * touched.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SET_DATA_SOURCE:
                    // The URL is the site's audio prefix plus the item's sound file name, read
                    // from the current indexes when the message is handled.
                    String audioUrl = simLightKaochang.getAudioPathSSL() + simLightKaochang.getList().get(mSelectedGroupIndex).get(currentPlayIndex).getLightSoundName();
                    getStringHeadResponse(audioUrl);
                    break;
                case START_PLAY:
                    start();
                    // Starting the clip and scheduling the next step happen together; the five
                    // extra seconds leave a pause after the clip.
                    handler.sendEmptyMessageDelayed(PLAY_NEXT, duration + 5 * 1000);
                    break;
                case PLAY_NEXT:
                    // While items remain, the next HEAD check follows 500 ms later; at the end the
                    // texts are cleared.
                    if (isRun){
                        if (hasNext()){
                            handler.sendEmptyMessageDelayed(SET_DATA_SOURCE, 500);
                        }else{
                            //playOver
                            light_title.setText("");
                            light_answer.setText("");
                        }
                    }else{
                        //playOver
                        light_title.setText("");
                        light_answer.setText("");
                    }
                    break;
                // Stops without resetting currentPlayIndex, unlike the user actions above.
                case STOP_PLAY:
                    handler.removeMessages(PLAY_NEXT);
                    handler.removeMessages(SET_DATA_SOURCE);
                    stop();
                    break;
            }
            // Returning true marks every message as handled by this callback.
            return true;
        }
    });

    public boolean hasNext() {
        boolean ret = false;
        // The group bound uses mSelectedGroupIndex, so the selected group decides when the
        // sequence ends.
        if (simLightKaochang != null && simLightKaochang.getList() != null && simLightKaochang.getList().size() > 0 && currentPlayIndex < simLightKaochang.getList().get(mSelectedGroupIndex).size()) {
            ret = true;
        }
        return ret;
    }

    private void setSetDataSource(String audioUrl){
        // Any previous player is released first, so only one MediaPlayer exists at a time.
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try{
                    ErrorHandler.showError("未找到相关语音");
                    // Each call is inside the try because calls in the wrong player state throw;
                    // returning true tells MediaPlayer the error was handled, so the completion
                    // listener is not called.
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        try {
            //设置音频文件到MediaPlayer对象中
            mediaPlayer.setDataSource(audioUrl);
            //让MediaPlayer对象准备
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.seekTo(0);
                    // Duration is read once prepared, then START_PLAY is posted back to the
                    // handler.
                    duration = mp.getDuration();
                    if (handler != null){
                        handler.sendEmptyMessage(START_PLAY);
                    }
                }
            });
            // Preparing asynchronously keeps the network load off the main thread.
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            // No message is posted on this path, so the sequence stops here.
            ErrorHandler.showError("程序错误，请重试");
            e.printStackTrace();
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        // Incremented even with no player, so any HEAD request in flight is invalidated.
        playGeneration++;
        if (mediaPlayer != null){
            try{
                // stop and reset may throw in some player states; release still runs afterwards
                // and the field is cleared so start() does nothing.
                mediaPlayer.stop();
                mediaPlayer.reset();
            }catch (Exception e){
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    private void getStringHeadResponse(String url){
        // Snapshot of the generation at request time, compared in both callbacks.
        final int generation = playGeneration;
        OkGo.head(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (generation != playGeneration) {
                    return;
                }
                // On 200 the audio is prepared and the item's text and rule shown; any other code
                // still shows them but skips the audio and moves on after five seconds.
                if (response.code() == 200){
                    setSetDataSource(url);
                    light_title.setText(simLightKaochang.getList().get(mSelectedGroupIndex).get(currentPlayIndex).getContent());
                    light_answer.setText(simLightKaochang.getList().get(mSelectedGroupIndex).get(currentPlayIndex).getRuleName());
                    // The index advances after the texts are set, so they describe the item just
                    // requested.
                    currentPlayIndex++;
                }else{
                    light_title.setText(simLightKaochang.getList().get(mSelectedGroupIndex).get(currentPlayIndex).getContent());
                    light_answer.setText(simLightKaochang.getList().get(mSelectedGroupIndex).get(currentPlayIndex).getRuleName());
                    currentPlayIndex++;
                    ErrorHandler.showError("当前语音不可用，延时播报下一个语音");
                    handler.sendEmptyMessageDelayed(PLAY_NEXT, 5*1000);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (generation != playGeneration) {
                    return;
                }
                // A failed request is treated like a non-200 reply: show the item, advance, and
                // continue after five seconds.
                light_title.setText(simLightKaochang.getList().get(mSelectedGroupIndex).get(currentPlayIndex).getContent());
                light_answer.setText(simLightKaochang.getList().get(mSelectedGroupIndex).get(currentPlayIndex).getRuleName());
                currentPlayIndex++;
                ErrorHandler.showError("当前语音不可用，延时播报下一个语音");
                handler.sendEmptyMessageDelayed(PLAY_NEXT, 5*1000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // START_PLAY is removed too, since a player prepared just before destruction may have
        // posted it.
        handler.removeMessages(PLAY_NEXT);
        handler.removeMessages(SET_DATA_SOURCE);
        handler.removeMessages(START_PLAY);
        currentPlayIndex = 0;
        stop();
    }
}
