/*
 * Robolectric tests for the DAOs of hidden, locked, taskbar and theme-icon rows. They check that
 * rows are keyed by package together with the profile flag, so saving or deleting under one flag
 * leaves the other flag's row alone, and that bulkInsert keeps either all rows or none.
 */
package com.calroro.ubuntu.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Test
    public void rowsAreKeptPerPackageAndProfile() {
        HiddenAppDao hidden = new HiddenAppDao();
        // The same package saved under both flag values yields two rows, and deleting the true one
        // leaves only the false row.
        hidden.save("Mail", "com.x.mail", true);
        hidden.save("Mail", "com.x.mail", false);
        hidden.deleteItem("com.x.mail", true);
        assertEquals(1, hidden.getAll().size());
        assertEquals(false, hidden.getAll().get(0).isCurrentUser);

        LockedAppDao locked = new LockedAppDao();
        locked.save("Mail", "com.x.mail", false);
        // A delete under a flag no row has removes nothing; the matching flag removes the row.
        locked.deleteItem("com.x.mail", true);
        assertEquals(1, locked.getAll().size());
        locked.deleteItem("com.x.mail", false);
        assertEquals(0, locked.getAll().size());
    }

    @Test
    public void taskBarItemIsFoundAndDeletedByPackageAndProfile() {
        TaskBarAppDao dao = new TaskBarAppDao();
        dao.save("u0", "Mail", "com.x.mail", "com.x.mail.Main", true, false);
        // The fifth argument is stored as isLocked and the sixth is the profile flag used for
        // lookup, so a lookup with true misses the row saved with false.
        assertNull(dao.getItem("com.x.mail", true));
        assertEquals("com.x.mail.Main", dao.getItem("com.x.mail", false).infoName);
        assertEquals(true, dao.getItem("com.x.mail", false).isLocked);
        dao.deleteItem("com.x.mail", false);
        assertNull(dao.getItem("com.x.mail", false));
    }

    @Test
    public void bulkInsertKeepsAllOrNothing() {
        ThemeAppIconsInfo icon = new ThemeAppIconsInfo();
        icon.setThemeAppIconsInfo("com.theme", "ic_mail", "Mail", "app");
        ThemeAppIconsDao dao = new ThemeAppIconsDao();
        try {
            // A null element makes the insert throw NullPointerException, and the next assertion
            // shows the valid first icon was not kept either.
            dao.bulkInsert(Arrays.asList(icon, null));
            fail();
        } catch (NullPointerException expected) {
        }
        assertEquals(0, dao.getAll().size());
        // Duplicates are allowed: two identical icons give two rows under the label "Mail".
        dao.bulkInsert(Arrays.asList(icon, icon));
        assertEquals(2, dao.getItem("Mail").size());

        HiddenAppInfo app = new HiddenAppInfo();
        app.setHiddenAppPackageTable("Mail", "com.x.mail", false);
        // The profile flag set on the info object survives the bulk insert as false.
        new HiddenAppDao().bulkInsert(Arrays.asList(app));
        assertEquals(1, new HiddenAppDao().getAll().size());
        assertEquals(false, new HiddenAppDao().getAll().get(0).isCurrentUser);
    }
}
