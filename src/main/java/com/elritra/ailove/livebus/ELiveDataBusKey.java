package com.elritra.ailove.livebus;

/**
 * Keys are used through name() as LiveDataBus channel names, as in ClearMessageHandler, so
 * renaming a constant changes the channel for every sender and observer using it.
 */
public enum ELiveDataBusKey {
    M_ME_UPDATE,            //更新用户个人信息
    M_FRIEND_UPDATE,    //好友更新
    M_FRIEND_LIST_UPDATE,       //好友列表更新
    M_GROUP_UPDATE,         //群信息更新
    M_GROUP_MEMBER_UPDATE,  //群成员信息更新
    M_MESSAGE_LIST_UPDATE,   //更新消息列表
    M_RECV_CHAT_MESSAGE_UPDATE,  //有一条新的接收消息
    M_SEND_CHAT_MESSAGE_UPDATE,  //有一条新的发送消息
    M_ROOM_LIST_UPDATE,      //更新会话记录列表
    M_NEW_FRIEND_UPDATE, // 有人添加你
    M_FRIEND_ADD_UPDATE, // 你添加好友
    /**
     * 清除好友消息
     */
    CLEAR_FRIEND_MESSAGE,
    /**
     * 清除群消息
     */
    CLEAR_GROUP_MESSAGE,
    /**
     * 退群
     */
    OUT_GROUP,

    /**
     * 清除所有消息
     */
    CLEAR_ALL_MESSAGE,
    /**
     * 验证成功
     */
    WX_SUCCESS,
    /**
     * 验证失败
     */
    WX_FAIL,
    /**
     * QQ验证失败
     */
    QQ_FAIL,
    /**
     * Loading显示出隐藏
     */
    LOADING_DIALOG,
    /**
     * 登出
     */
    LOGOUT,

    /**
     * 验证所有好友
     */
    ALL_ADD_FRIEND,

    HISTORY_CHAT_TOP,// 下拉是否显示加载loading图
    RES_CHAT_TOP, // 获取最好那一条记录的时间戳
    RES_CHAT_BOTTEM, // 获取最底下那一条记录的时间戳
    ERR_CHAT_BOTTEM,

    RES_CHAT_BOTTEM_COMPLATE,//获取最底部历史消息ok
    GROUP_LOAD_FINISH, // 响应拉取群列表完成事件
    GROUP_DETAIL_RESPONSE, // 响应拉取群详情完成事件
    GROUP_ADD_ADMIN, // 群主添加管理员
    GROUP_REMOVE_ADMIN, // 群主删除管理员
    GROUP_DETAIL,
    GET_ALL_GROUP,

    GROUP_DEL_MEMBER, // 删除群成员


    /**
     * 更新用户头像
     */
    UPDATE_USER_PROFILE,

    SEND_IMAGE_MESSAGE,

    SUCC_FRIEND_ADD,

    ERR_FRIEND_ADD,

    AUDIO_FILE_DOWN_LOAD_OK,

    CLIPBOARD,

    GO_AT,

    PULL_BACK_MSG,

    ADD_METION,

}
