/*
 * Shows a photo wall of the pictures and videos stored under a per-user capture folder, grouped by
 * the day they were taken. getImages2 queries MediaStore on a worker thread, builds a date-keyed
 * TreeMap and posts it to mHandler as SCAN_OK. The UI thread then turns the map into a
 * newest-first group list for PhotoGroupAdapter and refills the shared Images.filenames list. The
 * title-bar button cycles the static isEditStatus through its three states and shows a bottom
 * popup with a delete button. Deletion runs on another thread, then message 6 resets edit mode and
 * rescans.
 */
package com.solrinor.activity.mine;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.adapter.PhotoGroupAdapter;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.ImageBean;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.Images;
import com.solrinor.utils.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 相册模块
 *
 */
public class PhotoWallAallsActivity extends BaseActivity {

    private final String TAG = PhotoWallAallsActivity.class.getSimpleName();
    @Bind(R.id.datalist)
    ListView mGroupListView;
    /**
     * 扫描完成
     */
    protected final int SCAN_OK = 1;
    /**
     * Guards the initial scan so it runs once per activity instance; later rescans come from
     * mHandler, deletion or onActivityResult.
     */
    public boolean isRefreshPhotoWall = true;
    @Bind(R.id.tvRight)
    TextView titleRightTv;
    /**
     * Created only on a successful scan, so it stays null until a non-empty map arrives.
     */
    private PhotoGroupAdapter imageAdapter; //自己构造的一个适配器，用于填充
    private List<ImageBean> imgBeanList;
    /**
     * Keys are day strings of the form yyyy.MM.dd, so the TreeMap's natural string order is also
     * chronological order (oldest first). Each value holds that day's paths in insertion order.
     */
    private TreeMap<String, List<String>> mGruopMap = new TreeMap<String, List<String>>();
    private String capturePath;
    private boolean isExit = false;
    private PopupWindow controlerTop = null;
    private Button delBtn;
    /**
     * Static, so the value survives across instances; cancelCheck resets it to 0 whenever editing
     * ends or the screen is left.
     */
    public static int isEditStatus = 0; // 0:普通状态；1:编辑状态；2:全选状态

    private View parentView;
    private View viewPopup;
    /**
     * Paths chosen for deletion; the same list instance is handed to the adapter and read by
     * deletePhotoOrVideo.
     */
    private ArrayList<String> selectionList;

    /**
     * Runs on the main thread, so worker threads post results here instead of touching views
     * directly. mHandler is also passed to PhotoGroupAdapter.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCAN_OK:
                    // The worker built this map itself, so the UI thread adopts it wholesale
                    // rather than merging it.
                    mGruopMap = (TreeMap<String, List<String>>) msg.obj;
                    imgBeanList = subGroupOfImage(mGruopMap);
                    // A null list means the scan found nothing; the edit button is then disabled,
                    // so the adapter-dependent click code never runs without an adapter.
                    if (imgBeanList != null) {
                        mGroupListView.setVisibility(View.VISIBLE);
                        imageAdapter = new PhotoGroupAdapter(mContext, imgBeanList, mGruopMap, selectionList, mHandler);
                        mGroupListView.setAdapter(imageAdapter);
                        titleRightTv.setEnabled(true);
                    } else {
                        titleRightTv.setEnabled(false);
                        mGroupListView.setVisibility(View.GONE);
                    }
                    break;

                case 3:
                    getImages2();
                    break;
                case 4:
                    delBtn.setEnabled(false);
                    break;
                case 5:
                    delBtn.setEnabled(true);
                    break;
                // Sent after a background deletion: it leaves edit mode, closes the progress
                // opened in deletePhotoOrVideo, and rescans so the removed files vanish from the
                // list.
                case 6:
                    cancelCheck();
                    CustomProgress.closeprogress();
                    getImages2();
                    break;
                case 7:
                    isExit = false;
                    break;
            }

        }

    };

    /**
     * 取消选择
     */
    private void cancelCheck() {
        // Back to normal mode; the adapter is refreshed so per-item selection UI redraws, and the
        // delete popup is hidden.
        PhotoWallAallsActivity.isEditStatus = 0;
        titleRightTv.setText(R.string.edit);
        if (imageAdapter != null)
            imageAdapter.notifyDataSetChanged();
        dismissBottomPopup();
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
    }

