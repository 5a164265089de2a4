/*
 * Runs a file manager window inside MainActivity, with a home grid of folders, a quick-access side
 * list, a grid of directory contents and a "More Apps" grid filled from Firebase Remote Config.
 * Navigation goes through listContents, which starts a ListContentsTask for a directory;
 * setCurrentDirAndChilren then installs a finished listing by setting currentDir and refilling the
 * shared files list that the adapter shows. Multi-item actions copy the adapter's selected entries
 * into selectedFileEnteries and work through them one at a time: each step removes entry 0, and a
 * task callback pops the next entry after a 500 ms delay until the queue is empty, then reports
 * with a toast. Cut, copy and paste share cutCopyFlag, isCut and the paste source kept by
 * AppUtils, and paste refuses to start while cutCopyFlag is false.
 */
package com.calroro.ubuntu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroro.ubuntu.FileExplorerApp;
import com.calroro.ubuntu.adapter.FileListAdapter;
import com.calroro.ubuntu.adapter.MoreAppsAdapter;
import com.calroro.ubuntu.adapter.PopupAdapter;
import com.calroro.ubuntu.adapter.QuickAccessAdapter;
import com.calroro.ubuntu.adapter.ThisPcGridAdapter;
import com.calroro.ubuntu.callback.AdRequestCallback;
import com.calroro.ubuntu.callback.ResultCallback;
import com.calroro.ubuntu.callback.TaskCallback;
import com.calroro.ubuntu.model.AppAdItem;
import com.calroro.ubuntu.model.AppLaunchInfo;
import com.calroro.ubuntu.model.DirectoryListing;
import com.calroro.ubuntu.model.FileDetails;
import com.calroro.ubuntu.model.NewAppsResponse;
import com.calroro.ubuntu.model.NewGamesResponse;
import com.calroro.ubuntu.model.QuickAccessItem;
import com.calroro.ubuntu.task.DeleteFileTask;
import com.calroro.ubuntu.task.ListContentsTask;
import com.calroro.ubuntu.task.PasteTask;
import com.calroro.ubuntu.task.UnzipTask;
import com.calroro.ubuntu.task.ZipCompressTask;
import com.calroro.ubuntu.util.AppUtils;
import com.calroro.ubuntu.util.FileOperations;
import com.calroro.ubuntu.util.LauncherPrefs;
import com.calroro.ubuntu.util.PreferenceHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.kundan.themes.ubuntu.launcher.R;

import org.apache.commons.io.FileUtils;

