/*
 * Inflates a row layout once and stores itself as the row view's tag, so a recycled view handed
 * back by the list yields the same holder. Child lookups by id are cached in a SparseArray, so
 * findViewById runs once per id per row.
 */
package cn.pelbeto.maifutong.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Row view of a DeviceBaseAdapter, kept in the view's tag, with its child views cached by id.
 */
public class DeviceViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private DeviceViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * A non-null convertView must have been created here, as its tag is cast to this type.
     */
    public static DeviceViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new DeviceViewHolder(context, parent, layoutId);
        }
        return (DeviceViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * The unchecked cast is checked only at the caller's assignment, so asking for the wrong view
     * type fails there with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public ConstraintLayout getConstraintLayout(int viewId) {
        return getView(viewId);
    }

    public void setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }
}
