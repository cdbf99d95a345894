/*
 * Sets up process-wide services at start: helpers, a file logger under the app's files directory,
 * the database, the license state, a shift-type cache and scheduled automatic backups. It listens
 * to the logger so that it can stamp each new log file with the version and locale. It also
 * listens to the license so that it can reschedule the next backup.
 */
package com.nordadex.android.mishmaron;

import android.app.Application;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.database.AbstractDao;
import com.nordadex.android.mishmaron.database.ShiftTypeDao;
import com.nordadex.android.mishmaron.database.utils.SecurityHelper;
import com.nordadex.android.mishmaron.enums.ProLicense;
import com.nordadex.android.mishmaron.utils.AutomaticBackupHelper;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;
import com.nordadex.android.mishmaron.utils.license.LicenseStatusListener;
import com.nordadex.android.utils.Helper;

import java.io.File;
import java.util.Locale;

public class MishmaronApplication extends Application implements Logger.LoggerStatusListener, LicenseStatusListener {

    @Override
    public void onCreate() {
        super.onCreate();

        Helper.init(this);

        File logDirectory = new File(getFilesDir(), "log");
        // Log files go to files/log, named logger.txt and numbered logger-%d.txt, and this object
        // is passed as the logger's status listener.
        Logger.init("Mishmaron", logDirectory, "logger.txt", "logger-%d.txt", null, null, this);

        // These steps run in this order. Any throwable is logged and then rethrown, so a failed
        // start still ends the process.
        try {
            SecurityHelper.init();
            AbstractDao.init(this);
            AbstractDao.open();
            LicenseHelper.init();
            ShiftTypeDao.initCache();
            AutomaticBackupHelper.scheduleNextAutomaticBackup(false);
            // Registered after the first scheduling, so that later license changes schedule the
            // next backup again.
            LicenseHelper.addLicenseStatusListener(this);
            Logger.info("Application Created.");
            AutomaticBackupHelper.init();
        } catch (Throwable throwable) {
            Logger.error(throwable, "Fail to initialize application");
            throw throwable;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void newFileStarted() {
        // Runs when the logger starts a new file, so each log file begins with the version and
        // locale between two rule lines.
        Logger.info("=======================================================================================================================");
        Logger.info("Application version: %s(%d)", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);
        Logger.info("Locale: %s", Locale.getDefault());
        Logger.info("=======================================================================================================================");
    }

    @Override
    public void onLicenseChanged(ProLicense newLicense) {
        AutomaticBackupHelper.scheduleNextAutomaticBackup(false);
    }
}
