/*
 * Turns messages from NaviboxCANAgent into global state. The park brake goes into Globals.EPBState
 * and the speed into Globals.meterSpeed; other known IDs are accepted without effect, and unknown
 * ones are logged. After every message, known or not, it posts a Message whose obj is
 * "UpdateCANMessage" through MsgDistributor. All of this runs on the agent thread.
 */
package com.caltazo.carbon.can;

import android.os.Message;
import android.util.Log;

import com.caltazo.carbon.common.Globals;
import com.caltazo.communciate.MsgDistributor;
import com.caltazo.log.LogHelper;

import java.text.NumberFormat;

/**
 * 負責可接收CAN訊號的實作轉換
 */
public class SGNaviboxCANListener implements NaviboxCANAgent.CANListener {

	@Override
	public void onUpdate(int id, long value) {
		switch (id) {
		// Only 0 and 1 change EPBState. Any other value leaves the previous state in place.
		case NaviboxCANAgent.CAN_ID_PARKBRAKE: {
			// Parking Brake
			if (value == 0) {
				Globals.EPBState = false;
			} else if (value == 1) {
				Globals.EPBState = true;
			}
			break;
		}
		case NaviboxCANAgent.CAN_ID_CAN_SPEED: {
			// Speed
			if (value <= 2047) {
				// Raw values of 2047 or less are divided by 8, dropping the remainder: 800 gives
				// 100. Negative values also pass the check, so -8 gives -1. Values above 2047 keep
				// the previous speed.
				long speed = value >> 3;
				Globals.meterSpeed = (int) speed;
			} else {
				// invalid speed
				Log.w(LogHelper.getTag(this), "Speed is InValid!!!");
			}
			break;
		}
		case NaviboxCANAgent.CAN_ID_SERIES_NUMBER: {
			// Series Number
			break;
		}
		case NaviboxCANAgent.CAN_ID_NAVI_CLOSE: {
			// Navi Close,
			// It's an unused ID of CAN bus now
			break;
		}

		case NaviboxCANAgent.CAN_ID_KEY_EVENT: {
			// NaviBox key event
			break;
		}
		case NaviboxCANAgent.CAN_ID_TOUCH_EVENT: {
			// Navibox touch event
			break;
		}
		case NaviboxCANAgent.CAN_ID_MEDIA_MODE: {
			// Navibox Audio/Video mode
			break;
		}
		case NaviboxCANAgent.CAN_ID_DISABLE_TOUCH: {
			// Navibox Disable Touch
			break;
		}
		case NaviboxCANAgent.CAN_ID_MCU_VERSION:
			/* NaviBox韌體版本 */
			NumberFormat format = NumberFormat.getInstance();
			format.setMinimumFractionDigits(2);// 設定顯示小數後兩位

			break;
		case NaviboxCANAgent.CAN_ID_LOW_BATTERY_REST_KM: {
			// Navibox Discharge Interval
			// ID=14, DataLength=8

			long tmpl = (value >> 2 * 8) & 0x00ff;// RSOC
			// The low 16 bits hold the distance, bits 16 to 23 hold RSOC and bits 24 to 31 hold
			// CHGR. For example, 0x01320064 gives 100 km, RSOC 50 and CHGR 1.
			final long restkm = (value & 0x0000FFFF);// km

			long tmph = (value >> 3 * 8) & 0x00ff;// CHGR
			break;
		}
		default:
			Log.w(LogHelper.getTag(this), "Unknown CAN ID");
			break;
		}
		// Every update is posted here after the switch, including the unknown-ID case, so any
		// receiver hears about every message.
		Message msg = Message.obtain();
		msg.obj = "UpdateCANMessage";
		MsgDistributor.setMessage(msg);
	}
}
