/*
 * Lets a user set, verify and then change the two security questions and answers used for password
 * recovery, using the submit button's text as a three-state mode. initViews reads the stored
 * question list from UserInfoBean: with none, it opens question pickers for a fresh set; with
 * stored ones, it shows them read-only and asks for answers to verify. onClick checks the answers,
 * confirms through a dialog where needed, and calls setQuestion, which picks the endpoint by mode.
 * requestSuccess turns the server status into a message for handler, which shows a warning, moves
 * verify mode into modify mode, or saves the new IDs and finishes.
 */
package com.solrinor.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.SecurityQuestion;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：找回密码的问题的设置
 */
public class PsdQuestionActivity extends BaseActivity implements RequestListener {
    /**
     * Passed as the request tag to HttpRequestHelper with every submission.
     */
    private final String TAG = PsdQuestionActivity.class.getSimpleName();
    // 保存第一个问题的答案
    private EditText edtAnswer_1;
    // 保存第二个问题的答案
    private EditText edtAnswer_2;
    /**
     * Stored questions from UserInfoBean, where each entry's question is a numeric ID string: 1–6
     * for the first question and 7–12 for the second. Null or empty means none are set; otherwise
     * initViews reads indexes 0 and 1, so the list needs at least two entries.
     */
    private List<SecurityQuestion> securityQuestionList;
    // 将问题1与问题2保存起来
    private ArrayList<String> list_1 = new ArrayList<String>();
    private ArrayList<String> list_2 = new ArrayList<String>();

    private ArrayAdapter<String> adapter;

    private ImageView tip_img;
    private TextView tip_tv;
    private Button btnSubmit, cancelBtn;
    private View question_view, questionView_01, questionView_02;
    private CheckBox cb_reset;
    private TextView quesTv_01, quesTv_02;
    private TextView switchTv;
    private boolean isSwitch = false;
    // 问题选择对话框中的选项
    private TextView q_01_tv, q_02_tv, q_03_tv, q_04_tv, q_05_tv, q_06_tv;
    /**
     * Each dialog keeps its own window, and the window fields are kept so initQuestionDialogView
     * can find the option views inside the right dialog.
     */
    private CustomDialog questionDialog_01, questionDialog_02;
    private Window window_01, window_02;

    // 选中的问题位置与问题ID1、问题ID2
    private int selectedItemPosition_01 = 0;
    private int selectedItemPosition_02 = 0;
    private int questionID_1, questionID_2;
    // 问题答案1与问题答案2
    private String strAnswer_1, strAnswer_2;
    // sign表示校验问题后服务器返回的标识
    private String sign;


