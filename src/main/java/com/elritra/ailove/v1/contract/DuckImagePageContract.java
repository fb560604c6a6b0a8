/*
 * MVP pair that loads a chat's image messages from a chat id and a message id. The view receives
 * the whole list together with an int index.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.util.List;

public class DuckImagePageContract {
    public interface View extends BaseView {

        void onLoadImageMessageSuccess(List<MMessage> allImageMessages, int index);
    }

    public interface Presenter extends BasePresenter<View> {
        void loadImageMessage(String chatId, String mid);
    }
}
