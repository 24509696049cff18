/*
 * Receives decoded CAN commands one at a time, stamps the time of the latest update, and stores
 * each value in the shared CANDAO, scaling it first where needed. The command id picks the CANDAO
 * setter. Ids without a case, such as CMD_HTCMODE_PHONE_MISC and CMD_SPEED_WRN, are only logged.
 */
package com.caltazo.can;

import android.util.Log;

import com.caltazo.log.LogHelper;

public class CANReceiver implements CANMessageUpdateListener {

	private CANDAO canDao;
	private static CANReceiver instance = null;
	private int message = -1;
	
	public static CANReceiver getInstance(){
		if(instance == null)
			instance = new CANReceiver();
		return instance;
	}
	private CANReceiver(){
		canDao = CANDAO.getInstance();
	}
	@Override
	public synchronized void onUpdate(CANCommand cmd) {
		// The cast keeps only the low 32 bits of the long command value. message is a field, and
		// the method is synchronized, so concurrent updates cannot mix their values.
		message = (int) cmd.getCommandValue();
        canDao.setLastUpdateTime(System.currentTimeMillis());
	
		switch(cmd.getCommandId()){
			case CANMessageHashMap.CMD_VEHICLE_SPEED:
				if(cmd.getCommandValue() > 0x7FF || cmd.getCommandValue() <= 0xFFFFFFFFFFFFFFFFl){
					Log.e(LogHelper.getTag(this),"inValid VehSpeed");		
				}else{
					// The compound assignment converts the double product back to int by
					// truncation, so a raw 803 becomes 100 (from 100.375).
					message *= 0.125;
					canDao.setVehicleSpeed(message);
					// the converted value is only computed while connected to OBU
					if(canDao.isBelivable()){
						double valueKph = (double)message/1.852;
					} else {
						Log.v(LogHelper.getTag(this),"Not Connect to OBU, disable pass CAN Speed to SDK");
					}
				}
				break;
			case CANMessageHashMap.CMD_BCM_LTurnLp_Sta:
				canDao.setLeftTurnLampState(message);
				break;
			case CANMessageHashMap.CMD_BCM_RTurnLp_Sta:
				canDao.setRightTurnLampState(message);
				break;
			case CANMessageHashMap.CMD_CAN_GEAR_SEL_ETCU:
				canDao.setGearSelection(message);			
				break;
			case CANMessageHashMap.CMD_FECU_LoBeamRly_Sta:
				canDao.setLowBeamRelayState(message);
				break;
			case CANMessageHashMap.CMD_FECU_HiBeamRly_Sta:
				canDao.setHighBeamRelayState(message);
				break;
			case CANMessageHashMap.CMD_FECU_TailLpRly_Sta:			
				canDao.setTailLampRelayState(message);
				break;
			case CANMessageHashMap.CMD_FuelGauge:
				// Truncates after scaling: a raw 200 gives 78.74, which is stored as 78.
				message *= 0.3937f;
				canDao.setFuelGauge(message);
				break;
			case CANMessageHashMap.CMD_AvailableTrip:
				message *= 0.1;
				canDao.setAvailableTrip(message);
				break;
			case CANMessageHashMap.CMD_ParkBrake:
				canDao.setParkBrake(message);
				break;
			case CANMessageHashMap.CMD_ODOMETER:
				canDao.setOdoMeter(message);		
				break;
			case CANMessageHashMap.CMD_RPM:
				message *= 0.125;
				canDao.setRpm(message);		
				break;
			case CANMessageHashMap.CMD_FuelAverage:
				// Unlike the other scaled cases, this passes a float, so a raw 123 arrives as
				// about 12.3 with its fraction kept.
				canDao.setFuelAverage(message*0.1f);
				break;
			default:
				Log.d(LogHelper.getTag(this),"Un-expect CAN value:["+cmd.getCommandId()+":"+message+ "]" );
		}
	}

}
