/*
 * Logs the end of the offline sync with its result and changes no data.
 */
package com.elritra.ailove.moe.handler.message;

import android.util.Log;

import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

/**
 * 离线消息拉取完成.
 */
public class ResSyncFinHandler extends BaseHandler {
    @Override
    public boolean process(Command command) {
        Log.i("RECV_MESSAGE", "sync fin, result = " + command.getBooleanParam("result"));
        return true;
    }
}
