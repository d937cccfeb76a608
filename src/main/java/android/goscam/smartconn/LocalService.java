/*
 * Finds devices on the local network by broadcasting 1088-byte search packets to UDP port 8628 and
 * listening on port 8629 for replies with command 103. Each reply's serial is passed to the
 * callback, together with whether it equals the listening ID and the milliseconds elapsed. restart
 * starts two threads. The receiver thread, this Runnable, binds the channel, sends one search and
 * polls for replies. A Sender thread repeats the search about once per second until the timeout,
 * then reports it and calls release. The two threads share mRunning and mDatagramChannel, and the
 * sender also checks the identity of mSenderThread.
 */
package android.goscam.smartconn;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

public class LocalService implements Runnable{
	private final static int PACKET_SIZE = 1088;
	private final static int GOSGET = 102;
	private final static int RESPONDGOSGET = 103;
	private final static int GOSSET = 119;
	private final static String BROADCAST_ADDR = "255.255.255.255";
	private final static int SND_PORT = 8628;
	private final static int RECV_PORT = 8629;
	private volatile Thread mSenderThread;
	private Thread mRecvThread;
	private DatagramChannel mDatagramChannel;
	private Selector mSelector;
	private long mTimeStartup=0;
	private String mListeningID;
	private int mTimeoutSec;
	private WifiManager.MulticastLock multicastLock;
	private SmartConnection.SmartConnectionCallback mSmartConnectionCallback;
	private boolean mRunning;
	
	public LocalService(Context contxt,String listenUid,int timeoutSec,SmartConnection.SmartConnectionCallback callback) {
		mListeningID = listenUid;
		mSmartConnectionCallback = callback;
		mTimeoutSec = timeoutSec;
		
		// The deadline is measured from construction; restart does not reset it.
		mTimeStartup = System.currentTimeMillis();
		WifiManager _wm = (WifiManager)contxt.getSystemService(android.content.Context.WIFI_SERVICE);
		multicastLock =	_wm.createMulticastLock("cam-wifi-tools");
	}
	
	public boolean isTimeout()
	{
		// Integer division truncates: 2999 ms elapsed counts as 2 seconds, so a 3-second timeout
		// has not yet been reached.
		long costSec = (System.currentTimeMillis() - mTimeStartup)/1000;
		return mTimeoutSec <=costSec;
	}
	
	private boolean checkTimeout()
	{
		if(mSmartConnectionCallback != null&&isTimeout()){
			mSmartConnectionCallback.onSmartConnnectionTimeout(mListeningID);
		}
		return isTimeout();	
	}
	
	
	public void restart()
	{
		mRunning = false;

		// mSenderThread is cleared before the old sender is interrupted. This makes that sender's
		// identity check fail, so it exits without calling checkTimeout or release on the
		// restarted service.
		Thread oldSender = mSenderThread;
		mSenderThread = null;
		if (oldSender != null) {
			oldSender.interrupt();
		}
		if (mRecvThread != null) {
			mRecvThread.interrupt();
		}
		
		mRunning = true;
		mRecvThread = new Thread(this);
		mRecvThread.start();
		mSenderThread = new Thread(new Sender(this));
		mSenderThread.start();
	}
	
	public boolean isInit()
	{
		return mRunning;
	}

	public void release() {
		mRunning = false;
		// Clearing the callback stops any later match or timeout reports.
		mSmartConnectionCallback = null;
		if (mRecvThread != null) {
			mRecvThread.interrupt();
		}
		if(mSenderThread != null){
			mSenderThread.interrupt();
		}
	}
	
	private boolean search(boolean newThread)
	{
		DeviceLocalInfo searchPack = new DeviceLocalInfo();
		searchPack.setCmd(GOSGET);
		searchPack.setPacketFlag("GosGet");
		return sendPackage(searchPack,newThread);
	}
	
