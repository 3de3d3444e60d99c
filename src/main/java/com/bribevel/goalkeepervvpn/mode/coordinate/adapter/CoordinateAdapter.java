/*
 * List adapter for CoordinateBean rows.
 */
package com.bribevel.goalkeepervvpn.mode.coordinate.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bribevel.goalkeepervvpn.bean.CoordinateBean;

import java.util.List;

public class CoordinateAdapter extends BaseQuickAdapter<CoordinateBean, BaseViewHolder> {

    /**
     * layoutResId is the row layout used for each item, and data is the initial list; both go
     * straight to BaseQuickAdapter.
     */
    public CoordinateAdapter(int layoutResId, List<CoordinateBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CoordinateBean item) {

    }
}
