/*
 * Shows one page of a vertical video feed: it plays a single video through a caching proxy, shows
 * how far through the list this page is, and lets the user toggle a favorite stored in the local
 * database and a like stored on the server. The newInstance arguments are read back in onCreate
 * and again in onCreateView. initViews then wires the widgets and fills in the percentage and the
 * favorite and like state, and initData sets up the player. Playback starts in onResume or play
 * and is released in onPause, pause or onDestroyView. The like state lives in vodDataBean and
 * changes only after the server reports success.
 */
package com.evbelor.student.fragment.brush;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.evbelor.student.R;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.BrushVodDataBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.dialog.BrushVodProgressDialog;
import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.fragment.BaseFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;
import com.evbelor.student.videopreload.VideoPreLoadModel;
import com.evbelor.student.videopreload.VideoProxyHelper;
import com.evbelor.student.view.MyJZVideoPlayer;

import okhttp3.RequestBody;

/**
 * Clicks on the three panels are routed to onClick, and the player reports the end of playback
 * through onCompletion.
 */
public class BrushVodFragment extends BaseFragment implements MyJZVideoPlayer.OnMyJZVideoPlayerCompletionListener{
    protected MyJZVideoPlayer videoPlayerStandard;
    int subject;
    BrushVodDataBean vodDataBean;
    RelativeLayout progressPanel;
    TextView vodProgress,collect;
    LinearLayout collectPanel;
    ImageView collectIcon;
    LinearLayout zanPanel;
    ImageView zanIcon;
    TextView vodzan;
    /**
     * position is the zero-based index of this page and size is the total page count; both feed
     * the percentage and the progress dialog.
     */
    int position,size;