    /**
     * Created during field initialisation, so it runs on the main thread and the UI work posted
     * from requestSuccess happens there. Every message closes the progress dialog first, and the
     * SETQUESTIONOK branch taken depends on the button text when the message arrives.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            CustomProgress.closeprogress();
            switch (msg.what){
                case R.id.SETQUESTIONOK:
                    // 请求成功
                    if(btnSubmit.getText().toString().
                            equals(getResources().getString(R.string.psd_question_commit_question))){
                        // 设置问题 - 成功
                        ArrayList<SecurityQuestion> securityList = new ArrayList<>();
                        // Set mode succeeded: the chosen IDs are stored as strings in UserInfoBean
                        // in the same order initViews reads them, so the next opening of this
                        // screen starts in verify mode.
                        SecurityQuestion aa = new SecurityQuestion();
                        aa.setQuestion("" + questionID_1);
                        securityList.add(aa);
                        SecurityQuestion bb = new SecurityQuestion();
                        bb.setQuestion("" + questionID_2);
                        securityList.add(bb);
                        UserInfoBean.getInstance().setSecurityQuestionBeanList(securityList);
                        ToastAlone.showBigToast((Activity) mContext, getString(R.string.psd_question_commit_question_succeed));
                        // Message 9 finishes the activity after 1.5 seconds, leaving time to read
                        // the toast.
                        handler.sendEmptyMessageDelayed(9, 1500);
                    }
                    // 校验问题 - 成功
                    else if(btnSubmit.getText().toString().
                            equals(getResources().getString(R.string.psd_question_check_question))) {
                        // Verify mode succeeded: the old answers proved correct, so the screen now
                        // lets the user pick new questions and answers.
                        ToastAlone.showBigToast((Activity) mContext, getString(R.string.psd_question_check_question_succeed));
                        // Changing the text is what moves the mode: the next submit goes to the
                        // modify endpoint and includes sign.
                        btnSubmit.setText(R.string.psd_question_title_1);
                        edtAnswer_1.setText("");
                        edtAnswer_2.setText("");
                        // In verify mode initViews attached no listeners to these rows, so the
                        // pickers open only from this point on.
                        questionView_01.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initQuestionDialogView(questionDialog_01, window_01, quesTv_01);
                                questionDialog_01.show();
                            }
                        });
                        questionView_02.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initQuestionDialogView(questionDialog_02, window_02, quesTv_02);
                                questionDialog_02.show();
                            }
                        });
                        edtAnswer_1.setHint(R.string.psd_answer_empty);
                        edtAnswer_2.setHint(R.string.psd_answer_empty);
                        // Shows the picker arrows that initViews hid in verify mode.
                        findViewById(R.id.question_1_img).setVisibility(View.VISIBLE);
                        findViewById(R.id.question_2_img).setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(8, 500);
                    }
                    //修改问题 - 成功
                    else if(btnSubmit.getText().toString().
                            equals(getString(R.string.psd_question_title_1))){
                        // Modify mode succeeded, and the IDs are stored the same way as after a
                        // first set, then the screen closes.
                        ArrayList<SecurityQuestion> securityList = new ArrayList<>();
                        SecurityQuestion aa = new SecurityQuestion();
                        aa.setQuestion("" + questionID_1);
                        securityList.add(aa);
                        SecurityQuestion bb = new SecurityQuestion();
                        bb.setQuestion("" + questionID_2);
                        securityList.add(bb);
                        UserInfoBean.getInstance().setSecurityQuestionBeanList(securityList);
                        ToastAlone.showBigToast((Activity) mContext, getString(R.string.psd_question_modify_succeed));
                        handler.sendEmptyMessageDelayed(9, 1500);
                    }
                    break;
                case R.id.SETQUESTIONFAIL:
                    showWarning(R.string.net_error);
                    break;
                case R.id.SETQUESTIONERRORANSWER:
                    showWarning(R.string.psd_question_answer_error);
                    break;
                case R.id.SETQUESTIONNOUSER:
                    showWarning(R.string.user_list_nonentity);
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
                    break;
                // Delayed close requested after a successful set or modify.
                case 9:
                    finish();
                    break;
            }
        }
    };


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_psd_question;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        // Read before initViews because the list decides which mode the screen starts in.
        securityQuestionList = UserInfoBean.getInstance().getSecurityQuestionBeanList();
        initViews();
    }

    private void initViews() {
        // Title follows the stored list: title_2 with no questions yet, title_1 when questions
        // exist.
        if (securityQuestionList == null || securityQuestionList.size() == 0) {
            tvTitle.setText(R.string.psd_question_title_2);
        } else {
            tvTitle.setText(R.string.psd_question_title_1);
        }

        tip_img = (ImageView) findViewById(R.id.tip_image);
        tip_tv = (TextView) findViewById(R.id.tip_tv);
        questionView_01 = findViewById(R.id.question_1_LL);
        questionView_02 = findViewById(R.id.question_2_LL);
        quesTv_01 = (TextView) findViewById(R.id.question_1_tv);
        quesTv_02 = (TextView) findViewById(R.id.question_2_tv);
        edtAnswer_1 = (EditText) findViewById(R.id.answer_1_edt);
        edtAnswer_2 = (EditText) findViewById(R.id.answer_2_edt);
        btnSubmit = (Button) findViewById(R.id.btnQuestSubmit);
        quesTv_01.setText(R.string.psd_question_1_1);
        quesTv_02.setText(R.string.psd_question_2_1);
        // Both dialogs use the same option layout; each window sits at the bottom, full width (-1,
        // MATCH_PARENT) and content height (-2, WRAP_CONTENT), with a slide animation.
        questionDialog_01 = new CustomDialog(mContext , R.style.CustomMenu , R.layout.question_list);
        questionDialog_02 = new CustomDialog(mContext , R.style.CustomMenu , R.layout.question_list);
        window_01 = questionDialog_01.getWindow();
        window_01.setGravity(Gravity.BOTTOM);
        window_01.setLayout(-1, -2);
        window_01.setWindowAnimations(R.style.up_down_animation);
        window_02 = questionDialog_02.getWindow();
        window_02.setGravity(Gravity.BOTTOM);
        window_02.setLayout(-1, -2);
        window_02.setWindowAnimations(R.style.up_down_animation);
        cb_reset = (CheckBox) findViewById(R.id.cb_reset);
        question_view = findViewById(R.id.question_view);
        // The checkbox only shows or hides the picker block; it does not change the mode.
        cb_reset.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    question_view.setVisibility(View.VISIBLE);
                }else{
                    question_view.setVisibility(View.GONE);
                }
            }
        });

        // Fills the option lists before any submit can read them.
        initSpinner_1();
        initSpinner_2();
        btnSubmit.setOnClickListener(this);

        // Verify mode: the user must answer the stored questions before changing them.
        if(securityQuestionList != null && securityQuestionList.size() != 0){
            // 问题list不为空，切换与问题视图为GONE
            question_view.setVisibility(View.GONE);
            btnSubmit.setText(R.string.psd_question_check_question);
            edtAnswer_1.setHint(R.string.psd_answer_verify_key);
            edtAnswer_2.setHint(R.string.psd_answer_verify_key);
            String quesID_1 = securityQuestionList.get(0).getQuestion();
            String quesID_2 = securityQuestionList.get(1).getQuestion();
            // Positions come from the stored IDs so onClick rebuilds the same IDs, e.g. "3" gives
            // position 2 and "10" gives 10-6-1 = 3. A non-numeric ID leaves the positions at their
            // earlier values and only prints the stack trace.
            try {
                selectedItemPosition_01 = Integer.parseInt(quesID_1) - 1;
                selectedItemPosition_02 = Integer.parseInt(quesID_2) - 6 - 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Maps each stored ID to its question text; an ID outside 1–6 or 7–12 leaves the
            // resource id at 0.
            int stringID_1 = 0, stringID_2 = 0;
            if (quesID_1.equals("1")) {
                stringID_1 = R.string.psd_question_1_1;
            }
            else if (quesID_1.equals("2")) {
                stringID_1 = R.string.psd_question_1_2;
            }
            else if (quesID_1.equals("3")) {
                stringID_1 = R.string.psd_question_1_3;
            }
            else if (quesID_1.equals("4")) {
                stringID_1 = R.string.psd_question_1_4;
            }
            else if (quesID_1.equals("5")) {
                stringID_1 = R.string.psd_question_1_5;
            }
            else if (quesID_1.equals("6")) {
                stringID_1 = R.string.psd_question_1_6;
            }

            if (quesID_2.equals("7")) {
                stringID_2 = R.string.psd_question_2_1;
            }
            else if (quesID_2.equals("8")) {
                stringID_2 = R.string.psd_question_2_2;
            }
            else if (quesID_2.equals("9")) {
                stringID_2 = R.string.psd_question_2_3;
            }
            else if (quesID_2.equals("10")) {
                stringID_2 = R.string.psd_question_2_4;
            }
            else if (quesID_2.equals("11")) {
                stringID_2 = R.string.psd_question_2_5;
            }
            else if (quesID_2.equals("12")) {
                stringID_2 = R.string.psd_question_2_6;
            }
            quesTv_01.setText(stringID_1);
            quesTv_02.setText(stringID_2);
            // Arrows are hidden and the texts disabled, and no row listeners are set here, so the
            // questions cannot be changed until verification succeeds.
            findViewById(R.id.question_1_img).setVisibility(View.GONE);
            findViewById(R.id.question_2_img).setVisibility(View.GONE);
            quesTv_01.setEnabled(false);
            quesTv_02.setEnabled(false);
        }
        else{
            // 问题list为空，切换与问题视图为VISIBLE
            findViewById(R.id.switch_LL).setVisibility(View.GONE);
            question_view.setVisibility(View.VISIBLE);

            questionView_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initQuestionDialogView(questionDialog_01, window_01, quesTv_01);
                    questionDialog_01.show();
                }
            });
            questionView_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initQuestionDialogView(questionDialog_02, window_02, quesTv_02);
                    questionDialog_02.show();
                }
            });
        }
    }


    /**
     * 为第一个Spinner增加数据
     */
    private void initSpinner_1(){
        // The order must match IDs 1–6, because onClick reads this list at questionID_1 - 1.
        list_1.add(getResources().getString(R.string.psd_question_1_1));
        list_1.add(getResources().getString(R.string.psd_question_1_2));
        list_1.add(getResources().getString(R.string.psd_question_1_3));
        list_1.add(getResources().getString(R.string.psd_question_1_4));
        list_1.add(getResources().getString(R.string.psd_question_1_5));
        list_1.add(getResources().getString(R.string.psd_question_1_6));
    }

