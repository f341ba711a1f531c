package cn.pelbeto.maifutong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter that shows several items per list row: row r holds the items
 * r * itemsPerRow .. r * itemsPerRow + itemsPerRow - 1, so the last row may hold fewer.
 */
public abstract class DeviceBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    private final int itemLayoutId;
    private final int itemsPerRow;

    public DeviceBaseAdapter(Context context, List<T> datas, int itemLayoutId, int itemsPerRow) {
        this.mContext = context;
        this.mDatas = datas;
        this.itemLayoutId = itemLayoutId;
        this.itemsPerRow = itemsPerRow;
    }

    @Override
    public int getCount() {
        return (mDatas.size() + itemsPerRow - 1) / itemsPerRow;
    }

    /** The items of the row. */
    @Override
    public List<T> getItem(int position) {
        int start = position * itemsPerRow;
        return new ArrayList<>(mDatas.subList(start, Math.min(start + itemsPerRow, mDatas.size())));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder = DeviceViewHolder.get(mContext, convertView, parent, itemLayoutId);
        List<T> models = getItem(position);
        int[] positions = new int[models.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = position * itemsPerRow + i;
        }
        convert(holder, positions, models);
        return holder.getConvertView();
    }

    /**
     * Binds one row: positions are the items' indexes in the data list, models the matching items.
     */
    public abstract void convert(DeviceViewHolder holder, int[] positions, List<T> models);
}
