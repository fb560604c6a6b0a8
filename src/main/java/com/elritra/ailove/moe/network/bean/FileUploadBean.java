/*
 * Holds the path field of the upload reply, read and set through its getter and setter.
 */
package com.elritra.ailove.moe.network.bean;

/**
 * uploadFileV2 的返回: 上传后文件的路径.
 */
public class FileUploadBean {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
