/*
 * Shows a one-to-one red packet the user received: the sender's avatar and name, the amount and
 * the remark, read from the JSON passed in the Intent. Tapping the action view fetches wallet
 * details in the background. If a pay password exists, the user goes to the cash request screen;
 * otherwise, the first-time password setup is opened. onActivityResult handles the setup result:
 * it keeps reopening setup until it reports success, then continues to the cash request screen.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ToastUtil;
import com.signal.jinbei1317.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RedBagPersonalDetailActivity extends BaseActivity {
    private ImageView avatar;
    private TextView title;
    private TextView money;
    private TextView note;

    public static void open(Context context, String redBagJson) {
        Intent intent = new Intent(context, RedBagPersonalDetailActivity.class);
        intent.putExtra("redBagJson", redBagJson);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_red_bag_recv_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String redBagJson = getIntent().getStringExtra("redBagJson");
        Command command = Command.parse(redBagJson);
        avatar = findViewById(R.id.iv_red_bag_owner_avator);
        title = findViewById(R.id.tv_red_bag_name_text);
        note = findViewById(R.id.tv_red_bag_note);
        money = findViewById(R.id.tv_money);
        parseModel(command);
        // throttleFirst drops extra taps within one second, so a double tap sends only one wallet
        // request.
        RxView.clicks(findViewById(R.id.tv_open_trans))
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    checkPayPassWord();
                });
    }

    /**
     * 检查支付密码
     */
    private void checkPayPassWord() {
        // The network call runs on a cached background thread and the result is delivered to
        // onSuccess. A null Command means there was no response, while a false "result" is ignored
        // without any message.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                CommandFeature cf = ClientService.getWalletDetail();
                if (cf.hasResponse()) {
                    return cf.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command command) {
                if (command != null) {
                    if (command.getBooleanParam("result")) {
                        if (command.getBooleanParam("hasPayPassword")) {
                            RequestCashActivity.open(RedBagPersonalDetailActivity.this);
                        } else {
                            FirstTimePayPasswordActivity.open(RedBagPersonalDetailActivity.this, FirstTimePayPasswordActivity.TARGET_TYPE_PERSONAL_BAG_RECV);
                        }
                    }
                } else {
                    ToastUtil.showErrorToast("网络请求失败");
                }
            }
        });
    }

    /**
     * The sender is looked up only among friends. For anyone else, the title stays empty and the
     * avatar loads from an empty URL.
     */
    private void parseModel(Command command) {
        String avatarUrl = "";
        String bagTitle = "";
        Map redSend = command.getParam("redSend", Map.class);
        String userId = MapUtils.getString(redSend, "fromid");
        Long bagMoney = MapUtils.getLong(redSend, "money");
        String redNote = MapUtils.getString(redSend, "remark");

        MFriend friend = MFriendService.getInstance().find(userId);
        if (friend != null) {
            avatarUrl = MConstant.getUserHeadUrl(friend.getAvatar());
            bagTitle = friend.getNickname() + "的红包";
        }

        note.setText(redNote);
        money.setText(MoeInputUtil.formatMoney(bagMoney, false));
        title.setText(bagTitle);
        ImageLoad.loadRoundCornerAvatar(this, avatarUrl, avatar);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A failed or cancelled password setup shows an error and reopens setup, so the user can
        // only move on to the cash request screen after a successful result.
        if (requestCode == Constant.RequestKey.R_KEY_SET_PAY_PW) {
            if (Activity.RESULT_OK != resultCode) {
                ToastUtil.showErrorToast("请设置支付密码");
                FirstTimePayPasswordActivity.open(this, FirstTimePayPasswordActivity.TARGET_TYPE_PERSONAL_BAG_RECV);//设置密码
            } else {
                //设置成功
                RequestCashActivity.open(this);
            }
        }
    }
}
