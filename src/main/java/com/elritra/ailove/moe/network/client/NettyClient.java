/*
 * Keeps one TCP connection to the IM server and matches replies to requests. connect builds the
 * Netty bootstrap once and dials. A failed dial and a lost channel both schedule a new attempt
 * after three seconds, so the client keeps redialing. After a successful auth the account is
 * remembered, and each reconnect re-sends auth on a new thread, which restarts the ping and sends
 * sync and userInfo. request stores a CommandFeature under the command id; CommandHandler
 * completes it when the reply arrives and passes every incoming command to HandlerManager.
 */
package com.elritra.ailove.moe.network.client;

import android.util.Log;

import com.elritra.ailove.moe.handler.HandlerManager;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.ScheduledFuture;

/**
 * IM 长连接: 4 字节长度 + UTF-8 JSON. 断线后每隔几秒重连, 登录过的账号重连后自动验证.
 */
public class NettyClient {

    /**
     * DISCONNECTED and CONNECTING mean no usable channel, CONNECTED means a channel without a
     * login, and AUTH is set only after the server accepts auth.
     */
    public enum ClientState {
        DISCONNECTED, CONNECTING, CONNECTED, AUTH
    }

    private static final String TAG = "NettyClient";
    private static final int RECONNECT_DELAY_SECONDS = 3;
    private static final int PING_PERIOD_SECONDS = 10;

    /**
     * Requests waiting for a reply, keyed by command id; filled on caller threads and drained on
     * the event loop, hence concurrent. An entry is removed when its reply arrives, and all are
     * cancelled and cleared on disconnect.
     */
    private final Map<String, CommandFeature> pending = new ConcurrentHashMap<>();
    private volatile ClientState state = ClientState.DISCONNECTED;
    private volatile Channel channel;
    /** 登录成功的账号, 重连后用它重新验证 */
    private volatile AuthUser authUser;
    /**
     * Non-null once connect has run, which is what makes connect run only once.
     */
    private Bootstrap bootstrap;
    private ScheduledFuture<?> pingFuture;

    public ClientState getState() {
        return state;
    }

