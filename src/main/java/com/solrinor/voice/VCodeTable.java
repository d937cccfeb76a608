/*
 * Maps 4-bit values to tone frequencies and maps decoded values back to integers; its table is
 * built on first use.
 */
package com.solrinor.voice;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class VCodeTable {
	private Map<Integer, Integer> mapNum2Freq=null;

	class CodeAtom {

		public int freq;

		public int number;

		CodeAtom(int freq, int number) {
			this.freq = freq;
			this.number = number;
		}
	};

	private synchronized void Init()
	{
		// The synchronized null check builds the map once per instance.
		if(mapNum2Freq==null){
			mapNum2Freq = new HashMap<Integer, Integer>();
			
			for(int i=0;i<16;i++){
				// Keys 0 to 15 give 3000 to 6000 Hz in 200 Hz steps; any other key makes
				// getFreqFromNum return -1.
				mapNum2Freq.put(i, 3000+AudioRegCommon.space*i);
			}
		}
	}
	
	public int getFreqFromNum(int nNum)
	{
		Init();
		Integer nFreqVal = mapNum2Freq.get(nNum);
		return nFreqVal != null ? nFreqVal : -1;
	}
	
	public int getNumFromDecodeVal(float decodeVal)
	{
		Init();
		// Rounds half up: 78.334 gives 2.0, so the result is 2.
		float fVal = (float) ((decodeVal - 69.0f) / 4.667);
		BigDecimal nOffset = new BigDecimal(fVal);
		nOffset = nOffset.setScale(0, BigDecimal.ROUND_HALF_UP);
		return nOffset.intValue();
	}
}
