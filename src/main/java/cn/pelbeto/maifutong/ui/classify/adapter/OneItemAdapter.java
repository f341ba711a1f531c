/*
 * Shows ProductCategory names in a list and tracks which positions are selected in a
 * SparseBooleanArray keyed by position. getView reads that array to set the selected state of each
 * row's icon and text. selectOnly and clearSelections change the array and call
 * notifyDataSetChanged so that visible rows are rebound.
 */
package cn.pelbeto.maifutong.ui.classify.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.base.ProductCategory;

import java.util.List;

/**
 * 一级分类配置
 */
public class OneItemAdapter extends ArrayAdapter<ProductCategory> {

    private final Context context;
    private final List<ProductCategory> items;
    /**
     * Keys are list positions, not item ids, so a selection stays on its position if the list's
     * contents change.
     */
    private SparseBooleanArray selectedItems;

    public OneItemAdapter(Context con, int res, List<ProductCategory> list) {
        super(con, res, list);
        this.context = con;
        this.items = list;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // 加载一级目录的布局
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.classify_one_item_layout, viewGroup,false);
        }

        // 获取根目录对象
        ProductCategory categoryBean = getItem(position);

        if (categoryBean != null) {
            ImageView tv_one_checked = view.findViewById(R.id.tv_one_checked);
            TextView tv_one_item = view.findViewById(R.id.tv_one_item);
            tv_one_item.setText(categoryBean.getName());
            // Positions absent from the array read as false, so a recycled row loses any earlier
            // selected state.
            tv_one_checked.setSelected(selectedItems.get(position,false));
            tv_one_item.setSelected(selectedItems.get(position,false));
        }

        return view;
    }

    /**
     * Clearing first keeps at most one position selected.
     */
    public void selectOnly(int position) {
        selectedItems.clear();
        selectedItems.put(position,true);
        notifyDataSetChanged();
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live array, not a copy; changes made through it show only after the adapter is
     * notified.
     */
    public SparseBooleanArray getSelectedItems(){
        return selectedItems;
    }
}
