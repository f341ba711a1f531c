/*
 * Backs a list or grid with DataDictionary entries, each row inflated from home_package_item and
 * showing the entry's icon through GlideImageLoader and its label. Rows are reused through
 * convertView and rebound on each getView call.
 */
package cn.pelbeto.maifutong.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.base.DataDictionary;
import cn.pelbeto.maifutong.util.GlideImageLoader;

import java.util.List;

public class DataDictionaryItemAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; the caller's list is what gets counted and shown.
     */
    List<DataDictionary> list;
    private Context context;

    public DataDictionaryItemAdapter(Context context, List<DataDictionary> list){
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DataDictionary getItem(int position) {
        // A position past the end gives null, while a negative one still throws from List.get.
        return position >= list.size()?null:list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.home_package_item,viewGroup,false);
        }
        DataDictionary dto = getItem(position);
        // When dto is null, a reused view keeps its previous icon and label.
        if (dto != null){
            GlideImageLoader.loadImage(context,dto.getIcon(),convertView.findViewById(R.id.column_layout_iv));
            ((TextView)convertView.findViewById(R.id.column_layout_tv)).setText(dto.getLabel());
        }
        return convertView;
    }
}
