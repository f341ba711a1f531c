/*
 * Binds a list of ProductBrand objects to rows of classify_brand_item_layout. Each row has three
 * brand slots, and each slot holds a name, an image loaded through GlideImageLoader, and a
 * container whose visibility shows whether the slot is used. getCount reports one row per brand.
 * getView fills a row only at positions divisible by three, reading that brand and the next two
 * through getItem, which returns null past the end so that missing slots can be hidden. Row views
 * are recycled with a ViewHolder stored as the view's tag, so the nine child views are looked up
 * once per inflated row.
 */
package cn.pelbeto.maifutong.ui.classify.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.base.ProductBrand;
import cn.pelbeto.maifutong.util.GlideImageLoader;

import java.util.List;

/**
 * 品牌列表
 */
public class BrandItemAdapter extends BaseAdapter {

    /**
     * Used only to get a LayoutInflater and to load brand images.
     */
    private Context context;
    /**
     * Held by reference, not copied. getCount, getItem and getItemId all read it directly, so the
     * caller's list is what the adapter shows.
     */
    private List<ProductBrand> list;


    public BrandItemAdapter(Context con, List<ProductBrand> list){
        this.context = con;
        this.list = list;
    }

    @Override
    public int getCount() {
        // One row per brand, not one per three brands: with 7 brands there are 7 rows, and only
        // rows 0, 3 and 6 show any slots.
        return list.size();
    }

    @Override
    public ProductBrand getItem(int i) {
        // Returns null past the end instead of throwing. getView relies on this when it reads
        // index + 1 and index + 2 near the end of the list.
        if (i >= list.size()){
            return null;
        }
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return list.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        Log.d("BrandItemAdapter", "getView: " + i);
        // A row is inflated only when no recycled view is passed in. Its nine child views are
        // found once here and kept in the holder tag.
        if (null == view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).
                    inflate(R.layout.classify_brand_item_layout,viewGroup,false);

            holder.name1 = view.findViewById(R.id.tv_brand_1);
            holder.image1 = view.findViewById(R.id.iv_brand_icon_1);
            holder.linearLayout1 = view.findViewById(R.id.ll_brand_item_1);

            holder.name2 = view.findViewById(R.id.tv_brand_2);
            holder.image2 = view.findViewById(R.id.iv_brand_icon_2);
            holder.linearLayout2 = view.findViewById(R.id.ll_brand_item_2);

            holder.name3 = view.findViewById(R.id.tv_brand_3);
            holder.image3 = view.findViewById(R.id.iv_brand_icon_3);
            holder.linearLayout3 = view.findViewById(R.id.ll_brand_item_3);
            view.setTag(holder);
        }else {
            // A recycled view carries the ViewHolder that this method set when it inflated that
            // view.
            holder = (ViewHolder) view.getTag();
        }

        // Only positions divisible by 3 fill the three slots; every other position hides all of
        // them. Slots are read from i onward: position 3 shows brands 3, 4 and 5.
        if (i % 3 == 0) {
            int index = i;
            // With 7 brands at position 6, brand1 is brand 6 while getItem(7) and getItem(8)
            // return null, so slots 2 and 3 are set GONE below.
            ProductBrand brand1 = getItem(index);
            ProductBrand brand2 = getItem(index + 1);
            ProductBrand brand3 = getItem(index + 2);
            if (null != brand1) {
                // Each slot is filled independently. A slot with a brand is made visible, because
                // the row view may be reused from a position that hid it; one without is GONE.
                holder.linearLayout1.setVisibility(View.VISIBLE);
                holder.name1.setText(brand1.getName());
                GlideImageLoader.loadImage(context, brand1.getImgUrl(), holder.image1);
            } else {
                holder.linearLayout1.setVisibility(View.GONE);
            }

            if (null != brand2) {
                holder.linearLayout2.setVisibility(View.VISIBLE);
                holder.name2.setText(brand2.getName());
                GlideImageLoader.loadImage(context, brand2.getImgUrl(), holder.image2);
            } else {
                holder.linearLayout2.setVisibility(View.GONE);
            }

            if (null != brand3) {
                holder.linearLayout3.setVisibility(View.VISIBLE);
                holder.name3.setText(brand3.getName());
                GlideImageLoader.loadImage(context, brand3.getImgUrl(), holder.image3);
            } else {
                holder.linearLayout3.setVisibility(View.GONE);
            }
        } else {
            holder.linearLayout1.setVisibility(View.GONE);
            holder.linearLayout2.setVisibility(View.GONE);
            holder.linearLayout3.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the name, image and container of each of the three slots, so binding a reused row
     * needs no findViewById calls.
     */
    class ViewHolder {
        TextView name1;
        ImageView image1;
        ConstraintLayout linearLayout1;

        TextView name2;
        ImageView image2;
        ConstraintLayout linearLayout2;

        TextView name3;
        ImageView image3;
        ConstraintLayout linearLayout3;
    }
}
