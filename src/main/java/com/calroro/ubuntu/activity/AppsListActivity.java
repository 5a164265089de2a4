/*
 * Shows a searchable list of launchable activities across the device's user profiles, and returns
 * either the tapped app or a batch of checked apps to the calling activity as its result. onCreate
 * reads the caller's extras and the locked-app rows. It then has loadApps fill apps, has
 * loadListView copy apps into applications, which backs the adapter, and has addClickListener wire
 * the buttons and rows. That order matters because the listeners and the search filter read apps,
 * applications and list. apps holds the full set, while applications holds what is shown and is
 * refilled from apps on every search edit.
 */
package com.calroro.ubuntu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.calroro.ubuntu.db.LockedAppDao;
import com.calroro.ubuntu.db.LockedAppInfo;
import com.calroro.ubuntu.adapter.AppListAdapter;
import com.calroro.ubuntu.helper.UserProfile;
import com.calroro.ubuntu.model.AppInfo;
import com.calroro.ubuntu.util.AppUtils;
import com.kundan.themes.ubuntu.launcher.R;
import app.desktop.DesktopItem;
import app.helpers.BitmapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppsListActivity extends Activity {
  /**
   * These values and the flags below come from the launching intent; a non-null folderName means
   * the list is adding apps to that folder.
   */
  private String name, section, folderName;
  /**
   * Defaults to -1 when the extra is absent, which makes the row click handler build the result
   * that uses name and isTaskBar instead.
   */
  private int position;
  private boolean isTaskBar, isAddApps;
  /**
   * Every app that loadApps found, after the folder filter; the search filter always reads from
   * this list.
   */
  private ArrayList<AppInfo> apps;
  private EditText searchBar;
  private ListView list;
  private AppListAdapter adapter;
  public LockedAppDao lockedAppDAO;
  public List<LockedAppInfo> lockedApps;
  /**
   * Holds only profiles other than the current user, keyed by each app's userId string, and is
   * handed to the adapter.
   */
  private HashMap<String, UserProfile> userManagerHashMap = new HashMap<>();
  /**
   * The adapter keeps this exact list, so it is cleared and refilled in place and then followed by
   * notifyDataSetChanged, never replaced.
   */
  private ArrayList<AppInfo> applications = new ArrayList<>();

  @Override
  protected void onCreate(Bundle b) {
    super.onCreate(b);
    setContentView(R.layout.applist_activity);
    name = getIntent().getStringExtra("name");
    section = getIntent().getStringExtra("section");
    isTaskBar = getIntent().getBooleanExtra("isTaskBar", true);
    position = getIntent().getIntExtra("position", -1);
    isAddApps = getIntent().getBooleanExtra("isAddApps", false);
    folderName = getIntent().getStringExtra("folderName");
    //load locked apps
    lockedAppDAO = new LockedAppDao();
    // Must be loaded before loadApps, because addAppsToList checks each app against these rows.
    lockedApps = lockedAppDAO.getAll();
    // loadApps must precede loadListView, which reads apps, and addClickListener needs list, which
    // loadListView assigns.
    loadApps();
    loadListView();
    addClickListener();
  }

  /**
   * Marks info as locked when a locked row matches its label, package and profile. It then adds
   * info to apps unless folderName is set and the folder already holds that package for that
   * profile. Example: with folder items [(pkgA, current user)], pkgA for the current user is
   * dropped while pkgA from a work profile is kept.
   */
  private void addAppsToList(AppInfo info, ArrayList<DesktopItem> temp) {
    //mark the app as locked if it is in the locked list
    if (lockedApps != null) {
      if (lockedApps.size() > 0) {
        for (int i = 0; i < lockedApps.size(); i++) {
          // All three fields must match, so a row whose stored name differs from the current label
          // does not mark the app.
          if (lockedApps.get(i).name.equals(info.label) && lockedApps.get(i).pkg.equals(info.pkg) && lockedApps.get(i).isCurrentUser==info.isCurrentUser) {
            info.isLocked = true;
            break;
          }
        }
      }
    }

    if (folderName != null) {
      boolean isFound = false;
      // The loop keeps scanning after a hit; isFound only records whether any folder item matched.
      for (int i = 0; i < temp.size(); i++) {
        if (temp.get(i).pkg.equals(info.pkg) && temp.get(i).isCurrentUser ==info.isCurrentUser) {
          isFound = true;
        }
      }
      if (!isFound) {
        apps.add(info);
      }
    } else {
      apps.add(info);
    }
  }

  private void addClickListener() {
    findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Re-reads the folder at press time, so the limit counts what is stored now.
        ArrayList<DesktopItem> temp = BitmapHelper.getData(folderName, "ASC");
        // Caps the folder at 20 items. With 17 stored, up to 3 apps may be chosen; with 20 or more
        // stored, only an empty selection passes.
        int limitSize = 20 - temp.size();
        ArrayList<AppInfo> selectedApps = new ArrayList<>();
          for (int i = 0; i < apps.size(); i++) {
          if (apps.get(i).isSelected) {
            selectedApps.add(apps.get(i));
          }
        }
          // On success the chosen AppInfo objects go back as a parcelable list with the folder
          // name. Otherwise the screen stays open, and the toast gives the surplus, e.g. 5
          // selected against a limit of 3 reports 2 extra.
          if (selectedApps.size() <= limitSize) {
          Intent intent = new Intent();
          intent.putExtra("folderName", folderName);
          intent.putParcelableArrayListExtra("selectedApps", selectedApps);
          setResult(RESULT_OK, intent);
          finish();
        } else {
          int extraSize = selectedApps.size() - limitSize;
          Toast.makeText(AppsListActivity.this,
              "You have selected " + extraSize + " extra app(s)", Toast.LENGTH_LONG).show();
        }
      }
    });
    findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Row i indexes applications, the filtered list on screen, not apps.
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        // With a caller position, the result carries the tapped app's own label plus that position
        // and section; without one, it carries the caller's name extra and isTaskBar.
        if (position != -1) {
          intent.putExtra("userId", applications.get(i).userId);
          intent.putExtra("position", position);
          intent.putExtra("name", applications.get(i).label);
          intent.putExtra("section", section);
          intent.putExtra("pkg", applications.get(i).pkg);
          intent.putExtra("isLocked", applications.get(i).isLocked);
          intent.putExtra("activity_info", applications.get(i).activityInfoName);
          intent.putExtra("isCurrentUser", applications.get(i).isCurrentUser);
        } else {
          intent.putExtra("userId", applications.get(i).userId);
          intent.putExtra("name", name);
          intent.putExtra("pkg", applications.get(i).pkg);
          intent.putExtra("activity_info", applications.get(i).activityInfoName);
          intent.putExtra("isTaskBar", isTaskBar);
          intent.putExtra("isLocked", applications.get(i).isLocked);
          intent.putExtra("isCurrentUser", applications.get(i).isCurrentUser);

        }
        // Hides the keyboard before finishing so it does not linger over the caller.
        AppUtils.hideEditTextSoftKeyboard(AppsListActivity.this, searchBar);
        setResult(RESULT_OK, intent);
        finish();
      }
    });
  }

  /**
   * Keeps apps whose label starts with the typed text, ignoring case: "ca" matches "Calendar" and
   * "Camera" but not "Pocket Casts". The matches are then sorted and published into applications.
   */
  private void getFilteredList(String constraint) {
    ArrayList<AppInfo> enabledApps = new ArrayList<>();
    for (int i = 0; i < apps.size(); i++) {
      if (apps.get(i).label.toLowerCase().startsWith(constraint.toLowerCase())) {
        enabledApps.add(apps.get(i));
      }
    }
    enabledApps.addAll(AppUtils.sortAppsAlphabetically(enabledApps, true));
    // Refilling in place keeps the adapter's list reference valid.
    applications.clear();
    applications.addAll(enabledApps);
    adapter.notifyDataSetChanged();
  }

  /**
   * Rebuilds apps from scratch for every profile, or for the calling user on older releases. Any
   * exception is caught and printed, which leaves apps holding whatever was added before the
   * failure.
   */
  private void loadApps() {
    try {
      // Without a folder, temp stays empty; addAppsToList skips the folder check anyway because
      // folderName is null.
      ArrayList<DesktopItem> temp = new ArrayList<>();
      if (folderName != null) {
        temp = BitmapHelper.getData(folderName, "ASC");
      }
      PackageManager manager = getPackageManager();
      // Clearing rather than appending avoids duplicates if loadApps runs again.
      if (apps != null) {
        apps.clear();
      } else {
        apps = new ArrayList<>();
      }

      if (!userManagerHashMap.isEmpty()) {
        userManagerHashMap.clear();
      }

        // check android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          UserManager mUserManager =
                  (UserManager) getSystemService(USER_SERVICE);
          LauncherApps mLauncherApps =
                  (LauncherApps) getSystemService(LAUNCHER_APPS_SERVICE);
          // Without a UserManager the method returns early and apps stays empty.
          if (mUserManager == null) return;
          List<UserHandle> profiles = mUserManager.getUserProfiles();


          for (UserHandle user : profiles) {
            long mUserSerialNumber = mUserManager.getSerialNumberForUser(user);
            UserProfile userProfile = new UserProfile(mUserSerialNumber, user);
            if (mLauncherApps != null) {
              final List<LauncherActivityInfo> infos =
                      mLauncherApps.getActivityList(null, user);
              for (LauncherActivityInfo info : infos) {
                final ApplicationInfo applicationInfo = info.getApplicationInfo();
                // Builds "(none)://package/activity", passed through the profile's
                // addUserSuffixToString with '/' as the separator; the result is the map key and
                // the userId extra returned on a tap.
                String userId = userProfile.addUserSuffixToString(
                        "(none)://" + applicationInfo.packageName + "/" + info.getName(), '/');
                AppInfo appInfo = new AppInfo();
                appInfo.userId = userId;
                appInfo.label = info.getLabel().toString();
                appInfo.pkg = applicationInfo.packageName;
                appInfo.activityInfoName = info.getName();
                appInfo.isSorted = false;
                appInfo.isCurrentUser = userProfile.isCurrentUser();
                // Only apps from non-current profiles get a map entry.
                if (!userProfile.isCurrentUser()){
                  userManagerHashMap.put(userId, userProfile);
                }
                addAppsToList(appInfo, temp);
              }
            }
          }

        } else {
          // This branch leaves userId and isCurrentUser unset on each AppInfo.
          Intent intent = new Intent(Intent.ACTION_MAIN, null);
          intent.addCategory(Intent.CATEGORY_LAUNCHER);
          List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);

          for (ResolveInfo info : list) {
            AppInfo appInfo = new AppInfo();
            appInfo.label = info.loadLabel(manager).toString();
            appInfo.pkg = info.activityInfo.packageName;
            appInfo.activityInfoName = info.activityInfo.name;
            addAppsToList(appInfo, temp);
          }

        }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Wires the search box, fills applications from apps and creates the adapter; isAddApps shows
   * the OK and Cancel buttons and switches the adapter into its checkable mode.
   */
  private void loadListView() {
    searchBar = findViewById(R.id.search_field);
    searchBar.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // An empty search restores the full sorted list instead of filtering on "".
        if (!editable.toString().equals("")) {
          getFilteredList(editable.toString());
        } else {
          apps.addAll(AppUtils.sortAppsAlphabetically(apps, false));
          applications.clear();
          applications.addAll(apps);
          adapter.notifyDataSetChanged();
        }
      }
    });
    list = findViewById(R.id.apps_list);
    apps.addAll(AppUtils.sortAppsAlphabetically(apps, false));
    applications.clear();
    applications.addAll(apps);
    // Only this mode uses the OK button, whose handler returns checked apps; otherwise a row tap
    // returns one app.
    if (isAddApps) {
      findViewById(R.id.buttons_layout).setVisibility(View.VISIBLE);
      adapter = new AppListAdapter(this, applications, true,userManagerHashMap);
    } else
      adapter = new AppListAdapter(this, applications, false,userManagerHashMap);
    list.setAdapter(adapter);
  }
}
