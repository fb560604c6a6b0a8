/*
 * Builds the chat list from rooms stored in the local database, on a background thread. Before a
 * personal room is converted, its user profile is fetched from the server and stored if no friend
 * record exists for the room id, so later lookups find it. The finished list of RoomModel goes to
 * the view, and errors are ignored.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.ui.dao.MoeRoomDao;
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
                    // A user not stored yet gets the profile that the chat screen fetches and stores.
                    if (room.getType() == MoeRoomDao.ROOM_TYPE_PERSONAL && MFriendService.getInstance().find(room.getRoomId()) == null) {
                        // This network call runs inside the loop, so each personal room without a
                        // stored friend adds one blocking round trip to the load.
                        CommandFeature cf = ClientService.getUserProfile(room.getRoomId());
                        // Only a response with result true is saved; otherwise the room is still
                        // listed, just without a stored profile.
                        if (cf.hasResponse() && cf.getResponse().getBooleanParam("result")) {
                            MFriendService.getInstance().saveOrUpdadata(ModelParser.parse(cf.getResponse()));
                        }
                    }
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

            // Failures are ignored, so the view receives nothing if loading throws.
            @Override
            public void onFail(Throwable t) {

            }

            @Override
            public void onCancel() {

            }
        });
    }
}
