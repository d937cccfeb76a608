/*
 * Shows the device types that can be added as a grid and starts InputWifiInfoActivity with the
 * tapped type. initDeviceData fills listMap with one map per device, holding an image resource, a
 * type code and a display name, then hands that list to a SelectDeviceAdapter set on the grid. The
 * click listener indexes listMap by grid position, so positions must match the order the adapter
 * shows. A spoken prompt may play on entry and is stopped in onPause and onDestroy.
 */
package com.solrinor.activity.camera;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.adapter.SelectDeviceAdapter;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.widgets.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectDeviceActivity extends BaseActivity {

    @Bind(R.id.device_listview_grid)
    MyGridView myGridView;

    private SelectDeviceAdapter selectDeviceAdapter;
    /**
     * Backs both the adapter and the click lookup; each map has the keys img, type and name.
     */
    private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
    private MediaPlayer mediaPlayer;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_device;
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
        // The prompt plays only when tip voices are enabled, so mediaPlayer is null otherwise.
        if (ConfigInfo.isPlayTipVoice) {
            mediaPlayer = MediaPlayer.create(mContext, R.raw.audio_sel_device);
            mediaPlayer.start();
        }
        BaseAppManager.getInstance().addActivity(this);
        // Tints the system bar with sr_primary only when isApplyKitKatTranslucency returns true.
        if (isApplyKitKatTranslucency()) {
            setSystemBarTintDrawable(getResources().getDrawable(R.drawable.sr_primary));
        }
        setTitleString(R.string.camera_add_device_title);
        initDeviceData();
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the type code is passed on, so two tiles with the same type behave the
                // same: the default Q2 and Q3 both carry q2.
                String type = listMap.get(position).get("type").toString();
                Bundle b = new Bundle();
                b.putString("type", type);
                readyGoForResult(InputWifiInfoActivity.class, 0, b);
            }
        });
    }

    private void initDeviceData() {
        // The three arrays are parallel by index, and each branch below replaces all three
        // together; the loop runs to img_resId.length, so type and name must be at least that
        // long.
        int[] img_resId = {R.mipmap.c_i1_off, R.mipmap.c_i2_off, R.mipmap.c_q1_off, R.mipmap.c_q2_off, R.mipmap.c_q2_off,
                R.mipmap.c_z1_off, R.mipmap.c_y1_off};
        String[] type = {"i1", "i2", "q1", "q2", "q2", "z1", "y1"};
        String[] name = {"I1", "I2", "Q1", "Q2", "Q3", "Z2", "Y1"};

        if ("vordon".equals("solrinor")) {
            int[] img_resId_SOLRINOR = {R.mipmap.c_i1_i2, R.mipmap.c_q2_off, R.mipmap.c_z1_off, R.mipmap.c_y,
                    R.mipmap.c_c1, R.mipmap.g_g1};
            String[] type_temp = {"i2", "q2", "z1", "y1", "c1", "g1"};
            String[] name_temp = {getString(R.string.I), getString(R.string.Q), getString(R.string.Z),
                    getString(R.string.Y), getString(R.string.C), getString(R.string.G)};
            img_resId = img_resId_SOLRINOR;
            type = type_temp;
            name = name_temp;
        } else if ("vordon".equals("NetSee-Pub")) {
            int[] img_resId_NETSEE = {R.mipmap.c_i1_off, R.mipmap.c_i2_off, R.mipmap.c_q1_off, R.mipmap.c_z1_off,
                    R.mipmap.c_y1_off};
            String[] type_temp = {"i1", "i2", "q1", "z1", "y1"};
            String[] name_temp = {"", "", "", "", ""};
            img_resId = img_resId_NETSEE;
            type = type_temp;
            name = name_temp;
        } else if ("vordon".equals("uokooer")) {
            int[] img_resId_NETSEE = {R.mipmap.c_i2_off, R.mipmap.c_q1_off};
            String[] type_temp = {"i2", "q1"};
            String[] name_temp = {"", ""};
            img_resId = img_resId_NETSEE;
            type = type_temp;
            name = name_temp;
        } else if ("vordon".equals("hkm")) {
            int[] img_resId_NETSEE = {R.mipmap.c_c1, R.mipmap.c_y1_off};
            String[] type_temp = {"c1", "y1"};
            String[] name_temp = {"C2", "Y3"};
            img_resId = img_resId_NETSEE;
            type = type_temp;
            name = name_temp;
        }

        // Builds one map per index; for example, index 6 of the default arrays gives img c_y1_off,
        // type y1 and name Y1.
        for (int i = 0; i < img_resId.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("img", img_resId[i]);
            item.put("type", type[i]);
            item.put("name", name[i]);
            listMap.add(item);
        }
        // listMap is only appended to, so a second call would list every tile twice; it runs once,
        // from initViewsAndEvents.
        selectDeviceAdapter = new SelectDeviceAdapter(mContext);
        selectDeviceAdapter.addListBottom(listMap);

        myGridView.setAdapter(selectDeviceAdapter);
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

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
