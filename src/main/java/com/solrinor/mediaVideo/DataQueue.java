/*
 * Assembles incoming video packets into VideoFrame objects, kept in order in a list, and hands
 * complete frames to a decoder thread that waits on the shared lock. putData parses each packet
 * and stores it in the matching frame or in a new one. It wakes the waiting thread once more than
 * ten frames are held, or when the network channel reads at most 1. The decoder calls
 * checkAvaliableFrame and getVideoFrame under that lock to decide whether the head frame may be
 * played, dropping broken runs up to the next I-frame. One instance is shared through getInstance
 * and reset by stop.
 */
package com.solrinor.mediaVideo;

import com.solrinor.activity.camera.MediaActivity;
import com.solrinor.log.Log;
import com.solrinor.utils.HeadParses;
import com.solrinor.utils.NetChannelUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 接收队列：把接收到的视频数据包组装成视频帧
 * */
public class DataQueue implements MyQueue{
	private String TAG = getClass().getSimpleName();
	private static DataQueue instance=null;
	/**
	 * 最近接收到的帧序号
	 * */
	public static int receiveFrameIndex = 0;
	/**
	 * Past 25 frames, an arriving I-frame packet flushes the list in dealData. Past 10 frames,
	 * buffering ends and the decoder is woken.
	 */
	private final int QUEUE_MAXLEN = 25;
	private final int QUEUE_CACHE = 10;
	/**
	 * Set when the list runs empty on a channel above 1. While it is set, checkAvaliableFrame
	 * reports nothing to play until dealData clears it.
	 */
	private boolean isCacheData = false;
	List<VideoFrame> listFrame = new ArrayList<VideoFrame>();
	HeadParses headParses=null;
	private final Object dealLock = new Object();
	TimeStamp timeStamp = TimeStamp.getInstance();
	private boolean isDeal = true;
	
	/**
	 * Index of the last frame taken out by getVideoFrame, used to spot gaps and reordering.
	 */
	private int frameSeq = 0;
	@Override
	public Object getLock(){
		return dealLock;
	}
	
	public void stop(){
		isDeal = false;
		instance = null;
		listFrame.clear();
	}
	
	public static DataQueue getInstance(){
		if(instance == null){
			instance = new DataQueue();
		}
		return instance;
	}
	
	private DataQueue() {
		super();
		headParses = new HeadParses();
	}

	private boolean isSend = true;
	
