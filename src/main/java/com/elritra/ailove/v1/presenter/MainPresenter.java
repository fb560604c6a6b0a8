/*
 * Loads data for the main screen in background tasks: home tab content over HTTP with a cached
 * fallback, the user's collected expressions, the group list with each group's members, and a user
 * profile. Home data is built from two HTTP requests and written to MMKV under HomeData. onFail
 * reads that entry back, so after a failed fetch the view still gets the last good tabs.
 * loadGroups parses every group, starts a separate member-loading task per group through
 * loadGroupMembers, and then passes the whole list to MGroupService. Only loadJN and
 * loadUserProfile report to the view; the other tasks only write to local storage.
 */
package com.elritra.ailove.v1.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.elritra.ailove.bean.ExtraTab;
import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MExpService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.provider.GroupMemberProvider;
import com.elritra.ailove.v1.contract.MainContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainPresenter extends BasePresenterImpl<MainContract.View> implements MainContract.Presenter {
    @Override
    public void loadJN() {
        ThreadUtils.executeByCached(new ThreadUtils.Task<ExtraTab>() {
            @Override
            public ExtraTab doInBackground() throws Throwable {
                // The tab starts with a default name, which the second response later overwrites.
                ExtraTab data = new ExtraTab();
                data.setName("首页");

                // Only a 10-second write timeout is set; connect and read use the OkHttp defaults.
                OkHttpClient client = new OkHttpClient().newBuilder().writeTimeout(10L, TimeUnit.SECONDS).build();

                Request indexReq = new Request.Builder().url("http://api.example:5010/api/getMainPage").get().build();
                Response indexResp = client.newCall(indexReq).execute();
                // The main page is optional. A failed status or an empty body just leaves it out,
                // and the list then holds only the entries from the second request.
                if (indexResp.isSuccessful()) {
                    String html = indexResp.body().string();
                    if (!TextUtils.isEmpty(html)) {
                        // The HTML is the third constructor argument. This entry goes first in the
                        // list, ahead of the entries parsed from getJnPageV2.
                        ExtraTab.ExtraTabUrl tab = new ExtraTab.ExtraTabUrl("", 0, html, "首页");
                        data.getList().add(tab);
                    }
                }
                indexResp.close();

                Request request = new Request.Builder().url("http://api.example:5010/api/getJnPageV2").get().build();
                Response response = client.newCall(request).execute();
                // Unlike the main page, a failure here aborts the whole load, so onFail falls back
                // to the cache even when the main page was fetched.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new Exception("HttpCode:" + response.code());
                }

                String json = response.body().string();
                Log.i("TAG", json);

                Gson gson = new Gson();
                ExtraTab tab = gson.fromJson(json, ExtraTab.class);
                data.setName(tab.getName());
                // Example: one main-page entry plus three parsed entries gives a four-item list
                // under the name taken from the JSON.
                data.getList().addAll(tab.getList());

                MMKV defaultMMKV = MMKV.defaultMMKV();
                // The combined result is cached only after the second request succeeds, and it
                // replaces the previous snapshot.
                defaultMMKV.putString("HomeData", gson.toJson(data));

                return data;
            }

            @Override
            public void onSuccess(ExtraTab result) {
                if (mView != null) {
                    mView.onLoadJNSuccess(result);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (mView == null) {
                    return;
                }

                // Fall back to the cached home data
                MMKV defaultMMKV = MMKV.defaultMMKV();
                // With nothing cached yet, the view gets no callback at all, neither success nor
                // error.
                if (!defaultMMKV.contains("HomeData")) {
                    return;
                }

                Gson gson = new Gson();

                ExtraTab result = gson.fromJson(defaultMMKV.getString("HomeData", null), ExtraTab.class);
                mView.onLoadJNSuccess(result);
            }
        });
    }

    @Override
    public void loadColletExpression() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature expList = ClientService.getExpList(0, 500);
                // A missing reply or a false result returns false without touching stored
                // expressions, and onSuccess ignores that value.
                if (expList.hasResponse()) {
                    Command response = expList.getResponse();
                    if (response.getBooleanParam("result")) {
                        List<Map<String, Object>> param = response.getParam("list", List.class);

                        List<MExp> models = new ArrayList<>();
                        for (Map<String, Object> stringObjectMap : param) {
                            MExp model = new MExp();
                            // Each entry's id and p fields become the expression's eid and path.
                            // Each entry is tagged with the logged-in user id before the batch
                            // save.
                            model.setEid(MapUtils.getIntValue(stringObjectMap, "id"));
                            model.setPath(MapUtils.getString(stringObjectMap, "p"));
                            model.setLoginUserId(UserInfoBean.getId());
                            models.add(model);
                        }

                        MExpService.getInstance().saveOrUpdate(models);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onSuccess(Boolean result) {

            }
        });
    }

    @Override
    public void loadGroupMembers(MGroup mGroup) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Returns true whatever LoadGroupMember does; an exception it throws goes to
                // SimpleTask's default onFail, not to the view.
                GroupMemberProvider.LoadGroupMember(mGroup);
                return true;
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onSuccess(Boolean result) {

            }
        });
    }

    @Override
    public void loadGroups() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature allGroup = ClientService.getAllGroup();
                if (allGroup.hasResponse()) {
                    Command response = allGroup.getResponse();
                    if (response.getBooleanParam("result")) {
                        List<Map<String, Object>> maps = response.getParam("list", List.class);

                        List<MGroup> groups = new ArrayList<>();
                        for (Map<String, Object> map : maps) {
                            MGroup group = GroupTransfrom.parse(map);
                            groups.add(group);
                            // Called from this background thread, it starts one more cached task
                            // per group. Member loads therefore run concurrently and may finish
                            // after the group list below is saved.
                            loadGroupMembers(group);
                        }

                        // The full parsed list goes to saveOrUpdateOrDelete in a single call after
                        // the loop.
                        MGroupService.getInstance().saveOrUpdateOrDelete(groups);
                    }
                }
                // Returns true even when no reply or a false result came back, so the result does
                // not show whether the sync happened.
                return true;
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onSuccess(Boolean result) {

            }
        });
    }

    @Override
    public void loadUserProfile(final String uid) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MFriend>() {
            @Override
            public MFriend doInBackground() throws Throwable {
                CommandFeature userProfile = ClientService.getUserProfile(uid);

                Command response = userProfile.getResponse();
                if (userProfile.hasResponse()) {
                    if (!response.getBooleanParam("result")) {
                        // A false result throws with the server's msg, which onFail passes to
                        // onLoadUserProfileError.
                        throw new Throwable(response.getStringParam("msg"));
                    }

                    return ModelParser.parse(response);
                }
                throw new Throwable("网络连接超时");
            }

            @Override
            public void onSuccess(MFriend result) {
                if (mView != null) {
                    mView.onLoadUserProfileSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // The call to super.onFail keeps SimpleTask's default handling before the view is
                // told.
                super.onFail(t);
                if (mView != null) {
                    mView.onLoadUserProfileError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }
}
