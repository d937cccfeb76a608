/*
 * Collects the Wi-Fi name and password a device should join, then passes them with the device type
 * to the next setup screen. On start it can prefill the phone's current SSID, unless a fresh scan
 * also finds that name on a 5 GHz channel, and it restores a saved password only when the SSID
 * matches the stored one. A name can also be picked in WifiManagersActivity; the result comes back
 * through onActivityResult under the same password rule. A shared text watcher and the public
 * Wi-Fi checkbox keep Next usable only when the required fields are non-blank.
 */
package com.solrinor.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.NetChannelUtils;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ViewDataUtils;
import com.solrinor.widgets.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputWifiInfoActivity extends BaseActivity {

    private final String TAG = InputWifiInfoActivity.class.getSimpleName();

    @Bind(R.id.selectWIFI_button)
    Button selectWIFI_button;
    @Bind(R.id.btnNext)
    Button btnNext;
    @Bind(R.id.edtNetName)
    ClearEditText edtNetName;
    @Bind(R.id.edtNetPass)
    ClearEditText edtNetPass;
    @Bind(R.id.ckPublicWIFI)
    CheckBox ckPublicWIFI;

    /**
     * Latest scan results from WifiManager; both scan and getScanResult overwrite it, and scan
     * checks it for null.
     */
    private List<ScanResult> listResult;

    // 定义一个WifiManager对象
    private WifiManager mWifiManager;
    /**
     * Scan entry last inspected by the loop in getScanResult; when a match ends the loop, it is
     * left at the matching 5 GHz entry.
     */
    private ScanResult mScanResult;

    /**
     * Device type code received from SelectDeviceActivity under the key type, forwarded unchanged
     * to the next screen.
     */
    private String type;
    /**
     * Created only when ConfigInfo.isPlayTipVoice is set, so it stays null otherwise; onPause and
     * onDestroy check for that.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Device type chosen on the previous screen, such as i1 or q2.
        type = extras.getString("type");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_input_wifi_info;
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
    protected void initViewsAndEvents() {
        BaseAppManager.getInstance().addActivity(this);
        // The spoken prompt for this step plays only when tip voices are enabled.
        if (ConfigInfo.isPlayTipVoice) {
            mediaPlayer = MediaPlayer.create(mContext, R.raw.audio_input_wifi_psd);
            mediaPlayer.start();
        }
        setTitleString(getString(R.string.setp_1) + " " + getString(R.string.add_device_wifi));

        // One watcher class serves both fields because it reads both texts directly, so editing
        // either field re-evaluates Next.
        edtNetName.addTextChangedListener(new CustomTextWatcher(edtNetName));
        edtNetPass.addTextChangedListener(new CustomTextWatcher(edtNetPass));

        selectWIFI_button.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // Next starts unclickable and becomes usable through ViewDataUtils once the watcher or the
        // checkbox find the required fields filled.
        btnNext.setClickable(false);
        ckPublicWIFI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Lengths are taken from trimmed text, so a field holding only spaces counts as
                // empty.
                int usernameSize = edtNetName.getText().toString().trim()
                        .length();
                int passwordSize = edtNetPass.getText().toString().trim()
                        .length();
                // When checked, the password field is hidden and emptied, so only the name goes
                // onward as a non-empty value.
                if (isChecked) {
                    edtNetPass.setVisibility(View.GONE);
                    edtNetPass.setText("");
                    if (usernameSize > 0) {
                        ViewDataUtils.setButtonClickableStyle(mContext, btnNext, true);
                    } else {
                        ViewDataUtils.setButtonClickableStyle(mContext, btnNext, false);
                    }
                    ViewDataUtils.setButtonClickableStyle(mContext, btnNext, true);
                } else {
                    if (usernameSize > 0 && passwordSize > 0) {
                        ViewDataUtils.setButtonClickableStyle(mContext, btnNext, true);
                    } else {
                        ViewDataUtils.setButtonClickableStyle(mContext, btnNext, false);
                    }
                    // Clearing the password fires the watcher registered above, which sees the box
                    // unchecked and the password empty and so sets Next unclickable.
                    edtNetPass.setVisibility(View.VISIBLE);
                    edtNetPass.setText("");
                }
            }
        });
        // The current SSID is read and prefilled only when NetChannelUtils.getNetChannel returns 2
        // or more; otherwise the name starts empty.
        if (NetChannelUtils.getNetChannel(mContext)>=2) {
        	 String wifi = getInfo();
        	edtNetName.setText(wifi);
     		// The saved password is restored only for the SSID it was saved with, and cleared for
     		// any other name; setting both texts runs the watcher, so Next reflects the prefilled
     		// values.
     		if(wifi.equals(SpUtil.getShareData("wifiName"))){
    			edtNetPass.setText(SpUtil.getShareData("wifiPass"));
    		}else{
    			edtNetPass.setText("");
    		}
        }else{
        	edtNetName.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens the network list; the chosen name comes back in onActivityResult.
        if (v == selectWIFI_button) {
            readyGoForResult(WifiManagersActivity.class, 0);
        }
        if (v == btnNext) {
            // The bundle carries the device type plus the trimmed name and password under the keys
            // type, name and pass.
            Bundle b = new Bundle();
            b.putString("type", type);
            b.putString("name", edtNetName.getText().toString().trim());
            b.putString("pass", edtNetPass.getText().toString().trim());
            if (type.equals("y1") && "vordon".equals("solrinor")) {
                readyGoForResult(CheckLedActivity.class, 0, b);
            } else {
                // The locale's country picks the next screen: CN, TW or HK in any letter case go
                // straight to BindDeviceNewActivity, and every other country goes to
                // TimeZoneActivity first. For example, an en_US locale gives US and so
                // TimeZoneActivity.
                String country = getResources().getConfiguration().locale
                        .getCountry();
                if (country.equalsIgnoreCase("CN")
                        || country.equalsIgnoreCase("TW")
                        || country.equalsIgnoreCase("HK")) {
                    readyGoForResult(BindDeviceNewActivity.class, 0, b);
                } else {
                    readyGoForResult(TimeZoneActivity.class, 0, b);
                }
            }
        }
    }

    /**
     * Returns the connected SSID with all double quotes removed, or an empty string when there is
     * no SSID or the same name is seen on a 5 GHz channel. It also stores the WifiManager that
     * scan and checkNetCardState use, so it must run before them. Example: an SSID reported with
     * surrounding quotes around Home becomes Home, and if a scan entry named Home has frequency
     * 5180 the result is empty.
     */
    private String getInfo() {
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        String name;
        if (wifiInfo.getSSID() == null) {
            name = "";
        } else {
            name = wifiInfo.getSSID().toString().replaceAll("\"", "");
            // 5G networks are not supported, so leave the name empty
            if (getScanResult(name)) {
                name = "";
            }
        }
        return name;
    }

    // 扫描的状态
    private int scan() {
        // startScan only requests a new scan; getScanResults called right after returns whatever
        // results the system holds at that moment.
        mWifiManager.startScan();
        listResult = mWifiManager.getScanResults();
        int state = 0;

        // Returns 1 for any non-null list, even an empty one, and 0 for null.
        if (listResult != null) {
            state = 1;
            Log.i(TAG, "当前区域存在无线网络，请查看扫描结果");
        } else {
            state = 0;
            Log.i(TAG, "当前区域没有无线网络");
        }
        return state;
    }

    // 检查网卡的状态
    private int checkNetCardState() {
        // Maps getWifiState codes 0 to 3 (disabling, disabled, enabling, enabled) to the same
        // numbers and any other code to -1; each branch queries the state again.
        int state = 0;
        if (mWifiManager.getWifiState() == 0) {
            state = 0;
            Log.i(TAG, "网卡正在关闭");
        } else if (mWifiManager.getWifiState() == 1) {
            state = 1;
            Log.i(TAG, "网卡已经关闭");
        } else if (mWifiManager.getWifiState() == 2) {
            state = 2;
            Log.i(TAG, "网卡正在打开");
        } else if (mWifiManager.getWifiState() == 3) {
            state = 3;
            Log.i(TAG, "网卡已经打开");
        } else {
            state = -1;
            Log.i(TAG, "---_---晕......没有获取到状态---_---");
        }

        return state;
    }

    /**
     * Returns true only when a filtered scan entry at 5000 MHz or above has exactly the SSID
     * cSSID. Because sortBySSID drops weak and nameless entries, a 5 GHz network at level -85 is
     * never matched. Example: cSSID Home with entries Home at 2437 and Home at 5180 with level -50
     * gives true.
     */
    private boolean getScanResult(String cSSID) {
        boolean is5GWLAN = false;
        scan(); // 扫描所在区域的无限网络
        int NETCARD_STATE = checkNetCardState();
        listResult = mWifiManager.getScanResults();
        // When the radio reports disabled (state 1), no entries are checked and the result stays
        // false.
        if (NETCARD_STATE == 1) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("SSID", getString(R.string.add_device_wifi_manager_no_wifi));
        } else {
            List<ScanResult> list_rest = sortBySSID(listResult);

            if (list_rest != null) {
                for (int ii = 0; ii < list_rest.size(); ii++) {
                    mScanResult = list_rest.get(ii);

                    String SSID = mScanResult.SSID;
                    // Matching is by exact, case-sensitive SSID among 5 GHz entries, and the first
                    // match ends the loop.
                    if (mScanResult.frequency >= 5000) {
                        if (cSSID.equals(SSID)) {
                            is5GWLAN = true;
                            break;
                        }
                    }
                }
            }

        }

        return is5GWLAN;
    }

    // 对信号进行重新排序
    private List<ScanResult> sortBySSID(List<ScanResult> list) {
        // Filters and regroups rather than ordering by name. It drops entries whose level
        // magnitude is 80 or more, entries with a blank SSID, and 2.4 GHz entries with empty
        // capabilities. WPA and other non-WEP 2.4 GHz entries come first, then 5 GHz and WEP
        // entries, each group in scan order. Example: A at 5180 MHz and -40, B at 2437 WPA2 -60, C
        // at 2412 WEP -70 and D at 2437 WPA -90 give B, A, C.
        String temp = "";
        List<ScanResult> arrayList_temp = new ArrayList<ScanResult>();

        List<ScanResult> arrayList_rest = new ArrayList<ScanResult>();

        int arrayList_size = list.size();

        for (int i = 0; i < arrayList_size; i++) {
            int frequency = list.get(i).frequency;
            String capabilities = list.get(i).capabilities;
            // Math.abs makes the dBm level positive, so -79 is kept and -80 is dropped.
            int level = Math.abs(list.get(i).level);
            temp = list.get(i).SSID.trim();
            if (level < 80 && temp.length() > 0) {
                if (frequency >= 5000) {
                    arrayList_temp.add(list.get(i));
                } else {
                    if (!TextUtils.isEmpty(capabilities)) {
                        // 获取网络加密数据
                        if (capabilities.contains("WPA")
                                || capabilities.contains("wpa")) {
                            arrayList_rest.add(list.get(i));
                        } else if (capabilities.contains("WEP")
                                || capabilities.contains("wep")) {
                            arrayList_temp.add(list.get(i));
                        } else {
                            arrayList_rest.add(list.get(i));
                        }
                    }
                }
            }
        }
        // Appending the second group after the first puts 5 GHz and WEP networks last.
        arrayList_rest.addAll(arrayList_temp);
        return arrayList_rest;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Only the result code is checked, and every screen here is started with request code 0;
        // the returned name then gets the same saved-password rule as at start-up.
        if (arg1 == RESULT_OK) {
            String wifi = arg2.getExtras().getString("WifiName").toString();
            edtNetName.setText(wifi);
    		if(wifi.equals(SpUtil.getShareData("wifiName"))){
    			edtNetPass.setText(SpUtil.getShareData("wifiPass"));
    		}else{
    			edtNetPass.setText("");
    		}
        }
    }

    /**
     * Recomputes whether Next is usable after any edit. With the public box ticked, a non-blank
     * name is enough; otherwise both name and password must be non-blank. Example: name Home with
     * a password of three spaces leaves Next unclickable unless the box is ticked.
     */
    private class CustomTextWatcher implements TextWatcher {
        EditText EditId = null;

        public CustomTextWatcher(EditText editId) {
            EditId = editId;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            int usernameSize = edtNetName.getText().toString().trim().length();
            int passwordSize = edtNetPass.getText().toString().trim().length();
            if (ckPublicWIFI.isChecked()) {
                if (usernameSize > 0) {
                    ViewDataUtils.setButtonClickableStyle(mContext, btnNext, true);
                } else {
                    ViewDataUtils.setButtonClickableStyle(mContext, btnNext, false);
                }
            } else {
                if (usernameSize > 0 && passwordSize > 0) {
                    ViewDataUtils.setButtonClickableStyle(mContext, btnNext, true);
                } else {
                    ViewDataUtils.setButtonClickableStyle(mContext, btnNext, false);
                }
            }
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the prompt when the screen leaves the foreground.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback again on destroy while a player exists.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            }
    }
}
