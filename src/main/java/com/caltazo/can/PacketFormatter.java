/*
 * Builds and parses the fixed-size binary packets exchanged with the CAN service. Outgoing packets
 * are 24 bytes and incoming ones are 32, each tagged by its first byte, with integers stored
 * little-endian. Outgoing helpers write a PId, a terminate request, an HMI event switch, a value
 * for one command, or a registration of the command bits to report. Incoming helpers read a PId
 * reply, a terminate reply, or a signaling packet, which is handed to its CANMessage for decoding.
 * Registration needs init to have run first, and its masks accumulate per CAN message id in
 * m_maskTable until destroy clears them.
 */
package com.caltazo.can;

import android.util.Log;

import com.caltazo.log.LogHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

public class PacketFormatter {

	protected final static int MAX_IN_PACKET_BYTE_LEN = 32;
	protected final static int MAX_OUT_PACKET_BYTE_LEN = 24;
	protected final static byte TERMINATE_CONTROL_BYTE	= 0x03;

	/**
	 * Holds, per CAN message id, the OR of every mask registered so far. It is created only by
	 * init, so destroy and registration both need init to have run.
	 */
	private HashMap<Integer, Long> m_maskTable;
	private boolean m_bInit = false;

	/**
	 * Reads little-endian: bytes 02 82 00 00 at iBeginPos give 0x8202. Each byte is masked with
	 * 0xff first, so a negative byte adds no sign bits.
	 */
	private int bytesToInt(byte[] bData, int iBeginPos)
	{
		return (int)( ( ((int)bData[iBeginPos+3]) & 0xff ) << 24 ) +
				(int)( ( ((int)bData[iBeginPos+2]) & 0xff ) << 16 ) +
				(int)( ( ((int)bData[iBeginPos+1]) & 0xff ) << 8 ) +
				(int)( ((int)bData[iBeginPos]) & 0xff );
	}

	private long bytesToLong(byte[] bData, int iBeginPos)
	{
		return (long)( ( ((long)bData[iBeginPos+7]) & 0xff ) << 56 ) +
				(long)( ( ((long)bData[iBeginPos+6]) & 0xff ) << 48 ) +
				(long)( ( ((long)bData[iBeginPos+5]) & 0xff ) << 40 ) +
				(long)( ( ((long)bData[iBeginPos+4]) & 0xff ) << 32 ) +
				(long)( ( ((long)bData[iBeginPos+3]) & 0xff ) << 24 ) +
				(long)( ( ((long)bData[iBeginPos+2]) & 0xff ) << 16 ) +
				(long)( ( ((long)bData[iBeginPos+1]) & 0xff ) << 8 ) +
				(long)( ((long)bData[iBeginPos]) & 0xff );
	}

	protected synchronized boolean destroy() {
		m_maskTable.clear();
		m_bInit = false;
		return true;
	}

	protected synchronized boolean init() {
		m_maskTable = new HashMap<Integer, Long> ();
		m_bInit = true;
		return true;
	}

	/**
	 * Inverse of bytesToInt: 0x8202 is written as 02 82 00 00 starting at iBeginPos. It always
	 * returns true.
	 */
	private boolean intToBytes(int iVal, byte[] bData, int iBeginPos)
	{
		bData[iBeginPos+3] = (byte)( ( iVal >> 24 ) ) ;
		bData[iBeginPos+2] = (byte)( iVal >> 16 ) ;
		bData[iBeginPos+1] = (byte)( iVal >> 8 ) ;
		bData[iBeginPos] = (byte)iVal ;
		return true;
	}

	private boolean longToBytes(long lVal, byte[] bData, int iBeginPos)
	{
		bData[iBeginPos+7] = (byte)( ( lVal >> 56 ) ) ;
		bData[iBeginPos+6] = (byte)( lVal >> 48 ) ;
		bData[iBeginPos+5] = (byte)( lVal >> 40 ) ;
		bData[iBeginPos+4] = (byte)( lVal >> 32 ) ;
		bData[iBeginPos+3] = (byte)( lVal >> 24 ) ;
		bData[iBeginPos+2] = (byte)( lVal >> 16 ) ;
		bData[iBeginPos+1] = (byte)( lVal >> 8 ) ;
		bData[iBeginPos] = (byte)lVal ;
		return true;
	}

