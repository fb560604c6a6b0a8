/*
 * Handles the server's list of offline messages, passing each entry in order to
 * ResPshHandler.handleMessage.
 */
package com.elritra.ailove.moe.handler.message;

import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

import java.util.List;
import java.util.Map;

/**
 * 服务端返回的离线消息, 逐条按推送消息处理.
 */
public class ResSyncHandler extends BaseHandler {
    @Override
    @SuppressWarnings("unchecked")
    public boolean process(Command command) {
        // The list items are assumed to be maps; a missing list returns false.
        List<Map<String, Object>> list = command.getParam("list", List.class);
        if (list == null) {
            return false;
        }
        for (Map<String, Object> map : list) {
            // Each item's result is ignored, so an unknown type does not stop the loop. An empty
            // list still returns true.
            ResPshHandler.handleMessage(map);
        }
        return true;
    }
}
