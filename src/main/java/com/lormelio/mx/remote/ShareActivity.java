/*
 * Collects recipients, sender, subject, message and an optional meeting invitation from the user,
 * then asks the application's engine to share a list of files through a given sharing service.
 * getShareIntent packs the service URI, service name and files into the extras that onCreate
 * reads. The meeting field is shared state: the add and remove buttons and the date and time
 * pickers change it, and updateMeetingViews redraws the invitation section from it after each
 * change. On send, the fields are parsed and checked, the sender is remembered in the activity's
 * preferences, and the engine reply chooses which dialog to show or whether to finish.
 */
package com.lormelio.mx.remote;

import com.qo.logger.Logger;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.qo.android.R;
import com.lormelio.mx.ErrorHandler;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.Meeting;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.MxResponseListener;
import com.lormelio.mx.exceptions.MxServerException;
import com.lormelio.mx.util.EmailAddressAdapter;
import com.lormelio.mx.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.concurrent.CancellationException;

public class ShareActivity extends Activity
{

	static final String TAG = ShareActivity.class.getSimpleName();

	private String serviceName;

	Uri serviceUri;

	/**
	 * Raw list taken from the "files" extra; its items must be MxFile, because the send handler
	 * copies it into an MxFile[] array.
	 */
	ArrayList files;

	/**
	 * Null means no invitation is attached; it is saved in onSaveInstanceState and read back here
	 * so an edited invitation survives recreation.
	 */
	Meeting meeting;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A fresh start always begins with no invitation, which keeps the invitation section
		// hidden until the add button is pressed.
		if (savedInstanceState == null)
		{
			meeting = null;
		} else
		{
			meeting = (Meeting) savedInstanceState.getSerializable("meeting");
		}

		files = (ArrayList) getIntent().getSerializableExtra("files");

		// The method returns right away only for this case.
		if (files == null || files.size() == 0)
		{
			Logger.getLogger().error(TAG, "Must pass non-empty ArrayList<MxFile> Serializable extra files");
			finish();
			return;
		} else
		{
			String serviceStr = getIntent().getStringExtra("service");
			if (serviceStr == null)
			{
				Logger.getLogger().error(TAG, "Must pass sharing service URI in String extra service");
				finish();
			} else
			{
				serviceUri = Uri.parse(serviceStr);

				serviceName = getIntent().getStringExtra("serviceName");
				if (serviceName == null)
				{
					Logger.getLogger().error(TAG, "Must pass service name in String extra serviceName");
					finish();
				}
			}
		}

		setContentView(R.layout.share_activity);

		final MultiAutoCompleteTextView toView = ((MultiAutoCompleteTextView) findViewById(R.id.share_to));
		toView.setAdapter(new EmailAddressAdapter(this));
		toView.setTokenizer(new Rfc822Tokenizer());

		EditText fromView = ((EditText) findViewById(R.id.share_from));
		// Prefills the sender with the address the send handler stored last time, or leaves the
		// field empty.
		String fromAddress = getPreferences(MODE_PRIVATE).getString("from", null);
		fromView.setText(fromAddress == null ? "" : fromAddress);


