/*
 * Builds a two-level expandable list of countries and their servers. The top-level rows are
 * NewServer nodes and the child rows are NewUseServer nodes, and getItemType routes each node to
 * the provider whose view type matches. A country row shows the name, the flag and the ping of its
 * first server, and tapping it toggles expansion with payload 110 so that only its arrow is
 * redrawn. A server row shows its ping, its protocol and its city. Tapping a server row writes
 * that server's fields to PrefsUtils and then notifies the optional ItemClickListener. Both
 * providers read the adapter's context field for colours, and the server provider also uses it for
 * preferences.
 */
package com.bribevel.goalkeepervvpn.mode.nation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.bean.NewDataJson2;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import app.util.PrefsUtils;

/**
 * The adapter only registers the two providers and holds the context and the listener; the base
 * node adapter does the flattening and the expand/collapse work.
 */
public class DeptListShowAdapter extends BaseNodeAdapter {
    /**
     * Holds the context used to resolve ping colours, and used through getContext as the target
     * for preference writes.
     */
    public Context context;

    public DeptListShowAdapter(Context context) {
        this.context = context;
        // registers the country (type 0) and server (type 1) node providers
        addNodeProvider(new CountryNodeProvider());
        // Server rows are added as full-span providers, so they take a whole row when a grid
        // layout manager is used.
        addFullSpanNodeProvider(new ServerNodeProvider());
        // Registers rl_to_detail for child-click dispatch; the row taps handled below come through
        // the providers' onClick.
        addChildClickViewIds(
                R.id.rl_to_detail
        );
    }

    @Override
    public int getItemType(List<? extends BaseNode> data, int position) {
        // Maps each node class to the view type returned by the provider's getItemViewType: 0 for
        // a country and 1 for a server. Any other node gets -1, which no registered provider
        // declares.
        BaseNode entity = data.get(position);
        if (entity instanceof NewDataJson2.DataDTO.NewServer) {
            return 0;
        } else if (entity instanceof NewDataJson2.DataDTO.NewServer.NewUseServer) {
            return 1;
        }
        return -1;
    }


    public class CountryNodeProvider extends BaseNodeProvider {
        @Override
        public int getItemViewType() {
            return 0;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_node_dept_first;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void convert(BaseViewHolder helper, @Nullable BaseNode treeNode) {
            // The node is cast before the null check; a null node passes the cast and returns on
            // the next line.
            NewDataJson2.DataDTO.NewServer entity = (NewDataJson2.DataDTO.NewServer) treeNode;
            if (entity == null) return;
            AVLoadingIndicatorView avi = helper.getView(R.id.avi);
            TextView Pingview = helper.getView(R.id.iv_ping);
            TextView Tittleview = helper.getView(R.id.tv_tittle);
            ImageView Imgview = helper.getView(R.id.iv_img);
            Tittleview.setText(entity.getCountrys());
            Imgview.setImageResource(entity.getCountryImage());
            // The country row takes its ping from the first entry of getNewUseServers, so that
            // list needs at least one element. A null or empty ping shows the loading spinner
            // instead of the text.
            if (entity.getNewUseServers().get(0).getPing() != null && !"".equals(entity.getNewUseServers().get(0).getPing())) {
                avi.hide();
                avi.setVisibility(View.GONE);
                Pingview.setVisibility(View.VISIBLE);
                // Ping colour thresholds, with the text parsed as a decimal integer. For example,
                // "120" is under 300 and gives gnt_green, "300" falls in 300–499 and gives
                // gnt_huanse, and "750" is 500 or more and gives gnt_red.
                if (Integer.parseInt(entity.getNewUseServers().get(0).getPing()) < 300) {
                    Pingview.setTextColor(ContextCompat.getColor(context, R.color.gnt_green));
                } else if (Integer.parseInt(entity.getNewUseServers().get(0).getPing()) >= 300 && Integer.parseInt(entity.getNewUseServers().get(0).getPing()) < 500) {
                    Pingview.setTextColor(ContextCompat.getColor(context, R.color.gnt_huanse));
                } else if (Integer.parseInt(entity.getNewUseServers().get(0).getPing()) >= 500) {
                    Pingview.setTextColor(ContextCompat.getColor(context, R.color.gnt_red));
                }
                Pingview.setText(entity.getNewUseServers().get(0).getPing() + "ms");
            } else {
                avi.show();
                avi.setVisibility(View.VISIBLE);
                Pingview.setVisibility(View.GONE);
            }
            // This overwrites the title set earlier from getCountrys, so the displayed text is
            // getCountry in upper case. The flag is applied both as the image and as the
            // background.
            Tittleview.setText(entity.getCountry().toUpperCase());
            Imgview.setBackgroundResource((entity.getCountryImage()));
            ImageView iv = helper.getView(R.id.iv_tag);

            // The arrow icon follows the expanded state: ic_jiantou when expanded and
            // ic_nodelist_jiantou when collapsed.
            if (entity.isExpanded()) {
                iv.setImageResource(R.drawable.ic_jiantou);
            } else {
                iv.setImageResource(R.drawable.ic_nodelist_jiantou);
            }
        }

        @Override
        public void convert(BaseViewHolder helper, BaseNode data, List<?> payloads) {
            NewDataJson2.DataDTO.NewServer entity = (NewDataJson2.DataDTO.NewServer) data;
            if (entity.getChildNode() == null || entity.getChildNode().size() == 0) return;
            for (Object payload : payloads) {
                // 110 is the payload passed to expandOrCollapse to refresh the arrow
                if (payload instanceof Integer && (int) payload == 110) {
                    updateArrow(helper, data, true);
                }
            }

        }

        /**
         * Uses the same expanded-to-icon mapping as the full bind, so a partial refresh and a full
         * rebind show the same arrow.
         */
        public final void updateArrow(BaseViewHolder helper, BaseNode data, boolean animate) {
            NewDataJson2.DataDTO.NewServer entity = (NewDataJson2.DataDTO.NewServer) data;
            ImageView iv = helper.getView(R.id.iv_tag);
            if (entity.isExpanded()) {
                iv.setImageResource(R.drawable.ic_jiantou);
            } else {
                iv.setImageResource(R.drawable.ic_nodelist_jiantou);
            }
        }

        @Override
        public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
            // Toggles this country with animation and notification, and passes 110 as the payload
            // so that the payload convert above redraws the arrow.
            getAdapter().expandOrCollapse(position, true, true, 110);
        }
    }


