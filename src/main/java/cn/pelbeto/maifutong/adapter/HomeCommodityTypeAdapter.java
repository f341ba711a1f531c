/*
 * Lists the home-page product categories, each with a name and an image. The category id is stored
 * as the name view's hint and read back when the row is clicked. A click that passes
 * PreventDoubleClick and finds a non-empty hint opens the category search page in SubPageActivity
 * and posts a click event. Every click ends with the view-click tracking call. goToPage builds the
 * address from the front URL and the path, then adds the user token and a random t parameter.
 */
package cn.pelbeto.maifutong.adapter;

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
import cn.pelbeto.maifutong.base.ProductCategory;
import cn.pelbeto.maifutong.util.DataBurialPointUtils;
import cn.pelbeto.maifutong.util.GlideImageLoader;
import cn.pelbeto.maifutong.util.PreventDoubleClick;
import cn.pelbeto.maifutong.util.SpUtils;
import cn.pelbeto.maifutong.util.StringUtils;

import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;

import java.util.List;

/**
 * 首页，商品分类列表
 */
public class HomeCommodityTypeAdapter extends RecyclerView.Adapter<HomeCommodityTypeAdapter.ViewHolder> {
    private List<ProductCategory> list;
    private Context context;

    public OnItemClick onItemClick;

    public HomeCommodityTypeAdapter(List<ProductCategory> list, Context context) {
        this.list = list;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_commodity_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.commodityTypeName.setText(list.get(position).getName());
        // getId() must not be null here, because toString is called on it. The hint is the only
        // way the id reaches the click handler.
        holder.commodityTypeName.setHint(list.get(position).getId().toString());
        GlideImageLoader.loadImage(context, list.get(position).getImgUrl(), holder.commodityTypeImg);
        holder.itemView.setOnClickListener(v -> {
            if (PreventDoubleClick.isFastClick()) {
                ViewClickHookAop.trackViewOnClick(v);
                return;//防重复点击
            }

            // An empty hint skips both navigation and the event, but the tracking call below still
            // runs.
            if (!StringUtils.isEmpty(holder.commodityTypeName.getHint())) {
                // This path already contains "?categoryId=", so goToPage continues the query with
                // "&token=".
                goToPage("/pages/classify/classifySearch?categoryId=" + holder.commodityTypeName.getHint(), SubPageActivity.class, "商品列表");
                DataBurialPointUtils.postClickEvent(list.get(position).getName(), "首页", "首页分类_" + list.get(position).getName());
            }
            ViewClickHookAop.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView commodityTypeImg;
        private TextView commodityTypeName;

        public ViewHolder(View view) {
            super(view);

            commodityTypeImg = view.findViewById(R.id.commodity_img);
            commodityTypeName = view.findViewById(R.id.commodity_name);
        }
    }


    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void itemClick(Long id);
    }

    /**
     * 页面跳转，拼接token和时间参数后打开内部web页面
     *
     * @param path        完整地址或相对前端地址的路径
     * @param targetClass 目标页面
     */
    private void goToPage(String path, Class<?> targetClass, String title) {
        String server = "";
        if (StringUtils.isEmpty(path)) {
            server = "";
        } else {
            // Unlike the card adapter's version, this one adds the token to every address, whether
            // the path is full or relative.
            if (path.contains("http")) {
                server += path;
            } else {
                server += ServerManager.getInstance().getServer().getFrontUrl();

                // A slash is added only when the path lacks one, so "pages/x" and "/pages/x" give
                // the same address.
                if (path.charAt(0) != '/')
                    server += "/";
                server += path;
            }
        }

        if (!StringUtils.isEmpty(server)) {
            if (path.contains("?"))
                server += "&";
            else
                server += "?";
            server += "token=" + SpUtils.decodeString("userToken");

            double time = 100000 * (Math.random() * 9 + 1);
            // Example for category 12: front +
            // "/pages/classify/classifySearch?categoryId=12&token=<token>&t=381042.7", where t is
            // a random double between 100000 and 1000000.
            server += "&t=" + time;

            context.startActivity(new Intent(context, targetClass)
                    .putExtra("intent_web", server)
                    .putExtra("title", title));
        }
    }


}
