package com.calroro.ubuntu.model.market;

import com.calroro.ubuntu.model.AppAdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The market's header: the base URL of its images and the slides. A new one holds an empty list.
 */
public class HeaderInfo {
    private String baseUrl;
    private List<AppAdItem> header = new ArrayList<>();

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public List<AppAdItem> getHeader() {
        return header;
    }

    public void setHeader(List<AppAdItem> header) {
        this.header = header;
    }
}
