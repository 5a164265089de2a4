/*
 * Shows one market page as a grid. The page reads its JSON from Firebase Remote Config, under the
 * key passed as argument "url". Once a fetch succeeds and is activated, the JSON is parsed twice:
 * once for the header (base URL and slides), once for the array named by "screen". The items feed
 * a ThemeAdapter and the header goes to ThemesActivity's slider. The fragment needs both
 * arguments, and the host activity must be ThemesActivity.
 */
package com.calroro.ubuntu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroro.ubuntu.activity.ThemesActivity;
import com.calroro.ubuntu.adapter.ThemeAdapter;
import com.calroro.ubuntu.decoration.GridSpacingDecoration;
import com.calroro.ubuntu.model.AppAdItem;
import com.calroro.ubuntu.model.market.HeaderInfo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.kundan.themes.ubuntu.launcher.R;

import java.util.ArrayList;

/**
 * One market page: the list named by "screen" from the remote-config JSON under the key "url"
 * ({baseUrl, header, themeMarket, lockMarket, appsMarket, gamesMarket}).
 */
public class MarketFragment extends Fragment {

    private RecyclerView recyclerView;
    private String screen;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public MarketFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.market_fragment, container, false);
        // The arguments must hold "screen"; without them this line throws a NullPointerException.
        screen = getArguments().getString("screen");
        // Themes show two to a row, the other pages three.
        int columns = screen.equals("themeMarket") ? 2 : 3;
        recyclerView = view.findViewById(R.id.rv_market);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        // The spacing decoration is given the same column count as the layout manager, so the gaps
        // line up with the columns.
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), R.dimen.market_item_offset, columns));
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // "url" holds a remote-config key, not an address. fetchResponse reads the string stored
        // under that key.
        fetchResponse(getArguments().getString("url"));
        return view;
    }

    private void fetchResponse(final String key) {
        // Fetched values are cached for 3600 s (one hour); developer mode sets this to 0, so every
        // open fetches again.
        long cacheExpiration = 3600;
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // Passing the activity ties the listener to its lifecycle, so the listener is dropped once
        // the activity stops.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A failed fetch leaves the grid empty. isAdded() skips parsing when the
                        // fragment was detached before the callback came.
                        if (task.isSuccessful() && isAdded()) {
                            // Fetched values stay invisible to getString until they are activated.
                            mFirebaseRemoteConfig.activateFetched();
                            parseResponse(mFirebaseRemoteConfig.getString(key));
                        }
                    }
                });
    }

    /**
     * A response that is not valid JSON is only logged.
     */
    private void parseResponse(String response) {
        try {
            Gson gson = new Gson();
            // The header fields sit at the JSON root, beside the page arrays.
            HeaderInfo headerInfo = gson.fromJson(response, HeaderInfo.class);
            // A missing page key makes get() return null and fromJson return null, which the next
            // check turns into an empty list.
            ArrayList<AppAdItem> items = gson.fromJson(JsonParser.parseString(response).getAsJsonObject().get(screen),
                    new TypeToken<ArrayList<AppAdItem>>() {
                    }.getType());
            if (items == null) {
                items = new ArrayList<>();
            }
            // ThemeAdapter shows the default theme at position 0 of the theme page.
            if (screen.equals("themeMarket")) {
                items.add(0, new AppAdItem(getString(R.string.default_theme), null, "default_theme.jpg", screen));
            }
            ThemeAdapter adapter = new ThemeAdapter(getActivity(), items, screen);
            // The adapter needs the base URL from the header to resolve the items' image names.
            adapter.setBaseUrl(headerInfo.getBaseUrl());
            recyclerView.setAdapter(adapter);
            ((ThemesActivity) getActivity()).setSlidingView(headerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
