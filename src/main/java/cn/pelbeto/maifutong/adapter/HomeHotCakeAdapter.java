/*
 * Shows the home-page best-selling products as images, and each image view's tag carries its
 * product id. A click opens the product detail web page in SubPageActivity with the product name
 * as title. It then posts a click event that includes the id. setList replaces the backing list
 * and redraws all rows.
 */
package cn.pelbeto.maifutong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

import java.util.List;

/**
 * 首页，爆款新品列表
 */
public class HomeHotCakeAdapter extends RecyclerView.Adapter<HomeHotCakeAdapter.ViewHolder> {
    private List<Product> list;
    private Context context;


    public void setList(List<Product> list) {
        this.list = list;
        // No per-item change is worked out, so every row is rebound.
        notifyDataSetChanged();
    }

    public HomeHotCakeAdapter(List<Product> list, Context context) {
        this.list = list;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_hot_cake, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GlideImageLoader.loadImage(context, list.get(position).getPic(), holder.hotCakeImg);
        // The tag is set again on every bind, so a recycled view carries the id of the product it
        // now shows.
        holder.hotCakeImg.setTag(list.get(position).getId());

        holder.itemView.setOnClickListener(v -> {
            if (PreventDoubleClick.isFastClick()) {
                ViewClickHookAop.trackViewOnClick(v);
                return;//防重复点击
            }

            // With a null id there is no detail page to open, so only the tracking call runs.
            if (holder.hotCakeImg.getTag() == null) {
                ViewClickHookAop.trackViewOnClick(v);
                return;
            }

            // Example for id 7: front + "/pages/home/productInfo?id=7&t=612003.4&token=<token>".
            // Here t comes before the token, the reverse of the order the other home adapters use.
            String url = ServerManager.getInstance().getServer().getFrontUrl() + "/pages/home/productInfo?id=" + holder.hotCakeImg.getTag();

            double time = 100000 * (Math.random() * 9 + 1);
            url += "&t=" + time;
            url += "&token=" + SpUtils.decodeString("userToken");

            context.startActivity(new Intent(context, SubPageActivity.class)
                    .putExtra("intent_web", url)
                    .putExtra("title", list.get(position).getName()));
            DataBurialPointUtils.postClickEvent("查看商品详情", "首页", "爆款新品_" + list.get(position).getName(), list.get(position).getId());
            ViewClickHookAop.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView hotCakeImg;

        public ViewHolder(View view) {
            super(view);

            hotCakeImg = view.findViewById(R.id.hot_cake_img);
        }
    }

}
