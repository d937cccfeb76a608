/*
 * Lists the users bound to one camera and lets the user add another by name through a server
 * request. initViewsAndEvents relies on getBundleExtras having loaded the camera bean, its user
 * list, sid and display name from the extras, and the uid, mac and token from BaseApplication.
 * initDatas turns the user list into rows of uids, skipping admins and appending an add row, and
 * installs a fresh adapter. Adding runs addUserDialog, then the addUser request, then
 * requestSuccess, which on OK replaces the user list with the one in the response and rebuilds the
 * rows.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.adapter.DeletableAdapter;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.BindUserInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定摄像机的账户信息
 */

public class UserAccountActivity extends BaseActivity implements RequestListener {
    private DeletableAdapter adapter;
    private ListView list_view;
    private View btnBack;
    private SolrinorJsonBean solrinorJsonBean;
    private String sid;
    private static final String bundleCam = "camera";
    private ArrayList<String> text;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tvRight)
    TextView tvRight;
    private String name;
    /**
     * Replaced by the list from each successful addUser response.
     */
    private List<BindUserInfoBean> bindUserInfoBeanList;
    private String uid;
    private String mac;
    private String umac;
    private String token;
    private final String TAG = UserAccountActivity.class.getSimpleName();

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Throws if the extras lack a "camera" bean, since getUserList is called on it directly.
        solrinorJsonBean = (SolrinorJsonBean) extras.getSerializable(bundleCam);
        bindUserInfoBeanList = solrinorJsonBean.getUserList();
        sid = extras.getString("sid");
        name = extras.getString("name");
        mac = BaseApplication.getInstance().getMac();
        uid = BaseApplication.getInstance().getUserId_2();
        umac = BaseApplication.getInstance().getUMac();
        token = BaseApplication.getInstance().getToken();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_account;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.user_list_title);
        tvRight.setText(R.string.add);
        tvRight.setOnClickListener(this);
        // user_list_tip is a format string filled with the camera name from the extras.
        tv_name.setText(String.format(getResources().getString(R.string.user_list_tip), name));

        initDatas();
    }

    /**
     * Called again after each successful add, so it rebuilds the rows and adapter and sets the
     * click listener again each time.
     */
    private void initDatas() {
        getData();
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row is always the add entry appended by getData, so only it opens the
                // dialog; user rows do nothing here.
                if (position == list_view.getCount() - 1) {
                    addUserDialog();
                }
            }
        });
        adapter.notifyDataSetChanged();
        // The adapter is new on every call, so it must be set again for the rebuilt rows to show.
        list_view.setAdapter(adapter);
    }

    private void addUserDialog() {
        MyDialog.dialog2BtnEdit(mContext, getString(R.string.add), getString(R.string.login_name_hint), "", getString(R.string.cancel), getString(R.string.add), new MyDialog.Dialog2EditListener() {
            @Override
            public void leftOnclick() {

            }

            @Override
            public void rightOnclick(EditText editText, Dialog dialog) {
                Map<String, String> map = new HashMap<>();
                // Trimmed, so input of only spaces counts as empty and sends no request.
                String newUsername = editText.getText().toString().trim();
                if (!newUsername.equals("")) {
                    map.put("uid", uid);
                    map.put("name", newUsername);
                    map.put("sid", sid);
                    map.put("mac", mac);
                    map.put("token", token);
                    // The progress dialog is closed again in requestSuccess or requestFail.
                    CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                    // requestSuccess recognises the reply by this addUser path.
                    HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.addUser, UserAccountActivity.this);
                }
            }

            @Override
            public void dismiss() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; then the right-hand title button opens the same add dialog as
        // the last list row.
        super.onClick(v);
        if (v == tvRight) {
            addUserDialog();
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    /**
     * Example: users A (isAdmin 1) and B give rows [B, add]; a null list gives just [add]. Also
     * finds the ListView and creates the adapter with sid, both of which initDatas uses
     * afterwards.
     */
    private List<String> getData() {
        text = new ArrayList<>();
        if (bindUserInfoBeanList != null) {
            for (int i = 0; i < bindUserInfoBeanList.size(); i++) {
                String str = bindUserInfoBeanList.get(i).getUid();
                if (bindUserInfoBeanList.get(i).getIsAdmin() != 1) {
                    text.add(str);// 不是默认的管理员才进行正常的显示
                }
            }
        }
        text.add(getString(R.string.add));
        list_view = (ListView) findViewById(R.id.userListView);
        adapter = new DeletableAdapter(this, text, sid);
        return text;
    }

    /**
     * Any status other than "open" hides the keyboard; the InputMethodManager call runs on the
     * Timer thread.
     */
    public void KeyBoard(final EditText txtSearchKey, final String status) {
        // 显示或者隐藏键盘的方法
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager m = (InputMethodManager) txtSearchKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (status.equals("open")) {
                    m.showSoftInput(txtSearchKey, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    m.hideSoftInputFromWindow(txtSearchKey.getWindowToken(), 0);
                }
            }
        }, 300);// 设置300毫秒的时长
    }

    @Override
    public void requestSuccess(String url, String json, String status, int typeStatus) {
        CustomProgress.closeprogress();
        // Only addUser replies are handled here; statuses other than those listed below show
        // nothing.
        if (url.equals(HttpConstants.Paths.addUser)) {
            if (status.equals("OK")) {// 判断施放添加成功
                // The response carries the full updated user list, which replaces the old one
                // before the rows are rebuilt.
                SolrinorJsonBean solrinorJsonBean1 = JSON.parseObject(json, SolrinorJsonBean.class);
                bindUserInfoBeanList = solrinorJsonBean1.getUserList();
                initDatas();
            } else if (status.equals("OUTMAX")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.user_list_add_limit));
            } else if (status.equals("REPEAT")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.user_list_add_repeat));
            } else if (status.equals("NOUSER")) {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.user_list_nonentity));
            }
        }
        // ERROR is checked for any url, outside the addUser branch.
        if (status.equals("ERROR")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
        }
    }

    @Override
    public void requestFail(String url, String json, int typeStatus, String msg) {
        CustomProgress.closeprogress();
        // Concatenating with "" shows the text "null" when msg is null.
        ToastAlone.showBigToast((Activity) mContext, msg + "");
    }

}
