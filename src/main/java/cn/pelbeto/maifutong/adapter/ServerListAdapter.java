/*
 * Binds server entries to rows with a name and a checkbox, and passes only user taps on the
 * checkbox to a listener that the caller sets. Each bind rewires the checkbox listener first and
 * then sets the check state from the entry's flag or from the current server.
 */
package cn.pelbeto.maifutong.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.bean.ServerEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;

import java.util.List;

public class ServerListAdapter extends BaseQuickAdapter<ServerEntity, BaseViewHolder>{

    /**
     * Set this through the setter before a user can tap a row, because a press calls it with no
     * null check.
     */
    private ItemOnClickListener mItemOnClickListener;

    public void setmItemOnClickListener(ItemOnClickListener mItemOnClickListener) {
        this.mItemOnClickListener = mItemOnClickListener;
    }

    public ServerListAdapter(int layoutResId, List<ServerEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServerEntity item) {
        helper.setText(R.id.tv_name,item.getServerName());
        CheckBox checkBox = helper.getView(R.id.cb_check);
        checkBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The setChecked calls made during binding also arrive here, but the box is not
                // pressed then, so only the tracking call runs and the listener hears of user taps
                // alone.
                if (!buttonView.isPressed()) {
                    ViewClickHookAop.trackViewOnClick(buttonView);
                    return;
                } else {
                    mItemOnClickListener.itemOnClickListener(checkBox,isChecked,getItemPosition(item));
                }
                ViewClickHookAop.trackViewOnClick(buttonView);
            }
        });
        // Both branches are needed because rows are reused, and a recycled checkbox left alone
        // would keep its last entry's state. A row is checked when its flag is set or when its
        // server name equals the current API URL.
        if(item.isCheck()||ServerManager.getInstance().getServer().getApiUrl().equals(item.getServerName())){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }

    }

    public interface ItemOnClickListener{
        void itemOnClickListener(CheckBox v, Boolean isChecked, int position);
    }
}
