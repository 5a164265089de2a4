package com.calroro.ubuntu.model;

import java.util.List;

/**
 * The remote config value of "AppNewGames", parsed by Gson.
 */
public class NewGamesResponse {
    public List<AppAdItem> NewGames;
}
