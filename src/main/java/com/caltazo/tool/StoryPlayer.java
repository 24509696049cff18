/*
 * Plays an audio file whose URL comes from a web service. Building the player fires a Volley
 * request, and its response listener later stores the URL in audio_url. play() then resets the
 * player, sets that URL as the source and prepares it asynchronously, and onPrepared starts
 * playback. When a track finishes, the player is released and rebuilt, which also requests a new
 * URL.
 */
package com.caltazo.tool;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caltazo.log.LogHelper;
import com.caltazo.system.DeviceID;
import com.caltazo.system.VolleyQueue;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryPlayer implements
		MediaPlayer.OnBufferingUpdateListener, 
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnPreparedListener {

	public StoryPlayer(Context context) {
		this.context = context;
		// May be null if setting up the player threw an exception, since initMediaPlayer catches
		// it and returns null.
		mediaPlayer = initMediaPlayer();
	}

	private final String VOLLEY_REQUEST_TAG = "StoryMedia";
	public MediaPlayer mediaPlayer; // media object
	private int playPosition; // current media position
	private Context context;
	private String audio_url;
	private boolean pause ;

	private MediaPlayer initMediaPlayer() {
		MediaPlayer result = null;
		try {
			// The request runs asynchronously, so audio_url is usually still null when the
			// constructor returns.
			getUrl();
			result = new MediaPlayer();
			// set media listener objects
			result.setAudioStreamType(AudioManager.STREAM_MUSIC);
			result.setOnCompletionListener(this);
			result.setOnBufferingUpdateListener(this);
			result.setOnPreparedListener(this);
			result.setOnSeekCompleteListener(this);

		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "建構media player時發生錯誤", e);
		}
		return result;
	}
	
	
	/**
	 * Expects a response shaped like {"Data":{"Url":...}}. If the shape is missing, the
	 * JSONException is logged and audio_url keeps its old value.
	 */
	private Response.Listener<JSONObject> responseListener =  new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {   
				try { 
					JSONObject jsonDataTemp = (JSONObject) response.get("Data");
					audio_url = jsonDataTemp.get("Url").toString(); 
					Log.v(LogHelper.getTag(this), "" +audio_url);
			    	 
				} catch (JSONException e) {
					Log.e(LogHelper.getTag(this), "解譯故事檔案json回覆內容時，發生錯誤", e);
				}

		}
	};
	
	
	/**
	 * On a failed request nothing happens, so audio_url stays as it was, which is null until a
	 * response has arrived.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {   
		
		@Override
		public void onErrorResponse(VolleyError error) { 
		    
		}
	};	
	
	private void getUrl() { 

        String url = "http://registry.example/GetMp3.php?UUID="+DeviceID.getUUID();
        JsonObjectRequest requetJsonObject =new JsonObjectRequest(Request.Method.GET,url,(JSONObject) null, responseListener,errorListener); 
        requetJsonObject.setTag(VOLLEY_REQUEST_TAG); 
        VolleyQueue.add(requetJsonObject); 
		
	
	}

	/**
	 * 打電話進來了,將媒體嚕機中斷
	 */
	public void callIsComing() {
		// Saves the position before stopping. After stop() the player needs a reset and prepare
		// again, which playSome does.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			playPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) { // 播完重建播放器
		Log.d(LogHelper.getTag(this), "");
		playPosition = 0 ;
			// A released player cannot be reused, so a new one is built. That also fires a fresh
			// URL request, which may change audio_url.
			mp.release();
			mediaPlayer = initMediaPlayer();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d(LogHelper.getTag(this), "緩衝完成，可以播了");
		mp.start();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.d(LogHelper.getTag(this), "已快轉到指定位置[" + playPosition + "]");
		mp.start();
	}

	/**
	 * Acts as a toggle. It returns true after pausing a player that was playing, and false after
	 * resuming or when nothing happened. The resume branch relies on mediaPlayer not having been
	 * set to null since the pause.
	 */
	public boolean pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playPosition = mediaPlayer.getCurrentPosition();
			pause = true;
		} else if (pause) {
			mediaPlayer.start();
			pause = false;
		}
		return pause;
	}

	/*
	 * 沒在玩就玩
	 */
	public void play() throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			playSome(0);
		} else {
			Log.d(LogHelper.getTag(this), "media is playing.");
		}
	}

	/**
	 * The playPosition parameter shadows the field, and playback here starts from the beginning of
	 * the file.
	 */
	private void playSome(int playPosition) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		if (mediaPlayer == null) {
			mediaPlayer = initMediaPlayer();
		}
		// Fails when called before the URL response has arrived, or after an error response.
		if (audio_url==null||audio_url.length()<1) {
			throw new IllegalArgumentException("無法取得播放路徑");
		}
		// Shows the file name, meaning the text after the last "/". For ".../a/story.mp3" that is
		// "story.mp3".
		Toast.makeText(context, "" +audio_url.substring(audio_url.lastIndexOf("/")+1), Toast.LENGTH_SHORT).show() ;
		// reset puts the player back to idle, which setDataSource needs even after an earlier stop
		// or completion.
		mediaPlayer.reset();
		mediaPlayer.setDataSource(context,Uri.parse(audio_url));
		mediaPlayer.prepareAsync(); // might take long! (for buffering, etc)
	}

	/*
	 * 銷毀
	 */
	public void stop() {
		// Does nothing unless playback is active, so a paused player is not released here.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}

}
