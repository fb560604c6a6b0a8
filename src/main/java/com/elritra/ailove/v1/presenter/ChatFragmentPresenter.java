package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.ui.fragment.home.model.RoomModel;
import com.elritra.ailove.v1.contract.ChatFragmentContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: ChatFragmentPresenter
 */

public class ChatFragmentPresenter extends BasePresenterImpl<ChatFragmentContract.View>
        implements ChatFragmentContract.Presenter {

    @Override
    public void loadRoomFromCache() {
        ThreadUtils.executeByCached(new ThreadUtils.Task<List<RoomModel>>() {
            @Override
            public List<RoomModel> doInBackground() {
                List<MRoom> mRooms = MRoomService.getInstance().findAll();
                List<RoomModel> roomModels = new ArrayList<>();
                for (MRoom room : mRooms) {
                    roomModels.add(RoomModel.build(room));
                }
                return roomModels;
            }

            @Override
            public void onSuccess(List<RoomModel> result) {
                if (null != mView) {
                    mView.onLoadRoomFromCacheSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {

            }

            @Override
            public void onCancel() {

            }
        });
    }
}
