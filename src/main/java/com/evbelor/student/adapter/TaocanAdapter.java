/*
 * Binds a list of package beans into list-view rows and highlights one chosen row. The caller
 * picks a row through setSelectedPosition, which redraws the visible rows via
 * notifyDataSetChanged. getView then colours the matching row and shows the checked icon. A shared
 * flag allows icon loading only until the first selection change.
 */
package com.evbelor.student.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbelor.student.R;
import com.evbelor.student.bean.TaoCanBean;
import com.evbelor.student.util.GlideImageLoader;

import java.util.List;

public class TaocanAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<TaoCanBean> list;
	/**
	 * Defaults to the first row, so row 0 shows as checked before any choice is made.
	 */
	private int selectedPosition = 0;
	/**
	 * This is set true at construction and cleared by setSelectedPosition, which never sets it
	 * back, so icon loading stops after the first selection change.
	 */
	private boolean isLoadImage = true;

	public TaocanAdapter(Context context,List<TaoCanBean> list) {
		this.context = context;
		this.inflater=LayoutInflater.from(context);
		this.list = list;
		isLoadImage = true;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// Redrawing the rows on selection would otherwise request each icon again.
		isLoadImage = false;
		notifyDataSetChanged();
	}

	/**
	 * This needs a non-null list holding more than selectedPosition items, or list.get throws.
	 */
	public TaoCanBean getSelectedTaocan(){
		return list.get(selectedPosition);
	}

	@Override
	public int getCount() {
		return list != null?list.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		// Returns null instead of throwing for a position past the end, e.g. i = 3 with 3 items.
		if(list != null && i < list.size()) {
			return list.get(i);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Caches a row's child views in its tag so that recycled rows skip findViewById.
	 */
	class Holder {
		ImageView smallIcon;
		TextView meal_price;
		TextView meal_amount;
		TextView meal_content;
		TextView meal_time;
		RelativeLayout bg_lin;
		ImageView check;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		Holder holder;
		if(contentView == null) {
			holder = new Holder();
			contentView= inflater.inflate(R.layout.item_meal, parent, false);
			holder.bg_lin = contentView.findViewById(R.id.bg_lin);
			holder.smallIcon = contentView.findViewById(R.id.smallIcon);
			holder.meal_price = contentView.findViewById(R.id.meal_price);
			holder.meal_amount = contentView.findViewById(R.id.meal_amount);
			holder.meal_content = contentView.findViewById(R.id.meal_content);
			holder.meal_time = contentView.findViewById(R.id.meal_time);
			holder.check = contentView.findViewById(R.id.check);
			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}
		// Guards against a list that became null or shorter than this position.
		if(list!=null&&list.size()>position){
			// Skips blank links and, once isLoadImage is false, skips loading entirely.
			if(list.get(position).getSmallImageLink()!= null&&!list.get(position).getSmallImageLink().equals("")&&isLoadImage){
				GlideImageLoader.loadImage(context, list.get(position).getSmallImageLink(), holder.smallIcon);
			}
			holder.meal_price.setText("￥"+list.get(position).getPayAmount());
			holder.meal_amount.setText("￥"+list.get(position).getAmount());
			// setFlags replaces all paint flags, so anti-aliasing is switched back on by the next
			// line.
			holder.meal_amount.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );//中间画线
			holder.meal_amount.getPaint().setAntiAlias(true);
			holder.meal_content.setText(list.get(position).getDescription());
			holder.meal_time.setText("有效期"+list.get(position).getValidDate()+"个月");

			// Colours are set in both branches on every bind, because a recycled view keeps the
			// colours of the row it last showed.
			if (selectedPosition == position) {
				holder.check.setImageResource(R.mipmap.taocan_checked);
				holder.meal_price.setTextColor(context.getResources().getColor(R.color.brown));
				holder.meal_content.setTextColor(context.getResources().getColor(R.color.brown));
				holder.meal_time.setTextColor(context.getResources().getColor(R.color.brown));
			} else {
				holder.check.setImageResource(R.mipmap.taocan_unchecked);
				holder.meal_price.setTextColor(context.getResources().getColor(R.color.blue_dark));
				holder.meal_content.setTextColor(context.getResources().getColor(R.color.main_text_color));
				holder.meal_time.setTextColor(context.getResources().getColor(R.color.secondary_text_color));
			}
		}
		return contentView;
	}
}
