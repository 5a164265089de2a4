package com.calroro.ubuntu.fragment;

import androidx.fragment.app.Fragment;

/**
 * TODO THEMES
 */
public class MarketFragment extends Fragment {

    public MarketFragment() {
    }
}
