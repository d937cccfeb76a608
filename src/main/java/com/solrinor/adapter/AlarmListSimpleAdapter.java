/*
 * Binds alarm-message rows to list item views and runs two background jobs for each row: deleting
 * the alarm record on the server and downloading its video. Each row is a map with string keys.
 * The maps also hold per-row state (file path, download flags, progress, the worker Thread and the
 * DownloadVideoSocket), so getView, the click handlers, the request callbacks and the message
 * handler all read and write the same maps. Work starts on a new thread or through
 * HttpRequestHelper with this adapter as the RequestListener. Results come back as messages to the
 * private handler, which updates rows and calls notifyDataSetChanged. Some outcomes, such as an
 * offline camera or a finished delete, are passed on to the Handler supplied by the owner.
 */
package com.solrinor.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.home.AlarmMessageActivity;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.network.DownloadVideoSocket;
import com.solrinor.network.HttpRequest;
import com.solrinor.utils.CheckNatType;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.MyTool;
import com.solrinor.utils.NetChannelUtils;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;
import com.vordon.cam.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter supplies the constructor and setViewImage. getView is replaced so every row is
 * built by createViewFromResource, and the RequestListener callbacks receive the download-address
 * reply.
 */
public class AlarmListSimpleAdapter extends SimpleAdapter implements RequestListener {
    private static final String TAG = AlarmListSimpleAdapter.class.getSimpleName();
    /**
     * Static, so it is shared by all instances. Each constructor call replaces it with an empty
     * array, and other classes read or swap it through the static accessors.
     */
    private static SparseBooleanArray isSelected;
    public static boolean isShow = false;
    public static int currentPosition = -1;

