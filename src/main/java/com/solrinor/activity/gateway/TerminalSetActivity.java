/*
 * Shows the settings screen for one terminal, which arrives through extras, and lets the user
 * rename, pair, switch or delete it, or open its related-device screen. Each action builds a
 * parameter map from uid, token, sid and the terminal's sn, opens a wait progress and sends it
 * through HttpRequestHelper with this activity as listener. requestSuccess then branches on the
 * request path and the returned status. Pairing runs two Timers: one moves a round progress bar
 * every 300 ms and one repeats the bind request every 5 s. They run until the bar reaches 100, the
 * user stops them or the dialog is dismissed. onBackPressed hands the terminal, its index and a
 * deleted flag back to the caller.
 */
package com.solrinor.activity.gateway;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.TerminalInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.CustomDialog;
import com.solrinor.widgets.RoundProgressBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TerminalSetActivity extends BaseActivity implements RequestListener {

    /**
     * Passed with every request sent to HttpRequestHelper.
     */
    private final String TAG = TerminalSetActivity.class.getSimpleName();
    @Bind(R.id.rlName)
    View rlName;
    @Bind(R.id.rlTerminalRel)
    View rlTerminalRel;
    @Bind(R.id.rlBind)
    View rlBind;
    @Bind(R.id.rlControl)
    View rlControl;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.btn_delete)
    Button btn_delete;
    /**
     * The pairing dialog and its three views below are created in initBindProDialog and stay null
     * until it runs.
     */
    private CustomDialog bindProDialog;
    private ImageButton d_p_delete_imgbtn;
    private RoundProgressBar roundProgressBar;
    private TextView start_bind_tv;
    private TerminalInfoBean terminalInfoBean;
    /**
     * Position received from the caller, returned unchanged in the result so the caller can find
     * the same entry.
     */
    private int index;
    private String sid;
    /**
     * uid, mac and token are read once when the activity object is constructed and reused for
     * every request.
     */
    private String uid = BaseApplication.getInstance().getUserId_2();
    private String mac = BaseApplication.getInstance().getMac();
    private String token = BaseApplication.getInstance().getToken();
    /**
     * Last trimmed name sent for renaming; requestSuccess copies it into the label and the bean
     * only when the server answers OK.
     */
    private String ed_text;
    /**
     * Both timers are null while no pairing is running; a cancelled Timer cannot be rescheduled,
     * so each start creates new ones.
     */
    private Timer progressTimer;//进度
    private Timer requestTimer;//请求服务器
    /**
     * Posted from the progress timer's thread when progress reaches 100.
     */
    private final int TERMINA_BIND_STOP = 0x10;
    /**
     * Created while the activity is constructed on the main thread, so stopBindTerminalCheck runs
     * on the UI thread, not on the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TERMINA_BIND_STOP:
                    stopBindTerminalCheck();
                    break;
            }
        }
    };
    /**
     * Zero means no pairing is running; the start_bind_tv click uses this to choose between start
     * and stop.
     */
    private int progress = 0;
    /**
     * Set only by a successful delete response, then reported to the caller as "delete".
     */
    private boolean isDelete = false;//标示是否删除了终端

    @Override
    protected void getBundleExtras(Bundle extras) {
        // initViewsAndEvents dereferences terminalInfoBean, so the caller must supply "terminal";
        // a missing "index" reads as 0.
        terminalInfoBean = (TerminalInfoBean) extras.getSerializable("terminal");
        sid = extras.getString("sid");
        index = extras.getInt("index");
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_terminal_set;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.terminal_details);
        tv_name.setText(terminalInfoBean.getName());
        rlName.setOnClickListener(this);
        rlTerminalRel.setOnClickListener(this);
        rlBind.setOnClickListener(this);
        rlControl.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        // Must run before any click reaches onClick, which uses the dialog and its views.
        initBindProDialog();
        // Called with equals on the code, so the terminal's code must not be null here.
        String code = terminalInfoBean.getCode();
        //如果是插座，隐藏关联设备
        if (code.equals("105")) {
            rlTerminalRel.setVisibility(View.GONE);
        } else if (!code.equals("104")) {//除了报警器，都隐藏
            rlTerminalRel.setVisibility(View.GONE);
            rlBind.setVisibility(View.GONE);
            rlControl.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first; each check below is independent and matches
        // at most one view.
        super.onClick(view);

        if (view == rlName) {
            MyDialog.dialog2BtnEdit(mContext, getString(R.string.camera_name), getString(R.string.camera_name),
                    terminalInfoBean.getName(), getString(R.string.cancel), getString(R.string.ok), new MyDialog.Dialog2EditListener() {
                        @Override
                        public void leftOnclick() {

                        }

                        @Override
                        public void rightOnclick(EditText editText, Dialog dialog) {
                            // Trimmed before comparing, so "  Hall " when the name is "Hall"
                            // becomes "Hall" and sends nothing; an empty entry also sends nothing.
                            ed_text = editText.getText().toString().trim();

                            if (!ed_text.equals("") && !ed_text.equals(terminalInfoBean.getName())) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("uid", uid);
                                map.put("sn", terminalInfoBean.getSn());
                                map.put("sid", sid);
                                map.put("name", ed_text);
                                map.put("token", token);

                                CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setTerminalName, TerminalSetActivity.this);
                            }
                        }

                        @Override
                        public void dismiss() {

                        }
                    });
        }

        if (view == rlTerminalRel) {
            Bundle bundle = new Bundle();
            bundle.putString("sid", sid);
            bundle.putString("sn", terminalInfoBean.getSn());
            readyGo(TerminalRelActivity.class, bundle);
        }

        // Opening the dialog does not start pairing; that waits for start_bind_tv.
        if (view == rlBind) {
            if (bindProDialog != null) {
                bindProDialog.show();
            }
        }
        // Dismissing fires the listener set in initBindProDialog, which resets progress and
        // cancels both timers.
        if (view == d_p_delete_imgbtn) {
            bindProDialog.dismiss();
        }
        if (view == start_bind_tv) {
            if (progress == 0) {
                start_bind_tv.setText(R.string.terminal_bind_stop);
                //开始添加
                progressTimer = new Timer();
                // Runs on the Timer thread with no initial delay: the first tick makes progress 1
                // and the hundredth, at about 29.7 s, makes it 100 and hands the stop to the
                // handler.
                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        progress++;
                        roundProgressBar.setProgress(progress);

                        if (progress == 100) {
                            handler.sendEmptyMessage(TERMINA_BIND_STOP);
                        }
                    }
                }, 0, 300);

                //循环请求网关查询
                requestTimer = new Timer();
                // Fires at 0, 5, 10, 15, 20 and 25 s, so a pairing that runs to 100 sends six bind
                // requests.
                requestTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        bindTerminal(terminalInfoBean.getCode(), terminalInfoBean.getSn());
                    }
                }, 0, 5000);
            } else {
                stopBindTerminalCheck();
            }
        }

        if (view == rlControl) {
            // Labels and icon depend on the code; any other code keeps empty labels and a 0
            // resource, but initViewsAndEvents already hides this row for those codes.
            String left_str = "";
            String right_str = "";
            String code = terminalInfoBean.getCode();
            int imgRes_id = 0;
            if (code != null && code.equals("104")) {
                left_str = getString(R.string.terminal_sgbj_voice_off);
                right_str = getString(R.string.terminal_sgbj_voice_on);
                imgRes_id = R.mipmap.terminal_sgbj_blue;
            } else if (code != null && code.equals("105")) {
                left_str = getString(R.string.terminal_socket_off);
                right_str = getString(R.string.terminal_socket_on);
                imgRes_id = R.mipmap.terminal_cz_blue;
            }

            MyDialog.dialog2BtnTerminalControl(mContext, imgRes_id, left_str, right_str, new MyDialog.Dialog2Listener() {
                @Override
                public void leftOnclick() {
                    // Left button is off ("002") and right is on ("001"), matching
                    // controlTerminal's codes.
                    controlTerminal("002");
                }

                @Override
                public void rightOnclick() {
                    controlTerminal("001");
                }

                @Override
                public void dismiss() {
                }
            });
        }

        // Routes the title back button through onBackPressed so the result bundle is still set.
        if (view == imgbtnBack) {
            onBackPressed();
        }

        if (view == btn_delete) {
            // The delete request is sent at once, with no confirmation step.
            deleteTerminal();
        }
    }

    //删除终端
    private void deleteTerminal() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("sn", terminalInfoBean.getSn());
        // umac joins uid and mac with a comma, e.g. uid "u1" and mac "aa:bb" give "u1,aa:bb".
        map.put("umac", uid + "," + mac);
        map.put("sid", sid);
        map.put("token", token);
        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.deleteTerminal, this);
    }


    /**
     * 终端控制 001开启，002关闭
     */
    private void controlTerminal(String ocode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("sn", terminalInfoBean.getSn());
        map.put("ocode", ocode);
        map.put("sid", sid);
        map.put("token", token);
        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.controlTerminal, this);
    }

    //匹配终端
    private void bindTerminal(String code, String sn) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("mac", mac);
        map.put("sn", sn);
        map.put("sid", sid);
        map.put("code", code);
        map.put("umac", uid + "," + mac);
        map.put("token", token);
        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.bindTerminal, this);
    }


    /**
     * 初始化配对进度框
     */
    private void initBindProDialog() {
        // Built once per activity, anchored to the bottom at full width with a slide animation.
        bindProDialog = new CustomDialog(mContext, R.style.MyDialog, R.layout.dialog_progress_layout);
        Window window = bindProDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.up_down_animation);
        bindProDialogView(window);
        // Performs the same reset as stopBindTerminalCheck, so closing the dialog mid-pairing
        // stops both timers and shows the start label again.
        bindProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                progress = 0;
                roundProgressBar.setProgress(progress);
                start_bind_tv.setText(R.string.terminal_bind_start);
                //停止进度
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                if (requestTimer != null) {
                    requestTimer.cancel();
                    requestTimer = null;
                }
            }
        });
    }


    /**
     * 停止搜索终端
     */
    private void stopBindTerminalCheck() {
        progress = 0;
        roundProgressBar.setProgress(progress);
        start_bind_tv.setText(R.string.terminal_bind_start);
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (requestTimer != null) {
            requestTimer.cancel();
            requestTimer = null;
        }
    }

    private void bindProDialogView(Window window) {
        // Looked up in the dialog's window, not in the activity layout; using this as listener
        // sends their clicks to onClick.
        d_p_delete_imgbtn = (ImageButton) window.findViewById(R.id.delete_imgbtn);
        roundProgressBar = (RoundProgressBar) window.findViewById(R.id.roundProgressBar);
        start_bind_tv = (TextView) window.findViewById(R.id.start_bind_tv);
        d_p_delete_imgbtn.setOnClickListener(this);
        start_bind_tv.setOnClickListener(this);
    }


    @Override
    protected boolean isBindEventBusHere() {
        // This screen does not receive events, so onEventComming stays empty.
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public void requestSuccess(String url, String json, String status, int postion) {
        // Closes the wait progress for every response, whatever the path.
        CustomProgress.closeprogress();
        // Statuses are compared ignoring case; each known one shows its own message and any
        // unknown status falls back to request_error.
        if (HttpConstants.Paths.setTerminalName.equals(url)) {//修改终端名称
            if (status.equalsIgnoreCase("OK")) {
                tv_name.setText(ed_text);
                terminalInfoBean.setName(ed_text);
            } else if (status.equalsIgnoreCase("NODEV")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.gateway_nodev));
            } else if (status.equalsIgnoreCase("ERROR")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
            } else if (status.equalsIgnoreCase("NOTER")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.terminal_nodev));
            } else {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
            }
        } else if (HttpConstants.Paths.bindTerminal.equals(url)) {//重新匹配
            // OK on a bind poll shows nothing and leaves both timers running; pairing still ends
            // only at 100, on stop or on dismiss.
            if (status.equalsIgnoreCase("OK")) {

            } else if (status.equalsIgnoreCase("NODEV")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.gateway_nodev));
            } else if (status.equalsIgnoreCase("NOTER")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.terminal_nodev));
            } else if (status.equalsIgnoreCase("ERROR")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
            } else if (status.equalsIgnoreCase("OFFLINE")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.gateway_offliine));
            } else {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
            }
        } else if (HttpConstants.Paths.deleteTerminal.equals(url)) {//删除终端
            if (status.equalsIgnoreCase("OK")) {
                // Set before onBackPressed so the result it builds carries delete=true.
                isDelete = true;
                onBackPressed();
            } else if (status.equalsIgnoreCase("NODEV")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.gateway_nodev));
            } else if (status.equalsIgnoreCase("NOTER")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.terminal_nodev));
            } else if (status.equalsIgnoreCase("ERROR")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
            } else if (status.equalsIgnoreCase("OFFLINE")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.gateway_offliine));
            } else {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
            }
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        // Every failure only shows the listener's message; pairing timers keep running, so polling
        // continues.
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, msg);
    }


    @Override
    public void onBackPressed() {
        // Puts the possibly renamed bean, the index and the delete flag onto the launching intent
        // under the keys read in getBundleExtras, then sets RESULT_OK before finishing.
        Bundle bundle = new Bundle();
        bundle.putSerializable("terminal", terminalInfoBean);
        bundle.putInt("index", index);
        bundle.putBoolean("delete", isDelete);
        setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
        finish();
    }
}
