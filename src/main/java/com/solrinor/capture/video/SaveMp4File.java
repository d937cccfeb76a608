/*
 * Records one MP4 at a time through a single shared native muxer. createMp4File opens a ".temp"
 * file, writeMp4 and writeAudio feed frames, and Mp4Colse closes the handle and then either
 * deletes the temp file or renames it to ".mp4" and adds it to the media store. The static fields
 * fPath, mp4name and date carry state between these calls, so the order must be create, write,
 * close, and a second create before close overwrites them.
 */
package com.solrinor.capture.video;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Time;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.Log;
import com.solrinor.utils.ConfigInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveMp4File {

	private static final String TAG = SaveMp4File.class.getSimpleName();

	/**
	 * Built when the class initializes, which loads the native library; a failed load is only
	 * printed.
	 */
	static RECLibC rec = new RECLibC();
	private static List<String> fileList = new ArrayList<String>();
	/**
	 * Full path of the current temp file, set by createMp4File and read by Mp4Colse.
	 */
	private static String fPath = null;
	private static String mp4name = null;
	private static String date = null;
	/**
	 * Passed to mp4InitN as the audio header; configSize holds its length, 2.
	 */
	private static byte[] pConfig = { 0x15, (byte) 0x88 };
	private static int configSize = 2;
	public static final long availableSize = 1024 * 1024 * 400l;  
	/**
	 * Sent with every native call so that open, write and close act on the same handle.
	 */
	private static int key = 1;

	public static boolean createMp4File(String FilePath, String md5name,
			int frame, int width, int height, byte[] mSps, byte[] mPps,
			int spsLen, int ppsLen) {	
		date = md5name;
		mp4name = md5name + ".temp";
		Log.i(TAG, "系统log:准备创建Mp4File!！！");
		boolean status = true;
		boolean bol = false;

 
		if (status) {
			// FilePath "/a" and md5name "x" give "/a/x.temp".
			fPath = FilePath + "/" + mp4name;
			//创建目录
			File fil = new File(FilePath);
			if (!fil.exists()) {
				try {
					// Failures are ignored here; mp4InitN then returns false.
					fil.mkdirs();
				} catch (Exception e) {
				}
			}
			bol = rec.mp4InitN(fPath, 0, frame, width, height, mSps, mPps,
					spsLen, ppsLen, pConfig, configSize, key);
		} else {
			Log.d(TAG, "请插入SD卡");
			fPath = null;
		}
		return bol;
	}

	public static void writeMp4(byte[] VideoData, int VideoLength, int IFrame) {
		// Passes a fixed timestamp of 1 rather than the current time.
		rec.mp4packVideoN(VideoData, VideoLength, IFrame, 1, key);
	}

	public static void writeAudio(byte[] AudioData, int AudioLength) {
		rec.mp4packAudioN(AudioData, AudioLength, key);
	}
	public static void Mp4Colse(Context context,boolean isAgain) {
		Log.i(TAG, "关闭Mp4文件！！！");
		android.util.Log.i(TAG, "系统log:关闭Mp4文件！！！");
		if (rec != null) {
			android.util.Log.i(TAG, "rec!=null");
			// Closed before the delete or rename so that the file on disk is finished.
			rec.mp4closeN(key);
			if (isAgain) {
				delete(fPath);
			} else {
				 fixFileName(mp4name, fPath);
				 updataMediaDB(context, date); 
			}
		}
	}
	
	//删除文件
	public static void delete(String oldPath) {
		// Does nothing if the file is missing; the delete result is not checked.
		File oldfile = new File(oldPath);
		if (oldfile.exists()) { // 文件存在时
			oldfile.delete(); // 删除文件
		}
	}

	// 将视频登记到媒体库
	private static void updataMediaDB(Context context, String md5name) {
		// Current time in milliseconds, stored as "datetaken".
		long size = System.currentTimeMillis();
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

		// 文件路径
		 String UserFilePath = ConfigInfo.ScreenShotPath+ UserInfoBean.getInstance().getUserID() + "/";
		 String File_Path = UserFilePath  + md5name + ".mp4";
		 ContentValues values = new ContentValues(7);
		values.put("title", md5name);
		values.put("_display_name", md5name + ".mp4");
		values.put("datetaken", size);
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		 values.put(MediaStore.Video.VideoColumns.DATA, File_Path);
		context.getContentResolver().insert(uri, values);
	}

	// 修改mp4Name文件名前mp4Path的文件名
	private static File fixFileName(String md5name, String mp4Path) {
		File newPath = null;
		if (mp4Path != null && !mp4Path.equals("")) {
			try {
				File file = new File(mp4Path);
				// "x.temp" becomes "x.mp4", placed in the same parent directory.
				String newPathName = md5name.replace(".temp", ".mp4"); 
				newPath = new File(file.getParent() + File.separator
						+ newPathName);
				// The new File is returned even when the rename fails; null is returned only for
				// an empty path or an exception.
				if (file.renameTo(newPath)) {
					Log.i(TAG, "修改成功!");
				} else {
					Log.i(TAG, "修改失败");
				}
			} catch (Exception e) {
				newPath = null;
			}
		}
		return newPath;
	}
	
	public static String getData(){
		Time nowTime= new Time();
		nowTime.setToNow();
		String year = nowTime.year + "";
		// Time.month starts at 0, so 1 is added and then padded, e.g. 8 gives "09".
		String month = nowTime.month + 1 < 10 ? "0" + (nowTime.month + 1) : "" + (nowTime.month + 1) + "";
		String day = nowTime.monthDay < 10 ? "0" + nowTime.monthDay : "" + nowTime.monthDay + ""; 
		String hour = nowTime.hour < 10 ? "0" + nowTime.hour : "" + nowTime.hour + "";
		String minute = nowTime.minute < 10 ? "0" + nowTime.minute : "" + nowTime.minute + "";
		String second = nowTime.second < 10 ? "0" + nowTime.second : "" + nowTime.second + "";
		// Fourteen digits, year then month, day, hour, minute and second.
		return year + month + day + hour + minute + second;
	}

}