    @Override
    public void onClick(View v) {
        if (v == imgbtnBack) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Resetting the static edit state before finishing keeps the next opening of this screen
        // from starting in edit or select-all mode.
        cancelCheck();
        finish();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_photowallfalls;
    }

    @Override
    protected void initViewsAndEvents() {
        // Listeners are wired before selectionList and delBtn exist, which is safe only because
        // the edit button starts disabled and is enabled after a scan.
        initView();
        initEvent();
        selectionList = new ArrayList<String>();
        bottomPopupWindowInit();

        setTitleString(R.string.mine_album);
        if (isRefreshPhotoWall) {
            isRefreshPhotoWall = false;
            getImages2();
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * 编辑模式，展示底部弹出窗口
     */
    private void showBottomPopup() {
        // Both checks keep a second show from being attempted while the popup is already visible.
        if (controlerTop != null && !controlerTop.isShowing()) {
            // 显示窗口
            controlerTop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 消除底部弹出窗口
     */
    private void dismissBottomPopup() {
        if (controlerTop != null && controlerTop.isShowing()) {
            controlerTop.dismiss();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Disabled until a scan produces data, because the click handler calls imageAdapter
        // without a null check.
        titleRightTv.setEnabled(false);
        titleRightTv.setText(R.string.edit);
        titleRightTv.setTextSize(18);
    }

    /**
     * 初始化监听器
     */
    private void initEvent() {
        titleRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click advances the cycle 0 → 1 → 2 → 0. Entering state 1 clears the
                // previous selection and keeps delete disabled. State 2 clears it again and
                // enables delete. A third click calls cancelCheck.
                if (isEditStatus == 0) {
                    delBtn.setEnabled(false);
                    selectionList.clear(); // 修改状态为编辑时清除上一次选择的项
                    isEditStatus = 1;
                    titleRightTv.setText(R.string.photo_wall_check_all);
                    imageAdapter.notifyDataSetChanged();
                    showBottomPopup(); // 展示底部弹出树窗口
                } else if (isEditStatus == 1) {
                    delBtn.setEnabled(true);
                    selectionList.clear();
                    isEditStatus = 2;
                    titleRightTv.setText(R.string.photo_wall_cancel_check_all);
                    imageAdapter.notifyDataSetChanged();
                } else if (isEditStatus == 2) {
                    cancelCheck();
                }
            }

        });

    }

    /**
     * 初始化底部弹出树窗口
     */
    private void bottomPopupWindowInit() {
        parentView = findViewById(R.id.photo_wall_root);
        viewPopup = getLayoutInflater().inflate(R.layout.photo_wall_bottom_popup_layout, null);
        // The popup is built from the inflated view with no size yet; the idle handler below
        // supplies the width and height.
        controlerTop = new PopupWindow(viewPopup);
        delBtn = ((Button) viewPopup.findViewById(R.id.photo_wall_del_btn));
        delBtn.setEnabled(false);
        // Deletion happens only after the dialog's right (delete) button is pressed; the cancel
        // side does nothing.
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dialog2Btn(mContext, "", getString(R.string.cancel), getString(R.string.delete), new MyDialog.Dialog2Listener() {
                    @Override
                    public void leftOnclick() {
                    }

                    @Override
                    public void rightOnclick() {
                        deletePhotoOrVideo();
                    }

                    @Override
                    public void dismiss() {

                    }
                });


            }
        });

        // Runs once, the first time the main looper's queue goes idle after setup; returning false
        // removes the handler. It stretches the popup to the full screen width with wrap-content
        // height.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

