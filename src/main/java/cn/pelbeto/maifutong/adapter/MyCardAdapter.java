/*
 * Shows the function cards on the "my" page, each with a name and a local drawable. The list
 * starts empty, so nothing appears until setList supplies cards. A click opens the card's path
 * with the card name as title. The card named "联系客服" opens in ContactCustomerServiceActivity and
 * every other card in SubPageActivity.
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
import cn.pelbeto.maifutong.base.user.MyPageCardBean;
import cn.pelbeto.maifutong.ui.ContactCustomerServiceActivity;
import cn.pelbeto.maifutong.util.DataBurialPointUtils;

import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面，功能卡片列表
 */
public class MyCardAdapter extends RecyclerView.Adapter<MyCardAdapter.ViewHolder> {
    private List<MyPageCardBean> list = new ArrayList<>();
    private Context context;

    public MyCardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.cardName.setText(list.get(position).getCardName());
        // getCardImg is used as a drawable resource id.
        holder.cardImg.setImageResource(list.get(position).getCardImg());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match is on the exact display name. Only this branch skips posting a click
                // event; both branches run the tracking call.
                if (list.get(position).getCardName().equals("联系客服")) {
                    context.startActivity(new Intent(context, ContactCustomerServiceActivity.class)
                            .putExtra("intent_web", list.get(position).getCardPath())
                            .putExtra("title", list.get(position).getCardName()));
                    ViewClickHookAop.trackViewOnClick(v);
                } else {
                    // The path is passed unchanged: no front URL, token or t parameter is added
                    // here, unlike in the home adapters.
                    context.startActivity(new Intent(context, SubPageActivity.class)
                            .putExtra("intent_web", list.get(position).getCardPath())
                            .putExtra("title", list.get(position).getCardName()));
                    DataBurialPointUtils.postClickEvent(list.get(position).getCardName(), "我的", "");
                    ViewClickHookAop.trackViewOnClick(v);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<MyPageCardBean> list) {
        // Stores the given list itself and then redraws every row.
        this.list = list;
        notifyDataSetChanged();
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


}
