/*
 * Lists devices with a name and two toggle buttons for home and away modes, and each tap sends a
 * setDevMode request that adds or removes that mode for the device's sid. The tapped row and
 * button are remembered in index and homeOrOut. requestSuccess uses them to flip the local mode
 * flag once the server answers OK, then redraws the list and stores it in UserInfoBean. Icons are
 * always drawn from the current flags, so nothing changes on screen until that success. Failures
 * close the wait dialog and show the server message.
 */
package com.solrinor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.BaseApplication;
import com.solrinor.base.MyBaseAdapter;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;
import com.vordon.cam.R;

import java.util.HashMap;
import java.util.Map;

public class HomeListAdapter extends MyBaseAdapter<DeviceInfoBean> implements RequestListener {
    private final String TAG = HomeListAdapter.class.getSimpleName();

    /**
     * Position of the row whose button was tapped last; requestSuccess reads it together with
     * homeOrOut.
     */
    private int index = -1;

    /**
     * 标志位 0：没点 1：是点击了在家模式 2：是点击了外出模式
     *
     */
    private int homeOrOut = 0;


    /**
     * Set to the same context given to the superclass; it must be an Activity, since the click
     * handlers and callbacks cast it to one.
     */
    private Context mContext;

    public HomeListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hv_home_list, null);
            holder = new ViewHolder();
            holder.img_camera = (ImageView) ButterKnife.findById(convertView, R.id.img_camera);
            holder.tv_name = (TextView) ButterKnife.findById(convertView, R.id.tv_name);
            holder.img_home = (ImageView) ButterKnife.findById(convertView, R.id.img_home);
            holder.img_out = (ImageView) ButterKnife.findById(convertView, R.id.img_out);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DeviceInfoBean bean = getItem(position);
        // Selected or plain icons come from the bean's current flags on every bind, so a recycled
        // row always matches its own device.
        if (bean.getMode().isHomeMode()) {
            holder.img_home.setImageResource(R.mipmap.new_home_mode_button_home_sel);
        } else {
            holder.img_home.setImageResource(R.mipmap.new_home_mode_button_home);
        }
        if (bean.getMode().isOutMode()) {
            holder.img_out.setImageResource(R.mipmap.new_home_mode_button_out_sel);
        } else {
            holder.img_out.setImageResource(R.mipmap.new_home_mode_button_out);
        }

        holder.tv_name.setText(bean.getName());

        holder.img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites any pending tap, so if a second button is pressed before the first
                // reply arrives, the success toggles only the latest one. The type is "del" when
                // home mode is on and "add" when it is off. For example, a row with home mode on
                // sends mode "1" with type "del"; on OK its flag flips to false and the plain icon
                // is drawn.
                index = position;
                homeOrOut = 1;
                DeviceInfoBean bean = getItem(position);
                String uid = BaseApplication.getInstance().getUserId_2();
                String sid = bean.getSid();
                String token = BaseApplication.getInstance().getToken();
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("sid", sid);
                map.put("mode", "1");
                if (bean.getMode().isHomeMode()){
                    map.put("type", "del");
                }else{
                    map.put("type", "add");
                }
                map.put("token", token);
                CustomProgress.openprogress(mContext, mContext.getString(R.string.normal_wait));
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setDevMode, HomeListAdapter.this);

            }
        });

        holder.img_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the home button, using mode "2" and the out flag.
                index = position;
                homeOrOut = 2;
                DeviceInfoBean bean = getItem(position);
                String uid = BaseApplication.getInstance().getUserId_2();
                String sid = bean.getSid();
                String token = BaseApplication.getInstance().getToken();
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("sid", sid);
                map.put("mode", "2");
                if (bean.getMode().isOutMode()){
                    map.put("type", "del");
                }else{
                    map.put("type", "add");
                }
                map.put("token", token);
                CustomProgress.openprogress(mContext, mContext.getString(R.string.normal_wait));
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setDevMode, HomeListAdapter.this);
            }
        });

        return convertView;
    }

    /**
     * Builds a setDevMode map whose umac joins uid and mac with a comma, so uid "7" and mac "ab"
     * give "7,ab". The sid is sent as an empty string, and no token or progress dialog is added.
     */
    private void setMode(String status) {
        Map<String, String> map = new HashMap<>();
        String mac = BaseApplication.getInstance().getMac();
        String uid = BaseApplication.getInstance().getUserId_2();
        String umac = uid + "," + mac;
        String sid = "";

        map.put("mac", mac);
        map.put("uid", uid);
        map.put("umac", umac);
        map.put("sid", sid);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setDevMode, this);
    }

    @Override
    public void requestSuccess(String url, String json, String status, int postion) {
        CustomProgress.closeprogress();
        // Only an OK reply to setDevMode changes state; any other url or status ends with just the
        // dialog closed. If homeOrOut is still 0, no flag flips, but the list is still redrawn and
        // stored.
        if (url.equals(HttpConstants.Paths.setDevMode)) {
            if (status.equals("OK")) {

                if (homeOrOut == 1){
                    getList().get(index).getMode().setHomeMode(!getList().get(index).getMode().isHomeMode());
                }else if (homeOrOut == 2){
                    getList().get(index).getMode().setOutMode(getList().get(index).getMode().isOutMode()?false:true);

                }
                notifyDataSetChanged();
                //将新数据存入内存中
                UserInfoBean.getInstance().setDeviceInfoBeanList(getList());
            }
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        // Appending "" turns a null message into the text "null" rather than passing null to the
        // toast.
        ToastAlone.showBigToast((Activity) mContext, msg + "");
    }

    public class ViewHolder {
        ImageView img_camera;
        TextView tv_name;
        ImageView img_home;
        ImageView img_out;
    }
}
