/*
 * Shows the home-page gift cards in a RecyclerView, each with a label, a round icon and the item's
 * value stored as the name view's hint. getItemViewType gives position 0 the item_home_card_hot
 * layout and every other row item_home_card. A click is ignored when PreventDoubleClick reports a
 * fast repeat. Otherwise goToPage builds a web address from the item's path and opens it in
 * SubPageActivity with the label as title, and a click event is posted.
 */
package cn.pelbeto.maifutong.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.SubPageActivity;
import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.base.DataDictionary;
import cn.pelbeto.maifutong.util.DataBurialPointUtils;
import cn.pelbeto.maifutong.util.GlideImageLoader;
import cn.pelbeto.maifutong.util.PreventDoubleClick;
import cn.pelbeto.maifutong.util.SpUtils;
import cn.pelbeto.maifutong.util.StringUtils;

import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;

import java.util.List;

/**
 * 首页，礼包卡片列表
 */
public class HomeCardAdapter extends RecyclerView.Adapter<HomeCardAdapter.ViewHolder> {
    private List<DataDictionary> list;
    private Context context;


    public HomeCardAdapter(List<DataDictionary> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Position 0 has view type 2, which falls to the else branch and gets the hot layout; type
        // 1 gets the plain card layout.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_card, parent, false);
            return new ViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_card_hot, parent, false);
            return new ViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.cardName.setText(list.get(position).getLabel());

        holder.cardName.setHint(list.get(position).getValue());
        GlideImageLoader.loadCircleImage(context, list.get(position).getIcon(), holder.cardImg);

        holder.itemView.setOnClickListener(v -> {
            if (PreventDoubleClick.isFastClick()) {
                ViewClickHookAop.trackViewOnClick(v);
                return;//防重复点击
            }

            DataDictionary cardBean = list.get(position);
            goToPage(cardBean.getPath(), SubPageActivity.class, cardBean.getLabel());

            DataBurialPointUtils.postClickEvent(list.get(position).getLabel() + "", "首页", "首页礼包_" + list.get(position).getLabel());
            ViewClickHookAop.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView cardImg;
        private TextView cardName;

        public ViewHolder(View view) {
            super(view);
            cardImg = view.findViewById(R.id.card_img);
            cardName = view.findViewById(R.id.card_name);
        }
    }


    /**
     * 页面跳转，拼接token和时间参数后打开内部web页面
     *
     * @param path        完整地址或相对前端地址的路径
     * @param targetClass 目标页面
     */
    private void goToPage(String path, Class<?> targetClass, String title) {
        String server = "";
        // Decides whether the user token is added. Relative paths keep true; full addresses get
        // true only if they match the front URL's scheme and host.
        boolean frontPage = true;
        if (StringUtils.isEmpty(path)) {
            server = "";
        } else {
            // Any path containing "http" is used as it is. Any other path gets the front URL in
            // front of it, with a slash added between them when needed, so "pages/a" and
            // "/pages/a" both give front + "/pages/a".
            if (path.contains("http")) {
                server += path;
                frontPage = isFrontUrl(path);
            } else {
                server += ServerManager.getInstance().getServer().getFrontUrl();

                if (path.charAt(0) != '/')
                    server += "/";
                server += path;
            }
        }

        if (!StringUtils.isEmpty(server)) {
            // The separator depends on the path: "/x?a=1" continues with "&", while "/x" starts
            // the query with "?".
            if (path.contains("?"))
                server += "&";
            else
                server += "?";
            if (frontPage)
                server += "token=" + SpUtils.decodeString("userToken") + "&";

            // A random double from 100000 up to 1000000, appended as t, so each opening gives a
            // different address.
            double time = 100000 * (Math.random() * 9 + 1);
            server += "t=" + time;

            context.startActivity(new Intent(context, targetClass)
                    .putExtra("intent_web", server)
                    .putExtra("title", title));
        }
    }

    /**
     * 判断完整地址是否与前端地址同协议同主机
     */
    private boolean isFrontUrl(String url) {
        Uri target = Uri.parse(url);
        Uri front = Uri.parse(ServerManager.getInstance().getServer().getFrontUrl());
        // Host and scheme are both compared ignoring case. A target with no host or no scheme
        // counts as a different site.
        return target.getHost() != null && target.getHost().equalsIgnoreCase(front.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(front.getScheme());
    }

    /**
     * 首位使用不同的布局
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 2;
        else
            return 1;
    }

}
