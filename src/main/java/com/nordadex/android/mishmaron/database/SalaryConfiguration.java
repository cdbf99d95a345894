/*
 * Holds one pay scheme: a percentage for the normal hours, a list of extra-time parts each with
 * its own hours and percentage, and a percentage for every hour beyond them. getSalary walks these
 * tiers in order and takes hours off the worked total as each tier is paid, so the order of the
 * extra parts matters. The public constructor and setters check their values and throw
 * UserException with a localized message. The package-level constructor, used by the DAO and the
 * copy methods, skips those checks. The id is null for an unsaved scheme, and equals and hashCode
 * depend on it.
 */
package com.nordadex.android.mishmaron.database;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.utils.Helper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class SalaryConfiguration implements Serializable {
    /**
     * addSalaryExtraTime checks this cap: when three parts are already present, adding a fourth
     * throws UserException.
     */
    public static final int MAX_SALARY_EXTRA_TIME = 3;
    /**
     * Database row id. Null means the scheme is not saved yet, and SalaryConfigurationDao.save
     * then inserts a row rather than updating one.
     */
    private Long id;
    private long normalTimePercentage;
    /**
     * Extra-time tiers in the order they are paid. SalaryExtraTimeDao reloads them in insertion
     * order, so a save keeps this order.
     */
    private List<SalaryExtraTime> salaryExtraTimeList;
    private long latestTimePercentage;

    public SalaryConfiguration(long normalTimePercentage, List<SalaryExtraTime> salaryExtraTimeList, long latestTimePercentage) throws UserException {
        setNormalTimePercentage(normalTimePercentage);
        if (salaryExtraTimeList == null) {
            this.salaryExtraTimeList = new LinkedList<>();
        } else {
            // Copies the caller's list so that later changes to it do not reach this object. The
            // parts themselves are shared.
            this.salaryExtraTimeList = new LinkedList<>(salaryExtraTimeList);
        }
        setLatestTimePercentage(latestTimePercentage);
    }

    public long getNormalTimePercentage() {
        return normalTimePercentage;
    }

    public void setNormalTimePercentage(long normalTimePercentage) throws UserException {
        if (normalTimePercentage <= 0) {
            Logger.error("Normal time percentage must be positive [%d]", normalTimePercentage);
            throw new UserException(Helper.getContext().getString(R.string.salary_configuration_normal_time_percentage_invalid_err));
        }

        this.normalTimePercentage = normalTimePercentage;
    }

    public void clearSalaryExtraTimeList() {
        salaryExtraTimeList.clear();
    }

    public List<SalaryExtraTime> getSalaryExtraTimeList() {
        // Returns a new list on each call, so adding or removing through it leaves the stored
        // tiers unchanged. Use addSalaryExtraTime or clearSalaryExtraTimeList to change them.
        return new LinkedList<>(salaryExtraTimeList);
    }

    public void addSalaryExtraTime(SalaryExtraTime salaryExtraTime) throws UserException {
        if (salaryExtraTimeList.size() >= MAX_SALARY_EXTRA_TIME) {
            Logger.error("Maximum salary parts reached");

            // The message format takes the cap as its argument, so the user sees the limit of 3.
            String msg = String.format(
                    Helper.getContext().getString(R.string.salary_configuration_extra_time_to_many_parts_err),
                    SalaryConfiguration.MAX_SALARY_EXTRA_TIME
            );
            throw new UserException(msg);
        }

        salaryExtraTimeList.add(salaryExtraTime);
    }

    public long getLatestTimePercentage() {
        return latestTimePercentage;
    }

    public void setLatestTimePercentage(long latestTimePercentage) throws UserException {
        if (latestTimePercentage <= 0) {
            Logger.error("Latest time percentage must be positive [%d]", latestTimePercentage);
            throw new UserException(Helper.getContext().getString(R.string.salary_configuration_latest_time_percentage_invalid_err));
        }

        this.latestTimePercentage = latestTimePercentage;
    }

    @Override
    public String toString() {
        return "SalaryConfiguration{" +
                "id=" + id +
                ", normalTimePercentage=" + normalTimePercentage +
                ", salaryExtraTimeList=" + salaryExtraTimeList +
                ", latestTimePercentage=" + latestTimePercentage +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null || !obj.getClass().equals(SalaryConfiguration.class)) {
            return false;
        }

        SalaryConfiguration other = (SalaryConfiguration) obj;
        // An unsaved object equals only another unsaved one with the same percentages and the same
        // parts in the same order. A saved object equals any object with the same id, whatever its
        // values.
        if (id == null) {
            if (other.id != null) {
                return false;
            }

            if (this.normalTimePercentage == other.normalTimePercentage &&
                    this.salaryExtraTimeList.size() == other.salaryExtraTimeList.size() &&
                    this.latestTimePercentage == other.latestTimePercentage) {

                for (int i = 0; i < salaryExtraTimeList.size(); i++) {
                    SalaryExtraTime part = salaryExtraTimeList.get(i);
                    SalaryExtraTime otherPart = other.salaryExtraTimeList.get(i);
                    if (!part.equals(otherPart)) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            return id.equals(other.id);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // All unsaved objects hash to 0. This stays consistent with equals, because value-equal
        // unsaved objects must share a hash.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Pays totalTime hours tier by tier, and each tier takes at most its own hours from what is
     * left. Example with normalTimeLimit 8, one part of 2 hours at 125 and totalTime 11: 8 hours
     * at normalTimePercentage, then 2 at 125, then the last 1 at latestTimePercentage. Returns 0
     * when salary calculation is switched off in the settings.
     */
    public double getSalary(Calendar startTime, Double normalTimeLimit, double totalTime) {
        boolean salary = SettingsHelper.isSalaryEnableCalculation();
        if (!salary) {
            return 0;
        }

        double totalSalary = 0;

        // A null or non-positive limit skips the normal tier, so paid hours start at the first
        // extra part.
        double nLimit = normalTimeLimit == null ? 0 : normalTimeLimit;
        if (nLimit > 0) {
            totalSalary += SalaryExtraTime.getSalary(startTime, totalTime, nLimit, normalTimePercentage);
            totalTime -= nLimit;
        }

        for (SalaryExtraTime set : salaryExtraTimeList) {
            totalSalary += set.getSalary(startTime, totalTime);
            // Subtracts the part's full hours even when fewer were left, so totalTime may go
            // negative. Later tiers then pay 0, because the static getSalary returns 0 for
            // totalTime <= 0.
            totalTime -= set.getHours();
        }
        // Passing totalTime as the hours lets the latest tier take every remaining hour, with no
        // cap.
        totalSalary += SalaryExtraTime.getSalary(startTime, totalTime, totalTime, latestTimePercentage);

        return totalSalary;
    }

    /**
     * Deep copy that keeps the id, so saving the copy updates the same row.
     */
    public SalaryConfiguration copy() {
        List<SalaryExtraTime> partsCopy = new LinkedList<>();
        for (SalaryExtraTime part : salaryExtraTimeList) {
            partsCopy.add(part.copy());
        }

        // The package constructor does not throw UserException. The public one would force this
        // method to declare or handle it.
        SalaryConfiguration copy = new SalaryConfiguration(null, normalTimePercentage, partsCopy, latestTimePercentage);
        copy.id = this.id;

        return copy;
    }

    /**
     * Copy with a null id, so SalaryConfigurationDao.save stores it as a new row with its own
     * extra parts.
     */
    public SalaryConfiguration copyNoId() {
        List<SalaryExtraTime> partsCopy = new LinkedList<>();
        for (SalaryExtraTime part : salaryExtraTimeList) {
            partsCopy.add(part.copyNoId());
        }

        return new SalaryConfiguration(null, normalTimePercentage, partsCopy, latestTimePercentage);
    }

    //region -- Package Level Methods --

    SalaryConfiguration(Long id, long normalTimePercentage, List<SalaryExtraTime> salaryExtraTimeList, long latestTimePercentage) {
        this.id = id;
        this.normalTimePercentage = normalTimePercentage;
        // Keeps the given list itself rather than copying it. copy, copyNoId and the DAO each pass
        // a freshly built list.
        this.salaryExtraTimeList = salaryExtraTimeList;
        this.latestTimePercentage = latestTimePercentage;
    }

    /**
     * Package-only, so DAO code can choose between insert and update from it.
     */
    Long getId() {
        return id;
    }

    //endregion
}