    /**
     * 第一次调用时开始连接, 之后断线自动重连.
     */
    public synchronized void connect() {
        // Later calls return at once, so connect may be called before every use.
        if (bootstrap != null) {
            return;
        }
        // One event loop thread runs the I/O, the reconnect timer and the ping.
        EventLoopGroup group = new NioEventLoopGroup(1);
        bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ChannelPipeline p = ch.pipeline();
                        // Length field at offset 0, 4 bytes long, stripped from the frame (4 bytes
                        // skipped); frames may be up to 1 << 24 bytes (16 MiB).
                        // LengthFieldPrepender writes the same 4-byte length on the way out.
                        p.addLast(new LengthFieldBasedFrameDecoder(1 << 24, 0, 4, 0, 4));
                        p.addLast(new LengthFieldPrepender(4));
                        // The string codecs sit after the length codecs, so inbound frames are cut
                        // before they become text, and outbound strings are encoded before the
                        // length is prepended.
                        p.addLast(new StringDecoder(CharsetUtil.UTF_8));
                        p.addLast(new StringEncoder(CharsetUtil.UTF_8));
                        p.addLast(new CommandHandler());
                    }
                });
        doConnect();
    }

    private void doConnect() {
        state = ClientState.CONNECTING;
        bootstrap.connect(MConstant.IM_HOST, MConstant.IM_PORT).addListener((ChannelFutureListener) future -> {
            if (future.isSuccess()) {
                Log.i(TAG, "connected");
                channel = future.channel();
                state = ClientState.CONNECTED;
                // Reads the volatile field once so the check and the auth call use the same
                // account.
                AuthUser user = authUser;
                if (user != null) {
                    // auth blocks for a reply that this event loop thread must read, so it runs on
                    // its own thread.
                    new Thread(() -> auth(user)).start();
                }
            } else {
                Log.i(TAG, "connect failed: " + future.cause());
                state = ClientState.DISCONNECTED;
                // Failed dials retry every three seconds with no limit.
                scheduleReconnect();
            }
        });
    }

    private void scheduleReconnect() {
        bootstrap.config().group().schedule(this::doConnect, RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * 等待连接建立, 成功返回 true.
     */
    public boolean awaitConnected(long timeout) {
        // Starts the connection if needed, then polls the state every 50 ms; timeout is in ms. A
        // DISCONNECTED state after a failed dial keeps waiting, since a retry is scheduled. With
        // 10000 it returns false after about ten seconds without CONNECTED or AUTH.
        connect();
        long deadline = System.currentTimeMillis() + timeout;
        while (state == ClientState.DISCONNECTED || state == ClientState.CONNECTING) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller and reports failure.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /**
     * 发送 auth 并等待应答 (阻塞). 成功后保存用户 id, 开始心跳, 拉取离线消息和个人信息.
     *
     * @return 服务端的应答, 超时为 null
     */
    public Command auth(AuthUser user) {
        Command command = new Command("auth")
                .setParam("account", user.getAccount())
                .setParam("password", user.getPassword())
                .setParam("authType", user.getAuthType().name())
                .setParam("ccid", MMKV.defaultMMKV().getString("ccid", null));
        // Blocks this thread for up to 10 s; without an active channel the feature comes back
        // cancelled at once.
        CommandFeature feature = request(command, 10000);
        // No reply in time, or no channel.
        if (!feature.hasResponse()) {
            return null;
        }
        Command response = feature.getResponse();
        if (response.getBooleanParam("result")) {
            UserInfoBean.setId(response.getStringParam("id"));
            // Remembered only on success, so reconnects log in again with this account.
            authUser = user;
            state = ClientState.AUTH;
            startPing();
            // sync and userInfo do not wait; their replies reach HandlerManager.
            send(new Command("sync"));
            send(new Command("userInfo"));
        }
        return response;
    }

    /**
     * Cancels an earlier ping before scheduling a new one, so repeated logins leave a single ping;
     * the first fires 10 s after auth, then every 10 s on the channel's event loop.
     */
    private synchronized void startPing() {
        Channel ch = channel;
        if (pingFuture != null) {
            pingFuture.cancel(false);
        }
        pingFuture = ch.eventLoop().scheduleAtFixedRate(() -> send(new Command("ping")),
                PING_PERIOD_SECONDS, PING_PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * cancel(false) lets a ping already running finish.
     */
    private synchronized void stopPing() {
        if (pingFuture != null) {
            pingFuture.cancel(false);
            pingFuture = null;
        }
    }

    /**
     * 发送一条请求, 不等应答 (应答交给 HandlerManager).
     */
    public void send(Command command) {
        // Every send stamps a fresh id and res=false over any values the command had; with no
        // active channel the command is dropped.
        command.setId(UUID.randomUUID().toString());
        command.setRes(false);
        Channel ch = channel;
        if (ch != null && ch.isActive()) {
            ch.writeAndFlush(command.toJSON());
        }
    }

    /**
     * 发送一条请求, 返回的 CommandFeature 在 timeout 毫秒内等待应答.
     */
    public CommandFeature request(Command command, long timeout) {
        command.setId(UUID.randomUUID().toString());
        command.setRes(false);
        CommandFeature feature = new CommandFeature(command, timeout);
        Channel ch = channel;
        if (ch == null || !ch.isActive()) {
            // A cancelled feature makes hasResponse return false without waiting.
            feature.cancel();
            return feature;
        }
        // Stored before the write, so a quick reply finds its entry.
        pending.put(command.getId(), feature);
        ch.writeAndFlush(command.toJSON());
        return feature;
    }

    private class CommandHandler extends SimpleChannelInboundHandler<String> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String json) {
            Command command = Command.parse(json);
            // Replies carry res true and the request's id; a reply whose id is not pending matches
            // nothing.
            if (command.isRes() && command.getId() != null) {
                CommandFeature feature = pending.remove(command.getId());
                if (feature != null) {
                    feature.complete(command);
                }
            }
            // Every command, reply or push, also goes to HandlerManager.
            HandlerManager.execute(command, true);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            Log.i(TAG, "disconnected");
            // Clears channel only if it is this closing one, so the close of an older channel
            // cannot wipe a newer connection.
            if (ctx.channel() == channel) {
                channel = null;
            }
            state = ClientState.DISCONNECTED;
            stopPing();
            // Cancelling wakes threads blocked in hasResponse or getResponse, which then see no
            // response instead of waiting out the timeout.
            for (CommandFeature feature : pending.values()) {
                feature.cancel();
            }
            pending.clear();
            scheduleReconnect();
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            // Errors are only logged here.
            Log.e(TAG, "exception", cause);
        }
    }
}
