/*
 * Lists second-level ProductCategory entries. Each row shows the category name above a nested
 * ListView of that category's brands. For each bound row, getView builds a new TreeListAdapter
 * over the category's brand list with a row argument of 3, sets it on the nested list and passes
 * the list to Utility for resizing.
 */
package cn.pelbeto.maifutong.ui.classify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.base.ProductCategory;
import cn.pelbeto.maifutong.util.Utility;

import java.util.List;

/**
 * 二级分类配置
 */
public class TwoItemAdapter extends BaseAdapter {

    private Context context;
    private List<ProductCategory> list;


    public TwoItemAdapter(Context con, List<ProductCategory> list){
        this.context = con;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProductCategory getItem(int i) {
        if (i >= list.size()){
            return null;
        }
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return list.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).
                    inflate(R.layout.classify_two_item_layout,viewGroup,false);
            holder.textViewTitle = view.findViewById(R.id.tv_two_item);
            holder.listViewItem = view.findViewById(R.id.lv_brand_item);
            // Scrollbar and overscroll settings are applied once at inflation, because the holder
            // keeps the same nested ListView across reuse.
            holder.listViewItem.setVerticalScrollBarEnabled(false);
            holder.listViewItem.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        ProductCategory bean = getItem(i);
        holder.textViewTitle.setText(bean.getName());

        // A category with no brands binds no nested adapter and hides the list, which a reused
        // row may still show with another category's brands.
        if (bean.getBrandList().size() > 0) {
            // A fresh nested adapter is built on every bind, so a reused row never keeps the
            // previous category's brands. 3 is passed as the row argument.
            TreeListAdapter adapter = new TreeListAdapter(context, bean.getBrandList(), R.layout.classify_brand_item_layout,3);
            holder.listViewItem.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Resizing runs after the new adapter is set and notified, so it works on the current
            // category's brands.
            Utility.setListViewHeightBasedOnChildren(holder.listViewItem);
            holder.listViewItem.setVisibility(View.VISIBLE);
        } else {
            holder.listViewItem.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {
        TextView textViewTitle;
        ListView listViewItem;
    }
}
