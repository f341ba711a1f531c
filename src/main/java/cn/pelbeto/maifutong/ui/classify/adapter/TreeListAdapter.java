/*
 * Fills up to three brand slots per row for a DeviceBaseAdapter subclass. convert receives the
 * positions and ProductBrand models for one row and, for slot indexes 0 to 2, shows the slot
 * container, loads its image, sets its name and attaches a click listener. Unless
 * PreventDoubleClick.isFastClick reports true, a click builds a classifySearch page address from
 * the server's front URL, the brand's category and id, a random number and the stored user token.
 * It then starts SubPageActivity with that address and the brand name and posts a click event.
 * Each listener passes the clicked view to ViewClickHookAop.trackViewOnClick on both paths.
 */
package cn.pelbeto.maifutong.ui.classify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.SubPageActivity;
import cn.pelbeto.maifutong.adapter.DeviceBaseAdapter;
import cn.pelbeto.maifutong.adapter.DeviceViewHolder;
import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.base.ProductBrand;
import cn.pelbeto.maifutong.util.DataBurialPointUtils;
import cn.pelbeto.maifutong.util.GlideImageLoader;
import cn.pelbeto.maifutong.util.PreventDoubleClick;
import cn.pelbeto.maifutong.util.SpUtils;

import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;

import java.util.List;

/**
 * 品牌列表
 */
public class TreeListAdapter extends DeviceBaseAdapter<ProductBrand>{

    /**
     * Used for image loading only; the click handlers start activities through the inherited
     * mContext instead.
     */
    Context context;
    public TreeListAdapter(Context con, List<ProductBrand> mDatas, int itemLayoutId, int mRows) {
        super(con, mDatas, itemLayoutId, mRows);
        context = con;
    }

    @Override
    public void convert(DeviceViewHolder viewHolder, int []positions, List<ProductBrand> models) {
        // 循环item
        for (int i = 0; i < positions.length; i++) {
            switch (i) {
                case 0 :
                    ConstraintLayout linearLayout1 = viewHolder.getConstraintLayout(R.id.ll_brand_item_1);
                    linearLayout1.setVisibility(View.VISIBLE);
                    // models is read by slot number i, so the first three entries of models fill
                    // slots 1 to 3 in order.
                    GlideImageLoader.loadImage(context, models.get(i).getImgUrl(), linearLayout1.findViewById(R.id.iv_brand_icon_1));
                    viewHolder.setText(R.id.tv_brand_1, models.get(i).getName());
                    linearLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A click reported as too fast still goes to trackViewOnClick, but it
                            // opens nothing and posts no event.
                            if (PreventDoubleClick.isFastClick()){
                                ViewClickHookAop.trackViewOnClick(view);
                                return;
                            }
                            // The brand is read from models when the click happens, using the
                            // fixed slot index 0 rather than the loop variable.
                            ProductBrand bean = models.get(0);
                            String url = ServerManager.getInstance().getServer().getFrontUrl();
                            // The t value is (9 × random + 1) × 100000, a double from 100000.0 up
                            // to but not including 1000000.0. A random of 0.5 gives 550000.0,
                            // which is appended with its decimal part.
                            url += "/pages/classify/classifySearch?categoryTwoId=" + bean.getCategoryTwoId() +
                                    "&brandId=" + bean.getId() + "&t=" + ((9.0 * Math.random() + 1.0) * 100000.0)
                                    + "&token=" + SpUtils.decodeString("userToken") ;
                            // The page address goes in the intent_web extra and the brand name in
                            // title. The activity starts before the analytics event is posted.
                            Intent intent =new Intent(mContext, SubPageActivity.class);
                            intent.putExtra("intent_web",url);
                            intent.putExtra("title", bean.getName());
                            mContext.startActivity(intent);

                            // Posts the brand name under fixed category and label strings for each
                            // click that opened a page.
                            DataBurialPointUtils.postClickEvent("品牌选择", "分类", bean.getName());

                            ViewClickHookAop.trackViewOnClick(view);
                        }
                    });
                    break;
                case 1 :
                    ConstraintLayout linearLayout2 = viewHolder.getConstraintLayout(R.id.ll_brand_item_2);
                    linearLayout2.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadImage(context, models.get(i).getImgUrl(), linearLayout2.findViewById(R.id.iv_brand_icon_2));
                    viewHolder.setText(R.id.tv_brand_2, models.get(i).getName());
                    linearLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (PreventDoubleClick.isFastClick()){
                                ViewClickHookAop.trackViewOnClick(view);
                                return;
                            }
                            // Same flow as the first slot, but reading the brand at index 1.
                            ProductBrand bean = models.get(1);
                            String url = ServerManager.getInstance().getServer().getFrontUrl();
                            url += "/pages/classify/classifySearch?categoryTwoId=" + bean.getCategoryTwoId() +
                                    "&brandId=" + bean.getId() + "&t=" + ((9.0 * Math.random() + 1.0) * 100000.0)
                                    + "&token=" + SpUtils.decodeString("userToken") ;
                            Intent intent =new Intent(mContext, SubPageActivity.class);
                            intent.putExtra("intent_web",url);
                            intent.putExtra("title", bean.getName());
                            mContext.startActivity(intent);

                            DataBurialPointUtils.postClickEvent("品牌选择", "分类", bean.getName());

                            ViewClickHookAop.trackViewOnClick(view);
                        }
                    });
                    break;
                case 2 :
                    ConstraintLayout linearLayout3 = viewHolder.getConstraintLayout(R.id.ll_brand_item_3);
                    linearLayout3.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadImage(context, models.get(i).getImgUrl(), linearLayout3.findViewById(R.id.iv_brand_icon_3));
                    viewHolder.setText(R.id.tv_brand_3, models.get(i).getName());
                    linearLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (PreventDoubleClick.isFastClick()){
                                ViewClickHookAop.trackViewOnClick(view);
                                return;
                            }
                            // Same flow as the first slot, but reading the brand at index 2.
                            ProductBrand bean = models.get(2);
                            String url = ServerManager.getInstance().getServer().getFrontUrl();
                            url += "/pages/classify/classifySearch?categoryTwoId=" + bean.getCategoryTwoId() +
                                    "&brandId=" + bean.getId() + "&t=" + ((9.0 * Math.random() + 1.0) * 100000.0)
                                    + "&token=" + SpUtils.decodeString("userToken") ;
                            Intent intent =new Intent(mContext, SubPageActivity.class);
                            intent.putExtra("intent_web",url);
                            intent.putExtra("title", bean.getName());
                            mContext.startActivity(intent);

                            DataBurialPointUtils.postClickEvent("品牌选择", "分类", bean.getName());

                            ViewClickHookAop.trackViewOnClick(view);
                        }
                    });
                    break;
            }

        }

    }
}
