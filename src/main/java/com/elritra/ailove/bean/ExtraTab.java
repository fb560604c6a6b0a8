package com.elritra.ailove.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's pages, as getJnPageV2 returns them (JSON {name, list: [{url, type, html, name}]})
 * and as MainPresenter caches them under "HomeData".
 */
public class ExtraTab {

    private String name;
    private List<ExtraTabUrl> list = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ExtraTabUrl> getList() {
        return list;
    }

    /**
     * One page: a url to load, or html to show (the first page, "首页", carries getMainPage's html).
     */
    public static class ExtraTabUrl {
        private String url;
        private int type;
        private String html;
        private String name;

        public ExtraTabUrl(String url, int type, String html, String name) {
            this.url = url;
            this.type = type;
            this.html = html;
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public String getHtml() {
            return html;
        }

        public String getName() {
            return name;
        }
    }
}
