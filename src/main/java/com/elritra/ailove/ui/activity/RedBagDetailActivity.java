/*
 * Shows the detail screen of a group red packet: a header row with the sender's avatar, name,
 * remark, total amount and claim progress, followed by one row per person who has claimed a share.
 * onCreate reads the red packet JSON from the launching Intent and parses it into a Command.
 * parseModel turns it into a flat list of BagItemModel rows, resolving each user id to a display
 * name and avatar through the local user, friend and group-member stores. The list is handed once
 * to RedBagListAdapter. The adapter picks RedBagTitleHolder or RedBagItemHolder by each model's
 * type field.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.blankj.utilcode.util.BarUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.DateUtils;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.MoeInputUtil;
import com.mm.video.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RedBagDetailActivity extends BaseActivity {

    Toolbar toolbar;
    private RecyclerView mRvList;
    private RedBagListAdapter bagListAdapter;

    /**
     * Starts this screen with the raw red packet JSON in the "redBagJson" extra, which onCreate
     * parses with Command.parse.
     */
    public static void open(Context context, String redBagJson) {
        Intent intent = new Intent(context, RedBagDetailActivity.class);
        intent.putExtra("redBagJson", redBagJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        String redBagJson = getIntent().getStringExtra("redBagJson");
        Command command = Command.parse(redBagJson);
        // The row list is built before any view lookup; parsing touches only the databases and the
        // Command, not the layout.
        ArrayList<BagItemModel> list = parseModel(command);
        toolbar = findViewById(com.signal.jinbei1317.R.id.toolbar);
        mRvList = findViewById(com.signal.jinbei1317.R.id.rv_red_bag_list);
        // Item views are inflated with a null parent, so they arrive without layout params;
        // RecyclerView then asks the layout manager for defaults, and this override makes each row
        // span the full width instead of wrapping its content.
        mRvList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        bagListAdapter = new RedBagListAdapter(this);
        mRvList.setAdapter(bagListAdapter);
        // setItemList only appends and does not notify the adapter, so it must run here, before
        // the first layout pass, for the rows to show.
        bagListAdapter.setItemList(list);
    }

    /**
     * Builds the rows in display order: the header at index 0, then one item row per claim in the
     * order of the "list" param. Names and avatars are looked up first as the current user, then
     * as a friend, then as a member of the current room. If none of these match, empty strings are
     * left in place.
     */
    private ArrayList<BagItemModel> parseModel(Command command) {
        ArrayList<BagItemModel> list = new ArrayList<>();
        String avatorUrl = "";
        String bagTitle = "";

        Map redSend = command.getParam("redSend", Map.class);
        String userId = MapUtils.getString(redSend, "fromid");
        List receiveList = command.getParam("list", List.class);
        // A sender who is the signed-in user is read from MUserService.find() rather than the
        // friend list.
        if (TextUtils.equals(userId, UserInfoBean.getId())) {
            MUser owner = MUserService.getInstance().find();
            avatorUrl = MConstant.getUserHeadUrl(owner.getAvatar());
            bagTitle = owner.getNickname() + "的红包";
        } else {
            MFriend friend = MFriendService.getInstance().find(userId);
            if (friend == null) {
                MGroupMember member = MGroupMemberService.getInstance().find(MoeRoomDao.getCurrentRoomID(), userId);
                if (member != null) {
                    avatorUrl = MConstant.getUserHeadUrl(member.getAvatar());
                    bagTitle = member.getName() + "的红包";
                }
            } else {
                avatorUrl = MConstant.getUserHeadUrl(friend.getAvatar());
                bagTitle = friend.getNickname() + "的红包";
            }
        }
        // A missing "list" param counts as zero claims and produces no item rows.
        int recCount = receiveList == null ? 0 : receiveList.size();
        int bagType = MapUtils.getIntValue(redSend, "redType");
        Long bagMoney = MapUtils.getLong(redSend, "money");
        // restMoney starts at the total and has each claimed amount subtracted below. For example,
        // a total of 1000 with claims of 600 and 100 leaves 300 unclaimed.
        Long restMoney = bagMoney;
        int bagCount = MapUtils.getIntValue(redSend, "count");
        String countText;
        // The first branch is checked first, so a count of 0 with no claims reads as all claimed.
        // With a count of 5 and 2 claims, the text becomes "5个红包 2/5".
        if (recCount == bagCount) {
            countText = bagCount + "个红包 已经领完";
        } else if (recCount == 0) {
            countText = bagCount + "个红包待领取 ";
        } else {
            countText = bagCount + "个红包 " + recCount + "/" + bagCount;
        }

        if (receiveList != null) {
            for (Object o : receiveList) {
                Map rec = (Map) o;
                String recUserId = MapUtils.getString(rec, "userid");
                long recvTime = MapUtils.getLong(rec, "recvTime");
                long money = MapUtils.getLong(rec, "money");
                String recAvatarUrl = "";
                String recName = "";
                // Subtracted before the name lookup, so every claim reduces the remainder even
                // when its user can't be resolved.
                restMoney -= money;
                if (TextUtils.equals(recUserId, UserInfoBean.getId())) {
                    MUser owner = MUserService.getInstance().find();
                    recAvatarUrl = MConstant.getUserHeadUrl(owner.getAvatar());
                    recName = owner.getNickname();
                } else {
                    MFriend friend = MFriendService.getInstance().find(recUserId);
                    if (friend == null) {
                        MGroupMember member = MGroupMemberService.getInstance().find(MoeRoomDao.getCurrentRoomID(), recUserId);
                        if (member != null) {
                            recAvatarUrl = MConstant.getUserHeadUrl(member.getAvatar());
                            recName = member.getName();
                        }
                    } else {
                        recAvatarUrl = MConstant.getUserHeadUrl(friend.getAvatar());
                        recName = friend.getNickname();
                    }
                }
                System.out.println(" money : " + money);
                // Every row starts unmarked; the best-luck flag is set afterwards, once all
                // amounts are known. The raw long is kept for comparison, and the formatted string
                // is kept for display.
                list.add(BagItemModel.buildItem(recUserId, recAvatarUrl, recName, DateUtils.transportTime(recvTime), MoeInputUtil.formatMoney(money, false) + "元", money, false));
            }
        }

        // 标记最佳手气
        if (bagType == BeginGroupRedBagMoneyActivity.TRADE_TYPE_PIN_SHOU_QI) {
            // Best-luck marking runs before the header is inserted, so indexes refer only to claim
            // rows. The strict comparison makes the earliest row win on a tie.
            long maxMoney = 0;
            // When every share has been claimed, the largest claim is final and is always marked.
            if (recCount == bagCount) {
                int maxIndex = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMoney() > maxMoney) {
                        maxMoney = list.get(i).getMoney();
                        maxIndex = i;
                    }
                }
                list.get(maxIndex).setItemMark(true);
            } else {
                // While shares remain, the largest claim is marked only if it is bigger than
                // everything still unclaimed, since no later claim could then exceed it. With a
                // total of 1000 and claims of 600 and 100, the remainder is 300 and 600 is marked.
                // With claims of 200 and 100, the remainder is 700 and nothing is marked.
                int maxIndex = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMoney() > maxMoney) {
                        maxMoney = list.get(i).getMoney();
                        maxIndex = i;
                    }
                }
                if (maxMoney > restMoney) {
                    list.get(maxIndex).setItemMark(true);
                }
            }
        }

        // The header goes in last at index 0, which shifts the claim rows down by one position.
        list.add(0, BagItemModel.buildTitle(avatorUrl, bagTitle,
                MapUtils.getString(redSend, "remark"),
                MoeInputUtil.formatMoney(bagMoney, false)
                , countText));
        return list;
    }

    @Override
    protected int getLayoutId() {
        return com.signal.jinbei1317.R.layout.activity_red_bag_detail;
    }

    /**
     * Holds its own list, filled by setItemList. Row kind comes from BagItemModel.type: 1 is the
     * header and any other value is a claim row.
     */
    class RedBagListAdapter extends RecyclerView.Adapter {

        private Context mContext;
        ArrayList<BagItemModel> list;

        public RedBagListAdapter(Context context) {
            this.mContext = context;
            list = new ArrayList<>();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // viewType is the value returned by getItemViewType, so a type of 1 from buildTitle
            // selects the header layout.
            if (viewType == 1) {
                return new RedBagTitleHolder(LayoutInflater.from(mContext).inflate(com.signal.jinbei1317.R.layout.item_red_bag_title, null));
            } else {
                return new RedBagItemHolder(LayoutInflater.from(mContext).inflate(com.signal.jinbei1317.R.layout.item_red_bag_normal, null));
            }
        }

        @Override
        public int getItemViewType(int position) {
            return list.get(position).getType();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof RedBagTitleHolder) {
                ((RedBagTitleHolder) viewHolder).setRedBagTitle(list.get(i));
            } else if (viewHolder instanceof RedBagItemHolder) {
                ((RedBagItemHolder) viewHolder).setRedBagItem(list.get(i));
            }

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Adds to the existing contents rather than replacing them, so calling it twice would
         * duplicate rows.
         */
        public void setItemList(ArrayList<BagItemModel> list) {
            this.list.addAll(list);
        }
    }

    /**
     * Binds one claim row: avatar, name, formatted time, formatted amount and the best-luck label.
     */
    class RedBagItemHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView name;
        TextView time;
        TextView money;
        TextView mark;

        public RedBagItemHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(com.signal.jinbei1317.R.id.iv_red_bag_item_avatar);
            name = itemView.findViewById(com.signal.jinbei1317.R.id.tv_red_bag_name);
            time = itemView.findViewById(com.signal.jinbei1317.R.id.tv_red_bag_time);
            money = itemView.findViewById(com.signal.jinbei1317.R.id.tv_red_bag_money);
            mark = itemView.findViewById(com.signal.jinbei1317.R.id.tv_lucky);
        }

        public void setRedBagItem(BagItemModel model) {
            String url = model.getItemAvatar();
            // The avatar URL is stored as a view tag so that a recycled holder rebinding the same
            // URL skips a reload. The URL must not be null; the defaults in parseModel are empty
            // strings.
            if (!url.equals(this.avatar.getTag(com.signal.jinbei1317.R.id.glideid))) {
                this.avatar.setTag(com.signal.jinbei1317.R.id.glideid, url);
                ImageLoad.loadRoundCornerAvatar(RedBagDetailActivity.this, url, this.avatar);
            }
            this.name.setText(model.getItemName());
            this.time.setText(model.getItemTime());
            this.money.setText(model.itemMoney);
            // GONE rather than INVISIBLE, so unmarked rows leave no gap where the label would be.
            this.mark.setVisibility(model.isItemMark() ? View.VISIBLE : View.GONE);
            System.out.println(" model - > " + model.toString());
        }
    }

    class RedBagTitleHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView note;
        TextView title;
        TextView money;
        TextView count;


        public RedBagTitleHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(com.signal.jinbei1317.R.id.iv_red_bag_owner_avator);
            title = itemView.findViewById(com.signal.jinbei1317.R.id.tv_red_bag_name_text);
            note = itemView.findViewById(com.signal.jinbei1317.R.id.tv_red_bag_note);
            money = itemView.findViewById(com.signal.jinbei1317.R.id.tv_money);
            count = itemView.findViewById(com.signal.jinbei1317.R.id.tv_red_bag_count);
        }

        /**
         * Binds the header row from the title fields set by buildTitle, using the same tag check
         * to skip reloading an unchanged avatar.
         */
        public void setRedBagTitle(BagItemModel model) {
            String url = model.getFromAvatarUrl();
            if (!url.equals(this.avatar.getTag(com.signal.jinbei1317.R.id.glideid))) {
                this.avatar.setTag(com.signal.jinbei1317.R.id.glideid, url);
                ImageLoad.loadRoundCornerAvatar(RedBagDetailActivity.this, url, this.avatar);
            }
            this.title.setText(model.getBagTitle());
            this.note.setText(model.getBagNote());
            this.money.setText(model.getBagTotlaMoney());
            this.count.setText(model.getBagCountShowText());
            System.out.println(" model - > " + model.toString());
        }
    }


    /**
     * A single model serves both row kinds. Header rows fill the bag* and fromAvatarUrl fields,
     * and claim rows fill the item* fields, money and userId. Fields of the other kind stay at
     * their defaults.
     */
    static class BagItemModel {


        int type;
        String fromAvatarUrl;
        String bagNote;
        String bagTitle;
        String bagTotlaMoney;
        String bagCountShowText;

        String itemAvatar;
        String itemName;
        String itemMoney;
        boolean itemMark;
        String itemTime;
        /**
         * The raw claimed amount, used only to compare claims for best luck; itemMoney holds the
         * formatted text shown on screen.
         */
        long money;
        String userId;

        /**
         * Creates the type-1 header row. totalMoney and count are display strings that were
         * already formatted by the caller.
         */
        public static BagItemModel buildTitle(String url, String title, String note, String totalMoney, String count) {
            BagItemModel model = new BagItemModel();
            model.setType(1);
            model.setFromAvatarUrl(url);
            model.setBagTitle(title);
            model.setBagNote(note);
            model.setBagTotlaMoney(totalMoney);
            model.setBagCountShowText(count);
            return model;
        }

        /**
         * Creates the type-2 claim row. money is the display text, moneyLong is the raw amount
         * compared for best luck, and best sets the initial mark.
         */
        public static BagItemModel buildItem(String userId, String url, String name, String time, String money, long moneyLong, boolean best) {
            BagItemModel model = new BagItemModel();
            model.setType(2);
            model.setUserId(userId);
            model.setItemAvatar(url);
            model.setItemName(name);
            model.setItemTime(time);
            model.setMoney(moneyLong);
            model.setItemMoney(money);
            model.setItemMark(best);
            return model;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public long getMoney() {
            return money;
        }

        public void setMoney(long money) {
            this.money = money;
        }

        public void setItemTime(String itemTime) {
            this.itemTime = itemTime;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public boolean isItemMark() {
            return itemMark;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getFromAvatarUrl() {
            return fromAvatarUrl;
        }

        public void setFromAvatarUrl(String fromAvatarUrl) {
            this.fromAvatarUrl = fromAvatarUrl;
        }

        public String getBagNote() {
            return bagNote;
        }

        public void setBagNote(String bagNote) {
            this.bagNote = bagNote;
        }

        public String getBagTitle() {
            return bagTitle;
        }

        public void setBagTitle(String bagTitle) {
            this.bagTitle = bagTitle;
        }

        public String getBagTotlaMoney() {
            return bagTotlaMoney;
        }

        public void setBagTotlaMoney(String bagTotlaMoney) {
            this.bagTotlaMoney = bagTotlaMoney;
        }

        public String getBagCountShowText() {
            return bagCountShowText;
        }

        public void setBagCountShowText(String bagCountShowText) {
            this.bagCountShowText = bagCountShowText;
        }

        public String getItemAvatar() {
            return itemAvatar;
        }

        public void setItemAvatar(String itemAvatar) {
            this.itemAvatar = itemAvatar;
        }

        public String getItemMoney() {
            return itemMoney;
        }

        public void setItemMoney(String itemMoney) {
            this.itemMoney = itemMoney;
        }

        public boolean getItemMark() {
            return itemMark;
        }

        public void setItemMark(boolean itemMark) {
            this.itemMark = itemMark;
        }

        public String getItemTime() {
            return itemTime;
        }

        /**
         * Prints only the raw amount, which is all the holders' debug output needs.
         */
        @Override
        public String toString() {
            return "BagItemModel{" +
                    "money=" + money +
                    '}';
        }
    }
}
