/*
 * Holds one hourly pay rate and the date from which it applies, with a null id until the row is
 * stored; equality and hashing follow the id once it exists.
 */
package com.nordadex.android.mishmaron.database;

import java.io.Serializable;
import java.util.Calendar;

public class HourlyRate implements Serializable {
    private Long id;
    private Calendar startDate;
    private double rate;

    /**
     * Builds an unsaved rate; only the package-private constructor, used when rows are read, sets
     * an id.
     */
    public HourlyRate(Calendar startDate, double rate)
    {
        this.id = null;
        this.setStartDate(startDate);
        this.setRate(rate);
    }

    HourlyRate(Long id,
                            Calendar startDate, double rate)
    {
        this.id = id;
        this.startDate = startDate;
        this.rate =  rate;
    }

    Long getId() {
        return this.id;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    @Override
    public String toString() {
        return "HourlyRate{" +
                "id=" + id +
                ", startDate=" + startDate +
                ", rate=" + rate +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (obj == null || !obj.getClass().equals(HourlyRate.class))
            return false;
        HourlyRate other = (HourlyRate)obj;
        // Unsaved objects compare by start date and rate. Once this one has an id, only the ids
        // are compared, so a saved and an unsaved object with equal fields are not equal.
        if (this.id == null) {
            if (other.id != null)
                return false;
            if (this.startDate == null) {
                if (other.startDate != null)
                    return false;
            } else if (!this.startDate.equals(other.startDate))
                return false;
            if (Double.compare(this.rate, other.rate) != 0)
                return false;
            return true;
        } else {
            return this.id.equals(other.id);
        }
    }

    @Override
    public int hashCode() {
        // Every unsaved rate hashes to 0, which stays consistent with equals comparing their
        // fields instead of ids.
        return this.id == null ? 0 : this.id.hashCode();
    }

    public HourlyRate copy() {
        HourlyRate copy = this.copyNoId();
        copy.id = this.id;
        return copy;
    }

    public HourlyRate copyNoId() {
        // The new object shares this object's Calendar instance, so changing that Calendar in
        // place affects both.
        HourlyRate copy = new HourlyRate(this.startDate, this.rate);
        return copy;
    }
}
