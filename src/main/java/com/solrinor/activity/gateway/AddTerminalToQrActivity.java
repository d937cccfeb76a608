/*
 * Adds a terminal by scanning a QR code, with the title-bar button opening the manual
 * AddTerminalActivity instead. onResume opens the camera, either at once or from surfaceCreated
 * once the preview surface exists. The CaptureActivityHandler it creates then feeds decoded text
 * to handleDecode. handleDecode beeps and vibrates, splits the text into key:value pairs and
 * passes them to addTerminal, which completes the parameters and posts the request. The response
 * callbacks either return RESULT_OK and finish, or restart decoding. onPause stops the handler and
 * closes the camera, so each resume opens them again.
 */
package com.solrinor.activity.gateway;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Bind;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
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
import com.solrinor.zxing.camera.CameraManager;
import com.solrinor.zxing.decoding.CaptureActivityHandler;
import com.solrinor.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码添加终端
 */
public class AddTerminalToQrActivity extends BaseActivity implements SurfaceHolder.Callback,RequestListener
{

    private final String TAG = AddTerminalToQrActivity.class.getSimpleName();

    @Bind(R.id.imgbtnRight)ImageButton imgbtnRight;

    /**
     * Non-null only while the camera is running; initCamera creates it and onPause clears it, and
     * getHandler may therefore return null.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Records whether the preview surface exists right now, so onResume knows whether to open the
     * camera at once or wait for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Never given a non-null value in this class; both are passed to CaptureActivityHandler as
     * they are.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * MediaPlayer.setVolume takes 0.0–1.0 per channel, so the beep plays at a tenth of the stream
     * volume; the vibration lasts 200 ms.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    private String sid;

    @Override
    protected void getBundleExtras(Bundle extras) {
        sid = extras.getString("sid");
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_add_terminal_to_qr;
    }

    @Override
    protected void initViewsAndEvents()
    {
        // Sets up the CameraManager singleton that initCamera and onPause reach through
        // CameraManager.get().
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        hasSurface = false;
        setTitleString(R.string.add_terminal);

        imgbtnRight.setOnClickListener(this);
        imgbtnRight.setImageResource(R.mipmap.icon_add_black);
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

        if(view==imgbtnRight)
        {
            Bundle bundle = new Bundle();
            bundle.putString("sid", sid);
            // The manual screen gets the same sid; its result comes back through onActivityResult
            // under request code 0.
            readyGoForResult(AddTerminalActivity.class, 0, bundle);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // If the surface survived the pause, the camera reopens now; otherwise this activity
        // becomes the surface callback and surfaceCreated opens it.
        if (hasSurface)
        {

            initCamera(surfaceHolder);
        }
        else
        {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            // SURFACE_TYPE_PUSH_BUFFERS is what older Android versions need for a camera preview
            // surface; newer versions ignore it.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep is off in silent or vibrate ringer mode, but vibrate is still set true, so the
        // phone vibrates on each scan.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
        {
            playBeep = false;
        }

        // Runs after playBeep is settled, because initBeepSound creates nothing when playBeep is
        // false; once created, the player is kept and reused on later resumes.
        initBeepSound();
        vibrate = true;

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    /**
     * 暂停时停止解码并关闭摄像头
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        if (handler != null) {
            // Decoding is stopped before the camera driver closes, and the handler is dropped so
            // initCamera builds a fresh one on the next resume.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK from the manual screen also closes this one and passes "add"="OK" on; the
        // request code is not checked.
        if(resultCode==-1)
        {

            Bundle bundle = new Bundle();
            bundle.putString("add", "OK");
            setResult(-1, getIntent().putExtras(bundle));
            finish();
        }
    }

    /**
     * 扫码结果添加终端
     */
    private void addTerminal(Map<String, String> map)
    {

        // If the scan had no "code" key, get returns null and toString throws; handleDecode's
        // catch turns that into the QR error toast and a new scan.
        String code = map.get("code").toString();
        // 二维码中必须包含 sn，缺失时抛出异常
        map.get("sn").toString();
        String name;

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

        String uid = UserInfoBean.getInstance().getUserID();
        String mac = UserInfoBean.getInstance().getMacAddress();
        String umac = UserInfoBean.getInstance().getUMac();
        String token = BaseApplication.getInstance().getToken();

        // put replaces any keys of the same name read from the QR text, so scanned uid, mac, sid,
        // umac, name or token values are overwritten. Other keys such as code, sn and mcode are
        // sent as scanned.
        map.put("uid", uid);
        map.put("mac", mac);
        map.put("sid", sid);
        map.put("umac", umac);
        map.put("name", name);
        map.put("token", token);

        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.addTerminal, this);

    }


    /**
     * 扫描结果返回,播放声音，震动，解析并添加终端
     * @param obj
     * @param barcode
     */
    public void handleDecode(Result obj, Bitmap barcode)
    {
        playBeepSoundAndVibrate();

        String resultString = obj.getText();

        // Text that does not begin with "code:" is rejected at once, and scanning restarts for the
        // next code.
        if(!resultString.startsWith("code:"))
        {
            handler.restartPreviewAndDecode();
            ToastAlone.showBigToast((Activity) mContext, R.string.add_terminal_qr_error);
        }
        else
        {

            if (resultString.equals(""))
            {
                ToastAlone.showBigToast((Activity) mContext, "Scan failed!");
            }
            else if(resultString.startsWith("code:"))
            {
                try
                {
                    // For example, "code:001&sn:A12&mcode:" splits into three segments and gives
                    // code=001, sn=A12 and mcode with an empty value.
                    String[] temp = resultString.split("&");
                    Map<String, String> map = new HashMap<>();

                    if(temp!=null&&temp.length>0)
                    {
                        for(int i=0;i<temp.length;i++)
                        {
                            String[] temp1 = temp[i].split(":");
                            // split drops trailing empty strings, so "mcode:" yields a single
                            // element and gets "". A segment with more than one colon, such as
                            // "sn:A:B", has three parts and also gets "".
                            if(temp1.length==2)
                            {
                                map.put(temp1[0], temp1[1]);
                            }
                            else
                            {
                                map.put(temp1[0], "");
                            }
                        }
                    }

                    // Exceptions thrown inside addTerminal, such as a missing code or sn, are
                    // caught below as well.
                    addTerminal(map);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    handler.restartPreviewAndDecode();
                    ToastAlone.showBigToast((Activity) mContext, R.string.add_terminal_qr_error);
                }
            }
            else
            {
                ToastAlone.showBigToast((Activity) mContext, R.string.add_terminal_qr_error);
                handler.restartPreviewAndDecode();
            }

        }

    }

    /**
     * 初始化摄像头
     *
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder)
    {
        try
        {
            // If the camera cannot be opened, the method returns without creating a handler, so
            // nothing is decoded until the next resume succeeds.
            CameraManager.get().openDriver(surfaceHolder);
        }
        catch (IOException ioe)
        {
            return;
        }
        catch (RuntimeException e)
        {
            return;
        }
        // An existing handler is kept rather than replaced.
        if (handler == null)
        {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag makes sure only the first surfaceCreated after the surface was lost opens the
        // camera.
        if (!hasSurface)
        {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // With the flag cleared, the next onResume registers the callback again and waits for a
        // new surface.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView()
    {
        return viewfinderView;
    }

    /**
     * Returns null while the camera is closed, between onPause and a successful initCamera.
     */
    public Handler getHandler()
    {
        return handler;
    }

    public void drawViewfinder()
    {
        viewfinderView.drawViewfinder();

    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * 初始化声音
     */
    private void initBeepSound() {
        // The player is built only once; later calls return early while mediaPlayer is non-null.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // A raw resource sits inside the package file, so the data source is given as the file
            // descriptor plus its start offset and length, not as a path.
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try
            {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            }
            catch (IOException e)
            {
                // After a failed load the player is discarded, so playBeepSoundAndVibrate plays no
                // sound, and the next onResume tries again.
                mediaPlayer = null;
            }
        }
    }

    /**
     * 播放提示音并震动
     */
    private void playBeepSoundAndVibrate() {
        // Sound needs both the ringer-mode flag and a loaded player; vibration depends only on
        // vibrate.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public void requestSuccess(String url, String json, String status, int postion)
    {
        CustomProgress.closeprogress();

        if (HttpConstants.Paths.addTerminal.equals(url))
        {
            if (status.equals("OK"))
            {
                Bundle bundle = new Bundle();
                bundle.putString("add", "OK");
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

            // Every status other than "OK" resumes scanning after its toast; an OK status finishes
            // the activity instead.
            if (!status.equals("OK") && handler != null)
            {
                handler.restartPreviewAndDecode();
            }

        }

    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg)
    {
        CustomProgress.closeprogress();
        // The "" prefix turns a null message into the text "null". Scanning is restarted after
        // a failed request.
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
        // The handler is null when the camera failed to open or the activity has paused, so
        // scanning is restarted only when it exists.
        if (handler != null)
        {
            handler.restartPreviewAndDecode();
        }
    }

}
