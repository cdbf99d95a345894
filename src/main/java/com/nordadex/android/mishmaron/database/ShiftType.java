/*
 * Holds a shift type's settings: name, normal shift hours, automatic break and expenses, an
 * optional salary configuration and a color. It also computes the salary for hours worked. Loaded
 * instances get their id through the package-private constructor, while the public constructor
 * leaves the id null for types not yet stored. copy and copyNoId produce independent objects for
 * the cache to hand out. The drawable is built lazily from the color, is transient so it is never
 * serialized, and is reset whenever the color changes.
 */
package com.nordadex.android.mishmaron.database;

import android.graphics.drawable.Drawable;

import com.nordadex.android.mishmaron.utils.MishmaronHelper;
import com.nordadex.android.mishmaron.utils.SettingsHelper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Objects;

/**
 * Holds a shift type definition.
 */
public class ShiftType implements Serializable {
    private Long id;
    private String name;
    private Double normalShiftTime;
    private Integer automaticBreak;
    private Double automaticExpenses;
    private SalaryConfiguration salaryConfiguration;
    private Integer color;
    private transient Drawable drawable = null;

    /**
     * Assigns fields directly, bypassing setName's null-to-empty rule.
     */
    ShiftType(Long id, String name, Double normalShiftTime, Integer automaticBreak, Double automaticExpenses,
              SalaryConfiguration salaryConfiguration, Integer color) {
        this.id = id;
        this.name = name;
        this.normalShiftTime = normalShiftTime;
        this.automaticBreak = automaticBreak;
        this.automaticExpenses = automaticExpenses;
        this.salaryConfiguration = salaryConfiguration;
        this.color = color;
    }

    /**
     * Runs through the setters, so a null name becomes "" and the id stays null.
     */
    public ShiftType(String name, Double normalShiftTime, Integer automaticBreak, Double automaticExpenses,
                     SalaryConfiguration salaryConfiguration, Integer color) {
        setName(name);
        setNormalShiftTime(normalShiftTime);
        setAutomaticBreak(automaticBreak);
        setAutomaticExpenses(automaticExpenses);
        setSalaryConfiguration(salaryConfiguration);
        setColor(color);
    }

    /**
     * Gives an unsaved type whose settings are all null and whose name is "".
     */
    public static ShiftType createNew() {
        return new ShiftType(null, null, null, null, null, null);
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * A null name is stored as "", so instances built through the public constructor never return
     * a null name.
     */
    public void setName(String name) {
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
    }

    public Double getNormalShiftTime() {
        return this.normalShiftTime;
    }

    public void setNormalShiftTime(Double normalShiftTime) {
        this.normalShiftTime = normalShiftTime;
    }

    public Integer getAutomaticBreak() {
        return this.automaticBreak;
    }

    public void setAutomaticBreak(Integer automaticBreak) {
        this.automaticBreak = automaticBreak;
    }

    public Double getAutomaticExpenses() {
        return this.automaticExpenses;
    }

    public void setAutomaticExpenses(Double automaticExpenses) {
        this.automaticExpenses = automaticExpenses;
    }

    public SalaryConfiguration getSalaryConfiguration() {
        return this.salaryConfiguration;
    }

    public void setSalaryConfiguration(SalaryConfiguration salaryConfiguration) {
        this.salaryConfiguration = salaryConfiguration;
    }

    public Integer getColor() {
        return this.color;
    }

    /**
     * Clearing the drawable makes getDrawable rebuild it for the new color.
     */
    public void setColor(Integer color) {
        this.color = color;
        this.drawable = null;
    }

    /**
     * With no color there is no drawable. Otherwise it is built once and reused until the color
     * changes, or rebuilt after deserialization, where the transient field comes back null.
     */
    public Drawable getDrawable() {
        if (this.color == null) {
            return null;
        } else if (this.drawable == null) {
            this.drawable = MishmaronHelper.getShiftTypeDrawable(this.color);
        }
        return this.drawable;
    }

    @Override
    public String toString() {
        return "ShiftType{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", normalShiftTime=" + normalShiftTime +
                ", automaticBreak=" + automaticBreak +
                ", automaticExpenses=" + automaticExpenses +
                ", salaryConfiguration=" + salaryConfiguration +
                ", color=" + color +
                '}';
    }

    /**
     * The exact class is required, so subclasses never compare equal. Stored types compare by id
     * alone. Unsaved types, both with a null id, compare every setting.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o == null || !o.getClass().equals(ShiftType.class)) {
            return false;
        }
        ShiftType s = (ShiftType) o;
        if (this.id == null) {
            return s.id == null && Objects.equals(name, s.name) &&
                    Objects.equals(normalShiftTime, s.normalShiftTime)
                    && Objects.equals(automaticBreak, s.automaticBreak)
                    && Objects.equals(automaticExpenses, s.automaticExpenses)
                    && Objects.equals(salaryConfiguration, s.salaryConfiguration)
                    && Objects.equals(color, s.color);
        } else {
            return this.id.equals(s.id);
        }
    }

    /**
     * Hashes by id only, matching equals. All unsaved instances therefore hash to 0.
     */
    @Override
    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    /**
     * Returns 0 in four cases: no hours worked, salary calculation switched off in settings, no
     * salary configuration, or no positive hourly rate for that day. The rate itself only gates
     * the calculation and is not passed on. For example, hoursWorked 0 returns 0 before any
     * lookup.
     */
    public double getSalary(Calendar day, double hoursWorked) {
        if (hoursWorked <= 0 || !SettingsHelper.isSalaryEnableCalculation() || this.salaryConfiguration == null) {
            return 0;
        }
        Double rate = HourlyRateDao.getRate(day);
        if (rate == null || rate <= 0) {
            return 0;
        }
        return this.salaryConfiguration.getSalary(day, this.normalShiftTime, hoursWorked);
    }

    /**
     * Returns a copy of this instance
     */
    public ShiftType copy() {
        // The salary configuration is copied too, so editing the copy leaves the original
        // untouched. Keeping the id makes the copy equal to the original.
        SalaryConfiguration s = this.salaryConfiguration != null ? this.salaryConfiguration.copy() : null;
        ShiftType copy = new ShiftType(this.name, this.normalShiftTime, this.automaticBreak, this.automaticExpenses, s, this.color);
        copy.id = this.id;
        return copy;
    }

    /**
     * Returns a copy of this instance - with no id
     */
    public ShiftType copyNoId() {
        // The result has a null id, so ShiftTypeDao.save inserts it as a new row instead of
        // updating.
        SalaryConfiguration s = this.salaryConfiguration != null ? this.salaryConfiguration.copyNoId() : null;
        return new ShiftType(this.name, this.normalShiftTime, this.automaticBreak, this.automaticExpenses, s, this.color);
    }
}
