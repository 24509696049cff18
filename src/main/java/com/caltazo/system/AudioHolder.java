package com.caltazo.system;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.caltazo.log.LogHelper;

import java.util.ArrayList;

/**
 * The navigation voice volume, kept on the music stream that the prompts play on. Levels run from
 * 0 to getMaxVolumeValue(); mute is level 0, and unmuting restores the last level above 0. Every
 * change is reported to the registered listeners. initial(Context) must run first.
 */
public class AudioHolder {
	private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;

	private static AudioManager audioManager = null;
	private static int lastVolumeLevel = 1;
	private static ArrayList<SettingsVolumeLevelListener> listenerList = new ArrayList<SettingsVolumeLevelListener>();

	public static void initial(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (getVolumeLevel() > 0) {
			lastVolumeLevel = getVolumeLevel();
		}
	}

	public static void registerSettingVolumeLevelListener(SettingsVolumeLevelListener listener) {
		if (!listenerList.contains(listener)) {
			listenerList.add(listener);
		}
	}

	public static void unregisterSettingVolumeLevelListener(SettingsVolumeLevelListener listener) {
		listenerList.remove(listener);
	}

	public static int getMaxVolumeValue() {
		return audioManager.getStreamMaxVolume(STREAM_TYPE);
	}

	public static int getVolumeLevel() {
		return audioManager.getStreamVolume(STREAM_TYPE);
	}

	/**
	 * Levels outside 0..max are clamped.
	 */
	public static void setVolumeLevel(int volumeLevel) {
		int level = Math.max(0, Math.min(volumeLevel, getMaxVolumeValue()));
		audioManager.setStreamVolume(STREAM_TYPE, level, 0);
		if (level > 0) {
			lastVolumeLevel = level;
		}
		Log.v(LogHelper.getTag(AudioHolder.class), "volume level=" + level);
		for (SettingsVolumeLevelListener listener : listenerList) {
			listener.onVolumeLevelChanged(level, level == 0);
		}
	}

	public static void setVolumeUpper() {
		setVolumeLevel(getVolumeLevel() + 1);
	}

	public static void setVolumeLower() {
		setVolumeLevel(getVolumeLevel() - 1);
	}

	public static boolean isVolumeMute() {
		return getVolumeLevel() == 0;
	}

	public static void setVolumeMute(boolean isMute) {
		setVolumeLevel(isMute ? 0 : lastVolumeLevel);
	}

	public interface SettingsVolumeLevelListener {
		public void onVolumeLevelChanged(int volumeLevel, boolean isMute);
	}
}
