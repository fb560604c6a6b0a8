/*
 * Server addresses plus helpers that turn server data into full URLs and display strings. IM_HOST
 * and IM_PORT feed the long connection, API_BASE the HTTP API and group heads, and FILE_BASE
 * relative file paths.
 */
package com.elritra.ailove.moe.network;

import android.Manifest;
import android.text.TextUtils;

import com.elritra.ailove.db.model.MFriend;

import java.util.UUID;

/**
 * 服务器地址与常用的地址拼接.
 */
public class MConstant {

    /** IM 长连接 */
    public static final String IM_HOST = "im.example";
    public static final int IM_PORT = 5020;

    /** HTTP 接口 */
    public static final String API_BASE = "http://api.example:5010";

    /** 文件上传与下载 */
    public static final String FILE_BASE = "http://chat.example:5010";

    /**
     * Runtime permissions for camera, microphone, and storage read and write.
     */
    public static String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 服务端返回的相对路径 (如 "/files/u/a.png?120,80") 转成完整地址, 末尾的 "?宽,高" 保留.
     */
    public static String getImgUrl(String path) {
        // Null or empty paths and absolute http or https URLs come back unchanged.
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Adds the slash only when it is missing: "files/a.png" and "/files/a.png" both become
        // FILE_BASE + "/files/a.png".
        return FILE_BASE + (path.startsWith("/") ? "" : "/") + path;
    }

    public static String getUserHeadUrl(String avatar) {
        return getImgUrl(avatar);
    }

    public static String getGroupHeadUrlById(String gid) {
        return API_BASE + "/api/groupHead/" + gid;
    }

    /**
     * 群二维码的内容
     */
    public static String getGroupQrCode(String gid) {
        return "moe://group/" + gid;
    }

    /**
     * 好友显示名: 备注优先, 其次昵称
     */
    public static String getName(MFriend friend) {
        // An empty alias counts as absent, so the nickname is used.
        if (!TextUtils.isEmpty(friend.getAlias())) {
            return friend.getAlias();
        }
        return friend.getNickname();
    }

    public static String makeTradeId() {
        // A random UUID with its four dashes removed, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
