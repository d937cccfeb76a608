/*
 * Shows screenshot images and videos from the media store in a grid grouped by date, with an edit
 * mode for selecting and deleting them. A scan fills two parallel lists that share indexes:
 * mGirdList holds the items and allSelectList holds their paths. The adapter, the detail screen
 * and deletion all rely on that alignment. The title button cycles isEditStatus through none, edit
 * and select-all, and the bottom popup with its count badge follows the selection. Deletion runs
 * on a worker thread, edits the lists on the main thread, then signals the handler to leave edit
 * mode.
 */
package com.solrinor.activity.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.example.stickyheadergridview.GridItem;
import com.example.stickyheadergridview.ImageScanner;
import com.example.stickyheadergridview.YMComparator;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.adapter.StickyGridAdapter;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ActivityIntentUtil;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.MyDialog;
import com.solrinor.widgets.BadgeView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TimeZone;

public class AlbumActivity extends BaseActivity {
	private ProgressDialog mProgressDialog;
	private ImageScanner mScanner;
	private List<GridItem> mGirdList = new ArrayList<GridItem>();
	private GridView mGridView;
	/**
	 * Next section number handed out during grouping; being static, it keeps counting across
	 * instances of this screen.
	 */
	private static int section = 1;
	/**
	 * Maps a date string to the section number it was given, so items that share a date share a
	 * section.
	 */
	private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
	private StickyGridAdapter stickyGridAdapter;
	private ArrayList<String> allSelectList = new ArrayList<String>();// 用来保存全选的路径

	// 是否进入编辑照片或者视频状态的标记
	public static int isEditStatus = 0; // 0为非编辑状态，1为编辑状态，2为全选状态

	// 底部弹出编辑的popwindow
	private View parentView;
	private View viewPopup;
	private PopupWindow controlerTop;
	private View delBtn;
	private BadgeView tv_select_count;
	/**
	 * Only media whose path contains this folder prefix plus the user id is shown.
	 */
	private final String ScreenShotPath = ConfigInfo.ScreenShotPath
			+ BaseApplication.getInstance().getUserId_2();

	@Bind(R.id.tvRight)
	TextView titleRightTv;
	@Bind(R.id.view_bootom)
	View view_bootom;

