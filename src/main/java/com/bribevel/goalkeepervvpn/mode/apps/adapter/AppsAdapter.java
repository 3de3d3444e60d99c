/*
 * Binds a list of installed-app entries to rows of a quick-adapter list. Each row shows the app's
 * name, its icon in a round image view, and a check mark whose image depends on whether the entry
 * is marked for the proxy.
 */
package com.bribevel.goalkeepervvpn.mode.apps.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.bean.AppsBean;
import com.bribevel.goalkeepervvpn.module.CircleImageView;

import java.util.List;

public class AppsAdapter extends BaseQuickAdapter<AppsBean, BaseViewHolder> {

    public AppsAdapter(int layoutResId, List<AppsBean> data) {
        super(layoutResId, data);
        // Registers the row's item_apps view so that taps on it reach the adapter's child-click
        // listener rather than only the plain item-click listener.
        addChildClickViewIds(R.id.item_apps);
    }


    @Override
    public void convert(BaseViewHolder holder, AppsBean appsBean) {
        holder.setText(R.id.apps_item_name, appsBean.getAppName());
        CircleImageView imageView=holder.getView(R.id.apps_item_img);
        imageView.setImageDrawable(appsBean.getAppIcon());

        ImageView icon=holder.getView( R.id.apps_item_is);
        // A proxied entry shows the selected check image; any other entry shows the unselected
        // one.
        if(appsBean.isProxy()){
            icon.setImageResource(R.drawable.ic_xuanzhong);
        }else{
            icon.setImageResource(R.drawable.ic_xuanzhong_nor);
        }
    }
}
