/*
 * Shows four market pages in a swipeable pager with a bottom navigation bar and an image slider
 * header above them. The pager and the bar drive each other: tapping a bar item moves the pager,
 * and each page change checks the matching bar item and swaps all four icons so only that page's
 * icon is active. The bar's item order, the page order built in setupViewPager, and the ids mapped
 * in the navigation listener must all line up as theme, lock screen, apps, games (0 to 3). The
 * slider adapter keeps the one HeaderInfo instance held here, and setSlidingView fills it in
 * later.
 */
package com.calroro.ubuntu.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calroro.ubuntu.adapter.HeaderSliderAdapter;
import com.calroro.ubuntu.adapter.TabPagerAdapter;
import com.calroro.ubuntu.fragment.MarketFragment;
import com.calroro.ubuntu.model.market.HeaderInfo;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.kundan.themes.ubuntu.launcher.R;
import com.smarteist.autoimageslider.SliderView;

public class ThemesActivity extends AppCompatActivity {

    private BottomNavigationView navigation;
    /**
     * Bar item checked for the last selected page. It stays null until the first page change, so
     * the first change unchecks item 0, which is the default.
     */
    private MenuItem prevMenuItem;
    private Menu menu;
    private ViewPager viewPager;
    /**
     * This same instance is handed to the slider adapter in onCreate, so it must be changed in
     * place and never reassigned, or the adapter would keep showing the old object.
     */
    private HeaderInfo headerObj = new HeaderInfo();
    private HeaderSliderAdapter sliderAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity);
        // Page to open first. It defaults to 0, the themes page, when the intent carries no
        // "tab_pos".
        int tabPos = getIntent().getIntExtra("tab_pos", 0);
        SliderView sliderView = findViewById(R.id.imageSlider);
        viewPager = findViewById(R.id.pager);
        navigation = findViewById(R.id.navigation);
        // A null tint list keeps the drawables' own colours, which the active and normal icon
        // pairs depend on.
        navigation.setItemIconTintList(null);
        sliderAdapter = new HeaderSliderAdapter(this, headerObj);
        sliderView.setSliderAdapter(sliderAdapter);
        menu = navigation.getMenu();
        // Sets the page-0 icons by hand because opening on page 0 does not fire onPageSelected.
        menu.findItem(R.id.theme_menu).setIcon(R.drawable.theme_active);
        menu.findItem(R.id.lock_screen_menu).setIcon(R.drawable.lock_normal);
        menu.findItem(R.id.app_menu).setIcon(R.drawable.apps_normal);
        menu.findItem(R.id.games_menu).setIcon(R.drawable.games_normal);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Registered before setupViewPager, so a starting tab other than 0 runs onPageSelected and
        // sets the bar check and icons to match.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    navigation.getMenu()
                            .getItem(0)
                            .setChecked(false);
                }

                Log.d("page", "onPageSelected: " + position);
                // Uses the page index as a menu index, which is only correct while the bar items
                // follow page order.
                navigation.getMenu()
                        .getItem(position)
                        .setChecked(true);
                prevMenuItem = navigation.getMenu()
                        .getItem(position);

                // Each case marks one icon active and sets the other three to normal. A position
                // outside 0 to 3 leaves the icons unchanged.
                switch (position) {
                    case 0:
                        menu.findItem(R.id.theme_menu)
                                .setIcon(R.drawable.theme_active);
                        menu.findItem(R.id.app_menu)
                                .setIcon(R.drawable.apps_normal);
                        menu.findItem(R.id.lock_screen_menu)
                                .setIcon(R.drawable.lock_normal);
                        menu.findItem(R.id.games_menu)
                                .setIcon(R.drawable.games_normal);
                        break;
                    case 1:
                        menu.findItem(R.id.lock_screen_menu)
                                .setIcon(R.drawable.lock_active);
                        menu.findItem(R.id.app_menu)
                                .setIcon(R.drawable.apps_normal);
                        menu.findItem(R.id.theme_menu)
                                .setIcon(R.drawable.theme_normal);
                        menu.findItem(R.id.games_menu)
                                .setIcon(R.drawable.games_normal);
                        break;
                    case 2:
                        menu.findItem(R.id.app_menu)
                                .setIcon(R.drawable.apps_active);
                        menu.findItem(R.id.theme_menu)
                                .setIcon(R.drawable.theme_normal);
                        menu.findItem(R.id.lock_screen_menu)
                                .setIcon(R.drawable.lock_normal);
                        menu.findItem(R.id.games_menu)
                                .setIcon(R.drawable.games_normal);
                        break;
                    case 3:
                        menu.findItem(R.id.theme_menu)
                                .setIcon(R.drawable.theme_normal);
                        menu.findItem(R.id.app_menu)
                                .setIcon(R.drawable.apps_normal);
                        menu.findItem(R.id.lock_screen_menu)
                                .setIcon(R.drawable.lock_normal);
                        menu.findItem(R.id.games_menu)
                                .setIcon(R.drawable.games_active);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupViewPager(viewPager, tabPos);
    }

    /**
     * Builds four MarketFragment pages that share the "url" argument and differ only in "screen".
     * The order of addFragment calls fixes the page indices: themeMarket 0, lockMarket 1,
     * appsMarket 2, gamesMarket 3. After the adapter is attached, the pager jumps to the requested
     * position.
     */
    private void setupViewPager(ViewPager viewPager, int position) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        Fragment marketFragment = new MarketFragment();
        Bundle args = new Bundle();
        args.putString("url", "appMarket");
        args.putString("screen", "themeMarket");
        marketFragment.setArguments(args);
        adapter.addFragment(marketFragment);

        marketFragment = new MarketFragment();
        args = new Bundle();
        args.putString("url", "appMarket");
        args.putString("screen", "lockMarket");
        marketFragment.setArguments(args);
        adapter.addFragment(marketFragment);

        marketFragment = new MarketFragment();
        args = new Bundle();
        args.putString("url", "appMarket");
        args.putString("screen", "appsMarket");
        marketFragment.setArguments(args);
        adapter.addFragment(marketFragment);

        marketFragment = new MarketFragment();
        args = new Bundle();
        args.putString("url", "appMarket");
        args.putString("screen", "gamesMarket");
        marketFragment.setArguments(args);
        adapter.addFragment(marketFragment);

        viewPager.setAdapter(adapter);
        // For example, a "tab_pos" of 2 opens the appsMarket page and, through onPageSelected,
        // checks and highlights the apps item.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super finishes the activity, so the left-in and left-out animation replaces
        // the default exit transition.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // Returning true lets the bar show the tapped item as selected. The pager change then
            // runs onPageSelected, which updates the icons. An id not listed here returns false,
            // and the bar selection stays as it was.
            switch (item.getItemId()) {
                case R.id.theme_menu:
                    viewPager.setCurrentItem(0);
                    return true;
                case R.id.lock_screen_menu:
                    viewPager.setCurrentItem(1);
                    return true;
                case R.id.app_menu:
                    viewPager.setCurrentItem(2);
                    return true;
                case R.id.games_menu:
                    viewPager.setCurrentItem(3);
                    return true;
            }
            return false;
        }
    };

    /**
     * For a complete header, copies the base URL and header into the object the slider adapter was
     * given, then refreshes the slider. An incomplete one leaves that object as it is.
     */
    public void setSlidingView(HeaderInfo headerObj) {
        if (headerObj == null || headerObj.getBaseUrl() == null || headerObj.getHeader() == null) {
            return;
        } else {
            this.headerObj.setBaseUrl(headerObj.getBaseUrl());
            this.headerObj.setHeader(headerObj.getHeader());
        }
        sliderAdapter.notifyDataSetChanged();
    }
}
