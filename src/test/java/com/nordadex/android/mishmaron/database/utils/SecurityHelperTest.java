/*
 * Checks that ScalarDao's encrypted values come back unchanged. It also checks that neither the
 * key nor the value can be read in the scalars table, and that reading fails validation when the
 * stored text is not in the encrypted format. setUp opens the database as the application would,
 * and tearDown's reset() releases it for the next test.
 */
package com.nordadex.android.mishmaron.database.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.database.Cursor;

import com.nordadex.android.mishmaron.TestSupport;
import com.nordadex.android.mishmaron.database.AbstractDao;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.utils.AESObfuscator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// A plain Application: this test needs only the database, which is opened below as
// MishmaronApplication.onCreate opens it.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SecurityHelperTest {

    @Before
    public void setUp() {
        TestSupport.openDatabase();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void encryptedValueRoundTripsAndIsNotStoredInPlainText() throws Exception {
        ScalarDao.setEncrypted("LICENSE_PRO_KEY", "pro-licence");

        assertEquals("pro-licence", ScalarDao.getEncrypted("LICENSE_PRO_KEY"));
        // A plain lookup under the same key finds nothing, because the row was written under a
        // transformed key.
        assertNull(ScalarDao.get("LICENSE_PRO_KEY"));
        try (Cursor cursor = AbstractDao.query(false, "scalars", new String[]{"key", "value"}, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Every row of the table is scanned, not only the new one. String.valueOf turns a
                // null value into text so that contains() can be called on it.
                assertFalse(cursor.getString(0).contains("LICENSE_PRO_KEY"));
                assertFalse(String.valueOf(cursor.getString(1)).contains("pro-licence"));
            }
        }

        // A stored value that is not this scheme's (here not even Base64) is rejected.
        ScalarDao.set(SecurityHelper.obfuscate("LICENSE_PRO_KEY"), "not base64!");
        assertThrows(AESObfuscator.ValidationException.class, () -> ScalarDao.getEncrypted("LICENSE_PRO_KEY"));
    }
}
