/*
 * Shows the signed-in user's orders for one subject in a pull-to-refresh list, fetched page by
 * page from the order-list service, with an icon or cover image for each row. onCreateView reads
 * the subject argument, binds the adapter to the shared list and loads page 0. Pull-down resets
 * page to 0. Pull-up moves to the next page only while the last Pagebean reports more. getData
 * posts the JSON query, and its callback either replaces the list (page 0) or appends to it,
 * moving page back when a later page fails. Tapping an order of exchange type 33 opens either the
 * exam-site video list or a web page.
 */
package com.evbelor.student.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.activity.WebviewActivity;
import com.evbelor.student.activity.exam.K3KaochangVideoListActivity;
import com.evbelor.student.adapter.CommAdapter;
import com.evbelor.student.adapter.CommViewHolder;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.KaochangBean;
import com.evbelor.student.bean.MyOrderBean;
import com.evbelor.student.bean.Pagebean;
import com.evbelor.student.config.Config;
import com.evbelor.student.fragment.BaseFragment;
import com.evbelor.student.okgo.JsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.GlideImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class MyOrderFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    /**
     * Stores param1 under "subject" in the arguments, which onCreateView reads back; a fragment
     * created without them keeps the default "10".
     */
    public static MyOrderFragment newInstance(String param1) {
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle args = new Bundle();
        args.putString("subject", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sent as a string in the request body; the default is used only when no "subject" argument is
     * present.
     */
    String subject = "10";
    PullToRefreshListView listview;
    TextView empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, so a recreated view picks the subject up again from the
        // retained arguments.
        if (getArguments() != null&&getArguments().containsKey("subject")) {
            subject = getArguments().getString("subject");
        }
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        listview = (PullToRefreshListView) view.findViewById(R.id.listview);
        // Header and sub-header texts of the pull indicator take the current skin's main text
        // colour.
        listview.getLoadingLayoutProxy().setHeaderTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
        listview.getLoadingLayoutProxy().setSubHeaderTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
        empty = (TextView) view.findViewById(R.id.empty);
        // The empty TextView is shown by the list whenever the adapter has no rows, e.g. after a
        // page-0 load that returns nothing.
        listview.setEmptyView(empty);
        listview.setOnRefreshListener(this);
        // The adapter wraps the same list instance that getData clears and fills, so
        // notifyDataSetChanged is enough to show new data. Field initializers run before
        // onCreateView, so list is already non-null here.
        adapter = new CommAdapter<MyOrderBean>(getActivity(), list, R.layout.item_my_order) {
            @Override
            public void convert(CommViewHolder holder, MyOrderBean t, int position) {
                holder.setText(R.id.order_num, t.getExchangeEvidence());
                holder.setText(R.id.order_title, t.getOrderTitle());
                holder.setText(R.id.price, "￥" + t.getExchangeNum());
                holder.setText(R.id.total, t.getExchangeNum() + "");
                // The expiry line is hidden for null or "" and shown with a label otherwise, so a
                // recycled row never keeps a previous order's date.
                if (t.getExpiredDate() == null || t.getExpiredDate().equals("")) {
                    holder.setsetVisibility(R.id.expiredDate, View.GONE);
                } else {
                    holder.setsetVisibility(R.id.expiredDate, View.VISIBLE);
                    holder.setText(R.id.expiredDate, "过期时间: " + t.getExpiredDate());
                }
                // A subject-30 order with a non-empty cover shows that image and returns early,
                // skipping the type icon. For example, subject 30, exchangeType 0 and cover set
                // gives the cover, not the charge icon.
                if (t.getSubject() == 30 && t.getCover() != null && !t.getCover().equals("")) {
                    GlideImageLoader.loadImage(MyOrderFragment.this.getContext(),
                            t.getCover(),
                            (ImageView) holder.getView(R.id.order_icon));
                    return;
                }
                // pick the order icon by exchange type
                switch (t.getExchangeType()) {
                    case 0:
                        holder.setImageResource(R.id.order_icon, R.mipmap.order_type_charge);
                        break;
                    // Types 3 and 10 share the minutes icon, as 13 and 21 share the paymonth icon.
                    case 3:
                        holder.setImageResource(R.id.order_icon, R.mipmap.order_type_minutes);
                        break;
                    case 10:
                        holder.setImageResource(R.id.order_icon, R.mipmap.order_type_minutes);
                        break;
                    case 11:
                        holder.setImageResource(R.id.order_icon, R.mipmap.order_type_device_prepay);
                        break;
                    case 12:
                        holder.setImageResource(R.id.order_icon, R.mipmap.order_type_devcie_pay);
                        break;
                    case 13:
                        holder.setImageResource(R.id.order_icon, R.mipmap.order_type_paymonth);
                        break;
                    case 14:
                        holder.setImageResource(R.id.order_icon, R.mipmap.order_type_ensurance);
                        break;
                    case 16:
                        holder.setImageResource(R.id.order_icon, R.mipmap.order_type_simlight);
                        break;
                    case 18:
                        holder.setImageResource(R.id.order_icon, R.mipmap.order_type_practise);
                        break;
                    case 21:
                        holder.setImageResource(R.id.order_icon, R.mipmap.order_type_paymonth);
                        break;
                    case 33:
                        holder.setImageResource(R.id.order_icon, R.mipmap.order_type_video);
                        break;
                    // Any type not listed, such as 1 or 30, falls back to the normal icon. Every
                    // branch sets order_icon, so recycled rows always get a fresh image.
                    default:
                        holder.setImageResource(R.id.order_icon, R.mipmap.order_type_normal);
                        break;
                }

            }
        };
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(this);
        listview.setOnItemClickListener(this);
        // Starting at page 0 makes the first response replace, not extend, the list.
        page = 0;
        getData();
        return view;
    }

    /**
     * Built in onCreateView; its row layout is item_my_order.
     */
    CommAdapter<MyOrderBean> adapter;
    /**
     * Paging info from the last accepted response; it stays null until one arrives, and pull-up
     * treats null as "no more pages".
     */
    Pagebean pagebean;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 0;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No request is made when there is no next page. Nothing would end the pull animation
        // then, so message 10000 is posted to call onRefreshComplete after 500 ms.
        if (pagebean == null || pagebean.getHasNext() == 0) {
            ErrorHandler.showError("没有更多数据了");
            handler.sendEmptyMessageDelayed(10000, 500);
            return;
        }
        page += 1;
        getData();
    }

    /**
     * Created with the fragment on the thread that builds it. Only what == 10000 does anything,
     * and every message is reported as handled.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10000) {
                listview.onRefreshComplete();
            }
            return true;
        }
    });


    /**
     * Zero-based page index. It is raised before a pull-up request and lowered again when that
     * request fails, so it stays on the last page actually loaded.
     */
    int page = 0;

    /**
     * Builds the JSON query from subject, page, the current user's id and openid, and
     * Config.questionBank (sent as both carType and questionBank). It then posts it with the
     * user's token header. The result is handled in the callback below.
     */
    private void getData() {
        JSONObject obj = new JSONObject();
        obj.put("subject", subject);
        obj.put("userId", MyApplication.getMyApp().getUser_2().getUserId());
        obj.put("source", "app");
        obj.put("page", page);
        obj.put("openid", MyApplication.getMyApp().getUser_2().getOpenid());
        obj.put("platform", "android");
        obj.put("carType", Config.questionBank);
        obj.put("questionBank", Config.questionBank);


        RequestBody requestBody = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, obj.toJSONString());
        OkGo.<BaseResult<List<MyOrderBean>>>post("https://service.example/scloud/userservice/app/stu/order/list")
                .upRequestBody(requestBody)
                .headers("token", MyApplication.getMyApp().getUser_2().getToken())
                .execute(new JsonCallBack<BaseResult<List<MyOrderBean>>>() {
                    @Override
                    public void onError(Response<BaseResult<List<MyOrderBean>>> response) {
                        super.onError(response);
                        // Undoes the pull-up increment; for example, a failed page-2 fetch leaves
                        // page at 1, so the next pull-up asks for page 2 again.
                        if (page > 0) {
                            page -= 1;
                        }
                        ErrorHandler.showError("获取订单信息失败，请稍后重试");
                        listview.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(Response<BaseResult<List<MyOrderBean>>> response) {
                        List<MyOrderBean> datas = new ArrayList<MyOrderBean>();
                        boolean ok = false;
                        // A response counts only with a body, a non-null result and code 1.
                        // Otherwise ok stays false and datas stays empty.
                        if (response.body() != null && response.body().getResult() != null && response.body().getCode() == 1) {
                            if (response.body().getResult() != null && response.body().getResult().size() > 0) {
                                datas.addAll(response.body().getResult());
                            }
                            // pagebean is replaced only on an accepted response, so a rejected one
                            // keeps the previous paging state.
                            pagebean = response.body().getPage();
                            ok = true;
                        }
                        // For page 0 the list is cleared even when the response was rejected, so a
                        // failed refresh leaves the list empty and shows the empty view.
                        listview.onRefreshComplete();
                        if (page == 0) {
                            list.clear();
                        }
                        list.addAll(datas);
                        adapter.notifyDataSetChanged();
                        // A rejected later page appends nothing and moves page back, e.g. page 3
                        // with code 0 leaves the list as it was and page at 2.
                        if (!ok && page > 0) {
                            page -= 1;
                        }
                    }
                });
    }

    /**
     * Single backing store shared by the adapter and getData's callback.
     */
    List<MyOrderBean> list = new ArrayList<MyOrderBean>();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition resolves the clicked row through the list's own adapter and header
        // handling, so position need not be adjusted here.
        MyOrderBean bean = (MyOrderBean) parent.getItemAtPosition(position);
        // Only orders of exchange type 33 react to a tap; any other type, or a null item, does
        // nothing.
        if(bean!=null&&bean.getExchangeType()==33){
            String item = bean.getItem();
            // An item shorter than 10 characters is read as a numeric id. "125" opens the list for
            // id 125, while "abc" fails to parse and the tap is ignored.
            if(item!=null&&item.length()<10){
                Intent intent = new Intent(getContext(), K3KaochangVideoListActivity.class);
                KaochangBean kaochangBean = new KaochangBean();
                try {
                    kaochangBean.setId(Integer.parseInt(item));
                } catch (NumberFormatException e) {
                    return;
                }
                // Province and city come from the current values in Config, not from the order.
                kaochangBean.setProvince(Config.provinceCode);
                kaochangBean.setCity(Config.cityCode);
                kaochangBean.setName(bean.getOrderTitle());
                intent.putExtra("kaochangBean", kaochangBean);
                startActivity(intent);
            }else{
                // Reached when item is null or 10+ characters long. Only a subject-30 order with
                // both item and cover non-empty opens the web page; TextUtils.isEmpty also covers
                // null.
                if(bean.getSubject()==30&&!TextUtils.isEmpty(bean.getItem())&&!TextUtils.isEmpty(bean.getCover())){
                    Intent intent = new Intent(getContext(), WebviewActivity.class);
                    intent.putExtra("title", bean.getOrderTitle());
                    intent.putExtra("subject", 30);
                    // The item is inserted as videoid without URL encoding.
                    String url = "https://service.example/scloudweb/#/video?videoid="+bean.getItem()+"&type=app" + "&platform=" + "android";
                    // The token is appended only for a user whose id is not -1. UTF-8 is supported
                    // on every Java platform, so the catch is not expected to run; if it did, the
                    // URL would simply lack the token.
                    if(MyApplication.getMyApp().getUser_2().getUserId()!=-1){
                        try {
                            url = url + "&token=" + URLEncoder.encode(MyApplication.getMyApp().getUser_2().getToken(),"utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    intent.putExtra("url", url);
                    intent.putExtra("videoid",bean.getItem());
                    startActivity(intent);
                }
            }
        }
    }
}