	/**
	 * ORs together the masks of commands that share a CAN id. For example, CMD_VEHICLE_SPEED and
	 * CMD_BCM_LTurnLp_Sta are both 0x8202 after >> 8, so they end up as one entry. Returns false
	 * at the first unknown id, leaving the entries from earlier commands in cmdMap.
	 */
	private boolean mergeCmds(int[] iCmds, HashMap<Integer, Long> cmdMap) {

		for ( int iIdx = 0; iIdx < iCmds.length; iIdx ++ ) {
			int iCANId = iCmds[iIdx] >> 8;
			CANMessage mesg = CANMessageHashMap.getInstance().getCANMessage(iCANId);
			if ( null == mesg ) {
				Log.e(LogHelper.getTag(this),"un-matched CANId");
				return false;
			}


			long lMask = mesg.getCommandMask(iCmds[iIdx]);

			Long lCachedMask = cmdMap.get(iCANId);
			if ( null == lCachedMask ) {
				cmdMap.put(iCANId, lMask);
			} else {
				lMask = ( lCachedMask | lMask );
				cmdMap.put(iCANId, lMask);
			}
		}

		return true;
	}

	/**
	 * Incoming signaling layout: header 0x21 or 0x22 at byte 0, CAN id at 4, tick count at 12,
	 * data at 16 and mask at 24. Returns 0 for a buffer shorter than 24 bytes or an unknown CAN
	 * id, and -1 for any other header. Otherwise it returns whatever findSignalingCmds returns.
	 */
	protected int parseSignaling(byte[] bData, int iLen, CANCommandSet cmdSet) {

		if ( bData.length < MAX_OUT_PACKET_BYTE_LEN ) {
			Log.e(LogHelper.getTag(this),"signaling packet length is wrong");
			return 0;
		} else if ( bData[0] != 0x21 && bData[0] != 0x22 ) {
			Log.e(LogHelper.getTag(this),"unknown signaling packet header");
			return -1;
		}

		int iCANId = bytesToInt(bData, 4);
		int iTickCount = bytesToInt(bData, 12);
		long lData = bytesToLong(bData, 16);
		long lMask = bytesToLong(bData, 24);

		CANMessage mesg = CANMessageHashMap.getInstance().getCANMessage(iCANId);
		if ( null != mesg ) {
			return mesg.findSignalingCmds(lData, lMask, iTickCount, cmdSet);
		} else {
			return 0;
		}
	}

