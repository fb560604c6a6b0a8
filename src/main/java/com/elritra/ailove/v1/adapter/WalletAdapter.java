/*
 * Shows a list of wallet money records in a RecyclerView, one inflated row per record. The adapter
 * keeps the list it was given and reads it on every bind. Each bind fills the tag, remark, amount
 * and time texts from the record. It then picks an icon from the order type, and an amount colour
 * from the order type and the sign of the money.
 */
package com.elritra.ailove.v1.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.v1.bean.WalletMoenyDetail;
import com.signal.jinbei1317.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.WalletHolder> {
    /**
     * This is the list passed to the constructor. It may be null, and getItemCount then reports
     * zero rows.
     */
    private List<WalletMoenyDetail> mDatas;

    public WalletAdapter(List<WalletMoenyDetail> mDatas) {
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public WalletHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the root's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_wallet_detail_item, parent, false);
        return new WalletHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull WalletHolder holder, int position) {
        WalletMoenyDetail moenyDetail = mDatas.get(position);
        holder.adapterWalletDetailItemTvTag.setText(moenyDetail.getDesc());
        holder.adapterWalletDetailItemTvContent.setText(moenyDetail.getRemark());
        holder.adapterWalletDetailItemTvNum.setText(MoeInputUtil.formatMoney(moenyDetail.getMoney(), true));
        // For example, an order time of 5 March 14:07:09 shows as "03-05 14:07:09" with no year.
        // getOrderTime is read as epoch milliseconds by the Date constructor below.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
        holder.adapterWalletDetailItemTvTime.setText(format.format(new Date(moenyDetail.getOrderTime())));

        // 按订单类型选择图标
        if (moenyDetail.getOrderType() == 3) {
            // Types 3, 4 and 6, and any type not listed, get the red-bag icon. Types 1 and 2 get
            // the withdraw icon, and type 5 gets the recharge icon. Every branch sets an image, so
            // a recycled row never keeps the previous record's icon.
            holder.adapterWalletDetailItemIvTag.setImageResource(R.mipmap.ic_wallet_tag_redbag);
        } else if (moenyDetail.getOrderType() == 4) {
            holder.adapterWalletDetailItemIvTag.setImageResource(R.mipmap.ic_wallet_tag_redbag);
        } else if (moenyDetail.getOrderType() == 1) {
            holder.adapterWalletDetailItemIvTag.setImageResource(R.mipmap.ic_wallet_tag_withdraw);
        } else if (moenyDetail.getOrderType() == 5) {
            holder.adapterWalletDetailItemIvTag.setImageResource(R.mipmap.ic_wallet_tag_recharge);
        } else if (moenyDetail.getOrderType() == 6) {
            holder.adapterWalletDetailItemIvTag.setImageResource(R.mipmap.ic_wallet_tag_redbag);
        } else if (moenyDetail.getOrderType() == 2) {
            holder.adapterWalletDetailItemIvTag.setImageResource(R.mipmap.ic_wallet_tag_withdraw);
        } else {
            holder.adapterWalletDetailItemIvTag.setImageResource(R.mipmap.ic_wallet_tag_redbag);
        }

        // Every path sets a colour, so recycled rows are always recoloured. Type 5 is green
        // whatever its sign. Other types are red only when the money is strictly above zero, so
        // 500 is red while 0 or -500 is gray.
        if (moenyDetail.getOrderType() == 5) {
            //充值，绿色
            holder.adapterWalletDetailItemTvNum.setTextColor(Color.parseColor("#13C946"));
        } else {
            if (moenyDetail.getMoney() > 0L) {
                //收入，红色
                holder.adapterWalletDetailItemTvNum.setTextColor(Color.parseColor("#F92D2D"));
            } else {
                //支出，灰色
                holder.adapterWalletDetailItemTvNum.setTextColor(Color.parseColor("#B0B0B0"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }


    /**
     * Row holder whose annotated fields are null until ButterKnife.bind in the constructor fills
     * them from the inflated item view.
     */
    class WalletHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.adapter_wallet_detail_item_iv_tag)
        ImageView adapterWalletDetailItemIvTag;
        @BindView(R.id.adapter_wallet_detail_item_tv_tag)
        TextView adapterWalletDetailItemTvTag;
        @BindView(R.id.adapter_wallet_detail_item_tv_content)
        TextView adapterWalletDetailItemTvContent;
        @BindView(R.id.adapter_wallet_detail_item_tv_num)
        TextView adapterWalletDetailItemTvNum;
        @BindView(R.id.adapter_wallet_detail_item_tv_time)
        TextView adapterWalletDetailItemTvTime;


        public WalletHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