import app.desktop.DesktopItem;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FileExplorerFragment extends Fragment implements View.OnClickListener {
	/**
	 * FolderNames and FolderImages are parallel arrays read by the same index in onCreateView to
	 * build the home grid, so both must keep the same length and order; entry i of one pairs with
	 * entry i of the other.
	 */
	public static String[] FolderNames = new String[]{"Desktop", "Documents", "Downloads", "Videos", "Pictures", "Music", "More Apps"};
	public static int[] FolderImages = {R.drawable.folder_desktop, R.drawable.folder_documents, R.drawable.folder_downloads, R.drawable.folder_videos, R.drawable.folder_picture, R.drawable.folder_music, R.drawable.folder_more_apps};
	private static final String TAG = FileExplorerFragment.class.getName();
	/**
	 * Bundle key under which onSaveInstanceState stores currentDir's absolute path and initRootDir
	 * reads it back.
	 */
	private static final String CURRENT_DIR_DIR = "current-dir";
	/**
	 * Item most recently long-pressed; rename, zip, unzip and share act on it, and none of the
	 * popup handlers reset it when the selection is cleared.
	 */
	private File file;
	public EditText folderpath;
	private ListView lv_quick_access;
	private LinearLayout listViewLinearLayout;
	private GridView explorerGridView;
	private GridView gv_more_apps;
	private LinearLayout thisPcLayout;
	private TextView list_d_drive;
	private FileExplorerApp app;
	private CharSequence[] gotoLocations;
	/**
	 * Directory whose contents the grid shows; set by initRootDir and setCurrentDirAndChilren, and
	 * used as the target of paste, new folder, zip and unzip.
	 */
	public File currentDir;
	public Activity mcontext;
	public FileListAdapter adapter;
	/**
	 * Child directory that was just left when going up; setCurrentDirAndChilren scrolls back to
	 * that entry when focusOnParent is on, and a plain listContents call sets it to null.
	 */
	private File previousOpenDirChild;
	/**
	 * True after a cut, copy or select-all; the paste item refuses to run while it is false, and
	 * callbackMove skips its final toast while it is true.
	 */
	private Boolean cutCopyFlag = false;
	/**
	 * Entry most recently long-pressed, used by the properties and desktop-shortcut actions.
	 */
	private FileDetails fileListEntry;
	protected PreferenceHelper prefs;
	private boolean focusOnParent;
	private List<FileDetails> files;
	/**
	 * When true, tapping a file hands it back through pickFile instead of opening it, and long
	 * presses select nothing.
	 */
	private boolean isPicker = false;
	private boolean excludeFromMedia = false;
	/**
	 * Work queue for batch operations, rebuilt by getSelectedFiles; cut, copy, delete and move
	 * each remove entry 0 before starting a task for it, so the list shrinks to empty as the batch
	 * ends.
	 */
	ArrayList<FileDetails> selectedFileEnteries;
	/**
	 * Delete chain handed to FileOperations.deleteFile. Each time it runs, it waits 500 ms on the
	 * UI thread, then removes the next queued entry and starts a DeleteFileTask for it; once the
	 * queue is empty it refreshes the recycle-bin icon and shows a toast. Example: with three
	 * entries, deleteTask starts the first and leaves two, the next two runs start the second and
	 * third, and the run that finds zero entries reports.
	 */
	TaskCallback<Void> callback = new TaskCallback<Void>() {

		@Override
		public Void onSuccess() {
			thisPcLayout.postDelayed(new Runnable() {
				@Override
				public void run() {

					if (selectedFileEnteries != null) {
						if (selectedFileEnteries.size() == 0) {
							if (isAdded()) {
								((MainActivity) getActivity()).changeRecycleBinIcon();
								Toast.makeText(mcontext, "File(s) deleted",
										Toast.LENGTH_LONG).show();
							}
							return;
						}
						File src = selectedFileEnteries.get(0).getPath();
						// Removing the entry before starting its task is what advances the queue;
						// without it the same file would be handed on again on every run.
						selectedFileEnteries.remove(0);
						new DeleteFileTask(FileExplorerFragment.this, callback).execute(src);
					}
				}
			}, 500);
			// Runs at once, before the delayed step, so selection mode ends as soon as the first
			// result arrives.
			adapter.isSelectable = false;
			return null;
		}

		@Override
		public void onFailure(Throwable result) {
		}
	};
	/**
	 * Paste chain for batches. Each run waits 500 ms, then sets the next queued entry as paste
	 * source in mode 1 when isCut is true or 0 otherwise, and pastes it into currentDir with
	 * itself as the callback; on an empty queue it shows the move or copy message picked by isCut.
	 */
	TaskCallback<Void> callbackPaste = new TaskCallback<Void>() {

		@Override
		public Void onSuccess() {

			thisPcLayout.postDelayed(new Runnable() {
				@Override
				public void run() {

					if (selectedFileEnteries != null) {
						if (selectedFileEnteries.size() == 0) {
							if (isAdded()) {
								((MainActivity) getActivity()).changeRecycleBinIcon();
								if (isCut) {
									Toast.makeText(mcontext, getString(R.string.move_complete),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(mcontext, getString(R.string.copy_complete),
											Toast.LENGTH_LONG).show();
								}
							}
							return;
						}
						File src = selectedFileEnteries.get(0).getPath();
						selectedFileEnteries.remove(0);
						if (isCut) {
							AppUtils.setPasteSrcFile(src, 1);
						} else {
							AppUtils.setPasteSrcFile(src, 0);
						}
						// AppUtils.getPasteMode returns the mode just stored by setPasteSrcFile
						// above, so the branch on isCut decides whether this step moves or copies.
						new PasteTask(FileExplorerFragment.this,
								AppUtils.getPasteMode(), callbackPaste).execute(currentDir);
					}
				}
			}, 500);
			adapter.isSelectable = false;
			return null;
		}

		@Override
		public void onFailure(Throwable result) {
		}
	};
	/**
	 * Recycle-bin chain used by moveToBin. Each run cuts the next queued entry into RecycleBin; an
	 * entry named ".Recycle Bin" is skipped by calling this callback directly, which schedules the
	 * next step without a task. On an empty queue the icon update and toast wait a further 500 ms,
	 * and the toast is skipped while cutCopyFlag is set.
	 */
	TaskCallback<Void> callbackMove = new TaskCallback<Void>() {

		@Override
		public Void onSuccess() {
			thisPcLayout.postDelayed(new Runnable() {
				@Override
				public void run() {

					if (selectedFileEnteries != null) {
						if (selectedFileEnteries.size() == 0) {
							thisPcLayout.postDelayed(new Runnable() {
								@Override
								public void run() {

									if (isAdded()) {
										((MainActivity) getActivity()).changeRecycleBinIcon();
										if (!cutCopyFlag)
											Toast.makeText(mcontext, "File(s) moved to Recycle Bin",
													Toast.LENGTH_SHORT).show();
									}
								}
							}, 500);

							return;
						}
						File src = selectedFileEnteries.get(0).getPath();
						selectedFileEnteries.remove(0);
						if (!src.getName().equals(".Recycle Bin")) {
							AppUtils.setPasteSrcFile(src, 1);
							new PasteTask(FileExplorerFragment.this, AppUtils.getPasteMode(), callbackMove).execute(RecycleBin);
						} else {
							callbackMove.onSuccess();
						}
					}
				}
			}, 500);
			adapter.isSelectable = false;
			return null;
		}

		@Override
		public void onFailure(Throwable result) {

		}
	};
	/**
	 * "paste" or "delete", recorded when an SD-card permission dialog interrupts that action;
	 * completeSDCardsTask resumes it and then sets it to an empty string.
	 */
	String pendingTask;
	View view;
	/**
	 * Set true by cutTask and false by copyTask; callbackPaste reads it to choose the paste mode
	 * and the completion message.
	 */
	Boolean isCut = false;
	/**
	 * Set by moveToBin from AppUtils.getHiddenRecycleBin before the first move and reused as the
	 * paste target by callbackMove.
	 */
	private File RecycleBin;
	SharedPreferences sharedPreferences;
	/**
	 * First directory under /storage that onStart finds holding an "Android" folder and whose path
	 * lacks "sdcard0"; null until such a match is found, and an earlier value is kept when a later
	 * scan finds none.
	 */
	String sd_card_path = null;
	private AdView mAdView;
	private FirebaseRemoteConfig mFirebaseRemoteConfig;
	private ImageView TitleBarImage;
	private TextView TitleBarName;
	/**
	 * Only read here: while it is non-null, a long press selects nothing.
	 */
	protected Object mCurrentActionMode;

	/**
	 * Dispatches title-bar and drive clicks by view id. After every click it clears
	 * adapter.selectAll, so a select-all state does not outlive the next button press.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				// Back does nothing on the home screen, returns home from "More Apps" and
				// otherwise goes up one directory; the choice is made by comparing the address
				// text with localized strings, so changing what folderpath shows changes this
				// branch.
				if (!folderpath.getText().toString().equals(getString(R.string.home))) {
					if (folderpath.getText().toString().equals(getString(R.string.more_apps))) {
						setHomeDirectory();
					} else {
						goToPreviousDirectory();
					}
				}
				break;
			case R.id.address:
				// Tapping the address opens AppUtils.gotoPath for the current path; on success
				// both the address and the title are set from currentDir.
				AppUtils.gotoPath(currentDir.getAbsolutePath(), this, new ResultCallback() {
					@Override
					public void onSuccess(String result) {

						folderpath.setText(currentDir.getAbsolutePath());
						TitleBarName.setText(currentDir.getAbsolutePath());
					}

					@Override
					public void onCancel() {

					}
				});
				break;
			case R.id.list_c_drive:
				// Lists the preferred start directory and shows the label "Local Drive" in place
				// of a path.
				listContents(getPreferenceHelper().getStartDir());
				thisPcLayout.setVisibility(View.GONE);
				gv_more_apps.setVisibility(View.GONE);
				listViewLinearLayout.setVisibility(View.VISIBLE);
				TitleBarName.setText("Local Drive");
				folderpath.setText("Local Drive");
				TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.local_disk_select, null));
				break;
			case R.id.list_d_drive:
				// With no SD card path found, the list panel still switches and the labels read
				// "SD Card", but no folder is listed.
				if (sd_card_path != null) {
					listContents(new File(sd_card_path));
				}
				thisPcLayout.setVisibility(View.GONE);
				gv_more_apps.setVisibility(View.GONE);
				listViewLinearLayout.setVisibility(View.VISIBLE);
				TitleBarName.setText("SD Card");
				folderpath.setText("SD Card");
				TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sdcard_select, null));
				break;
			case R.id.min_btn:
				// Minimize only hides the window and keeps the fragment; close also removes it,
				// and MainActivity may then show an ad.
				finishFragment(false);
				if (LauncherPrefs.getPkgName(mcontext) == null) {
					((MainActivity) getActivity()).folder_opened.setBackgroundResource(R.drawable.normal_box);
				}
				break;

			case R.id.max_btn:
				break;
			case R.id.cross_btn:
				finishFragment(true);
				if (LauncherPrefs.getPkgName(mcontext) == null) {
					((MainActivity) getActivity()).folder_opened.setBackgroundResource(R.drawable.normal_box);
				}
				break;
			case R.id.next_btn:
				break;
			case R.id.iv_more:
				morePopup("more_popup");
				break;
		}
		if (adapter.selectAll) {
			adapter.selectAll = false;
		}
	}

	/**
	 * Shows a dropdown anchored at the more icon. popupName tells PopupAdapter which menu to
	 * build, and the adapter also gets the current selectAll state so it can offer select or
	 * deselect. When the popup closes, MainActivity.setFlags runs 600 ms later.
	 */
	private void morePopup(String popupName) {
		LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflatedView = inflater.inflate(R.layout.more_popup, null, false);
		PopupWindow popWindow = new PopupWindow(inflatedView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow.setAnimationStyle(R.style.PopupAnimation);
		RecyclerView rv_more_popup = inflatedView.findViewById(R.id.rv_more_popup);
		rv_more_popup.setAdapter(new PopupAdapter(mcontext, this, popupName, popWindow, folderpath, adapter.selectAll));
		popWindow.showAsDropDown(view.findViewById(R.id.iv_more));
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				folderpath.postDelayed(new Runnable() {
					@Override
					public void run() {
						((MainActivity)mcontext).setFlags();
					}
				}, 600);
			}
		});
	}

	/**
	 * Shows MainActivity's grid layout and hides the fragment container; only when remove is true
	 * is the fragment removed and checkAndShowAd called.
	 */
	public void finishFragment(boolean remove) {
		((MainActivity) mcontext).grid_layout.setVisibility(View.VISIBLE);
		((MainActivity) mcontext).fragment_layout.setVisibility(View.GONE);
		if (remove) {
			((MainActivity) mcontext).removeFragment();
			((MainActivity) mcontext).checkAndShowAd();
		}
	}

	/**
	 * Finds the title-bar views and binds their clicks, then applies the launch arguments through
	 * displayFileManagerLayout; gv_more_apps must already be found because that method may hide
	 * it.
	 */
	private void clickListeners() {
		thisPcLayout = view.findViewById(R.id.this_pc);
		listViewLinearLayout = view.findViewById(R.id.listView_linear_layout);
		folderpath = view.findViewById(R.id.address);
		folderpath.setOnClickListener(this);
		list_d_drive = view.findViewById(R.id.list_d_drive);
		list_d_drive.setOnClickListener(this);
		TitleBarName = view.findViewById(R.id.Titlebar_name);
		TitleBarImage = view.findViewById(R.id.Titlebar_image);

		view.findViewById(R.id.back_btn).setOnClickListener(this);
		view.findViewById(R.id.next_btn).setOnClickListener(this);
		view.findViewById(R.id.iv_more).setOnClickListener(this);
		view.findViewById(R.id.list_c_drive).setOnClickListener(this);
		view.findViewById(R.id.cross_btn).setOnClickListener(this);
		view.findViewById(R.id.max_btn).setOnClickListener(this);
		view.findViewById(R.id.min_btn).setOnClickListener(this);

		displayFileManagerLayout();
	}

	/**
	 * Reads "name" and "path" from the arguments, which must be present. "Home" keeps the home
	 * grid, "Trash" lists the hidden recycle bin, and any other name lists path when one is given;
	 * a null name leaves the layout as inflated.
	 */
	private void displayFileManagerLayout() {
		String title = getArguments().getString("name");
		String path = getArguments().getString("path");
		if (title != null) {
			switch (title) {
				case "Home":
					TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.home_white, null));
					TitleBarName.setText(title);
					break;
				case "Trash":
					listViewLinearLayout.setVisibility(View.VISIBLE);
					thisPcLayout.setVisibility(View.GONE);
					gv_more_apps.setVisibility(View.GONE);
					listContents(AppUtils.getHiddenRecycleBin());
					TitleBarName.setText(title);
					TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.recycle_bin, null));
					folderpath.setText(getString(R.string.recycle_bin));
					break;

				default:
					if (path != null) {
						listViewLinearLayout.setVisibility(View.VISIBLE);
						thisPcLayout.setVisibility(View.GONE);
						gv_more_apps.setVisibility(View.GONE);
						listContents(new File(path));
						TitleBarName.setText(title);
						TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.file_explorer_small, null));
						folderpath.setText(path);
					}
					break;
			}
		}
	}

	/**
	 * Clears selection, then at the root shows the home grid and stops; otherwise asks gotoParent
	 * to list the parent and sets the labels from currentDir.getParentFile(), the directory just
	 * requested.
	 */
	public void goToPreviousDirectory() {
		// A cut or copy armed only by select-all is dropped when leaving the folder.
		if (adapter.isSelectable && adapter.selectAll && cutCopyFlag) {
			cutCopyFlag = false;
		}
		adapter.isSelectable = false;
		adapter.selectAll = false;
		adapter.notifyDataSetChanged();

		if (AppUtils.isRoot(currentDir)) {
			thisPcLayout.setVisibility(View.VISIBLE);
			listViewLinearLayout.setVisibility(View.GONE);
			setHomeNamePathImage();
			return;
		}
		gotoParent();

		if (currentDir != null && currentDir.getParentFile() != null
				&& currentDir.getParentFile().isDirectory()
				&& !AppUtils.isProtected(currentDir.getParentFile())) {
			String path = currentDir.getParentFile().getAbsolutePath();

			// Recycle-bin paths hide the hidden-folder prefix. Example: "/x/.Recycle Bin/sub"
			// splits on "/." into ["/x", "Recycle Bin/sub"], so the address becomes the localized
			// bin name plus "/sub"; a further "/." inside, as in "/x/.Recycle Bin/.h", gives three
			// parts, and the title then keeps the plain folder name.
			if (path.contains("/.Recycle Bin")) {
				String[] extractname = path.split("/\\.");
				if (extractname.length > 2) {
					TitleBarName.setText(currentDir.getParentFile().getName());
					folderpath.setText(extractname[1].replace("Recycle Bin", getString(R.string.recycle_bin)));
				} else {
					TitleBarName.setText(currentDir.getParentFile().getName().replace(".Recycle Bin", getString(R.string.recycle_bin)));
					folderpath.setText(extractname[1].replace("Recycle Bin", getString(R.string.recycle_bin)));
				}

				TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.recycle_bin, null));
			} else {
				TitleBarName.setText(currentDir.getParentFile().getName());
				folderpath.setText(currentDir.getParentFile().getAbsolutePath());
				TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.file_explorer_small, null));
			}
		}
	}

	/**
	 * Shows the home grid, hides the list and More Apps, and resets labels; listContents also
	 * falls back here when its target cannot be listed.
	 */
	public void setHomeDirectory() {
		gv_more_apps.setVisibility(View.GONE);
		thisPcLayout.setVisibility(View.VISIBLE);
		listViewLinearLayout.setVisibility(View.GONE);
		setHomeNamePathImage();
	}

	public void setHomeNamePathImage() {
		folderpath.setText(getString(R.string.home));
		TitleBarName.setText(getString(R.string.home));
		TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.home_white, null));
	}

	/**
	 * The OK listener given to the builder does nothing; after show() the positive button gets its
	 * own View listener, so the dialog is not closed automatically and stays open when creation is
	 * refused.
	 */
	private void confirmCreateFolder() {

		LayoutInflater layoutInflaterAndroid = mcontext.getLayoutInflater();
		View dialogLayout = layoutInflaterAndroid.inflate(R.layout.custom_alert_dialog_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));

		builder.setTitle(getString(R.string.create_folder));
		builder.setCancelable(false);
		EditText et_folderName = dialogLayout.findViewById(R.id.et_userName);
		et_folderName.setHint("Enter folder name");
		builder.setView(dialogLayout);


		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppUtils.hideEditTextSoftKeyboard(mcontext, et_folderName);
				dialog.dismiss();
			}
		});

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CharSequence name = et_folderName.getText();
				Boolean validated = false;
				// On Lollipop and later with external memory present, creation needs direct write
				// access or an earlier SD grant; without either, the permission dialog appears and
				// this dialog stays open.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppUtils.externalMemoryAvailable(mcontext)) {
					if (AppUtils.canPasteORDelete(mcontext, currentDir)
							|| sharedPreferences.getBoolean("isSDCardPermGranted", false)) {

						// Paths under the first external storage directory are created through a
						// DocumentFile from the granted tree; others use AppUtils.mkDir, and
						// validated stays false when either yields nothing.
						if (currentDir.getAbsolutePath().startsWith(AppUtils.getExternalStorageDirectories(mcontext)[0])) {
							DocumentFile targetDoc = AppUtils.getDocumentFileIfAllowedToWrite(new File(currentDir.getAbsolutePath()), mcontext);
							if (targetDoc != null) {
								DocumentFile newFolder = targetDoc.createDirectory(name.toString());

								if (newFolder != null) {
									validated = newFolder.exists();
								}
							}

						} else
							validated = AppUtils.mkDir(mcontext, currentDir.getAbsolutePath(), name);

						if (validated) {
							listContents(currentDir);
							thisPcLayout.postDelayed(new Runnable() {
								@Override
								public void run() {
									((MainActivity) getActivity()).changeRecycleBinIcon();
								}
							}, 500);
						}
						// In this branch the scan and dismiss run whether or not validated is
						// true; the branch below dismisses only after mkDir succeeds.
						AppUtils.scanFolder(mcontext, new File(currentDir.getAbsolutePath() + File.separator + name.toString()));
						AppUtils.hideEditTextSoftKeyboard(mcontext, et_folderName);
						alertDialog.dismiss();
					} else {
						if (AppUtils.getExternalStorageDirectories(mcontext).length > 0) {
							grantSDCARDPermissionDialog(new File(AppUtils.getExternalStorageDirectories(mcontext)[0]).getName());
						}
					}

				} else {
					if (AppUtils.mkDir(mcontext, currentDir.getAbsolutePath(), name)) {
						listContents(currentDir);
						thisPcLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								((MainActivity) getActivity()).changeRecycleBinIcon();
							}
						}, 500);
						AppUtils.scanFolder(mcontext, new File(currentDir.getAbsolutePath() + File.separator + name.toString()));
						AppUtils.hideEditTextSoftKeyboard(mcontext, et_folderName);
						alertDialog.dismiss();
					}
				}
			}
		});
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				((MainActivity) mcontext).setFlags();
			}
		});
	}

	/**
	 * multiple selects the generic "paste all" message; for a single item a paste source must
	 * already be set in AppUtils, otherwise a toast appears and no dialog opens. OK starts a
	 * PasteTask into currentDir with callbackPaste, which then works through any entries left in
	 * selectedFileEnteries.
	 */
	private void confirmPaste(Boolean multiple) {

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));
		String message = null;
		if (multiple) {
			message = mcontext.getString(R.string.confirm_paste_all);
		} else {
			if (AppUtils.getFileToPaste() == null) {
				Toast.makeText(mcontext, "Please select a file/folder to paste",
						Toast.LENGTH_LONG).show();
				return;
			}
			message = mcontext.getString(R.string.confirm_paste_text,
					AppUtils.getFileToPaste().getName());
		}

		builder.setTitle(getString(R.string.confirm));
		builder.setMessage(message);
		builder.setCancelable(false);

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new PasteTask(FileExplorerFragment.this, AppUtils.getPasteMode(),
						callbackPaste).execute(currentDir);
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				((MainActivity) mcontext).setFlags();
			}
		});
	}


	/**
	 * Builds the side list from three resource arrays read by the same index, so quick_access,
	 * quick_access_imgs and quick_access_select_imgs must match in length; the typed arrays are
	 * recycled once their drawables are read. A click passes the item's name to
	 * quickAccessClickListener.
	 */
	private void initQuickAccess() {

		final ArrayList<QuickAccessItem> quickAccessList = new ArrayList<QuickAccessItem>();
		final TypedArray quickAccessImages = getResources().obtainTypedArray(
				R.array.quick_access_imgs);
		final TypedArray quickAccessSelectImages = getResources().obtainTypedArray(
				R.array.quick_access_select_imgs);
		String[] quickAccessNames = getResources().getStringArray(
				R.array.quick_access);

		for (int i = 0; i < quickAccessNames.length; i++) {
			quickAccessList.add(new QuickAccessItem(quickAccessNames[i],
					quickAccessImages.getDrawable(i),
					quickAccessSelectImages.getDrawable(i)));
		}
		QuickAccessAdapter adapter = new QuickAccessAdapter(getActivity(),
				quickAccessList);
		lv_quick_access.setAdapter(adapter);
		quickAccessImages.recycle();
		quickAccessSelectImages.recycle();

		lv_quick_access.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				quickAccessClickListener(quickAccessList.get(position).name);
			}
		});
	}

	/**
	 * Switches on the display name, so names must match the resource strings and FolderNames
	 * exactly; an unknown name only changes the title. A missing standard folder is created under
	 * "/sdcard" before it is listed.
	 */
	public void quickAccessClickListener(String name) {
		switch (name) {
			case "Desktop":
				finishFragment(false);
				((MainActivity) getActivity()).folder_opened.setBackgroundResource(R.drawable.normal_box);
				break;
			case "Videos":
				listViewLinearLayout.setVisibility(View.VISIBLE);
				thisPcLayout.setVisibility(View.GONE);
				gv_more_apps.setVisibility(View.GONE);
				if (!AppUtils.getVideosFolder().exists()) {
					AppUtils.mkDir(mcontext, "/sdcard", Environment.DIRECTORY_MOVIES);
				}
				listContents(AppUtils.getVideosFolder());
				TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.file_explorer_small, null));
				folderpath.setText(AppUtils.getVideosFolder().getAbsolutePath());
				break;

			case "Documents":
				listViewLinearLayout.setVisibility(View.VISIBLE);
				thisPcLayout.setVisibility(View.GONE);
				gv_more_apps.setVisibility(View.GONE);
				if (!AppUtils.getDocumentsFolder().exists()) {
					AppUtils.mkDir(mcontext, "/sdcard", AppUtils.getDocumentsFolder().getName());
				}
				listContents(AppUtils.getDocumentsFolder());
				TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.file_explorer_small, null));
				folderpath.setText(AppUtils.getDocumentsFolder().getAbsolutePath());
				break;

			case "Pictures":
				listViewLinearLayout.setVisibility(View.VISIBLE);
				thisPcLayout.setVisibility(View.GONE);
				gv_more_apps.setVisibility(View.GONE);
				if (!AppUtils.getPicturesFolder().exists()) {
					AppUtils.mkDir(mcontext, "/sdcard", Environment.DIRECTORY_PICTURES);
				}
				listContents(AppUtils.getPicturesFolder());
				TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.file_explorer_small, null));
				folderpath.setText(AppUtils.getPicturesFolder().getAbsolutePath());
				break;
			case "Music":
				listViewLinearLayout.setVisibility(View.VISIBLE);
				thisPcLayout.setVisibility(View.GONE);
				gv_more_apps.setVisibility(View.GONE);
				if (!AppUtils.getMusicFolder().exists()) {
					AppUtils.mkDir(mcontext, "/sdcard", Environment.DIRECTORY_MUSIC);
				}
				listContents(AppUtils.getMusicFolder());
				TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.file_explorer_small, null));
				folderpath.setText(AppUtils.getMusicFolder().getAbsolutePath());
				break;
			case "Downloads":
				listViewLinearLayout.setVisibility(View.VISIBLE);
				thisPcLayout.setVisibility(View.GONE);
				gv_more_apps.setVisibility(View.GONE);
				if (!AppUtils.getDownloadsFolder().exists()) {
					AppUtils.mkDir(mcontext, "/sdcard", Environment.DIRECTORY_DOWNLOADS);
				}
				listContents(AppUtils.getDownloadsFolder());
				TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.file_explorer_small, null));
				folderpath.setText(AppUtils.getDownloadsFolder().getAbsolutePath());
				break;
			case "More Apps":
				// More Apps needs a connection; games are fetched first and apps 500 ms later, and
				// only the apps response makes parseResponse show the grid.
				if (AppUtils.isOnline(mcontext, false)) {
					// Cleared so the two new responses are not appended to items from an earlier
					// visit.
					list.clear();
					fetchResponse("AppNewGames");
					thisPcLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							fetchResponse("AppNewApps");
						}
					}, 500);
					thisPcLayout.setVisibility(View.GONE);
					listViewLinearLayout.setVisibility(View.GONE);
					TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.file_explorer_small, null));
					folderpath.setText(getString(R.string.more_apps));
				} else {
					Toast.makeText(mcontext, "Internet is unavailable", Toast.LENGTH_LONG).show();

				}
				break;
			case "Home":
				thisPcLayout.setVisibility(View.VISIBLE);
				listViewLinearLayout.setVisibility(View.GONE);
				gv_more_apps.setVisibility(View.GONE);
				TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.home_white, null));
				folderpath.setText(name);
				break;
			case "Trash":
				listViewLinearLayout.setVisibility(View.VISIBLE);
				thisPcLayout.setVisibility(View.GONE);
				gv_more_apps.setVisibility(View.GONE);
				listContents(AppUtils.getHiddenRecycleBin());
				TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.recycle_bin, null));
				folderpath.setText(getString(R.string.recycle_bin));
				break;

		}
		// Runs for every case, so each branch above relies on this line for the title.
		TitleBarName.setText(name);
	}

	/**
	 * Acts only on regular files that are not protected; directories and protected items are
	 * ignored here.
	 */
	private void doFileAction(File file) {
		if (!AppUtils.isProtected(file) && !file.isDirectory()) {
			if (isPicker) {
				pickFile(file);
			} else {
				openFile(file);
			}
		}
	}

	private void initGotoLocations() {
		gotoLocations = getResources().getStringArray(R.array.goto_locations);
	}

	/**
	 * Picks the starting folder in order: the folder extra in the arguments, used only if it
	 * exists and is a directory (otherwise currentDir stays unset), then the path saved in the
	 * instance state, then the preferred start directory.
	 */
	private void initRootDir(Bundle savedInstanceState) {
		Bundle args = getArguments();
		String straightToDir = args.getString("net.appositedesigns.fileexplorer.extra.FOLDER");

		if (straightToDir != null) {
			File gotoDir = new File(straightToDir);
			if (gotoDir.exists() && gotoDir.isDirectory()) {
				currentDir = gotoDir;
			}
		} else if (savedInstanceState != null
				&& savedInstanceState.getSerializable(CURRENT_DIR_DIR) != null) {
			currentDir = new File(
					savedInstanceState.getSerializable(CURRENT_DIR_DIR)
							.toString());
		} else {
			currentDir = getPreferenceHelper().getStartDir();
		}
	}

	/**
	 * files is handed to the adapter, and setCurrentDirAndChilren clears and refills files and
	 * then notifies the adapter. A tap on an item goes to select, but only while the grid is
	 * clickable.
	 */
	public void initFileListView() {
		files = new ArrayList<FileDetails>();
		explorerGridView = view.findViewById(R.id.gv_file_explorer);
		adapter = new FileListAdapter(mcontext, files);
		explorerGridView.setAdapter(adapter);
		explorerGridView.setTextFilterEnabled(true);

		explorerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(explorerGridView.isClickable()){
					FileDetails f = (FileDetails) explorerGridView.getAdapter().getItem(position);
					select(f.getPath());
				}
			}
		});

		explorerGridView.setOnItemLongClickListener(getLongPressListener());
		registerForContextMenu(explorerGridView);
	}

	/**
	 * Every long press turns selection mode on first, even when it then declines. Picker mode, a
	 * non-null mCurrentActionMode or a protected entry returns false; otherwise the entry is
	 * marked selected and remembered in both file and fileListEntry.
	 */
	private AdapterView.OnItemLongClickListener getLongPressListener() {
		return new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.isSelectable = true;
if(explorerGridView.isLongClickable()){
	if (isPicker) {
		return false;
	}

	view.setSelected(true);
	fileListEntry = (FileDetails) adapter.getItem(position);
	if (mCurrentActionMode != null) {
		return false;
	} else {
		if (AppUtils.isProtected(fileListEntry.getPath())) {
			return false;
		}
		file = fileListEntry.getPath();
		FileDetails item = (FileDetails) adapter.getItem(position);
		item.setIsSelected(true);
		adapter.notifyDataSetChanged();
		return true;
	}
}

				// When the grid is not long-clickable the event is still consumed.
				return true;
			}
		};
	}

	/**
	 * Looks for a removable volume by scanning /storage for a child holding an "Android" folder
	 * whose path lacks "sdcard0"; the first match sets sd_card_path and shows the SD entry,
	 * otherwise it is hidden. If /storage cannot be listed, listFiles returns null and the SD
	 * entry is hidden.
	 */
	@Override
	public void onStart() {

		File sdCardRoot = new File("/storage");
		File[] children = sdCardRoot.listFiles();
		boolean isSdCardPresent = false;
		if (children != null) {
			for (File child : children) {
				Log.d("Files", "FileName:" + child.getAbsolutePath());
				if (new File(child.getAbsolutePath() + "/Android").exists() && !child.getAbsolutePath().contains("sdcard0")) {
					sd_card_path = child.getAbsolutePath();
					isSdCardPresent = true;
					break;
				} else {
					isSdCardPresent = false;
				}
			}
		}
		if (!isSdCardPresent) {
			list_d_drive.setVisibility(View.GONE);
		} else {
			list_d_drive.setVisibility(View.VISIBLE);
		}
		mcontext.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		super.onStart();

	}

	public void listContents(File target) {
		listContents(target, null);
	}

	/**
	 * Lists target only when it is a directory and either unprotected or exactly the hidden
	 * recycle bin; anything else sends the view home. child is kept so the next listing can scroll
	 * back to it.
	 */
	public void listContents(File target, File child) {
		if (target.isDirectory() && (!AppUtils.isProtected(target) || (target.getAbsolutePath().equals(AppUtils.getHiddenRecycleBin().getAbsolutePath())))) {
			if (child != null) {
				previousOpenDirChild = new File(child.getAbsolutePath());
			} else {
				previousOpenDirChild = null;
			}
			new ListContentsTask(this, getActivity()).execute(target);
		} else {
			setHomeDirectory();
		}
	}

	/**
	 * Updates the address and icon first, then shows an access-denied dialog for protected items,
	 * lists directories, and passes files to doFileAction. The title changes only for directories.
	 */
	void select(File f) {
		if (f.isDirectory()) {
			TitleBarName.setText(f.getName());
		}
		String path = f.getAbsolutePath();
		if (path.contains("/.Recycle Bin")) {
			// Same "/." split as in goToPreviousDirectory.
			String[] extractname = path.split("/\\.");
			if (extractname.length > 1) {
				folderpath.setText(extractname[1].replace("Recycle Bin", getString(R.string.recycle_bin)));
			}

			TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.recycle_bin, null));
			folderpath.setSelection(folderpath.getText().length());
		} else {
			folderpath.setText(f.getAbsolutePath());
			TitleBarImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.file_explorer_small, null));
			folderpath.setSelection(folderpath.getText().length());
		}

		if (AppUtils.isProtected(f)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
			builder.setTitle(getString(R.string.access_denied))
					.setMessage(
							getString(R.string.cant_open_dir,
									f.getName())).show();
		} else if (f.isDirectory()) {
			listContents(f);
		} else {

			doFileAction(f);
		}
	}

	private void openFile(File file) {
		if (AppUtils.isPicture(file)) {
			Intent i = new Intent(mcontext, ImageViewerActivity.class);
			i.putExtra("image_path", file.getAbsolutePath());
			startActivity(i);
			return;
		}
		try {
			Intent intent = new Intent();
			Uri data = null;
			// Below API 24 a file URI is passed. From there on, a content URI comes from the
			// FileProvider registered as the package name plus ".fileprovider", and read
			// permission is granted to the receiving app.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				data = Uri.fromFile(file);
			} else {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				data = FileProvider.getUriForFile(
						mcontext,
						mcontext.getPackageName() + ".fileprovider",
						file);
			}
			String extension = MimeTypeMap.getFileExtensionFromUrl(data
					.toString());
			String mimetype = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(extension);
			if (mimetype != null
					&& mimetype.contains("application/vnd.android.package-archive")) {
				intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
			} else {
				intent.setAction(Intent.ACTION_VIEW);
			}
			// Videos first try a fixed player package; getLaunchIntentForPackage returns null when
			// it is not installed, and copying a null intent throws, which falls back to the
			// chooser.
			if (AppUtils.isVideo(mcontext, file)) {
				try {
					mcontext.startActivity(new Intent(mcontext.getPackageManager().getLaunchIntentForPackage("com.computer.launcher.videoplayer")).setData(data));
				} catch (Exception e) {
					try {
						intent.setDataAndType(data, mimetype == null ? "*/*" : mimetype);
						startActivity(Intent.createChooser(intent, getString(R.string.open_using)));
					} catch (Exception e1) {
						Toast.makeText(mcontext, "Unable to open file", Toast.LENGTH_LONG).show();

					}

				}
			} else {
					intent.setDataAndType(data, mimetype == null ? "*/*" : mimetype);
					startActivity(Intent.createChooser(intent, getString(R.string.open_using)));
			}
		} catch (Exception e) {
			Toast.makeText(mcontext, "Unable to open file", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Returns the file as a file URI in the attach intent from the application, sets RESULT_OK on
	 * the host activity and hides the window without removing it.
	 */
	private void pickFile(File file) {
		Intent data = app.getFileAttachIntent();
		data.setData(Uri.fromFile(file));
		mcontext.setResult(Activity.RESULT_OK, data);
		finishFragment(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		if (currentDir != null) {
			// Stored as a String; initRootDir reads it back through toString to build the File.
			outState.putSerializable(CURRENT_DIR_DIR,
					currentDir.getAbsolutePath());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 11 with RESULT_OK carries a bookmark path in its extra, and that folder is
		// listed; data must be non-null then.
		if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
			String selectedBookmark = data
					.getStringExtra("net.appositedesigns.fileexplorer.extra.SELECTED_BOOKMARK");
			listContents(new File(selectedBookmark));
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Order matters: mcontext, prefs and gv_more_apps are set before clickListeners, because
		// displayFileManagerLayout may list a folder and hide gv_more_apps; initRootDir picks
		// currentDir and initFileListView creates the adapter before the first listing below.
		super.onCreateView(inflater, container, savedInstanceState);
		prefs = new PreferenceHelper(getActivity());
		mcontext = getActivity();
		app = ((FileExplorerApp) getActivity().getApplication());
		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

		view = inflater.inflate(R.layout.drives_layout, null);
		gv_more_apps = view.findViewById(R.id.gv_more_apps);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mcontext.getApplicationContext());

		final LinearLayout adContainer = view.findViewById(R.id.adContainer);
		// A banner loads only when ads are not removed and are enabled; the isAdded check covers
		// the consent callback arriving after the fragment is detached, and a failed load empties
		// the container.
		if (!MainActivity.isAdRemoved && LauncherPrefs.getIsAdEnabled(getActivity())) {
			AppUtils.updateConsentForm(mcontext, new AdRequestCallback() {
				@Override
				public void onSuccess(AdRequest request) {
					adContainer.setVisibility(View.VISIBLE);
					if (isAdded()) {
						mAdView = new AdView(mcontext);
						mAdView.setAdUnitId(getString(R.string.admob_banner));
						adContainer.addView(mAdView);
						AppUtils.loadBanner(mAdView, request, mcontext);
						mAdView.setAdListener(new AdListener() {
							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								super.onAdFailedToLoad(loadAdError);
								adContainer.removeAllViews();
							}
						});
					}
				}
			});
		} else {
			adContainer.setVisibility(View.GONE);
		}
		lv_quick_access = view.findViewById(R.id.lv_quick_access);
		initQuickAccess();
		initGotoLocations();
		clickListeners();
		initRootDir(savedInstanceState);

		ArrayList<AppLaunchInfo> packageInfo = new ArrayList<>();
		// Each home-grid entry pairs FolderNames[i] with FolderImages[i] and an empty third field.
		for (int i = 0; i < FolderNames.length; i++) {
			packageInfo.add(new AppLaunchInfo(FolderNames[i], FolderImages[i], ""));
		}
		GridView gv = view.findViewById(R.id.gridView);
		ThisPcGridAdapter adapter = new ThisPcGridAdapter(this, packageInfo, listViewLinearLayout, thisPcLayout, TitleBarImage, TitleBarName);
		gv.setAdapter(adapter);

		initFileListView();

		focusOnParent = getPreferenceHelper().focusOnParent();

				// The first listing waits for the EULA; until it is accepted no folder is listed
				// here.
				if (getPreferenceHelper().isEulaAccepted()) {
					listContents(currentDir);
				}
		return view;
	}


	public File getCurrentDir() {
		return currentDir;
	}

	/**
	 * Installs a finished listing: sets currentDir and excludeFromMedia, refills files in place
	 * and notifies the adapter, and sets gotoLocations[0] to the filesystem label at the root or
	 * to the folder name, skipping this when detached. After going up with focusOnParent it
	 * scrolls to the folder just left, otherwise to the top.
	 */
	public synchronized void setCurrentDirAndChilren(File dir, DirectoryListing listing) {
		currentDir = dir;
		List<FileDetails> children = listing.getChildren();
		excludeFromMedia = listing.isExcludeFromMedia();
		TextView text = view.findViewById(android.R.id.empty);
		if (text != null) {
			text.setText(R.string.empty_folder);
		}
		files.clear();
		files.addAll(children);
		adapter.notifyDataSetChanged();
		if (AppUtils.isRoot(currentDir) && isAdded()) {
			gotoLocations[0] = getString(R.string.filesystem);
		} else if (isAdded()) {
			gotoLocations[0] = currentDir.getName();
		}
		if (previousOpenDirChild != null && focusOnParent) {
			// indexOf finds the entry only when FileDetails.equals matches an instance built from
			// the path alone; -1 leaves the scroll position as it is.
			int indexOfPrevious = files
					.indexOf(new FileDetails(previousOpenDirChild
							.getAbsolutePath()));
			if (indexOfPrevious >= 0) {
				explorerGridView.setSelection(indexOfPrevious);
			}
		} else {
			explorerGridView.setSelection(0);
		}
	}

	public void refresh() {
		listContents(currentDir);
	}

	/**
	 * Passes currentDir as the child so the parent's listing can focus it; does nothing at the
	 * root.
	 */
	public void gotoParent() {
		if (!AppUtils.isRoot(currentDir)) {
			listContents(currentDir.getParentFile(), currentDir);
		}
	}

	/**
	 * Hands only the first entry to FileOperations.cutFile, with a flag saying whether more
	 * remain; the rest wait in the queue for callbackPaste. Example: three selected gives
	 * cutFile(true, first) and two left, and after the first paste callbackPaste pops the other
	 * two.
	 */
	public void cutTask() {


		if (selectedFileEnteries.size() == 0) {
			return;
		}
		isCut = true;
		File src = selectedFileEnteries.get(0).getPath();
		selectedFileEnteries.remove(0);
		FileOperations.cutFile((selectedFileEnteries.size() > 0), src, mcontext);
		adapter.isSelectable = false;
		adapter.notifyDataSetChanged();

	}

	/**
	 * Same as cutTask but in copy mode: isCut is set false, so callbackPaste later pastes the
	 * remaining entries with mode 0.
	 */
	public void copyTask() {


		if (selectedFileEnteries.size() == 0) {
			return;
		}
		isCut = false;
		File src = selectedFileEnteries.get(0).getPath();
		selectedFileEnteries.remove(0);
		FileOperations.copyFile((selectedFileEnteries.size() > 0), src, mcontext);
		adapter.isSelectable = false;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Starts the delete chain with the first entry; callback deletes the rest.
	 */
	public void deleteTask() {
		if (selectedFileEnteries.size() == 0) {
			return;
		}

		File src = selectedFileEnteries.get(0).getPath();
		selectedFileEnteries.remove(0);
		FileOperations.deleteFile((selectedFileEnteries.size() > 0), src, this, callback);
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lv_quick_access.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_quick_access.setSelector(R.color.list_select_color);
		lv_quick_access.setItemChecked(3, true);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdView != null) {
			mAdView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdView != null) {
			mAdView.destroy();
		}
	}

	/**
	 * Positions 0 to 5 run cut, copy, paste, delete, rename and properties. Cut and copy rebuild
	 * the queue from the adapter's selection and arm cutCopyFlag only when something is selected.
	 */
	public void fileOperationsPopupCLickListener(int pos) {

		switch (pos) {
			case 0:
				getSelectedFiles();
				if (selectedFileEnteries != null && selectedFileEnteries.size() > 0) {
					cutCopyFlag = true;
					cutTask();
				} else {
					Toast.makeText(getActivity(), "Please select a file/folder to cut",
							Toast.LENGTH_LONG).show();
					adapter.isSelectable = false;
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				getSelectedFiles();
				if (selectedFileEnteries != null && selectedFileEnteries.size() > 0) {
					cutCopyFlag = true;
					copyTask();
				} else {
					Toast.makeText(getActivity(), "Please select a file/folder to copy",
							Toast.LENGTH_LONG).show();
					adapter.isSelectable = false;
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				// Paste needs cutCopyFlag; on Lollipop and later with external memory it also
				// needs write access or an earlier SD grant, otherwise the permission dialog opens
				// and "paste" is recorded. The flag is cleared either way, so another paste needs
				// a new cut or copy.
				if (cutCopyFlag) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppUtils.externalMemoryAvailable(mcontext)) {
						if (selectedFileEnteries != null && (AppUtils.canPasteORDelete(mcontext, currentDir)
								|| sharedPreferences.getBoolean("isSDCardPermGranted", false))) {
							confirmPaste(selectedFileEnteries.size() > 0);
						} else {
							if (AppUtils.getExternalStorageDirectories(mcontext).length > 0) {
								grantSDCARDPermissionDialog(new File(AppUtils.getExternalStorageDirectories(mcontext)[0]).getName());
								pendingTask = "paste";
							}
						}
					} else {
						if (selectedFileEnteries != null) {
							confirmPaste(selectedFileEnteries.size() > 0);
						}
					}
					cutCopyFlag = false;
				} else {
					Toast.makeText(getActivity(), "Please select a file/folder to paste",
							Toast.LENGTH_LONG).show();
					adapter.isSelectable = false;
					adapter.notifyDataSetChanged();
				}
				break;
			case 3:
				cutCopyFlag = false;
				// Inside the recycle bin delete is permanent; elsewhere entries are moved to the
				// bin. A selection of exactly one entry named "Recycle Bin" is refused with a
				// toast.
				if (currentDir.getAbsolutePath().contains("/.Recycle Bin")) {
					permanentlyDeleteItems();
				} else {
					getSelectedFiles();
					if (selectedFileEnteries.size() == 1) {
						if (selectedFileEnteries.get(0).getName().equals("Recycle Bin")) {
							Toast.makeText(getActivity(), "Recycle Bin cannot be deleted",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppUtils.externalMemoryAvailable(mcontext)) {
						if (selectedFileEnteries != null && (!selectedFileEnteries.isEmpty())
								&& (AppUtils.canPasteORDelete(mcontext, currentDir)
								|| sharedPreferences.getBoolean("isSDCardPermGranted", false))) {
							moveToBin();
						} else {
							if (AppUtils.getExternalStorageDirectories(mcontext).length > 0) {
								grantSDCARDPermissionDialog(new File(AppUtils.getExternalStorageDirectories(mcontext)[0]).getName());
								pendingTask = "delete";
								adapter.isSelectable = false;
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						if (selectedFileEnteries != null && (!selectedFileEnteries.isEmpty())) {
							moveToBin();
						} else {
							adapter.isSelectable = false;
							adapter.notifyDataSetChanged();
						}
					}

				}
				break;
			case 4:
				cutCopyFlag = false;
				adapter.isSelectable = false;
				adapter.notifyDataSetChanged();
				// Rename acts on the last long-pressed item, even though the selection was cleared
				// just above.
				if (file != null) {
					FileOperations.rename(file, this, getActivity(), new TaskCallback<Void>() {
						@Override
						public Void onSuccess() {
							return null;
						}

						@Override
						public void onFailure(Throwable result) {

						}
					});
				} else {
					Toast.makeText(getActivity(), "Please select a file/folder to rename", Toast.LENGTH_LONG).show();
				}
				break;
			case 5:
				cutCopyFlag = false;
				// Shows properties for fileListEntry, then reloads the folder.
				FileOperations.showProperties(fileListEntry, mcontext);
				adapter.isSelectable = false;
				listContents(currentDir);
				adapter.notifyDataSetChanged();
				break;

		}
	}

	/**
	 * Rebuilds the queue and starts permanent deletion; with nothing selected it only leaves
	 * selection mode.
	 */
	public void permanentlyDeleteItems() {
		getSelectedFiles();
		if (selectedFileEnteries != null && (!selectedFileEnteries.isEmpty())) {
			deleteTask();
		} else {
			adapter.isSelectable = false;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Indexes 0 to 6 run zip, unzip, share, desktop shortcut, the file-operations popup, new
	 * folder and select-all toggle; select_all is the state the popup was opened with.
	 */
	public void morePopupClickListener(int index, boolean select_all) {
		switch (index) {
			case 0:
				// For a long-pressed directory the archive takes the directory's direct children;
				// for a long-pressed file it takes every selected entry. The name is "Zipped-"
				// plus a 14-digit yyyyMMddHHmmss stamp plus ".zip", and it is written into
				// currentDir.
				if (file != null) {
					if (file.isDirectory()) {
						final File[] subfiles;
						subfiles = file.listFiles();
						if (subfiles != null) {
							ArrayList<String> name = new ArrayList<String>();
							int i = 0;
							while (i < subfiles.length) {
								name.add(subfiles[i].toString());
								i++;
							}
							String[] files = name.toArray(new String[name.size()]);
							Calendar now = Calendar.getInstance();
							DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
							String currentTime = dateFormat.format(now.getTime());
							ZipCompressTask task = new ZipCompressTask(this, files, "Zipped-" + currentTime + ".zip");
							task.execute(currentDir);
						}
					} else if (file.isFile()) {
						getSelectedFiles();
						if (selectedFileEnteries.size() == 0) {
							Toast.makeText(mcontext, "Please select a file/folder to compress", Toast.LENGTH_SHORT).show();
						} else {
							String[] files = new String[selectedFileEnteries.size()];
							for (int i = 0; i < selectedFileEnteries.size(); i++) {
								files[i] = selectedFileEnteries.get(i).getPath().getPath();
							}
							Calendar now = Calendar.getInstance();
							DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
							String currentTime = dateFormat.format(now.getTime());
							ZipCompressTask task = new ZipCompressTask(this, files, "Zipped-" + currentTime + ".zip");
							task.execute(currentDir);
						}
					}
				} else {
					Toast.makeText(mcontext, "Please select a file/folder to compress", Toast.LENGTH_SHORT).show();
				}
				// Refresh and reset run right after the task is started, not after it ends.
				listContents(currentDir);
				adapter.isSelectable = false;
				cutCopyFlag = false;
				adapter.notifyDataSetChanged();
				break;
			case 1:
				if (file != null && currentDir != null) {
					// Unzips the long-pressed item into currentDir.
					new UnzipTask(this, file).execute(currentDir);
				} else {
					Toast.makeText(mcontext, "Please select a compressed file to unzip", Toast.LENGTH_SHORT).show();
				}
				listContents(currentDir);
				adapter.isSelectable = false;
				adapter.notifyDataSetChanged();
				break;
			case 2:
				try {
					if (file != null) {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						// Shares the file stream typed "text/plain", using the same URI scheme as
						// openFile; FileProvider.getUriForFile throws IllegalArgumentException for
						// a path outside its configured roots, which the catch turns into a toast.
						shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : FileProvider.getUriForFile(
								mcontext,
								mcontext.getPackageName() + ".fileprovider",
								file));
						startActivity(Intent.createChooser(shareIntent, "Share!"));
					} else {
						Toast.makeText(mcontext, "Please select a file to share", Toast.LENGTH_SHORT).show();
					}
				} catch (IllegalArgumentException e) {
					Toast.makeText(mcontext, "Unable to share file.!", Toast.LENGTH_LONG).show();
				}
				adapter.isSelectable = false;
				cutCopyFlag = false;
				adapter.notifyDataSetChanged();

				break;

			case 3:

				// Shortcuts are made only for directories, from the last long-pressed entry.
				if (fileListEntry != null && fileListEntry.getPath().isDirectory()) {
					((MainActivity) mcontext).addShortcut(new DesktopItem(fileListEntry.getName(), "FileFolderIcon", "dir_icon", fileListEntry.getPath().getAbsolutePath()));
				} else {
					Toast.makeText(mcontext, "Please select a folder to create shortcut", Toast.LENGTH_LONG).show();
				}
				listContents(currentDir);
				adapter.isSelectable = false;
				adapter.notifyDataSetChanged();
				break;
			case 4:
				morePopup("file_operations_popup");
				break;
			case 5:
				confirmCreateFolder();
				adapter.isSelectable = false;
				adapter.selectAll = false;
				listContents(currentDir);
				adapter.notifyDataSetChanged();
				break;
			case 6:
				// When not yet all selected, every entry in adapter.files is marked selected and
				// cutCopyFlag is armed; otherwise every entry is cleared and the flag dropped.
				if (!select_all) {
					adapter.isSelectable = true;
					adapter.selectAll = true;
					cutCopyFlag = true;
					for (int i = 0; i < adapter.files.size(); i++) {
						adapter.files.get(i).setIsSelected(true);
					}
				} else {
					adapter.isSelectable = false;
					adapter.selectAll = false;
					cutCopyFlag = false;
					for (int i = 0; i < adapter.files.size(); i++) {
						adapter.files.get(i).setIsSelected(false);
					}
				}
				adapter.notifyDataSetChanged();
				break;
		}
	}

	/**
	 * Replaces any leftover queue with a new list of the adapter's items whose isSelected is true,
	 * in display order.
	 */
	public void getSelectedFiles() {
		selectedFileEnteries = new ArrayList<FileDetails>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((FileDetails) adapter.getItem(i)).isSelected()) {
				FileDetails directoryEntry = (FileDetails) adapter.getItem(i);
				selectedFileEnteries.add(directoryEntry);
			}
		}

	}

	public synchronized PreferenceHelper getPreferenceHelper() {
		return prefs;
	}

	/**
	 * Starts the recycle-bin chain: the first entry is cut (mode 1) into the hidden bin and
	 * callbackMove moves the rest; an entry named ".Recycle Bin" is skipped.
	 */
	public void moveToBin() {
		RecycleBin = AppUtils.getHiddenRecycleBin();
		if (selectedFileEnteries.size() == 0) {
			return;
		}
		File src = selectedFileEnteries.get(0).getPath();
		selectedFileEnteries.remove(0);
		if (!src.getName().equals(".Recycle Bin")) {
			AppUtils.setPasteSrcFile(src, 1);
			new PasteTask(this, AppUtils.getPasteMode(), callbackMove).execute(RecycleBin);
		} else {
			callbackMove.onSuccess();
		}
	}

	/**
	 * Resumes the action interrupted by the SD permission prompt; pendingTask is cleared only when
	 * the queue can be used, so otherwise it stays set for a later call.
	 */
	public void completeSDCardsTask() {
		if (pendingTask != null && !pendingTask.isEmpty()) {
			switch (pendingTask) {
				case "delete":
					if (selectedFileEnteries != null && (!selectedFileEnteries.isEmpty())) {
						moveToBin();
						pendingTask = "";
					}
					break;
				case "paste":
					if (selectedFileEnteries != null) {
						confirmPaste(selectedFileEnteries.size() > 0);
						pendingTask = "";
					}
					break;

			}
		}
	}

	/**
	 * Shows a dialog that cannot be cancelled and names the storage root; OK calls
	 * AppUtils.getSDCardPermission and closes it, and closing runs MainActivity.setFlags.
	 */
	private void grantSDCARDPermissionDialog(String name) {

		LayoutInflater layoutInflaterAndroid = mcontext.getLayoutInflater();
		View dialogLayout = layoutInflaterAndroid.inflate(R.layout.custom_info_alert_dialog_layout, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));
		ImageView icon = dialogLayout.findViewById(R.id.iv_usernameInfo);
		builder.setCancelable(false);
		builder.setView(dialogLayout);
		builder.setTitle("Permission Required");
		builder.setMessage("Please choose the root directory of " + name + " to grant Computer launcher permission to complete this action");
		icon.setImageResource(R.drawable.sd_card_image);

		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppUtils.getSDCardPermission(mcontext);
				dialog.cancel();
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				((MainActivity) mcontext).setFlags();
			}
		});
	}

	/**
	 * Items for the More Apps grid; both responses append to it, and quickAccessClickListener
	 * clears it before a new fetch.
	 */
	ArrayList<AppAdItem> list = new ArrayList<>();

	/**
	 * Fetches Remote Config with a 3600-second cache, or 0 in developer mode so each fetch goes to
	 * the server. On success it activates the values and reads the key named appAds; "AppNewApps"
	 * is parsed with showList true and "AppNewGames" with false, and a failed fetch changes
	 * nothing.
	 */
	private void fetchResponse(final String appAds) {

		//Take from online
		long cacheExpiration = 3600;
		if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
			cacheExpiration = 0;
		}
		try {
			mFirebaseRemoteConfig.fetch(cacheExpiration)
					.addOnCompleteListener(mcontext, new OnCompleteListener<Void>() {
						@Override
						public void onComplete(@NonNull Task<Void> task) {
							if (task.isSuccessful()) {
								mFirebaseRemoteConfig.activateFetched();
								String response = mFirebaseRemoteConfig.getString(appAds);
								switch (appAds) {
									case "AppNewApps":
										parseResponse(response, true);
										break;
									case "AppNewGames":
										parseResponse(response, false);
										break;
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the model by looking for "NewGames" in the raw JSON first, then "NewApps", and tags
	 * items "Games_ads" or "Apps_ads". An empty or malformed response throws into the catch, which
	 * prints the stack trace and leaves the grid unchanged. Only the apps call builds the grid,
	 * using list as it stands then, so games parsed later are added to list after the grid was
	 * built.
	 */
	private void parseResponse(String response, boolean showList) {
		Gson gson = new Gson();
		try {
			if (response.contains("NewGames")) {
				NewGamesResponse res = gson.fromJson(response, NewGamesResponse.class);
				ArrayList<AppAdItem> gamesList = new ArrayList<>();
				if (res.NewGames.size() > 0) {
					for (int j = 0; j < res.NewGames.size(); j++) {
						gamesList.add(new AppAdItem(res.NewGames.get(j).name, res.NewGames.get(j).pkg, res.NewGames.get(j).image, "Games_ads"));
					}
					list.addAll(gamesList);
				}
			} else if (response.contains("NewApps")) {
				NewAppsResponse res = gson.fromJson(response, NewAppsResponse.class);
				ArrayList<AppAdItem> appsList = new ArrayList<>();
				if (res.NewApps.size() > 0) {
					for (int j = 0; j < res.NewApps.size(); j++) {
						appsList.add(new AppAdItem(res.NewApps.get(j).name, res.NewApps.get(j).pkg, res.NewApps.get(j).image, "Apps_ads"));
					}
					list.addAll(appsList);
				}
			}
			if (showList) {
				MoreAppsAdapter moreAppsAdapter = new MoreAppsAdapter(mcontext, list);
				gv_more_apps.setVisibility(View.VISIBLE);
				gv_more_apps.setAdapter(moreAppsAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles a ".nomedia" file in currentDir based on excludeFromMedia from the last listing,
	 * then rescans media and relists the folder; if creating the file fails, the error is logged
	 * and the flag stays false.
	 */
	private void setMediaExclusionForFolder() {
		if (excludeFromMedia) {
			FileUtils.deleteQuietly(new File(currentDir, ".nomedia"));
			excludeFromMedia = false;
		} else {
			try {
				FileUtils.touch(new File(currentDir, ".nomedia"));
				excludeFromMedia = true;
			} catch (Exception e) {
				Log.e(TAG, "Error occurred while creating .nomedia file", e);
			}
		}
		FileOperations.rescanMedia(mcontext);
		refresh();
	}

}
