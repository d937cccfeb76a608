/*
 * Shows the list of public cameras. On start it opens a progress dialog and runs getKey on a
 * background thread, which sends the local RSA public key, AES-encrypted, to the security path. A
 * reply with status "OK" sets isLoadKey and calls loadList, and the list reply is parsed by
 * initDatas into deviceInfoBeanList, sorted and handed to cameraAdapter. loadList is only reached
 * after a key reply of "OK", and it reads back the "key_time" value that getKey stored. The
 * refresh button redoes the key step while isLoadKey is false, and tapping a row opens
 * ControlActivity for that camera.
 */
package com.solrinor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.camera.ControlActivity;
import com.solrinor.adapter.CameraAdapter;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.constants.SpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.utils.AES;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.RandomNum;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简述： 公共摄像机,展示摄像机列表
 * 功能： 获取加密密钥，加载摄像机列表
 */
public class DemoActivity extends BaseActivity implements RequestListener {
    /**
     * Tag passed with each request to HttpRequestHelper and used for log lines.
     */
    private final String TAG = DemoActivity.class.getSimpleName();

    @Bind(R.id.demoListView)
    ListView myListView;
    @Bind(R.id.imgbtnRight)
    ImageButton imgbtnRight;

    private CameraAdapter cameraAdapter;
    /**
     * Rows behind the list, in the order the adapter shows them; item clicks index into it by
     * position, so initDatas gives the adapter this same sorted list.
     */
    private List<DeviceInfoBean> deviceInfoBeanList = new ArrayList<DeviceInfoBean>();
    private List<Map<String, Object>> list;
    /**
     * Set only when the security request answers "OK"; while false, the refresh button redoes the
     * key exchange instead of loading the list.
     */
    private boolean isLoadKey = false;// 是否加载密钥

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_demo;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.demo_list_title);

        imgbtnRight.setImageResource(R.mipmap.refresh);
        imgbtnRight.setOnClickListener(this);

        ConfigInfo.isPublicAccount = true;
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position matches this list because the adapter was filled from the
                // same list in initDatas.
                int status = deviceInfoBeanList.get(position).getStatus();
                deviceInfoBeanList.get(position).getInit();
                deviceInfoBeanList.get(position).getVersion();
                // lock and publicStatus are fixed to "0" and "1" for every camera opened from this
                // list; the other extras come from the tapped row.
                String lock = "0";
                String lockPsd = deviceInfoBeanList.get(position).getLockPsd();
                String publicStatus = "1";
                String type = deviceInfoBeanList.get(position).getType();
                String isShake = deviceInfoBeanList.get(position).getIsShake();
                String sid = deviceInfoBeanList.get(position).getSid();
                String name = deviceInfoBeanList.get(position).getName();

                // 2: device info is being updated
                if (status == 2) {
                    ToastAlone.showBigToast((Activity) mContext, R.string.dev_info_updating);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putString("lock", lock);
                    bundle.putString("lockPsd", lockPsd);
                    bundle.putString("publicStatus", publicStatus);
                    bundle.putString("type", type);
                    bundle.putString("isShake", isShake);
                    bundle.putString("sid", sid);
                    bundle.putString("name", name);
                    Intent intent = new Intent();
                    intent.setClass(mContext, ControlActivity.class);
                    intent.putExtras(bundle);
                    // Request code 0; onActivityResult ignores the code and only checks for
                    // RESULT_OK.
                    startActivityForResult(intent, 0);
                }
            }
        });

        cameraAdapter = new CameraAdapter(mContext, true, myListView);
        myListView.setAdapter(cameraAdapter);

        // The progress dialog opened here is closed in requestSuccess and in requestFail.
        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        // getKey runs off the main thread; its outcome arrives through requestSuccess or
        // requestFail with this activity as listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getKey();
            }
        }).start();

        // Static flags in ConfigInfo mark this session as the public, not-logged-in account.
        ConfigInfo.isLogin = false;
        ConfigInfo.isPublicAccount = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = (Activity) mContext;
        if (resultCode == activity.RESULT_OK) {
            // Redraws the existing rows from the adapter's data without fetching the list again.
            cameraAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == imgbtnRight) {
            // Opened for either path; requestSuccess or requestFail closes it at the end of the
            // request chain.
            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
            //刷新摄像机列表
            if (isLoadKey) {
                loadList();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getKey();
                    }
                }).start();
            }

        }
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    /**
     * 首次进入公共摄像机，获取密钥
     */
    private void getKey() {
        // pv, cl and cv feed both the AES key and the token; if the package name is not found, cv
        // stays "???".
        String pv = "2.0";
        String cl = "android";
        String cv = "???";
        try {
            cv = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // For example cv "1.0" gives cd "androidsolrinor1.02.0"; the first 16 characters of its
        // HMAC become the AES key used for pk.
        String cd = cl + "solrinor" + cv + pv;
        String aesKey = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", cd).substring(0, 16);
        HttpRequestHelper.getInstance().initRSA();
        try {
            String expLocalPub = bytesToHexString(HttpRequestHelper.pubKey.getPublicExponent().toByteArray());
            String modLocalPub = bytesToHexString(HttpRequestHelper.pubKey.getModulus().toByteArray());
            // The public key is sent as "exponentHex:modulusHex", and both halves plus the request
            // time are kept in shared data; loadList later reads "key_time" to build its own
            // token.
            String expPubmodPub = expLocalPub + ":" + modLocalPub;
            String time = System.currentTimeMillis() + "";
            SpUtil.putShareData(SpConstants.expLocalPub, expLocalPub);
            SpUtil.putShareData("modLocalPub", modLocalPub);
            SpUtil.putShareData("key_time", time);
            Log.i(TAG, "expPubmodPub->" + expPubmodPub);
            String pk = AES.Encrypt(expPubmodPub, aesKey);
            // The token covers the version, the same time value sent as tm, the protocol version
            // and the client, joined in that order.
            String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", cv + time + pv + cl);
            String tempKey = RandomNum.genRandomNum(8);

            Map<String, String> map = new HashMap<>();
            map.put("cl", cl);
            map.put("cv", cv);
            map.put("pv", pv);
            map.put("pk", pk);
            map.put("tm", time + "");
            map.put("token", token);
            // The request body is the 8 random characters of tempKey followed by the map string
            // encoded with that same key.
            String data = tempKey + new Dec_Enc().Encode(HttpRequestHelper.mapToString(map), tempKey);
            String url = HttpConstants.Paths.security;
            HttpRequestHelper.getInstance().getKey((Activity) mContext, TAG, url, data, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns bytes into lowercase two-digit hex, returning null for null or empty input. Masking
     * with 0xFF makes each byte 0 to 255, and single digits get a leading zero, so bytes {10, -1}
     * give "0aff". BigInteger.toByteArray is two's-complement, so a positive value with its top
     * bit set starts with a zero byte and its hex starts with "00".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    /*
     * 加载公共摄像机列表
     */
    private void loadList() {
        // The list request uses a fixed uid with the device MAC and the key_time stored by getKey;
        // the token is the HMAC of uid, MAC and that time joined in this order.
        String client = "android";
        String uid = "13800138000";
        String time = SpUtil.getShareData("key_time");
        String mac = BaseApplication.getInstance().getMac();
        String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + mac + time);
        String version = "???";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("mac", mac);
        map.put("version", version);
        map.put("client", client);
        map.put("token", token);

        String url = HttpConstants.Paths.publicCamer;
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, url, this);
    }

    /**
     * Null or empty JSON leaves the current list and adapter untouched. Otherwise the parsed
     * result replaces deviceInfoBeanList and is sorted by status, highest first, so statuses 0, 2,
     * 1 become 2, 1, 0.
     */
    private void initDatas(String jsonStr) {
        if (jsonStr == null || jsonStr.equals(""))
            return;
        SolrinorJsonBean solrinorBean = JSON.parseObject(jsonStr, SolrinorJsonBean.class);
        deviceInfoBeanList = solrinorBean.getResult();
        Collections.sort(deviceInfoBeanList, new Comparator<DeviceInfoBean>() {
            @Override
            public int compare(DeviceInfoBean object1, DeviceInfoBean object2) {
                Integer tmp1 = object1.getStatus();
                Integer tmp2 = object2.getStatus();
                return tmp2.compareTo(tmp1);
            }
        });
        // The adapter is cleared before the new rows are appended, so a refresh does not duplicate
        // rows.
        cameraAdapter.clearList();
        cameraAdapter.addListBottom(deviceInfoBeanList);
    }

    @Override
    public void requestSuccess(String url, String json, String status, int position) {
        // Replies are told apart by url; a reply for any other url is ignored here.
        if (url.equals(HttpConstants.Paths.security)) {
            if (status.equals("OK")) {
                // On OK the dialog stays open until the list reply arrives; a non-OK key reply
                // ends the chain, so the dialog is closed there.
                isLoadKey = true;
                loadList();
            } else {
                CustomProgress.closeprogress();
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
            }
        } else if (url.equals(HttpConstants.Paths.publicCamer)) {
            // The dialog closes for any list reply, but the rows change only when the status is
            // "OK".
            CustomProgress.closeprogress();
            if (status.equals("OK")) {
                initDatas(json);
            }
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        // A failed request, key or list, closes the dialog and shows msg; isLoadKey keeps its
        // value.
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }
}
