/*
 * Constants shared across the app, grouped by use. The top level and ShareKey hold names and keys
 * for stored settings, IntentKey holds the key strings for extras passed between screens, and
 * RequestKey holds the integer codes for screen requests. Values are compared by equality wherever
 * they are used, so changing a string here also changes which stored or passed entry the code
 * finds.
 */
package com.elritra.ailove.utils;

public class Constant {

    /**按键特殊处理的时间震荡值*/
    public static final int CLICK_DELAY = 1000;

    /**
     * 表情设置缓存数据的文件名
     */
    public static final String EMOTION_PROFILE_SP_FILE_NAME = "emotion_setting";
    /**
     * This file name sits beside EMOTION_PROFILE_SP_FILE_NAME; each name points to its own store,
     * so the two keep separate data.
     */
    public static final String AT_FROM_MAP_SP_FILE_NAME = "at_show_text";

    /**
     * Several constants come in pairs, such as SP_SKU_ID ("sp_sku_id") and KEY_SKU_ID ("sku_id"),
     * which hold different strings, so swapping one for the other reaches a different entry.
     */
    public static class ShareKey {
        public static final String KEY_IS_FIRST_DETAIL = "isFirst_detail";
        public static final String SP_SKU_ID           = "sp_sku_id";
        public static final String KEY_SKU_ID          = "sku_id";
        public static final String KEY_RED_POINT       = "point_red";
        public static final String SP_RED_POINT        = "red_point";
        public static final String KEY_ISLAUNCHER      = "island";
        public static final String SP_KEY_LAUNCHER     = "launcher";
        public static final String SP_KEY_FIRST_LOGIN  = "sp_key_first_login";
        public static final String SP_KEY_DEBUG_ENVIROMENT_HOST_NAME  = "debug_enviroment";
        public static final String HOST_NAME = "host_name";

    }

    /** 全局的Intent KEY */
    public static class IntentKey {
        /**
         * Whatever writes an extra and whatever reads it must use the same constant; a different
         * string on either side makes the read miss.
         */
        public final static String I_KEY_USER = "user";
        public final static String I_KEY_GROUP_ID = "group_id";
        public final static String I_KEY_U_ID = "uid";
        public final static String I_KEY_U_NAME = "name";
        public final static String I_KEY_GROUP_IS_MASTER = "isMaster";
        public final static String I_KEY_GROUP_ANNOUNCE = "announce";
        public final static String I_KEY_GROUP_NAME = "groupName";
        public final static String I_KEY_GROUP_IMG = "image";
        public final static String I_KEY_SELECT_MEMBER = "selectMember";
        public final static String I_KEY_GROUP_MEMBER_LIST = "groupMemberList";
        public final static String I_KEY_ROOM_TYPE = "room_type";
        public final static String I_KEY_ROOM_ID = "room_id";
        public final static String I_KEY_MEDIA_TYPE = "media_type";
        /**
         * Unlike the other keys, which are short lower-case strings, this value repeats the
         * constant's own name.
         */
        public final static String I_KEY_GROUP_CHAT_HISTORY_RELOAD = "I_KEY_GROUP_CHAT_HISTORY_RELOAD";
        /** 音视频通话重新开启房间 **/
        public final static String I_KEY_GROUP_ROOM_RE_START = "groupRoomReIn";
        /**
         * This key holds the same "openid" text a WeChat login returns, so it is a separate key
         * from I_KEY_U_ID ("uid").
         */
        public final static String I_KEY_WX_OPEN_ID = "openid";

    }

    /** 全局的请求码 */
    public static class RequestKey {

        /** 注册请求码*/
        public static final int R_KEY_REGISTER = 1000;
        /** 忘记密码*/
        public static final int R_KEY_FORGET_PASSWORD = 1001;
        /** 编辑用户个人资料请求码*/
        public static final int R_KEY_EDIT_PEOFILE = 1002;
        /**
         * Request codes run from 1000 to 1015 with no repeats, so a returned result maps to
         * exactly one request; a new code needs an unused value such as 1016.
         */
        public static final int R_KEY_EDIT_UPDATE_NICK_NAME = 1003;
        /** 编辑群名称*/
        public static final int R_KEY_EDIT_GROUP_NAME = 1004;
        /** 编辑群公告*/
        public static final int R_KEY_EDIT_GROUP_ANNOUNCE = 1005;
        /** 编辑群成员*/
        public static final int R_KEY_EDIT_MEMBER = 1006;
        /** 编辑群昵称*/
        public static final int R_KEY_EDIT_GROUP_ALIAS = 1007;
        /** 编辑好友备注名*/
        public static final int R_KEY_EDIT_FRIEND_REMARK_NAME = 1008;
        /** 编辑群成员别名*/
        public static final int R_KEY_EDIT_GROUP_REMARK_NAME = 1009;
        /** 扫一扫 */
        public static final int R_KEY_SCAN_CODE = 1010;
        /** 选择群成员id */
        public static final int R_KEY_SELECT_MEMBER_ID = 1011;
        /** 选择图片 */
        public static final int R_KEY_SELECT_IMAGE = 1012;
        /** 选择视频 */
        public static final int R_KEY_SELECT_VEDIO = 1013;
        /** 设置支付密码 */
        public static final int R_KEY_SET_PAY_PW = 1014;
        /** 修改支付密码*/
        public static final int R_KEY_RESET_PAY_PW = 1015;
    }

    private static final int MASK = 1;
    /**
     * Name of the store for keyboard settings, read together with
     * SHARE_PREFERENCE_SOFT_INPUT_HEIGHT.
     */
    public static final String SHARE_PREFERENCE_KEY_BOARD_NAME = "EmotionKeyboard";

    /**
     * This is the key for the stored keyboard height; SOFT_INPUT_DEFAULT_HEIGHT below gives 500 as
     * the fallback value when no height is stored.
     */
    public static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";

    /**键盘默认高度*/
    public static final int SOFT_INPUT_DEFAULT_HEIGHT = 500;
}
