/*
 * Shows the signed-in user's avatar, nickname and account id, and opens BarCodeActivity when the
 * QR code row is tapped. The avatar and nickname come from MUserService.find(), while the account
 * line uses UserInfoBean.getId().
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.utils.ImageLoad;
import com.signal.jinbei1317.R;

/**
 * The signed-in user's profile, with the entry to the personal QR code.
 */
public class PersonalActivity extends BaseActivity {

    public static void open(Context context) {
        context.startActivity(new Intent(context, PersonalActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("个人信息");
        initTitleWithNoMoreBtn();
        MUser user = MUserService.getInstance().find();
        // When no stored user is found, the avatar and nickname keep their layout defaults and
        // only the account line and the QR entry are filled in.
        if (user != null) {
            // The stored avatar value is passed through MConstant.getUserHeadUrl to turn it into
            // the address that ImageLoad loads.
            ImageLoad.loadRoundCornerAvatar(this, MConstant.getUserHeadUrl(user.getAvatar()), findViewById(R.id.iv_personal_avatar));
            ((TextView) findViewById(R.id.tv_personal_nickname)).setText("昵称：" + user.getNickname());
        }
        ((TextView) findViewById(R.id.tv_personal_account)).setText("账号: " + UserInfoBean.getId());
        findViewById(R.id.tv_personal_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalActivity.this, BarCodeActivity.class));
            }
        });
    }
}
