/*
 * Builds a list of contact cards and exchanges it with another device over a Bluetooth chat
 * service, receiving the other side's cards into the phone's contacts. The sender and receiver run
 * a stop-and-wait protocol of '$'-separated text packets: the sender writes "s$N", the receiver
 * answers "a$", and each further ack makes the sender write one "d$" contact packet until all N
 * are sent, then "f$". Outgoing cards live in cateList, with the user's own card from preferences
 * first and picked contacts after it. Incoming packets are parsed in mHandler and written by
 * select, which relies on rcv_name, receivedMessage, flag and count having been set by the last
 * "d" packet.
 */
package hay.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import hay.component.HayAnniversary;
import hay.component.HayAnniversaryAdapter;
import hay.component.HayInsert;
import hay.database.HayDatabase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class HayExchange extends ListActivity {
	int exchange_phone;
	int exchange_email;
	/**
	 * Id of the existing contact whose display name matched the last received name; select
	 * compares against it to tell a freshly created contact from an existing one.
	 */
	String contactId = null;
	private static final String ATTRIBUTE_Anniversary_DATE = "date";
	private static final String ATTRIBUTE_Anniversary_NAME = "name";
	private static final String ATTRIBUTE_Anniversary_Contact_ID = "contact_id";
	/**
	 * Keys for the extra fields that select gathers from t, m and b packet fields before writing
	 * twitter and me2day ids to HayDatabase.
	 */
	private static final String ATTRIBUTE_Addition_ME2DAY ="me2day_id";
	private static final String ATTRIBUTE_Addition_TWITTERID ="twitter_id";
	private static final String ATTRIBUTE_Addition_BIRTHDAY ="birthday";
	private static final String ATTRIBUTE_Addition_Lunar ="lunar";
	/**
	 * Outgoing cards in send order; index 0 is the card my_setup builds from preferences, and the
	 * adapter shows this same list.
	 */
	private ArrayList<contact> cateList;
	private ArrayList<contact> addList;
	private ListAdapter cAdapter;
	int exchange_type;
	/**
	 * Receiver-side count of contacts taken in, and the total announced by the last "s" packet.
	 */
	int rcv_pro;
	int rcv_Max_pro;
	ProgressDialog mProg;
	/**
	 * True while no stored contact matches the received name; a true value after the scan means a
	 * new contact is created.
	 */
	boolean exist;
	/**
	 * Sender-side index into cateList of the next card to send, and the count being sent; both are
	 * reset when a send finishes.
	 */
	int pro;
	int Max_pro;
	/**
	 * Last packet read that contained a '$', kept so select can parse it after a dialog choice
	 * arrives as a later message.
	 */
	String receivedMessage;
	private TextView device_type;
	private StringBuffer mOutStringBuffer;
	ImageButton sendStart;
	private TextView mTitle;
	int type;
	int rcv_count;
	private ImageButton mSendButton;
	ContentValues xday;
	ContentValues values;
	String rcv_name;
	/**
	 * When true, select replaces the contact's numbers, emails and extra fields; when false it
	 * appends to them.
	 */
	boolean up;
	/**
	 * Positions of '$' in the last data packet: slots 0 and 1 are set when the "d" packet is read,
	 * the rest by select, so one packet can carry at most 48 separators after the name, which is
	 * 16 three-token fields.
	 */
	int flag[] = new int[50];
	/**
	 * Number of '$' positions select found after the name; reset for each "d" packet.
	 */
	int count = 0;

	// Intent request codes

	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_NEW_LIST = 6;
	public static final int MESSAGE_EXIST_LIST = 7;
	public static final int MESSAGE_UPDATE = 8;
	public static final int MESSAGE_INSERT = 9;
	public static final int Change = 10;
	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// Layout Views
	Button mChangeButton;

	// Name of the connected device
	private String mConnectedDeviceName = null;

	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	// Member object for the chat services
	private BluetoothChatService mChatService = null;
	BluetoothDevice device;
	ProgressBar waitbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		
		// Progress dialog for an outgoing send; whether it is showing also gates ack handling in
		// mHandler.
		mProg = new ProgressDialog(this);
		mProg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.exchange);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title);
		cateList = new ArrayList<contact>();
		addList = new ArrayList<contact>();
		cAdapter = new ListAdapter(cateList);
		setListAdapter(cAdapter);
		// Adds the user's own card before any picked contacts, so it is always the first card
		// sent.
		my_setup();
		
		mTitle = (TextView) findViewById(R.id.title_left_text);
		mTitle.setText(R.string.app_name);
		mProg.setTitle("주소록 교환중");
		mTitle = (TextView) findViewById(R.id.title_right_text);
		waitbar = (ProgressBar) findViewById(R.id.ProgressBar01);
		waitbar.setVisibility(View.VISIBLE);

		mProg.setCancelable(true);
		// Cancelling stops the send: acks arriving afterwards are ignored because the dialog is no
		// longer showing, and the next start resets pro to 0.
		mProg.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Toast.makeText(HayExchange.this, "교환이 취소되었습니다.", Toast.LENGTH_SHORT).show();
				// the first pro entries were already sent
				for (int i =0; i <pro;i++)
				cateList.remove(0);
				// Removing the sent cards leaves only the unsent ones, so a new start sends the
				// rest.
				cAdapter.notifyDataSetChanged();
				cAdapter.notifyDataSetInvalidated();
			}
		});
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// The caller must pass a "type" extra: 0 makes this side pick a device and connect, any
		// other value makes it discoverable and wait for the peer.
		type = getIntent().getExtras().getInt("type");

		if (type == 0) {
			Intent serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
		} else if (mBluetoothAdapter != null) {
			waitbar = (ProgressBar) findViewById(R.id.ProgressBar01);
			waitbar.setVisibility(View.VISIBLE);
			ensureDiscoverable();
		}

		// Without an adapter the activity closes before onStart, which dereferences
		// mBluetoothAdapter.
		if (mBluetoothAdapter == null) {

			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		} else {
			// Logs the first card; any exception from missing fields is swallowed so logging
			// cannot stop startup.
			try {
				Log.d("qq", cateList.get(0).getName());
				for (int q = 0; q < cateList.get(0).getAnniver_name().size(); q++) {
					Log.d("qq", cateList.get(0).getAnniver_name().get(q));
					Log.d("qq", cateList.get(0).getAnniver_date().get(q));
					Log.d("qq", cateList.get(0).getAnn_type().get(q));
				}
				Log.d("qq", cateList.get(0).getTwit());
				Log.d("qq", cateList.get(0).getM2day());
			} catch (Exception e) {
			}

		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// If Bluetooth is off, setupChat runs from onActivityResult whatever the user answers;
		// otherwise it runs once, guarded by the null service.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {

			if (mChatService == null)
				setupChat();
		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();

		// onResume follows onActivityResult and onStart, so a service created there is started
		// here while still in state 0.
		if (mChatService != null) {

			// 0: service state "none"
			if (mChatService.getState() == 0) {

				mChatService.start();
			}
		}
	}

	/**
	 * Binds the buttons and creates the chat service with mHandler, which receives every state
	 * change and read; the service must exist before any send method runs.
	 */
	private void setupChat() {

		mSendButton = (ImageButton) findViewById(R.id.button_send);
		final TextView view = (TextView) findViewById(R.id.edit_text_out);
		mChangeButton = (Button) findViewById(R.exchange.device_change);
		sendStart = (ImageButton) findViewById(R.exchange.start);
		mSendButton.setImageResource(R.drawable.search_add);
		sendStart.setImageResource(R.drawable.exchange2);
		view.setText(mBluetoothAdapter.getName());
		device_type = (TextView) findViewById(R.exchange.device_name);
		device_type.setText("현재 Device name : " + mBluetoothAdapter.getName());
		
		// 주소록 교환여부 확안
		sendStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 3: service state "connected"
				if (mChatService.getState() != 3) {
					Toast.makeText(HayExchange.this, R.string.not_connected,
							Toast.LENGTH_SHORT).show();

				}

				else {
					// Starts a send: the count goes out first and the first data packet waits for
					// the peer's ack of it.
					pro = 0;
					mProg.show();
					Max_pro = cateList.size();
					Log.d("hay", Integer.toString(cateList.size()));
					mProg.setProgress(pro);
					mProg.setMax(Max_pro);
					sendSize(Max_pro);
				}
			}
		});

		// Renames the local Bluetooth adapter to the text typed in the edit field.
		mChangeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = view.getText().toString();
				mBluetoothAdapter.setName(message);
				view.setText(message);
				device_type.setText("현재 Device name : " + message);

			}
		});

		// Request code 1000 returns picked contact ids to onActivityResult.
		mSendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(HayExchange.this, HayExchangeSearch.class);
				startActivityForResult(i, 1000);

			}
		});
		mChatService = new BluetoothChatService(this, mHandler);
		mOutStringBuffer = new StringBuffer("");
	}

	/**
	 * Shown when a received name matches a stored contact; no ack goes out until an item is
	 * chosen, so the sender waits on this choice. Item 0 creates a separate new contact, item 1
	 * asks whether to update or extend the existing one.
	 */
	public void alert() {
		String[] selectString = { "새로운주소록", "기존주소록에추가" };
		AlertDialog alert_type = new AlertDialog.Builder(this)
				.setTitle(rcv_name + "이미존재하는 주소록입니다").setIcon(R.drawable.icon)
				.setItems(selectString, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							mHandler.sendEmptyMessage(MESSAGE_NEW_LIST);
							break;
						case 1:
							exist = false;
							mHandler.sendEmptyMessage(MESSAGE_EXIST_LIST);

						}
					}
				}).show();
	}

	/**
	 * Both choices write into the matched contact: update replaces its numbers, emails and extra
	 * fields, insert appends to them.
	 */
	public void alert_phone() {
		String[] selectString = { "기존데이터수정","새롭게추가"};
		AlertDialog alert_type_phone = new AlertDialog.Builder(this)
				.setTitle(rcv_name + "기존데이터가 존재합니다").setItems(selectString,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									mHandler.sendEmptyMessage(MESSAGE_UPDATE);
									break;
								case 1:
									mHandler.sendEmptyMessage(MESSAGE_INSERT);
									break;
								
								}
							}
						}).show();
	}

	@Override
	public synchronized void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops the service so its Bluetooth threads do not outlive the activity.
		if (mChatService != null)
			mChatService.stop();
	}

	/**
	 * Asks the user for 300 seconds of discoverability unless the adapter is already connectable
	 * and discoverable.
	 */
	private void ensureDiscoverable() {

		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	/**
	 * Writes "s$" with the count of cards to send; the count comes from the Max_pro field, which
	 * the caller sets to the same value as size.
	 */
	private void sendSize(int size) {

		if (mChatService.getState() != 3) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (true) {
			String message = "s$" + Integer.toString(Max_pro);
			byte[] send = message.getBytes();
			mChatService.write(send);
			mOutStringBuffer.setLength(0);
		}
	}

	/**
	 * Tells the peer the send is over so it resets its receive counters and dismisses its dialog.
	 */
	private void sendFin() {
		if (mChatService.getState() != 3) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (true) {
			String message = "f$";
			byte[] send = message.getBytes();
			mChatService.write(send);
			mOutStringBuffer.setLength(0);
		}
	}

	/**
	 * An ack answers a start packet or a fully processed data packet and lets the sender move to
	 * its next card.
	 */
	private void sendAck() {

		if (mChatService.getState() != 3) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (true) {
			String message = "a$";
			byte[] send = message.getBytes();
			mChatService.write(send);
			Log.d("hay", "send ACK");
			mOutStringBuffer.setLength(0);
		}
	}

	/**
	 * Serialises cateList[pro] as "d$name$" followed by three-token fields "tag$a$b$": p (type,
	 * number), e (type, address), t and m (id, empty) and x (name, date+type+lunar). The parse
	 * relies on no value containing '$'.
	 */
	private void sendData() {

		if (mChatService.getState() != 3) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (true) {
			byte[] send = null;
			Log.d("hay", "packet make");
			String message = "d$" + cateList.get(pro).getName() + "$";
			if (cateList.get(pro).getPhone_number().size() > 0) {
				for (int i = 0; i < cateList.get(pro).getPhone_number().size(); i++) {
					message += "p$" + cateList.get(pro).getPhone_type().get(i)
							+ "$"
							+ cateList.get(pro).getPhone_number().get(i) + "$";
				}
			}
			Log.d("hay", "packet make name" + message);
			if (cateList.get(pro).getEmail().size() > 0) {
				for (int i = 0; i < cateList.get(pro).getEmail().size(); i++) {
					message += "e$" + cateList.get(pro).getEmail_type().get(i)
							+ "$" + cateList.get(pro).getEmail().get(i) + "$";
				}
			}
			Log.d("hay", "packet make email" + message);
			Log.d("hay", "packet make birth" + message);
			// Twit and m2day must be non-null; both setup paths store "" when absent, and empty
			// ids add no field.
			if (cateList.get(pro).getTwit().compareTo("") != 0) {
				message += "t$" + cateList.get(pro).getTwit() + "$$";
			}
			Log.d("hay", "packet make twit" + message);
			if (cateList.get(pro).getM2day().compareTo("") != 0) {
				message += "m$" + cateList.get(pro).getM2day() + "$$";
			}
			Log.d("hay", "packet make m2day" + message);
			// Anniversary lists are parallel, so name, date, type and lunar at the same index
			// describe one event; for example date "19900307", type 1 and lunar 0 join into
			// "1990030710".
			if (cateList.get(pro).getAnniver_name().size() != 0) {
				for (int i = 0; i < cateList.get(pro).getAnniver_name().size(); i++) {
					message += "x$"
							+ cateList.get(pro).getAnniver_name().get(i) + "$"
							+ cateList.get(pro).getAnniver_date().get(i)
							+ cateList.get(pro).getAnn_type().get(i)
							+ cateList.get(pro).getLunar().get(i) + "$";
				}
			}
			Log.d("hay", "packet make win");

			try {
				// UTF-8 is used because names may contain non-ASCII text; the other packets are
				// ASCII only.
				send = message.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			mChatService.write(send);
			Log.d("hay", "write send");

			mOutStringBuffer.setLength(0);
			Log.d("hay", "write byte");
		}
	}
	/**
	 * Runs on the main thread and handles both service events and self-posted steps (new,
	 * existing, update, insert), so contact writes and dialogs happen in message order; its fields
	 * persist across messages.
	 */
	private final Handler mHandler = new Handler() {
        long rawContactId;
        Uri rawContactUri;
		String display_name = null;
		String hasPhone = null;
		@Override	
		public void handleMessage(Message msg) {
			// Gives select a fresh field value for every message; the new-list case declares its
			// own local instead.
			values = new ContentValues();
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				case 3: // connected
					mTitle.setText(R.string.title_connected_to);
					mTitle.append(mConnectedDeviceName);
					waitbar.setVisibility(View.GONE);
					break;
				case 2: // connecting
					mTitle.setText(R.string.title_connecting);
					break;
				case 1: // listening
				case 0: // none
					mTitle.setText(R.string.title_not_connected);
					waitbar.setVisibility(View.VISIBLE);
					break;
				}
				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;

				String writeMessage = new String(writeBuf);
				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;

				// Each read buffer is treated as one whole packet whose tag is the text before the
				// first '$'; reads without a '$' are dropped.
				String readMessage = new String(readBuf, 0, msg.arg1);
				int proto = readMessage.indexOf("$");
				if (proto < 0)
					break;
				receivedMessage = readMessage;
				String protocol = readMessage.substring(0, proto);

				if (protocol.compareTo("s") == 0) {
					/*
					 * handling startByte
					 */
					Log.d("hay", "startbyte rcv");
					// Starts a receive; a count that does not parse becomes 0, and the ack is sent
					// either way.
					rcv_pro = 0;
					try {
						rcv_Max_pro = Integer.parseInt(readMessage
								.substring(proto + 1));
					} catch (NumberFormatException e) {
						rcv_Max_pro = 0;
					}
					Log.d("hay", "send ack start end");
					sendAck();
				} else if (protocol.compareTo("d") == 0) {
					/*
					 * handling a received contact
					 */

					flag[0] = proto;
					count = 0;
					Log.d("hay", "databyte rcv");
					// Slot 1 ends the name, so for "d$Kim$p$..." flag 0 is 1 and flag 1 is 5,
					// giving the name "Kim"; a packet without a second '$' is dropped without an
					// ack.
					flag[1] = readMessage.indexOf("$", flag[0] + 1);
					if (flag[1] < 0)
						break;
					rcv_name = readMessage.substring(flag[0] + 1, flag[1]); // 이름
					rcv_pro++;
					exist = true;
					// Matches by exact display name across all contacts and stops at the first
					// match; contacts with no display name are skipped.
					Cursor cursor = getContentResolver().query(
							ContactsContract.Contacts.CONTENT_URI, null, null,
							null, null);
					while (cursor.moveToNext()) {
						display_name = cursor.getString(cursor
								.getColumnIndexOrThrow("display_name"));
				 		if(display_name != null)
				 		{
						if (rcv_name != null) {
							if (display_name.compareTo(rcv_name) == 0) {
								exist = false;
								contactId = cursor.getString(cursor
										.getColumnIndexOrThrow("_id"));
								hasPhone = cursor
										.getString(cursor
												.getColumnIndexOrThrow("has_phone_number"));
								// On a match the ack is deferred to the dialog's chosen step.
								alert();
								break;
							}

						}}
					}
					cursor.close();
					// Posted rather than run inline, so the cursor is closed before select writes
					// contacts.
					if (exist) // 존재하지 않을때 즉, 새로운 주소록
						mHandler.sendEmptyMessage(MESSAGE_NEW_LIST);
					Log.d("hay", "databyte ack");
				} 
				// acks count only while a send runs; a cancelled send ignores the ack on its way
				else if (protocol.compareTo("a") == 0 && mProg.isShowing()) {
					// With two cards, the first ack sends card 0 and sets pro to 1, the second
					// sends card 1 and sets pro to 2, and the third finds pro equal to Max_pro and
					// finishes, so the receiver acks once for the start and once per card.
					if (pro != Max_pro) {
						Log.d("hay", "rcv ack" + pro);
						sendData();
						pro++;
						mProg.setProgress(pro);
					} 
					else {
						// Finishing empties the outgoing list, so a new exchange needs new picks.
						Log.d("hay", "send fin");
						mProg.dismiss();
						sendFin();
						cateList.clear();
						cAdapter.notifyDataSetInvalidated();
						cAdapter.notifyDataSetChanged();
						Log.d("hay", "send fin end");
						pro = 0;
						Max_pro = 0;
						Toast.makeText(HayExchange.this, "교환완료", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (protocol.compareTo("f") == 0) {
					// The receiver's dialog is normally not shown, so dismissing it only matters
					// on a device that was also sending.
					mProg.dismiss();
					rcv_pro = 0;
					rcv_Max_pro = 0;
					Toast.makeText(HayExchange.this, "교환완료", Toast.LENGTH_SHORT)
							.show();
				}
				break;

				// 데이터 뽑고 DATABASE업데이트
			case MESSAGE_NEW_LIST:
				// An empty raw contact row makes the provider create a new raw contact; its
				// aggregated contact id is then read back for select.
				ContentValues values = new ContentValues();
				values.clear();
				rawContactUri = getContentResolver().insert(
						RawContacts.CONTENT_URI, values);
		        rawContactId = ContentUris.parseId(rawContactUri);
		        up = false;
		        Log.d("hay", "NEWLIST" + Long.toString(rawContactId) + rawContactId);
				Cursor raw = getContentResolver().query(rawContactUri, new String[] { RawContacts.CONTACT_ID }, null, null, null);
				raw.moveToNext();
				select(receivedMessage, raw.getString(0));
				raw.close();
				Log.d("hay", "NEWLISTend");
				// Ack after the contact is written, releasing the sender's next card.
				sendAck();
				break;

			case MESSAGE_EXIST_LIST:
				Log.d("hay", "EXIST");
				alert_phone();
				break;
			
			case MESSAGE_UPDATE:
		        Log.d("hay", "update" );
		        // Update mode: select deletes the matched contact's numbers and emails before the
		        // first new one and rewrites its extra fields.
		        up = true;
				 select(receivedMessage, contactId);
				 Log.d("hay", "update true" );
				 sendAck();
				break;
			case MESSAGE_INSERT:
		        Log.d("hay", "Insert" + rawContactId );
		        // Append mode on the matched contact: received numbers and emails are added beside
		        // the existing ones.
		        up = false;
				 select(receivedMessage, contactId);
				 Log.d("hay", "Insert true" );
				 sendAck();
				break;

			case MESSAGE_DEVICE_NAME:

				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						"Connected to " + mConnectedDeviceName,
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_TOAST:
				// A failed connection reopens the device picker so the user can try another
				// device.
				Intent serverIntent = new Intent(HayExchange.this,
						DeviceListActivity.class);
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
				Toast.makeText(HayExchange.this, "연결실패", Toast.LENGTH_SHORT)
						.show();

			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:

			// The picked device's address is turned into a device object and connected; the
			// service reports progress through mHandler.
			if (resultCode == Activity.RESULT_OK) {

				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);

				BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(address);

				mChatService.connect(device);
			}
			break;
		case REQUEST_ENABLE_BT:

			// The chat is set up whether or not the user enabled Bluetooth.
			if (resultCode == Activity.RESULT_OK) {

				setupChat();
			} else {

				Toast.makeText(this, "BlueTooth starting", Toast.LENGTH_SHORT)
						.show();
				setupChat();
			}
			break;
		// Result from the contact search: "clear" equal to 1 empties the list and rebuilds the own
		// card so it stays first; then each of the first "size" ids in "contact_number" is loaded
		// as a card.
		case 1000:
			if (resultCode == Activity.RESULT_OK) {
				if (data.getExtras().getInt("clear") == 1) {
					cateList.clear();
					my_setup();
				}
				int size = data.getExtras().getInt("size");
				int contact_ids[] = data.getExtras().getIntArray("contact_number");
				Log.d("hay", "back Result");
				for (int i = 0; i < size; i++) {
					Log.d("hay", "for moon start");
					contact_setup(contact_ids[i]);
					Log.d("hay", "for moon in");
				}
				cAdapter.notifyDataSetChanged();
				cAdapter.notifyDataSetInvalidated();
				Log.d("hay", "for moon end");
			}
		}
	}

	/**
	 * Writes one received contact into the contact id given: the name row only for a new contact,
	 * then phones, emails and events from the packet's fields, and finally twitter and me2day ids
	 * to HayDatabase. It depends on flag[1], count, rcv_name, up and contactId from the handler.
	 */
	public void select(String readMessage, String contactid) {
		ContentValues xday = new ContentValues();
		HayDatabase anniver_db = new HayDatabase(this);
		anniver_db.open();
		// Data rows go to the contact's first raw contact
		Cursor raw = getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				RawContacts.CONTACT_ID + " = ?", new String[] { contactid }, null);
		String rawid = raw.moveToNext() ? raw.getString(0) : contactid;
		raw.close();
		// on an update the received numbers and emails replace the contact's, each kind once
		boolean phones = up, emails = up;
		// Records every remaining '$' position; for "d$Kim$p$2$0101$" it finds 7, 9 and 14, so
		// flag[2..4] are set and count becomes 3.
		for (int i = 1; i < flag.length - 1; i++) {
			flag[i + 1] = readMessage.indexOf("$", flag[i] + 1);
			if (flag[i + 1] == -1)
				break;
			count++;
		}
		Log.d("hay", "name gogo");
		values.clear();
		values.put(StructuredName.RAW_CONTACT_ID,
				Long.parseLong(rawid));
		values.put(ContactsContract.Data.MIMETYPE,
				StructuredName.CONTENT_ITEM_TYPE);
		// 이름
		values.put(StructuredName.DISPLAY_NAME, rcv_name);

		Log.d("hay", "name end");
		xday.clear();
		if(!contactid.equals(contactId)) // only a contact made for this message gets the name; an existing one keeps its own
			getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

		try {
		// Each field takes three separators, so i steps by 3; in the example i is 1, the tag is
		// "p", the type is "2" and the number is "0101", and i=4 fails the test because count-1 is
		// 2.
		for (int i = 1; i < count - 1; i += 3) {
			Log.d("hay", "count" + Integer.toString(i));

			if (readMessage.substring(flag[i] + 1, flag[i + 1]).compareTo("p") == 0) {
				values.clear();
				// ///////////////////////////////전화번호 삽입
				values = HayInsert.phone(rawid,
						Integer.parseInt(readMessage.substring(
								flag[i + 1] + 1, flag[i + 2])),
						readMessage
								.substring(flag[i + 2] + 1, flag[i + 3]));
				// Phones is true only in update mode and only before the first phone, so all old
				// numbers are deleted once and every received number is kept.
				if (phones) {
					getContentResolver().delete(Data.CONTENT_URI, Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
							new String[] { contactid, Phone.CONTENT_ITEM_TYPE });
					phones = false;
					getContentResolver().insert(Data.CONTENT_URI, values);
				} else
					getContentResolver().insert(Data.CONTENT_URI, values);
				values.clear();

			} else if (readMessage.substring(flag[i] + 1, flag[i + 1]).compareTo(
					"e") == 0) {
				values.clear();
				// ///////////////////////////////이메일 삽입
				values = HayInsert.email(rawid,
						Integer.parseInt(readMessage.substring(
								flag[i + 1] + 1, flag[i + 2])),
						readMessage.substring(flag[i + 2] + 1, flag[i + 3]));
				if (emails) {
					getContentResolver().delete(Data.CONTENT_URI, Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
							new String[] { contactid, Email.CONTENT_ITEM_TYPE });
					emails = false;
					getContentResolver().insert(Data.CONTENT_URI, values);
				} else {
					getContentResolver().insert(Data.CONTENT_URI, values);
				}
				values.clear();

			}
			else if( readMessage.substring(flag[i] + 1, flag[i + 1]).compareTo("b") == 0)
			{
				Log.d("hay", "hay birthinsert!!!s");
				// Birthday and lunar values are stored in the shared values and are overwritten if
				// a later p or e field replaces values.
				values.put(ATTRIBUTE_Addition_BIRTHDAY, readMessage.substring(flag[i + 1] + 1, flag[i + 2]));
				values.put(ATTRIBUTE_Addition_Lunar, readMessage.substring(flag[i + 2] + 1, flag[i + 3]));
				Log.d("hay", "hay birthinsert!!!f");
			}
			else if (readMessage.substring(flag[i] + 1, flag[i + 1]).compareTo("t") == 0) {
				// Twitter and me2day ids survive to the end only because the sender writes t and m
				// after all p and e fields, whose branches replace and clear values.
				values.put(ATTRIBUTE_Addition_TWITTERID, readMessage.substring(flag[i + 1] + 1, flag[i + 2]));
			} 
			else if (readMessage.substring(flag[i] + 1, flag[i + 1]).compareTo("m") == 0) {
				values.put(ATTRIBUTE_Addition_ME2DAY, readMessage.substring(flag[i + 1] + 1, flag[i + 2]));
			} 
			else if (readMessage.substring(flag[i] + 1, flag[i + 1]).compareTo("x") == 0) {
				// date field: yyyyMMdd + type digit + lunar digit
				boolean f = false;
				Log.d("hay", "11111111111111111111");
				Log.d("qqq","x-day"
								+ readMessage.substring(flag[i + 1] + 1, flag[i + 2])
								+ readMessage.substring(flag[i + 2] + 1,flag[i + 3]));
				Log.d("qqq", "year"
								+ readMessage.substring(flag[i + 2] + 1, flag[i + 3]).substring(0, 4));
				Log.d("qqq", "month"
								+ readMessage.substring(flag[i + 2] + 1, flag[i + 3])
										.substring(4, 6));
				Log.d("qqq", "day"
								+ readMessage.substring(flag[i + 2] + 1, flag[i + 3])
										.substring(6, 8));
				Log.d("qqq", "type"
								+ readMessage.substring(flag[i + 2] + 1, flag[i + 3])
										.substring(8, 9));
				
				try {
					Log.d("qqq", "name"
							+ readMessage.substring(flag[i + 1] + 1, flag[i + 2]));

				} catch (Exception e) {

				}
				Log.d("mytag","lunar"+readMessage.substring(flag[i + 2] + 1,
						flag[i + 3]).substring(9, 10));
				// The tenth character is the lunar flag; "1" marks the event as lunar.
				if (readMessage
						.substring(flag[i + 2] + 1, flag[i + 3])
						.substring(9, 10).compareTo("1") == 0)
					f = true;

				HayAnniversaryAdapter birthday_adapter = new HayAnniversaryAdapter(
						getContentResolver());

				// Only type 1, the Event.TYPE_ANNIVERSARY value contact_setup compares against,
				// carries its name; other events are added with an empty label.
				if (Integer.parseInt(readMessage.substring(flag[i + 2] + 1,	flag[i + 3]).substring(8, 9)) == 1) {
					birthday_adapter.addAnniversary(Integer.parseInt(contactid),
									Integer.parseInt(readMessage.substring(flag[i + 2] + 1, flag[i + 3]).substring(0, 4)),
									Integer.parseInt(readMessage.substring(flag[i + 2] + 1, flag[i + 3]).substring(4, 6)),
									Integer.parseInt(readMessage.substring(flag[i + 2] + 1, flag[i + 3]).substring(6, 8)),
									Integer.parseInt(readMessage.substring(flag[i + 2] + 1, flag[i + 3]).substring(8, 9)),
									readMessage.substring(flag[i + 1] + 1, flag[i + 2]),	f);
				} else
					birthday_adapter.addAnniversary(Integer.parseInt(contactid),
									Integer.parseInt(readMessage.substring(flag[i + 2] + 1, flag[i + 3]).substring(0, 4)),
									Integer.parseInt(readMessage.substring(flag[i + 2] + 1, flag[i + 3]).substring(4, 6)),
									Integer.parseInt(readMessage.substring(flag[i + 2] + 1, flag[i + 3]).substring(6, 8)),
									Integer.parseInt(readMessage.substring(flag[i + 2] + 1, flag[i + 3]).substring(8, 9)),
									"",	f);

			}
		}
		} catch (IndexOutOfBoundsException e) {
			// A field that is too short or has a non-numeric type ends the loop; rows already
			// inserted stay and the extra fields are still written.
			Log.d("hay", "malformed field");
		} catch (NumberFormatException e) {
			Log.d("hay", "malformed number");
		}
		// Either value is null when its field was absent from the packet.
		String twit = values.getAsString(ATTRIBUTE_Addition_TWITTERID);
		String me2day = values.getAsString(ATTRIBUTE_Addition_ME2DAY);
		Log.d("hay", "hay get lunar!!!s");
		Log.d("hay", "hay lunar out!!s");
		// In update mode the stored extra row is deleted before the new one is written, so only
		// one remains per contact.
		if (up) {
			Log.d("hay", "hay update!!!");
			anniver_db.deleteAddition(Integer.parseInt(contactid));
			anniver_db.insertAddtionAll(Integer.parseInt(contactid), twit, me2day);
			
		}
		else
		{
			Log.d("hay", "hay in!!!");
			anniver_db.insertAddtionAll(Integer.parseInt(contactid), twit, me2day);
			Log.d("hay", "hay in out!!");
		}
		anniver_db.close();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	/**
	 * Offers deletion of the tapped card from the outgoing list.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String[] selectString = { "삭제", };
		new AlertDialog.Builder(HayExchange.this).setTitle("선택하세요")
				.setIcon(R.drawable.icon)
				.setItems(selectString, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int what) {
						switch (what) {
						case 0:
							cateList.remove(position);
							cAdapter.notifyDataSetChanged();
							cAdapter.notifyDataSetInvalidated();
						}
					}
				}).setNegativeButton("취소", null).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent serverIntent = null;
		switch (item.getItemId()) {
		case R.id.scan:
			serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			return true;
		case R.id.discoverable:
			ensureDiscoverable();
			return true;
		}
		return false;
	}

	/**
	 * Renders cateList rows; it holds the same list instance, so changes made through cateList
	 * show after a notify call.
	 */
	private class ListAdapter extends ArrayAdapter<contact> {

		private ArrayList<contact> items;

		public ListAdapter(ArrayList<contact> items) {
			super(HayExchange.this, 0, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) HayExchange.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_contact, null);
			}
			// Shows the first phone number, so every card needs at least one: my_setup always adds
			// one, and contact_setup adds only contacts flagged as having a phone.
			contact s = items.get(position);
			if (s != null) {
				TextView name = (TextView) v.findViewById(R.list_contact.name);
				TextView number = (TextView) v
						.findViewById(R.list_contact.phone);
				name.setText(s.getName());
				number.setText(s.getPhone_number().get(0));
			}
			return v;
		}
	}

	/**
	 * One card to send, made of parallel lists: phone_number with phone_type, email with
	 * email_type, and anniver_name with anniver_date, ann_type and lunar share indexes, which
	 * sendData relies on.
	 */
	@SuppressWarnings("unused")
	private class contact {
		int contact_id;
		String name;
		boolean hasPhone;
		String twit;
		String m2day;
		ArrayList<String> lunar;
		String birth_date;
		ArrayList<String> anniver_name;
		ArrayList<String> anniver_date;
		ArrayList<String> phone_number;
		ArrayList<String> phone_type;
		ArrayList<String> email;
		ArrayList<String> email_type;
		ArrayList<String> ann_type;

		public ArrayList<String> getAnn_type() {
			return ann_type;
		}

		public void setAnn_type(ArrayList<String> ann_type) {
			this.ann_type = ann_type;
		}

		public ArrayList<String> getLunar() {
			return lunar;
		}

		public void setLunar(ArrayList<String> lunar) {
			this.lunar = lunar;
		}

		public ArrayList<String> getAnniver_name() {
			return anniver_name;
		}

		public void setAnniver_name(ArrayList<String> anniverName) {
			this.anniver_name = anniverName;
		}

		public ArrayList<String> getAnniver_date() {
			return anniver_date;
		}

		public void setAnniver_date(ArrayList<String> anniverDate) {
			this.anniver_date = anniverDate;
		}

		public String getTwit() {
			return twit;
		}

		public void setTwit(String twit) {
			this.twit = twit;
		}

		public String getBirth_date() {
			return birth_date;
		}

		public void setBirth_date(String birthDate) {
			this.birth_date = birthDate;
		}

		public String getM2day() {
			return m2day;
		}

		public void setM2day(String m2day) {
			this.m2day = m2day;
		}

		public ArrayList<String> getPhone_type() {
			return phone_type;
		}

		public void setPhone_type(ArrayList<String> phoneType) {
			this.phone_type = phoneType;
		}

		public ArrayList<String> getEmail_type() {
			return email_type;
		}

		public void setEmail_type(ArrayList<String> emailType) {
			this.email_type = emailType;
		}

		public int getContact_id() {
			return contact_id;
		}

		public void setContact_id(int contactId) {
			this.contact_id = contactId;
		}

		public boolean isHasPhone() {
			return hasPhone;
		}

		public void setHasPhone(boolean hasPhone) {
			this.hasPhone = hasPhone;
		}

		public ArrayList<String> getPhone_number() {
			return phone_number;
		}

		public void setPhone_number(ArrayList<String> phoneNumber) {
			this.phone_number = phoneNumber;
		}

		public ArrayList<String> getEmail() {
			return email;
		}

		public void setEmail(ArrayList<String> email) {
			this.email = email;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * Loads one stored contact by id into a card and appends it to cateList; a missing id or a
	 * contact without a phone adds nothing.
	 */
	private void contact_setup(int contact_num) {
		// 전화 번호 받아오기
		ContentResolver cr = getContentResolver();
		Log.d("hay", "contact_setup start");
		Cursor cursor2 = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				"_id = " + contact_num, null, null);
		HayDatabase db = new HayDatabase(this);
		db.open();
		Log.d("hay", "contact_setup db open");
		contact mcontact = new contact();
		if (cursor2.moveToNext()) {
			String hasPhone = cursor2.getString(cursor2
					.getColumnIndex("has_phone_number"));
			String name = cursor2.getString(cursor2
					.getColumnIndex("display_name"));
			ArrayList<String> number = new ArrayList<String>();
			ArrayList<String> type = new ArrayList<String>();
			ArrayList<String> ann = new ArrayList<String>();
			ArrayList<String> emails = new ArrayList<String>();
			ArrayList<String> email_type = new ArrayList<String>();
			ArrayList<String> ann_day = new ArrayList<String>();
			ArrayList<String> lunar = new ArrayList<String>();
			ArrayList<String> ann_type = new ArrayList<String>();
			Cursor cursor;

			
			mcontact.setHasPhone(hasPhone.equals("1"));
			mcontact.setName(name);

			cursor = cr.query(Email.CONTENT_URI, null, "contact_id = "
					+ contact_num, null, null);
			while (cursor.moveToNext()) {
				// Email kinds become codes sent as the field's type: home 1, work 2, other 3,
				// anything else 4.
				switch (cursor.getInt(cursor.getColumnIndex("data2"))) {
				case Email.TYPE_HOME:
					email_type.add("1");
					break;
				case Email.TYPE_WORK:
					email_type.add("2");
					break;
				case Email.TYPE_OTHER:
					email_type.add("3");
					break;
				default:
					email_type.add("4");
				}
				emails.add(cursor.getString(cursor.getColumnIndex("data1")));
			}
			cursor.close();
			// Emails, events and extra ids are attached only inside this branch, so contacts
			// without a phone are never listed.
			if (hasPhone.equals("1")) {
			// 전화번호 거쳐가는부분 들어옴
				Log.d("hay", "contact_setup hasphone equal");
				cursor = cr.query(Phone.CONTENT_URI, null, "contact_id = "
						+ contact_num, null, null);
				Log.d("hay", "contact_setup while start");
				while (cursor.moveToNext()) {
					// Phone kinds become codes sent as the field's type: home 1, mobile 2, work 3,
					// anything else 4.
					switch (cursor.getInt(cursor.getColumnIndex("data2"))) {
					case Phone.TYPE_HOME:
						type.add("1");
						break;
					case Phone.TYPE_MOBILE:
						type.add("2");
						break;
					case Phone.TYPE_WORK:
						type.add("3");
						break;
					default:
						type.add("4");
					}
					number.add(cursor.getString(cursor.getColumnIndex("data1")));
				}
				cursor.close();
				HayAnniversaryAdapter birthday_adapter = new HayAnniversaryAdapter(
						getContentResolver());
				ArrayList<HayAnniversary> birthdays;
				birthdays = birthday_adapter.getBirthdays(contact_num);
				for (int i = 0; i < birthdays.size(); i++) {
					Log.d("mytag", "anniversary3");
					// Only anniversaries keep their label; other events send an empty name,
					// matching the receiver's type check.
					if (birthdays.get(i).getType() == ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY) {
						ann.add(birthdays.get(i).getText());
					} else {
						ann.add("");
					}
					String month;
					String day;
					// Month and day are padded to two digits so the receiver can cut the date at
					// fixed offsets: month 3 becomes "03", month 11 stays "11".
					if (birthdays.get(i).getMonth() < 10)
						month = "0" + Integer.toString(birthdays.get(i).getMonth());
					else
						month = Integer.toString(birthdays.get(i).getMonth());
					Log.d("s", month);
					if (birthdays.get(i).getDay() < 10)
						day = '0'+ Integer.toString(birthdays.get(i).getDay());
					else
						day = Integer.toString(birthdays.get(i).getDay());
					Log.d("s", day);
					ann_day.add( Integer.toString(birthdays.get(i).getYear())+ month+ day);
					ann_type.add( Integer.toString(birthdays.get(i).getType()));
					Log.d("s", Integer.toString(birthdays.get(i).getType()));
					if(birthdays.get(i).isLunar())
						lunar.add("1");
					else 
						lunar.add("0");
				}
				Log.d("hay", "contact_setup while end");
				mcontact.setPhone_number(number);
				mcontact.setPhone_type(type);
				mcontact.setEmail_type(email_type);
				mcontact.setEmail(emails);
				mcontact.setAnn_type(ann_type);
				mcontact.setAnniver_date(ann_day);
				mcontact.setAnniver_name(ann);
				mcontact.setLunar(lunar);
				Cursor anniversary_cursor;
				String twit = "";
				String m2day = "";
				// Columns 3 and 4 of the extra row hold the twitter and me2day ids; nulls become
				// "" so sendData can compare them.
				anniversary_cursor = db.fetchAddtionID(contact_num);
				if (anniversary_cursor.moveToNext()) {
					twit = anniversary_cursor.getString(3);
					if(twit ==null)
						twit="";
					m2day = anniversary_cursor.getString(4);
					if(m2day ==null)
						m2day="";
				}
				anniversary_cursor.close();
				mcontact.setM2day(m2day);
				mcontact.setTwit(twit);
				Log.d("hay", "contact_setup all add");
				cateList.add(mcontact);
			}
			Log.d("hay", "contact_setup while end");
		}
		Log.d("hay", "contact_setup return");
		cursor2.close();
		db.close();
	}

	/**
	 * Builds the user's own card from the "prefa" and "anni" preferences and appends it to
	 * cateList, always adding exactly one card.
	 */
	private void my_setup() {
		SharedPreferences pref = getSharedPreferences("prefa", MODE_PRIVATE);
		SharedPreferences pref2 = getSharedPreferences("anni", MODE_PRIVATE);
		contact mcontact = new contact();
		ArrayList<String> number = new ArrayList<String>();
		ArrayList<String> type = new ArrayList<String>();
		ArrayList<String> ann = new ArrayList<String>();
		ArrayList<String> emails = new ArrayList<String>();
		ArrayList<String> email_type = new ArrayList<String>();
		ArrayList<String> ann_day = new ArrayList<String>();
		ArrayList<String> lunar = new ArrayList<String>();
		ArrayList<String> ann_type = new ArrayList<String>();
		int lun;
		String name = pref.getString("myname", "");
		String email = pref.getString("email", "");
		if(email.compareTo("")!=0)
		{
		emails.add(email);
		email_type.add("1");
		}
		// The number is stored in three parts that are joined without separators and sent with
		// code 2, the mobile code of contact_setup.
		String phone = pref.getString("one", "") + pref.getString("two", "")
				+ pref.getString("three", "");
		number.add(phone);
		type.add("2");
		lun = pref.getInt("lunar", 0);
		String birth_date = pref.getString("birth", "");
		String twit = pref.getString("twitter", "");
		String m2day = pref.getString("me2day", "");
		String anny_name;
		String anny_day;
		// A stored birthday becomes an event of type 3 with an empty name and the preference's
		// lunar flag; the string is sent as stored.
		if(birth_date.compareTo("")!=0)
		{
			ann.add("");
			ann_day.add(birth_date);
			ann_type.add("3");
			lunar.add(Integer.toString(lun));
		}
		// Each extra anniversary from "anni" is added with type 1 and lunar 0, for indexes 0 to
		// anycount-1.
		for (int i = 0; i < pref2.getInt("anycount", 0); i++) {

			anny_name = pref2.getString("anyname" + i, "");
			anny_day = pref2.getString("anyday" + i, "");
			ann.add(anny_name);
			ann_day.add(anny_day);
			ann_type.add("1");
			lunar.add("0");
		}
		mcontact.setPhone_number(number);
		mcontact.setPhone_type(type);
		mcontact.setEmail_type(email_type);
		mcontact.setEmail(emails);
		mcontact.setName(name);
		mcontact.setAnniver_date(ann_day);
		mcontact.setAnniver_name(ann);
		mcontact.setBirth_date(birth_date);
		mcontact.setAnn_type(ann_type);
		mcontact.setM2day(m2day);
		mcontact.setTwit(twit);
		mcontact.setLunar(lunar);
		cateList.add(mcontact);

	}

}
