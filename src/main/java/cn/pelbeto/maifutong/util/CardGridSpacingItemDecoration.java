/*
 * Gives every RecyclerView item the same spacing on all four sides, so neighbours sit two spacings
 * apart while outer edges get one.
 */
package cn.pelbeto.maifutong.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardGridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Read as pixels, like every ItemDecoration offset.
     */
    private int spacing;

    public CardGridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 仅为卡片周围添加间隔
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.top = spacing;
        outRect.bottom = spacing;
    }

}
