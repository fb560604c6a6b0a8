/*
 * Shows the signed-in user's profile card above a menu of rows that open other screens, and runs a
 * confirm-then-clear cache action. Profile data reaches the card in one way: `onResume` and three
 * LiveDataBus keys call `getUserProfileFromDB`. A DB failure falls back to
 * `getUserProfileFromNet`, and both success callbacks write the same fields into the card. The
 * view fields exist only between `ButterKnife.bind` in `onCreateView` and `unbind` in
 * `onDestroyView`, so presenter callbacks that touch them depend on that window. Cache clearing
 * goes dialog, then `mPresenter.clearCache`, then `onClearCacheSuccess`, which also empties
 * Glide's memory cache.
 */
package com.elritra.ailove.ui.fragment.home;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.zxing.android.CaptureActivity;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.NotificationManageActivity;
import com.elritra.ailove.ui.activity.PersonalActivity;
import com.elritra.ailove.ui.activity.SettingActivity;
import com.elritra.ailove.ui.friend.activity.FriendCircleActivity;
import com.elritra.ailove.ui.widget.KKComfirmDialog;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.activity.WalletActivity;
import com.elritra.ailove.v1.contract.MeContract;
import com.elritra.ailove.v1.mvp.MVPFragment;
import com.elritra.ailove.v1.presenter.MePresenter;
import com.signal.jinbei1317.R;

import pub.devrel.easypermissions.EasyPermissions;

public class MeFragment extends MVPFragment<MeContract.View, MePresenter> implements MeContract.View {

    /**
     * Holds the binding made in `onCreateView`; `onDestroyView` releases it, after which every
     * bound view field below is null.
     */
    Unbinder unbinder;


