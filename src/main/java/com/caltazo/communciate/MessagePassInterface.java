package com.caltazo.communciate;

/**
 * Callback that passes a received broadcast message on as a plain string.
 */
public interface MessagePassInterface {
	
	/***
	 * 廣播訊息接收後會觸發此介面供其他部份接收訊息並使用
	 * @param msg 接收到的訊息
	 */
	public void onMessageRecive(String msg);

}
