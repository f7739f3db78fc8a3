/*
 * Picks the phone to exchange contacts with: lists the paired devices and, after the scan button,
 * the ones discovery finds. A tap stops discovery and returns the device's address in
 * EXTRA_DEVICE_ADDRESS with RESULT_OK; leaving without a pick returns RESULT_CANCELED.
 */
package hay.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class DeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mNewDevicesArrayAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// The result starts as cancelled, so leaving by back returns RESULT_CANCELED; only a tap
		// on a row with an address replaces it.
		setResult(Activity.RESULT_CANCELED);

		// The scan button clears earlier finds and cancels any running discovery, so each press
		// starts a fresh scan. mNewDevicesArrayAdapter and mBtAdapter are assigned later in
		// onCreate, but a click can only come after onCreate returns.
		findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setTitle(R.string.scanning);
				findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
				mNewDevicesArrayAdapter.clear();
				if (mBtAdapter.isDiscovering())
					mBtAdapter.cancelDiscovery();
				mBtAdapter.startDiscovery();
			}
		});

		ArrayAdapter<String> paired = new ArrayAdapter<String>(this, R.layout.device_name);
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView pairedList = (ListView) findViewById(R.id.paired_devices);
		pairedList.setAdapter(paired);
		pairedList.setOnItemClickListener(mDeviceClickListener);
		ListView newList = (ListView) findViewById(R.id.new_devices);
		newList.setAdapter(mNewDevicesArrayAdapter);
		newList.setOnItemClickListener(mDeviceClickListener);

		// The receiver is registered here and unregistered in onDestroy. It handles only found
		// devices and the end of discovery.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : mBtAdapter.getBondedDevices())
			paired.add(device.getName() + "\n" + device.getAddress());
		// With no bonded devices, a none_paired row is shown. That row has no newline, so tapping
		// it does nothing, and the paired title stays hidden.
		if (paired.getCount() == 0)
			paired.add(getString(R.string.none_paired));
		else
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBtAdapter != null)
			mBtAdapter.cancelDiscovery();
		unregisterReceiver(mReceiver);
	}

	private final AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String info = ((TextView) v).getText().toString();
			int newline = info.lastIndexOf('\n');
			// the "none found" rows carry no address
			if (newline < 0)
				return;
			// Discovery is stopped before returning, because the caller dials the chosen address
			// next.
			mBtAdapter.cancelDiscovery();
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(newline + 1));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices already appear in the paired list, so a found one is added only
				// when it is not bonded.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED)
					mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				setTitle(R.string.select_device);
				// The none_found row appears only if the scan added nothing; like none_paired, it
				// has no address.
				if (mNewDevicesArrayAdapter.getCount() == 0)
					mNewDevicesArrayAdapter.add(getString(R.string.none_found));
			}
		}
	};
}