    /**
     * Each field is filled by `ButterKnife.bind` from the id in its annotation; a missing id or
     * wrong view type makes binding throw.
     */
    @BindView(R.id.friend_detail_iv_avatar)
    ImageView friendDetailIvAvatar;
    @BindView(R.id.friend_detail_tv_nickname)
    TextView friendDetailTvNickname;
    @BindView(R.id.friend_detail_tv_userid)
    TextView friendDetailTvUserid;
    @BindView(R.id.fragment_me_rl_user_profile)
    RelativeLayout fragmentMeRlUserProfile;
    @BindView(R.id.iv_icon_friend_circle)
    ImageView ivIconFriendCircle;
    @BindView(R.id.rl_friend_circle_item)
    RelativeLayout rlFriendCircleItem;
    @BindView(R.id.iv_icon_moment)
    ImageView ivIconMoment;
    @BindView(R.id.rl_moment_item)
    RelativeLayout rlMomentItem;
    @BindView(R.id.iv_icon_wallet)
    ImageView ivIconWallet;
    @BindView(R.id.rl_wallet_item)
    RelativeLayout rlWalletItem;
    @BindView(R.id.iv_icon_message)
    ImageView ivIconMessage;
    @BindView(R.id.rl_notify_item)
    RelativeLayout rlNotifyItem;
    @BindView(R.id.iv_icon_trash)
    ImageView ivIconTrash;
    @BindView(R.id.rl_clear_cache_item)
    RelativeLayout rlClearCacheItem;
    @BindView(R.id.iv_icon_setting)
    ImageView ivIconSetting;
    @BindView(R.id.rl_setting_item)
    RelativeLayout rlSettingItem;
    @BindView(R.id.tv_username_mine_head_item)
    TextView tvUsernameMineHeadItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_me,container,false);
        // Binding must come before the observers are registered, because any observer or presenter
        // callback may write to these fields.
        unbinder= ButterKnife.bind(this,view);

        showJenkinsConfig();
        // Three bus keys all cause the same DB reload, and their String payload is ignored. Each
        // observer is registered with the fragment's view as lifecycle owner and goes with it.
        LiveDataBus.get().with("userInfo",String.class).observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                mPresenter.getUserProfileFromDB();
            }
        });

        LiveDataBus.get().with(ELiveDataBusKey.M_ME_UPDATE.name(), String.class).observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                mPresenter.getUserProfileFromDB();
            }
        });


        LiveDataBus.get().with("auth", String.class).observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                mPresenter.getUserProfileFromDB();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from any screen opened below shows the profile
        // as stored now, even if no bus event arrived.
        mPresenter.getUserProfileFromDB();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.RequestKey.R_KEY_SET_PAY_PW) {
            data.getIntExtra("tartgetType",0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields and the row click listeners; a second call on the same binding
        // throws `IllegalStateException`.
        unbinder.unbind();
    }

    @OnClick(R.id.fragment_me_rl_user_profile)
    public void openUserProfile() {
        PersonalActivity.open(getActivity());
    }

    @OnClick(R.id.rl_friend_circle_item)
    public void openFriendCircle() {
        Intent intent = new Intent(getActivity(), FriendCircleActivity.class);
        // `FriendCircleActivity` receives the fixed string "0" under key "uid", not this user's
        // id.
        intent.putExtra("uid", "0");
        startActivity(intent);
    }

    @OnClick(R.id.rl_wallet_item)
    public void openWallet() {
        startActivity(new Intent(getActivity(), WalletActivity.class));
    }

    @OnClick(R.id.rl_setting_item)
    public void openSetting() {
        SettingActivity.open(getActivity());
    }

    @OnClick(R.id.rl_notify_item)
    public void openNotificaion() {
        NotificationManageActivity.open(getActivity());
    }

    /**
     * Bound to the `rl_moment_item` row. If any permission in `MConstant.permissions` is missing,
     * it requests all of them under request code 101 and does not open `CaptureActivity` on this
     * tap. The request is made through the host activity, so the grant result goes to the
     * activity, not to this fragment.
     */
    @OnClick(R.id.rl_moment_item)
    public void openScan() {
        if (!EasyPermissions.hasPermissions(getActivity(), MConstant.permissions)) {
            EasyPermissions.requestPermissions(getActivity(), "请允许应用获取权限", 101, MConstant.permissions);
        } else {
            CaptureActivity.open(getActivity());
        }
    }



    @OnClick(R.id.rl_clear_cache_item)
    public void clearCache() {
      // The dialog is final so the anonymous listener can dismiss it. Both buttons dismiss it, and
      // only the positive button starts the clear, whose completion arrives in
      // `onClearCacheSuccess`.
      final KKComfirmDialog dialog= new KKComfirmDialog(getActivity(),"清理缓存","确定","取消");
        dialog.setOnDialogButtonClickListenre(new KKComfirmDialog.onDialogButtonClickListenre() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
                mPresenter.clearCache(getActivity());
            }
        });
        dialog.show();
    }

    @Override
    public void onGetUserProfileFromDBError(String error) {
        // A DB read failure triggers one network fetch. A failure there is ignored, so the card
        // keeps whatever it showed before.
        mPresenter.getUserProfileFromNet();
    }

    @Override
    public void onGetUserProfileFromDBSuccess(MUser mUser) {
        // Relies on `mUser` being non-null. The stored avatar value is turned into a URL by
        // `MConstant.getUserHeadUrl` before loading, and nickname and login id get fixed label
        // prefixes.
        ImageLoad.loadRoundCornerAvatar(getActivity(),MConstant.getUserHeadUrl(mUser.getAvatar()),friendDetailIvAvatar);
        friendDetailTvNickname.setText("昵称："+mUser.getNickname());
        friendDetailTvUserid.setText("账号: "+ mUser.getLoginUserId());

        // A null or empty username hides the row; a later load with a username shows it again.
        if (!TextUtils.isEmpty(mUser.getUsername())) {
            tvUsernameMineHeadItem.setVisibility(View.VISIBLE);
            tvUsernameMineHeadItem.setText(getString(R.string.user_name,mUser.getUsername()));
        }else {
            tvUsernameMineHeadItem.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClearCacheSuccess() {
        // `Glide.clearMemory` must run on the main thread, so this callback has to be delivered
        // there; the disk-side clearing is left to the presenter.
        Glide.get(getActivity()).clearMemory();
        ToastUtil.showSuccessToast("清理完毕");
    }

    private void showJenkinsConfig() {
    }

    @Override
    public void onGetUserProfileFromNetSuccess(MUser user) {
        // Same rendering as the DB branch, with the same username show/hide rule. A change to one
        // branch has to be copied to the other, or the card will look different depending on where
        // the data came from.
        ImageLoad.loadRoundCornerAvatar(getActivity(),MConstant.getUserHeadUrl(user.getAvatar()),friendDetailIvAvatar);
        friendDetailTvNickname.setText("昵称："+user.getNickname());
        friendDetailTvUserid.setText("账号: "+user.getLoginUserId());

        if (!TextUtils.isEmpty(user.getUsername())) {
            tvUsernameMineHeadItem.setVisibility(View.VISIBLE);
            tvUsernameMineHeadItem.setText(getString(R.string.user_name,user.getUsername()));
        }else {
            tvUsernameMineHeadItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetUserProfileFromNetError(String error) {

    }
}
