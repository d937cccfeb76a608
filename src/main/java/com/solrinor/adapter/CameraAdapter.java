/*
 * Fills a camera list with one row per device and drives two actions from each row. createView
 * recycles rows through ViewHolder and shows the device name, an offline overlay and either a
 * snapshot or a lock image. It also wires the settings button to CameraSettingsActivity through
 * the owning fragment. The video button posts a playback request with this adapter as listener and
 * remembers the tapped device in deviceInfoBeanVideo. requestSuccess then offers a time picker
 * built from the returned day list and starts PlayBackVideoActivity for that device. The context
 * must be an Activity, because the request, the toasts and the launch all cast it.
 */
package com.solrinor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.CameraFrag;
import com.solrinor.activity.camera.CameraSettingsActivity;
import com.solrinor.activity.camera.PlayBackVideoActivity;
import com.solrinor.base.MyBaseAdapter;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.NativeDeviceImageLoader;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.TLog;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.WheelView.WheelMain;
import com.vordon.cam.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CameraAdapter extends MyBaseAdapter<DeviceInfoBean> implements RequestListener {

    /**
     * Layout inflated for new rows. setLayoutResource changes it, but recycled rows keep the
     * layout they were inflated with.
     */
    private int mResource = R.layout.item_camera_list_big;
    private final String TAG = CameraAdapter.class.getSimpleName();
    /**
     * When true, every row hides button_ll.
     */
    private boolean isDemo = false;
    private Context mContext;
    CameraFrag cameraFrag;
    private ListView listView;
    /**
     * Device of the latest video button tap. It is set before the playback request and read when
     * the user confirms a time, since the response callback carries no row.
     */
    DeviceInfoBean deviceInfoBeanVideo;

    public CameraAdapter(Context context, CameraFrag cameraFrag, ListView listView) {
        super(context);
        mContext = context;
        this.cameraFrag = cameraFrag;
        this.listView = listView;
    }

    public CameraAdapter(Context context, boolean isDemo, ListView listView) {
        super(context);
        this.mContext = context;
        this.isDemo = isDemo;
        this.listView = listView;
    }

    public void setLayoutResource(int num) {
        this.mResource = num;
    }

    /**
     * Caches a row's child views in the convertView tag, so recycled rows skip the id lookups.
     */
    public class ViewHolder {
        private ImageView mImageView;
        private ImageView mImageViewOffline;
        private View mButtonVideo;
        private View mButtonSettings;
        private TextView deviceName;
        private View button_ll;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    mResource, null);
            holder = new ViewHolder();
            holder.mImageView = ButterKnife.findById(convertView, R.id.img);
            holder.mButtonVideo = ButterKnife.findById(convertView,
                    R.id.home_list_video_btn);
            holder.mButtonSettings = ButterKnife.findById(convertView,
                    R.id.home_list_settings_btn);
            holder.deviceName = ButterKnife.findById(convertView,
                    R.id.deviceName);
            holder.mImageViewOffline = ButterKnife.findById(convertView, R.id.offline_img);
            holder.button_ll = ButterKnife.findById(convertView, R.id.button_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DeviceInfoBean deviceInfoBean = getItem(position);
        final String sid = getItem(position).getSid();
        // The path doubles as the image view's tag, and the async image callback uses that tag to
        // find the matching view.
        final String path = ConfigInfo.IMGPATH + sid + ".jpg";
        // Concatenating with "" turns whatever getStatus returns into text for the comparison
        // below.
        String status = deviceInfoBean.getStatus() + "";
        holder.mImageView.setTag(path);
        holder.deviceName.setText(deviceInfoBean.getName());

        Bitmap bitmap;

        if (isDemo) {
            holder.button_ll.setVisibility(View.GONE);
        }
        // Status "1" or "2" hides the offline overlay; any other value, for example "0", shows it.
        if (status.equals("1") || status.equals("2")) {
            holder.mImageViewOffline.setVisibility(View.INVISIBLE);
        } else {
            holder.mImageViewOffline.setVisibility(View.VISIBLE);
        }

        holder.mButtonVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the playback request from the stored user id and token plus the app's
                // MAC. umac is the user id followed by the MAC, so uid "12" and mac "ab" give
                // "12ab".
                Map<String, String> map = new HashMap<String, String>();
                String uid = SpUtil.getShareData("USER_id");
                String mac = BaseApplication.getInstance().getMac();
                String umac = uid + mac;
                String sid = getItem(position).getSid();
                String token = SpUtil.getShareData("token");
                map.put("uid", uid);
                map.put("umac", umac);
                map.put("mac", mac);
                map.put("sid", sid);
                map.put("token", token);
                deviceInfoBeanVideo = getItem(position);

                // The progress dialog opened here is closed in requestSuccess or requestFail.
                CustomProgress.openprogress(mContext,
                        mContext.getString(R.string.normal_wait));
                HttpRequestHelper.getInstance().httpRequest(
                        (Activity) mContext, TAG, map, HttpConstants.Paths.playBack,
                        CameraAdapter.this);
            }
        });

        holder.mButtonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DeviceInfoBean m = getItem(position);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("camera", m);
                mBundle.putInt("index", position);
                Intent mIntent = new Intent();
                mIntent.setClass(mContext, CameraSettingsActivity.class);
                mIntent.putExtras(mBundle);
                // The activity is started through the fragment, so the result with request code 0
                // goes to the fragment. The bundle carries the device and its list position.
                cameraFrag.startActivityForResult(mIntent, 0);
            }
        });

        String lock = getItem(position).getLock();
        if ((lock != null) && (lock.equals("1"))) {//摄像机被锁住了
            // A locked camera shows the lock image and skips loading its snapshot.
            holder.mImageView.setImageResource(R.mipmap.video_lock);
        } else {
            // Both paths are handled. A bitmap returned directly is shown now, and a later
            // callback updates whichever view still carries its path.
            bitmap = NativeDeviceImageLoader.getInstance().loadNativeImage(
                    sid, "", new NativeDeviceImageLoader.NativeImageCallBack() {
                        @Override
                        public void onImageLoader(Bitmap bitmap, String path) {
                            // If no image view in the list has this path as its tag, the lookup
                            // returns null and the bitmap is dropped.
                            ImageView mImageView = (ImageView) listView.findViewWithTag(path);
                            if (bitmap != null && mImageView != null) {
                                mImageView.setImageBitmap(bitmap);
                            }
                        }
                    });
            if ((bitmap != null) && (holder.mImageView.getTag() != null) && (holder.mImageView.getTag().equals(path))) {
                holder.mImageView.setImageBitmap(bitmap);
            } else {
                // Without a bitmap the placeholder icon is shown, which also clears an image left
                // over from a recycled row.
                holder.mImageView.setImageResource(R.mipmap.video_icon);
            }
        }
        return convertView;
    }

    @Override
    public void requestSuccess(String url, String json, String status, int postion) {
        CustomProgress.closeprogress();
        try {
            // throws if the response is not valid JSON
            new JSONObject(json);

            if (url.equals(HttpConstants.Paths.playBack)) {

                TLog.e("视频回放返回数据->" + json);

                // Status OK opens the picker. NOSDCARD, NOLIST, OFFLINE and ERROR each show their
                // own toast, and any other status does nothing.
                if (status.equals("OK")) {
                    // The OK response is parsed into SolrinorJsonBean, and its playback day list
                    // fills the time picker.
                    SolrinorJsonBean solrinorBean = JSON.parseObject(json,
                            SolrinorJsonBean.class);
                    final String videoDaylist = solrinorBean.getPlayBack()
                            .getVideoDaylist();
                    //三级联动dialog
                    MyDialog.dialog2BtnTimePicker(mContext, videoDaylist, mContext.getString(R.string.select_time),
                            mContext.getString(R.string.cancel),
                            mContext.getString(R.string.ok),
                            new MyDialog.Dialog2TimePickerListener() {
                                @Override
                                public void leftOnclick() {

                                }

                                @Override
                                public void rightOnclick(WheelMain mWheelMain) {
                                    //点击确定后播放
                                    Intent intent = new Intent();
                                    intent.setClass(mContext,
                                            PlayBackVideoActivity.class);
                                    Bundle mBundle = new Bundle();

                                    // The chosen time, sid and version go into the UserInfoBean
                                    // singleton. The name, lock data and fixed zero positions go
                                    // into the bundle.
                                    String backViewTime = mWheelMain.getTime();
                                    String sid = deviceInfoBeanVideo.getSid();
                                    String name = deviceInfoBeanVideo
                                            .getName();
                                    String lock = deviceInfoBeanVideo.getLock();
                                    String lockPsd = deviceInfoBeanVideo.getLockPsd();
                                    String version = deviceInfoBeanVideo.getVersion();
                                    UserInfoBean.getInstance().setDevSid(sid);
                                    UserInfoBean.getInstance().setVersion(version);
                                    UserInfoBean.getInstance().setPlayBackDate(backViewTime);
                                    mBundle.putString("sid", sid);
                                    mBundle.putString("name", name);
                                    mBundle.putInt("position", 0);
                                    mBundle.putInt("itemIndex", 0);
                                    mBundle.putInt("itemTop", 0);
                                    mBundle.putString("lock", lock);
                                    mBundle.putString("lockPsd", lockPsd);
                                    intent.putExtras(mBundle);
                                    ((Activity) mContext).startActivityForResult(intent, 0);
                                }

                                @Override
                                public void dismiss() {

                                }


                            });
                } else if (status.equals("NOSDCARD")) {
                    ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.dev_list_video_no_sd_card));
                } else if (status.equals("NOLIST")) {
                    ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.dev_list_video_no_list));
                } else if (status.equals("OFFLINE")) {
                    ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_offline));
                } else if (status.equals("ERROR")) {
                    ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String errorInfo) {
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + errorInfo);
    }

}