    /**
     * 为第二个Spinner增加数据
     */
    private void initSpinner_2(){
        // The order must match IDs 7–12, because onClick reads this list at questionID_2 - 7.
        list_2.add(getResources().getString(R.string.psd_question_2_1));
        list_2.add(getResources().getString(R.string.psd_question_2_2));
        list_2.add(getResources().getString(R.string.psd_question_2_3));
        list_2.add(getResources().getString(R.string.psd_question_2_4));
        list_2.add(getResources().getString(R.string.psd_question_2_5));
        list_2.add(getResources().getString(R.string.psd_question_2_6));
    }

    /**
     * 初始化问题选择对话框
     * @param v 显示所选问题的TextView（quesTv_01 或 quesTv_02）
     */
    private void initQuestionDialogView(final CustomDialog dialog, Window window, View v){
        // Looked up again each time a dialog is shown, so the q_ fields always point at the views
        // of the dialog being prepared.
        q_01_tv = (TextView) window.findViewById(R.id.question_01_tv);
        q_02_tv = (TextView) window.findViewById(R.id.question_02_tv);
        q_03_tv = (TextView) window.findViewById(R.id.question_03_tv);
        q_04_tv = (TextView) window.findViewById(R.id.question_04_tv);
        q_05_tv = (TextView) window.findViewById(R.id.question_05_tv);
        q_06_tv = (TextView) window.findViewById(R.id.question_06_tv);
        cancelBtn = (Button) window.findViewById(R.id.cancel);
        // Cancel only closes the dialog, leaving the selection unchanged.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 为第一个问题设置选项
        if(v.getId() == R.id.question_1_tv){
            // The target is the first question's text view, so the six first-question texts are
            // shown.
            q_01_tv.setText(R.string.psd_question_1_1);
            q_02_tv.setText(R.string.psd_question_1_2);
            q_03_tv.setText(R.string.psd_question_1_3);
            q_04_tv.setText(R.string.psd_question_1_4);
            q_05_tv.setText(R.string.psd_question_1_5);
            q_06_tv.setText(R.string.psd_question_1_6);
            // Each option carries its zero-based index; clicking it stores that index as the
            // selected position.
            q_01_tv.setOnClickListener(new Myclick(0, v, dialog));
            q_02_tv.setOnClickListener(new Myclick(1, v, dialog));
            q_03_tv.setOnClickListener(new Myclick(2, v, dialog));
            q_04_tv.setOnClickListener(new Myclick(3, v, dialog));
            q_05_tv.setOnClickListener(new Myclick(4, v, dialog));
            q_06_tv.setOnClickListener(new Myclick(5, v, dialog));
        }
        // 为第二个问题设置选项
        else{
            // Any other target view is treated as the second question and gets the 7–12 texts.
            q_01_tv.setText(R.string.psd_question_2_1);
            q_02_tv.setText(R.string.psd_question_2_2);
            q_03_tv.setText(R.string.psd_question_2_3);
            q_04_tv.setText(R.string.psd_question_2_4);
            q_05_tv.setText(R.string.psd_question_2_5);
            q_06_tv.setText(R.string.psd_question_2_6);
            q_01_tv.setOnClickListener(new Myclick(0, v, dialog));
            q_02_tv.setOnClickListener(new Myclick(1, v, dialog));
            q_03_tv.setOnClickListener(new Myclick(2, v, dialog));
            q_04_tv.setOnClickListener(new Myclick(3, v, dialog));
            q_05_tv.setOnClickListener(new Myclick(4, v, dialog));
            q_06_tv.setOnClickListener(new Myclick(5, v, dialog));
        }
    }

