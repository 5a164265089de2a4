/*
 * Robolectric tests that drive MainActivity's file explorer fragment through its views and popup
 * handlers, with real files on the emulated external storage. setUp resets the Documents and
 * Downloads folders and the ".Recycle Bin" folder, so each test starts with just a.txt and b.txt
 * in Documents. Background work is awaited with waitFor, which polls a condition while moving the
 * main looper forward. Most tests open the explorer through openQuickAccess, then pick entries
 * with select and run an operation through fileOperationsPopupCLickListener or
 * morePopupClickListener. The results are then checked on disk, in the grid listing, in toasts, or
 * in the desktop Trash item's icon.
 */
package com.calroro.ubuntu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calroro.ubuntu.model.FileDetails;
import com.calroro.ubuntu.util.AppUtils;
import com.kundan.themes.ubuntu.launcher.R;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import app.desktop.DesktopItem;
import app.helpers.BitmapHelper;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {
    private MainActivity activity;
    private File docs;
    private File downloads;

    @Before
    public void setUp() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        docs = AppUtils.getDocumentsFolder();
        downloads = AppUtils.getDownloadsFolder();
        // Anything left in these folders by an earlier test is removed first, so listings and bin
        // contents depend only on this test.
        for (File dir : new File[]{docs, downloads, new File(root, ".Recycle Bin")}) {
            FileUtils.deleteQuietly(dir);
        }
        docs.mkdirs();
        downloads.mkdirs();
        write(new File(docs, "a.txt"), "alpha");
        write(new File(docs, "b.txt"), "beta");
        // The activity is built after the files exist. setup() takes it through create, start and
        // resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // This clears the config path that moreAppsListsTheRemoteConfigEntriesOrSaysItIsOffline
        // sets, so later tests do not read that file.
        System.clearProperty("remoteconfig.file");
    }

    private static void write(File file, String text) throws Exception {
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
    }

    private static String read(File file) throws Exception {
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    /** Runs the main looper (and so the tasks' results and the fragment's delayed steps) until done. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Each round sleeps 10 ms of real time, giving background threads a chance to run, then
        // moves the main looper forward 100 ms of virtual time so posted results and delayed steps
        // run. The assertion fails the test once 10 real seconds have passed.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private FileExplorerFragment fragment() {
        // findFragmentById returns null when no fragment is in that container. openQuickAccess
        // relies on that to know whether the explorer is open, and the close test relies on it to
        // check that the explorer is gone.
        return (FileExplorerFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    private GridView grid() {
        return fragment().getView().findViewById(R.id.gv_file_explorer);
    }

    /** The names the explorer's grid lists. */
    private List<String> listed() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid().getAdapter().getCount(); i++) {
            names.add(((FileDetails) grid().getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Opens the explorer from the taskbar and a quick access entry, and waits for its listing. */
    private void openQuickAccess(String name, final File dir) throws Exception {
        // The explorer is opened only when it is not already showing. Idling runs the fragment
        // transaction that the click starts.
        if (fragment() == null) {
            activity.folder_opened.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView quickAccess = fragment().getView().findViewById(R.id.lv_quick_access);
        // The position comes from the quick_access string array, so the test follows the
        // resource's order instead of fixed indices.
        int position = Arrays.asList(activity.getResources().getStringArray(R.array.quick_access)).indexOf(name);
        quickAccess.performItemClick(null, position, position);
        waitListing(dir);
    }

    private void waitListing(final File dir) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both checks are needed. The directory check means the navigation has happened,
                // and the count check means the new listing has been loaded into the adapter.
                return dir.equals(fragment().getCurrentDir()) && listed().size() == countVisible(dir);
            }
        });
    }

    /** Waits until the desktop's Trash shows this icon. */
    private void waitTrashIcon(final String icon) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon.equals(trashIcon());
            }
        });
    }

    private static int countVisible(File dir) {
        int n = 0;
        for (String name : dir.list()) {
            // Names starting with "." are not counted, which matches a listing that hides them;
            // for example, a.txt and .x give 1.
            n += name.startsWith(".") ? 0 : 1;
        }
        return n;
    }

    private View item(String name) {
        int position = listed().indexOf(name);
        // The view is made by the adapter for that position with no view to reuse, instead of
        // being taken from the grid's children.
        return grid().getAdapter().getView(position, null, grid());
    }

    /** A long press starts selecting with that entry; further entries are ticked. */
    private void select(String first, String... more) {
        GridView grid = grid();
        int position = listed().indexOf(first);
        // The long-click listener is called directly, with the entry's own view and position.
        grid.getOnItemLongClickListener().onItemLongClick(grid, item(first), position, position);
        for (String name : more) {
            // Ticking each further entry's cb_file_select adds it to the selection.
            item(name).findViewById(R.id.cb_file_select).performClick();
        }
    }

    private static void confirmDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The et_userName field serves for both typed paths and new names. With null, the dialog
        // is only confirmed.
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.et_userName)).setText(text);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private String trashIcon() {
        // If the desktop has no Trash item, the result is null and waitTrashIcon keeps polling
        // until it times out.
        for (DesktopItem item : BitmapHelper.getData("Desktop", "ASC")) {
            if ("Trash".equals(item.type)) {
                return item.resIdName;
            }
        }
        return null;
    }

    @Test
    public void listingEntersFoldersGoesBackAndToATypedPath() throws Exception {
        final File sub = new File(docs, "sub");
        write(new File(sub, "c.txt"), "gamma");
        openQuickAccess("Documents", docs);
        // The folder comes before the files.
        assertEquals(Arrays.asList("sub", "a.txt", "b.txt"), listed());
        assertEquals(View.VISIBLE, activity.fragment_layout.getVisibility());

        grid().performItemClick(item("sub"), 0, 0);
        waitListing(sub);
        assertEquals(Arrays.asList("c.txt"), listed());

        fragment().getView().findViewById(R.id.back_btn).performClick();
        waitListing(docs);

        // Tapping the path text opens a dialog where a path is typed.
        fragment().folderpath.performClick();
        confirmDialog(sub.getAbsolutePath());
        waitListing(sub);
        assertEquals(sub.getAbsolutePath(), fragment().folderpath.getText().toString());
    }

    @Test
    public void copyThenPasteCopiesTwoSelectedFiles() throws Exception {
        openQuickAccess("Documents", docs);
        select("a.txt", "b.txt");
        // In these tests, codes 1 to 4 of this handler copy, paste, delete and rename.
        fragment().fileOperationsPopupCLickListener(1);
        openQuickAccess("Downloads", downloads);
        fragment().fileOperationsPopupCLickListener(2);
        // Pasting asks for confirmation first.
        confirmDialog(null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listed().equals(Arrays.asList("a.txt", "b.txt"));
            }
        });
        assertEquals("alpha", read(new File(downloads, "a.txt")));
        assertEquals("beta", read(new File(downloads, "b.txt")));
        assertTrue(new File(docs, "a.txt").exists());
    }

    @Test
    public void pasteWithNothingCutOrCopiedSaysSo() throws Exception {
        openQuickAccess("Documents", docs);
        fragment().fileOperationsPopupCLickListener(2);
        // No copy or cut came before this paste, so a toast is shown instead of a dialog.
        assertEquals("Please select a file/folder to paste", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteMovesIntoTheRecycleBinAndTheBinDeletesForGood() throws Exception {
        final File bin = new File(Environment.getExternalStorageDirectory(), ".Recycle Bin");
        openQuickAccess("Documents", docs);
        select("a.txt");
        fragment().fileOperationsPopupCLickListener(3);
        // Waiting for the full-bin icon also waits for the background move to finish.
        waitTrashIcon("recycle_bin_full");
        assertFalse(new File(docs, "a.txt").exists());
        assertEquals("alpha", read(new File(bin, "a.txt")));
        assertEquals(Arrays.asList("b.txt"), listed());

        activity.openFileExplorer("Trash", null);
        shadowOf(Looper.getMainLooper()).idle();
        waitListing(bin);
        select("a.txt");
        fragment().fileOperationsPopupCLickListener(3);
        // Inside the bin, delete asks for confirmation and then removes the file for good, and the
        // icon goes back to the empty form.
        confirmDialog(null);
        waitTrashIcon("recycle_bin");
        assertEquals(0, bin.list().length);
    }

    @Test
    public void closingTheExplorerAsAPermanentDeleteEndsLeavesTheDesktopRunning() throws Exception {
        // the tasks run at once, so the chain's last step is what waits 500 ms
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        File bin = AppUtils.getHiddenRecycleBin();
        write(new File(bin, "a.txt"), "alpha");
        activity.openFileExplorer("Trash", null);
        shadowOf(Looper.getMainLooper()).idle();
        select("a.txt");
        fragment().fileOperationsPopupCLickListener(3);
        confirmDialog(null);
        shadowOf(Looper.getMainLooper()).idle();
        fragment().getView().findViewById(R.id.cross_btn).performClick();
        // One second covers the 500 ms step, after which the fragment is gone and the file is
        // deleted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(fragment());
        assertFalse(new File(bin, "a.txt").exists());
    }

    @Test
    public void aPlainFolderNamedRecycleBinIsLeftWithBackAndDeletesIntoTheBin() throws Exception {
        File folder = new File(docs, "Recycle Bin");
        File sub = new File(folder, "sub");
        write(new File(sub, "c.txt"), "gamma");
        openQuickAccess("Documents", docs);
        grid().performItemClick(item("Recycle Bin"), 0, 0);
        waitListing(folder);
        // The full path is shown here, unlike the hidden bin, whose path text reads only "Recycle
        // Bin".
        assertEquals(folder.getAbsolutePath(), fragment().folderpath.getText().toString());
        grid().performItemClick(item("sub"), 0, 0);
        waitListing(sub);
        fragment().getView().findViewById(R.id.back_btn).performClick();
        waitListing(folder);
        assertEquals(folder.getAbsolutePath(), fragment().folderpath.getText().toString());

        select("sub");
        fragment().fileOperationsPopupCLickListener(3);
        waitTrashIcon("recycle_bin_full");
        // The deleted folder is moved with its contents into the hidden recycle bin.
        assertEquals("gamma", read(new File(AppUtils.getHiddenRecycleBin(), "sub/c.txt")));
    }

    @Test
    public void quickAccessTrashListsTheRecycleBin() throws Exception {
        openQuickAccess("Trash", AppUtils.getHiddenRecycleBin());
        assertEquals("Recycle Bin", fragment().folderpath.getText().toString());
    }

    @Test
    public void renameGivesTheFileItsNewName() throws Exception {
        openQuickAccess("Documents", docs);
        select("a.txt");
        fragment().fileOperationsPopupCLickListener(4);
        confirmDialog("c.txt");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The renamed file takes its sorted place after b.txt, and its content is
                // unchanged.
                return listed().equals(Arrays.asList("b.txt", "c.txt"));
            }
        });
        assertEquals("alpha", read(new File(docs, "c.txt")));
    }

    @Test
    public void zipThenUnzipGivesBackTheFiles() throws Exception {
        openQuickAccess("Documents", docs);
        select("a.txt", "b.txt");
        // Option 0 of the "more" popup zips the selection into a new "Zipped-….zip" entry, which
        // becomes the third entry.
        fragment().morePopupClickListener(0, false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listed().size() == 3;
            }
        });
        String zip = listed().get(2);
        assertTrue(zip.startsWith("Zipped-") && zip.endsWith(".zip"));
        select(zip);
        // Option 1 unzips into a folder named after the archive without ".zip", which makes a
        // fourth entry.
        fragment().morePopupClickListener(1, false);
        final File out = new File(docs, zip.substring(0, zip.length() - 4));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listed().size() == 4;
            }
        });
        assertEquals("alpha", read(new File(out, "a.txt")));
        assertEquals("beta", read(new File(out, "b.txt")));
    }

    @Test
    public void moreAppsListsTheRemoteConfigEntriesOrSaysItIsOffline() throws Exception {
        File config = File.createTempFile("remote", ".json");
        // The config has two NewGames entries and one NewApps entry, so the grid is expected to
        // show 3 items.
        write(config, "{\"AppNewGames\": {\"NewGames\": [{\"name\": \"Chess\", \"pkg\": \"x.chess\", \"image\": \"\"},"
                + " {\"name\": \"Go\", \"pkg\": \"x.go\", \"image\": \"\"}]},"
                + " \"AppNewApps\": {\"NewApps\": [{\"name\": \"Notes\", \"pkg\": \"x.notes\", \"image\": \"\"}]}}");
        System.setProperty("remoteconfig.file", config.getAbsolutePath());
        activity.folder_opened.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView quickAccess = fragment().getView().findViewById(R.id.lv_quick_access);
        // The seventh quick access entry fills and shows gv_more_apps.
        quickAccess.performItemClick(null, 6, 6);
        final GridView moreApps = fragment().getView().findViewById(R.id.gv_more_apps);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return moreApps.getAdapter() != null;
            }
        });
        assertEquals(3, moreApps.getAdapter().getCount());
        assertEquals(View.VISIBLE, moreApps.getVisibility());

        // With no active network, the same tap shows a toast instead of loading the list.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        quickAccess.performItemClick(null, 6, 6);
        assertEquals("Internet is unavailable", ShadowToast.getTextOfLatestToast());
    }
}
