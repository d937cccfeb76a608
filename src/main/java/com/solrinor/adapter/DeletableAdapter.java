/*
 * Lists the user names bound to one device and lets each be removed after confirmation. getView
 * gives each row a name and a delete icon, except the last row, which shows only the add-user
 * text. Tapping the icon opens a confirmation dialog, and its confirm button posts a
 * deleteBindUser request with this adapter as listener. requestSuccess then removes the remembered
 * position from the list and refreshes the rows.
 */
package com.solrinor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.BaseApplication;
import com.solrinor.constants.HttpConstants;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;
import com.vordon.cam.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeletableAdapter extends BaseAdapter implements View.OnClickListener, RequestListener {
    private Context context;
    /**
     * This is the same list object passed to the constructor, not a copy, so successful deletes
     * remove entries from the caller's list.
     */
    private ArrayList<String> text;
    private String sid;
    /**
     * Position of the name being deleted. It is kept because the response callback carries no row,
     * and requestSuccess removes this index.
     */
    private int delCount;
    private String uidName = "";
    private String strUid;
    private String mac;
    private String uid;
    private String umac;
    private String token;
    private final static String TAG = DeletableAdapter.class.getSimpleName();

    /**
     * mac, uid, umac and token are read once here, so later changes in BaseApplication do not
     * reach this adapter.
     */
    public DeletableAdapter(Context context, ArrayList<String> textValues, String id) {
        super();
        this.context = context;
        text = textValues;
        sid = id;
        mac = BaseApplication.getInstance().getMac();
        uid = BaseApplication.getInstance().getUserId_2();
        umac = BaseApplication.getInstance().getUMac();
        token = BaseApplication.getInstance().getToken();
    }

    @Override
    public int getCount() {
        return text.size();
    }

    @Override
    public Object getItem(int position) {
        return text.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call resets the visibility of all three views, because a recycled row that was last
     * before may now be a normal row.
     */
    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        View row = convertview;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_simple_list_item, null);
        }

        final TextView textView = (TextView) row.findViewById(R.id.simple_item_1);
        textView.setText(text.get(position));
        TextView tvAddUser = (TextView) row.findViewById(R.id.simple_item_3);
        ImageView imageView = (ImageView) row.findViewById(R.id.simple_item_2);

        tvAddUser.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(android.R.drawable.ic_delete);

        imageView.setTag(position);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name in the prompt is taken from the row's text view, while the request uses
                // text.get(position).
                uidName = textView.getText().toString();
                String title_tv = String.format(context.getString(R.string.user_list_del_tip), uidName);
                //确认删除dialog
                MyDialog.dialog2Btn(context, title_tv, context.getString(R.string.cancel), context.getString(R.string.delete), new MyDialog.Dialog2Listener() {

                    @Override
                    public void rightOnclick() {
                        delCount = position;
                        Map<String, String> map = new HashMap<String, String>();
                        strUid = text.get(position);
                        map.put("sid", sid);
                        map.put("mac", mac);
                        map.put("uid", uid);
                        map.put("name", strUid);
                        map.put("token", token);
                        CustomProgress.openprogress(context, context
                                .getString(R.string.normal_wait));
                        HttpRequestHelper
                                .getInstance()
                                .httpRequest(
                                        (Activity) context,
                                        TAG,
                                        map,
                                        HttpConstants.Paths.deleteBindUser,
                                        DeletableAdapter.this);
                    }

                    @Override
                    public void leftOnclick() {
                    }

                    @Override
                    public void dismiss() {

                    }

                });

            }
        });

        // The last row shows the add-user entry instead of a deletable name
        if (getCount() - 1 == position) {
            // So the last entry of text is never shown or offered for deletion.
            tvAddUser.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        return row;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Example: text is [a, b, c, d] and the user deletes b at position 1. An OK reply removes
     * index 1, leaving [a, c, d], and notifyDataSetChanged redraws the rows. Status ERROR shows a
     * toast whatever the URL.
     */
    @Override
    public void requestSuccess(String url, String json, String status, int postion) {
        CustomProgress.closeprogress();
        if (url.equals(HttpConstants.Paths.deleteBindUser)) {
            if (status.equals("OK")) {
                text.remove(delCount);
                this.notifyDataSetChanged();
            }
        }
        if (status.equals("ERROR")) {
            ToastAlone.showBigToast((Activity) context, context.getString(R.string.request_error));
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String errorInfo) {
        // Closes the progress dialog and toasts errorInfo; the list is left unchanged.
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) context, "" + errorInfo);
    }
}
