/*
 * Runs the decode loop. It waits on the DataQueue lock until a playable frame exists and takes it,
 * passing it to the activity first when recording. It then decodes the frame through the native
 * library into planar YUV or RGB565 buffers, as ConfigInfo selects, and pushes the result to
 * PixelQueue. stopDecoder clears the run flag and wakes both queue locks so the thread can exit.
 * uninit stops both queue singletons, whether it is reached from stopDecoder or from the loop
 * ending.
 */
package com.solrinor.mediaVideo;

import android.os.SystemClock;

import com.solrinor.activity.camera.MediaActivity;
import com.solrinor.log.Log;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.HeadParses;

import java.util.ArrayList;

/**
 * 解码线程：解码都在这个线程里进行
 * */
public class DecoderThread extends Thread {
	private String TAG = "DecoderThread";
	private boolean isRun = true;
	DataQueue dataQueue=null;
	PixelQueue pixelQueue=null;
	VideoLib videolib;
	private final int height;
	private final int width;
	private byte[] mPixel;
	private byte[] y_out;
	private byte[] u_out;
	private byte[] v_out;
	
	MediaActivity h264Android;
	HeadParses headParses=null;
	public DecoderThread(MediaActivity h264Android, VideoLib videolib,int width,int height) {
		this.h264Android = h264Android;
		this.height=height;
		this.width=width;
		pixelQueue = PixelQueue.getInstance();
		dataQueue = DataQueue.getInstance();
		setPriority(Thread.MAX_PRIORITY);
		this.videolib = videolib;
		// Plane sizes: for 640x480, Y is 307200 bytes and U and V are 76800 each.
		y_out=new byte[width*height];
		u_out=new byte[(int) (width*height*0.25f)];
		v_out=new byte[(int) (width*height*0.25f)];
	}


	@Override
	public void run() {
		Log.i(TAG, "解码线程已启动！");
		Statistics ver = new Statistics();
		try {			
			while (isRun) {
				VideoFrame vFrame=null;
				synchronized (dataQueue.getLock()) {
					// The check and the take happen under one lock, so other threads holding it
					// cannot change the list between them.
					if (!dataQueue.checkAvaliableFrame(h264Android)) {
						dataQueue.getLock().wait();
						// stopDecoder wakes this wait with isRun false. Returning here skips
						// decoding, and finally still runs uninit.
						if(isRun==false){
							return;
						}
					}
					vFrame=dataQueue.getVideoFrame(true);
				}
				
				if(vFrame!=null){
					
					byte[] dataNal = vFrame.getData();
					// 如果录制标识为true 则表示开启录制
					if(h264Android.isRecordingVideo){
						h264Android.writeMp4Data(vFrame);
					}
					
					int ret;
					
					long start = SystemClock.elapsedRealtime();
					
					boolean isSupportOpengl20 = ConfigInfo.isSupportOpengl20;
					
					if(isSupportOpengl20){
						//OpenGL 2.0 渲染使用分平面的YUV数据
						y_out=new byte[width*height];
						u_out=new byte[(int) (width*height*0.25f)];
						v_out=new byte[(int) (width*height*0.25f)];
						ret = videolib.DecoderNalYUV(dataNal,dataNal.length,y_out,u_out,v_out);
						if(ret>0){
							if(y_out==null){
								throw new RuntimeException("底层解码报错了！！！！！！！！！");
							}
							vFrame.setYdata(y_out);
							vFrame.setUdata(u_out);
							vFrame.setVdata(v_out);
							pixelQueue.putViedoFrame(vFrame, h264Android);
						}
					}else{
						// RGB565 uses two bytes per pixel, hence width*height*2.
						mPixel = new byte[width*height*2];
						//此处是RGB565数据
						ret = videolib.DecoderNal(dataNal,dataNal.length,mPixel);
						if(ret > 0 ){
							vFrame.setPixelData(mPixel);
							pixelQueue.putViedoFrame(vFrame,h264Android);
						}
					}
					
					
					// The decode time in milliseconds goes into the rolling statistics.
					long end = SystemClock.elapsedRealtime();
					int delt = (int) (end - start);
					ver.push(delt);
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			uninit();
		}
	}
	
	public void stopDecoder(){
		isRun = false;
		synchronized (dataQueue.getLock()) {
			dataQueue.getLock().notifyAll();
		}
		synchronized (pixelQueue.getLock()) {
			pixelQueue.getLock().notifyAll();
		}
		uninit();
		Log.w(TAG, "DecoderThread已关闭=======================================================");
	}
	private void uninit(){
		isRun = false;
		dataQueue.stop();
		pixelQueue.stop();
		Log.w(TAG, "DecoderThread的uninit方法执行=======================================================");
	}
	
	/**
	 * Keeps the last 100 timing samples with a running sum. times counts samples up to 100 and
	 * then stays there, so average divides by the number held; samples 10, 20 and 30 give 20.
	 */
	private class Statistics {
		private final int COUNT = 100;
		private int times = 0;
		private int sum = 0;
		ArrayList<Integer> arrayList = new ArrayList<Integer>();

		public Statistics() {

		}

		public void push(int x) {
			arrayList.add(x);
			sum += x;
			if (arrayList.size() > COUNT) {
				long temp = arrayList.remove(0);
				sum -= temp;
			} else {
				times++;
			}
		}

		public int average() {
			return times == 0 ? 0 : (int) (sum / times);
		}
	}
	
	/**
	 * Writes each byte as unsigned hex preceded by a comma, so {0x0A, 0xFF} gives ",a,ff". The
	 * 0xFF mask stops negative bytes from sign-extending.
	 */
	protected String printBuffer(byte[] buffer){
		String str="";
		for (int i = 0; i < buffer.length; i++) {
			str+=  ","+Integer.toHexString(buffer[i]&0xFF);
		}
		return str;
	}
}
