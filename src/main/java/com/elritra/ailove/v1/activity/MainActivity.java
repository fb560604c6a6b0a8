/*
 * Builds the main screen. Three tab fragments are added to one container and hidden, then showTab
 * picks one to show, sets the toolbar title from titles at the same index and shows the new-friend
 * entry only on the first tab. After the tabs are set up, onCreate asks the presenter for the
 * user's profile, groups, collected expressions and the JN data. The profile callback stores the
 * friend record in the database, and the JN callback hands the result to the home web fragment.
 * The order of tabs, tabIds and titles must match.
 */
package com.elritra.ailove.v1.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.bean.ExtraTab;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.activity.NewFriendActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.ui.fragment.home.ChatFragment;
import com.elritra.ailove.ui.fragment.home.HomeWebFragment;
import com.elritra.ailove.ui.fragment.home.MeFragment;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.MainContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.MainPresenter;
import com.signal.jinbei1317.R;

/**
 * The main screen after login: three tabs (conversations, the home web pages, me) and the entry to
 * friend requests. On create it loads the profile, groups, collected expressions and home pages, and
 * shows the connection's float window.
 */
public class MainActivity extends MVPActivity<MainContract.View, MainPresenter> implements MainContract.View {

    private TextView tvTitle;
    private View tvNewFriend;
    private Fragment[] tabs;
    /**
     * Indexed like tabs: 0 is chat, 1 is home web and 2 is me.
     */
    private final String[] titles = {"消息", "首页", "我的"};
    /**
     * Kept apart from tabs so that onLoadJNSuccess can reach the home web fragment directly.
     */
    private HomeWebFragment homeWebFragment;

    public static void open(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * The one-to-one chat with uid.
     */
    public static void open4Room(Context context, String uid) {
        PersonalChatActivity.open(context, uid, MoeRoomDao.ROOM_TYPE_PERSONAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setToolBar(findViewById(R.id.toolbar), false);
        tvTitle = findViewById(R.id.tv_toolbar_title);
        tvNewFriend = findViewById(R.id.tv_main_new_friend);
        tvNewFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewFriendActivity.open(MainActivity.this);
            }
        });

        homeWebFragment = BaseFragment.newInstance(HomeWebFragment.class);
        tabs = new Fragment[]{BaseFragment.newInstance(ChatFragment.class), homeWebFragment, BaseFragment.newInstance(MeFragment.class)};
        int[] tabIds = {R.id.tv_main_tab_chat, R.id.tv_main_tab_home, R.id.tv_main_tab_me};
        for (int i = 0; i < tabs.length; i++) {
            // Each fragment is added hidden in its own transaction, so all three exist in the
            // container before showTab decides which one is visible.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main_content, tabs[i]).hide(tabs[i]).commit();
            // A final copy of i is captured because the listener runs later and needs this tab's
            // own index.
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // The chat tab is shown first, so the first title and the visible new-friend entry follow
        // from index 0.
        showTab(0);

        mPresenter.loadUserProfile(UserInfoBean.getId());
        mPresenter.loadGroups();
        mPresenter.loadColletExpression();
        mPresenter.loadJN();
        ((MOEApplication) getApplication()).showPop();
    }

    /**
     * Hides every tab and shows the chosen one in a single commit, so a switch never leaves two
     * tabs visible. For example, index 1 shows the home web fragment with titles[1] and hides the
     * new-friend entry.
     */
    private void showTab(int index) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : tabs) {
            transaction.hide(tab);
        }
        transaction.show(tabs[index]).commit();
        tvTitle.setText(titles[index]);
        tvNewFriend.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadUserProfileSuccess(MFriend friend) {
        MFriendService.getInstance().saveOrUpdadata(friend);
    }

    @Override
    public void onLoadUserProfileError(String error) {
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onLoadJNSuccess(ExtraTab tab) {
        homeWebFragment.setExtraTab(tab);
    }
}