	private void onRecievePackate(ByteBuffer buf,SocketAddress rAddr)
	{
		try
		{
			DeviceLocalInfo devInfo = new DeviceLocalInfo(buf);
			if(devInfo.getCmd() == RESPONDGOSGET)
			{
				String devId = devInfo.getCamSerial();
				if(mSmartConnectionCallback != null)
				{
					boolean matched = false;
					// matched is true only when a non-empty listening ID equals the reply's
					// serial; every reply with command 103 is still reported.
					if(!TextUtils.isEmpty(mListeningID)&&mListeningID.equals(devId))
					{
						matched = true;
					}
					mSmartConnectionCallback.onSmartConnnectionMatched(devId,matched,System.currentTimeMillis()-mTimeStartup);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		mRunning = true;
		ByteBuffer byteBuf = ByteBuffer.allocate(PACKET_SIZE);
		SelectionKey sk = null;
		SocketAddress readAddr = null;
		DatagramChannel channel = null;
		Selector selector = null;
		try
		{
			mDatagramChannel = channel = DatagramChannel.open();
			mDatagramChannel.socket().setReuseAddress(true);
			mDatagramChannel.socket().bind(new InetSocketAddress(RECV_PORT));
			mDatagramChannel.configureBlocking(false);
			mDatagramChannel.socket().setBroadcast(true);
			mSelector = selector = Selector.open();
			mDatagramChannel.register(mSelector, SelectionKey.OP_READ);
			// The first search goes out once the channel is bound; until mDatagramChannel is set
			// here, the Sender's searches return false.
			search(true);
			while(mRunning&&!Thread.interrupted())
			{
				// The 200 ms select timeout lets the loop recheck mRunning and the interrupt flag
				// even when no datagram arrives.
				int actionNum = mSelector.select(200);
				if(actionNum > 0)
				{
					java.util.Set<SelectionKey> keys = mSelector.selectedKeys();
					java.util.Iterator<SelectionKey> iter = keys.iterator();
					while(iter.hasNext())
					{
						sk = iter.next();
						mSelector.selectedKeys().remove(sk);
						if(sk.isReadable())
						{
							DatagramChannel sc = (DatagramChannel) sk.channel();
							byteBuf.clear();
							// The Wi-Fi multicast lock is held only around the receive call.
							multicastLock.acquire();
							readAddr = sc.receive(byteBuf);
							multicastLock.release();
							byteBuf.flip();
							
							// Datagrams shorter than 1088 bytes are ignored; receive discards any
							// bytes past the buffer's capacity.
							if(byteBuf.limit() == PACKET_SIZE)
							{
								onRecievePackate(byteBuf,readAddr);
								try
								{
									sk.interestOps(SelectionKey.OP_READ);
								}catch(CancelledKeyException e)
								{
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}catch(IOException ioe)
		{
			mRunning = false;
			ioe.printStackTrace();
		}finally
		{
			try
			{
				// The local references are closed, so the channel and selector this run opened are
				// released even if another run has replaced the fields.
				if(selector != null) selector.close();
				if(channel != null) channel.close();
			}catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void sendPackageImpl(ByteBuffer buffer)
	{
		try
		{
			mDatagramChannel.send(buffer, new InetSocketAddress(BROADCAST_ADDR, SND_PORT));
		}catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
	
	private boolean sendPackage(DeviceLocalInfo devPackge,boolean newThread)
	{
		boolean ret = false;
		// Returns false without sending until the receiver thread has opened the channel. True
		// only means a send was attempted, because send errors are only printed.
		if(mRunning&&mDatagramChannel != null)
		{
			ret = true;
			if(newThread)
			{
				// The packet is serialized on the calling thread and sent from a new thread.
				final ByteBuffer buffer = devPackge.toByteBuffer();
				new Thread(new Runnable() {

					@Override
					public void run() {
						LocalService.this.sendPackageImpl(buffer);
						
					}
				}).start();
			}
			else
			{
				sendPackageImpl(devPackge.toByteBuffer());
			}
		}
		return ret;
	}
	
	private static class Sender implements Runnable {
		/**
		 * A weak reference keeps the sender from holding the service alive; the loop ends once the
		 * service is collected.
		 */
		private WeakReference<LocalService> mWeakLS;
		public Sender(LocalService ls)
		{
			mWeakLS = new WeakReference<LocalService>(ls);
		}
		@Override
		public void run() {
			LocalService ls = null;
			while((ls = mWeakLS.get())!= null&&ls.mRunning&&ls.mSenderThread == Thread.currentThread()&&!ls.isTimeout()&&!Thread.interrupted())
			{
				try {
					ls.search(false);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Catching InterruptedException clears the interrupt flag, so after an
					// interrupted sleep the loop stops only through the mRunning or thread
					// identity checks.
					e.printStackTrace();
				}
			}
			// Only the sender that is still current reports the timeout and releases the service.
			if(ls != null && ls.mSenderThread == Thread.currentThread())
			{
				ls.checkTimeout();
				ls.release();			
			}
		}
	}
}
