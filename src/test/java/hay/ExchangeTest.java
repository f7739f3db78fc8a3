/*
 * Tests HayExchange over Robolectric's Bluetooth shadows, with the test playing the other phone.
 * It feeds frames into the socket's input and reads the app's frames from its output, using the
 * same 4-byte length prefix as BluetoothChatService. The sender picks a device and a contact, then
 * sends a start frame, the profile and the contact, each after an "a$" ack, and finally "f$". The
 * receiver stores a new contact and merges duplicates through dialogs.
 */
package hay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.widget.ListView;

import hay.app.DeviceListActivity;
import hay.app.HayExchange;
import hay.app.HayExchangeSearch;
import hay.app.R;
import hay.component.HayAnniversary;
import hay.component.HayAnniversaryAdapter;
import hay.database.HayDatabase;
import hay.stub.Phone;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ExchangeTest extends HayTest {
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private BluetoothSocket socket;

	private final BluetoothDevice phone = adapter.getRemoteDevice("00:11:22:33:44:55");

	@Before
	public void bluetoothOn() {
		shadowOf(adapter).setEnabled(true);
		shadowOf(phone).setName("길동폰");
	}

	/**
	 * Reaches the service's private fields by reflection, waits for state 3 (connected), and
	 * returns the socket the app uses.
	 */
	private BluetoothSocket connected(HayExchange a) throws Exception {
		Object service = ReflectionHelpers.getField(a, "mChatService");
		waitFor(() -> ReflectionHelpers.<Integer>callInstanceMethod(service, "getState") == 3);
		return ReflectionHelpers.getField(service, "socket");
	}

	/** The other phone sends one message. */
	private void send(String message) throws Exception {
		byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
		// Bytes written to the feeder are what the app's reader thread reads. "a$" goes out as
		// length 2 followed by its two bytes.
		DataOutputStream out = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
		out.writeInt(bytes.length);
		out.write(bytes);
		out.flush();
	}

	/** The other phone reads the next message. */
	private String receive() throws Exception {
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		// Waits for the first byte, then readInt and readFully block until the rest of the frame
		// is in.
		waitFor(() -> { try { return sink.available() > 0; } catch (Exception e) { throw new AssertionError(e); } });
		DataInputStream in = new DataInputStream(sink);
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private List<String> rowsOf(int contact, String mimetype) {
		// Rows are ordered by _id, so the list follows insertion order.
		Cursor c = cr.query(ContactsContract.Data.CONTENT_URI, new String[] { "data1" }, "contact_id = ? and mimetype = ?",
				new String[] { "" + contact, mimetype }, "_id");
		List<String> list = new java.util.ArrayList<>();
		while (c.moveToNext())
			list.add(c.getString(0));
		c.close();
		return list;
	}

	private int contactNamed(String name) {
		Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[] { "_id" }, "display_name = ?", new String[] { name }, null);
		assertTrue(name, c.moveToNext());
		int id = c.getInt(0);
		c.close();
		return id;
	}

	@Test
	public void sendsProfileAndPickedContact() throws Exception {
		// The profile's number is the three prefs joined: "010" + "7777" + "8888" gives the
		// "01077778888" in the profile frame.
		app.getSharedPreferences("prefa", 0).edit().putString("myname", "나사용").putString("one", "010")
				.putString("two", "7777").putString("three", "8888").commit();
		int id = Phone.addContact(cr, "홍길동", "010-1234-5678:2", "02-555-1234:1");
		Phone.addContact(cr, "김철수", "010-2222-3333:2");
		Phone.data(cr, Phone.rawId(cr, id), CommonDataKinds.Email.CONTENT_ITEM_TYPE, "gildong@hay.kr", "1");
		new HayAnniversaryAdapter(cr).addAnniversary(id, 1990, 4, 15, CommonDataKinds.Event.TYPE_BIRTHDAY, "", true);
		HayDatabase db = new HayDatabase(app);
		db.open();
		db.insertAddtionAll(id, "gildong", "gildong2");
		db.close();

		// Type 0 is the sending side, which opens DeviceListActivity straight away.
		HayExchange a = start(HayExchange.class, new Intent().putExtra("type", 0));
		Intent devices = shadowOf(a).getNextStartedActivity();
		assertEquals(DeviceListActivity.class.getName(), devices.getComponent().getClassName());
		DeviceListActivity list = start(DeviceListActivity.class, devices);
		list.findViewById(R.id.button_scan).performClick();
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
		idle();
		ListView found = list.findViewById(R.id.new_devices);
		// Row 0 is the found phone, "길동폰\n00:11:22:33:44:55"; the click sets RESULT_OK with its
		// address, which is handed back to the exchange screen.
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		shadowOf(a).receiveResult(devices, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		socket = connected(a);
		a.findViewById(R.id.button_send).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		HayExchangeSearch search = start(HayExchangeSearch.class, pick);
		assertEquals(2, rows(search));
		// The contact frame later shows that row 1 is 홍길동.
		shadowOf((ListView) search.findViewById(android.R.id.list)).performItemClick(1);
		search.findViewById(R.exchage_search.btn_send).performClick();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(search).getResultIntent());

		a.findViewById(R.exchange.start).performClick();
		// The start frame carries the number of entries to send: 2 for the profile plus the picked
		// contact, and 1 on the second run after the profile went through.
		assertEquals("s$2", receive());
		send("a$");
		assertEquals("d$나사용$p$2$01077778888$", receive());
		((ProgressDialog) ReflectionHelpers.getField(a, "mProg")).cancel(); // the user stops after the profile
		idle();
		assertEquals(1, rows(a));
		send("a$"); // the ack for the profile, still on its way, sends nothing more
		Thread.sleep(200);
		idle();
		a.findViewById(R.exchange.start).performClick();
		assertEquals("s$1", receive());
		send("a$");
		// After the name come p$type$number for each phone, e$type$address, t$id$, m$id$ and x$.
		// The birthday is then encoded as 1990 04 15 followed by 3 (the birthday type) and 1
		// (lunar), as the receiving test decodes it.
		assertEquals("d$홍길동$p$2$010-1234-5678$p$1$02-555-1234$e$1$gildong@hay.kr$t$gildong$$m$gildong2$$x$$1990041531$", receive());
		send("a$");
		assertEquals("f$", receive());

		// Closing the feeder ends the app's reader with an IOException. The link counts as lost,
		// so the app shows "연결실패" and opens the device list again.
		shadowOf(socket).getInputStreamFeeder().close();
		waitFor(() -> "연결실패".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(DeviceListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void receivesNewContactAndUpdatesExisting() throws Exception {
		int old = Phone.addContact(cr, "홍길동", "010-0000-0000:2");
		// Type 1 is the receiving side, which listens. The test connects by injecting a peer on
		// its server socket.
		HayExchange a = start(HayExchange.class, new Intent().putExtra("type", 1));
		Object service = ReflectionHelpers.getField(a, "mChatService");
		BluetoothServerSocket server = ReflectionHelpers.getField(service, "serverSocket");
		synchronized (service) { // the accepting thread waits until the socket knows its peer, as a real one does
			socket = shadowOf(server).deviceConnected(phone);
			ReflectionHelpers.setField(socket, "mDevice", phone);
		}
		connected(a);

		// Each frame from the peer is acknowledged with "a$".
		send("s$3");
		assertEquals("a$", receive());
		send("d$김철수$p$2$010-2222-3333$e$1$cs@hay.kr$t$chulsoo$$m$chulsoo2$$x$$1990041531$");
		assertEquals("a$", receive());
		int id = contactNamed("김철수");
		assertEquals(List.of("010-2222-3333"), rowsOf(id, CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
		assertEquals(List.of("cs@hay.kr"), rowsOf(id, CommonDataKinds.Email.CONTENT_ITEM_TYPE));
		HayDatabase db = new HayDatabase(app);
		db.open();
		Cursor c = db.fetchAddtionID(id);
		assertTrue(c.moveToNext());
		// Columns 3 and 4 of the extra row hold the two ids from the t$ and m$ fields.
		assertEquals("chulsoo|chulsoo2", c.getString(3) + "|" + c.getString(4));
		c.close();
		db.close();
		HayAnniversary birthday = new HayAnniversaryAdapter(cr).getBirthdays(id).get(0);
		assertEquals("3 true 1990-4-15", birthday.getType() + " " + birthday.isLunar() + " "
				+ birthday.getYear() + "-" + birthday.getMonth() + "-" + birthday.getDay());

		// A name that already exists brings up a dialog. Item 1 adds to the existing contact, then
		// item 0 replaces its data, so 010-0000-0000 is gone and only the two sent numbers remain.
		send("d$홍길동$p$2$010-1234-5678$p$1$02-555-1234$");
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1); // add to the existing contact
		idle();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0); // update existing data
		assertEquals("a$", receive());
		assertEquals(old, contactNamed("홍길동"));
		assertEquals(List.of("010-1234-5678", "02-555-1234"), rowsOf(old, CommonDataKinds.Phone.CONTENT_ITEM_TYPE));

		Dialog asked = ShadowAlertDialog.getLatestDialog();
		send("d$홍길동$p$3$031-777-8888$");
		// Waits for a dialog other than the previous one, so the clicks go to the new prompt.
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != asked);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		idle();
		// Item 1 of the second dialog appends: the number is added after the existing two, and the
		// name row stays single.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1); // add to the existing data
		assertEquals("a$", receive());
		assertEquals(List.of("홍길동"), rowsOf(old, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE));
		assertEquals(List.of("010-1234-5678", "02-555-1234", "031-777-8888"), rowsOf(old, CommonDataKinds.Phone.CONTENT_ITEM_TYPE));

		// "f$" ends the exchange, and the app shows "교환완료".
		send("f$");
		waitFor(() -> "교환완료".equals(ShadowToast.getTextOfLatestToast()));
	}
}