    /**
     * Handles a click on one dialog option: it copies the option text into the target question
     * view, closes the dialog and records the index.
     */
    class Myclick implements View.OnClickListener {
        int mark;
        View quesTv;
        CustomDialog dialog=null;

        public Myclick(int index, View view, CustomDialog dialog) {
            this.quesTv = view;
            this.dialog = dialog;
            mark = index;
        }

        @Override
        public void onClick(View arg0) {
            ((TextView) quesTv).setText(((TextView) arg0).getText());
            // The target view's id picks which position to update, e.g. the third option in the
            // second dialog sets selectedItemPosition_02 to 2, which onClick turns into ID 9.
            dialog.dismiss();
            if(quesTv.getId() == R.id.question_1_tv){
                selectedItemPosition_01 = mark;
            }else{
                selectedItemPosition_02 = mark;
            }
        }
    }


    @Override
    public void requestSuccess(String url, String json, String status, int code) {

        // Statuses are compared case-insensitively; ERROR and ERRORANSWER are trimmed first, OK
        // and NOUSER are not.
        if (status.equalsIgnoreCase("OK")) {
            // Only the verify response carries sign. It is read here, before the handler changes
            // the button text, so the later modify request can send it.
            if(btnSubmit.getText().toString().
                    equals(getResources().getString(R.string.psd_question_check_question))){
                SolrinorJsonBean solrinorJsonBean = JSON.parseObject(json, SolrinorJsonBean.class);
                sign = solrinorJsonBean.getInfo().getCode();
            }
            // Posted rather than handled here so the UI changes run on the handler's main thread.
            handler.sendEmptyMessage(R.id.SETQUESTIONOK);
        } else if (status.equalsIgnoreCase("NOUSER")) {
            handler.sendEmptyMessage(R.id.SETQUESTIONNOUSER);
        } else if (status.trim().equalsIgnoreCase("ERROR")) {
            handler.sendEmptyMessage(R.id.SETQUESTIONFAIL);
        }else if (status.trim().equalsIgnoreCase("ERRORANSWER")) {
            handler.sendEmptyMessage(R.id.SETQUESTIONERRORANSWER);
        } else {
            // Any unrecognised status is shown as a network error.
            handler.sendEmptyMessage(R.id.SETQUESTIONFAIL);

        }
    }