    /**
     * The constructor sets the fields directly, and the same values also go into the arguments
     * bundle so that a copy recreated with the no-argument constructor can restore them.
     */
    public static BrushVodFragment newInstance(int subject, BrushVodDataBean vodDataBean, int position,
                                               int size){
        BrushVodFragment fragment = new BrushVodFragment(subject,vodDataBean);
        Bundle bundle = new Bundle();
        bundle.putInt("subject",subject);
        bundle.putParcelable("vodDataBean",vodDataBean);
        bundle.putInt("position",position);
        bundle.putInt("size",size);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A fragment built this way gets subject, vodDataBean, position and size only from its
     * arguments.
     */
    public BrushVodFragment(){
    }

    public BrushVodFragment(int subject,BrushVodDataBean vodDataBean){
        this.subject=subject;
        this.vodDataBean=vodDataBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The containsKey checks leave a field unchanged when its key is absent, so values set by
        // the constructor are not overwritten with defaults.
        if (getArguments() != null) {
            if (getArguments().containsKey("subject")){
                subject= getArguments().getInt("subject",1);
            }
            if (getArguments().containsKey("vodDataBean")){
                vodDataBean= (BrushVodDataBean) getArguments().getParcelable("vodDataBean");
            }
            if (getArguments().containsKey("position")){
                position=getArguments().getInt("position",0);
            }
            if (getArguments().containsKey("size")){
                size=getArguments().getInt("size",0);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments are read again because onDestroyView sets vodDataBean to null, and
        // onCreate does not run again when only the view is recreated.
        if (getArguments() != null) {
            if (getArguments().containsKey("subject")){
                subject= getArguments().getInt("subject",1);
            }
            if (getArguments().containsKey("vodDataBean")){
                vodDataBean= (BrushVodDataBean) getArguments().getParcelable("vodDataBean");
            }
            if (getArguments().containsKey("position")){
                position=getArguments().getInt("position",0);
            }
            if (getArguments().containsKey("size")){
                size=getArguments().getInt("size",0);
            }
        }
        View rootView = inflater.inflate(R.layout.fragment_brush_vod, container, false);
        initViews(rootView);
        initData();
        return rootView;
    }

    private void initViews(View rootView){
        videoPlayerStandard= (MyJZVideoPlayer) rootView.findViewById(R.id.videoView);
        videoPlayerStandard.setOnCompletionListener(this);
        progressPanel=(RelativeLayout)rootView.findViewById(R.id.progressPanel);
        vodProgress=(TextView)rootView.findViewById(R.id.vodProgress);
        collectPanel=(LinearLayout)rootView.findViewById(R.id.collectPanel);
        collectIcon=(ImageView)rootView.findViewById(R.id.collectIcon);
        collect=(TextView)rootView.findViewById(R.id.collect);
        zanPanel=(LinearLayout)rootView.findViewById(R.id.zanPanel);
        zanIcon=(ImageView)rootView.findViewById(R.id.zanIcon);
        vodzan=(TextView) rootView.findViewById(R.id.vodzan);
        progressPanel.setOnClickListener(this);
        collectPanel.setOnClickListener(this);
        zanPanel.setOnClickListener(this);
        // Integer division truncates, so position 0 and size 3 give 100/3 = 33%, and position 4
        // and size 10 give 50%. A size of 0 throws an ArithmeticException, which is caught, and
        // the label shows 0%.
        int progress=0;
        try {
            progress=((position+1)*100)/size;
        } catch (Exception e) {
            e.printStackTrace();
        }
        vodProgress.setText(progress+"%");
        setCollectedAndFav();
    }

    /**
     * The favorite state comes from the local database and is keyed by bean, user id and subject;
     * the like state comes from the bean, where getZan() == 1 means liked.
     */
    private void setCollectedAndFav(){

        vodzan.setText(vodDataBean.getZanNums()+"");
        if (StudentDataBaseHelper.getInstance().isVodCollected(vodDataBean, MyApplication.getMyApp().getUser_2().getUserId(),subject)){
            collect.setText("已收藏");
            collectIcon.setImageResource(R.mipmap.brush_collect);
        }else {
            collect.setText("未收藏");
            collectIcon.setImageResource(R.mipmap.brush_not_collect);
        }
        if (vodDataBean.getZan()==1){
            zanIcon.setImageResource(R.mipmap.vod_zan_pressed);
        }else {
            zanIcon.setImageResource(R.mipmap.vod_zan_normal);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The favorite toggle runs entirely on the local database. It checks the current state,
        // writes the opposite one and updates the label and icon at once, with no network call.
        if (v.getId()==R.id.collectPanel){
            if(!StudentDataBaseHelper.getInstance().isVodCollected(vodDataBean, MyApplication.getMyApp().getUser_2().getUserId(),subject)){
                collect.setText("已收藏");
                StudentDataBaseHelper.getInstance().addVodCollect(vodDataBean, MyApplication.getMyApp().getUser_2().getUserId(),subject);
                collectIcon.setImageResource(R.mipmap.brush_collect);
            }else {
                collect.setText("未收藏");
                StudentDataBaseHelper.getInstance().remoceVodCollect(vodDataBean, MyApplication.getMyApp().getUser_2().getUserId(),subject);
                collectIcon.setImageResource(R.mipmap.brush_not_collect);
            }
        }else if (v.getId()==R.id.zanPanel){
            // Only the request is sent here; the icon and count change in the zan callback once
            // the server accepts it.
            if (vodDataBean.getZan()!=1){
                zan(1);
            }else {
                zan(0);
            }
        }else if (v.getId()==R.id.progressPanel){
            if (getActivity()!=null) {
                BrushVodProgressDialog dialog = new BrushVodProgressDialog(getActivity(), R.style.transparentFrameWindowStyle);
                // The dialog receives a one-based position, so the first page shows as 1 of size.
                dialog.setTotalAndPosition(size, position + 1);
                dialog.show();
            }
        }
    }

    /**
     * Posts a JSON body with status (1 to like, 0 to unlike), userkey and the video uuid. A token
     * header is added only when the user id is not -1.
     */
    private void zan(final int status){
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("status",status);
        jsonObject.put("userkey", Config.brushUserKey);
        jsonObject.put("uuid", vodDataBean.getUuid());
        RequestBody requestBody = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE,jsonObject.toJSONString());
        PostRequest request = OkGo.post("https://student.example/scloud/k14service/question/fastlearning/vod/zan");
        request.upRequestBody(requestBody);
        if (MyApplication.getMyApp().getUser_2().getUserId()!=-1){
            request.headers("token",MyApplication.getMyApp().getUser_2().getToken());
        }
        request.execute(new JsonCallBack<BaseResult<String>>() {
            @Override
            public void onError(Response<BaseResult<String>> response) {
                super.onError(response);
            }
            @Override
            public void onSuccess(Response<BaseResult<String>> response) {
                // A response code of 1 is the only success case; on any other code or an error the
                // bean and the UI stay as they were.
                if (response!=null && response.body()!=null && response.body().getCode()==1){
                    if (status==1){
                        if (vodDataBean!=null){
                            vodDataBean.setZan(1);
                            vodDataBean.setZanNums(vodDataBean.getZanNums()+1);
                            vodzan.setText(vodDataBean.getZanNums()+"");
                        }
                        zanIcon.setImageResource(R.mipmap.vod_zan_pressed);
                    }else if (status==0){
                        if (vodDataBean!=null){
                            vodDataBean.setZan(0);
                            // The count is decremented only while it is above 0, so unliking never
                            // shows a negative count; when it is already 0 the label is left
                            // alone.
                            if (vodDataBean.getZanNums()>0) {
                                vodDataBean.setZanNums(vodDataBean.getZanNums() - 1);
                                vodzan.setText(vodDataBean.getZanNums() + "");
                            }
                        }
                        zanIcon.setImageResource(R.mipmap.vod_zan_normal);
                    }
                }
            }
        });
    }

    /**
     * Playback needs a non-empty vod URL. A lands query parameter equal to "0", as in a URL ending
     * in ?lands=0, stretches the player to fill its parent in both dimensions; any other value, or
     * no parameter, keeps the layout size.
     */
    private void initData(){
        if (vodDataBean!=null && vodDataBean.getVod()!=null && !vodDataBean.getVod().equals("")) {
            Uri uri= Uri.parse(vodDataBean.getVod());
            String lands=uri.getQueryParameter("lands");
            if (lands!=null && lands.equals("0")){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoPlayerStandard.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                videoPlayerStandard.setLayoutParams(layoutParams);
            }
            // These are static fields of the player library, so setting them here affects every
            // player in the app, not just this one.
            JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // The raw URL is given to setUrl, while setUp receives the proxy URL, so the actual
            // playback goes through the preload cache.
            videoPlayerStandard.setUrl(vodDataBean.getVod());
            //使用缓存代理
            VideoPreLoadModel videoPreLoadModel = new VideoPreLoadModel(vodDataBean.getVod());
            String proxyUrl = VideoProxyHelper.getInstance().getProxyUrl(videoPreLoadModel);
            videoPlayerStandard.setUp(proxyUrl, "", 0);

            // FIT_XY stretches the cover to the thumbnail bounds without keeping its aspect ratio.
            videoPlayerStandard.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (vodDataBean.getCover()!=null && !vodDataBean.getCover().equals("")) {
                GlideImageLoader.loadImage(getActivity(),vodDataBean.getCover(), videoPlayerStandard.thumbImageView);
            }
        }else {
            // Reached when the bean is null or its vod URL is null or empty; the player is then
            // left without a source.
            ErrorHandler.showError("当前视频未找到");
        }
    }

    @Override
    public void onCompletion() {
        EventBusUtils.post(EventCode.event_on_vod_play_completed);
    }

    @Override
    public void onResume() {
        // Playback starts on every resume because onPause releases the player. Each step has its
        // own try block, so a failure in one still lets the favorite and like state refresh and
        // super.onResume run.
        try {
            if (videoPlayerStandard !=null) {
                videoPlayerStandard.startVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The favorite state is read from the database again, so it reflects any changes made
            // while this page was not resumed.
            setCollectedAndFav();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Lets the host start playback outside the lifecycle, with the same null guard and exception
     * handling as onResume.
     */
    public void play(){
        try {
            if (videoPlayerStandard !=null) {
                videoPlayerStandard.startVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These overrides only delegate to the superclass and add no behavior.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // The player is released rather than paused, so the next onResume restarts the video
        // through startVideo.
        super.onPause();
        try {
            if (videoPlayerStandard != null) {
                videoPlayerStandard.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the release in onPause, but any exception here is discarded without being logged.
     */
    public void pause(){
        try {
            if (videoPlayerStandard != null) {
                videoPlayerStandard.release();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the completion listener and nulling the fields drops the references to the
        // destroyed view and the bean; onCreateView restores vodDataBean from the arguments if the
        // view is created again. System.gc() is only a request to the runtime.
        super.onDestroyView();
        try {
            if (videoPlayerStandard != null) {
                videoPlayerStandard.release();
                videoPlayerStandard.setOnCompletionListener(null);
            }
        } catch (Exception e) {
        }
        videoPlayerStandard=null;
        vodDataBean=null;
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