    /**
     * Holder of the most recently bound row, reassigned on every getView call. setRomoveVisibility
     * acts on it, so it reaches only that one row.
     */
    private ViewHolder holder;
    /**
     * The same list object the caller passed in, so clearList and row removal change the caller's
     * list too. Each map must hold every key read in createViewFromResource.
     */
    private List<Map<String, Object>> mData;
    private LayoutInflater mInflater;
    private int mResource;
    private Context mContext;
    /**
     * The owner's handler. It receives CAMERA_OFFLINE when a camera cannot serve a download and
     * what=9 after a record is removed.
     */
    private Handler mHandler;
    private Map<String, ?> dataSet;
    /**
     * sid and alarmID are shared by binding, deletion and download, so each path sets them from
     * its own row right before use. getView overwrites sid for every row it binds.
     */
    private String sid = null;
    private String alarmID = null;
    public boolean isRemoveBtnVisibility = false;
    /**
     * Row index captured when a delete is confirmed. The OK reply removes this index from two
     * lists, so it refers to the intended row only while rows ahead of it are unchanged.
     */
    private int removeSuccesIndex = -1;
    /**
     * Server details from the last OK download-address reply. REQUEST_DOWN_OK hands this to the
     * new socket.
     */
    private ServerInfoBean serverBean = null;
    //删除选中的报警记录
    Runnable sendable = new Runnable() {
        @Override
        public void run() {
            // Runs on a worker thread started from the delete dialog, which keeps the blocking
            // httpYWRequest off the UI thread. Results go to handler as empty messages.
            String uid = UserInfoBean.getInstance().getUserID();
            // The token is the hex HMAC-SHA1 of the user id followed by the device id, keyed with
            // a fixed string. sid must already hold the chosen row's device id.
            String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + sid);
            String mac = UserInfoBean.getInstance().getMacAddress();
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", uid); // 用户Id
            map.put("mac", mac);
            map.put("sid", sid); // 设备Id
            map.put("type", "one");// 删除类型;one:某一条
            map.put("id", alarmID); // 警报的记录ID
            map.put("token", token); // TOKEN
            final SolrinorJsonBean solrinorBean = HttpRequest.httpYWRequest(mContext, "deleteAlarm.do", map);
            // A null bean counts as a network failure and is shown through case -1.
            if (solrinorBean == null) {
                handler.sendEmptyMessage(-1);
            } else {
                // The status is trimmed and compared without case, so " ok " counts as OK. Any
                // status other than the three known ones maps to REMOVE_ERROR.
                if (solrinorBean.getStatus().trim().equalsIgnoreCase("OK")) {
                    handler.sendEmptyMessage(R.id.ALARMMESS_REMOVE_OK);
                } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("NODEV")) {
                    handler.sendEmptyMessage(R.id.ALARMMESS_REMOVE_NODEV);
                } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("NOPOWER")) {
                    handler.sendEmptyMessage(R.id.ALARMMESS_REMOVE_NOPOWER);
                } else {
                    handler.sendEmptyMessage(R.id.ALARMMESS_REMOVE_ERROR);
                }
            }

        }
    };

    /**
     * Caches a row's child views in the convertView tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView alarmImg;
        public ImageView palyImg;
        public ImageView newMessageImg; //new alarm message icon
        public ProgressBar downProgress; //down load progressBar
        public ImageView downImg;
        public  TextView nameTv;
        public TextView alarmTimeTv;
        public ImageView offLineImg;
        public ImageButton deleteImgBtn; //remove alarm Message Button;
    }

    public AlarmListSimpleAdapter(Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to,
                                  Handler handler) {
        // from and to go only to the superclass. The binding here uses fixed map keys instead.
        super(context, data, resource, from, to);
        this.mContext = context;
        this.mData = data;
        this.mResource = resource;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mHandler = handler;
        // Resets the static selection state whenever an adapter is created.
        isSelected = new SparseBooleanArray();
    }

    public static SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    /**
     * Empties the shared list, which also empties the caller's list, then redraws.
     */
    public void clearList() {
        mData.clear();
        notifyDataSetChanged();

    }

    public static void setIsSelected(SparseBooleanArray isSelected) {
        AlarmListSimpleAdapter.isSelected = isSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Skips SimpleAdapter's own binding so every row goes through createViewFromResource with
        // the stored layout.
        return createViewFromResource(position, convertView, parent, mResource);
    }

    /**
     * Sets every visibility on each call, because a recycled convertView keeps the states it had
     * for its previous row.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        dataSet = mData.get(position);
        if (convertView == null) {
            // Inflated with a null parent, so the layout root's own LayoutParams are not applied.
            convertView = mInflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.alarmImg = (ImageView) convertView.findViewById(R.id.img);
            holder.palyImg = (ImageView) convertView.findViewById(R.id.play_img);
            holder.newMessageImg = (ImageView) convertView.findViewById(R.id.alarm_new_message_imageV);
            holder.downProgress = (ProgressBar) convertView.findViewById(R.id.message_center_alarma_dwon_progress);
            holder.downImg = (ImageView) convertView.findViewById(R.id.dwon_video_btn);
            holder.deleteImgBtn = (ImageButton) convertView.findViewById(R.id.btnDelAlarmMess);
            holder.nameTv = (TextView) convertView.findViewById(R.id.deviceName);
            holder.alarmTimeTv = (TextView) convertView.findViewById(R.id.tvAlarmTime);
            holder.offLineImg = (ImageView) convertView.findViewById(R.id.offline_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each of these keys must be present and non-null. Numeric values are parsed from their
        // string form, so a missing key throws NullPointerException and a non-numeric value throws
        // NumberFormatException.
        int alarmStatus = Integer.parseInt(dataSet.get("alarmStatus").toString());
        int isDownload = Integer.parseInt(dataSet.get("isDownload").toString());
        String isTerminal = dataSet.get("isTerminal").toString();
        int progress = Integer.parseInt(dataSet.get("progress").toString());
        Object img = mData.get(position).get("img");
        String name = mData.get(position).get("deviceName").toString();
        String tvAlarmTime = mData.get(position).get("tvAlarmTime").toString();
        String status = (String) mData.get(position).get("deviceStatus");
        mContext.getResources().getString(R.string.camera_offline);
        // Overwrites the shared sid field with this row's device id on each bind.
        sid = mData.get(position).get("seriaNumber").toString();
        // Strips dashes, spaces and colons from the alarm time, so "1-2 3:4" becomes "1234". The
        // same string names the local video file.
        String playBackDate = mData.get(position).get("tvAlarmTime").toString().replace("-", "").replace(" ", "").replace(":", "");
        int progressIsShow = Integer.parseInt(mData.get(position).get("progressIsShow").toString());
        int downloadStatus = Integer.parseInt(mData.get(position).get("downloadStatus").toString());

        holder.nameTv.setText(name);
        holder.alarmTimeTv.setText(tvAlarmTime);
        holder.downProgress.setProgress(progress);

        // Expected video location: the screenshot folder, then a user-id subfolder, then sid
        // followed by the stripped time and ".mp4". It is stored in the row so cancelDownload can
        // derive the partial-file path.
        String fileName = ConfigInfo.ScreenShotPath + UserInfoBean.getInstance().getUserID() + File.separator + sid + playBackDate + ".mp4";
        File file = new File(fileName);
        mData.get(position).put("path", fileName);

        // downloadStatus 0 means idle and shows the download icon. Any other value means a
        // download is running and shows the cancel icon.
        if (downloadStatus == 0) {
            holder.downImg.setImageResource(R.mipmap.message_center_download);
        } else {
            holder.downImg.setImageResource(R.mipmap.message_center_cancel);
        }

        //file is exist ? is show paly icon :is show download icon;
        if (isDownload == 1) {
            // Only rows with isDownload 1 offer a video. If the file already exists, the row is
            // marked downloaded and shows play instead of download. isDownload 0 hides both icons.
            if (file.exists()) {
                mData.get(position).put("downloaded", "1");
                holder.palyImg.setVisibility(View.VISIBLE);
                holder.downImg.setVisibility(View.INVISIBLE);

            } else {
                holder.palyImg.setVisibility(View.INVISIBLE);
                holder.downImg.setVisibility(View.VISIBLE);
            }
        } else {
            holder.downImg.setVisibility(View.INVISIBLE);
            holder.palyImg.setVisibility(View.INVISIBLE);


        }
        //is show progress
        if (progressIsShow == 1) {
            // progressIsShow 1 shows the bar. Any other value hides it but keeps its space.
            holder.downProgress.setVisibility(View.VISIBLE);

        } else {
            holder.downProgress.setVisibility(View.INVISIBLE);
        }


        // A new listener is set on every bind so the captured position matches the row now shown
        // in this recycled view.
        holder.deleteImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dialog2Btn(mContext, mContext.getString(R.string.alarm_del_message_tip), mContext.getString(R.string.cancel), mContext.getString(R.string.ok), new MyDialog.Dialog2Listener() {

                    @Override
                    public void rightOnclick() {
                        // The ids are read again here because getView may have overwritten the
                        // shared fields while binding other rows since the dialog opened.
                        sid = mData.get(position).get("seriaNumber").toString();
                        alarmID = mData.get(position).get("alarmID").toString();
                        removeSuccesIndex = position;
                        // The wait dialog is closed by handler, which calls closeprogress for
                        // every message it handles.
                        CustomProgress.openprogress(mContext, mContext.getString(R.string.normal_wait));
                        new Thread(sendable).start();

                    }

                    @Override
                    public void leftOnclick() {

                    }

                    @Override
                    public void dismiss() {

                    }
                });
            }
        });


        //add click lisenter
        holder.downImg.setOnClickListener(new Myclick(holder.downProgress, position));

        // Delete buttons follow the public flag on every bind. GONE also removes them from the
        // layout.
        if (isRemoveBtnVisibility) {
            holder.deleteImgBtn.setVisibility(View.VISIBLE);
        } else {
            holder.deleteImgBtn.setVisibility(View.GONE);
        }

        //new alarm message Image icon
        if (alarmStatus == 0) {
            holder.newMessageImg.setVisibility(View.GONE);

        } else {
            holder.newMessageImg.setVisibility(View.VISIBLE);
        }

        //device status "0" shows the offline icon, except for terminal entries
        if (status.equals("0")) {
            // Terminal entries never show the offline mark. A non-zero status uses INVISIBLE,
            // which keeps the icon's space.
            if (isTerminal.equals("1")) {
                holder.offLineImg.setVisibility(View.GONE);
            } else {
                holder.offLineImg.setVisibility(View.VISIBLE);
            }
        } else {
            holder.offLineImg.setVisibility(View.INVISIBLE);
        }


        // img may be a drawable resource id or a decoded Bitmap. Any other type leaves the
        // recycled view's previous image in place.
        if (img instanceof Integer) {
            setViewImage(holder.alarmImg, (Integer) img);
        } else if (img instanceof Bitmap) {
            setViewImage(holder.alarmImg, (Bitmap) img);
        }

        //get image layout parameter
        MyTool.context = mContext;
        // The image is three fifths of MyTool's width minus 70 wide, and three fifths of that
        // high. For a width of 1080: 648 - 70 = 578 wide, and 578 * 3 / 5 = 346 high after integer
        // division.
        int W = MyTool.getWidth() * 3 / 5 - 70;
        MyTool.getHight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(W, W * 3 / 5);
        holder.alarmImg.setLayoutParams(params);

        //terminal entries hide the alarm image
        if (isTerminal.equals("1")) {
            // Terminal entries hide the alarm picture entirely.
            holder.alarmImg.setVisibility(View.GONE);
        } else {
            holder.alarmImg.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    //down load new alarm video
    private void startDownload(int position) {
        // The worker reads the device id and date from the UserInfoBean singleton, and alarmID
        // from the field rather than the row, so these are set here before the thread starts.
        sid = mData.get(position).get("seriaNumber").toString();
        alarmID = mData.get(position).get("alarmID").toString();

        //init UserInfoBean about alarm video playBack
        String playBackDate = mData.get(position).get("tvAlarmTime").toString().replace("-", "").replace(" ", "").replace(":", "");
        UserInfoBean infoBean = UserInfoBean.getInstance();
        infoBean.setDevSid(sid);
        infoBean.setPlayBackDate(playBackDate);
        // Marks the row as running and drops any socket from an earlier attempt before redrawing,
        // so requestFail counts this row as still awaiting its reply.
        mData.get(position).put("progressIsShow", "1");
        mData.get(position).put("downloadStatus", 1);
        mData.get(position).remove("downloadSocket");
        notifyDataSetChanged();
        Thread downThread = new Thread(downAlarmVideo(position));
        downThread.start();
        // The thread is stored in the row so cancelDownload can interrupt it.
        mData.get(position).put("downThread", downThread);
    }

    /**
     * Undoes one row's download. It resets the status, interrupts the worker, closes the socket,
     * deletes the partial file and hides the progress bar. The thread and socket steps are skipped
     * when those entries are absent.
     */
    private void cancelDownload(int position) {
        mData.get(position).put("downloadStatus", 0);
        if (mData.get(position).get("downThread") != null) {
            Thread downThread = (Thread) mData.get(position).get("downThread");
            downThread.interrupt();
        }

        if (mData.get(position).get("downloadSocket") != null) {
            DownloadVideoSocket downloadSocket = (DownloadVideoSocket) mData.get(position).get("downloadSocket");
            downloadSocket.closeSocket();
        }

        if (mData.get(position).get("path") != null) {
            // The partial download is taken to be the stored path with ".temp" in place of ".mp4".
            // Progress is reset and the list redrawn only when a path was stored, which getView
            // does on each bind.
            String path = mData.get(position).get("path").toString().replace(".mp4", ".temp");
            File file = new File(path);
            file.delete();
            mData.get(position).put("progress", "0");
            mData.get(position).put("progressIsShow", "0");
            notifyDataSetChanged();
        }
    }


    public void setRomoveVisibility(int visibility) {
        // Acts only on the holder of the last bound row, not on every row.
        holder.deleteImgBtn.setVisibility(visibility);
    }

    /**
     * Message codes for handler. The progress and finish codes are public so other classes can
     * send them; for those two codes arg2 carries the row index.
     */
    private static final int REQUEST_DOWN_OK = 60;
    private static final int REQUEST_DOWN_FAIL = 61;
    private static final int REQUEST_DOWN_TIMEOUT = 62;
    public static final int REQUEST_DOWN_PROGRESS = 65;
    public static final int REQUEST_DOWN_FINISH = 66;
    /**
     * Throttle flag: true when no delayed redraw is pending.
     */
    private boolean isOk = true;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter. Worker threads and callbacks post here to change views and the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is the row for most codes. For REQUEST_DOWN_PROGRESS it is the percentage
            // instead, and arg2 is the row.
            final int position = msg.arg1;
            // Runs for every message, so an open wait dialog ends on the first reply of any kind.
            CustomProgress.closeprogress();
            switch (msg.what) {
                case REQUEST_DOWN_OK:
                    // The socket is stored in the row before it opens. This lets cancelDownload
                    // close it, and requestFail then stops counting the row as pending.
                    DownloadVideoSocket downloadSocket = new DownloadVideoSocket(handler, msg.arg1, mContext);
                    mData.get(msg.arg1).put("downloadSocket", downloadSocket);
                    downloadSocket.openAudio(serverBean, true);
                    break;
                case REQUEST_DOWN_FAIL:
                    cancelDownload(position);
                    Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
                    break;

                case REQUEST_DOWN_PROGRESS:
                    // Progress updates only the row's stored value. At most one redraw per second
                    // is scheduled through message 100; for example, ten updates within one second
                    // give a single notifyDataSetChanged.
                    int pro = msg.arg1;
                    int index = msg.arg2;
                    mData.get(index).put("progress", "" + pro);
                    if (isOk) {
                        isOk = false;
                        handler.sendEmptyMessageDelayed(100, 1000);
                    }
                    break;

                case REQUEST_DOWN_FINISH:
                    // obj holds the file name without its extension. The file is registered in
                    // MediaStore, and the row is marked downloaded and set back to idle.
                    updataMediaDB(msg.obj.toString());
                    Toast.makeText(mContext, R.string.download_finish, Toast.LENGTH_SHORT).show();
                    mData.get(msg.arg2).put("downloaded", "1");
                    mData.get(msg.arg2).put("progressIsShow", "0");
                    mData.get(msg.arg2).put("downloadStatus", 0);
                    notifyDataSetChanged();
                    break;

                // The delayed redraw from the progress case. Setting the flag back lets the next
                // progress update schedule another.
                case 100:
                    notifyDataSetChanged();
                    isOk = true;
                    break;
                // Every failure code from here on cancels the row's download before telling the
                // user. CAMERA_OFFLINE cancels without showing a message.
                case R.id.link_timeout:

                    cancelDownload(position);
                    ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.dev_list_video_timeout));
                    break;


                case R.id.BACKVIDEOFILE_EMPTY: //没有找到视频文件
                    cancelDownload(position);
                    ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.media_video_no_file));
                    break;
                case R.id.PHONE_NO_SDCARD: //手机没有SD卡
                    cancelDownload(position);
                    ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.media_live_no_sd_card));
                    break;
                case R.id.MEDIA_NO_SDCARD:
                    cancelDownload(position);
                    ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.dev_list_video_no_sd_card));
                    break;
                case R.id.MEDIA_NODEV:
                    cancelDownload(position);
                    ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.media_live_not_find_dev));
                    break;
                case R.id.CAMERA_OFFLINE://摄像头不在线
                    cancelDownload(position);
                    break;
                case R.id.MEDIA_ERROR://读取数据错误
                    cancelDownload(position);
                    ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.media_live_data_error));
                    break;
                case R.id.ALARMMESS_REMOVE_NODEV:
                    Toast.makeText(mContext, R.string.camera_none, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.ALARMMESS_REMOVE_OK://remove ok
                    // Removes the same index from the adapter list and from the activity's
                    // alarmBeanList, which keeps the two aligned. mContext must be an
                    // AlarmMessageActivity here.
                    mData.remove(removeSuccesIndex);
                    ((AlarmMessageActivity)mContext).alarmBeanList.remove(removeSuccesIndex);
                    notifyDataSetChanged();
                    // what=9 tells the owner that a record was removed.
                    mHandler.sendEmptyMessage(9);
                    break;
                case R.id.ALARMMESS_REMOVE_NOPOWER://remove nopower
                    Toast.makeText(mContext, R.string.alarm_del_no_power, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.ALARMMESS_REMOVE_ERROR://remove failure
                    Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
                    break;
                // -1 comes from the delete thread when no reply bean was returned.
                case -1:
                    Toast.makeText(mContext, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void setViewImage(ImageView v, int value) {
        v.setImageResource(value);
    }

    public void setViewImage(ImageView v, Bitmap bm) {
        v.setImageBitmap(bm);

    }

    /**
     * Click handler for a row's download or cancel icon. The position is fixed when getView binds
     * the row.
     */
    class Myclick implements android.view.View.OnClickListener {

        private ProgressBar progress;
        private int position;

        public Myclick(ProgressBar progress, int position) {
            this.progress = progress;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Reads the row at click time, so changes made since binding are taken into account.
            int downloadStatus = Integer.parseInt(mData.get(position).get("downloadStatus").toString());
            String status = mData.get(position).get("deviceStatus").toString();
            if (downloadStatus == 0) {
                // Device status "0" or "2" is reported to the owner's handler as offline, and no
                // download starts.
                if (status.equals("0") || status.equals("2")) {
                    mHandler.sendEmptyMessage(R.id.CAMERA_OFFLINE);
                } else {
                    // Downloads need mounted external storage. Otherwise PHONE_NO_SDCARD is sent
                    // to handler as an empty message.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        handler.sendEmptyMessage(R.id.PHONE_NO_SDCARD);
                    } else {
                        startDownload(position);
                    }
                }
            } else {
                cancelDownload(position);
            }
        }
    }

    private void updataMediaDB(String name) {
        // Inserts a video entry into the external MediaStore for a finished download. The path
        // follows the layout used in getView with "/" as the separator, and DATE_TAKEN is the time
        // of the insert.
        long dateTaken = System.currentTimeMillis();
        Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String filePath = ConfigInfo.ScreenShotPath + UserInfoBean.getInstance().getUserID() + "/" + name + ".mp4";
        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Video.Media.TITLE, name);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name + ".mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, filePath);
        mContext.getContentResolver().insert(VIDEO_URI, values);
    }

    /**
     * Builds the worker body. index goes to HttpRequestHelper as the position that comes back in
     * requestSuccess.
     */
    private Runnable downAlarmVideo(int index) {
        Runnable downLoadFileRunnable = new Runnable() {
            @Override
            public void run() {
                // Request fields are read from the application and UserInfoBean singletons when
                // the worker runs, including the device id and date written by startDownload.
                String mac = BaseApplication.getInstance().getMac();
                String uid = BaseApplication.getInstance().getUserId_2();
                String UMAC = uid + "," + mac;
                String SID = UserInfoBean.getInstance().getDevSid();
                String date = UserInfoBean.getInstance().getPlayBackDate().replace("-", "");
                String ip = CheckNatType.getLocalIP(mContext);
                int netType = NetChannelUtils.getNetChannel(mContext);
                String token = BaseApplication.getInstance().getToken();
                int natType = UserInfoBean.getInstance().getNatType();
                int tcpType = UserInfoBean.getInstance().getTcpType();

                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                map.put("sid", SID);
                map.put("umac", UMAC);
                map.put("net", netType + "");
                map.put("status", tcpType + "");
                map.put("type", natType + "");
                map.put("inner", ip);
                map.put("name", date);
                map.put("id", alarmID);
                map.put("token", token);

                // mContext must be an Activity. The reply arrives through requestSuccess or
                // requestFail on this adapter.
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.downAlarmVideo, index, AlarmListSimpleAdapter.this);
            }
        };

        return downLoadFileRunnable;

    }

    @Override
    public void requestSuccess(String url, String json, String status, int position) {
        CustomProgress.closeprogress();
        if (url.equals(HttpConstants.Paths.downAlarmVideo)) {
            // The status parameter decides the branch; the parsed bean supplies only the server
            // details and the error message.
            SolrinorJsonBean solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
            if (status.equalsIgnoreCase("OK")) {
                serverBean = solrinorBean.getServerBean();
                // Server addresses are copied into UserInfoBean for later connections.
                // REQUEST_DOWN_OK is sent whether or not serverBean is null.
                if (serverBean != null) {
                    UserInfoBean.getInstance().setCL_server_ip(serverBean.getLinkIP());
                    UserInfoBean.getInstance().setCL_server_tcp_port(serverBean.getLinkPort());
                    UserInfoBean.getInstance().setZZ_server_ip(serverBean.getTranIP());
                    UserInfoBean.getInstance().setZZ_server_tcp_port(serverBean.getTranPortTcp());
                    UserInfoBean.getInstance().setZZ_server_udp_port(serverBean.getTranPortUdp());
                }
                Message mes = handler.obtainMessage();
                mes.arg1 = position;
                mes.what = REQUEST_DOWN_OK;
                handler.sendMessage(mes);


            } else if (status.equalsIgnoreCase("ERROR")) {
                String errorMsg = solrinorBean.getErrorMsg();
                // A missing errorMsg counts as a general failure.
                if (errorMsg == null) {
                    Message mes = handler.obtainMessage();
                    mes.arg1 = position;
                    mes.what = REQUEST_DOWN_FAIL;
                    handler.sendMessage(mes);
                } else {
                    if (errorMsg.equals("NOVIDEO")) { //没有找到视频文件
                        Message mes = handler.obtainMessage();
                        mes.arg1 = position;
                        mes.what = R.id.BACKVIDEOFILE_EMPTY;
                        handler.sendMessage(mes);

                    } else if (errorMsg.equals("NO-SDCARD")) { //摄像头没有SD卡
                        Message mes = handler.obtainMessage();
                        mes.arg1 = position;
                        mes.what = R.id.MEDIA_NO_SDCARD;
                        handler.sendMessage(mes);

                    } else if (errorMsg.equals("NOT-ONLINE")) {//摄像头不在线
                        // NOT-ONLINE goes to the owner's handler as an empty message without the
                        // row index.
                        mHandler.sendEmptyMessage(R.id.CAMERA_OFFLINE);
                    } else if (errorMsg.equals("NODEV")) {//没有找到设备
                        Message mes = handler.obtainMessage();
                        mes.arg1 = position;
                        mes.what = R.id.MEDIA_NODEV;
                        handler.sendMessage(mes);
                    } else if (errorMsg.equals("ERRORDATA") || errorMsg.equals("NOREL") || errorMsg.equals("ERRORTOKEN")) {
                        Message mes = handler.obtainMessage();
                        mes.arg1 = position;
                        mes.what = R.id.MEDIA_ERROR;
                        handler.sendMessage(mes);
                    } else if (errorMsg.equals("TIMEOUT")) {
                        Message mes = handler.obtainMessage();
                        mes.arg1 = position;
                        mes.what = REQUEST_DOWN_FAIL;
                        handler.sendMessage(mes);
                    } else {
                        Message mes = handler.obtainMessage();
                        mes.arg1 = position;
                        mes.what = REQUEST_DOWN_FAIL;
                        handler.sendMessage(mes);
                    }
                }
            } else {
                // Any status other than OK or ERROR is also a failure.
                Message mes = handler.obtainMessage();
                mes.arg1 = position;
                mes.what = REQUEST_DOWN_FAIL;
                handler.sendMessage(mes);
            }
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        // No row index arrives here, so every row that is marked running but has no socket yet,
        // meaning it is still waiting for this reply, is failed. String.valueOf handles
        // downloadStatus stored as an Integer or a String: 1 gives "1" and counts, while 0 gives
        // "0" and is skipped.
        if (url.equals(HttpConstants.Paths.downAlarmVideo)) {
            for (int i = 0; i < mData.size(); i++) {
                Map<String, Object> row = mData.get(i);
                if (!"0".equals(String.valueOf(row.get("downloadStatus"))) && row.get("downloadSocket") == null) {
                    Message mes = handler.obtainMessage();
                    mes.arg1 = i;
                    mes.what = REQUEST_DOWN_FAIL;
                    handler.sendMessage(mes);
                }
            }
        }
    }
}
