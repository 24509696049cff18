/*
 * Runs as a thread linked to a local CAN daemon over two loopback sockets: a control socket, from
 * which a process id is read and through which registrations and signals are written, and a read
 * socket, announced with that id and handed with the listener to a SocketReader. run() connects,
 * registers a fixed set of signal ids, waits until forceStop() or the reader ends, then shuts down
 * in end(). speedWarning() and notifyOBUNaviFinish() write signals and retry the connection under
 * initLock if it has not yet succeeded.
 */
package com.caltazo.can;

import android.util.Log;

import com.caltazo.log.LogHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;

public class CANMessageAgent extends Thread {
	private static final int CONTROLPORT = 12877;
	private static final String LOCALSOCKET_CTRL = "cand.socket.ctrl";
	private static final String LOCALSOCKET_MSG = "cand.socket.msg";
	private static final int READPORT = 12878;
	private static final String SERVERIP = "127.0.0.1";
	private HtcSocket controlSocket = null;
	private DataInputStream controlSocketInput = null;
	private DataOutputStream controlSocketOutput = null;
	private boolean initSuccess = false;
	private final Object initLock = new Object();
	private PacketFormatter packetFormatter = null;
	private int pid = -1;
	private HtcSocket readSocket = null;
	private Thread readWorker = null;
	private SocketReader socketReader = null;
	private boolean stop = false;
	private CANMessageUpdateListener updateListener = null;

	public CANMessageAgent(CANMessageUpdateListener listener) throws Exception {
		this.updateListener = listener;
	}

	/**
	 * Without an explicit listener, the shared CANReceiver instance is used.
	 */
	public CANMessageAgent() throws Exception {
		this(CANReceiver.getInstance());
	}

	/**
	 * The terminate packet is sent first, while the control stream is still open; result ends true
	 * only if every close step below completes.
	 */
	private boolean end() {
		Log.i(LogHelper.getTag(this), "Trying to finalize CAN Agent");
		boolean result = false;
		if (this.packetFormatter != null)
			result = this.packetFormatter.wirteTerminate(
					this.controlSocketOutput, this.pid);
		if (this.socketReader != null) {
			this.socketReader.forceStop();
			try {
				this.socketReader.join(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			if (this.packetFormatter != null)
				this.packetFormatter.destroy();
			if (this.controlSocketOutput != null)
				this.controlSocketOutput.close();
			if (this.controlSocket != null)
				this.controlSocket.close();
			if (this.readWorker != null)
				this.readWorker.join(300L);
			if (this.readSocket != null)
				this.readSocket.close();
			result = true;
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this),
					"Error occurred when try to finish CAN Agent.", e);
		}
		return result;
	}

	/**
	 * Has no effect if initialization never succeeded; otherwise run() sees the flag on its next
	 * poll, within about 500 ms, and calls end().
	 */
	public void forceStop() {
		if (!this.initSuccess) {
			Log.i(LogHelper.getTag(this), "Init fail. No need to stop.");
			return;
		}
		this.stop = true;
	}

