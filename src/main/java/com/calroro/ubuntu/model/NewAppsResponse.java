package com.calroro.ubuntu.model;

import java.util.List;

/**
 * The remote config value of "AppNewApps", parsed by Gson.
 */
public class NewAppsResponse {
    public List<AppAdItem> NewApps;
}