	/**
	 * Paths currently selected; the adapter's change listener can replace this reference with the
	 * adapter's own list.
	 */
	private List<String> selectionList = new ArrayList<String>();//选中的项

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_album;
	}

	@Override
	protected boolean isBindEventBusHere() {
		return false;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	protected void initViewsAndEvents() {
		mGridView = (GridView) findViewById(R.id.gv_grid);
		mScanner = new ImageScanner(this);
		setTitleString(R.string.mine_album);
		initView();
		initEvent();// 初始化按钮监听
		bottomPopupWindowInit();// 底部删除菜单的初始化
		// 扫描sdcard中的图片和视频
		mScanner.scanImages(new ImageScanner.ScanCompleteCallBack() {
			{
				// Runs as the callback's initializer, so the wait dialog appears when the callback
				// is built, before scanning starts; scanComplete dismisses it.
				mProgressDialog = ProgressDialog.show(AlbumActivity.this, null,
						getString(R.string.normal_wait));
			}

			@Override
			public void scanComplete(Cursor cursor, Cursor cursorM) {
				mProgressDialog.dismiss();
				while (cursor.moveToNext()) {
					// 获取图片的路径
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.MediaColumns.DATA));
					// 获取图片的生成日期
					long times = cursor.getLong(cursor
							.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
					// Paths containing temp.png are the video thumbnails that deleteMediaprovider
					// also removes, so they are kept out of the grid.
					if (path.contains(ScreenShotPath)
							&& !path.contains("temp.png")) {
						GridItem mGridItem = new GridItem(path,
								paserTimeToYM(times), times + "");
						mGirdList.add(mGridItem);
					}
				}
				cursor.close();
				while (cursorM.moveToNext()) {
					// 获取视频的路径
					String path = cursorM.getString(cursorM
							.getColumnIndex(MediaStore.MediaColumns.DATA));
					// 获取视频的添加时间戳
					long times = cursorM.getLong(cursorM
							.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
					if (path.contains(ScreenShotPath) && !path.contains("temp.png")) {
						GridItem mGridItem = new GridItem(path,
								paserTimeToYM(times), times + "");
						mGirdList.add(mGridItem);
					}
				}
				cursorM.close();
				// Sorting first puts equal dates next to each other, and both lists built below
				// are filled in this same order.
				Collections.sort(mGirdList, new YMComparator());
				ListIterator<GridItem> listIter = mGirdList.listIterator();
				while (listIter.hasNext()) {
					GridItem mGridItem = listIter.next();
					String ym = mGridItem.getTime();
					// The first item with a new date gets the next section number; for example,
					// dates A, A, B with section at 1 become sections 1, 1, 2.
					if (!sectionMap.containsKey(ym)) {
						mGridItem.setSection(section);
						sectionMap.put(ym, section);
						section++;
					} else {
						mGridItem.setSection(sectionMap.get(ym));
					}
					// Each path lands at the same index as its item in mGirdList; later lookups
					// and removals depend on that shared index.
					allSelectList.add(mGridItem.getPath());
				}
				stickyGridAdapter = new StickyGridAdapter(AlbumActivity.this,
						mGirdList, mGridView);
				stickyGridAdapter.setSelectedList(selectionList);
				mGridView.setAdapter(stickyGridAdapter);
				stickyGridAdapter
						.setOnArrayChangedListener(onArrayChangedListener);
				// The edit button becomes usable only now, because the adapter it drives is
				// created in this callback.
				titleRightTv.setEnabled(true);
				if (mGirdList.size() != 0) {
					titleRightTv.setVisibility(View.VISIBLE);
				} else {
					titleRightTv.setVisibility(View.GONE);
				}
			}
		});
		//格子项的点击事件
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String s = allSelectList.get(position);
				int mItemPosition = position;
				Bundle bundle = new Bundle();
				// Sends the tapped position and both full lists to the detail screen, which may
				// return edited lists through onActivityResult.
				bundle.putInt("image_position", mItemPosition);
				bundle.putStringArrayList("list", allSelectList);
				bundle.putSerializable("listG", (Serializable) mGirdList);
				ActivityIntentUtil.readyGoForResult(mContext,
						ImageDetailsActivity.class, 0, bundle);
			}
		});
	}

	@Override
	protected void onEventComming(EventCenter eventCenter) {

	}

	/**
	 * Converts a media store timestamp in seconds to a yyyy.MM.dd string in Asia/Shanghai time,
	 * and also sets that zone as the process default. For example, 86400 gives 1970.01.02.
	 */
	public static String paserTimeToYM(long time) {
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		String times = format.format(new Date(time * 1000L));
		return times;
	}

	private void initView() {
		// Hidden and disabled until the scan completes.
		titleRightTv.setVisibility(View.INVISIBLE);
		titleRightTv.setEnabled(false);
		titleRightTv.setText(R.string.edit);
		titleRightTv.setTextSize(18);
	}
	
	//取消选择（按钮文字和选择状态）
	private void cancelCheck() {
		// Returns to the non-edit state: empties the selection, restores the edit label, refreshes
		// the adapter if the scan has created it, and hides the popup.
		selectionList.clear();
		isEditStatus = 0;
		titleRightTv.setText(R.string.edit);
		if (stickyGridAdapter != null) {
			stickyGridAdapter.setEditStatus(isEditStatus);
			stickyGridAdapter.setSelectedList(selectionList);
			stickyGridAdapter.notifyDataSetChanged();
		}
		dismissBottomPopup();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success the detail screen returns replacement lists; data must carry both extras, in
		// the same aligned order.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			List<String> n_allSelectList = bundle.getStringArrayList("list");
			List<GridItem> n_mGirdList = (List<GridItem>) bundle
					.getSerializable("listG");
			allSelectList.clear();
			mGirdList.clear();
			allSelectList.addAll(n_allSelectList);
			mGirdList.addAll(n_mGirdList);
			// cancelCheck also refreshes the adapter, which holds mGirdList, so the grid shows the
			// new contents.
			cancelCheck();
			if (mGirdList.size() != 0) {
				titleRightTv.setVisibility(View.VISIBLE);
			} else {
				titleRightTv.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == imgbtnBack) {
			onBackPressed();
		}
	}

	private void initEvent() {
		titleRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap moves 0 to 1 (edit mode, empty selection, popup shown), 1 to 2 (every
				// path selected), and 2 back to 0.
				if (isEditStatus == 0) {
					delBtn.setEnabled(false);
					selectionList.clear();
					isEditStatus = 1;
					titleRightTv.setText(R.string.photo_wall_check_all);
					stickyGridAdapter.setEditStatus(isEditStatus);
					stickyGridAdapter.setSelectedList(selectionList);
					stickyGridAdapter.notifyDataSetChanged();
					showBottomPopup();
				} else if (isEditStatus == 1) {
					delBtn.setEnabled(true);
					selectionList.clear();
					isEditStatus = 2;
					titleRightTv
							.setText(R.string.photo_wall_cancel_check_all);
					selectionList.addAll(allSelectList);
					stickyGridAdapter.setEditStatus(isEditStatus);
					stickyGridAdapter.setSelectedList(selectionList);
					stickyGridAdapter.notifyDataSetChanged();
				} else if (isEditStatus == 2) {
					cancelCheck();
				}
				// For example, with three items two taps leave state 2 with three selected paths,
				// so the badge shows 3.
				if (selectionList.size() > 0) {
					// 刷新删除按钮的角标
					delBtn.setEnabled(true);
					tv_select_count.setVisibility(View.VISIBLE);
					tv_select_count.setText("" + selectionList.size());
				} else {
					delBtn.setEnabled(false);
					tv_select_count.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	// dp转px
	int dp2px(float dpVal) {
		// Rounds to the nearest pixel; at density 2.0, 8 dp gives (int)(16 + 0.5) = 16.
		float density = getResources().getDisplayMetrics().density;
		return (int) (density * dpVal + 0.5f);
	}

	@SuppressLint("InflateParams")
	private void bottomPopupWindowInit() {
		parentView = findViewById(R.id.photo_wall_root);
		viewPopup = getLayoutInflater().inflate(
				R.layout.photo_wall_bottom_popup_layout, null);
		// The popup is built here but appears only through showBottomPopup; its size is set in the
		// idle handler below.
		controlerTop = new PopupWindow(viewPopup);

		delBtn = viewPopup.findViewById(R.id.photo_wall_del_btn);
		// 角标的设置
		tv_select_count = new BadgeView(this);
		tv_select_count.setTargetView(delBtn);
		tv_select_count.setBadgeGravity(Gravity.CENTER);
		tv_select_count.setBackground(12, Color.parseColor("#ee8b49"));
		tv_select_count.setTextColor(Color.WHITE);
		tv_select_count.setBadgeMargin(dp2px(8), 0, 0, dp2px(4));

		// Disabled until something is selected.
		delBtn.setEnabled(false);
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Deletion starts only when the user confirms with the right button.
				MyDialog.dialog2Btn(mContext, "",
						getString(R.string.cancel),
						getString(R.string.delete), new MyDialog.Dialog2Listener() {
							@Override
							public void rightOnclick() {
								deletePhotoOrVideo();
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
		// 消息队列空闲时按屏幕宽度调整底部弹窗
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				if (controlerTop != null) {
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(
							metric);
					int width = metric.widthPixels; // 屏幕宽度（像素）
					int heightPixels = metric.heightPixels;
					// Sets the popup to the full screen width and to content height.
					controlerTop.update(0, 0, width,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					controlerTop.setWidth(width);
					controlerTop
							.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				// Returning false removes this idle handler after its first run, so the sizing
				// happens once.
				return false;
			}
		});
	}

	// 删除选中的照片或者视频
	private void deletePhotoOrVideo() {
		// The progress indicator stays open until the handler receives message 6.
		CustomProgress.openprogress(mContext, "");
		// mHandler belongs to the main thread, so message 6 is queued after every runOnUiThread
		// removal posted by the loop and is handled once the lists are updated.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 实现删除
				for (int i = 0; i < selectionList.size(); i++) {
					deleteMediaprovider(selectionList.get(i)); // 删除文件及多媒体数据库中的指定的照片或者视频
				}
				// 主Handler发出消息，告诉已经删除完毕
				mHandler.sendEmptyMessage(6);
			}
		}).start();
	}

	// 实现删除图片或者的视频，参数为要删除的图片或者视频的路径
	private void deleteMediaprovider(final String path) {
		// Deletes the file itself, then its media store row; the table is chosen by whether the
		// path contains .mp4.
		File file = new File(path);
		file.delete();
		if (path.contains(".mp4")) { // 判断是否是视频格式
			getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { path });
			// 视频对应的缩略图路径
			String m_path = path.replace(".mp4", "temp.png") ;
			// The thumbnail path swaps .mp4 for temp.png, so /a/b.mp4 becomes /a/btemp.png, and
			// that file is removed only if it exists.
			File file1 = new File(m_path);
			if (file1.exists()) {
				file1.delete();
			}
		} else {
			getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { path });
		}
		//将最初两个数组当中的要删除的文件移除（首先移除的是路径，因为路径的List是顺序的是和文件改变对应的）
		// The grid reads both lists, so they change on the main thread and the grid is told at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// indexOf finds the shared index so the item at the same position in mGirdList
				// goes too; this needs the path to be present in allSelectList.
				int index = allSelectList.indexOf(path);
				allSelectList.remove(index);
				mGirdList.remove(index);
				stickyGridAdapter.notifyDataSetChanged();
			}
		});
	}

	// 选中项变化时刷新删除按钮及角标
	StickyGridAdapter.OnArrayChangedListener onArrayChangedListener = new StickyGridAdapter.OnArrayChangedListener() {
		@Override
		public void onChange(List<String> selectionList) {
			// Adopts the adapter's list, so the delete thread later walks exactly what the adapter
			// selected.
			AlbumActivity.this.selectionList = selectionList;
			if (AlbumActivity.this.selectionList.size() > 0) {
				// 刷新删除按钮的角标
				delBtn.setEnabled(true);
				tv_select_count.setVisibility(View.VISIBLE);
				tv_select_count.setText(""
						+ AlbumActivity.this.selectionList.size());
			} else {
				delBtn.setEnabled(false);
				tv_select_count.setVisibility(View.INVISIBLE);
			}
		}
	};
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Messages 4 and 5 disable and enable the delete button.
			case 4:
				delBtn.setEnabled(false);
				break;
			case 5:
				delBtn.setEnabled(true);
				break;
			case 6: // 此时的视图和数据已经完成了改变
				// Leaves edit mode after deletion and hides the edit button if nothing remains.
				cancelCheck();
				CustomProgress.closeprogress();
				if(mGirdList.size() != 0){
					titleRightTv.setVisibility(View.VISIBLE);
				}else{
					titleRightTv.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	// 显示和隐藏逻辑
	private void showBottomPopup() {
		if (null != controlerTop) {
			if (!controlerTop.isShowing()) {
				// Anchored to the bottom of the root layout, and shown only if it is not already
				// showing.
				controlerTop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		}
		// view_bootom is shown along with the popup and hidden again in dismissBottomPopup.
		view_bootom.setVisibility(View.VISIBLE);
	}

	private void dismissBottomPopup() {
		if (null != controlerTop) {
			if (controlerTop.isShowing()) {
				controlerTop.dismiss();
			}
		}
		view_bootom.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// In edit or select-all state, back leaves that state instead of closing the screen.
		if (isEditStatus == 0) {
			finish();
		} else {
			cancelCheck();
		}
	}

	@Override
	protected View getLoadingTargetView() {
		// This screen gives no target view for a loading display.
		return null;
	}
}