            @Override
            public boolean queueIdle() {
                if (controlerTop != null) {
                    DisplayMetrics metric = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metric);
                    int width = metric.widthPixels; // 屏幕宽度
                    int height = metric.heightPixels; // 屏幕高度
                    controlerTop.update(0, 0, width, LayoutParams.WRAP_CONTENT);
                    controlerTop.setWidth(width);
                    controlerTop.setHeight(LayoutParams.WRAP_CONTENT);
                }
                return false;
            }
        });
    }


    /**
     * 删除照片或视频
     */
    private void deletePhotoOrVideo() {
        // The progress is opened here and closed in mHandler case 6, after the worker has
        // processed every path in selectionList.
        CustomProgress.openprogress(mContext, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < selectionList.size(); i++) {
                    deleteMediaprovider(selectionList.get(i));
                }
                mHandler.sendEmptyMessage(6);
            }
        }).start();

    }

    /**
     * 从相册中 删除对应的 文件及图片
     */
    private void deleteMediaprovider(String imagePath) {
        // For each path, the file is deleted, the path is dropped from the shared viewer list, and
        // the matching MediaStore row is removed by its DATA column. Videos are detected by ".mp4"
        // anywhere in the path.
        File file = new File(imagePath);
        file.delete();
        Images.filenames.remove(imagePath);

        if (imagePath.contains(".mp4")) {
            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + "=?", new String[]{imagePath});

            // Companion image for a video: "clip.mp4" becomes "cliptemp.png". The scan skips paths
            // containing "temp.png", so these files never appear in the wall.
            String tempFileName = imagePath.replace(".mp4", "temp.png");
            File tempFile = new File(tempFileName);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        } else {

            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{imagePath});
        }
    }

    /**
     * 将按日期分组的图片整理为分组列表（按日期倒序），并填充图片浏览用的文件名列表
     */
    protected List<ImageBean> subGroupOfImage(TreeMap<String, List<String>> mGruopMap) {
        // Clearing first makes the viewer list match exactly this scan's map. For an empty map it
        // stays empty and null is returned.
        Images.filenames.clear();
        if (mGruopMap.size() == 0) {
            return null;
        }
        List<ImageBean> averageList = new ArrayList<>();
        Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<String>> entry = it.next();
            ImageBean mImageBean = new ImageBean();
            String key = entry.getKey();
            List<String> value = entry.getValue();
            mImageBean.setFolderName(key + "");
            mImageBean.setImageCount(value.size());
            // Groups are never empty, because a key is only created together with its first path,
            // so get(0) always exists.
            mImageBean.setTopImagePath(value.get(0)); // 获取该组别的第一张图片


            averageList.add(mImageBean);


            // Each group's paths are reversed and only non-video paths are kept. For groups
            // A=[a1,a2] (older) and B=[b1,b2], the loop yields a2,a1,b2,b1.
            List<String> valTemp = new ArrayList<String>();
            for (int i = 0; i < value.size(); i++) {
                valTemp.add(value.get(value.size() - i - 1));
            }
            for (int i = 0; i < value.size(); i++) {
                if (!valTemp.get(i).contains(".mp4"))
                    Images.filenames.add(valTemp.get(i));
            }

        }
        List<ImageBean> returnAverageList = new ArrayList<>();
        // TreeMap iteration is oldest day first, so reversing here puts the newest day at the top
        // of the list.
        for (int i = 0; i < averageList.size(); i++) {
            returnAverageList.add(averageList.get(averageList.size() - i - 1));
        }


        // Continuing the example, a2,a1,b2,b1 becomes b1,b2,a1,a2: newest day first, and each day
        // in its original query order.
        Collections.reverse(Images.filenames);

        return returnAverageList;

    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中完成
     * 图片的扫描，最终得到一组时间为索引的图片文件夹
     */
    private void getImages2() {
        // Each scan fills its own map on the worker; the UI thread adopts it on SCAN_OK.
        final TreeMap<String, List<String>> groupMap = new TreeMap<String, List<String>>();
        // The folder path is rebuilt on every scan from the current user id, so a different
        // signed-in user sees only their own folder. When external storage is not mounted, no
        // thread starts and no SCAN_OK is sent.
        capturePath = ConfigInfo.ScreenShotPath + BaseApplication.getInstance().getUserId_2();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            new Thread(new Runnable() {

                @Override
                public void run() {

                    new File(capturePath);

                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = PhotoWallAallsActivity.this
                            .getContentResolver();
                    // 只查询截图目录下的文件
                    String selectionImage = MediaStore.Images.Media.DATA + " like ?" ;

                    String selectionVideo = MediaStore.Images.Media.DATA + " like ?" ;

                    String capturePathNew = ConfigInfo.ScreenShotPath + BaseApplication.getInstance().getUserId_2();

                    // The LIKE pattern is the folder path followed by "%", matching every file
                    // whose path starts with it. One argument array serves both the image and the
                    // video query.
                    String[] selectionArgs = { capturePathNew + "%" };

                    // Newest first by capture time; this order becomes the order of paths within
                    // each day's list.
                    String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                    Cursor mCursor = mContentResolver.query(mImageUri, null,
                            selectionImage, selectionArgs, sortOrder);

                    Cursor mCursorVideo  = mContentResolver.query(mVideoUri, null,
                            selectionVideo, selectionArgs, sortOrder);
                    if (mCursor != null) {
                        while (mCursor.moveToNext()) {
                            // 获取图片的路径
                            String path = mCursor.getString(mCursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));
                            mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media._ID));

                            // 获取图片的时间
                            long time = mCursor.getLong(mCursor
                                    .getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                            // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy".
                            // Characters 4–6 give the month name, 8–9 the day and the last four
                            // the year. Month "Mar" with day "05" gives the key "yyyy.03.05".
                            Date dat = new Date(time);
                            String dates = dat.toString();
                            String month = dates.substring(4, 7);
                            String monthNum = toNum(month);
                            String yearNowStr = dates.substring(
                                    dates.length() - 4, dates.length());
                            String days = dates.substring(8, 10);
                            String dDate = yearNowStr + "." + monthNum + "." + days;

                            // Besides the folder check, paths containing "temp.png" are excluded,
                            // which hides the video companion images.
                            if (path.contains(capturePath)  && !path.contains("temp.png")) {
                                if (!groupMap.containsKey(dDate)) {
                                    List<String> chileList = new ArrayList<String>();
                                    chileList.add(path);
                                    groupMap.put(dDate, chileList);
                                } else {
                                    groupMap.get(dDate).add(path);
                                }
                            }
                        }
                        mCursor.close();


                        // Videos are appended to the same day lists after all images, so within a
                        // day the images come before the videos.
                        String videoPath = capturePath ;

                        while (mCursorVideo.moveToNext()) {
                            // 获取视频的路径
                            String path = mCursorVideo.getString(mCursorVideo
                                    .getColumnIndex(MediaStore.Images.Media.DATA));

                            // 获取视频的时间
                            long timeVideo = mCursorVideo.getLong(mCursorVideo
                                    .getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                            Date datVideo = new Date(timeVideo);
                            String datesVideo = datVideo.toString();

                            String monthVideo = datesVideo.substring(4, 7);
                            String monthVideoNum = toNum(monthVideo);
                            String yearVideoNowStr = datesVideo.substring(
                                    datesVideo.length() - 4, datesVideo.length());
                            String daysVideo = datesVideo.substring(8, 10);
                            String dVideoDate = yearVideoNowStr + "." + monthVideoNum + "." + daysVideo;

                            // Unlike images, video paths are only checked against the folder, with
                            // no "temp.png" exclusion.
                            if (path.contains(videoPath)) {
                                if (!groupMap.containsKey(dVideoDate)) {
                                    List<String> chileList = new ArrayList<String>();
                                    chileList.add(path);
                                    groupMap.put(dVideoDate, chileList);
                                } else {
                                    groupMap.get(dVideoDate).add(path);
                                }
                            }


                        }
                        // The message is sent only inside the image-cursor branch. If that query
                        // returns null, the old list stays on screen.
                        mCursorVideo.close();

                        // 通知Handler扫描图片完成
                        mHandler.obtainMessage(SCAN_OK, groupMap).sendToTarget();
                    }
                }
            }).start();

        }
    }

    // 将英文月份缩写转换为两位数字
    protected String toNum(String month) {
        // Maps the English three-letter month names that Date.toString produces to two-digit
        // strings. Any other input returns null, which would appear as the text "null" inside the
        // day key.
        if (month.equals("Jan")) {
            return "01";
        } else if (month.equals("Feb")) {
            return "02";
        } else if (month.equals("Mar")) {
            return "03";
        } else if (month.equals("Apr")) {
            return "04";
        } else if (month.equals("May")) {
            return "05";
        } else if (month.equals("Jun")) {
            return "06";
        } else if (month.equals("Jul")) {
            return "07";
        } else if (month.equals("Aug")) {
            return "08";
        } else if (month.equals("Sep")) {
            return "09";
        } else if (month.equals("Oct")) {
            return "10";
        } else if (month.equals("Nov")) {
            return "11";
        } else if (month.equals("Dec")) {
            return "12";
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the adapter's isClik flag whenever the screen returns to the foreground; before
        // the first scan there is no adapter to reset.
        if (imageAdapter != null) {
            imageAdapter.isClik = false;
        }

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result from a launched activity triggers a full rescan, whatever the
        // request code.
        if (resultCode == RESULT_OK) {
            getImages2();
        }
    }


}
