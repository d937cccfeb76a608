/*
 * Lists the terminals of the current gateway, except products with codes 104, 105 and 102, and
 * lets the user switch each one's association on or off. Toggling a row opens a progress dialog
 * and starts a worker thread that sends an add or delete request. Each worker reports its outcome
 * to a main-thread Handler as a message code. On success the handler sets isaomrel in both the row
 * map and the shared terminal list held by UserInfoBean, then refreshes the adapter. The sid and
 * sn extras must be read before any request, because every request's token and parameters use
 * them.
 */
package com.solrinor.activity.gateway;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.adapter.TerminalRelAdapter;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.TerminalInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.network.HttpRequest;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TerminalRelActivity extends BaseActivity implements RequestListener {

    private final String TAG = TerminalRelActivity.class.getSimpleName();
    /**
     * Filled from the launch extras; mainsn + sid is the input of every request token, and both
     * are sent as parameters.
     */
    private String sid;
    private String mainsn;
    /**
     * One map per shown row, in adapter order. Filtering makes row indexes differ from terminal
     * indexes, so each map's "position" keeps the terminal's index. Example: with terminals [A
     * code 101, B code 104, C code 103], A is row 0 and C is row 1 with position "2".
     */
    private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
    @Bind(R.id.terminal_rel_listview)
    ListView terminalRel_listView;
    private Thread terminalRelThread, deleteTerminal;
    private List<TerminalInfoBean> terminalInfoBeanList, terminalInfoBeanListTemp;
    /**
     * Worker-to-handler message codes 0 to 7. A failed request (null response) uses -1 instead,
     * which stays apart from all of them.
     */
    private final int TERMINAL_REL_SUC = 0;
    private final int TERMINAL_REL_NODEV = 1;
    private final int TERMINAL_REL_ERROR = 2;
    private final int TERMINAL_REL_OFFLINE = 3;
    private final int TERMINAL_DEL_SUC = 4;
    private final int TERMINAL_DEL_NODEV = 5;
    private final int TERMINAL_DEL_ERROR = 6;
    private final int TERMINAL_DEL_OFFLINE = 7;
    private TerminalRelAdapter adapter;

    @Override
    protected void getBundleExtras(Bundle extras) {
        sid = extras.getString("sid");
        mainsn = extras.getString("sn");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_terminal_rel;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // This is the same list object the handler later changes and writes back to UserInfoBean.
        // getData must run after this assignment because it reads the list.
        terminalInfoBeanList = UserInfoBean.getInstance().getTerminalInfoBeanList();
        setTitleString(R.string.terminal_rel);
        getData();
    }

    private void getData() {
        // Clearing first keeps repeated calls from adding the same rows twice.
        listMap.clear();
        if (terminalInfoBeanList != null) {
            for (int i = 0; i < terminalInfoBeanList.size(); i++) {
                String name = terminalInfoBeanList.get(i).getName(); //终端名
                String code = terminalInfoBeanList.get(i).getCode(); //产品代号
                String sn = terminalInfoBeanList.get(i).getSn(); //终端sn号
                String isaomrel = terminalInfoBeanList.get(i).getIsaomrel(); // 1：已安防关联；0：未安防关联
                // Terminals with these product codes get no row, so they can never be toggled
                // here.
                if (!code.equals("104") && !code.equals("105") && !code.equals("102")) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", name);
                    map.put("code", code);
                    map.put("sn", sn);
                    map.put("isaomrel", isaomrel);
                    // Stored as a string: the index into terminalInfoBeanList, not the row index
                    // in listMap.
                    map.put("position", i + "");
                    listMap.add(map);
                }
            }
        }

        // A new adapter is built on every call, and the listener is attached before it goes on the
        // list view.
        adapter = new TerminalRelAdapter(mContext, listMap);
        adapter.setOnChangedListener(onCheckChangedListener);
        terminalRel_listView.setAdapter(adapter);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
    }

    @Override
    public void requestSuccess(String url, String json, String status, int postion) {

    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {

    }

    TerminalRelAdapter.OnCheckChangedListener onCheckChangedListener = new TerminalRelAdapter.OnCheckChangedListener() {
        @Override
        public void onChange(boolean isCheck, String sn, int position, int terminalPosition) {
            // Checked means add the association; unchecked means remove it. The progress dialog
            // opens before the thread starts and stays open until the handler gets a message.
            if (isCheck) {
                CustomProgress.openprogress(mContext, mContext.getString(R.string.normal_wait));
                relTerminal(sn, position, terminalPosition);
            } else {
                CustomProgress.openprogress(mContext, mContext.getString(R.string.normal_wait));
                deleteTerminal(sn, position, terminalPosition);
            }
        }
    };

    /**
     * 取消关联
     * @param sn
     * @param position
     * @param terminalPosition
     */
    private void deleteTerminal(final String sn, final int position, final int terminalPosition) {
        deleteTerminal = new Thread(new Runnable() {
            @Override
            public void run() {
                // Hex HMAC-SHA1 over mainsn + sid with a fixed key. relTerminal builds the token
                // the same way.
                String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", mainsn + sid);
                String umac = UserInfoBean.getInstance().getUMac();
                String uid = UserInfoBean.getInstance().getUserID();
                String mac = UserInfoBean.getInstance().getMacAddress();
                // 将参数put到map中
                Map<String, String> map = new HashMap<>();
                // The extra "test" parameter is sent only when the config info name matches this
                // value.
                if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) {
                    map.put("test", "android");
                }
                map.put("uid", uid);//用户id
                map.put("mac", mac);//手机的mac
                map.put("umac", umac);//网关mac
                map.put("sid", sid);
                // mode "1" is sent for both delete and add, so the endpoint name decides the
                // action.
                map.put("mode", "1");
                map.put("token", token);//令牌

                // The parameter names follow the protocol version: "2.0" uses main/sub, every
                // other value uses mainsn/subsn.
                if (ConfigInfo.cp_version.equals("2.0")) {
                    map.put("main", mainsn);//网关sn
                    map.put("sub", sn);//终端sn
                } else {
                    map.put("mainsn", mainsn);//网关sn
                    map.put("subsn", sn);//终端sn
                }

                // Blocks this worker thread until the request finishes. A null result is taken as
                // a network failure.
                SolrinorJsonBean solrinorBean = HttpRequest.httpYWRequest(mContext, "delTerminalRel.do", map);
                if (solrinorBean == null) {
                    // Sent after 300 ms. The handler then closes the progress dialog and shows the
                    // network toast.
                    handler.sendEmptyMessageDelayed(-1, 300); //网络请求失败
                } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("OK")) {
                    Message mes = handler.obtainMessage();
                    // arg1 is the listMap row and arg2 the index into terminalInfoBeanList, so the
                    // handler can update both.
                    mes.arg1 = position;
                    mes.arg2 = terminalPosition;
                    mes.what = TERMINAL_DEL_SUC;
                    handler.sendMessage(mes);//取消关联成功
                } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("NODEV")) {
                    handler.sendEmptyMessage(TERMINAL_DEL_NODEV);//查询不到该设备
                } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("OFFLINE")) {
                    handler.sendEmptyMessage(TERMINAL_DEL_OFFLINE);//设备不在线
                } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("ERROR")) {
                    handler.sendEmptyMessage(TERMINAL_DEL_ERROR);//系统错误,请稍后再试
                } else {
                    handler.sendEmptyMessage(TERMINAL_DEL_ERROR);
                }

            }
        });
        deleteTerminal.start();
    }

    /**
     * Adds the association by calling addTerminalRel.do with the same parameters as
     * deleteTerminal, in a different order, which a HashMap ignores. It reports through the
     * TERMINAL_REL_* codes.
     */
    private void relTerminal(final String sn, final int position, final int terminalPosition) {
        terminalRelThread = new Thread(new Runnable() {
            @Override
            public void run() {

                String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", mainsn + sid);
                String umac = UserInfoBean.getInstance().getUMac();
                String uid = UserInfoBean.getInstance().getUserID();
                String mac = UserInfoBean.getInstance().getMacAddress();
                // 将参数put到map中
                Map<String, String> map = new HashMap<>();
                if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) {
                    map.put("test", "android");
                }
                map.put("uid", uid);//用户id
                map.put("mac", mac);//手机的mac

                if (ConfigInfo.cp_version.equals("2.0")) {
                    map.put("main", mainsn);//网关sn
                    map.put("sub", sn);//终端sn
                } else {
                    map.put("mainsn", mainsn);//网关sn
                    map.put("subsn", sn);//终端sn
                }

                map.put("sid", sid);
                map.put("mode", "1");//mode==1 表示增加一个终端的关联
                map.put("umac", umac);//网关mac
                map.put("token", token);//令牌
                SolrinorJsonBean solrinorBean = HttpRequest.httpYWRequest(mContext, "addTerminalRel.do", map);
                if (solrinorBean == null) {
                    handler.sendEmptyMessageDelayed(-1, 300); //网络请求失败
                } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("OK")) {
                    Message mes = handler.obtainMessage();
                    mes.arg1 = position;
                    mes.arg2 = terminalPosition;
                    mes.what = TERMINAL_REL_SUC;
                    handler.sendMessage(mes);//安防关联成功
                } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("NODEV")) {
                    handler.sendEmptyMessage(TERMINAL_REL_NODEV);//查询不到该设备
                } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("OFFLINE")) {
                    handler.sendEmptyMessage(TERMINAL_REL_OFFLINE);//设备不在线
                } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("ERROR")) {
                    handler.sendEmptyMessage(TERMINAL_REL_ERROR);//系统错误,请稍后再试
                } else {
                    handler.sendEmptyMessage(TERMINAL_REL_ERROR);
                }
            }
        });
        terminalRelThread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. That lets the workers' results touch the list and adapter safely.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closed for every message, including codes no case handles, so the dialog never stays
            // open after a reply.
            CustomProgress.closeprogress();
            switch (msg.what) {
                case -1://网络异常
                    ToastAlone.showBigToast((Activity) mContext, R.string.network_anomalies);
                    break;
                case TERMINAL_REL_SUC://安防关联成功 消息
                    //更新列表
                    listMap.get(msg.arg1).put("isaomrel", "1");
                    terminalInfoBeanList.get(msg.arg2).setIsaomrel("1");
                    // Writes the changed list back to the singleton so other screens see the new
                    // association state.
                    UserInfoBean.getInstance().setTerminalInfoBeanList(terminalInfoBeanList);
                    adapter.notifyDataSetChanged();
                    break;
                case TERMINAL_DEL_SUC://解绑定成功 消息
                    //更新列表
                    listMap.get(msg.arg1).put("isaomrel", "0");
                    terminalInfoBeanList.get(msg.arg2).setIsaomrel("0");
                    UserInfoBean.getInstance().setTerminalInfoBeanList(terminalInfoBeanList);
                    adapter.notifyDataSetChanged();
                    break;
                // Delete and add results share the same toasts for no-device, error and offline.
                case TERMINAL_DEL_NODEV:
                case TERMINAL_REL_NODEV:
                    ToastAlone.showBigToast((Activity) mContext, R.string.gateway_nodev);
                    break;
                case TERMINAL_DEL_ERROR:
                case TERMINAL_REL_ERROR:
                    ToastAlone.showBigToast((Activity) mContext, R.string.net_error);
                    break;
                case TERMINAL_DEL_OFFLINE:
                case TERMINAL_REL_OFFLINE:
                    ToastAlone.showBigToast((Activity) mContext, R.string.gateway_offliine);
                    break;
            }
        }

        ;
    };
}
