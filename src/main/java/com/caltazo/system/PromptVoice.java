/*
 * Wraps a MediaPlayer made from one raw resource so a sound can play once, be stopped back to its
 * start, and be freed.
 */
package com.caltazo.system;

import android.content.Context;
import android.media.MediaPlayer;

public class PromptVoice
{

	private Context ctx = null;
	private MediaPlayer mediaPlayer = null;
	private int raw_resource_id = -1;

	public PromptVoice(Context context, int raw_resource_id)
	{
		ctx = context;
		this.raw_resource_id = raw_resource_id;
		// MediaPlayer.create returns null on failure, which every method checks.
		mediaPlayer = MediaPlayer.create(ctx, this.raw_resource_id);

	}
	
	public void play()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.setLooping(false);
			if (!mediaPlayer.isPlaying())
			{
				mediaPlayer.start();
			}
		}
	}
	
	public void stopPrompt()
	{
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
			mediaPlayer.seekTo(0);
		}
	}

	public void release()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
