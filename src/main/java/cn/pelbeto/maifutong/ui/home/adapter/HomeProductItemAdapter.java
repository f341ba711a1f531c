/*
 * Serves a Product list to a BaseAdapter view, inflating a home_product_item row for each
 * position. getView binds no product data, so each row shows only what the layout or a reused view
 * already holds.
 */
package cn.pelbeto.maifutong.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.base.Product;

import java.util.List;

public class HomeProductItemAdapter extends BaseAdapter {
    List<Product> list;
    private Context context;

    public HomeProductItemAdapter(Context context, List<Product> list){
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Product getItem(int position) {
        // Past the end gives null; a negative position throws from List.get.
        return position >= list.size()?null:list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All items share id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A reused convertView is returned unchanged.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.home_product_item,viewGroup,false);
        }
        return convertView;
    }
}
