/*
 * Process-wide queue holding up to 90 headered audio packets, filled through putData and drained
 * by the player thread. Packets are parsed on removal into AudioDataBean objects. Waiters block on
 * the object from getLock, and putData wakes them. stop discards the singleton, so the next
 * getInstance builds a new empty queue.
 */
package com.solrinor.mediaAudio;

import com.solrinor.activity.camera.MediaActivity;
import com.solrinor.log.Log;
import com.solrinor.mediaVideo.MyQueue;
import com.solrinor.utils.HeadParses;

import java.util.concurrent.ArrayBlockingQueue;

public class AudioQueue implements MyQueue{
	private String TAG;
	private static AudioQueue instance = null;
	private ArrayBlockingQueue<byte[]> myQueue = null;
	private final Object lock = new Object();
	private AudioQueue() {
		TAG = getClass().getSimpleName();
		myQueue = new ArrayBlockingQueue<byte[]>(90);
	}
	
	public Object getLock() {
		
		return lock;
	}

	public static AudioQueue getInstance() {
		if (instance == null) {
			instance = new AudioQueue();
		}
		return instance;
	}
	public void clearCache(){
		if(myQueue!=null){
			myQueue.clear();
		}
	}
	
	public void stop(){
		this.instance=null;
		if(myQueue!=null){
			myQueue.clear();
		}
		
	}
	
	/**
	 * The activity argument is not consulted; the result depends only on whether a packet is
	 * queued.
	 */
	public boolean checkAvaliableFrame(MediaActivity myInterface) {
		if (!myQueue.isEmpty()) {
			return true;
		}
		return false;
	}
	/**
	 * Non-blocking: returns null when the queue is empty. Reads the payload length from bytes 1-2,
	 * the sequence from bytes 3-6 and the timestamp from bytes 7-10, then copies the payload from
	 * byte 11. A negative length, or a packet shorter than 11 plus the length, ends in a caught
	 * exception and null, and that packet is lost.
	 */
	public AudioDataBean getDataBean(){
		byte[] buf=myQueue.poll();
		if(buf==null){
			return null;
		}else{
			try {
				int len=HeadParses.bytesToShort(buf, 1);
				if(len<0){
					Log.e(TAG, "错误包的序列号====="+HeadParses.bytesToInt(buf, 3));
					Log.e(TAG, "错误包的时间戳====="+HeadParses.bytesToInt(buf, 7));
					throw new RuntimeException("错误包！！！！！！！");
				}
				AudioDataBean dataBean=new AudioDataBean();
				byte[] data=new byte[len];
				System.arraycopy(buf, 11, data, 0, data.length);
				dataBean.setData(data);
				dataBean.setSequenceNumber(HeadParses.bytesToInt(buf, 3));
				dataBean.setTimeStamp(HeadParses.bytesToInt(buf, 7));
				return dataBean;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	//放入带包头的数据
	public boolean putData(byte[] data, MediaActivity myInterface) {
		// add throws IllegalStateException when all 90 slots are full, so the packet is dropped
		// and only logged; the method returns true either way. notify requires the caller to hold
		// the lock's monitor.
		try {
			if(myQueue!=null){
				myQueue.add(data);
				lock.notify();
			}
		} catch (IllegalStateException e) {
			Log.e(TAG, TAG + "队列满了！！！！");
		}
		return true;
	}
}