    /**
     * Static accessor that lets the inner ServerNodeProvider reach the adapter's context.
     */
    public static Context getContext(DeptListShowAdapter deptListShowAdapter) {
        return deptListShowAdapter.context;
    }

    /**
     * Stays null until setItemClickListener is called; the server row's onClick checks for null
     * before calling it.
     */
    public ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public static ItemClickListener getItemClickListener(DeptListShowAdapter deptListShowAdapter) {
        return deptListShowAdapter.itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Binds and handles taps on individual server rows, which are the children of a country.
     */
    public class ServerNodeProvider extends BaseNodeProvider {

        @Override
        public int getItemViewType() {
            return 1;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_node_dept_fourth;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void convert(BaseViewHolder helper, @Nullable BaseNode data) {
            NewDataJson2.DataDTO.NewServer.NewUseServer entity = (NewDataJson2.DataDTO.NewServer.NewUseServer) data;
            AVLoadingIndicatorView avi = helper.getView(R.id.avi);
            TextView tv = helper.getView(R.id.iv_tag);
            TextView protocolView = helper.getView(R.id.iv_img);
            TextView Tittleview = helper.getView(R.id.tv_tittle);
            if (entity != null) {
                // A null or empty ping shows the spinner and hides the ping text. Any other value
                // is parsed and coloured with the same thresholds as the country row.
                if (entity.getPing() == null || "".equals(entity.getPing())) {
                    avi.show();
                    avi.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.GONE);
                } else if (entity.getPing().equals("")) {
                    avi.show();
                    avi.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.GONE);
                } else {
                    avi.hide();
                    avi.setVisibility(View.GONE);
                    tv.setVisibility(View.VISIBLE);
                    if (Integer.parseInt(entity.getPing()) < 300) {
                        tv.setTextColor(ContextCompat.getColor(context, R.color.gnt_green));
                    } else if (Integer.parseInt(entity.getPing()) >= 300 && Integer.parseInt(entity.getPing()) < 500) {
                        tv.setTextColor(ContextCompat.getColor(context, R.color.gnt_huanse));
                    } else if (Integer.parseInt(entity.getPing()) >= 500) {
                        tv.setTextColor(ContextCompat.getColor(context, R.color.gnt_red));
                    }
                    tv.setText(entity.getPing() + "ms");
                }
            } else {
                avi.show();
                avi.setVisibility(View.VISIBLE);
                tv.setVisibility(View.GONE);
            }
            // A procType of "1" is shown as TCP, and any other value, or a null entity, is shown
            // as UDP. For a non-null entity, procType must be non-null.
            if (entity != null) {
                if (entity.getProcType().equals("1")) {
                    protocolView.setText("TCP");
                } else {
                    protocolView.setText("UDP");
                }
            } else {
                protocolView.setText("UDP");
            }
            Tittleview.setText(entity.getCity());
        }

        /**
         * Payload refreshes do nothing on server rows, so a notify with a payload leaves the row
         * unchanged.
         */
        @Override
        public void convert(BaseViewHolder helper, BaseNode data, List<?> payloads) {
        }

        @Override
        public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
            getAdapter().expandOrCollapse(position, true, true, 110);
            NewDataJson2.DataDTO.NewServer.NewUseServer fullNode = (NewDataJson2.DataDTO.NewServer.NewUseServer) data;
            // Saves the chosen server under fixed keys: img, name, certificate (a null certificate
            // is stored as ""), port, ip, type, country and Cversion (turned into a string with +
            // "").
            PrefsUtils.put(DeptListShowAdapter.getContext(DeptListShowAdapter.this), "img", fullNode.getCountryImage());
            PrefsUtils.put(DeptListShowAdapter.getContext(DeptListShowAdapter.this), "name", fullNode.getCity());
            PrefsUtils.put(DeptListShowAdapter.getContext(DeptListShowAdapter.this), "certificate", fullNode.getCertificate() == null ? "" : fullNode.getCertificate());
            PrefsUtils.put(DeptListShowAdapter.getContext(DeptListShowAdapter.this), "port", fullNode.getPort());
            PrefsUtils.put(DeptListShowAdapter.getContext(DeptListShowAdapter.this), "ip", fullNode.getIp());
            PrefsUtils.put(DeptListShowAdapter.getContext(DeptListShowAdapter.this), "type", fullNode.getProcType());
            PrefsUtils.put(DeptListShowAdapter.getContext(DeptListShowAdapter.this), "country", fullNode.getCountry());
            PrefsUtils.put(DeptListShowAdapter.getContext(DeptListShowAdapter.this), "Cversion", fullNode.getCversion() + "");
            // The listener is called only after every preference write, so it can read the chosen
            // server back from PrefsUtils.
            if (DeptListShowAdapter.getItemClickListener(DeptListShowAdapter.this) != null) {
                DeptListShowAdapter.getItemClickListener(DeptListShowAdapter.this).onItemClick(view, position);
            }
        }

    }
}
