/*
 * Lazily creates one shared, stateless controller object.
 */
package com.caltazo.navi.exclusive;

public class MyCCTVCardController{
	private static MyCCTVCardController instance = null;
	
	public static  MyCCTVCardController getInstance(){
		if(instance == null){
			instance = new MyCCTVCardController();
		}
		return instance;
	}
	
	private MyCCTVCardController(){
		
	}
	

	
}
