/*
 * Saves the profile from a successful user-info reply as the login user's MUser and then posts on
 * "userInfo".
 */
package com.elritra.ailove.moe.handler.user;

import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

/**
 * 服务端返回的个人信息: 保存后通知界面.
 */
public class ResUserInfoHandler extends BaseHandler {
    @Override
    public boolean process(Command command) {
        // A failed reply leaves the stored profile as it is.
        if (!command.getBooleanParam("result")) {
            return false;
        }
        // The new user has a null id, so MUserService.save reuses the stored row and replaces it.
        MUser user = new MUser();
        user.setNickname(command.getStringParam("nickname"));
        user.setAvatar(command.getStringParam("headimg"));
        // Only 1 means muted; any other value, missing included, gives false.
        user.setMute(command.getIntParam("mute") == 1);
        user.setUsername(command.getStringParam("username"));
        user.setFeedimg(command.getStringParam("feedimg"));
        MUserService.getInstance().save(user);
        LiveDataBus.get().with("userInfo").postValue("");
        return true;
    }
}
