/*
 * Holds typed references to the views of the settings screen layout, so callers reach each view
 * through a field instead of repeating id lookups. A caller gets an instance from inflate, which
 * inflates R.layout.activity_settings and hands its root to bind, or calls bind directly on a view
 * tree it already has. bind looks up every required view by id below the root, stops at the first
 * one it cannot find and throws with that id's resource name. Otherwise it passes all the
 * references to the private constructor, which stores them in final fields. The root itself must
 * be a ConstraintLayout, because bind casts it just before construction.
 */
package com.nordadex.android.mishmaron.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.nordadex.android.mishmaron.R;

/**
 * Implements ViewBinding, whose only contract is getRoot; every other member is a public final
 * field set once in the constructor and never reassigned, so an instance stays tied to the one
 * view tree it was bound from. Holding an instance keeps every referenced view, and so the whole
 * tree, reachable for as long as the instance itself is reachable.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * The layout root, kept private and exposed only through getRoot. bind produces it by casting
   * the View it was given, so a layout whose top element is not a ConstraintLayout makes bind
   * throw ClassCastException, and it does so only after every id lookup has already succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Setting entries are stored as clusters of fields that share a name prefix: the bare name, then
   * the Clickable, Description, Divider and Group suffixes. Here the bare-named member is a
   * TextView, while entries such as copyToGoogleDrive use a CheckBox, so a caller must use the
   * declared type of each entry. Every Clickable and Divider member in this class is typed only as
   * View.
   */
  @NonNull
  public final TextView advancedHourlyRate;

  /**
   * Typed only as View, so only View methods such as setOnClickListener, setEnabled or
   * setVisibility are available on it without a cast; bind also accepts a view of any class under
   * this id.
   */
  @NonNull
  public final View advancedHourlyRateClickable;

  @NonNull
  public final TextView advancedHourlyRateDescription;

  @NonNull
  public final View advancedHourlyRateDivider;

  /**
   * A ConstraintLayout Group, a helper view that applies its own visibility and elevation to each
   * view it references in the layout. Changing this single member shows or hides every view the
   * layout lists in it in one call, rather than touching the entry's views one by one.
   */
  @NonNull
  public final Group advancedHourlyRateGroup;

  /**
   * Unlike advancedHourlyRate, this entry has four members and no Divider; enableUpdateExit,
   * exportSplitTime, extraHoursType and firstDayOfTheWeek share this same four-member shape.
   */
  @NonNull
  public final TextView automaticBackupConfiguration;

  @NonNull
  public final View automaticBackupConfigurationClickable;

  @NonNull
  public final TextView automaticBackupConfigurationDescription;

  @NonNull
  public final Group automaticBackupConfigurationGroup;

  /**
   * The first entry in field order whose primary member is a CheckBox rather than a plain
   * TextView, so its checked state is read and changed through isChecked and setChecked on this
   * field. Its Clickable view is a separate member, bound under its own id.
   */
  @NonNull
  public final CheckBox copyToGoogleDrive;

  @NonNull
  public final View copyToGoogleDriveClickable;

  @NonNull
  public final TextView copyToGoogleDriveDescription;

  @NonNull
  public final View copyToGoogleDriveDivider;

  @NonNull
  public final Group copyToGoogleDriveGroup;

  /**
   * Another CheckBox entry that has the full set of Clickable, Description, Divider and Group
   * members. Like every field here, it is non-null once bind has returned, so callers need no null
   * check before using it.
   */
  @NonNull
  public final CheckBox deleteOldGoogleDriveFiles;

  @NonNull
  public final View deleteOldGoogleDriveFilesClickable;

  @NonNull
  public final TextView deleteOldGoogleDriveFilesDescription;

  @NonNull
  public final View deleteOldGoogleDriveFilesDivider;

  @NonNull
  public final Group deleteOldGoogleDriveFilesGroup;

  /**
   * A CheckBox entry with no Divider member, so only four fields carry the enableUpdateExit
   * prefix.
   */
  @NonNull
  public final CheckBox enableUpdateExit;

  @NonNull
  public final View enableUpdateExitClickable;

  @NonNull
  public final TextView enableUpdateExitDescription;

  @NonNull
  public final Group enableUpdateExitGroup;

  /**
   * exportComments is the only entry that has a Divider but no Description member, so a caller
   * setting description text across the export entries has no field to use for this one.
   */
  @NonNull
  public final CheckBox exportComments;

  @NonNull
  public final View exportCommentsClickable;

  @NonNull
  public final View exportCommentsDivider;

  @NonNull
  public final Group exportCommentsGroup;

  /**
   * A CheckBox entry with all five members. Its Description is a TextView, so its text can be set
   * directly through this binding without a cast.
   */
  @NonNull
  public final CheckBox exportSalary;

  @NonNull
  public final View exportSalaryClickable;

  @NonNull
  public final TextView exportSalaryDescription;

  @NonNull
  public final View exportSalaryDivider;

  @NonNull
  public final Group exportSalaryGroup;

  /**
   * A CheckBox entry with all five members, in the same shape as exportSalary above.
   */
  @NonNull
  public final CheckBox exportShiftParts;

  @NonNull
  public final View exportShiftPartsClickable;

  @NonNull
  public final TextView exportShiftPartsDescription;

  @NonNull
  public final View exportShiftPartsDivider;

  @NonNull
  public final Group exportShiftPartsGroup;

  /**
   * A CheckBox entry without a Divider: its Clickable and Description members are followed
   * directly by its Group.
   */
  @NonNull
  public final CheckBox exportSplitTime;

  @NonNull
  public final View exportSplitTimeClickable;

  @NonNull
  public final TextView exportSplitTimeDescription;

  @NonNull
  public final Group exportSplitTimeGroup;

  /**
   * The primary member is a TextView rather than a CheckBox, so this entry carries no checked
   * state of its own. Like the other four-member entries, it has no Divider.
   */
  @NonNull
  public final TextView extraHoursType;

  @NonNull
  public final View extraHoursTypeClickable;

  @NonNull
  public final TextView extraHoursTypeDescription;

  @NonNull
  public final Group extraHoursTypeGroup;

  /**
   * A TextView entry with a Clickable, a Description and a Group, but no Divider.
   */
  @NonNull
  public final TextView firstDayOfTheWeek;

  @NonNull
  public final View firstDayOfTheWeekClickable;

  @NonNull
  public final TextView firstDayOfTheWeekDescription;

  @NonNull
  public final Group firstDayOfTheWeekGroup;

  /**
   * Section-level Groups. Each one shares a suffix with one of the CheckedTextView title fields
   * further down, for example groupBackupRestore and titleBackupRestore. Changing a section
   * Group's visibility affects whichever views the layout lists in that Group, which can be many
   * entries at once.
   */
  @NonNull
  public final Group groupBackupRestore;

  @NonNull
  public final Group groupExportShiftList;

  @NonNull
  public final Group groupGeneral;

  @NonNull
  public final Group groupShift;

  @NonNull
  public final Group groupShiftListView;

  @NonNull
  public final Group groupShiftSummary;

  /**
   * A TextView entry with the full Clickable, Description, Divider and Group set.
   */
  @NonNull
  public final TextView manageShiftTypes;

  @NonNull
  public final View manageShiftTypesClickable;

  @NonNull
  public final TextView manageShiftTypesDescription;

  @NonNull
  public final View manageShiftTypesDivider;

  @NonNull
  public final Group manageShiftTypesGroup;

  /**
   * A CheckBox entry. Like the other entries, its checked state lives only in the widget; this
   * class stores no value of its own for it.
   */
  @NonNull
  public final CheckBox multiPartsAllow;

  @NonNull
  public final View multiPartsAllowClickable;

  @NonNull
  public final TextView multiPartsAllowDescription;

  @NonNull
  public final View multiPartsAllowDivider;

  @NonNull
  public final Group multiPartsAllowGroup;

  /**
   * A TextView entry with all five members, immediately following multiPartsAllow, which shares
   * the multiParts prefix.
   */
  @NonNull
  public final TextView multiPartsMaxBreak;

  @NonNull
  public final View multiPartsMaxBreakClickable;

  @NonNull
  public final TextView multiPartsMaxBreakDescription;

  @NonNull
  public final View multiPartsMaxBreakDivider;

  @NonNull
  public final Group multiPartsMaxBreakGroup;

  /**
   * A CheckBox entry with all five members, followed by salaryHourlyRate, a TextView entry that
   * shares the salary prefix.
   */
  @NonNull
  public final CheckBox salaryEnableCalculation;

  @NonNull
  public final View salaryEnableCalculationClickable;

  @NonNull
  public final TextView salaryEnableCalculationDescription;

  @NonNull
  public final View salaryEnableCalculationDivider;

  @NonNull
  public final Group salaryEnableCalculationGroup;

  /**
   * A TextView entry with a Clickable, a Description, a Divider and a Group.
   */
  @NonNull
  public final TextView salaryHourlyRate;

  @NonNull
  public final View salaryHourlyRateClickable;

  @NonNull
  public final TextView salaryHourlyRateDescription;

  @NonNull
  public final View salaryHourlyRateDivider;

  @NonNull
  public final Group salaryHourlyRateGroup;

  /**
   * shiftListViewComments has only three members, a CheckBox, a Clickable and a Group, with
   * neither a Description nor a Divider.
   */
  @NonNull
  public final CheckBox shiftListViewComments;

  @NonNull
  public final View shiftListViewCommentsClickable;

  @NonNull
  public final Group shiftListViewCommentsGroup;

  /**
   * The first of three CheckBox entries that share the shiftListView prefix and each have the full
   * set of five members.
   */
  @NonNull
  public final CheckBox shiftListViewCompactDate;

  @NonNull
  public final View shiftListViewCompactDateClickable;

  @NonNull
  public final TextView shiftListViewCompactDateDescription;

  @NonNull
  public final View shiftListViewCompactDateDivider;

  @NonNull
  public final Group shiftListViewCompactDateGroup;

  /**
   * A CheckBox entry with all five members, in the same shape as shiftListViewCompactDate above.
   */
  @NonNull
  public final CheckBox shiftListViewDecimalHours;

  @NonNull
  public final View shiftListViewDecimalHoursClickable;

  @NonNull
  public final TextView shiftListViewDecimalHoursDescription;

  @NonNull
  public final View shiftListViewDecimalHoursDivider;

  @NonNull
  public final Group shiftListViewDecimalHoursGroup;

  /**
   * A CheckBox entry with all five members, the last of the shiftListView entries.
   */
  @NonNull
  public final CheckBox shiftListViewParts;

  @NonNull
  public final View shiftListViewPartsClickable;

  @NonNull
  public final TextView shiftListViewPartsDescription;

  @NonNull
  public final View shiftListViewPartsDivider;

  @NonNull
  public final Group shiftListViewPartsGroup;

  /**
   * A TextView entry with all five members.
   */
  @NonNull
  public final TextView startMonthDate;

  @NonNull
  public final View startMonthDateClickable;

  @NonNull
  public final TextView startMonthDateDescription;

  @NonNull
  public final View startMonthDateDivider;

  @NonNull
  public final Group startMonthDateGroup;

  /**
   * The last setting entry in field order: a TextView with a Clickable, a Description, a Divider
   * and a Group.
   */
  @NonNull
  public final TextView summaryType;

  @NonNull
  public final View summaryTypeClickable;

  @NonNull
  public final TextView summaryTypeDescription;

  @NonNull
  public final View summaryTypeDivider;

  @NonNull
  public final Group summaryTypeGroup;

  /**
   * The section titles are CheckedTextViews, so each title holds a checked flag alongside its
   * text, changed through setChecked or toggle. Nothing in this class keeps that flag in step with
   * the visibility of the matching section Group; that is left to the callers.
   */
  @NonNull
  public final CheckedTextView titleBackupRestore;

  @NonNull
  public final CheckedTextView titleExportShiftList;

  @NonNull
  public final CheckedTextView titleGeneral;

  @NonNull
  public final CheckedTextView titleShift;

  @NonNull
  public final CheckedTextView titleShiftListView;

  @NonNull
  public final CheckedTextView titleShiftSummary;

  /**
   * This is the androidx appcompat Toolbar, not the platform android.widget.Toolbar, so it is the
   * type that AppCompatActivity.setSupportActionBar accepts.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Bound from R.id.toolbar_layout, the only id in this class whose spelling differs from its
   * field name. Renaming that id in the layout means changing the lookup in bind, not this field.
   */
  @NonNull
  public final AppBarLayout toolbarLayout;

  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView advancedHourlyRate, @NonNull View advancedHourlyRateClickable,
      @NonNull TextView advancedHourlyRateDescription, @NonNull View advancedHourlyRateDivider,
      @NonNull Group advancedHourlyRateGroup, @NonNull TextView automaticBackupConfiguration,
      @NonNull View automaticBackupConfigurationClickable,
      @NonNull TextView automaticBackupConfigurationDescription,
      @NonNull Group automaticBackupConfigurationGroup, @NonNull CheckBox copyToGoogleDrive,
      @NonNull View copyToGoogleDriveClickable, @NonNull TextView copyToGoogleDriveDescription,
      @NonNull View copyToGoogleDriveDivider, @NonNull Group copyToGoogleDriveGroup,
      @NonNull CheckBox deleteOldGoogleDriveFiles,
      @NonNull View deleteOldGoogleDriveFilesClickable,
      @NonNull TextView deleteOldGoogleDriveFilesDescription,
      @NonNull View deleteOldGoogleDriveFilesDivider,
      @NonNull Group deleteOldGoogleDriveFilesGroup, @NonNull CheckBox enableUpdateExit,
      @NonNull View enableUpdateExitClickable, @NonNull TextView enableUpdateExitDescription,
      @NonNull Group enableUpdateExitGroup, @NonNull CheckBox exportComments,
      @NonNull View exportCommentsClickable, @NonNull View exportCommentsDivider,
      @NonNull Group exportCommentsGroup, @NonNull CheckBox exportSalary,
      @NonNull View exportSalaryClickable, @NonNull TextView exportSalaryDescription,
      @NonNull View exportSalaryDivider, @NonNull Group exportSalaryGroup,
      @NonNull CheckBox exportShiftParts, @NonNull View exportShiftPartsClickable,
      @NonNull TextView exportShiftPartsDescription, @NonNull View exportShiftPartsDivider,
      @NonNull Group exportShiftPartsGroup, @NonNull CheckBox exportSplitTime,
      @NonNull View exportSplitTimeClickable, @NonNull TextView exportSplitTimeDescription,
      @NonNull Group exportSplitTimeGroup, @NonNull TextView extraHoursType,
      @NonNull View extraHoursTypeClickable, @NonNull TextView extraHoursTypeDescription,
      @NonNull Group extraHoursTypeGroup, @NonNull TextView firstDayOfTheWeek,
      @NonNull View firstDayOfTheWeekClickable, @NonNull TextView firstDayOfTheWeekDescription,
      @NonNull Group firstDayOfTheWeekGroup, @NonNull Group groupBackupRestore,
      @NonNull Group groupExportShiftList, @NonNull Group groupGeneral, @NonNull Group groupShift,
      @NonNull Group groupShiftListView, @NonNull Group groupShiftSummary,
      @NonNull TextView manageShiftTypes, @NonNull View manageShiftTypesClickable,
      @NonNull TextView manageShiftTypesDescription, @NonNull View manageShiftTypesDivider,
      @NonNull Group manageShiftTypesGroup, @NonNull CheckBox multiPartsAllow,
      @NonNull View multiPartsAllowClickable, @NonNull TextView multiPartsAllowDescription,
      @NonNull View multiPartsAllowDivider, @NonNull Group multiPartsAllowGroup,
      @NonNull TextView multiPartsMaxBreak, @NonNull View multiPartsMaxBreakClickable,
      @NonNull TextView multiPartsMaxBreakDescription, @NonNull View multiPartsMaxBreakDivider,
      @NonNull Group multiPartsMaxBreakGroup, @NonNull CheckBox salaryEnableCalculation,
      @NonNull View salaryEnableCalculationClickable,
      @NonNull TextView salaryEnableCalculationDescription,
      @NonNull View salaryEnableCalculationDivider, @NonNull Group salaryEnableCalculationGroup,
      @NonNull TextView salaryHourlyRate, @NonNull View salaryHourlyRateClickable,
      @NonNull TextView salaryHourlyRateDescription, @NonNull View salaryHourlyRateDivider,
      @NonNull Group salaryHourlyRateGroup, @NonNull CheckBox shiftListViewComments,
      @NonNull View shiftListViewCommentsClickable, @NonNull Group shiftListViewCommentsGroup,
      @NonNull CheckBox shiftListViewCompactDate, @NonNull View shiftListViewCompactDateClickable,
      @NonNull TextView shiftListViewCompactDateDescription,
      @NonNull View shiftListViewCompactDateDivider,
      @NonNull Group shiftListViewCompactDateGroup, @NonNull CheckBox shiftListViewDecimalHours,
      @NonNull View shiftListViewDecimalHoursClickable,
      @NonNull TextView shiftListViewDecimalHoursDescription,
      @NonNull View shiftListViewDecimalHoursDivider,
      @NonNull Group shiftListViewDecimalHoursGroup, @NonNull CheckBox shiftListViewParts,
      @NonNull View shiftListViewPartsClickable, @NonNull TextView shiftListViewPartsDescription,
      @NonNull View shiftListViewPartsDivider, @NonNull Group shiftListViewPartsGroup,
      @NonNull TextView startMonthDate, @NonNull View startMonthDateClickable,
      @NonNull TextView startMonthDateDescription, @NonNull View startMonthDateDivider,
      @NonNull Group startMonthDateGroup, @NonNull TextView summaryType,
      @NonNull View summaryTypeClickable, @NonNull TextView summaryTypeDescription,
      @NonNull View summaryTypeDivider, @NonNull Group summaryTypeGroup,
      @NonNull CheckedTextView titleBackupRestore,
      @NonNull CheckedTextView titleExportShiftList, @NonNull CheckedTextView titleGeneral,
      @NonNull CheckedTextView titleShift, @NonNull CheckedTextView titleShiftListView,
      @NonNull CheckedTextView titleShiftSummary, @NonNull Toolbar toolbar,
      @NonNull AppBarLayout toolbarLayout) {
    // Each assignment copies one parameter into the field of the same name. Adding a view takes a
    // field, a parameter, an assignment here, a lookup block in bind and an argument in bind's
    // constructor call, each at the matching position.
    this.rootView = rootView;
    this.advancedHourlyRate = advancedHourlyRate;
    this.advancedHourlyRateClickable = advancedHourlyRateClickable;
    this.advancedHourlyRateDescription = advancedHourlyRateDescription;
    this.advancedHourlyRateDivider = advancedHourlyRateDivider;
    this.advancedHourlyRateGroup = advancedHourlyRateGroup;
    this.automaticBackupConfiguration = automaticBackupConfiguration;
    this.automaticBackupConfigurationClickable = automaticBackupConfigurationClickable;
    this.automaticBackupConfigurationDescription = automaticBackupConfigurationDescription;
    this.automaticBackupConfigurationGroup = automaticBackupConfigurationGroup;
    this.copyToGoogleDrive = copyToGoogleDrive;
    this.copyToGoogleDriveClickable = copyToGoogleDriveClickable;
    this.copyToGoogleDriveDescription = copyToGoogleDriveDescription;
    this.copyToGoogleDriveDivider = copyToGoogleDriveDivider;
    this.copyToGoogleDriveGroup = copyToGoogleDriveGroup;
    this.deleteOldGoogleDriveFiles = deleteOldGoogleDriveFiles;
    this.deleteOldGoogleDriveFilesClickable = deleteOldGoogleDriveFilesClickable;
    this.deleteOldGoogleDriveFilesDescription = deleteOldGoogleDriveFilesDescription;
    this.deleteOldGoogleDriveFilesDivider = deleteOldGoogleDriveFilesDivider;
    this.deleteOldGoogleDriveFilesGroup = deleteOldGoogleDriveFilesGroup;
    this.enableUpdateExit = enableUpdateExit;
    this.enableUpdateExitClickable = enableUpdateExitClickable;
    this.enableUpdateExitDescription = enableUpdateExitDescription;
    this.enableUpdateExitGroup = enableUpdateExitGroup;
    this.exportComments = exportComments;
    this.exportCommentsClickable = exportCommentsClickable;
    this.exportCommentsDivider = exportCommentsDivider;
    this.exportCommentsGroup = exportCommentsGroup;
    this.exportSalary = exportSalary;
    this.exportSalaryClickable = exportSalaryClickable;
    this.exportSalaryDescription = exportSalaryDescription;
    this.exportSalaryDivider = exportSalaryDivider;
    this.exportSalaryGroup = exportSalaryGroup;
    this.exportShiftParts = exportShiftParts;
    this.exportShiftPartsClickable = exportShiftPartsClickable;
    this.exportShiftPartsDescription = exportShiftPartsDescription;
    this.exportShiftPartsDivider = exportShiftPartsDivider;
    this.exportShiftPartsGroup = exportShiftPartsGroup;
    this.exportSplitTime = exportSplitTime;
    this.exportSplitTimeClickable = exportSplitTimeClickable;
    this.exportSplitTimeDescription = exportSplitTimeDescription;
    this.exportSplitTimeGroup = exportSplitTimeGroup;
    this.extraHoursType = extraHoursType;
    this.extraHoursTypeClickable = extraHoursTypeClickable;
    this.extraHoursTypeDescription = extraHoursTypeDescription;
    this.extraHoursTypeGroup = extraHoursTypeGroup;
    this.firstDayOfTheWeek = firstDayOfTheWeek;
    this.firstDayOfTheWeekClickable = firstDayOfTheWeekClickable;
    this.firstDayOfTheWeekDescription = firstDayOfTheWeekDescription;
    this.firstDayOfTheWeekGroup = firstDayOfTheWeekGroup;
    this.groupBackupRestore = groupBackupRestore;
    this.groupExportShiftList = groupExportShiftList;
    this.groupGeneral = groupGeneral;
    this.groupShift = groupShift;
    this.groupShiftListView = groupShiftListView;
    this.groupShiftSummary = groupShiftSummary;
    this.manageShiftTypes = manageShiftTypes;
    this.manageShiftTypesClickable = manageShiftTypesClickable;
    this.manageShiftTypesDescription = manageShiftTypesDescription;
    this.manageShiftTypesDivider = manageShiftTypesDivider;
    this.manageShiftTypesGroup = manageShiftTypesGroup;
    this.multiPartsAllow = multiPartsAllow;
    this.multiPartsAllowClickable = multiPartsAllowClickable;
    this.multiPartsAllowDescription = multiPartsAllowDescription;
    this.multiPartsAllowDivider = multiPartsAllowDivider;
    this.multiPartsAllowGroup = multiPartsAllowGroup;
    this.multiPartsMaxBreak = multiPartsMaxBreak;
    this.multiPartsMaxBreakClickable = multiPartsMaxBreakClickable;
    this.multiPartsMaxBreakDescription = multiPartsMaxBreakDescription;
    this.multiPartsMaxBreakDivider = multiPartsMaxBreakDivider;
    this.multiPartsMaxBreakGroup = multiPartsMaxBreakGroup;
    this.salaryEnableCalculation = salaryEnableCalculation;
    this.salaryEnableCalculationClickable = salaryEnableCalculationClickable;
    this.salaryEnableCalculationDescription = salaryEnableCalculationDescription;
    this.salaryEnableCalculationDivider = salaryEnableCalculationDivider;
    this.salaryEnableCalculationGroup = salaryEnableCalculationGroup;
    this.salaryHourlyRate = salaryHourlyRate;
    this.salaryHourlyRateClickable = salaryHourlyRateClickable;
    this.salaryHourlyRateDescription = salaryHourlyRateDescription;
    this.salaryHourlyRateDivider = salaryHourlyRateDivider;
    this.salaryHourlyRateGroup = salaryHourlyRateGroup;
    this.shiftListViewComments = shiftListViewComments;
    this.shiftListViewCommentsClickable = shiftListViewCommentsClickable;
    this.shiftListViewCommentsGroup = shiftListViewCommentsGroup;
    this.shiftListViewCompactDate = shiftListViewCompactDate;
    this.shiftListViewCompactDateClickable = shiftListViewCompactDateClickable;
    this.shiftListViewCompactDateDescription = shiftListViewCompactDateDescription;
    this.shiftListViewCompactDateDivider = shiftListViewCompactDateDivider;
    this.shiftListViewCompactDateGroup = shiftListViewCompactDateGroup;
    this.shiftListViewDecimalHours = shiftListViewDecimalHours;
    this.shiftListViewDecimalHoursClickable = shiftListViewDecimalHoursClickable;
    this.shiftListViewDecimalHoursDescription = shiftListViewDecimalHoursDescription;
    this.shiftListViewDecimalHoursDivider = shiftListViewDecimalHoursDivider;
    this.shiftListViewDecimalHoursGroup = shiftListViewDecimalHoursGroup;
    this.shiftListViewParts = shiftListViewParts;
    this.shiftListViewPartsClickable = shiftListViewPartsClickable;
    this.shiftListViewPartsDescription = shiftListViewPartsDescription;
    this.shiftListViewPartsDivider = shiftListViewPartsDivider;
    this.shiftListViewPartsGroup = shiftListViewPartsGroup;
    this.startMonthDate = startMonthDate;
    this.startMonthDateClickable = startMonthDateClickable;
    this.startMonthDateDescription = startMonthDateDescription;
    this.startMonthDateDivider = startMonthDateDivider;
    this.startMonthDateGroup = startMonthDateGroup;
    this.summaryType = summaryType;
    this.summaryTypeClickable = summaryTypeClickable;
    this.summaryTypeDescription = summaryTypeDescription;
    this.summaryTypeDivider = summaryTypeDivider;
    this.summaryTypeGroup = summaryTypeGroup;
    this.titleBackupRestore = titleBackupRestore;
    this.titleExportShiftList = titleExportShiftList;
    this.titleGeneral = titleGeneral;
    this.titleShift = titleShift;
    this.titleShiftListView = titleShiftListView;
    this.titleShiftSummary = titleShiftSummary;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
  }

  /**
   * Returns the root already narrowed to ConstraintLayout. After inflate it is the newly inflated
   * top view of the layout; after bind it is the very view the caller passed in.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent and no attaching. Following LayoutInflater's rules, inflating without
   * a parent gives the root no LayoutParams built from its layout_ attributes.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates R.layout.activity_settings and binds the result. parent may be null only when
   * attachToParent is false, because the attach step calls parent.addView without a check, so
   * passing true with a null parent throws NullPointerException.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent, and bind needs exactly that root. When parent is non-null, the inflater still uses
    // it to build matching LayoutParams for the root.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // Attaching is done by hand after inflation: addView appends the root as parent's last child,
    // with the LayoutParams produced by the inflate call above.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view surfaces here as bind's exception, and when attachToParent was true this
    // happens after the root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on an existing tree: rootView must be a ConstraintLayout with views of the expected
   * classes under each required id below it. Lookups run in field order, and the first absent id
   * aborts the whole bind, so a call reports at most one missing view even when several are
   * absent.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. It is declared outside the labeled block so that
    // after a break it still names the view that was not found, which the code after the block
    // turns into the error message.
    int id;
    // The labeled block serves as an early exit: each break leaves the block, skips the
    // constructor call and falls through to the throw. Only reaching the return at the end of the
    // block avoids the exception.
    missingId: {
      id = R.id.advancedHourlyRate;
      // ViewBindings.findChildViewById searches the views below rootView, not rootView itself, and
      // returns null when none has the id. Its generic result is cast to the declared local type
      // at this assignment, so a view of another class under this id throws ClassCastException
      // here instead of taking the missing-id path.
      TextView advancedHourlyRate = ViewBindings.findChildViewById(rootView, id);
      if (advancedHourlyRate == null) {
        break missingId;
      }

      id = R.id.advancedHourlyRateClickable;
      View advancedHourlyRateClickable = ViewBindings.findChildViewById(rootView, id);
      if (advancedHourlyRateClickable == null) {
        break missingId;
      }

      id = R.id.advancedHourlyRateDescription;
      TextView advancedHourlyRateDescription = ViewBindings.findChildViewById(rootView, id);
      if (advancedHourlyRateDescription == null) {
        break missingId;
      }

      id = R.id.advancedHourlyRateDivider;
      View advancedHourlyRateDivider = ViewBindings.findChildViewById(rootView, id);
      if (advancedHourlyRateDivider == null) {
        break missingId;
      }

      id = R.id.advancedHourlyRateGroup;
      // A Group is itself a view in the ConstraintLayout, so it is found by id like any other
      // member, and a layout that lacks it fails bind just as a missing TextView would.
      Group advancedHourlyRateGroup = ViewBindings.findChildViewById(rootView, id);
      if (advancedHourlyRateGroup == null) {
        break missingId;
      }

      id = R.id.automaticBackupConfiguration;
      TextView automaticBackupConfiguration = ViewBindings.findChildViewById(rootView, id);
      if (automaticBackupConfiguration == null) {
        break missingId;
      }

      id = R.id.automaticBackupConfigurationClickable;
      View automaticBackupConfigurationClickable = ViewBindings.findChildViewById(rootView, id);
      if (automaticBackupConfigurationClickable == null) {
        break missingId;
      }

      id = R.id.automaticBackupConfigurationDescription;
      TextView automaticBackupConfigurationDescription = ViewBindings.findChildViewById(rootView, id);
      if (automaticBackupConfigurationDescription == null) {
        break missingId;
      }

      id = R.id.automaticBackupConfigurationGroup;
      Group automaticBackupConfigurationGroup = ViewBindings.findChildViewById(rootView, id);
      if (automaticBackupConfigurationGroup == null) {
        break missingId;
      }

      id = R.id.copyToGoogleDrive;
      // The local is typed CheckBox, so the view under this id must be a CheckBox or a subclass; a
      // plain TextView there would fail the cast described at the first lookup.
      CheckBox copyToGoogleDrive = ViewBindings.findChildViewById(rootView, id);
      if (copyToGoogleDrive == null) {
        break missingId;
      }

      id = R.id.copyToGoogleDriveClickable;
      View copyToGoogleDriveClickable = ViewBindings.findChildViewById(rootView, id);
      if (copyToGoogleDriveClickable == null) {
        break missingId;
      }

      id = R.id.copyToGoogleDriveDescription;
      TextView copyToGoogleDriveDescription = ViewBindings.findChildViewById(rootView, id);
      if (copyToGoogleDriveDescription == null) {
        break missingId;
      }

      id = R.id.copyToGoogleDriveDivider;
      View copyToGoogleDriveDivider = ViewBindings.findChildViewById(rootView, id);
      if (copyToGoogleDriveDivider == null) {
        break missingId;
      }

      id = R.id.copyToGoogleDriveGroup;
      Group copyToGoogleDriveGroup = ViewBindings.findChildViewById(rootView, id);
      if (copyToGoogleDriveGroup == null) {
        break missingId;
      }

      id = R.id.deleteOldGoogleDriveFiles;
      CheckBox deleteOldGoogleDriveFiles = ViewBindings.findChildViewById(rootView, id);
      if (deleteOldGoogleDriveFiles == null) {
        break missingId;
      }

      id = R.id.deleteOldGoogleDriveFilesClickable;
      View deleteOldGoogleDriveFilesClickable = ViewBindings.findChildViewById(rootView, id);
      if (deleteOldGoogleDriveFilesClickable == null) {
        break missingId;
      }

      id = R.id.deleteOldGoogleDriveFilesDescription;
      TextView deleteOldGoogleDriveFilesDescription = ViewBindings.findChildViewById(rootView, id);
      if (deleteOldGoogleDriveFilesDescription == null) {
        break missingId;
      }

      id = R.id.deleteOldGoogleDriveFilesDivider;
      View deleteOldGoogleDriveFilesDivider = ViewBindings.findChildViewById(rootView, id);
      if (deleteOldGoogleDriveFilesDivider == null) {
        break missingId;
      }

      id = R.id.deleteOldGoogleDriveFilesGroup;
      Group deleteOldGoogleDriveFilesGroup = ViewBindings.findChildViewById(rootView, id);
      if (deleteOldGoogleDriveFilesGroup == null) {
        break missingId;
      }

      // The enableUpdateExit entry needs four lookups, matching its four fields, and goes from its
      // Description straight to its Group with no Divider lookup in between.
      id = R.id.enableUpdateExit;
      CheckBox enableUpdateExit = ViewBindings.findChildViewById(rootView, id);
      if (enableUpdateExit == null) {
        break missingId;
      }

      id = R.id.enableUpdateExitClickable;
      View enableUpdateExitClickable = ViewBindings.findChildViewById(rootView, id);
      if (enableUpdateExitClickable == null) {
        break missingId;
      }

      id = R.id.enableUpdateExitDescription;
      TextView enableUpdateExitDescription = ViewBindings.findChildViewById(rootView, id);
      if (enableUpdateExitDescription == null) {
        break missingId;
      }

      id = R.id.enableUpdateExitGroup;
      Group enableUpdateExitGroup = ViewBindings.findChildViewById(rootView, id);
      if (enableUpdateExitGroup == null) {
        break missingId;
      }

      id = R.id.exportComments;
      CheckBox exportComments = ViewBindings.findChildViewById(rootView, id);
      if (exportComments == null) {
        break missingId;
      }

      id = R.id.exportCommentsClickable;
      View exportCommentsClickable = ViewBindings.findChildViewById(rootView, id);
      if (exportCommentsClickable == null) {
        break missingId;
      }

      // exportComments goes straight from its Clickable lookup to its Divider, because there is no
      // Description field to look up for this entry.
      id = R.id.exportCommentsDivider;
      View exportCommentsDivider = ViewBindings.findChildViewById(rootView, id);
      if (exportCommentsDivider == null) {
        break missingId;
      }

      id = R.id.exportCommentsGroup;
      Group exportCommentsGroup = ViewBindings.findChildViewById(rootView, id);
      if (exportCommentsGroup == null) {
        break missingId;
      }

      id = R.id.exportSalary;
      CheckBox exportSalary = ViewBindings.findChildViewById(rootView, id);
      if (exportSalary == null) {
        break missingId;
      }

      id = R.id.exportSalaryClickable;
      View exportSalaryClickable = ViewBindings.findChildViewById(rootView, id);
      if (exportSalaryClickable == null) {
        break missingId;
      }

      id = R.id.exportSalaryDescription;
      TextView exportSalaryDescription = ViewBindings.findChildViewById(rootView, id);
      if (exportSalaryDescription == null) {
        break missingId;
      }

      id = R.id.exportSalaryDivider;
      View exportSalaryDivider = ViewBindings.findChildViewById(rootView, id);
      if (exportSalaryDivider == null) {
        break missingId;
      }

      id = R.id.exportSalaryGroup;
      Group exportSalaryGroup = ViewBindings.findChildViewById(rootView, id);
      if (exportSalaryGroup == null) {
        break missingId;
      }

      id = R.id.exportShiftParts;
      CheckBox exportShiftParts = ViewBindings.findChildViewById(rootView, id);
      if (exportShiftParts == null) {
        break missingId;
      }

      id = R.id.exportShiftPartsClickable;
      View exportShiftPartsClickable = ViewBindings.findChildViewById(rootView, id);
      if (exportShiftPartsClickable == null) {
        break missingId;
      }

      id = R.id.exportShiftPartsDescription;
      TextView exportShiftPartsDescription = ViewBindings.findChildViewById(rootView, id);
      if (exportShiftPartsDescription == null) {
        break missingId;
      }

      id = R.id.exportShiftPartsDivider;
      View exportShiftPartsDivider = ViewBindings.findChildViewById(rootView, id);
      if (exportShiftPartsDivider == null) {
        break missingId;
      }

      id = R.id.exportShiftPartsGroup;
      Group exportShiftPartsGroup = ViewBindings.findChildViewById(rootView, id);
      if (exportShiftPartsGroup == null) {
        break missingId;
      }

      id = R.id.exportSplitTime;
      CheckBox exportSplitTime = ViewBindings.findChildViewById(rootView, id);
      if (exportSplitTime == null) {
        break missingId;
      }

      id = R.id.exportSplitTimeClickable;
      View exportSplitTimeClickable = ViewBindings.findChildViewById(rootView, id);
      if (exportSplitTimeClickable == null) {
        break missingId;
      }

      id = R.id.exportSplitTimeDescription;
      TextView exportSplitTimeDescription = ViewBindings.findChildViewById(rootView, id);
      if (exportSplitTimeDescription == null) {
        break missingId;
      }

      id = R.id.exportSplitTimeGroup;
      Group exportSplitTimeGroup = ViewBindings.findChildViewById(rootView, id);
      if (exportSplitTimeGroup == null) {
        break missingId;
      }

      // The extraHoursType lookups expect a TextView, not a CheckBox, for the primary view, so
      // changing that widget's class in the layout also means changing its field, parameter and
      // local types here.
      id = R.id.extraHoursType;
      TextView extraHoursType = ViewBindings.findChildViewById(rootView, id);
      if (extraHoursType == null) {
        break missingId;
      }

      id = R.id.extraHoursTypeClickable;
      View extraHoursTypeClickable = ViewBindings.findChildViewById(rootView, id);
      if (extraHoursTypeClickable == null) {
        break missingId;
      }

      id = R.id.extraHoursTypeDescription;
      TextView extraHoursTypeDescription = ViewBindings.findChildViewById(rootView, id);
      if (extraHoursTypeDescription == null) {
        break missingId;
      }

      id = R.id.extraHoursTypeGroup;
      Group extraHoursTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (extraHoursTypeGroup == null) {
        break missingId;
      }

      id = R.id.firstDayOfTheWeek;
      TextView firstDayOfTheWeek = ViewBindings.findChildViewById(rootView, id);
      if (firstDayOfTheWeek == null) {
        break missingId;
      }

      id = R.id.firstDayOfTheWeekClickable;
      View firstDayOfTheWeekClickable = ViewBindings.findChildViewById(rootView, id);
      if (firstDayOfTheWeekClickable == null) {
        break missingId;
      }

      id = R.id.firstDayOfTheWeekDescription;
      TextView firstDayOfTheWeekDescription = ViewBindings.findChildViewById(rootView, id);
      if (firstDayOfTheWeekDescription == null) {
        break missingId;
      }

      id = R.id.firstDayOfTheWeekGroup;
      Group firstDayOfTheWeekGroup = ViewBindings.findChildViewById(rootView, id);
      if (firstDayOfTheWeekGroup == null) {
        break missingId;
      }

      // The section Groups are looked up between firstDayOfTheWeek and manageShiftTypes, following
      // field order. Moving a lookup only changes which id is reported when several are missing,
      // since every one of them must still be present.
      id = R.id.groupBackupRestore;
      Group groupBackupRestore = ViewBindings.findChildViewById(rootView, id);
      if (groupBackupRestore == null) {
        break missingId;
      }

      id = R.id.groupExportShiftList;
      Group groupExportShiftList = ViewBindings.findChildViewById(rootView, id);
      if (groupExportShiftList == null) {
        break missingId;
      }

      id = R.id.groupGeneral;
      Group groupGeneral = ViewBindings.findChildViewById(rootView, id);
      if (groupGeneral == null) {
        break missingId;
      }

      id = R.id.groupShift;
      Group groupShift = ViewBindings.findChildViewById(rootView, id);
      if (groupShift == null) {
        break missingId;
      }

      id = R.id.groupShiftListView;
      Group groupShiftListView = ViewBindings.findChildViewById(rootView, id);
      if (groupShiftListView == null) {
        break missingId;
      }

      id = R.id.groupShiftSummary;
      Group groupShiftSummary = ViewBindings.findChildViewById(rootView, id);
      if (groupShiftSummary == null) {
        break missingId;
      }

      id = R.id.manageShiftTypes;
      TextView manageShiftTypes = ViewBindings.findChildViewById(rootView, id);
      if (manageShiftTypes == null) {
        break missingId;
      }

      id = R.id.manageShiftTypesClickable;
      View manageShiftTypesClickable = ViewBindings.findChildViewById(rootView, id);
      if (manageShiftTypesClickable == null) {
        break missingId;
      }

      id = R.id.manageShiftTypesDescription;
      TextView manageShiftTypesDescription = ViewBindings.findChildViewById(rootView, id);
      if (manageShiftTypesDescription == null) {
        break missingId;
      }

      id = R.id.manageShiftTypesDivider;
      View manageShiftTypesDivider = ViewBindings.findChildViewById(rootView, id);
      if (manageShiftTypesDivider == null) {
        break missingId;
      }

      id = R.id.manageShiftTypesGroup;
      Group manageShiftTypesGroup = ViewBindings.findChildViewById(rootView, id);
      if (manageShiftTypesGroup == null) {
        break missingId;
      }

      id = R.id.multiPartsAllow;
      CheckBox multiPartsAllow = ViewBindings.findChildViewById(rootView, id);
      if (multiPartsAllow == null) {
        break missingId;
      }

      id = R.id.multiPartsAllowClickable;
      View multiPartsAllowClickable = ViewBindings.findChildViewById(rootView, id);
      if (multiPartsAllowClickable == null) {
        break missingId;
      }

      id = R.id.multiPartsAllowDescription;
      TextView multiPartsAllowDescription = ViewBindings.findChildViewById(rootView, id);
      if (multiPartsAllowDescription == null) {
        break missingId;
      }

      id = R.id.multiPartsAllowDivider;
      View multiPartsAllowDivider = ViewBindings.findChildViewById(rootView, id);
      if (multiPartsAllowDivider == null) {
        break missingId;
      }

      id = R.id.multiPartsAllowGroup;
      Group multiPartsAllowGroup = ViewBindings.findChildViewById(rootView, id);
      if (multiPartsAllowGroup == null) {
        break missingId;
      }

      id = R.id.multiPartsMaxBreak;
      TextView multiPartsMaxBreak = ViewBindings.findChildViewById(rootView, id);
      if (multiPartsMaxBreak == null) {
        break missingId;
      }

      id = R.id.multiPartsMaxBreakClickable;
      View multiPartsMaxBreakClickable = ViewBindings.findChildViewById(rootView, id);
      if (multiPartsMaxBreakClickable == null) {
        break missingId;
      }

      id = R.id.multiPartsMaxBreakDescription;
      TextView multiPartsMaxBreakDescription = ViewBindings.findChildViewById(rootView, id);
      if (multiPartsMaxBreakDescription == null) {
        break missingId;
      }

      id = R.id.multiPartsMaxBreakDivider;
      View multiPartsMaxBreakDivider = ViewBindings.findChildViewById(rootView, id);
      if (multiPartsMaxBreakDivider == null) {
        break missingId;
      }

      id = R.id.multiPartsMaxBreakGroup;
      Group multiPartsMaxBreakGroup = ViewBindings.findChildViewById(rootView, id);
      if (multiPartsMaxBreakGroup == null) {
        break missingId;
      }

      id = R.id.salaryEnableCalculation;
      CheckBox salaryEnableCalculation = ViewBindings.findChildViewById(rootView, id);
      if (salaryEnableCalculation == null) {
        break missingId;
      }

      id = R.id.salaryEnableCalculationClickable;
      View salaryEnableCalculationClickable = ViewBindings.findChildViewById(rootView, id);
      if (salaryEnableCalculationClickable == null) {
        break missingId;
      }

      id = R.id.salaryEnableCalculationDescription;
      TextView salaryEnableCalculationDescription = ViewBindings.findChildViewById(rootView, id);
      if (salaryEnableCalculationDescription == null) {
        break missingId;
      }

      id = R.id.salaryEnableCalculationDivider;
      View salaryEnableCalculationDivider = ViewBindings.findChildViewById(rootView, id);
      if (salaryEnableCalculationDivider == null) {
        break missingId;
      }

      id = R.id.salaryEnableCalculationGroup;
      Group salaryEnableCalculationGroup = ViewBindings.findChildViewById(rootView, id);
      if (salaryEnableCalculationGroup == null) {
        break missingId;
      }

      id = R.id.salaryHourlyRate;
      TextView salaryHourlyRate = ViewBindings.findChildViewById(rootView, id);
      if (salaryHourlyRate == null) {
        break missingId;
      }

      id = R.id.salaryHourlyRateClickable;
      View salaryHourlyRateClickable = ViewBindings.findChildViewById(rootView, id);
      if (salaryHourlyRateClickable == null) {
        break missingId;
      }

      id = R.id.salaryHourlyRateDescription;
      TextView salaryHourlyRateDescription = ViewBindings.findChildViewById(rootView, id);
      if (salaryHourlyRateDescription == null) {
        break missingId;
      }

      id = R.id.salaryHourlyRateDivider;
      View salaryHourlyRateDivider = ViewBindings.findChildViewById(rootView, id);
      if (salaryHourlyRateDivider == null) {
        break missingId;
      }

      id = R.id.salaryHourlyRateGroup;
      Group salaryHourlyRateGroup = ViewBindings.findChildViewById(rootView, id);
      if (salaryHourlyRateGroup == null) {
        break missingId;
      }

      // shiftListViewComments needs only three lookups, matching its three fields, with no
      // Description or Divider lookup.
      id = R.id.shiftListViewComments;
      CheckBox shiftListViewComments = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewComments == null) {
        break missingId;
      }

      id = R.id.shiftListViewCommentsClickable;
      View shiftListViewCommentsClickable = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewCommentsClickable == null) {
        break missingId;
      }

      id = R.id.shiftListViewCommentsGroup;
      Group shiftListViewCommentsGroup = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewCommentsGroup == null) {
        break missingId;
      }

      id = R.id.shiftListViewCompactDate;
      CheckBox shiftListViewCompactDate = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewCompactDate == null) {
        break missingId;
      }

      id = R.id.shiftListViewCompactDateClickable;
      View shiftListViewCompactDateClickable = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewCompactDateClickable == null) {
        break missingId;
      }

      id = R.id.shiftListViewCompactDateDescription;
      TextView shiftListViewCompactDateDescription = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewCompactDateDescription == null) {
        break missingId;
      }

      id = R.id.shiftListViewCompactDateDivider;
      View shiftListViewCompactDateDivider = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewCompactDateDivider == null) {
        break missingId;
      }

      id = R.id.shiftListViewCompactDateGroup;
      Group shiftListViewCompactDateGroup = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewCompactDateGroup == null) {
        break missingId;
      }

      id = R.id.shiftListViewDecimalHours;
      CheckBox shiftListViewDecimalHours = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewDecimalHours == null) {
        break missingId;
      }

      id = R.id.shiftListViewDecimalHoursClickable;
      View shiftListViewDecimalHoursClickable = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewDecimalHoursClickable == null) {
        break missingId;
      }

      id = R.id.shiftListViewDecimalHoursDescription;
      TextView shiftListViewDecimalHoursDescription = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewDecimalHoursDescription == null) {
        break missingId;
      }

      id = R.id.shiftListViewDecimalHoursDivider;
      View shiftListViewDecimalHoursDivider = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewDecimalHoursDivider == null) {
        break missingId;
      }

      id = R.id.shiftListViewDecimalHoursGroup;
      Group shiftListViewDecimalHoursGroup = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewDecimalHoursGroup == null) {
        break missingId;
      }

      id = R.id.shiftListViewParts;
      CheckBox shiftListViewParts = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewParts == null) {
        break missingId;
      }

      id = R.id.shiftListViewPartsClickable;
      View shiftListViewPartsClickable = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewPartsClickable == null) {
        break missingId;
      }

      id = R.id.shiftListViewPartsDescription;
      TextView shiftListViewPartsDescription = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewPartsDescription == null) {
        break missingId;
      }

      id = R.id.shiftListViewPartsDivider;
      View shiftListViewPartsDivider = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewPartsDivider == null) {
        break missingId;
      }

      id = R.id.shiftListViewPartsGroup;
      Group shiftListViewPartsGroup = ViewBindings.findChildViewById(rootView, id);
      if (shiftListViewPartsGroup == null) {
        break missingId;
      }

      id = R.id.startMonthDate;
      TextView startMonthDate = ViewBindings.findChildViewById(rootView, id);
      if (startMonthDate == null) {
        break missingId;
      }

      id = R.id.startMonthDateClickable;
      View startMonthDateClickable = ViewBindings.findChildViewById(rootView, id);
      if (startMonthDateClickable == null) {
        break missingId;
      }

      id = R.id.startMonthDateDescription;
      TextView startMonthDateDescription = ViewBindings.findChildViewById(rootView, id);
      if (startMonthDateDescription == null) {
        break missingId;
      }

      id = R.id.startMonthDateDivider;
      View startMonthDateDivider = ViewBindings.findChildViewById(rootView, id);
      if (startMonthDateDivider == null) {
        break missingId;
      }

      id = R.id.startMonthDateGroup;
      Group startMonthDateGroup = ViewBindings.findChildViewById(rootView, id);
      if (startMonthDateGroup == null) {
        break missingId;
      }

      id = R.id.summaryType;
      TextView summaryType = ViewBindings.findChildViewById(rootView, id);
      if (summaryType == null) {
        break missingId;
      }

      id = R.id.summaryTypeClickable;
      View summaryTypeClickable = ViewBindings.findChildViewById(rootView, id);
      if (summaryTypeClickable == null) {
        break missingId;
      }

      id = R.id.summaryTypeDescription;
      TextView summaryTypeDescription = ViewBindings.findChildViewById(rootView, id);
      if (summaryTypeDescription == null) {
        break missingId;
      }

      id = R.id.summaryTypeDivider;
      View summaryTypeDivider = ViewBindings.findChildViewById(rootView, id);
      if (summaryTypeDivider == null) {
        break missingId;
      }

      id = R.id.summaryTypeGroup;
      Group summaryTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (summaryTypeGroup == null) {
        break missingId;
      }

      // The title locals are typed CheckedTextView. CheckedTextView is a subclass of TextView and
      // not the other way round, so a plain TextView under one of these ids would fail the cast.
      id = R.id.titleBackupRestore;
      CheckedTextView titleBackupRestore = ViewBindings.findChildViewById(rootView, id);
      if (titleBackupRestore == null) {
        break missingId;
      }

      id = R.id.titleExportShiftList;
      CheckedTextView titleExportShiftList = ViewBindings.findChildViewById(rootView, id);
      if (titleExportShiftList == null) {
        break missingId;
      }

      id = R.id.titleGeneral;
      CheckedTextView titleGeneral = ViewBindings.findChildViewById(rootView, id);
      if (titleGeneral == null) {
        break missingId;
      }

      id = R.id.titleShift;
      CheckedTextView titleShift = ViewBindings.findChildViewById(rootView, id);
      if (titleShift == null) {
        break missingId;
      }

      id = R.id.titleShiftListView;
      CheckedTextView titleShiftListView = ViewBindings.findChildViewById(rootView, id);
      if (titleShiftListView == null) {
        break missingId;
      }

      id = R.id.titleShiftSummary;
      CheckedTextView titleShiftSummary = ViewBindings.findChildViewById(rootView, id);
      if (titleShiftSummary == null) {
        break missingId;
      }

      // Typed as the androidx Toolbar, so a platform android.widget.Toolbar under R.id.toolbar
      // would fail the cast even though both are toolbars.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This is the last required view, so getting past this check means every lookup above found
      // its view.
      id = R.id.toolbar_layout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Reached only when no break fired, so every argument is non-null. rootView is narrowed to
      // ConstraintLayout here, and the arguments must follow the constructor's parameter order
      // exactly, since many neighbouring parameters share a type.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, advancedHourlyRate,
          advancedHourlyRateClickable, advancedHourlyRateDescription, advancedHourlyRateDivider,
          advancedHourlyRateGroup, automaticBackupConfiguration,
          automaticBackupConfigurationClickable, automaticBackupConfigurationDescription,
          automaticBackupConfigurationGroup, copyToGoogleDrive, copyToGoogleDriveClickable,
          copyToGoogleDriveDescription, copyToGoogleDriveDivider, copyToGoogleDriveGroup,
          deleteOldGoogleDriveFiles, deleteOldGoogleDriveFilesClickable,
          deleteOldGoogleDriveFilesDescription, deleteOldGoogleDriveFilesDivider,
          deleteOldGoogleDriveFilesGroup, enableUpdateExit, enableUpdateExitClickable,
          enableUpdateExitDescription, enableUpdateExitGroup, exportComments,
          exportCommentsClickable, exportCommentsDivider, exportCommentsGroup, exportSalary,
          exportSalaryClickable, exportSalaryDescription, exportSalaryDivider, exportSalaryGroup,
          exportShiftParts, exportShiftPartsClickable, exportShiftPartsDescription,
          exportShiftPartsDivider, exportShiftPartsGroup, exportSplitTime,
          exportSplitTimeClickable, exportSplitTimeDescription, exportSplitTimeGroup, extraHoursType,
          extraHoursTypeClickable, extraHoursTypeDescription, extraHoursTypeGroup, firstDayOfTheWeek,
          firstDayOfTheWeekClickable, firstDayOfTheWeekDescription, firstDayOfTheWeekGroup,
          groupBackupRestore, groupExportShiftList, groupGeneral, groupShift, groupShiftListView,
          groupShiftSummary, manageShiftTypes, manageShiftTypesClickable,
          manageShiftTypesDescription, manageShiftTypesDivider, manageShiftTypesGroup,
          multiPartsAllow, multiPartsAllowClickable, multiPartsAllowDescription,
          multiPartsAllowDivider, multiPartsAllowGroup, multiPartsMaxBreak,
          multiPartsMaxBreakClickable, multiPartsMaxBreakDescription, multiPartsMaxBreakDivider,
          multiPartsMaxBreakGroup, salaryEnableCalculation, salaryEnableCalculationClickable,
          salaryEnableCalculationDescription, salaryEnableCalculationDivider,
          salaryEnableCalculationGroup, salaryHourlyRate, salaryHourlyRateClickable,
          salaryHourlyRateDescription, salaryHourlyRateDivider, salaryHourlyRateGroup,
          shiftListViewComments, shiftListViewCommentsClickable, shiftListViewCommentsGroup,
          shiftListViewCompactDate, shiftListViewCompactDateClickable,
          shiftListViewCompactDateDescription, shiftListViewCompactDateDivider,
          shiftListViewCompactDateGroup, shiftListViewDecimalHours,
          shiftListViewDecimalHoursClickable, shiftListViewDecimalHoursDescription,
          shiftListViewDecimalHoursDivider, shiftListViewDecimalHoursGroup, shiftListViewParts,
          shiftListViewPartsClickable, shiftListViewPartsDescription, shiftListViewPartsDivider,
          shiftListViewPartsGroup, startMonthDate, startMonthDateClickable,
          startMonthDateDescription, startMonthDateDivider, startMonthDateGroup, summaryType,
          summaryTypeClickable, summaryTypeDescription, summaryTypeDivider, summaryTypeGroup,
          titleBackupRestore, titleExportShiftList, titleGeneral, titleShift, titleShiftListView,
          titleShiftSummary, toolbar, toolbarLayout);
    }
    // Reached only through a break, with id holding the first absent view's id. getResourceName
    // returns the full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if the layout lacked summaryTypeDivider while every earlier view was present,
    // the checks through summaryTypeDescription pass, id is left as R.id.summaryTypeDivider, and
    // the message ends with that id's full name, whose entry part is summaryTypeDivider.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
