/*
 * Lets a caller thread wait for the reply to one request. The deadline is fixed at construction,
 * and a one-count latch is released by complete or cancel. Both getters wait on it until the
 * deadline; response stays null unless complete ran.
 */
package com.elritra.ailove.moe.network.client.feature;

import com.elritra.ailove.moe.network.utils.Command;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 一次请求的应答. hasResponse / getResponse 会等到应答到达或超时.
 */
public class CommandFeature {

    private final Command request;
    private final long deadline;
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile Command response;

    public CommandFeature(Command request, long timeout) {
        this.request = request;
        // Absolute time in ms: a timeout of 10000 gives now + 10 s, and every later wait shares
        // that one budget.
        this.deadline = System.currentTimeMillis() + timeout;
    }

    /**
     * 收到应答时由客户端调用.
     */
    public void complete(Command response) {
        // The response is set before countDown, so a woken waiter sees it.
        this.response = response;
        latch.countDown();
    }

    /**
     * 不会再有应答 (例如没有连接).
     */
    public void cancel() {
        latch.countDown();
    }

    private void await() {
        long remain = deadline - System.currentTimeMillis();
        // Once the deadline has passed there is no wait, and the current response is returned as
        // is.
        if (remain <= 0) {
            return;
        }
        try {
            latch.await(remain, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag; the waiter then sees whatever response is set.
            Thread.currentThread().interrupt();
        }
    }

    public boolean hasResponse() {
        await();
        return response != null;
    }

    public Command getResponse() {
        await();
        return response;
    }
}
