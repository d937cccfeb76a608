/*
 * Lists nearby Wi-Fi networks and lets the user pick one to return to the caller. Each pass goes
 * through initDatas: getScanResult starts a scan and reads the wifi state. It then filters and
 * orders the results through sortBySSID and turns each result into a map of fields plus a "type"
 * flag. MyAdapter renders those maps and greys out unsupported networks. The rows live in the
 * shared list field, which the item-click listener reads to open system Wi-Fi settings, show a
 * toast, or finish with the chosen SSID.
 */
package com.solrinor.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.eventbus.EventCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：扫描网络界面
 */
public class WifiManagersActivity extends BaseActivity {

    private static final String TAG = WifiManagersActivity.class.getSimpleName();

    /**
     * The generated ViewBinder assigns these two fields from outside the class, which is why they
     * are package-visible rather than private.
     */
    @Bind(R.id.wifiResult)
    ListView listView;
    @Bind(R.id.tvRight)
    TextView tvRight;

    private TextView tvTitle;
    private View btnBack;
    private ListView myListView;
    private Button btnNext;
    private MyAdapter adapter;
    /**
     * Holds the latest getScanResults output; both scan and getScanResult overwrite it.
     */
    private List<ScanResult> listResult;
    private ScanResult mScanResult;
    private WifiManager mWifiManager;
    /**
     * Rows for the current pass, shared by the adapter and the click listener. Each pass replaces
     * the list with a new one, so the listener always reads the rows now on screen.
     */
    private List<Map<String, Object>> list;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_wifi_managers;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected void initViewsAndEvents() {
        // The WifiManager is fetched before initDatas runs because getScanResult and
        // checkNetCardState both dereference mWifiManager.
        setTitleString(R.string.add_device_wifi_manager);
        tvRight.setText(R.string.scan);
        tvRight.setOnClickListener(this);
        // 得到wifi管理器
        mWifiManager = (WifiManager) getSystemService(this.WIFI_SERVICE);
        // 初始化数据
        initDatas();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so base-class handling still applies; only a tap on tvRight
        // starts a new scan here.
        super.onClick(v);
        if (v == tvRight) {
            initDatas();
        }
    }