		((Button) findViewById(R.id.share_add_invite)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				meeting = new Meeting();
				updateMeetingViews();
			}
		});


		((Button) findViewById(R.id.share_meeting_start_date_button))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Needs meeting to be non-null; the picker opens at the current start
						// date, and the chosen value goes back through the setter before the
						// buttons are redrawn.
						Calendar c = meeting.getStart();
						new DatePickerDialog(ShareActivity.this,
								new DatePickerDialog.OnDateSetListener()
								{
									public void onDateSet(DatePicker view, int year, int monthOfYear,
											int dayOfMonth)
									{
										meeting.setStartDate(year, monthOfYear, dayOfMonth);
										updateMeetingViews();
									}
								},
								c.get(Calendar.YEAR), 
								c.get(Calendar.MONTH),
								c.get(Calendar.DAY_OF_MONTH)).show();
					}
				});


		((Button) findViewById(R.id.share_meeting_start_time_button))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Same pattern as the date picker, and it follows the device's 12 or 24
						// hour setting.
						Calendar c = meeting.getStart();
						new TimePickerDialog(ShareActivity.this,
								new TimePickerDialog.OnTimeSetListener()
								{
									public void onTimeSet(TimePicker view, int hourOfDay, int minute)
									{
										meeting.setStartTime(hourOfDay, minute);
										updateMeetingViews();
									}
								},
								c.get(Calendar.HOUR_OF_DAY), 
								c.get(Calendar.MINUTE),
								DateFormat.is24HourFormat(ShareActivity.this)).show();
					}
				});

		((Button) findViewById(R.id.share_meeting_end_date_button))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						Calendar c = meeting.getEnd();
						new DatePickerDialog(ShareActivity.this,
								new DatePickerDialog.OnDateSetListener()
								{
									public void onDateSet(DatePicker view, int year, int monthOfYear,
											int dayOfMonth)
									{
										meeting.setEndDate(year, monthOfYear, dayOfMonth);
										updateMeetingViews();
									}
								},
								c.get(Calendar.YEAR), 
								c.get(Calendar.MONTH),
								c.get(Calendar.DAY_OF_MONTH)).show();
					}
		        });

		((Button) findViewById(R.id.share_meeting_end_time_button))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						Calendar c = meeting.getEnd();
						new TimePickerDialog(ShareActivity.this,
								new TimePickerDialog.OnTimeSetListener()
								{
									public void onTimeSet(TimePicker view, int hourOfDay, int minute)
									{
										meeting.setEndTime(hourOfDay, minute);
										updateMeetingViews();
									}
								},
								c.get(Calendar.HOUR_OF_DAY), 
								c.get(Calendar.MINUTE),
								DateFormat.is24HourFormat(ShareActivity.this)).show();
					}
				});


		((Button) findViewById(R.id.share_remove_invite)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				meeting = null;
				updateMeetingViews();
			}
		});

		// Runs once the listeners are set, so a meeting restored from saved state is shown
		// straight away.
		updateMeetingViews();

		((TextView) findViewById(R.id.share_message)).setText(getString(
				R.string.text_share_default_message_format, files.size()));

		((Button) findViewById(R.id.share_send_button)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String to = ((EditText) findViewById(R.id.share_to)).getText().toString();
				// Recipients are checked before the sender, so at most one error dialog appears
				// for each press.
				String toAddresses[] = parseAddresses(to);

				if (toAddresses.length == 0)
				{
					// "to" field empty error dialog
					showDialog(4);
					return;
				}

				String from = getFromAddress();
				if (from.length() == 0)
				{
					// "from" field empty error dialog
					showDialog(5);
					return;
				}

				String message = ((EditText) findViewById(R.id.share_message)).getText().toString();

				String subject = ((EditText) findViewById(R.id.share_subject)).getText().toString();


				// The stored value is the first parsed address from getFromAddress, not the raw
				// field text; a failed commit is only logged and the send still goes ahead.
				SharedPreferences.Editor fromEditor = getPreferences(MODE_PRIVATE).edit();
				fromEditor.putString("from", getFromAddress());
				if (!fromEditor.commit())
				{
					Logger.getLogger().warning(TAG, "From address could not be saved to preferences.");
				}

				// The final true makes the dialog cancelable, and cancelling it cancels the
				// request (see the listener below).
				final ProgressDialog progress = ProgressDialog.show(ShareActivity.this, null,
						getResources().getString(R.string.progress_share_issuing_request),
						false, true);


				String toStr = "";
				for (String addressStr : toAddresses)
				{
					toStr += addressStr + ";";
				}

				final MxEngine$Request req = ((MxApplication) getApplication()).getEngine().share(
						ShareActivity.this, serviceUri, from, toStr, subject, meeting, message,
						(MxFile[]) files.toArray(new MxFile[files.size()]),
						new MxResponseListener<Void>()
						{
							public void handleResponse(Void result)
							{
								progress.dismiss();
								// share success dialog
								showDialog(6);
							}

							// A cancellation closes the activity with no dialog; any other error
							// is logged and shown, and the activity then finishes only for a
							// server credentials error.
							public void handleError(final Exception e)
							{
								progress.dismiss();
								if (e instanceof CancellationException)
								{
									// cancelled, just close activity
									finish();
								} else
								{
									Logger.getLogger().error(TAG, "Error sharing.", e);
									ErrorHandler.showErrorDialog(ShareActivity.this,
											e, getString(R.string.dlg_share_failed),
											new DialogInterface.OnDismissListener()
											{
												public void onDismiss(DialogInterface dialog)
												{
													if (e instanceof MxServerException
															&& ((MxServerException) e).isEcomCredentialsError())
													{
														// result code for a credentials error
														setResult(3);
														finish();
													}
												}
											});
								}
							}
						});


				// Added after share() returns because it needs the req handle; cancelling the
				// progress dialog calls req.cancel().
				progress.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						req.cancel();
					}
				});
			}
		});

		((Button) findViewById(R.id.share_cancel_button)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		setTitle(getString(R.string.activity_title_share_format, serviceName));
	}

	/**
	 * Builds the intent that onCreate expects: the service URI as a String, the service name, and
	 * the file list as a Serializable extra.
	 */
	public static Intent getShareIntent(
			Context context,
			Uri serviceUri,
			String serviceName,
			ArrayList files)
	{
		Intent i = new Intent(context, ShareActivity.class);
		i.putExtra("service", serviceUri.toString());
		i.putExtra("serviceName", serviceName);
		i.putExtra("files", files);
		return i;
	}

	static String[] parseAddresses(String addresses)
	{
		ArrayList addressList = new ArrayList();
		StringTokenizer tokens = new StringTokenizer(addresses, " ");
		while (tokens.hasMoreTokens())
		{
			Rfc822Token[] parsedAddress = 
				Rfc822Tokenizer.tokenize(tokens.nextToken());
			for(Rfc822Token track : parsedAddress)
			{
				String add = track.getAddress();
				if(add.contains("@"))
					addressList.add(add);
			}
		}
		return (String[]) addressList.toArray(new String[addressList.size()]);
	}

	/**
	 * Takes the first valid address in the sender field and ignores the rest; it returns "" when
	 * there is none, which the send handler treats as an empty sender.
	 */
	final String getFromAddress()
	{
		String[] fromAddresses = parseAddresses(((EditText) findViewById(R.id.share_from)).getText().toString());
		return fromAddresses.length > 0 ? fromAddresses[0] : "";
	}

	/**
	 * Shows either the add button or the invitation editor, never both; when a meeting exists, it
	 * also refreshes the four date and time buttons from its start and end.
	 */
	final void updateMeetingViews()
	{
		Button addBtn = (Button) findViewById(R.id.share_add_invite);
		ViewGroup meetingView = (ViewGroup) findViewById(R.id.share_edit_invite);
		if (meeting == null)
		{
			addBtn.setVisibility(View.VISIBLE);
			meetingView.setVisibility(View.GONE);
		} else
		{
			Date startDate = meeting.getStart().getTime();
			setDateButtonText((Button) findViewById(R.id.share_meeting_start_date_button), startDate);
			setTimeButtonText((Button) findViewById(R.id.share_meeting_start_time_button), startDate);
			Date endDate = meeting.getEnd().getTime();
			setDateButtonText((Button) findViewById(R.id.share_meeting_end_date_button), endDate);
			setTimeButtonText((Button) findViewById(R.id.share_meeting_end_time_button), endDate);

			addBtn.setVisibility(View.GONE);
			meetingView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Uses the user's locale to show the abbreviated weekday, the date, the abbreviated month and
	 * the year.
	 */
	private void setDateButtonText(Button button, Date date)
	{
		button.setText(DateUtils.formatDateTime(this,
				date.getTime(),
				DateUtils.FORMAT_SHOW_DATE |
				DateUtils.FORMAT_SHOW_WEEKDAY |
				DateUtils.FORMAT_SHOW_YEAR |
				DateUtils.FORMAT_ABBREV_WEEKDAY |
				DateUtils.FORMAT_ABBREV_MONTH));
	}


	private void setTimeButtonText(Button button, Date date)
	{
		// FORMAT_24HOUR is added only when the device uses 24 hour time; otherwise formatDateTime
		// uses its default 12 hour form.
		int timeFormat = DateFormat.is24HourFormat(this) ?
				 DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR : DateUtils.FORMAT_SHOW_TIME;

		button.setText(DateUtils.formatDateTime(this, date.getTime(), timeFormat));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable("meeting", meeting);
	}

	/**
	 * Builds the dialogs that showDialog requests: 6 is share success, 4 is an empty recipient
	 * field and 5 is an empty sender field. The success dialog's OK button sets RESULT_OK and
	 * finishes; the two error dialogs just close and leave the form as it was.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id)
		{
		case 6:
			dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.dlg_share_successful)
					.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								setResult(RESULT_OK);
								finish();
							}
						}).create();
			break;
		case 4:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dlg_title_generic_error)
					.setMessage(R.string.error_to_field_empty)
					.setPositiveButton(android.R.string.ok, null).create();
			break;
		case 5:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dlg_title_generic_error)
					.setMessage(R.string.error_from_field_empty)
					.setPositiveButton(android.R.string.ok, null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		// Each dialog gets the same key listener from Util, including the one returned by the
		// superclass.
		dialog.setOnKeyListener(Util.getSearchConsumeKeyListener());
		return dialog;
	}

	@Override
	public boolean onSearchRequested()
	{
		// Returning false keeps the search UI from starting while this screen is showing.
		return false;
	}
}
