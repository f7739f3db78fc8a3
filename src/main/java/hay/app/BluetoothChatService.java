/*
 * Keeps one Bluetooth RFCOMM link to another phone for HayExchange. start() listens for a peer,
 * connect() dials one, and once a socket is up a reader thread hands each message to the handler.
 * Every write is framed with its length first, so one write arrives as exactly one MESSAGE_READ.
 * States: 0 none, 1 listening, 2 connecting, 3 connected; each change is reported with
 * MESSAGE_STATE_CHANGE, and a failed or lost link with MESSAGE_TOAST, after which it listens again.
 */
package hay.app;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The UUID is given both to the listening record and to the dialled socket, so the two sides meet
 * only when they use the same value.
 */
public class BluetoothChatService {
	private static final String NAME = "HayExchange";
	private static final UUID HAY_UUID = UUID.fromString("6f8a1c52-3b1e-4c7d-9a0e-2d5b7e41c9a3");

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final Handler handler;
	/**
	 * Read and written only while holding this object's lock: getState, setState and the check in
	 * write all take it.
	 */
	private int state = 0;
	/**
	 * The server socket is non-null only while listening, and the socket and out are set together
	 * in connected and cleared together in closeAll.
	 */
	private BluetoothServerSocket serverSocket;
	private BluetoothSocket socket;
	private DataOutputStream out;

	public BluetoothChatService(Context context, Handler handler) {
		this.handler = handler;
	}

	public synchronized int getState() {
		return state;
	}

	private synchronized void setState(int state) {
		this.state = state;
		// The new state goes to the handler in arg1, and arg2 is unused (-1).
		handler.obtainMessage(HayExchange.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized void start() {
		// Any earlier link or listener is closed first, so at most one socket is open when
		// listening begins.
		closeAll();
		try {
			serverSocket = adapter.listenUsingRfcommWithServiceRecord(NAME, HAY_UUID);
		} catch (IOException e) {
			// If the listener cannot be opened, the state becomes 0 and no accept thread starts.
			setState(0);
			return;
		}
		setState(1);
		// The thread keeps its own reference, so it still blocks on this server socket after the
		// field is cleared; closing that socket makes accept() throw, which ends the thread
		// without a message.
		final BluetoothServerSocket listening = serverSocket;
		new Thread(new Runnable() {
			public void run() {
				try {
					BluetoothSocket accepted = listening.accept();
					// connected is synchronized, so an accepted peer waits here while start,
					// connect or stop hold the lock.
					connected(accepted, accepted.getRemoteDevice());
				} catch (IOException e) {
					// closed by stop(), connect() or a new start()
				}
			}
		}, "hay-accept").start();
	}

	public synchronized void connect(final BluetoothDevice device) {
		closeAll();
		setState(2);
		new Thread(new Runnable() {
			public void run() {
				// Any running discovery is ended before the blocking connect on this thread.
				adapter.cancelDiscovery();
				try {
					BluetoothSocket dialed = device.createRfcommSocketToServiceRecord(HAY_UUID);
					dialed.connect();
					connected(dialed, device);
				} catch (IOException e) {
					// failed posts a toast and calls start, so a failed dial goes back to
					// listening.
					failed("Unable to connect device");
				}
			}
		}, "hay-connect").start();
	}

	/**
	 * Runs under the lock. It closes the listener so no second peer is accepted, and it keeps the
	 * socket and its output stream for write. The device name is posted before setState(3), and
	 * because both messages go to the same handler, the name arrives before the connected state.
	 */
	private synchronized void connected(final BluetoothSocket connectedSocket, BluetoothDevice device) throws IOException {
		closeServer();
		socket = connectedSocket;
		out = new DataOutputStream(socket.getOutputStream());
		final DataInputStream in = new DataInputStream(socket.getInputStream());

		Message msg = handler.obtainMessage(HayExchange.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(HayExchange.DEVICE_NAME, device.getName());
		msg.setData(bundle);
		handler.sendMessage(msg);
		setState(3);

		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						// A frame is a 4-byte big-endian length followed by that many bytes. For
						// example, "a$" in UTF-8 is 00 00 00 02 61 24. readFully blocks until the
						// whole payload is in, so each frame becomes exactly one MESSAGE_READ.
						byte[] buffer = new byte[in.readInt()];
						in.readFully(buffer);
						handler.obtainMessage(HayExchange.MESSAGE_READ, buffer.length, -1, buffer).sendToTarget();
					}
				} catch (IOException e) {
					// closeAll sets socket to null before closing it, and a new connection
					// replaces it. In either case this reader's failure comes from that
					// replacement and is not reported.
					if (socket == connectedSocket)
						failed("Device connection was lost");
				}
			}
		}, "hay-read").start();
	}

	/**
	 * The lock is held only to check the state and take the stream, so a slow write does not block
	 * start, stop or connected. When not connected, the bytes are dropped without any message.
	 */
	public void write(byte[] bytes) {
		DataOutputStream stream;
		synchronized (this) {
			if (state != 3)
				return;
			stream = out;
		}
		try {
			// The framing matches the reader's: a 10-byte message goes out as 14 bytes.
			stream.writeInt(bytes.length);
			stream.write(bytes);
			stream.flush();
			// MESSAGE_WRITE is posted only after the flush succeeds, and it carries the caller's
			// own array.
			handler.obtainMessage(HayExchange.MESSAGE_WRITE, -1, -1, bytes).sendToTarget();
		} catch (IOException e) {
			failed("Device connection was lost");
		}
	}

	public synchronized void stop() {
		closeAll();
		setState(0);
	}

	private void failed(String text) {
		Message msg = handler.obtainMessage(HayExchange.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(HayExchange.TOAST, text);
		msg.setData(bundle);
		handler.sendMessage(msg);
		start();
	}

	/**
	 * The fields are cleared before close, so the reader thread of the old socket sees a different
	 * socket and stays silent.
	 */
	private synchronized void closeAll() {
		closeServer();
		if (socket != null) {
			BluetoothSocket old = socket;
			socket = null;
			out = null;
			try {
				old.close();
			} catch (IOException e) {
			}
		}
	}

	private synchronized void closeServer() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
			serverSocket = null;
		}
	}
}
