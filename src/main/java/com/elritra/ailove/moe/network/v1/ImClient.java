/*
 * Logs in over the IM connection and turns the outcome into a MoeResponse.
 */
package com.elritra.ailove.moe.network.v1;

import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.utils.Command;

/**
 * 登录 IM 服务器 (阻塞, 在子线程调用).
 */
public class ImClient {

    public static MoeResponse login(AuthUser authUser) {
        NettyClient client = ClientManager.getClient();
        // Up to 10 s for the connection, then up to 10 s more in auth for the reply, so this can
        // block about 20 s.
        if (!client.awaitConnected(10000)) {
            return new MoeResponse(MoeResponse.CODE_FAIL, "网络连接失败");
        }
        Command response = client.auth(authUser);
        if (response == null) {
            return new MoeResponse(MoeResponse.CODE_FAIL, "网络连接超时");
        }
        if (!response.getBooleanParam("result")) {
            // A rejected login carries the server's msg.
            return new MoeResponse(MoeResponse.CODE_FAIL, response.getStringParam("msg"));
        }
        return new MoeResponse(MoeResponse.CODE_SUCCESS, "");
    }
}
