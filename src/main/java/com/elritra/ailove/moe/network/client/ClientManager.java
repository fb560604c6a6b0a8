/*
 * Creates the single NettyClient when the class loads and returns that same instance to every
 * caller.
 */
package com.elritra.ailove.moe.network.client;

/**
 * 持有唯一的 NettyClient.
 */
public class ClientManager {

    private static final NettyClient client = new NettyClient();

    public static NettyClient getClient() {
        return client;
    }
}
