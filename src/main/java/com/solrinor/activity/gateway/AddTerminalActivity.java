/*
 * Adds a terminal to a gateway from a typed type code, serial number and extra code. The 'sid'
 * value comes from the launching intent's extras. A click on the add button checks the code field,
 * and addTerminal builds a display name from the code and posts the add-terminal request.
 * requestSuccess or requestFail then closes the progress dialog and reports the outcome. On an OK
 * status the activity hands RESULT_OK with "add"="OK" back to its caller and finishes.
 */
package com.solrinor.activity.gateway;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加终端
 */
public class AddTerminalActivity extends BaseActivity implements RequestListener
{

    /**
     * Passed as the request tag to HttpRequestHelper.
     */
    private final String TAG = AddTerminalActivity.class.getSimpleName();

    @Bind(R.id.edt_code) EditText edt_code;
    @Bind(R.id.edt_sn) EditText edt_sn;
    @Bind(R.id.edt_mCode) EditText edt_mCode;

    @Bind(R.id.btn_add) Button btn_add;

    /**
     * Read from the "sid" extra and sent unchanged as the sid request parameter.
     */
    private String sid;

    @Override
    protected void getBundleExtras(Bundle extras) {
        sid = extras.getString("sid");
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_add_terminal;
    }

    @Override
    protected void initViewsAndEvents()
    {
        // The activity itself receives the click, and onClick tells the add button apart by
        // reference.
        btn_add.setOnClickListener(this);
        setTitleString(R.string.terminal_add);

        btn_add.setEnabled(true);

    }
    @Override
    protected View getLoadingTargetView()
    {
        return null;
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);

        if(view == btn_add)
        {

            String code = edt_code.getText().toString().trim();
            String sn = edt_sn.getText().toString().trim();
            String mcode = edt_mCode.getText().toString().trim();

            // Only the code is required, and after trim a blank-only entry counts as empty; sn and
            // mcode may be empty strings and are still sent.
            if(code.equals(""))
            {
                ToastAlone.showBigToast((Activity) mContext, R.string.add_terminal_sn_code_empty);
            }
            else
            {
                // The arguments are passed in the order sn, code, mcode to match addTerminal's
                // signature, not the order the fields were read.
                addTerminal(sn, code, mcode);
            }

        }

    }

    private void addTerminal(String sn, String code, String mcode)
    {

        String name;

        // Chooses the display name sent as "name" by exact string match, so "003" gives
        // terminal_hwrt. A code outside 001–009 and 100–105, including "3" or " 003 " before
        // trimming, falls through to terminal_unknow.
        if(code.equals("001"))
        {
            name=getString(R.string.terminal_mc);
        }
        else if(code.equals("002"))
        {
            name=getString(R.string.terminal_cc);
        }
        else if(code.equals("003"))
        {
            name=getString(R.string.terminal_hwrt);
        }
        else if(code.equals("004"))
        {
            name=getString(R.string.terminal_yg);
        }
        else if(code.equals("005"))
        {
            name=getString(R.string.terminal_mq);
        }
        else if(code.equals("006"))
        {
            name=getString(R.string.terminal_sos);
        }
        else if(code.equals("007"))
        {
            name=getString(R.string.terminal_ml);
        }
        else if(code.equals("008"))
        {
            name=getString(R.string.terminal_mul);
        }
        else if(code.equals("100"))
        {
            name=getString(R.string.terminal_ddcl);
        }
        else if(code.equals("101"))
        {
            name=getString(R.string.terminal_ddm);
        }
        else if(code.equals("102"))
        {
            name=getString(R.string.terminal_led);
        }
        else if(code.equals("103"))
        {
            name=getString(R.string.terminal_dzs);
        }
        else if(code.equals("104"))
        {
            name=getString(R.string.terminal_sgbj);
        }
        else if(code.equals("105"))
        {
            name=getString(R.string.terminal_cz);
        }

        else if(code.equals("009"))
        {
            name=getString(R.string.terminal_remote_control);
        }
        else
        {
            name=getString(R.string.terminal_unknow);
        }

        // Session values from the user singleton and the application are added to every request.
        String umac = UserInfoBean.getInstance().getUMac();
        String token = BaseApplication.getInstance().getToken();
        String uid = UserInfoBean.getInstance().getUserID();
        String mac = UserInfoBean.getInstance().getMacAddress();

        // Sends nine parameters: the user's uid, mac, umac and token, the target sid, and the
        // entered sn, code, mcode plus the derived name.
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("mac", mac);
        params.put("sn", sn);
        params.put("sid", sid);
        params.put("code", code);
        params.put("umac", umac);
        params.put("name", name);
        params.put("mcode", mcode);
        params.put("token", token);

        // The progress dialog opened here is closed in both requestSuccess and requestFail.
        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, params, HttpConstants.Paths.addTerminal, this);

    }



    @Override
    protected boolean isBindEventBusHere() {
        // The activity does not register on the event bus, so onEventComming is left empty.
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public void requestSuccess(String url, String json, String status, int postion)
    {
        CustomProgress.closeprogress();

        // Only responses for the add-terminal path are handled; responses for any other URL leave
        // the screen unchanged.
        if (HttpConstants.Paths.addTerminal.equals(url))
        {
            // The status checks differ in strictness. "OK" must match exactly, "NODEV" is trimmed
            // and case-insensitive, and "OFFLINE" is case-insensitive but not trimmed. So " nodev
            // " shows gateway_nodev, while " OFFLINE" falls to request_error.
            if (status.equals("OK"))
            {
                Bundle bundle = new Bundle();
                bundle.putString("add", "OK");
                // -1 is Activity.RESULT_OK, which AddTerminalToQrActivity.onActivityResult checks
                // for before finishing itself too.
                setResult(-1, getIntent().putExtras(bundle));
                finish();
            }
            else if (status.trim().equalsIgnoreCase("NODEV"))
            {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.gateway_nodev));
            }
            else if (status.equalsIgnoreCase("OFFLINE"))
            {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.gateway_offliine));
            }
            else
            {
                ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
            }

        }

    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg)
    {
        CustomProgress.closeprogress();
        // Shows the failure message from the request layer as-is, and the form stays filled so the
        // user can retry.
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }
}