	/**
	 * 获取可用帧
	 * @param bRemove
	 * 		是否删除第一帧
	 * @return
	 * 		可用帧
	 * */
	public VideoFrame getVideoFrame(boolean bRemove) {
		// Expects a non-empty list, as checked by checkAvaliableFrame under the same lock; an
		// empty list throws here.
		VideoFrame frame = listFrame.get(0);
		if(frame.isComplete()){
			if(bRemove){
				int frameIndexTmp = frame.getFrameIndex();
				// Example: last frame 7, head frame 9. If the head is a P-frame, everything up to
				// the next I-frame is dropped and null is returned; if it is an I-frame, it is
				// played and frameSeq becomes 9. A head index below 8 is only logged and is still
				// played.
				if((frameSeq+1)!=frameIndexTmp){
					if((frameSeq+1)>frameIndexTmp){
						Log.w(TAG, "网络传输乱序了，大帧已经跑到前面了！！当前帧的序列号=="+frameIndexTmp+",上帧的序列号=="+frameSeq);
					}else{
						if(frame.getbIFrame()){
							//序号跳过但当前是I帧，可以直接播放
						}else{
							Log.w(TAG, "播放序列号有问题，P帧乱序了可能要出现马赛克，需要作出处理！");
							Log.i(TAG, "当前帧的序列号=="+frameIndexTmp+",上帧的序列号=="+frameSeq);
							if(deletUntilIFrame(frame)){
								frameSeq = frameIndexTmp;
							}
							return null;
						}
					}
				}
				frameSeq = frameIndexTmp;
				listFrame.remove(0);
			}
		}else{
			frame = null;
		}
		return frame;
	}
	
	
	@Override
	public boolean putData(byte[]nalIn,MediaActivity h264Android) {
		boolean ret = true;
		try {
			dealData(nalIn,h264Android);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "DataQueue队列满了！！！！");
			ret = false;
		}
		return ret;
	}
	
	public boolean dealData(byte[] nalIn, MediaActivity h264Android) {
		try {
			boolean bDataDeal = false;
			VideoDataBean dataBean = VideoDataBean.parseFromByte(nalIn);
			if (null == dataBean) {
				throw new RuntimeException("错误包！！！！！！！");
			}

			// The list is flushed only on an I-frame, so decoding restarts from one. If that
			// I-frame's frame is among the last five, it is kept alone and the packet joins it;
			// otherwise a new frame starts the list.
			if (listFrame.size() > QUEUE_MAXLEN && dataBean.isbIFrame()) {
				Log.e(TAG,"队列满了，清空缓存队列！！！！！");
				int size = listFrame.size();
				for(int i=size -1;i>=(size-5);i--){
					Log.d(TAG,"i-->"+i+"---size->"+size);
					VideoFrame videoFrame = listFrame.get(i);
					if(dataBean.getFrameIndex() == videoFrame.getFrameIndex()){
						listFrame.clear();
						listFrame.add(videoFrame);
						videoFrame.tryInsertData(dataBean, dataBean.getFrameIndex());
						return true;
					}
				}
				listFrame.clear();
				VideoFrame frameTmp = new VideoFrame();
				frameTmp.tryInsertData(dataBean, dataBean.getFrameIndex());
				listFrame.add(frameTmp);
				return true;
			}

			int frameIndex_other = dataBean.getFrameIndex();
			receiveFrameIndex = frameIndex_other;

			int list_size = listFrame.size();
			if (list_size != 0) {
				// Scans from the newest frame back. tryInsertData returning 0 means the packet was
				// stored in that frame. A positive value means it belongs after that frame, so a
				// new frame is inserted at i+1. A negative value moves on to an older frame. If no
				// frame takes the packet, false is returned.
				for (int i = list_size - 1; i >= 0; i--) {
					VideoFrame frameItem = listFrame.get(i);
					int nRet = frameItem.tryInsertData(dataBean,
							frameIndex_other);
					if (0 == nRet) {
						bDataDeal = true;
						break;
					} else if (nRet > 0) {
						bDataDeal = true;
						VideoFrame frameTmp = new VideoFrame();
						frameTmp.tryInsertData(dataBean, frameIndex_other);
						listFrame.add(i + 1, frameTmp);
						break;
					} else {
						continue;
					}
				}
			} else {
				VideoFrame frameTmp = new VideoFrame();
				frameTmp.tryInsertData(dataBean, frameIndex_other);
				listFrame.add(frameTmp);
				bDataDeal = true;
			}

			if (!bDataDeal) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// notify requires the calling thread to hold dealLock.
		if (listFrame.size() > QUEUE_CACHE) {
			isCacheData = false;
			dealLock.notify();
		}
		if(NetChannelUtils.getNetChannel(h264Android) <= 1){
			Log.i(TAG,"是2g的话叫醒!!!!");
			dealLock.notify();
		}

		return true;
	}

	@Override
	public boolean checkAvaliableFrame(MediaActivity h264Android) {

		// 已经在缓存了，那就看什么时候缓存满QUEUE_CACHE，堵塞线程
		if (isCacheData)
			return false;

		// An empty list on a channel above 1 starts buffering, so play resumes only after more
		// than 10 frames arrive.
		if (listFrame.size() == 0) {
			// 非2g网络需要缓存QUEUE_CACHE才能播放
			if(NetChannelUtils.getNetChannel(h264Android) > 1){
				Log.i(TAG, "更改缓存标识，需要缓存数据了，");
				isCacheData = true;
			}
			return false;
		}

		// 校验第一个帧的完整性
		VideoFrame frame = listFrame.get(0);
		if (null == frame) {
			listFrame.remove(0);
			Log.e(TAG, "frame0为空！！");
			return false;
		}
		// 第一帧是完成帧，可以取出来用
		if (frame.isComplete()) {
			return true;
		} else {
			// A broken head frame is skipped only when a complete I-frame exists somewhere later.
			// The head and the following frames are then dropped up to the first I-frame.
			if (checkNextIFrameIsComplete()) {
				deletUntilIFrame(frame);
				return true;
			} else {
				// 第一帧不完整，看后续的帧中是否有完整I帧，没有I帧先等待，有I帧，舍弃不完整的其他帧
				return false;
			}
		}
	}
	public int getSize(){
		return listFrame.size();
	}
	
	public boolean checkNextIFrameIsComplete(){
		for (Iterator iter = listFrame.iterator(); iter.hasNext();) {
			VideoFrame videoFrame = (VideoFrame) iter.next();
			if(videoFrame.getbIFrame() && videoFrame.isComplete()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes index 0 and every following non-I frame; the argument is used only for logging.
	 * Returns true when an I-frame is left at the head, and false when the list empties.
	 */
	public boolean deletUntilIFrame(VideoFrame frame){
		if(null!=frame){
			Log.w(TAG, "不完整的帧信息：frameIndex="
					+ frame.getFrameIndex() + ",bIFrame="
					+ frame.getbIFrame() + ",packageSize="
					+ frame.getPackageSize() + ",timeStamp="
					+ frame.getTimeStamp() + ",已有的视频帧="
					+ frame.haveChildFrame());
		}
		Log.w(TAG, "checkAvaliableFrame QUEUE_MAXLEN, begin delete");
		listFrame.remove(0);
		while (listFrame.size() > 0) {
			VideoFrame frameItem = listFrame.get(0);
			if (frameItem.getbIFrame()) {
				return true;
			} else {
				Log.w(TAG, "checkAvaliableFrame QUEUE_MAXLEN, delete 1");
				listFrame.remove(0);
			}
		}
		return false;
	}
	@Override
	public void clearCache() {
		synchronized (getLock()) {
			listFrame.clear();
		}
	}
}