	protected int readPId(DataInputStream in) {

		byte[] bData = new byte[MAX_IN_PACKET_BYTE_LEN];
		try {
			// A single read must return all 32 bytes. A shorter read, a different header or an
			// IOException each give -1. Only byte 4 is returned, sign-extended to int.
			if ( in.read(bData, 0, MAX_IN_PACKET_BYTE_LEN) == MAX_IN_PACKET_BYTE_LEN ) {
			if ( bData[0] == 0x04 ) {
				return (int) bData[4];
			}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return -1;
	}

	protected int readTerminate(DataInputStream in) {

		byte[] bData = new byte[MAX_IN_PACKET_BYTE_LEN];
		try {
			if ( in.read(bData, 0, MAX_IN_PACKET_BYTE_LEN) == MAX_IN_PACKET_BYTE_LEN ) {
			if ( bData[0] == 0x03 ) {
				return (int) bData[4];
			}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Each call ORs the new mask into m_maskTable, and the packet carries that running union.
	 * Registering two commands of message 0x8202 in turn therefore sends the first mask, then
	 * both. The table is updated before the write, so it keeps the mask even when the write fails.
	 */
	protected synchronized boolean registerSignaling(DataOutputStream out, int iPId, int iCmd) {
		if ( false == m_bInit ) {
			Log.e(LogHelper.getTag(this),"init is NOT done");
			return false;
		}

		int iCANId = iCmd >> 8;

		CANMessage mesg = CANMessageHashMap.getInstance().getCANMessage(iCANId);
		if ( null == mesg ) {
			Log.w(LogHelper.getTag(this),"unknown can mesg Id "+iCANId);
			return false;
		} else {
			long lMask = mesg.getCommandMask(iCmd);
			if ( lMask != 0 ) {
				Long lCachedMask = m_maskTable.get(iCANId);
				if ( null == lCachedMask ) {
					m_maskTable.put(iCANId, lMask);
				} else {
					lMask = ( lCachedMask | lMask );
					m_maskTable.put(iCANId, lMask);
				}
			} else {
				return false; // no mask means err
			}

			// This packet should be 24 bytes, for that the max outgoing length is 24
			byte[] bData = new byte[MAX_OUT_PACKET_BYTE_LEN];
			// Registration layout: 0x11 at byte 0, PId at 4, CAN id at 8 and the mask in bytes 12
			// to 19.
			bData[0] = 0x11;
			intToBytes(iPId, bData, 4);
			intToBytes(iCANId, bData, 8);
			longToBytes(lMask, bData, 12);

			try
			{
				out.write(bData);
				return true;
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Merges the commands first, so one packet goes out per CAN id rather than per command.
	 * HashMap order decides the send order. Any failure returns false at once, after earlier
	 * packets have already been written and m_maskTable updated.
	 */
	protected synchronized boolean registerSignaling(DataOutputStream out, int iPId, int[] iCmds) {
		if ( false == m_bInit ) {
			Log.e(LogHelper.getTag(this),"init is NOT done");
			return false;
		}

		// first, merge all cmds into the temp Map
		HashMap<Integer, Long> cmdMap = new HashMap<Integer, Long> ();
		if ( false == mergeCmds(iCmds, cmdMap) ) {
			Log.e(LogHelper.getTag(this),"unable to merge the commands");
			return false;
		}

		// second, write them to the output-stream.
		if ( !cmdMap.isEmpty() ) {
			Set<Integer> keys = cmdMap.keySet();
			for ( Integer iKey : keys ) {
				int iCANId = iKey;

				CANMessage mesg = CANMessageHashMap.getInstance().getCANMessage(iCANId);
				if ( null == mesg ) {
					Log.w(LogHelper.getTag(this),"unknown can mesg Id "+iCANId);
					return false;
				} else {
					long lMask = cmdMap.get(iCANId);
					if ( lMask != 0 ) {
						Long lCachedMask = m_maskTable.get(iCANId);
						if ( null == lCachedMask ) {
							m_maskTable.put(iCANId, lMask);
						} else {
							lMask = ( lCachedMask | lMask );
							m_maskTable.put(iCANId, lMask);
						}
					} else {
						return false; // no mask means err
					}

					// This packet should be 24 bytes, for that the max outgoing length is 24
					byte[] bData = new byte[MAX_OUT_PACKET_BYTE_LEN];
					bData[0] = 0x11;
					intToBytes(iPId, bData, 4);
					intToBytes(iCANId, bData, 8);
					longToBytes(lMask, bData, 12);
					try {
						out.write(bData);
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
			} // end of for
			return true;
		} else {
			Log.w(LogHelper.getTag(this),"illegal commands");
			return false;
		}
	}

	protected boolean wirteTerminate(DataOutputStream out, int iId) {
		// This packet should be 24 bytes, for that the max outgoing length is 24
		byte[] bData = new byte[MAX_OUT_PACKET_BYTE_LEN];
		// Terminate request: 0x02 at byte 0 and iId at byte 4, with all other bytes zero.
		bData[0] = 0x02;
		intToBytes(iId, bData, 4);
		try {
			out.write(bData);
			return  true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	protected boolean writeHMIEventTransition(DataOutputStream out, boolean bEnabled) {

		byte[] bData = new byte[MAX_OUT_PACKET_BYTE_LEN];
		// HMI event packet: 0x31 at byte 0, with 1 at byte 4 when enabled and 0 otherwise.
		bData[0] = 0x31;
		if ( bEnabled ) {
			intToBytes(0x1, bData, 4);
		} else {
			intToBytes(0x0, bData, 4);
		}
		try {
			out.write(bData);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	protected boolean writePId(DataOutputStream out, int iId) {

		byte[] bData = new byte[MAX_OUT_PACKET_BYTE_LEN];
		bData[0] = 0x01;
		intToBytes(iId, bData, 4);
		try {
			out.write(bData);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Unlike registration, this needs no init and does not read m_maskTable. Layout: 0x12 at byte
	 * 0, CAN id at 4, value at 8 and the command's mask at 16.
	 */
	protected boolean writeSignaling(DataOutputStream out, int iCmd, long lVal) {
		int iCANId = iCmd >> 8;

		CANMessage mesg = CANMessageHashMap.getInstance().getCANMessage(iCANId);
		if ( null == mesg ) {
			Log.w(LogHelper.getTag(this),"unknown can mesg Id "+iCANId);
			return false;
		} else {
			long lMask = mesg.getCommandMask(iCmd);
			if ( lMask != 0 ) {
				long lCmdVal = lVal;
				// A zero value is sent unchanged. Any other value goes through getCommandValue,
				// and if the result is zero, nothing is sent and the method returns false.
				if ( lVal != 0 ) {
					lCmdVal = mesg.getCommandValue(lVal, lMask);

					if ( lCmdVal == 0 )
						return false;
				}

				// This packet should be 24 bytes, for that the max outgoing length is 24
				byte[] bData = new byte[MAX_OUT_PACKET_BYTE_LEN];
				bData[0] = 0x12;
				intToBytes(iCANId, bData, 4);
				longToBytes(lCmdVal, bData, 8);
				longToBytes(lMask, bData, 16);

				try {
					out.write(bData);
				} catch ( IOException e ) {
					Log.i(LogHelper.getTag(this), "CAN Can't write out:", e);
					return false;
				}
				return true;
			}
		}

		return false;
	}
}
