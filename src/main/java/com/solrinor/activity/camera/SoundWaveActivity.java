/*
 * Hands a one-character payload to an OutAudio runnable on a worker thread, and shows a circular
 * progress bar and an animation while it plays, repeating playback automatically. State changes go
 * through the main-thread handler: PLAYVOICE_START begins a play, PLAYVOICE_PROGRESS starts a
 * Timer that raises the progress, each tick posts PLAYVOICE_PROGRESS_START to draw it, and
 * PLAYVOICE_PROGRESS_STOP resets the views and queues the next play. The tone parameters are
 * written into AudioRegCommon's static fields before the first play is queued. onDestroy cancels
 * the queued play and the timer, restores the media volume read at start-up, and stops the audio.
 */
package com.solrinor.activity.camera;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.voice.AudioRegCommon;
import com.solrinor.voice.OutAudio;
import com.solrinor.widgets.AnimationFrameLayout;
import com.solrinor.widgets.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能:声波连接wifi
 */
public class SoundWaveActivity extends BaseActivity {
	private ImageView imagV_play;
	private RoundProgressBar mRoundProgressBar;// 进度条
	private AnimationFrameLayout afl;
	/**
	 * True from the start of a play until the stop message is handled; startPlayVoice ignores
	 * calls while it is set, so a click during playback does not start a second thread.
	 */
	private boolean isPlay = false;
	private Thread playVoiceThread = null;
    private OutAudio outAudio ;
	/**
	 * Counts automatic replays; the stop handler re-queues only while it is at most 3, so starting
	 * from 0 it schedules at most four replays.
	 */
	private int playCount = 0;

	/**
	 * Raised on the Timer thread from 0 to 101 and reset to 0 on stop.
	 */
	private int progress = 0;
	/**
	 * Timer period in milliseconds, one hundredth of the reported duration.
	 */
	private int delayed = 0;
    private Timer timer;
	private int currentVolume,// 当前媒体音量
	maxVolume;// 媒体最大音量
	private AudioManager audioManager;

	/**
	 * Built with the default constructor on the main thread, so messages run on that thread's
	 * looper; the Timer task reaches the views only by posting here, and the same handler is given
	 * to OutAudio.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {

			case R.id.PLAYVOICE_START:
				startPlayVoice();
				break;

			case R.id.PLAYVOICE_PROGRESS:
				int millisecond = msg.arg2;
                if (millisecond > 0) {
                    Log.i("Vine", "Vine-millisecond-" + millisecond);
                    // Example: arg2 = 5000 gives a 50 ms period, so the task posts progress 1 to
                    // 101 over about 5 s and then, on the next tick, the stop message.
                    delayed = millisecond / 100;
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread and keeps firing until the stop handler
                            // cancels the timer.
                            if (progress<=100) {
                                progress++;
                                Message msg = handler.obtainMessage();
                                msg.arg1 = progress;
                                msg.what=R.id.PLAYVOICE_PROGRESS_START;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(R.id.PLAYVOICE_PROGRESS_STOP);
                            }
                        }
                    }, 0, delayed);
                }
				break;

			case R.id.PLAYVOICE_PROGRESS_START:
				int progress_start = msg.arg1;
				mRoundProgressBar.setProgress(progress_start);
				break;
				
			case R.id.PLAYVOICE_PROGRESS_STOP:
				isPlay = false;
				if(timer!=null){
					timer.cancel();
					timer.purge();
				}
				// Reset so the next play's timer counts from zero again.
				progress=0;
				afl.stopAnimation();// 停止动画
				mRoundProgressBar.setProgress(0);
				if (playCount <= 3)// 播放次数小于三次的播放
				{
					playCount++;
					handler.sendEmptyMessageDelayed(R.id.PLAYVOICE_START, 500);// 发送通知开始播放
				}
				break;
			}
		}
	};

	/**
	 * 初始化界面元素调用的方法
	 */
	@Override
	protected void initViewsAndEvents() {
		setTitleString(getString(R.string.on)+getString(R.string.camera_wifi_mode));
		// These are static fields, so the values hold for every later OutAudio in the process;
		// they are set before initViews queues the first play.
		AudioRegCommon.SAMPLE_FREQ = 22050;
		AudioRegCommon.FREQ_BEGIN = 6400;// 开始频率
		AudioRegCommon.FREQ_END = 6600;// 结束频率
		AudioRegCommon.FREQ_GAP = 7000;// 间距
		AudioRegCommon.mDuration = 100;// 间隔时间
		AudioRegCommon.space = 200;// 幅度
		AudioRegCommon.FLY_Y_BITS = 0x7FFF;// 控制幅度
		initViews();
	}

	/**
	 * onCreate的时候读取intent的数据的方法 @param extras
	 */
	@Override
	protected void getBundleExtras(Bundle extras) {
	}

	/**
	 * 获取layout的id @return
	 */
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_sound_wave;
	}

	/**
	 * 错误提示
	 */
	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	
	/**
	 * 初始化所有动作方法
	 */
	private void initViews() {
		imagV_play = (ImageView) findViewById(R.id.imagV_play);// 中间播放按钮

		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);// 进度条
		mRoundProgressBar.setProgress(0);

		afl = (AnimationFrameLayout) findViewById(R.id.search_animation_wf_main);// 外部动画

		imagV_play.setOnClickListener(this);
		// 音量调节
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Kept so onDestroy can put the media volume back to this level.
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大值
		// Automatic first play, 600 ms after the views are ready.
		handler.sendEmptyMessageDelayed(R.id.PLAYVOICE_START, 600);
	}

	/**
	 * 是否注册事件分发 @return
	 */
	@Override
	protected boolean isBindEventBusHere() {
		return false;
	}

	/**
	 * 接收到分发到事件 @param eventCenter
	 */
	@Override
	protected void onEventComming(EventCenter eventCenter) {

	}

	/**
	 * 触发单击事件的方法 @param v
	 */
	@Override
	public void onClick(View v) {
		if (v == imagV_play) {
			
			startPlayVoice();
		}
	}

	/**
	 * 开始播放
	 */
	private void startPlayVoice() {
		if (!isPlay) {
			isPlay = true;
			// Drops a queued automatic start so it cannot fire after this play has begun.
			handler.removeMessages(R.id.PLAYVOICE_START);
			

			String strInput = getUserinfo();
			    // A new OutAudio and thread are made for each play, and the OutAudio receives the
			    // handler.
			    outAudio = new OutAudio(strInput, handler);
			    playVoiceThread = new Thread(outAudio);
			    playVoiceThread.start();
			try {
				afl.startAnimation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 销毁的方法
	 */
	@Override
	protected void onDestroy() {
		// Drops any queued replay first so no new play starts during teardown.
		handler.removeMessages(R.id.PLAYVOICE_START);
		if(timer!=null){
			timer.cancel();
			timer.purge();
		}
		// Restores the volume read in initViews; FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the
		// feedback sound of the change.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		if (playVoiceThread != null) {
			playVoiceThread.interrupt();
		}
		if (outAudio != null) {
			outAudio.stopPlay();
		}
		super.onDestroy();
	}

	/**
	 * 传递一个0x02过去
	 */
	private String getUserinfo() {
		// The payload is always this single control character.
		char cInput = 0x02;// 格式化
		String temp = "";
		temp = "" + cInput ;
		return temp;
	}
}
