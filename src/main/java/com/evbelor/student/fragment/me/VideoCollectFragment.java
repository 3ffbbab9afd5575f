/*
 * Shows the current user's favorite videos split across five grids, each with its own backing
 * list, adapter and empty-state view. onCreateView builds the grids and adapters through
 * findViews, and every onResume calls getData. getData reads the favorite uuids from the local
 * database, posts them as JSON to the favorite-list endpoint, then clears and refills the five
 * lists and notifies each adapter. Tapping a cell opens WebviewActivity with a URL built from the
 * video's uuid, and tapping a cell's collect icon toggles that video's favorite state in the local
 * database.
 */
package com.evbelor.student.fragment.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.evbelor.student.R;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.VodPublishBean;
import com.evbelor.student.config.Config;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.fragment.BaseFragment;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class VideoCollectFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * The five grids pair with the five empty views, lists and adapters by number, and getData's
     * sorting decides which grid a video lands in.
     */
    GridView gridView1, gridView2, gridView3, gridView4, gridView5;
    TextView empty1, empty2, empty3, empty4, empty5;
    /**
     * getData refills these lists in place rather than reassigning them, because the adapters were
     * constructed with these exact instances.
     */
    List<VodPublishBean> list1 = new ArrayList<>();
    List<VodPublishBean> list2 = new ArrayList<>();
    List<VodPublishBean> list3 = new ArrayList<>();
    List<VodPublishBean> list4 = new ArrayList<>();
    List<VodPublishBean> list5 = new ArrayList<>();

    CommAdapter<VodPublishBean> adapter1, adapter2, adapter3, adapter4, adapter5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_collect, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume means favorites toggled on another screen (which changes the
        // local uuid list) show up when the user returns here.
        getData();
    }

    private void findViews(View view){
        gridView1 = view.findViewById(R.id.gridview1);
        gridView2 = view.findViewById(R.id.gridview2);
        gridView3 = view.findViewById(R.id.gridview3);
        gridView4 = view.findViewById(R.id.gridview4);
        gridView5 = view.findViewById(R.id.gridview5);
        empty1 = view.findViewById(R.id.empty1);
        empty2 = view.findViewById(R.id.empty2);
        empty3 = view.findViewById(R.id.empty3);
        empty4 = view.findViewById(R.id.empty4);
        empty5 = view.findViewById(R.id.empty5);

        adapter1 = new VideoCommAdapter(getActivity(),list1,R.layout.item_video_collect);
        // When an adapter reports zero items, the grid hides itself and shows its matching empty
        // view instead.
        gridView1.setEmptyView(empty1);
        gridView1.setAdapter(adapter1);

        adapter2 = new VideoCommAdapter(getActivity(),list2,R.layout.item_video_collect);
        gridView2.setEmptyView(empty2);
        gridView2.setAdapter(adapter2);

        adapter3 = new VideoCommAdapter(getActivity(),list3,R.layout.item_video_collect);
        gridView3.setEmptyView(empty3);
        gridView3.setAdapter(adapter3);

        adapter4 = new VideoCommAdapter(getActivity(),list4,R.layout.item_video_collect);
        gridView4.setEmptyView(empty4);
        gridView4.setAdapter(adapter4);

        adapter5 = new VideoCommAdapter(getActivity(),list5,R.layout.item_video_collect);
        gridView5.setEmptyView(empty5);
        gridView5.setAdapter(adapter5);
        // One listener serves all five grids, so onItemClick tells them apart by the parent view's
        // id.
        gridView1.setOnItemClickListener(this);
        gridView2.setOnItemClickListener(this);
        gridView3.setOnItemClickListener(this);
        gridView4.setOnItemClickListener(this);
        gridView5.setOnItemClickListener(this);
    }

    private void getData(){
        // The server is sent only uuids taken from the local database for this user id and returns
        // full video details for them, so the local table decides what the screen can show.
        List<String> uuids = StudentDataBaseHelper.getInstance().getAddVideoCollectUpload(MyApplication.getMyApp().getUser_2().getUserId());
        JSONObject object = new JSONObject();
        object.put("uuids", uuids);
        object.put("platform", "android");
        object.put("source", "app");
        object.put("carType",Config.questionBank);
        object.put("questionBank",Config.questionBank);
        // The JSON object is serialized to a string and sent as the raw request body with the
        // application/json media type.
        RequestBody requestBody = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, object.toJSONString());

        OkGo.<BaseResult<List<VodPublishBean>>>post("https://driving.example/scloud/vodservice/video/favorite/list")
                .upRequestBody(requestBody)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .execute(new DialogJsonCallBack<BaseResult<List<VodPublishBean>>>(getActivity()) {
                    @Override
                    public void onError(Response<BaseResult<List<VodPublishBean>>> response) {
                        super.onError(response);
                        ErrorHandler.showError("未获取到视频信息");
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<List<VodPublishBean>>> response) {

                        // If the result is missing, the five lists keep their previous contents
                        // and only an error message is shown.
                        if (response != null && response.body() != null && response.body().getResult() != null) {
                            List<VodPublishBean> videos = response.body().getResult();
                            // All lists are cleared before sorting so a second fetch replaces
                            // entries instead of appending duplicates.
                            list1.clear();
                            list2.clear();
                            list3.clear();
                            list4.clear();
                            list5.clear();
                            // sort the favorites into the five grids by category and explanation type
                            for(int i=0;i<videos.size();i++){
                                VodPublishBean video = videos.get(i);
                                if(video.getCategory() == 20){
                                    list1.add(video);
                                }else if(video.getCategory() == 30){
                                    if(video.getItemExplain() == 0){
                                        list3.add(video);
                                    }else {
                                        list2.add(video);
                                    }
                                }else if(video.getCategory() == 51){
                                    list4.add(video);
                                }else if(video.getCategory() == 54){
                                    list5.add(video);
                                }
                            }
                            // Adapters are notified only after every list is filled, so each grid
                            // redraws once per fetch.
                            adapter1.notifyDataSetChanged();
                            adapter2.notifyDataSetChanged();
                            adapter3.notifyDataSetChanged();
                            adapter4.notifyDataSetChanged();
                            adapter5.notifyDataSetChanged();
                        }else{
                            ErrorHandler.showError("未获取到视频列表信息");
                        }
                    }
                });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition reads from the tapped grid's own adapter, so the bean comes from
        // whichever list backs that grid.
        VodPublishBean bean = (VodPublishBean) parent.getItemAtPosition(position);
        // Cells in grids 4 and 5 open a different page, built by goExpert, and skip the video URL
        // below.
        if(parent.getId() == R.id.gridview4 ||parent.getId() ==R.id.gridview5){
            goExpert(bean);
            return ;
        }
        // The fragment may already be detached when the click arrives, and the Intent needs a live
        // activity as its context.
        if(getActivity() == null){
            return;
        }
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("title", bean.getName());
        // The subject extra mirrors the sorting rule: grid 1 holds category 20 and grids 2 and 3
        // hold category 30.
        if(parent.getId() == R.id.gridview1){
            intent.putExtra("subject", 20);
        }else{
            intent.putExtra("subject", 30);
        }

        // For uuid abc the URL becomes the video page with videoid=abc&type=app&platform=android.
        String url = "https://driving.example/scloudweb/#/video?videoid="+bean.getUuid()+"&type=app&platform=android";
        // The token is appended only when the user id is not -1, and it is URL-encoded so that
        // characters such as + or / cannot break the query string.
        if(MyApplication.getMyApp().getUser_2().getUserId()!=-1){
            try {
                url += "&token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(),"utf-8");

            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the page opens without a token parameter.
                e.printStackTrace();
            }
        }
        intent.putExtra("url", url);
        intent.putExtra("videoid", bean.getUuid());
        startActivity(intent);
    }

    private void goExpert(VodPublishBean bean){
        String uuid = bean.getUuid();
        Intent intent = new Intent(getActivity(),WebviewActivity.class);
        intent.putExtra("title","专家课程");
        // The subject extra comes from the bean itself here, unlike onItemClick, which derives it
        // from the grid.
        intent.putExtra("subject",bean.getSub());

        // The subject query value is 4 for category 54 (grid 5) and 1 for anything else. Because
        // only grids 4 and 5 call this, the other case is category 51.
        int subject = (bean.getCategory()==54?4:1);
        String url = "https://driving.example/scloudweb/#/videoless?uuid="+uuid+"&subject="+subject;
        if(MyApplication.getMyApp().getUser_2().getUserId()!=-1){
            try {
                url += "&token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(),"utf-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra("url",url);
        intent.putExtra("videoid",uuid);
        startActivity(intent);
    }

    /**
     * Declared as an inner class so that convert can call the fragment's getActivity for image
     * loading.
     */
    public class VideoCommAdapter extends CommAdapter<VodPublishBean> {
        public VideoCommAdapter(Context context, List<VodPublishBean> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(CommViewHolder holder, final VodPublishBean item, int position) {
            // Loads the cover into the cell with a corner radius of 16.
            GlideImageLoader.loadCornerImage(getActivity(),item.getCover(),((ImageView) holder.getView(R.id.video_conver)),16);
            holder.setText(R.id.video_title,item.getName());
            // The icon is read from the local database on every bind, so it matches the stored
            // state even after the user toggles it.
            if (StudentDataBaseHelper.getInstance().isVideoCollected(item.getUuid(),MyApplication.getMyApp().getUser_2().getUserId())) {
                holder.setImageResource(R.id.video_collect, R.mipmap.collect_on);
            } else {
                holder.setImageResource(R.id.video_collect, R.mipmap.collect_off);
            }
            // Both branches set the visibility, because a reused cell view could otherwise keep
            // the previous item's replay marker.
            if(item.getReplay() == 1){
                holder.setsetVisibility(R.id.video_watch_back,View.VISIBLE);
            }else {
                holder.setsetVisibility(R.id.video_watch_back,View.GONE);
            }

            // Toggling changes only the database and this cell's icon. The item stays in its grid
            // until the next getData call rebuilds the lists.
            holder.setClickListener(R.id.video_collect, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current stored state picks add or remove, and the icon and message then
                    // follow that call's boolean result.
                    if (!StudentDataBaseHelper.getInstance().isVideoCollected(item.getUuid(),MyApplication.getMyApp().getUser_2().getUserId())) {
                        if (StudentDataBaseHelper.getInstance().addVideoCollect(item.getUuid(),MyApplication.getMyApp().getUser_2().getUserId())) {
                            ErrorHandler.showError("收藏成功");
                            holder.setImageResource(R.id.video_collect, R.mipmap.collect_on);
                        } else {
                            holder.setImageResource(R.id.video_collect, R.mipmap.collect_off);
                            ErrorHandler.showError("已取消收藏");
                        }
                    } else {
                        if (StudentDataBaseHelper.getInstance().removeVideoCollect(item.getUuid(),MyApplication.getMyApp().getUser_2().getUserId())) {
                            holder.setImageResource(R.id.video_collect, R.mipmap.collect_off);
                            ErrorHandler.showError("已取消收藏");
                        } else {
                            holder.setImageResource(R.id.video_collect, R.mipmap.collect_on);
                            ErrorHandler.showError("收藏成功");
                        }
                    }
                }
            });

        }
    }
}