    /**
     * Rebuilds everything on each call: a new row list, a new adapter set on the ListView, and a
     * new item listener that replaces the previous one.
     */
    private void initDatas() {

        list = getScanResult();
        adapter = new MyAdapter(this, list, R.layout.wifi_manager_ssid_list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        setListener();

    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                Bundle bundle = new Bundle();
                // Every row has an "SSID" key, including the placeholder row, so this lookup works
                // whether or not the scan found networks.
                String netName = list.get(position).get("SSID").toString();
                // A row whose SSID equals the empty-list string opens the system Wi-Fi settings
                // screen; both SDK branches launch the same intent.
                if (netName.equals(getResources().getString(R.string.add_device_wifi_manager_empty))) {
                    if (Build.VERSION.SDK_INT > 10) {
                        startActivity(new Intent(
                                android.provider.Settings.ACTION_WIFI_SETTINGS));
                    } else {
                        startActivity(new Intent(
                                android.provider.Settings.ACTION_WIFI_SETTINGS));
                    }
                } else if (netName.equals(getResources().getString(R.string.add_device_wifi_manager_no_wifi))) {

                } else {
                    // Only real scan rows get here, because the no_wifi placeholder row matches
                    // the branch above and its tap does nothing. "type" is "no" for 5 GHz,
                    // Chinese-named or WEP networks.
                    if (list.get(position).get("type").toString()
                            .equals("no")) {
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(mContext, R.string.add_device_wifi_manager_not_support,0).show();
                    } else {
                        // The caller receives the SSID under "WifiName" with RESULT_OK, carried in
                        // the extras of this activity's own launch intent.
                        bundle.putString("WifiName", netName);
                        setResult(RESULT_OK, getIntent().putExtras(bundle));
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 检查当前的wifi网卡状态
     *
     * @return 网卡状态
     */
    private int checkNetCardState() {
        // The values compared are WifiManager's wifi states: 0 disabling, 1 disabled, 2 enabling,
        // 3 enabled. The initial 1 is kept only for the disabled state, and any other value, such
        // as WIFI_STATE_UNKNOWN (4), gives -1.
        int netCardState = 1;
        if (mWifiManager.getWifiState() == 0) {
            Log.i(TAG, "网卡正在关闭");
            netCardState = 0;
        } else if (mWifiManager.getWifiState() == 1) {
            Log.i(TAG, "网卡已经关闭");
        } else if (mWifiManager.getWifiState() == 2) {
            Log.i(TAG, "网卡正在打开");
            netCardState = 2;
        } else if (mWifiManager.getWifiState() == 3) {
            Log.i(TAG, "网卡已经打开");
            netCardState = 3;
        } else {
            Log.i(TAG, "---_---晕......没有获取到状态---_---");
            netCardState = -1;
        }
        return netCardState;
    }

    /**
     * 扫描结果
     *
     * @return 返回是否得到扫描结果
     */
    private int scan() {
        // startScan only requests a scan, so getScanResults right after it returns whatever
        // results the system already holds. The method returns 1 when that list is non-null and 0
        // otherwise.
        mWifiManager.startScan();
        listResult = mWifiManager.getScanResults();
        if (listResult != null) {

            Log.i(TAG, "当前区域存在无线网络，请查看扫描结果");
            return 1;
        } else {
            Log.i(TAG, "当前区域没有无线网络");
            return 0;
        }
    }

    private List<Map<String, Object>> getScanResult() {
        // 每次点击扫描之前清空上一次的扫描结果
        list = new ArrayList<>();

        // 开始扫描网络
        scan();

        // Only state 1 (disabled) leads to the placeholder row; the disabling, enabling, enabled
        // and unknown states all go on to read scan results.
        int netCardState = checkNetCardState();

        listResult = mWifiManager.getScanResults();

        // The placeholder map holds only "SSID", with no "frequency" or "type", so the adapter
        // prints it as plain text and the click listener ignores it.
        if (netCardState == 1) {
            Map<String, Object> map = new HashMap<>();
            map.put("SSID", getString(R.string.add_device_wifi_manager_no_wifi));
            list.add(map);
            return list;
        }

        // sortBySSID drops weak and blank-named entries and puts supported networks ahead of
        // unsupported ones.
        List<ScanResult> listBefore = sortBySSID(listResult);

        if (listBefore != null) {
            for (int i = 0; i < listBefore.size(); i++) {
                // Each row copies the ScanResult fields the adapter needs. frequency and level are
                // stored as boxed Integers, and the adapter parses them back through toString.
                Map<String, Object> map = new HashMap<>();
                mScanResult = listBefore.get(i);
                String SSID = mScanResult.SSID;
                String capabilities = mScanResult.capabilities;
                String BSSID = mScanResult.BSSID;
                int frequency = mScanResult.frequency;
                int describeContents = mScanResult.describeContents();
                int level = mScanResult.level;
                map.put("SSID", SSID);
                map.put("capabilities", capabilities);
                map.put("BSSID", BSSID);
                map.put("frequency", frequency);
                map.put("level", level);
                map.put("describeContents", describeContents);
                // These rules mirror sortBySSID's split. A 5 GHz network (frequency 5000 MHz or
                // more, e.g. 5180), a Chinese name, or WEP gives "no"; WPA or any other non-empty
                // capabilities gives "yes". sortBySSID drops 2.4 GHz, non-Chinese entries with
                // empty capabilities, so every row built here gets a type.
                if (frequency >= 5000) {
                    map.put("type", "no");
                } else if (isChinese(SSID)) {
                    map.put("type", "no");
                } else {
                    if (!TextUtils.isEmpty(capabilities)) {
                        // WPA2 strings also match, e.g. "[WPA2-PSK-CCMP][ESS]" contains "WPA" and
                        // gives "yes". An open network with just "[ESS]" falls through to the last
                        // branch and also gives "yes".
                        if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
                            map.put("type", "yes");
                        } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                            map.put("type", "no");
                        } else {
                            map.put("type", "yes");
                        }
                    }
                }
                list.add(map);
            }
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("SSID", getString(R.string.add_device_wifi_manager_no_wifi));
            list.add(map);
        }
        return list;
    }

    // 判断字符串是否包含中文
    public boolean isChinese(String str) {
        // Stops at the first character in range; a null or empty string gives false.
        boolean flag = false;
        if (str != null) {
            for (char c : str.toCharArray()) {
                if (isChinese(c)) {
                    flag = true;
                    break;

                }
            }
        }
        return flag;
    }

    // 根据Unicode编码判断是否为中文汉字
    public boolean isChinese(char c) {
        // 0x4E00 to 0x9FA5 covers the common CJK Unified Ideographs. Characters outside it, such
        // as CJK punctuation or the extension blocks, count as not Chinese, so "Home" gives false.
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * 获取当前连接的wifi的SSID
     */
    private String getInfo() {
        // Looks up its own WifiManager instead of using mWifiManager; getSSID returns the name of
        // the network the device is connected to.
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wifi.getConnectionInfo();
        String wiFiinfo = wInfo.getSSID();
        return wiFiinfo;
    }

    private List<ScanResult> sortBySSID(List<ScanResult> listResult) {
        List<ScanResult> listBefore = new ArrayList<>();
        List<ScanResult> listAfter = new ArrayList<>();
        getInfo();
        int listSize = listResult.size();
        for (int i = 0; i < listSize; i++) {
            int frequency = listResult.get(i).frequency;
            String capabilities = listResult.get(i).capabilities;
            int level = Math.abs(listResult.get(i).level);
            // The trimmed SSID is used only for the emptiness and Chinese tests; the stored
            // ScanResult keeps the original name.
            String SSID = listResult.get(i).SSID.trim();
            // Level is in dBm, and its magnitude must be below 80, so -75 (magnitude 75) is kept
            // and -85 is dropped. The trimmed SSID must also be non-empty.
            if (level < 80 && SSID.length() > 0) {
                if (frequency >= 5000) {
                    listBefore.add(listResult.get(i));
                } else if (isChinese(SSID)) {
                    listBefore.add(listResult.get(i));
                } else {
                    if (!TextUtils.isEmpty(capabilities)) {
                        if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
                            listAfter.add(listResult.get(i));
                        } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                            listBefore.add(listResult.get(i));
                        } else {
                            listAfter.add(listResult.get(i));
                        }
                    }
                }
            }
        }
        // Supported networks collected in listAfter come first, followed by the unsupported ones
        // from listBefore, and each group keeps the scan's order.
        listAfter.addAll(listBefore);
        return listAfter;
    }

    /**
     * Inner class, so it can call the activity's getString, getResources and isChinese while
     * rendering rows.
     */
    public class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<Map<String, Object>> mData;
        private int mResource;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<Map<String, Object>> data,
                         int resource) {

            mContext = context;
            mData = data;
            mResource = resource;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {

            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View holder pattern: a freshly inflated row stores its TextView in the tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(mResource, null);
                holder = new ViewHolder();
                holder.ssidTextView = (TextView) convertView
                        .findViewById(R.id.ssidTxt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String SSID  = mData.get(position).get("SSID").toString();
            // Only the placeholder rows lack "frequency", and they are shown as plain text.
            if (mData.get(position).get("frequency") == null) {
                holder.ssidTextView.setText(SSID);
            } else {
                int frequency = Integer.parseInt(mData.get(position)
                        .get("frequency").toString());
                String capabilities = mData.get(position).get("capabilities")
                        .toString();
                // The display order differs from the type rules. 5 GHz is checked first, then,
                // when capabilities are non-empty, a Chinese name, then WPA, then WEP. For
                // example, a WEP network named "Lab" shows "Lab(" plus the not-supported text plus
                // ")" in gray.
                if (frequency >= 5000) {
                    SSID = SSID+"("+getString(R.string.add_device_wifi_manager_not_support)+")";
                    holder.ssidTextView.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    if (!TextUtils.isEmpty(capabilities)) {
                        if (isChinese(SSID)) {
                            SSID = SSID + "(" + getString(R.string.wifi_chinese_error) + ")";
                            holder.ssidTextView.setTextColor(getResources().getColor(R.color.gray));
                        } else if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
                            holder.ssidTextView.setTextColor(getResources().getColor(R.color.black));
                        } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                            SSID = SSID + "(" + getString(R.string.add_device_wifi_manager_not_support) + ")";
                            holder.ssidTextView.setTextColor(getResources().getColor(R.color.gray));
                        } else {
                            holder.ssidTextView.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                }
                holder.ssidTextView.setText(SSID);
            }
            return convertView;
        }

        public class ViewHolder {
            private TextView ssidTextView;
        }
    }



}
