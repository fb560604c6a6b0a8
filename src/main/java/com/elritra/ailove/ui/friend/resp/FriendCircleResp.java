/*
 * Holds the parsed answer of the friend-circle request: a result flag, a message and a list of
 * feeds, each feed carrying its author, text, image paths, time, likes and comments. All fields
 * are private and read through getters. Params and Feed have no setters and no constructors with
 * arguments, so their fields get values only when the JSON is mapped onto them. Like and Comment
 * also have public constructors, so they can be built in code as well as parsed.
 */
package com.elritra.ailove.ui.friend.resp;

import java.util.List;

/**
 * getFriendCircle's answer as Command JSON:
 * {action, id, res, params: {result, msg, list: [feed]}}, a feed being
 * {id, uid, nickname, avatar, content, images: [path], time (ms), likes: [{uid, nickname}],
 * comments: [{id, uid, nickname, content}]}.
 */
public class FriendCircleResp {

    /**
     * Stays null unless the parsed JSON supplies params, since nothing in this class sets it.
     */
    private Params params;

    public Params getParams() {
        return params;
    }

    public static class Params {
        private boolean result;
        private String msg;
        /**
         * Null unless the answer carries a list key, so check it before iterating.
         */
        private List<Feed> list;

        public boolean isResult() {
            return result;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * Returns the field itself, not a copy, so changes made through it change these params.
         */
        public List<Feed> getList() {
            return list;
        }
    }

    public static class Feed {
        private int id;
        private String uid;
        private String nickname;
        private String avatar;
        private String content;
        private List<String> images;
        private long time;
        private List<Like> likes;
        private List<Comment> comments;

        public int getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImages() {
            return images;
        }

        public long getTime() {
            return time;
        }

        /**
         * Like getComments, returns the stored list itself, or null when the key was absent.
         */
        public List<Like> getLikes() {
            return likes;
        }

        public List<Comment> getComments() {
            return comments;
        }
    }

    public static class Like {
        private String uid;
        private String nickname;

        /**
         * The public constructor lets a like be created in code as well as parsed.
         */
        public Like(String uid, String nickname) {
            this.uid = uid;
            this.nickname = nickname;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }
    }

    public static class Comment {
        private int id;
        private String uid;
        private String nickname;
        private String content;

        /**
         * As with Like, the constructor lets a comment be built in code with all four fields set
         * at once.
         */
        public Comment(int id, String uid, String nickname, String content) {
            this.id = id;
            this.uid = uid;
            this.nickname = nickname;
            this.content = content;
        }

        public int getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }
    }
}
