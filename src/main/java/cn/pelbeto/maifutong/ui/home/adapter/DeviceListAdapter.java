/*
 * Lists products in a RecyclerView with name, image and price. A tap opens SubPageActivity on a
 * product web page whose URL is built from the server front URL, the product id, a random number
 * and the stored user token, then posts a click analytics event. setData swaps the whole list and
 * rebinds every row.
 */
package cn.pelbeto.maifutong.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.SubPageActivity;
import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.base.Product;
import cn.pelbeto.maifutong.util.DataBurialPointUtils;
import cn.pelbeto.maifutong.util.GlideImageLoader;
import cn.pelbeto.maifutong.util.PreventDoubleClick;
import cn.pelbeto.maifutong.util.SpUtils;

import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    private Context context;

    /**
     * Starts empty, so getItemCount is 0 until setData is called.
     */
    private List<Product> data = new ArrayList<>();

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_product_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.productTitle.setText(data.get(position).getName());
        GlideImageLoader.loadImage(context, data.get(position).getPic(), holder.productImage);
        // A null price makes toString throw here.
        holder.textAmount.setText(data.get(position).getPrice().toString());
        holder.itemView.setOnClickListener(view -> {
            // A fast repeat tap is only reported to the click hook and does not navigate.
            if (PreventDoubleClick.isFastClick()) {
                ViewClickHookAop.trackViewOnClick(view);
                return;
            }
            Product product = data.get(position);

            // Math.random in [0,1) gives t in [100000, 1000000); for example 0.5 gives 5.5 *
            // 100000 = 550000.0, which is appended in double form.
            double t = (Math.random() * 9 + 1) * 100000;
            String url = ServerManager.getInstance().getServer().getFrontUrl() + "/pages/home/productInfo"
                    +"?id=" + product.getId()
                    +"&t=" + t
                    +"&token=" + SpUtils.decodeString("userToken");
            Intent intent = new Intent(context, SubPageActivity.class);
            intent.putExtra("intent_web",url);
            intent.putExtra("title",product.getName());
            // No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an Activity.
            context.startActivity(intent);

            // The label is prefixed with the product name, and getId().longValue() needs a
            // non-null id.
            DataBurialPointUtils.postClickEvent("查看商品详情"
                    ,"首页", "今日好物_" + data.get(position).getName(), data.get(position).getId().longValue());
            ViewClickHookAop.trackViewOnClick(view);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public void setData(List<Product> data) {
        // null becomes a new empty list; a non-null list is kept by reference, not copied.
        if (data == null){
            this.data = new ArrayList<>();
        }else{
            this.data = data;
        }
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView productTitle;
        TextView textAmount;

        public ViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.product_image_1);
            productTitle = itemView.findViewById(R.id.product_title_1);
            textAmount = itemView.findViewById(R.id.text_amount_1);
        }
    }
}
