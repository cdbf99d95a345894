/*
 * Lists the stored hourly rates, lets the user add or edit one in a dialog, and lets them delete
 * one with a short undo window. The list is rebuilt from HourlyRateDao after each change, with
 * divider items between rates. A delete keeps the removed rate in deletedHourlyRate, shows an undo
 * bar and schedules HideUndoBarTask on the handler for five seconds later. Tapping the bar cancels
 * that task and saves a copy without an id. The edit dialog writes into the HourlyRate it was
 * given, then calls back into the activity to refresh the list.
 */
package com.nordadex.android.mishmaron;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.database.HourlyRate;
import com.nordadex.android.mishmaron.database.HourlyRateDao;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.utils.list.hourlyRate.HourlyRateAdapter;
import com.nordadex.android.mishmaron.utils.list.hourlyRate.HourlyRateDividerItem;
import com.nordadex.android.mishmaron.utils.list.hourlyRate.HourlyRateItem;
import com.nordadex.android.mishmaron.utils.list.hourlyRate.HourlyRateListItem;
import com.nordadex.android.ui.ActionBarListActivity;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class AdvancedHourlyRateActivity extends ActionBarListActivity implements HourlyRateItem.HourlyRateAction{
	
	/**
	 * Rate removed by the last delete, kept only while the undo bar is offered; it becomes null
	 * once undone or when the bar times out.
	 */
	private HourlyRate deletedHourlyRate;
	
	private View undoBar;
	/**
	 * One task instance is both posted and removed, so removeCallbacks can cancel a pending hide;
	 * it is created in onCreate before initFields.
	 */
	private HideUndoBarTask hideUndoBarTask;
	private Handler handler;

	/**
	 * Puts a divider after each rate and then drops the last one, so three rates yield five items:
	 * rate, divider, rate, divider, rate. With no rates the list stays empty and nothing is
	 * removed.
	 */
	private List<HourlyRateListItem> getHourlyRateListItems(){
		List<HourlyRateListItem> listItems = new LinkedList<>();
		List<HourlyRate> hourlyRates = HourlyRateDao.getAllAsList();
		for(HourlyRate hourlyRate : hourlyRates){
			HourlyRateItem listItem = new HourlyRateItem(this, this, hourlyRate);
			listItems.add(listItem);
			listItems.add(new HourlyRateDividerItem());
		}
		if(!listItems.isEmpty()){
			listItems.remove(listItems.size() - 1);
		}
		
		return listItems;
	}
	
	private void initFields(){
		// The assignment inside the call stores the bar in the field, and the bar starts hidden.
		UiHelper.setVisibility(undoBar = findViewById(R.id.undoBar), false, true);
		undoBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try{
					// The pending hide is cancelled first, so the timer cannot hide the bar or
					// clear deletedHourlyRate after the undo.
					handler.removeCallbacks(hideUndoBarTask);
					UiHelper.setVisibility(undoBar, false, true);
					
					//recreate hourly rate
					HourlyRate hourlyRate = deletedHourlyRate.copyNoId();
					deletedHourlyRate = null;
	
					HourlyRateDao.save(hourlyRate);
					populateFields();
				}catch(UserException e){
					Logger.error(e,"Undo delete HourlyRate failed.");
					Helper.showMessage(getResources().getString(R.string.info_undo_delete_failed));
				}
			}
		});
	}
	
	private void populateFields(){
		populateList(getHourlyRateListItems());
	}
	
	private void populateList(List<HourlyRateListItem> items){
		// The first visible row and its top offset are read before the adapter is swapped and passed back afterwards.
		int currentPosition  = getListView().getFirstVisiblePosition();
		View firstChild = getListView().getChildAt(0);
		int currentTop = firstChild == null ? 0 : firstChild.getTop();
		// A new adapter is built on every refresh, and the long-click listener is set again each
		// time.
		setListAdapter(new HourlyRateAdapter(this, items));
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = getListAdapter().getItem(position);
				// Only rate rows open the action menu; divider rows return false, so the long
				// click is not consumed.
				if(item instanceof HourlyRateItem){
					((HourlyRateItem) item).showActionMenu();
					return true;
				}
				
				return false;
			}
		});
		// Restores the earlier scroll place: for example, row 4 with its top 12 pixels above the
		// list edge gives currentTop -12 and stays put after the refresh.
		getListView().setSelectionFromTop(currentPosition , currentTop);
	}
	
	private void showUndoBar(HourlyRate hourlyRate){
		// Cancelling any earlier hide before reposting gives each delete a full 5000 ms window; a
		// second delete within it replaces deletedHourlyRate, so only the latest is undoable.
		handler.removeCallbacks(hideUndoBarTask);
		deletedHourlyRate = hourlyRate;
		handler.postDelayed(hideUndoBarTask, 5000);
		
		UiHelper.setVisibility(undoBar, true, true);
		
		// clearAnimation stops any running animation so the new one starts from its beginning, and
		// setFillAfter keeps the end state once it finishes.
		undoBar.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.undo_bar);
		animation.setFillAfter(true);
		undoBar.startAnimation(animation);
	}

	/**
	 * A null rate opens the dialog for a new entry; the rate is set directly on the fragment
	 * before show.
	 */
	private void startAdvancedHourlyRateEdit(HourlyRate hourlyRate){
		AdvancedHourlyRateEditAlert alert = new AdvancedHourlyRateEditAlert();
		alert.hourlyRate = hourlyRate;
		alert.show(getSupportFragmentManager(), "AdvancedHourlyRateEditAlert");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advanced_hourly_rate);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.title_activity_shift_type);
		setSupportActionBar(toolbar);

		handler = new Handler();
		hideUndoBarTask = new HideUndoBarTask();
		
		initFields();
		populateFields();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.advanced_hourly_rate, menu);
		return true;
	}

	@Override
	public boolean onHourlyRateAction(int id, HourlyRate hourlyRate) {
		// Only action_delete is handled: the rate is removed, the list is refreshed and the
		// removed object goes to the undo bar; other ids return false.
		switch(id){
		case R.id.action_delete:
			HourlyRateDao.delete(hourlyRate);
			populateFields();
			showUndoBar(hourlyRate);
			
			return true;
		}
		
		return false;
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// The row's own HourlyRate is handed to the dialog, which edits that same object.
		startAdvancedHourlyRateEdit(((HourlyRateItem)getListAdapter().getItem(position)).getHourlyRate());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_add:
				startAdvancedHourlyRateEdit(null);
				return true;
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Edits hourlyRate in place; a failed check or save leaves the dialog open.
	 */
	public static class AdvancedHourlyRateEditAlert extends DialogFragment {
		private CheckBox useFromDate;
		private DatePicker rateFromDate;
		private EditText hourlyRateEdit;
		
		/**
		 * Set by the activity before show and written to the instance state, so it survives
		 * recreation.
		 */
		private HourlyRate hourlyRate;
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View view = inflater.inflate(R.layout.dialog_advanced_hourly_rate_edit, null);
			useFromDate = view.findViewById(R.id.useFromDate);
			rateFromDate = view.findViewById(R.id.rateFromDate);
			hourlyRateEdit = view.findViewById(R.id.hourlyRate);

			if(savedInstanceState == null){
				//initialize fields
				if(hourlyRate == null){
					hourlyRate = new HourlyRate(Calendar.getInstance(), 0.0);
				}else{
					hourlyRateEdit.setText(String.format(Locale.ENGLISH, "%.2f",hourlyRate.getRate()));
				}
				useFromDate.setChecked(hourlyRate.getStartDate() != null);
				if(useFromDate.isChecked()){
					rateFromDate.updateDate(hourlyRate.getStartDate().get(Calendar.YEAR), hourlyRate.getStartDate().get(Calendar.MONTH), hourlyRate.getStartDate().get(Calendar.DAY_OF_MONTH));
				}
			}else{
				//restore fields
				hourlyRate = (HourlyRate) savedInstanceState.getSerializable("KEY_HOURLY_RATE");
				// Restore reads back the four keys written in onSaveInstanceState, so the key
				// names in both places must match.
				useFromDate.setChecked(savedInstanceState.getBoolean("KEY_USE_FROM_DATE"));
				Calendar rateFromCal = (Calendar) savedInstanceState.getSerializable("KEY_RATE_FROM_DATE");
				rateFromDate.updateDate(rateFromCal.get(Calendar.YEAR), rateFromCal.get(Calendar.MONTH), rateFromCal.get(Calendar.DAY_OF_MONTH));
				hourlyRateEdit.setText(savedInstanceState.getString("KEY_HOURLY_RATE_EDIT"));
			}
			// The picker is enabled only while the checkbox is checked, both here and on each
			// checkbox click.
			rateFromDate.setEnabled(useFromDate.isChecked());
			rateFromDate.setCalendarViewShown(false);

			useFromDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					rateFromDate.setEnabled(useFromDate.isChecked());
				}
			});

			AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.settings_salary_hourly_rate_title)
					.setView(view)
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							}
					)
					.setNegativeButton(android.R.string.no, null).create();

			return alertDialog;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);

			// clearFocus makes the picker commit a value still being typed before the date is
			// read.
			rateFromDate.clearFocus();
			
			//save fields
			outState.putSerializable("KEY_HOURLY_RATE", hourlyRate);
			outState.putBoolean("KEY_USE_FROM_DATE", useFromDate.isChecked());
			// The picker's date is saved even when the box is unchecked, because restore reads
			// this key and uses it directly.
			outState.putSerializable("KEY_RATE_FROM_DATE", TimeHelper.getDate(rateFromDate));
			outState.putString("KEY_HOURLY_RATE_EDIT", hourlyRateEdit.getText().toString());
		}

		@Override
		public void onStart(){
			super.onStart();

		    //change behavior of positive button so dialog wont automatically close
			AlertDialog d = (AlertDialog)getDialog();
		    if(d != null) {
		        Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
		        positiveButton.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		            	//save from date
						if(useFromDate.isChecked()){
							// The start date is written to hourlyRate before the rate is checked,
							// so a rejected entry still leaves the new date on the object.
							rateFromDate.clearFocus();
							hourlyRate.setStartDate(TimeHelper.getDate(rateFromDate));
						}else{
							hourlyRate.setStartDate(null);
						}
						
						//save rate
						if (hourlyRateEdit.getText().toString().trim().length() == 0) {
							hourlyRateEdit.setError(getString(R.string.advance_hourly_rate_edit_rate_empty_err));
						} else {
							try {
								hourlyRate.setRate(Double.parseDouble(hourlyRateEdit.getText().toString()));
							} catch (Exception e) {
								Logger.error(e, "Cannot parse hourly rate value: %s", hourlyRateEdit.getText().toString());
								hourlyRateEdit.setError(getString(R.string.advance_hourly_rate_edit_rate_invalid_err));
							}
						}
						
						//save hourly rate
						if (hourlyRateEdit.getError() == null) {
							try {
								HourlyRateDao.save(hourlyRate);
		                		((AdvancedHourlyRateActivity)getActivity()).populateFields();
		                    	dismiss();
		                	}catch(UserException e){
		            			// UserException messages are shown as they are; other failures are
		            			// logged and shown after a fixed prefix.
		            			Helper.showMessage(e.getMessage());
		            		}catch(Exception e){
		                		Logger.error(e, "Failed to save hourly rate");
		                		Helper.showMessage(getString(R.string.advance_hourly_rate_edit_save_failed_err) + "\n" + e.getMessage());
		                	}
		        		}
		            }
		        });
		    }
		}
	}
	
	/**
	 * Runs after the 5000 ms delay to hide the bar and end the undo window by dropping the kept
	 * rate.
	 */
	private class HideUndoBarTask implements Runnable{
		@Override
		public void run() {
			UiHelper.setVisibility(undoBar, false, true);
			deletedHourlyRate = null;
		}
	}
}
