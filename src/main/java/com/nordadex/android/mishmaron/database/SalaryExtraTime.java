/*
 * Models one extra-time tier and computes its pay from the hourly rate that HourlyRateDao returns
 * for a start time. The setters reject non-positive values with a localized UserException.
 * getLoaded and copyNoId bypass those checks through the private constructor. Besides the numbers,
 * an instance can carry the text a user typed, and any numeric setter discards that text.
 */
package com.nordadex.android.mishmaron.database;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.utils.Helper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * A part of the salary: a number of hours paid at a given percentage of the hourly rate.
 */
public class SalaryExtraTime implements Serializable {
    private double hours;
    /**
     * The text as the user entered it. When null, getHoursText formats hours instead.
     */
    private String hoursText;
    private long percentage;
    private String percentageText;

    public SalaryExtraTime(double hours, long percentage) throws UserException {
        setHours(hours);
        setPercentage(percentage);
    }

    public double getHours() {
        return hours;
    }

    public void setHours(double hours) throws UserException {
        if (hours <= 0) {
            Logger.error("Hours must be positive [%.2f]", hours);
            String msg = Helper.getContext().getString(R.string.salary_configuration_extra_time_hours_invalid_err_fmt, hours);
            throw new UserException(msg);
        }

        this.hours = hours;
        // Drops the stale text so the display follows the new number.
        hoursText = null;
    }

    public String getHoursText() {
        // Uses the English locale and two decimals, e.g. 7.5 becomes "7.50".
        return hoursText == null ? String.format(Locale.ENGLISH, "%.2f", hours) : hoursText;
    }

    public void setHoursText(String hoursText) {
        this.hoursText = hoursText;
    }

    public long getPercentage() {
        return percentage;
    }

    public void setPercentage(long percentage) throws UserException {
        if (percentage <= 0) {
            Logger.error("Percentage must be positive [%d]", percentage);
            String msg = Helper.getContext().getString(R.string.salary_configuration_extra_time_percentage_invalid_err_fmt, percentage);
            throw new UserException(msg);
        }
        this.percentage = percentage;
        this.percentageText = null;
    }

    public String getPercentageText() {
        // Unlike the hours text, this uses the device's default locale.
        return percentageText == null ? String.format(Locale.getDefault(), "%d", percentage) : percentageText;
    }

    public void setPercentageText(String percentageText) {
        this.percentageText = percentageText;
    }

    public SalaryExtraTime copy() {
        // There is no id here, so copy and copyNoId give the same result.
        return copyNoId();
    }

    public SalaryExtraTime copyNoId() {
        // Copies only hours and percentage. The typed texts start null, so the copy displays
        // formatted numbers.
        SalaryExtraTime copy = new SalaryExtraTime();
        copy.hours = this.hours;
        copy.percentage = this.percentage;

        return copy;
    }

    @Override
    public String toString() {
        return "SalaryExtraTime{" +
                ", hours=" + hours +
                ", percentage=" + percentage +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null || !obj.getClass().equals(SalaryExtraTime.class)) {
            return false;
        }

        SalaryExtraTime other = (SalaryExtraTime) obj;

        // Double.compare treats 0.0 and -0.0 as different and NaN as equal to itself, unlike ==.
        if (Double.compare(this.hours, other.hours) != 0) {
            return false;
        }

        return this.percentage == other.percentage;
    }

    @Override
    public int hashCode() {
        // Multiplies the percentage by the hash of the hours and truncates to int, so equal
        // objects get equal hashes.
        long result = percentage;
        result = result * Double.hashCode(hours);

        return (int) result;
    }

    public double getSalary(Calendar startTime, double totalTime) {
        // The settings switch is checked here. The static overload does not check it.
        boolean salary = SettingsHelper.isSalaryEnableCalculation();
        if (!salary) {
            return 0;
        }

        return getSalary(startTime, totalTime, hours, percentage);
    }

    //region -- Package Level Methods --

    /**
     * Creates an instance from stored values, without validation.
     */
    static SalaryExtraTime getLoaded(double hours, long percentage) {
        // Values read from the database skip the positive checks, so a bad stored row still loads
        // instead of throwing.
        SalaryExtraTime salaryExtraTime = new SalaryExtraTime();
        salaryExtraTime.hours = hours;
        salaryExtraTime.percentage = percentage;

        return salaryExtraTime;
    }

    static double getSalary(Calendar startTime, double totalTime, double hours, long percentage) {
        Double hourlyRate = HourlyRateDao.getRate(startTime);
        // A missing rate for that time, a non-positive rate, or no hours left each pay 0.
        if (totalTime <= 0 || hourlyRate == null || hourlyRate <= 0) {
            return 0;
        }

        // Pays at most the tier's hours. Example: hours 2, totalTime 3, rate 40 and percentage 125
        // give 2 * 40 * 125 / 100 = 100.
        double usedHours = hours < totalTime ? hours : totalTime;

        return usedHours * hourlyRate * percentage / 100;
    }

    //endregion

    //region -- Private Methods --

    private SalaryExtraTime() {
    }

    //endregion
}
