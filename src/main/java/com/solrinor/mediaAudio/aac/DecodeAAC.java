/*
 * Wraps the native AAC decoder. The first call to decode only initialises the decoder from the
 * given input and returns -1. Each later call decodes its input into pcmOut and returns the length
 * the library reports.
 */
package com.solrinor.mediaAudio.aac;

import android.util.Log;

public class DecodeAAC {
	private String TAG = DecodeAAC.class.getSimpleName();
	
	DecodeAACLib decodeAACLib;
	private boolean isFaadInit;
	
	public DecodeAAC() {
		isFaadInit=false;
		decodeAACLib = new DecodeAACLib();
	}
	
	public int decode(byte[] nalIn,int length,byte[] pcmOut){
		int ret = -1;
		
		if(isFaadInit==false){
			decodeAACLib.faadInit(nalIn,length);
			isFaadInit=true;
			Log.i(TAG, "faad initial succ!!!");
		}else{
			ret = decodeAACLib.faadDecode(nalIn, length, pcmOut);
			Log.i(TAG, "faad decode succ! Return the pcmData of length is :"+ret);
		}
		return ret;
	}
	
	public void close(){
		if(decodeAACLib!=null)
			decodeAACLib.faadClose();
	}
}