	/**
	 * Connects step by step and stops at the first failure with false: control socket, its output
	 * and input streams, a pid read from the daemon (-1 means failure), then the read socket; any
	 * exception is logged and also yields false.
	 */
	private boolean initial() {
		boolean result = false;
		try {
			InetAddress serverInetAddress = InetAddress
					.getByName(SERVERIP);
			// Closes the socket from an earlier attempt, since speedWarning() and
			// notifyOBUNaviFinish() may call this again.
			if (this.controlSocket != null)
				this.controlSocket.close();
			this.controlSocket = new HtcSocket(serverInetAddress, CONTROLPORT,
					"cand.socket.ctrl");
			if (this.controlSocket == null)
				Log.i(LogHelper.getTag(this),
						"fail to init the control socket");
			else {
				this.controlSocketOutput = new DataOutputStream(
						this.controlSocket.getOutputStream());
				if (this.controlSocketOutput == null)
					Log.i(LogHelper.getTag(this),
							"fail to init the control socket output stream");
				else {
					Log.i(LogHelper.getTag(this),
							"Navi+ init the control socket output stream output OK");
					this.controlSocketInput = new DataInputStream(
							this.controlSocket.getInputStream());
					if (this.controlSocketInput == null)
						Log.i(LogHelper.getTag(this),
								"fail to init the control socket input stream。");
					else {
						this.packetFormatter = new PacketFormatter();
						this.packetFormatter.init();
						this.pid = this.packetFormatter
								.readPId(this.controlSocketInput);
						if (this.pid == -1)
							Log.i(LogHelper.getTag(this),
									"fail to read the PID from socket");
						else {
							Log.i(LogHelper.getTag(this), "Navi+ before readSocket");
							this.readSocket = new HtcSocket(serverInetAddress,
									READPORT,
									"cand.socket.msg");

							if (this.readSocket == null) {
								Log.i(LogHelper.getTag(this),
										"fail to build CAN socket，connect OBU plz。");
							} else {
								DataOutputStream out = new DataOutputStream(
										this.readSocket.getOutputStream());
								// Sends the read socket the same pid obtained on the control
								// socket before the reader starts consuming it.
								this.packetFormatter.writePId(out, this.pid);
								this.socketReader = new SocketReader(
										this.readSocket, this.packetFormatter,
										this.updateListener);
								this.socketReader.start();
								try {
									Thread.sleep(1000L);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Log.i(LogHelper.getTag(this),
										"Navi+ connect to CAN Success");
								result = true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.i(LogHelper.getTag(this), "Navi+ connect to CAN failed："
					+ e.getMessage());
		}
		return result;
	}

	/**
	 * Retries initialization if needed, then writes value 1 followed by value 0 on the same signal
	 * id; without a control stream only a failure is logged.
	 */
	public void notifyOBUNaviFinish() {
		synchronized (this.initLock) {
		if (!initSuccess) {
            Log.i(LogHelper.getTag(this),
                    "init fail. try to init again.");
            initSuccess = initial();
		}
		}

		if (this.controlSocketOutput != null) {
			Log.i(LogHelper.getTag(this),
					"Exit OBU Navi notify start");
			this.packetFormatter.writeSignaling(this.controlSocketOutput, 12060416,
					1L);
			this.packetFormatter.writeSignaling(this.controlSocketOutput, 12060416,
					0L);
			Log.i(LogHelper.getTag(this),
					"Exit OBU Navi notify end");
		} else {
			Log.i(LogHelper.getTag(this),
					"Exit OBU Navi notify failed");
		}
	}

	protected boolean registerMessage(int iCmd) {
		boolean bRet = this.packetFormatter.registerSignaling(
				this.controlSocketOutput, this.pid, iCmd);
		return bRet;
	}

	protected boolean registerMessage(int[] iCmds) {
		boolean result;
		// Null or empty lists return false without touching the socket; an exception while writing
		// also returns false.
		if ((iCmds == null) || (iCmds.length == 0)) {
			result = false;
		} else {
			try {
				result = this.packetFormatter.registerSignaling(
						this.controlSocketOutput, this.pid, iCmds);
			} catch (Exception e) {
				Log.i(LogHelper.getTag(this), "no CAN Daemon");
				result = false;
			}
		}

		return result;
	}

	/**
	 * Registers this fixed list in one call, including both ids that speedWarning() and
	 * notifyOBUNaviFinish() later write.
	 */
	protected boolean registerNaviUseOnlyMessage() {
		boolean result = registerMessage(new int[] {8520192, 8520193, 8520194,
				8520195, 8524288, 8524289, 8524290, 8523776, 8532480, 8559104,
				8532481, 8524032, 8532482, 12060416, 150272
		});
		return result;
	}

	public void run() {
		Log.i(LogHelper.getTag(this), "Start a CAN Thread.");

		// Holding initLock keeps speedWarning() or notifyOBUNaviFinish() from starting a second
		// connection attempt at the same time.
		synchronized (this.initLock) {
			this.initSuccess = initial();
		}

		if (!this.initSuccess) {
			Log.w(LogHelper.getTag(this),
					"CAN Thread init fail.");
		}

		// Runs even when init failed; registerMessage(int[]) then catches the error and returns
		// false.
		registerNaviUseOnlyMessage();

		if (this.socketReader != null) {
			// Polls every 500 ms until stop is set or the reader stops running or dies; end() runs
			// afterwards in every case.
			while ((!this.stop) && (this.socketReader.isRunning())
					&& (this.socketReader.isAlive()))
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					Log.e(LogHelper.getTag(this),
							"Sleep interupped" + e);
				}
		} else {
			Log.e(LogHelper.getTag(this),
					"CAN Socket Reader is null. Can't to connect to CAN!");
		}
		Log.d(LogHelper.getTag(this), "CAN Thread been stopped.");
		boolean result = end();
		Log.i(LogHelper.getTag(this), "Stop CANMessageAgent Thread "
				+ (result ? "OK." : "FAIL!"));
	}

	public boolean speedWarning(int SWState) {
		synchronized (this.initLock) {
			if (!this.initSuccess) {
				Log.i(LogHelper.getTag(this),
						"First initiation is failed. It will try to init again.");
				this.initSuccess = initial();
			}
		}

		boolean result;
		// Writes SWState as the signal value; the result depends only on whether a control stream
		// exists, not on the write.
		if (this.controlSocketOutput != null) {
			this.packetFormatter.writeSignaling(this.controlSocketOutput,
					150272, SWState);
			result = true;
		} else {
			result = false;
		}

		return result;
	}
}
