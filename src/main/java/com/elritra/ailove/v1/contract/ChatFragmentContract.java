/*
 * MVP pair for reading rooms from a cache. loadRoomFromCache hands the resulting list to the view,
 * and no error callback is declared.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.ui.fragment.home.model.RoomModel;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.util.List;

public class ChatFragmentContract {
    public interface View extends BaseView {
        void onLoadRoomFromCacheSuccess(List<RoomModel> mRooms);
    }

    public interface Presenter extends BasePresenter<View> {
        void loadRoomFromCache();
    }
}
