/*
 * Builds and shows the app's dialogs: two-button confirms, a one-button notice, text entry,
 * image-based choosers, alarm grade and alarm-hour pickers, a list picker, a spinner picker and a
 * video date-hour wheel picker. Each builder inflates a layout and wraps it through getDialog with
 * the shared dialog style. Most builders then set button labels, using fixed defaults when a label
 * is empty, and wire the clicks to one of the nested listener interfaces before calling show(),
 * and most of them pin the window to the screen bottom with a slide animation. Button handlers
 * call the listener first and dismiss afterwards, except the spinner dialog's confirm button,
 * while the platform's cancel path reaches only the listener's dismiss method. The video picker
 * parses a semicolon-separated recording list through initVideoTime and removeDuplicateWithOrder
 * before filling a WheelMain, and the alarm-hour dialog keeps its chosen hours in two static
 * fields that each call resets.
 */
package com.solrinor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrinor.widgets.WheelView.ScreenInfo;
import com.solrinor.widgets.WheelView.WheelMain;
import com.vordon.cam.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class MyDialog {

	/**
	 * Hour pair for dialogAlarmTime: reset from the arguments on each call, updated by its seek
	 * bars and read when its confirm button is tapped. Being static, it is one pair for the whole
	 * process, not one per dialog.
	 */
	private static int newStartTime = 0;
	private static int newEndTime = 0;

	/**
	 * Common factory for every dialog here: applies the R.style.MyDialog theme and sets the
	 * inflated view as content; callers add listeners, window placement and show() themselves.
	 */
	public static Dialog getDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * Passes empty labels, so the full overload falls back to its default captions "取消" and "确定".
	 */
	public static void dialog2Btn(Context context, CharSequence msg, MyDialog.Dialog2Listener listener) {
		dialog2Btn(context, msg, "", "", listener);
	}

    /**
     * Message-less variant using the vertical two-button layout, shown as a full-width sheet at
     * the bottom; empty names fall back to "取消" on bt1 and "确定" on bt2.
     */
    public static void dialog2BtnV(Context context,String btnLeftName, String btnRightName, Dialog2Listener listener) {
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_2_btn_v, null);

        final Dialog mDialog = MyDialog.getDialog(context, mView);

        final Button leftBtn = (Button) mView.findViewById(R.id.bt1);
        final Button rightBtn = (Button) mView.findViewById(R.id.bt2);


        if (TextUtils.isEmpty(btnLeftName)) {
            leftBtn.setText("取消");
        } else {
            leftBtn.setText(btnLeftName);
        }
        if (TextUtils.isEmpty(btnRightName)) {
            rightBtn.setText("确定");
        } else {
            rightBtn.setText(btnRightName);
        }

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener first, then dismiss: the callback runs while the dialog is still
                // showing, and with a null listener the tap only closes it.
                if (listener != null) {
                    listener.leftOnclick();
                }
                mDialog.dismiss();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.rightOnclick();
                }
                mDialog.dismiss();
            }
        });

        // Runs only when the dialog is cancelled, for example by the back key; the button paths
        // use dismiss(), which does not trigger this listener, so listener.dismiss() is not called
        // after a button tap.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });

        Window window = mDialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        // MATCH_PARENT width with WRAP_CONTENT height spans the screen width and grows only as
        // tall as the layout, which together with bottom gravity gives a sheet rising from the
        // bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.up_down_animation);
        mDialog.show();
    }

	/**
	 * Centered confirm dialog; an empty or null msg hides the message view entirely rather than
	 * leaving a blank line.
	 */
	public static void dialog2Btn(Context context, CharSequence msg,
			final String btnLeftName, final String btnRightName, final MyDialog.Dialog2Listener listener) {
		
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_2_btn, null);

		final Dialog mDialog = MyDialog.getDialog(context, mView);

		LinearLayout root = (LinearLayout) mView.findViewById(R.id.root);

		TextView leftBtn = (TextView) mView.findViewById(R.id.tvCancel);
		TextView rightBtn = (TextView) mView.findViewById(R.id.tvConfirm);
		TextView tvMsg = (TextView) mView.findViewById(R.id.tvMsg);

		if (TextUtils.isEmpty(msg)) {
			tvMsg.setVisibility(View.GONE);
		} else {
			tvMsg.setText(msg);
			tvMsg.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(btnLeftName)) {
			leftBtn.setText("取消");
		} else {
			leftBtn.setText(btnLeftName);
		}
		if (TextUtils.isEmpty(btnRightName)) {
			rightBtn.setText("确定");
		} else {
			rightBtn.setText(btnRightName);
		}

		// Tapping the root layout closes the dialog through dismiss(), so neither button callback
		// nor listener.dismiss() runs for that tap.
		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.leftOnclick();
				}
				mDialog.dismiss();
			}
		});

		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.rightOnclick();
				}
				mDialog.dismiss();
			}
		});

		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.dismiss();
				}
			}
		});

		mDialog.show();

	}


	/**
	 * Same layout and wiring as dialog2Btn but not cancelable, so the back key cannot close it and
	 * listener.dismiss() is reached only if cancel() is called on the dialog; no root-tap handler
	 * is set, leaving the two buttons as the user's way to close it.
	 */
	public static void dialog2BtnNoClose(Context context, CharSequence msg,
								   final String btnLeftName, final String btnRightName, final MyDialog.Dialog2Listener listener) {

		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_2_btn, null);

		final Dialog mDialog = MyDialog.getDialog(context, mView);
		mDialog.setCancelable(false);

		TextView leftBtn = (TextView) mView.findViewById(R.id.tvCancel);
		TextView rightBtn = (TextView) mView.findViewById(R.id.tvConfirm);
		TextView tvMsg = (TextView) mView.findViewById(R.id.tvMsg);

		if (TextUtils.isEmpty(msg)) {
			tvMsg.setVisibility(View.GONE);
		} else {
			tvMsg.setText(msg);
			tvMsg.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(btnLeftName)) {
			leftBtn.setText("取消");
		} else {
			leftBtn.setText(btnLeftName);
		}
		if (TextUtils.isEmpty(btnRightName)) {
			rightBtn.setText("确定");
		} else {
			rightBtn.setText(btnRightName);
		}


		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.leftOnclick();
				}
				mDialog.dismiss();
			}
		});

		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.rightOnclick();
				}
				mDialog.dismiss();
			}
		});

		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.dismiss();
				}
			}
		});

		mDialog.show();

	}

	/**
	 * 视频时间选择dialog
	 */
	public static void dialog2BtnTimePicker(Context context,final String strBackViewList,CharSequence msg,
			final String btnLeftName, final String btnRightName, final MyDialog.Dialog2TimePickerListener listener) {
		
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_2_btn_timepicker, null);

		// The wheel controller is built over the inflated view and filled by initVideoTime before
		// the dialog exists; the confirm callback receives this same instance so the caller can
		// read the chosen values from its wheels.
		final WheelMain wheelMain = new WheelMain(mView,true);

		// A null or empty strBackViewList, or a first entry that fails the digit check, leaves the
		// wheels with no lists set here.
		initVideoTime(context, strBackViewList, wheelMain);

		final Dialog mDialog = MyDialog.getDialog(context, mView);

		LinearLayout root = (LinearLayout) mView.findViewById(R.id.root);

		TextView leftBtn = (TextView) mView.findViewById(R.id.tvCancel);
		TextView rightBtn = (TextView) mView.findViewById(R.id.tvConfirm);
		TextView tvMsg = (TextView) mView.findViewById(R.id.tvMsg);

		if (TextUtils.isEmpty(msg)) {
			tvMsg.setVisibility(View.GONE);
		} else {
			tvMsg.setText(msg);
			tvMsg.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(btnLeftName)) {
			leftBtn.setText("取消");
		} else {
			leftBtn.setText(btnLeftName);
		}
		if (TextUtils.isEmpty(btnRightName)) {
			rightBtn.setText("确定");
		} else {
			rightBtn.setText(btnRightName);
		}

		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.leftOnclick();
				}
				mDialog.dismiss();
			}
		});

		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Only the confirm button hands over the wheel; cancel and root taps carry no
					// selection.
					listener.rightOnclick(wheelMain);
				}
				mDialog.dismiss();
			}
		});


		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.dismiss();
				}
			}
		});

		Window window = mDialog.getWindow();
		// 设置显示动画
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.up_down_animation);

		mDialog.show();

	}
	/**
	 * Text-entry sheet: a non-empty default_text is inserted with the cursor placed after its last
	 * character, e.g. "cam1" gives selection 4. The confirm callback receives the EditText and the
	 * Dialog, and the dialog is dismissed right after the callback returns.
	 */
	public static void dialog2BtnEdit(Context context, CharSequence msg, String ed_hint,String default_text,
			final String btnLeftName, final String btnRightName, final MyDialog.Dialog2EditListener listener) {
		
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_button, null);

		final Dialog mDialog = MyDialog.getDialog(context, mView);

		LinearLayout root = (LinearLayout) mView.findViewById(R.id.root);

		Button leftBtn = (Button) mView.findViewById(R.id.cancle_btn);
		Button rightBtn = (Button) mView.findViewById(R.id.ok_btn);
		TextView tvMsg = (TextView) mView.findViewById(R.id.dialog_title_tv);
		final EditText editText = (EditText)mView.findViewById(R.id.name_edt);

        if (TextUtils.isEmpty(default_text)) {
            editText.setText("");
        } else {
            editText.setText(default_text);
            editText.setSelection(default_text.length());
        }

		// A null or empty hint is replaced with "" so no hint from the layout shows through.
		if (TextUtils.isEmpty(ed_hint)) {
			editText.setHint("");
		} else {
			editText.setHint(ed_hint);
		}

		if (TextUtils.isEmpty(msg)) {
			tvMsg.setVisibility(View.GONE);
		} else {
			tvMsg.setText(msg);
			tvMsg.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(btnLeftName)) {
			leftBtn.setText("取消");
		} else {
			leftBtn.setText(btnLeftName);
		}
		if (TextUtils.isEmpty(btnRightName)) {
			rightBtn.setText("确定");
		} else {
			rightBtn.setText(btnRightName);
		}

		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.leftOnclick();
				}
				mDialog.dismiss();
			}
		});

		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.rightOnclick(editText, mDialog);
				}
				mDialog.dismiss();
			}
		});

		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.dismiss();
				}
			}
		});

		Window window = mDialog.getWindow();
		// 设置显示动画
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.up_down_animation);
		//初始化弹出键盘
		KeyBoard(editText, "open");

		// The keyboard request above was scheduled with a 300 ms delay, so it runs after this
		// show() has attached the window that holds the field.
		mDialog.show();

	}

	/**
	 * Image confirm sheet: a nonzero imgRes_id replaces the status image, while 0 keeps whatever
	 * the layout supplies. Button and cancel wiring match the other two-button sheets.
	 */
	public static void dialog2BtnTerminalControl(Context context,int imgRes_id,final String btnLeftName, final String btnRightName, final MyDialog.Dialog2Listener listener) {

		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_chazuo_layout, null);

		final Dialog mDialog = MyDialog.getDialog(context, mView);

		LinearLayout root = (LinearLayout) mView.findViewById(R.id.root);
		ImageView imageView = (ImageView) mView.findViewById(R.id.status_img);
		Button leftBtn = (Button) mView.findViewById(R.id.cancle_btn);
		Button rightBtn = (Button) mView.findViewById(R.id.ok_btn);

		if(imgRes_id != 0)
			imageView.setImageResource(imgRes_id);

		if (TextUtils.isEmpty(btnLeftName)) {
			leftBtn.setText("取消");
		} else {
			leftBtn.setText(btnLeftName);
		}
		if (TextUtils.isEmpty(btnRightName)) {
			rightBtn.setText("确定");
		} else {
			rightBtn.setText(btnRightName);
		}

		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.leftOnclick();
				}
				mDialog.dismiss();
			}
		});

		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.rightOnclick();
				}
				mDialog.dismiss();
			}
		});

		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.dismiss();
				}
			}
		});

		Window window = mDialog.getWindow();
		// 设置显示动画
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.up_down_animation);

		mDialog.show();

	}

	public static void dialog2BtnEdit(Context context, CharSequence msg, String ed_hint,String default_text,int type,
									  final String btnLeftName, final String btnRightName, final MyDialog.Dialog2EditListener listener) {

		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_button, null);

		final Dialog mDialog = MyDialog.getDialog(context, mView);

		LinearLayout root = (LinearLayout) mView.findViewById(R.id.root);

		Button leftBtn = (Button) mView.findViewById(R.id.cancle_btn);
		Button rightBtn = (Button) mView.findViewById(R.id.ok_btn);
		TextView tvMsg = (TextView) mView.findViewById(R.id.dialog_title_tv);
		final EditText editText = (EditText)mView.findViewById(R.id.name_edt);
		// Masked entry: both bits are needed, since the password variation applies within the text
		// class.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		if (TextUtils.isEmpty(default_text)) {
			editText.setText("");
		} else {
			editText.setText(default_text);
			editText.setSelection(default_text.length());
		}

		if (TextUtils.isEmpty(ed_hint)) {
			editText.setHint("");
		} else {
			editText.setHint(ed_hint);
		}

		if (TextUtils.isEmpty(msg)) {
			tvMsg.setVisibility(View.GONE);
		} else {
			tvMsg.setText(msg);
			tvMsg.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(btnLeftName)) {
			leftBtn.setText("取消");
		} else {
			leftBtn.setText(btnLeftName);
		}
		if (TextUtils.isEmpty(btnRightName)) {
			rightBtn.setText("确定");
		} else {
			rightBtn.setText(btnRightName);
		}

		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.leftOnclick();
				}
				mDialog.dismiss();
			}
		});

		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.rightOnclick(editText, mDialog);
				}
				mDialog.dismiss();
			}
		});

		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.dismiss();
				}
			}
		});

		Window window = mDialog.getWindow();
		// 设置显示动画
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.up_down_animation);
		//初始化弹出键盘
		KeyBoard(editText, "open");

		mDialog.show();

	}

	/**
	 * 用于翻转对话框图片的样式
	 * @param flipStat
	 * @param btnRightName
	 * @param listener
	 */
	public static void dialogFlipstat(Context context,String flipStat,int img_id,final String btnRightName, final MyDialog.DialogFlipstatListener listener) {
		
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_flipstat, null);
		final Dialog mDialog = MyDialog.getDialog(context, mView);
		Button rightBtn = (Button) mView.findViewById(R.id.ok_btn);
		//(1：翻转，0：正常)
		final View flipstat_up_view = mView.findViewById(R.id.flipstat_up_view);
		final View flipstat_down_view = mView.findViewById(R.id.flipstat_down_view);
		ImageView flipstat_donw_img = (ImageView)mView.findViewById(R.id.flipstat_donw_img);
		ImageView flipstat_up_img = (ImageView)mView.findViewById(R.id.flipstat_up_img);
		// The same image is shown twice; the lower copy is rotated 180 degrees so the two choices
		// show the normal and the flipped orientation.
		flipstat_up_img.setImageResource(img_id);
		flipstat_donw_img.setImageResource(img_id);
		flipstat_donw_img.setRotation(180);
		// Passing null still marks each view clickable in the platform's View, so taps reach the
		// views without running a handler; the choice is carried purely by focus.
		flipstat_up_view.setOnClickListener(null);
		flipstat_down_view.setOnClickListener(null);
		// flipStat "0" focuses the upper view and any other string focuses the lower one; a null
		// flipStat throws here.
		if(flipStat.equals("0")){
			flipstat_up_view.setFocusable(true);
			flipstat_up_view.setFocusableInTouchMode(true);
			flipstat_up_view.requestFocus();
		}else{
			flipstat_down_view.setFocusable(true);
			flipstat_down_view.setFocusableInTouchMode(true);
			flipstat_down_view.requestFocus();
		}

		if (TextUtils.isEmpty(btnRightName)) {
			rightBtn.setText(R.string.ok);
		} else {
			rightBtn.setText(btnRightName);
		}

		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Only a change is reported: with flipStat "1" a focused upper view sends 0,
					// with "0" a focused lower view sends 1. If focus still sits on the preset
					// view, or flipStat is some other string, no callback runs and the dialog just
					// closes.
					if(flipstat_up_view.isFocused()&&flipStat.equals("1")){
						listener.rightOnclick(0);
					}else if(flipstat_down_view.isFocused()&&flipStat.equals("0")){
						listener.rightOnclick(1);
					}
				}
				mDialog.dismiss();
			}
		});
		
		
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							if (listener != null) {
								listener.dismiss();
							}
						}
					});

		Window window = mDialog.getWindow();
		// 设置显示动画
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.up_down_animation);

		mDialog.show();
		
	}

	/**
	 * 用于选择报警等级
	 * @param alarmGrade
	 * @param btnRightName
	 * @param listener
	 */
	public static void dialogAlarmGrade(Context context,String alarmGrade,final String btnRightName, final MyDialog.DialogFlipstatListener listener) {
		
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_alarmgrade, null);
		final Dialog mDialog = MyDialog.getDialog(context, mView);
		Button rightBtn = (Button) mView.findViewById(R.id.ok_btn);

		// Three rows for grades 1 to 3; the one matching alarmGrade ("1", "2" or "3") is focused
		// as the preset, and any other non-null string leaves all three unfocused.
		final View alarmGrade_view01 = mView.findViewById(R.id.alarmGrade_view01);
		final View alarmGrade_view02 = mView.findViewById(R.id.alarmGrade_view02);
		final View alarmGrade_view03 = mView.findViewById(R.id.alarmGrade_view03);

		TextView view1 = (TextView)mView.findViewById(R.id.alarmGrade_01_tv);
		TextView view2 = (TextView)mView.findViewById(R.id.alarmGrade_02_tv);
		TextView view3 = (TextView)mView.findViewById(R.id.alarmGrade_03_tv);


		// A null grade leaves no view focused. The OK handler below then reports whichever view
		// has since been tapped and focused.
		if(alarmGrade != null){
            if(alarmGrade.equals("1")){
                alarmGrade_view01.setFocusable(true);
                alarmGrade_view01.setFocusableInTouchMode(true);
                alarmGrade_view01.requestFocus();
            }else if(alarmGrade.equals("2")){
                alarmGrade_view02.setFocusable(true);
                alarmGrade_view02.setFocusableInTouchMode(true);
                alarmGrade_view02.requestFocus();
            }else if(alarmGrade.equals("3")){
                alarmGrade_view03.setFocusable(true);
                alarmGrade_view03.setFocusableInTouchMode(true);
                alarmGrade_view03.requestFocus();
            }
        }



		// As in dialogFlipstat, the null listeners only make the rows tappable so focus can move
		// between them.
		alarmGrade_view01.setOnClickListener(null);
		alarmGrade_view02.setOnClickListener(null);
		alarmGrade_view03.setOnClickListener(null);

		if (TextUtils.isEmpty(btnRightName)) {
			rightBtn.setText(R.string.ok);
		} else {
			rightBtn.setText(btnRightName);
		}

		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					//获取焦点的view和保存的view不一致
					if(alarmGrade_view01.isFocused()&&!"1".equals(alarmGrade)){
						listener.rightOnclick(1);
					}else if(alarmGrade_view02.isFocused()&&!"2".equals(alarmGrade)){
						listener.rightOnclick(2);
					}else if(alarmGrade_view03.isFocused()&&!"3".equals(alarmGrade)){
						listener.rightOnclick(3);
					}
				}
				mDialog.dismiss();
			}
		});


		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.dismiss();
				}
			}
		});

		Window window = mDialog.getWindow();
		// 设置显示动画
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.up_down_animation);

		mDialog.show();
	}


    /**
     * 网关列表选择dialog
     */
    public static void dialogGateWayList(Context context,List<String> strs, final MyDialog.DialogListViewtListener listener) {

        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_list_view, null);
        final Dialog mDialog = MyDialog.getDialog(context, mView);

        final ListView listView = (ListView) mView.findViewById(R.id.listViewResult);
        // Each string in strs becomes one row of the platform's simple one-line list item.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, strs);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // listener must be non-null on this path; the ListView and tapped position are
                // passed so the caller can read the row through the adapter.
                listener.listViewItemOnclick(listView,position);
                mDialog.dismiss();

            }
        });

        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });

        Window window = mDialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.up_down_animation);

        mDialog.show();
    }


	/**
	 * 用于选择报警时间段
	 * @param startTime
	 * @param endTime
	 * @param btnRightName
	 * @param listener
	 */
	public static void dialogAlarmTime(Context context,int startTime, int endTime,String btnRightName, final MyDialog.DialogAlarmTimeListener listener) {

        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_alarm_seekbar_time, null);
        final Dialog mDialog = MyDialog.getDialog(context, mView);
        Button rightBtn = (Button) mView.findViewById(R.id.ok_btn);
        final TextView timeTv = (TextView) mView.findViewById(com.solrinor.lib.R.id.time);

        final SeekBar startSeekBar = (SeekBar) mView.findViewById(R.id.start_progress);
        final SeekBar endSeekBar = (SeekBar) mView.findViewById(R.id.end_progress);

        // Both bars run from 0 to 23, one step per hour of the day.
        startSeekBar.setMax(23);
        endSeekBar.setMax(23);

        startSeekBar.setProgress(startTime);
        endSeekBar.setProgress(endTime);

        // Hours below 10 get a leading zero; e.g. startTime 8 and endTime 20 give "08" and "20",
        // displayed as "08:00-20:00".
        String start = (startTime < 10 ? "0" + startTime : startTime) + "";
        String end = (endTime < 10 ? "0" + endTime : endTime) + "";

		// Equal start and end hours are shown as the all-day text rather than a zero-length range.
		if (startTime == endTime){
            timeTv.setText(context.getString(R.string.alarm_set_time) + "：" + context.getString(R.string.alarm_all_day));
        }else{
            timeTv.setText(context.getString(R.string.alarm_set_time) + "：" + start + ":00-" + end + ":00");
        }

		// Resetting the shared fields makes a confirm without moving either bar return exactly the
		// hours passed in.
		newStartTime = startTime;
		newEndTime = endTime;

        // Each bar's listener reads the other bar's current progress to rebuild the label, so the
        // text shows both ends; the listeners are attached after the initial setProgress calls, so
        // those calls do not touch the fields or the label.
        startSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int endProgress = endSeekBar.getProgress();

                String end = (endProgress < 10 ? "0" + endProgress : endProgress) + "";
                String start = (progress < 10 ? "0" + progress : progress) + "";

				newStartTime = progress;

                // Comparing the padded strings matches comparing the two ints, since both sides
                // use the same formatting.
                if (end.equals(start)){
                    timeTv.setText(context.getString(R.string.alarm_set_time) + "：" + context.getString(R.string.alarm_all_day));
                }else{
                    timeTv.setText(context.getString(R.string.alarm_set_time) + "：" + start + ":00-" + end + ":00");
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        endSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int startProgress = startSeekBar.getProgress();

                String start = (startProgress < 10 ? "0" + startProgress : startProgress) + "";
                String end = (progress < 10 ? "0" + progress : progress) + "";

				newEndTime = progress;

                if (end.equals(start)){
                    timeTv.setText(context.getString(R.string.alarm_set_time) + "：" + context.getString(R.string.alarm_all_day));
                }else{
                    timeTv.setText(context.getString(R.string.alarm_set_time) + "：" + start + ":00-" + end + ":00");
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

		if (TextUtils.isEmpty(btnRightName)) {
			rightBtn.setText(R.string.ok);
		} else {
			rightBtn.setText(btnRightName);
		}

		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
						// Sends the last values written by a seek bar or by the reset above; start
						// may exceed end, e.g. 22 and 6, and the pair is passed as is.
						listener.rightOnclick(newStartTime, newEndTime);
				}
				mDialog.dismiss();
			}
		});


		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.dismiss();
				}
			}
		});

		Window window = mDialog.getWindow();
		// 设置显示动画
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.up_down_animation);

		mDialog.show();
	}

	/**
	 * 延时弹出或隐藏键盘
	 * @param txtSearchKey
	 * @param status
     */
	private static void KeyBoard(final EditText txtSearchKey, final String status) {


		// A new Timer is created per call and its task runs once after 300 ms on the Timer's own
		// thread; "open" asks to show the soft keyboard for the field, any other status hides it
		// using the field's window token.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager m = (InputMethodManager) txtSearchKey.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (status.equals("open")) {
					m.showSoftInput(txtSearchKey, 1);
				} else {
					m.hideSoftInputFromWindow(txtSearchKey.getWindowToken(), 0);
				}
			}
		}, 300);

	}

	/**
	 * 根据录像列表字符串（“年月日,小时,...;”）初始化时间选择器
	 * @param mContext
	 * @param strBackViewList
	 * @param wheelMain
     */
	private static void initVideoTime(Context mContext,
									  String strBackViewList, WheelMain wheelMain) {

		// Entries are separated by ";", each an 8-digit date (four digits year, two month, two
		// day) followed by comma-separated hours. The first entry, with commas removed, must be
		// all digits and at least 10 long; e.g. one date with one two-digit hour is exactly 10.
		if(strBackViewList!=null&&!strBackViewList.equals("")){

			String[] dateStr = strBackViewList.split(";");

			String testStr = dateStr[0].replace(",", "");

			if(isNumeric(testStr) && testStr.length()>=10){
				List<String> dateYear = new ArrayList<String>();
				List<String> dateMonth = new ArrayList<String>();
				List<String> dateDay = new ArrayList<String>();
				List<String> dateHour = new ArrayList<>();
				for(int i=0;i<dateStr.length;i++){
					// Every entry needs at least 4 characters before its first comma here, and 8
					// in the loops below, or substring throws.
					dateYear.add(dateStr[i].split(",")[0].substring(0, 4));
				}

				// 赛选当前年对应的月份
				List<String> VMonthList = new ArrayList<>();
				String[] videoList = strBackViewList.split(";");

				for (int i = 0; i < videoList.length; i++) {
					String year = videoList[i].split(",")[0].substring(0, 4);// 获取年份
					// dateYear.get(0) is the first listed entry's year, read before that list is
					// deduplicated and sorted further down, so only months of that year are
					// collected.
					if (dateYear.get(0).equals(year)) {
						VMonthList.add(videoList[i].split(",")[0].substring(4, 6));
					}
				}

				// Months become unique and ascending, so VMonthList.get(0) below is the smallest
				// month of that year.
				removeDuplicateWithOrder(VMonthList);

				// 赛选 视频年-月-对应的天
				List<String> vDayList = new ArrayList<>();
				videoList = strBackViewList.split(";");
				for (int i = 0; i < videoList.length; i++) {
					String year = videoList[i].split(",")[0].substring(0, 4);// 获取年份
					String month = videoList[i].split(",")[0].substring(4, 6);// 获取月份
					// Days keep list order and may repeat; vDayList.get(0) is the first listed day
					// within the chosen year and month.
					if (dateYear.get(0).equals(year) && VMonthList.get(0).equals(month)) {
						vDayList.add(videoList[i].split(",")[0].substring(6, 8));
					}

				}

				// 赛选 视频年-月-对应的天-小时
				String currentYear = dateYear.get(0);
				String currentMonth = VMonthList.get(0);
				String currentDay = vDayList.get(0);


				List<String> vHourList = new ArrayList<>();

				videoList = strBackViewList.split(";");
				// The 8-character key must equal an entry's date part exactly; every hour field of
				// each matching entry is appended, duplicates included and unsorted.
				String videoDat = currentYear+currentMonth+currentDay;
				for (int i = 0; i < videoList.length; i++) {
					String[] timeStr = videoList[i].split(",");
					if(timeStr[0].equals(videoDat)){
						for(int j = 1;j<timeStr.length;j++){
							vHourList.add(timeStr[j]);
						}
					}
				}

				Collections.sort(dateDay);

				// Only now is the year list made unique and ascending for the wheel; the lookups
				// above used its unsorted first element.
				removeDuplicateWithOrder(dateYear);
				removeDuplicateWithOrder(dateMonth);

				// The cast requires mContext to be an Activity; its getHeight() value goes into
				// wheelMain.screenheight.
				ScreenInfo screenInfo = new ScreenInfo(((Activity) mContext));
				wheelMain.setYearList(dateYear);
				wheelMain.setMonthList(VMonthList);
				wheelMain.setDayList(vDayList);
				wheelMain.setHourList(vHourList);
				wheelMain.screenheight = screenInfo.getHeight();
				Calendar calendar = Calendar.getInstance();
				int year =  calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH)+1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);
				// The raw list string is passed along with the lists set above.
				wheelMain.initDateTimePicker(strBackViewList,0,0,0,0,0);

			}
		}
	}

	// 去掉重复得数据
	private static void removeDuplicateWithOrder(List<String> list) {
		// Keeps the first occurrence of each value through the set, then replaces the list's
		// contents in place and sorts them as strings, so the caller's list holds the result; e.g.
		// "08","02","08" becomes "08","02" and then "02","08".
		Set<String> set = new HashSet<String>();
		List<String> newList = new ArrayList<String>();
		for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (set.add((String) element))
				newList.add((String) element);
		}
		list.clear();
		list.addAll(newList);
		Collections.sort(list);
	}

	private static boolean isNumeric(String str) {
		// matches() needs the whole string to fit, so any comma or space fails; the empty string
		// passes, which is why the caller also checks length.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}


	/***
	 * 上下按钮dialog
	 * @param context
	 *
	 * @param top
	 * @param bottom
	 * @param listener
	 */
	public static void dialogBottomBtn(Context context, String top, String bottom, final Dialog2Listener listener) {
		// Two stacked buttons with no default labels: top and bottom are used as given. The top
		// button calls leftOnclick and the bottom calls rightOnclick; no cancel listener is set,
		// so listener.dismiss() is not called from this dialog.
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_2_btn_bottom, null);

		final Dialog mDialog = MyDialog.getDialog(context, mView);
		mView.findViewById(R.id.dialog_exit);
		Button topButton = (Button) mView.findViewById(R.id.bt1);
		Button bottomButton = (Button) mView.findViewById(R.id.bt2);

		topButton.setText(top);
		bottomButton.setText(bottom);

		topButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.leftOnclick();
				}
				mDialog.dismiss();
			}
		});

		bottomButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.rightOnclick();
				}
				mDialog.dismiss();
			}
		});

		// Only gravity is changed here, with no full-width layout or slide animation as in the
		// other bottom sheets.
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.show();
	}

	/**
	 * Single-button notice that back or outside taps cannot cancel, so closing normally goes
	 * through the button and centerOnclick; the cancel listener runs only if cancel() is called on
	 * the dialog.
	 */
	public static void dialog1Btn(Context context, CharSequence msg,
			String btnStr, final MyDialog.Dialog1Listener listener) {
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_1_btn, null);

		final Dialog mDialog = MyDialog.getDialog(context, mView);
		mDialog.setCancelable(false);

		TextView tvConfirm = (TextView) mView.findViewById(R.id.tvConfirm);
		TextView tvMsg = (TextView) mView.findViewById(R.id.tvMsg);

		if (TextUtils.isEmpty(msg)) {
			tvMsg.setVisibility(View.GONE);
		} else {
			tvMsg.setText(msg);
			tvMsg.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(btnStr)) {
			tvConfirm.setText("确定");
		} else {
			tvConfirm.setText(btnStr);
		}


		tvConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.centerOnclick();
				}
				mDialog.dismiss();
			}
		});

		mDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.dismiss();
				}
			}
		});

		// context must be an Activity, since the cast throws otherwise; while it is finishing
		// nothing is shown and no callback runs.
		if(!((Activity) context).isFinishing()){
			mDialog.show();
		} ;
	}

	// 带下拉选择的对话框，确定按钮不自动关闭
	public static void dialog2SpinnerBtnNoClose(Context context, CharSequence msg, String btnLeftName,
									  String btnRightName,List<String> list, final DialogSpinnerListener listener) {

		// Not cancelable; the confirm button leaves the dialog open and hands it together with the
		// Spinner to rightOnclick, where the caller reads the selection and decides whether to
		// close. The cancel button still dismisses after leftOnclick.
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_spinner_btn, null);

		final Dialog mDialog = MyDialog.getDialog(context, mView);
		mDialog.setCancelable(false);

		TextView leftBtn = (TextView) mView.findViewById(R.id.tvCancel);
		TextView rightBtn = (TextView) mView.findViewById(R.id.tvConfirm);
		TextView tvMsg = (TextView) mView.findViewById(R.id.tvMsg);

		final Spinner spCompanyCode = (Spinner) mView.findViewById(R.id.spCompanyCode);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,  android.R.layout.simple_spinner_item, list);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCompanyCode.setAdapter(adapter);

		if (TextUtils.isEmpty(msg)) {
			tvMsg.setVisibility(View.GONE);
		} else {
			tvMsg.setText(msg);
			tvMsg.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(btnLeftName)) {
			leftBtn.setText("取消");
		} else {
			leftBtn.setText(btnLeftName);
		}
		if (TextUtils.isEmpty(btnRightName)) {
			rightBtn.setText("确定");
		} else {
			rightBtn.setText(btnRightName);
		}

		// Selections are forwarded as they happen; a Spinner also reports its initial selection
		// after layout, so this can fire before the user touches it.
		spCompanyCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(listener != null){
					listener.onSelectSpinnerItemClick(parent,view,position,id);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.leftOnclick();
				}
				mDialog.dismiss();
			}
		});

		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No dismiss here: closing is left to the listener through the passed Dialog.
				if (listener != null) {
					listener.rightOnclick(mDialog,spCompanyCode);
				}

			}
		});

		mDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.dismiss();
				}
			}
		});

		// Same Activity requirement and finishing check as dialog1Btn.
		if(!((Activity) context).isFinishing()){
			mDialog.show();
		} ;

	}


	// 设置dialog宽
	private static void setDialogWidth(Dialog mDialog) {
		// 获取Dialog的window窗口
		Window dialogWindow = mDialog.getWindow();
		// The width is 80 percent of the display, truncated by the int cast; e.g. a 1080-pixel
		// display gives 864.
		WindowManager m = dialogWindow.getWindowManager();

		// 窗口的管理器
		Display d = m.getDefaultDisplay();
		// 获取对话框当前的参数值
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// 宽度为屏幕的80%
		p.width = (int) (d.getWidth() * 0.8);
	}

	// 按返回键关闭dialog
	public static void setKeyListener(final Dialog mDialog) {
		// Making the dialog non-cancelable stops the platform from cancelling on back; the key
		// listener closes it with dismiss() instead, so OnCancelListener callbacks do not fire for
		// a back press. Reacting only to ACTION_DOWN gives one close per press, and returning
		// false leaves the key unconsumed.
		mDialog.setCancelable(false);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					mDialog.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Used by the plain, vertical, no-close, terminal-control and bottom-button dialogs:
	 * leftOnclick for the first or top button, rightOnclick for the second or bottom one, dismiss
	 * for cancels.
	 */
	static public interface Dialog2Listener {
		abstract void leftOnclick();

		abstract void rightOnclick();

		abstract void dismiss();
	}

	static public interface Dialog2EditTextListener {
		abstract void leftOnclick();

		abstract void rightOnclick(EditText editText);

		abstract void dismiss();

		abstract void changEdit(EditText editText);
	}

	/**
	 * rightOnclick gets the field to read its text and the Dialog; the builders dismiss the dialog
	 * right after the call returns.
	 */
	static public interface Dialog2EditListener {
		abstract void leftOnclick();

		abstract void rightOnclick(EditText editText, Dialog mDialog);

		abstract void dismiss();
	}

	/**
	 * rightOnclick gets the still-open dialog and the spinner; onSelectSpinnerItemClick repeats
	 * AdapterView's onItemSelected arguments.
	 */
	static public interface DialogSpinnerListener {
		abstract void leftOnclick();

		abstract void rightOnclick(Dialog mDialog, Spinner spCompanyCode);

		abstract void dismiss();

		abstract void onSelectSpinnerItemClick(AdapterView<?> adapter, View view, int position, long id);
	}

	static public interface DialogScheduleListener {
		abstract void onclick(String type);
	}
	static public interface DialogMyIncomeYearListener {
		abstract void onclick(String type);
	}

	static public interface Dialog2TimePickerListener {
		abstract void leftOnclick();

		/**
		 * Receives the WheelMain that initVideoTime filled for this dialog.
		 */
		abstract void rightOnclick(WheelMain wheelMain);

		abstract void dismiss();
	}

	static public interface Dialog1Listener {
		/**
		 * Called by the single confirm button before the dialog is dismissed.
		 */
		abstract void centerOnclick();

		abstract void dismiss();
	}

	static public interface EditerDeleteListener{
		abstract void editer();

		abstract void delete();

		abstract void dismiss();
	}

	static public interface DeleteListener{
		abstract void delete();

		abstract void dismiss();
	}

	static public interface MessageCenterDeleteListener{
		abstract void clearAll();

		abstract void sevenDaysAgo();

		abstract void aMonthAgo();

		abstract void dismiss();
	}

	static public interface UploadPicturesListener{
		abstract void all();

		abstract void wifi();

		abstract void dismiss();
	}

	/**
	 * 用于翻转dialog的监听
	 *
	 */
	static public interface DialogFlipstatListener {

		/**
		 * The int depends on the dialog: flip state 0 or 1 from dialogFlipstat, grade 1 to 3 from
		 * dialogAlarmGrade; both call it only when the choice differs from the preset.
		 */
		abstract void rightOnclick(int type);

		abstract void dismiss();
	}
	/**
	 * 报警时间dialog
	 *
	 */
	static public interface DialogAlarmTimeListener {

        /**
         * Hours 0 to 23 from the seek bars; equal values mean the all-day setting shown in the
         * dialog.
         */
        abstract void rightOnclick(int startTime, int endTime);

        abstract void dismiss();
    }
    /**
     * 列表选择dialog的监听
     *
     */
    static public interface DialogListViewtListener {

        /**
         * Called on a row tap with the ListView and the tapped index; the caller reads the item
         * through the list's adapter.
         */
        abstract void listViewItemOnclick(ListView listView, int position);

        abstract void dismiss();
    }

}
