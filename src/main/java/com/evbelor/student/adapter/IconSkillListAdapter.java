/*
 * Lists icon categories, one row per IconListBean, showing the category name, its icon count, up
 * to four preview images and how much of the category has been viewed. Viewing progress comes from
 * recordMap, which is set through setRecordMap, keyed by the bean's type and holding how many
 * icons of that type have been seen. getView divides that count by the icon list size to get a
 * percentage. Preview images go through loadImage, which falls back to the launcher icon for a
 * null or empty path. Rows are recycled through a Holder kept in the view's tag.
 */
package com.evbelor.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;
import com.evbelor.student.bean.IconListBean;
import com.evbelor.student.util.GlideImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * @Description: IconSkillListAdapter
 */

public class IconSkillListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<IconListBean> list;
    /**
     * Maps a category type to its count of viewed icons; a null map, a missing key or a null value
     * all show 0%.
     */
    HashMap<Integer,Integer> recordMap;
    Context context;

    public IconSkillListAdapter(Context context,List<IconListBean> list){
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setRecordMap(HashMap<Integer,Integer> recordMap){
        this.recordMap = recordMap;
        // A change notice is sent first, then the data is marked invalid to observers, so rows are
        // rebound with the new counts.
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        if (list!=null&&position<list.size()){
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView==null){
            convertView = inflater.inflate(R.layout.item_icon_list,parent,false);
            holder = new Holder();
            holder.typeName = convertView.findViewById(R.id.typeName);
            holder.typeCount = convertView.findViewById(R.id.typeCount);
            holder.imageView1 = convertView.findViewById(R.id.imageView1);
            holder.imageView2 = convertView.findViewById(R.id.imageView2);
            holder.imageView3 = convertView.findViewById(R.id.imageView3);
            holder.imageView4 = convertView.findViewById(R.id.imageView4);
            holder.progress = convertView.findViewById(R.id.progress);
            holder.readCount = convertView.findViewById(R.id.readCount);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        if (list!=null&&position<list.size()){
            holder.typeName.setText(list.get(position).getTypeName());
            // Both branches set size and color, so a recycled row that last showed a new category
            // does not keep the highlighted style.
            if (list.get(position).isNew()){
                holder.typeName.setTextSize(16);
                holder.typeName.setTextColor(Color.parseColor("#5181C6"));
            }else {
                holder.typeName.setTextSize(14);
                holder.typeName.setTextColor(SkinManager.getInstance().getColor(R.color.main_text_color));
            }
            // The count is the icon list size followed by a unit suffix, e.g. 12 icons show "12张".
            holder.typeCount.setText(list.get(position).getIconList().size()+"张");

            // The preview list decides how many of the four image slots show. Slots up to the list
            // size become visible and load their paths in order, and the rest are hidden. A list
            // longer than four shows only its first four, and a null list hides all four, like an
            // empty one.
            if (list.get(position).getTypeImageList()!=null){
                if (list.get(position).getTypeImageList().size()==0){
                    holder.imageView1.setVisibility(View.GONE);
                    holder.imageView2.setVisibility(View.GONE);
                    holder.imageView3.setVisibility(View.GONE);
                    holder.imageView4.setVisibility(View.GONE);
                }else if (list.get(position).getTypeImageList().size()==1){
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.GONE);
                    holder.imageView3.setVisibility(View.GONE);
                    holder.imageView4.setVisibility(View.GONE);
                    String path1 = list.get(position).getTypeImageList().get(0);
                    loadImage(context,path1,holder.imageView1);
                }else if (list.get(position).getTypeImageList().size()==2){
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.imageView3.setVisibility(View.GONE);
                    holder.imageView4.setVisibility(View.GONE);
                    String path1 = list.get(position).getTypeImageList().get(0);
                    loadImage(context,path1,holder.imageView1);
                    String path2 = list.get(position).getTypeImageList().get(1);
                    loadImage(context,path2,holder.imageView2);
                }else if (list.get(position).getTypeImageList().size()==3){
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.imageView3.setVisibility(View.VISIBLE);
                    holder.imageView4.setVisibility(View.GONE);
                    String path1 = list.get(position).getTypeImageList().get(0);
                    loadImage(context,path1,holder.imageView1);
                    String path2 = list.get(position).getTypeImageList().get(1);
                    loadImage(context,path2,holder.imageView2);
                    String path3 = list.get(position).getTypeImageList().get(2);
                    loadImage(context,path3,holder.imageView3);
                }else if (list.get(position).getTypeImageList().size()>=4){
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.imageView3.setVisibility(View.VISIBLE);
                    holder.imageView4.setVisibility(View.VISIBLE);
                    String path1 = list.get(position).getTypeImageList().get(0);
                    loadImage(context,path1,holder.imageView1);
                    String path2 = list.get(position).getTypeImageList().get(1);
                    loadImage(context,path2,holder.imageView2);
                    String path3 = list.get(position).getTypeImageList().get(2);
                    loadImage(context,path3,holder.imageView3);
                    String path4 = list.get(position).getTypeImageList().get(3);
                    loadImage(context,path4,holder.imageView4);
                }
            }else {
                holder.imageView1.setVisibility(View.GONE);
                holder.imageView2.setVisibility(View.GONE);
                holder.imageView3.setVisibility(View.GONE);
                holder.imageView4.setVisibility(View.GONE);
            }

            // The category type is the key into recordMap, not the row position.
            int type = list.get(position).getType();

            if (recordMap!=null&&recordMap.containsKey(type)){
                Integer s = recordMap.get(type);
                if (s!=null){
                    // Integer division truncates the percentage: 7 viewed of 30 gives 7*100/30 =
                    // 23, shown as 23%. The bar uses the raw counts instead, with max 30 and
                    // progress 7.
                    int i = s * 100 / list.get(position).getIconList().size();//已看下
                    holder.progress.setMax(list.get(position).getIconList().size());
                    holder.progress.setProgress(s);
                    holder.readCount.setText("已看"+i+"%");
                }else {
                    holder.progress.setProgress(0);
                    holder.readCount.setText("已看"+"0%");
                }
            }else {
                // A missing map or type key counts as nothing viewed.
                holder.progress.setProgress(0);
                holder.readCount.setText("已看"+"0%");
            }

        }
        return convertView;
    }

    /**
     * Non-empty paths go to GlideImageLoader. Null or empty paths get the launcher icon at once,
     * which also replaces any image left over from a recycled row.
     */
    private void loadImage(Context context,String path,ImageView imageView){
        if (path!=null&&!path.equals("")){
            GlideImageLoader.loadImage(context,path,imageView);
        }else {
            imageView.setImageResource(R.mipmap.ic_launcher);
        }
    }

    /**
     * Holds the row's views so findViewById runs only on inflation.
     */
    class Holder{
        TextView typeName;
        TextView typeCount;
        ImageView imageView1,imageView2,imageView3,imageView4;
        ProgressBar progress;
        TextView readCount;
    }
}
