/*
 * Turns a list of terminal records into grid cells and lets each cell send an on or off command
 * for its terminal. createView inflates or recycles a cell, fills in the name and alarm count,
 * picks an icon and which of two rows to show from the record's code, and wires two buttons to
 * controlTerminal. controlTerminal gathers user details from singletons plus the sid given through
 * setSid, opens a wait dialog and posts the request with this adapter as listener. Both callbacks
 * only close that dialog.
 */
package com.solrinor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.BaseApplication;
import com.solrinor.base.MyBaseAdapter;
import com.solrinor.bean.TerminalInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.volley.RequestListener;
import com.vordon.cam.R;

import java.util.HashMap;
import java.util.Map;

public class GateWayDeviceListAdapter extends MyBaseAdapter<TerminalInfoBean> implements RequestListener {
    /**
     * Passed to HttpRequestHelper with each control request; the setter lets callers replace it
     * before a request is made.
     */
    private String TAG = GateWayDeviceListAdapter.class.getSimpleName();

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public GateWayDeviceListAdapter(Context context) {
        super(context);

    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new cell is inflated and its child views are looked up once, then stored as the view's
        // tag, so a recycled convertView skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_gateway_device_list, null);
            holder = new ViewHolder();
            holder.ll_txt_txt = (LinearLayout) ButterKnife.findById(convertView, R.id.ll_txt_txt);
            holder.ll_img_img = (LinearLayout) ButterKnife.findById(convertView, R.id.ll_img_img);
            holder.tv_name = (TextView) ButterKnife.findById(convertView, R.id.magic_box_name_txt);
            holder.mImageView = (ImageView) ButterKnife.findById(convertView, R.id.magic_box_item_img);
            holder.tv_alarmCount = (TextView) ButterKnife.findById(convertView, R.id.tv_alarmCount);
            holder.img_off = (ImageView) ButterKnife.findById(convertView, R.id.img_off);
            holder.img_on = (ImageView) ButterKnife.findById(convertView, R.id.img_on);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TerminalInfoBean bean = getItem(position);
        String code = bean.getCode();
        String alarmCount = bean.getAlarmCount();
        String name = bean.getName();
        holder.tv_name.setText(name);
        holder.tv_alarmCount.setText(alarmCount);
        // Listeners are set anew on every bind, so a recycled cell's buttons always act on the
        // position it now shows, and the item is fetched again at click time. This button sends
        // operation code "002", while the other sends "001".
        holder.img_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TerminalInfoBean bean=getItem(position);
                String sn = bean.getSn();
                controlTerminal(sid, sn, "002");
            }
        });

        holder.img_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TerminalInfoBean bean=getItem(position);
                String sn = bean.getSn();
                controlTerminal(sid, sn, "001");
            }
        });
        // Only codes "104" and "105" hide the text row and show the image row; every other code,
        // listed or not, shows the text row. Every branch sets the icon, so a recycled cell never
        // keeps the previous item's image. The code must not be null because equals is called on
        // it; for example, code "007" gives the bell icon with the text row.
        if (code.equals("001")) {
            holder.mImageView.setImageResource(R.mipmap.terminal_mj_blue);
            holder.ll_txt_txt.setVisibility(View.VISIBLE);
            holder.ll_img_img.setVisibility(View.GONE);
        } else if (code.equals("002")) {
            holder.mImageView.setImageResource(R.mipmap.terminal_mj_blue);
            holder.ll_txt_txt.setVisibility(View.VISIBLE);
            holder.ll_img_img.setVisibility(View.GONE);
        } else if (code.equals("003")) {
            holder.mImageView.setImageResource(R.mipmap.terminal_rt_blue);
            holder.ll_txt_txt.setVisibility(View.VISIBLE);
            holder.ll_img_img.setVisibility(View.GONE);
        } else if (code.equals("004")) {
            holder.mImageView.setImageResource(R.mipmap.terminal_yw_blue);
            holder.ll_txt_txt.setVisibility(View.VISIBLE);
            holder.ll_img_img.setVisibility(View.GONE);
        } else if (code.equals("005")) {
            holder.mImageView.setImageResource(R.mipmap.terminal_rq_blue);
            holder.ll_txt_txt.setVisibility(View.VISIBLE);
            holder.ll_img_img.setVisibility(View.GONE);
        } else if (code.equals("006")) {
            holder.mImageView.setImageResource(R.mipmap.terminal_jj_blue);
            holder.ll_txt_txt.setVisibility(View.VISIBLE);
            holder.ll_img_img.setVisibility(View.GONE);
        } else if (code.equals("007")) {
            holder.mImageView.setImageResource(R.mipmap.terminal_bell);
            holder.ll_txt_txt.setVisibility(View.VISIBLE);
            holder.ll_img_img.setVisibility(View.GONE);
        } else if (code.equals("008")) {
            holder.mImageView.setImageResource(R.mipmap.terminal_infrared);
            holder.ll_txt_txt.setVisibility(View.VISIBLE);
            holder.ll_img_img.setVisibility(View.GONE);
        } else if (code.equals("100")) {
            holder.mImageView.setImageResource(R.mipmap.terminal_unknown_blue);
            holder.ll_txt_txt.setVisibility(View.VISIBLE);
            holder.ll_img_img.setVisibility(View.GONE);
        }else if (code.equals("101")){
            holder.mImageView.setImageResource(R.mipmap.terminal_unknown_blue);
            holder.ll_txt_txt.setVisibility(View.VISIBLE);
            holder.ll_img_img.setVisibility(View.GONE);
        } else if (code.equals("102")) {
            holder.mImageView.setImageResource(R.mipmap.terminal_led_blue);
            holder.ll_txt_txt.setVisibility(View.VISIBLE);
            holder.ll_img_img.setVisibility(View.GONE);
        } else if (code.equals("103")) {
            holder.mImageView.setImageResource(R.mipmap.terminal_rt_blue);
            holder.ll_txt_txt.setVisibility(View.VISIBLE);
            holder.ll_img_img.setVisibility(View.GONE);
        } else if (code.equals("104")) {
            holder.mImageView.setImageResource(R.mipmap.terminal_alarm);
            holder.ll_txt_txt.setVisibility(View.GONE);
            holder.ll_img_img.setVisibility(View.VISIBLE);
        } else if (code.equals("105")) {
            holder.mImageView.setImageResource(R.mipmap.terminal_socket);
            holder.ll_txt_txt.setVisibility(View.GONE);
            holder.ll_img_img.setVisibility(View.VISIBLE);
        } else if (code.equals("009")) {
            holder.mImageView.setImageResource(R.mipmap.terminal_remote_control);
            holder.ll_txt_txt.setVisibility(View.VISIBLE);
            holder.ll_img_img.setVisibility(View.GONE);
        } else {
            // Unrecognised codes get the unknown icon and the text row.
            holder.mImageView.setImageResource(R.mipmap.terminal_unknown_blue);
            holder.ll_txt_txt.setVisibility(View.VISIBLE);
            holder.ll_img_img.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches a cell's child views so createView can refill a recycled cell without finding them
     * again.
     */
    public class ViewHolder {
        LinearLayout ll_txt_txt;
        LinearLayout ll_img_img;
        TextView tv_name;
        ImageView mImageView;
        TextView tv_alarmCount;
        ImageView img_off;
        ImageView img_on;

    }

    /**
     * Stays null until setSid is called, and every control request from either button sends
     * whatever value it holds at click time.
     */
    private String sid;

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Closes the dialog opened by controlTerminal; the response is not otherwise read, so the list
     * is not refreshed after a command.
     */
    @Override
    public void requestSuccess(String url, String json, String status, int postion) {
        CustomProgress.closeprogress();
    }

    /**
     * Failure also only closes the dialog, and no message is shown to the user.
     */
    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
    }

    /**
     * Builds the request map from UserInfoBean's user ID and MAC values and the application token,
     * together with the given sid, serial number and operation code. It then opens a wait dialog
     * that stays up until one of the callbacks closes it.
     */
    private void controlTerminal(String sid, String sn, String ocode) {
        String umac = UserInfoBean.getInstance().getUMac();
        String uid = UserInfoBean.getInstance().getUserID();
        String mac = UserInfoBean.getInstance().getMacAddress();
        String token = BaseApplication.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("mac", mac);
        map.put("sn", sn);
        map.put("sid", sid);
        map.put("ocode", ocode);
        map.put("umac", umac);
        map.put("token", token);
        CustomProgress.openprogress(mContext, mContext.getString(R.string.normal_wait));
        // mContext must be an Activity, because the cast here throws otherwise; the result comes
        // back to this adapter through requestSuccess or requestFail.
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.controlTerminal, GateWayDeviceListAdapter.this);
    }
}
