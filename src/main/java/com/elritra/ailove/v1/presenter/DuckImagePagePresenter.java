/*
 * Loads the image messages of a chat synchronously on the calling thread and tells the view which
 * one to show first, found by matching the message id.
 */
package com.elritra.ailove.v1.presenter;

import android.util.Log;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.v1.contract.DuckImagePageContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.util.List;

/**
 * Description: DuckImagePagePresenter
 */
public class DuckImagePagePresenter extends BasePresenterImpl<DuckImagePageContract.View> implements DuckImagePageContract.Presenter {
    @Override
    public void loadImageMessage(String chatId, String mid) {
        List<MMessage> mMessages = MMessageService.getInstance().getImageListFromMessage(chatId);
        // If no message matches mid, the index stays 0 and the first image is shown; for example,
        // a match at position 3 gives 3.
        int index = 0;
        for(int i=0;i<mMessages.size();i++){
            if(mMessages.get(i).getMid().equals(mid)){
                index = i;
                break;
            }
        }
        Log.i("tag",mMessages.toString()+index+"==="+mid);
        mView.onLoadImageMessageSuccess(mMessages,index);
    }
}
