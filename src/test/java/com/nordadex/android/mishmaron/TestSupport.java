package com.nordadex.android.mishmaron;

import com.nordadex.android.mishmaron.database.AbstractDao;

/**
 * Robolectric keeps one class loader for the tests of a run, so the static database connection that one test's
 * MishmaronApplication opened would still point at that test's deleted files in the next. On a device the process
 * ends instead. Every test that starts the application calls this in its @After.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void closeDatabase() {
        while (AbstractDao.isOpen()) {
            AbstractDao.close();
        }
    }
}
