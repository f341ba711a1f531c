/*
 * Lists merchant names through BaseQuickAdapter. In the default mode it shows at most seven rows:
 * the first six names, then a "..." row. getFilter returns a filter created on first use, which
 * matches names against a query ignoring case. The filter then replaces the adapter's data with
 * the matches and passes them to a listener if one is set.
 */
package cn.pelbeto.maifutong.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Filter;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.bean.LoginBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MerchanListAdapter extends BaseQuickAdapter<LoginBean.DataBean, BaseViewHolder> {

    private FilterListener listener = null;
    private MyFilter filter;
    private ArrayList<LoginBean.DataBean> list = new ArrayList<>();
    /**
     * Any value other than 0 shows every item by name.
     */
    private int showType = 0;//0:默认，只显示前六个商家，其余以"..."表示

    public MerchanListAdapter(int layoutResId, List<LoginBean.DataBean> data) {
        super(layoutResId, data);

    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }

    @Override
    protected void convert(BaseViewHolder helper, LoginBean.DataBean item) {
        Log.e("getItemPosition", getItemPosition(item) + "");
        // With seven or more items, position 6 is the seventh row and shows "...", while positions
        // 0 to 5 show names. getItemCount caps this mode at 7 rows, so no higher position is
        // bound.
        if (showType == 0 && getItemPosition(item) > 5) {
            helper.setText(R.id.tv_name, "...");
        } else
            helper.setText(R.id.tv_name, "" + item.getName());
    }

    @Override
    public int getItemCount() {
        if (showType == 0 && getData().size() >= 7) {
            return 7;
        } else {
            return getData().size();
        }
    }

    public Filter getFilter() {
        // The filter is built once, copying the data present at the first call. Every later query
        // searches that copy, not the filtered data. The cast requires getData() to be an
        // ArrayList.
        if (filter == null) filter = new MyFilter((ArrayList<LoginBean.DataBean>) getData());
        return filter;
    }

    class MyFilter extends Filter {
        private ArrayList<LoginBean.DataBean> original = new ArrayList<>();

        public MyFilter(ArrayList<LoginBean.DataBean> original) {
            // 保留一份副本，过滤结果写回适配器数据时不会覆盖原始数据
            this.original = new ArrayList<>(original);
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            if (TextUtils.isEmpty(charSequence)) {
                results.values = original;
                results.count = original.size();
            } else {
                //执行过滤
                ArrayList<LoginBean.DataBean> filterList = new ArrayList<>();
                for (LoginBean.DataBean bean : original) {
                    // Both the name and the query are trimmed and lower-cased first, so the name "
                    // Ab" matches the query "a".
                    if (bean.getName().trim().toLowerCase().contains(charSequence.toString().trim().toLowerCase())) {
                        filterList.add(bean);
                    }
                }
                results.values = filterList;
                results.count = filterList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            list = (ArrayList<LoginBean.DataBean>) filterResults.values;
            if (listener != null) listener.getFilterData(list);
            // The list returned by getData() is cleared and refilled in place rather than
            // replaced.
            getData().clear();
            getData().addAll(list);
            notifyDataSetChanged();
        }
    }

    public interface FilterListener {
        /**
         * 获得过滤后的数据
         *
         * @param showList
         */
        void getFilterData(List<LoginBean.DataBean> showList);
    }


}