    @Override
    public void requestFail(String url, String json, int code, String errorMsg) {
        // Failures bypass the handler: this closes progress and toasts the raw message, and
        // prefixing "" turns a null message into the text "null".
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + errorMsg);
    }

    /**
     * 设置问题
     */
    private void setQuestion(){

        // User id, token and mac come from BaseApplication and are sent with every request.
        String uid = BaseApplication.getInstance().getUserId_2();
        String token = BaseApplication.getInstance().getToken();
        String mac = BaseApplication.getInstance().getMac();
        String strHttpRequest = "";

        Map<String, String> map = new HashMap<>();

        // The button text chooses the endpoint: set, check or update.
        if(btnSubmit.getText().toString().
                equals(getResources().getString(R.string.psd_question_commit_question))){
            strHttpRequest = HttpConstants.Paths.setQuestion;
        }
        else if(btnSubmit.getText().toString().
                equals(getResources().getString(R.string.psd_question_check_question))){
            // Verify mode takes the IDs from the stored list, replacing the values onClick derived
            // from the positions.
            questionID_1 = Integer.parseInt(securityQuestionList.get(0).getQuestion());
            questionID_2 = Integer.parseInt(securityQuestionList.get(1).getQuestion());
            strHttpRequest = HttpConstants.Paths.checkQuestion;
        }
        else if(btnSubmit.getText().toString().
                equals(getResources().getString(R.string.psd_question_title_1))){
            strHttpRequest = HttpConstants.Paths.updateQuestion;
        }

        // The answer field names depend on cp_version: fa/sa for "2.0", firstanswer/secondanswer
        // otherwise.
        if(ConfigInfo.cp_version.equals("2.0")){
            map.put("fa", strAnswer_1);
            map.put("sa", strAnswer_2);
        }else{
            map.put("firstanswer", strAnswer_1);
            map.put("secondanswer", strAnswer_2);
        }

        map.put("mac", mac);
        map.put("first", "" + questionID_1);
        map.put("second", "" + questionID_2);
        map.put("uid", uid);
        // Only modify mode sends code, the sign saved from the earlier verify response.
        if(btnSubmit.getText().toString().
                equals(getResources().getString(R.string.psd_question_title_1))){
            map.put("code", sign);
        }
        map.put("token", token);

        // This activity is the listener, so the result arrives in requestSuccess or requestFail.
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, strHttpRequest, this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the submit button is handled here.
        super.onClick(v);

        if(v == btnSubmit){
            // Clears any earlier warning before a new attempt.
            dismissWarning();
            // Answers are trimmed, so whitespace-only input counts as empty and is rejected below.
            strAnswer_1 = edtAnswer_1.getText().toString().trim();
            strAnswer_2 = edtAnswer_2.getText().toString().trim();
            // Positions become IDs, e.g. positions 2 and 3 give IDs 3 and 10. The IDs are set
            // before the empty check, so they reflect the current choice even when submission
            // stops.
            questionID_1 = selectedItemPosition_01 + 1;
            questionID_2 = selectedItemPosition_02 + 1 + 6;
            if(strAnswer_1.equals("") || strAnswer_2.equals("")){
                showWarning(R.string.psd_question_answer_empty);
                return;
            }
            // 弹出提示框
            String questContent = getString(R.string.
                    psd_question_question_answer,
                    list_1.get(questionID_1 - 1),
                    strAnswer_1,
                    list_2.get(questionID_2 - 1 - 6),
                    strAnswer_2);
            // The confirmation text is built from the chosen question texts and answers, has the
            // tip appended, and is shown as HTML.
            String textTip = getResources().getString(R.string.psd_question_question_answer_tip);
            questContent += textTip;

            // 提交新的问题
            if(btnSubmit.getText().toString().
                    equals(getResources().getString(R.string.psd_question_title_1))){
                // Modify mode asks for confirmation; only the right button opens progress and
                // submits, while cancel does nothing.
                MyDialog.dialog2Btn(mContext, Html.fromHtml(questContent),
                        getString(R.string.cancel),
                        getString(R.string.ok),
                        new MyDialog.Dialog2Listener() {
                            @Override
                            public void leftOnclick() {

                            }

                            @Override
                            public void rightOnclick() {
                                CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                                setQuestion();
                            }

                            @Override
                            public void dismiss() {

                            }
                        });
            }

            else if(btnSubmit.getText().toString().
                    equals(getResources().getString(R.string.psd_question_commit_question))){
                // Set mode confirms in the same way before submitting.
                MyDialog.dialog2Btn(mContext, Html.fromHtml(questContent),
                        getString(R.string.cancel),
                        getString(R.string.ok),
                        new MyDialog.Dialog2Listener() {
                            @Override
                            public void leftOnclick() {

                            }

                            @Override
                            public void rightOnclick() {
                                CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                                setQuestion();
                            }

                            @Override
                            public void dismiss() {

                            }
                        });
            }
            //密码_问题_校验问题
            else{
                // Verify mode submits right away with no confirmation dialog.
                CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                setQuestion();
            }
        }
    }

    /**
     * 显示提示 Warning
     */
    private void showWarning(int resId){
        // Shows the red warning icon and text under the form.
        tip_img.setVisibility(View.VISIBLE);
        tip_tv.setVisibility(View.VISIBLE);
        tip_tv.setTextColor(getResources().getColor(R.color.red));
        tip_tv.setText(resId);
    }

    /**
     * 释放错误提示
     */
    private void dismissWarning(){
        // INVISIBLE rather than GONE keeps the warning's space, so the layout does not shift when
        // it comes back.
        tip_img.setVisibility(View.INVISIBLE);
        tip_tv.setVisibility(View.INVISIBLE);
    }

}
