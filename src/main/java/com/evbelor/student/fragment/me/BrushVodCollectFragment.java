/*
 * Shows the current user's collected videos in two grids, one for subject 1 and one for subject 4,
 * each read from the local database. Both grids are backed by lists that the fragment owns, and it
 * refills them in place on every resume so that they match the database. The adapter draws each
 * cover and a collect icon, and toggles the collection when the icon is tapped. Tapping a cell
 * opens a viewer screen, passing the subject and the tapped index.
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

import com.evbelor.student.R;
import com.evbelor.student.activity.me.CheckBrushVodCollectActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BrushVodDataBean;
import com.evbelor.student.database.StudentDataBaseHelper;
import com.evbelor.student.fragment.BaseFragment;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BrushVodCollectFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Both grids share one click handler, which tells them apart by view id.
     */
    GridView gridView1, gridView2;

    CommAdapter<BrushVodDataBean> adapter1, adapter2;

    TextView empty1, empty2;


    /**
     * The adapters keep these list objects, so getData must refill them in place; assigning new
     * lists would leave the grids showing stale data.
     */
    List<BrushVodDataBean> list1 = new ArrayList<>();
    List<BrushVodDataBean> list2 = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bursh_vod_collect, container, false);


        findViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on each resume so that changes made in the viewer screen show up when the user
        // returns.
        getData();

    }

    private void findViews(View view) {
        gridView1 = view.findViewById(R.id.gridview1);
        gridView2 = view.findViewById(R.id.gridview2);

        empty1 = view.findViewById(R.id.empty1);
        empty2 = view.findViewById(R.id.empty2);

        // The last argument is the subject that this adapter passes to its database checks; the
        // first grid uses 1.
        adapter1 = new VodCollectCommAdapter(getActivity(), list1, R.layout.item_vod_collect, 1);
        // The empty label appears in place of the grid whenever its list has no items.
        gridView1.setEmptyView(empty1);
        gridView1.setAdapter(adapter1);


        // The second grid uses subject 4, matching the table4 query in getData.
        adapter2 = new VodCollectCommAdapter(getActivity(), list2, R.layout.item_vod_collect, 4);
        gridView2.setEmptyView(empty2);
        gridView2.setAdapter(adapter2);

        gridView1.setOnItemClickListener(this);
        gridView2.setOnItemClickListener(this);
    }

    /**
     * 获取收藏的视频
     */
    private void getData() {


        // Both queries use the logged-in user's id, so that user must be set before this runs.
        List<BrushVodDataBean> table1 = StudentDataBaseHelper.getInstance().getCollectedVodList(MyApplication.getMyApp().getUser_2().getUserId(), 1);
        List<BrushVodDataBean> table4 = StudentDataBaseHelper.getInstance().getCollectedVodList(MyApplication.getMyApp().getUser_2().getUserId(), 4);

        // Clear, then addAll, keeps the list objects that the adapters hold.
        list1.clear();
        list1.addAll(table1);


        list2.clear();
        list2.addAll(table4);

        // Without these calls the grids would not redraw after the lists change.
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gridview1) {
            Intent intent3 = new Intent(getActivity(), CheckBrushVodCollectActivity.class);
            // The subject and the tapped index let the viewer find the same item; the index refers
            // to the list as last loaded.
            intent3.putExtra("subject", 1);
            intent3.putExtra("position", position);
            startActivity(intent3);
        } else if (parent.getId() == R.id.gridview2) {
            Intent intent3 = new Intent(getActivity(), CheckBrushVodCollectActivity.class);
            intent3.putExtra("subject", 4);
            intent3.putExtra("position", position);


            startActivity(intent3);
        }
    }

    public class VodCollectCommAdapter extends CommAdapter<BrushVodDataBean> {

        /**
         * The default of 1 is always replaced by the constructor argument.
         */
        private int subject = 1;

        public VodCollectCommAdapter(Context context, List<BrushVodDataBean> datas, int LayoutId, int subject) {
            super(context, datas, LayoutId);
            this.subject = subject;
        }

        @Override
        public void convert(final CommViewHolder holder, final BrushVodDataBean item, int position) {
            GlideImageLoader.loadVodCoverImage(BrushVodCollectFragment.this.getActivity(), item.getCover(), (ImageView) holder.getView(R.id.video_conver), 16);
            // Reads the collected state from the database on every bind, not from the item, so the
            // icon matches the stored state.
            if (StudentDataBaseHelper.getInstance().isVodCollected(item, MyApplication.getMyApp().getUser_2().getUserId(), subject)) {
                holder.setImageResource(R.id.video_collect, R.mipmap.collect_on);
            } else {
                holder.setImageResource(R.id.video_collect, R.mipmap.collect_off);
            }

            holder.setClickListener(R.id.video_collect, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the database again at click time, so the action follows the stored
                    // state even if the icon is out of date.
                    if (!StudentDataBaseHelper.getInstance().isVodCollected(item, MyApplication.getMyApp().getUser_2().getUserId(), subject)) {
                        boolean isSuccess = StudentDataBaseHelper.getInstance().addVodCollect(item, MyApplication.getMyApp().getUser_2().getUserId(), subject);
                        if (isSuccess) {
                            ErrorHandler.showError("收藏成功");
                            holder.setImageResource(R.id.video_collect, R.mipmap.collect_on);
                        } else {
                            holder.setImageResource(R.id.video_collect, R.mipmap.collect_off);
                            ErrorHandler.showError("收藏失败");
                            // A failed add reloads both lists so the grids match the database
                            // again.
                            getData();
                        }
                    } else {
                        boolean isSuccess = StudentDataBaseHelper.getInstance().remoceVodCollect(item, MyApplication.getMyApp().getUser_2().getUserId(), subject);
                        if (isSuccess) {
                            holder.setImageResource(R.id.video_collect, R.mipmap.collect_off);
                            ErrorHandler.showError("已取消收藏");
                            // A successful removal reloads, so the video drops out of this grid
                            // and may reveal the empty label.
                            getData();
                        } else {
                            holder.setImageResource(R.id.video_collect, R.mipmap.collect_on);
                            ErrorHandler.showError("取消收藏失败");
                        }
                    }
                }
            });
        }
    }

}
