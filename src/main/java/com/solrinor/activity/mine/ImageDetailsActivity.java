/*
 * Shows a swipeable viewer over the file paths passed in the launching extras, letting the user
 * delete the current item or share it through a bottom dialog of targets. initViewsAndEvents wires
 * the pager, title and share dialog, and onPageSelected keeps currentItem, the "n/total" title and
 * the share button in step with the visible page. deleteImage removes the file, its MediaStore row
 * and the matching entries of both passed lists, and onBackPressed returns those trimmed lists as
 * the result once anything was deleted. A path containing ".mp4" is treated as a video: its page
 * shows a frame with a play button, and the share button is hidden.
 */
package com.solrinor.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.example.stickyheadergridview.GridItem;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.TLog;
import com.solrinor.widgets.CustomDialog;
import com.solrinor.widgets.MyGridViewNormal;
import com.solrinor.widgets.PhotoView;
import com.solrinor.widgets.ViewPagerFixed;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Index of the page to open first, read from the "image_position" extra (0 when the key is
	 * absent); it stays -1 until getBundleExtras runs.
	 */
	int imagePosition = -1;
	private ViewPagerAdapter adapter;
	private ViewPagerFixed viewPager;
	PhotoView zoomImageView;// 自定义view
	private Bitmap bitmap;
	private ImageView photo_wall_play_img;
	/**
	 * Paths shown by the pager, one page each; mGirdList must hold entries at the same indices,
	 * because deleteImage removes the same index from both lists.
	 */
	private ArrayList<String> allSelectList;
	/**
	 * Index of the page on screen; delete and share both act on allSelectList at this index.
	 */
	private int currentItem;
	/**
	 * Set by the first delete so that onBackPressed knows to return the edited lists.
	 */
	private boolean isDeleteImage = false;
	private CustomDialog shareDialog;
	private GatewayDeviceAdapter shareInfoAdapter;
	private MyGridViewNormal share_gridview;
	/**
	 * Share targets as maps with a "name" label and an "img" drawable id; the grid's click handler
	 * and its adapter both index into this list by position.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private List<GridItem> mGirdList;

	@Override
	protected void getBundleExtras(Bundle extras) {
		imagePosition = extras.getInt("image_position", 0);
		allSelectList = extras.getStringArrayList("list");
		mGirdList = (List<GridItem>) extras.getSerializable("listG");
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_image_details;
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Bind(R.id.imgbtnRight)
	ImageButton imgbtnRight;
	@Bind(R.id.shareImg_btn)
	Button shareImg_btn;

	@Override
	protected void initViewsAndEvents() {
		imgbtnRight.setImageResource(R.mipmap.albums_trash);
		imgbtnRight.setOnClickListener(this);

		shareImg_btn.setOnClickListener(this);

		viewPager = (ViewPagerFixed) findViewById(R.id.view_pager);
		adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imagePosition);
		viewPager.setOnPageChangeListener(this);
		viewPager.setEnabled(true);

		// Opening at imagePosition 2 with 5 paths shows the third page and the title "3/5".
		setTitleString((imagePosition + 1) + "/" + allSelectList.size());
		currentItem = imagePosition;
		currentItem = imagePosition;
		// Message 1 makes the pager visible after 400 ms; see handler.
		handler.sendEmptyMessageDelayed(1, 400);

		// Order matters: initShareDialogView finds share_gridview, which initGridListData then
		// gives its adapter.
		initShareDialogView();
		initGridListData();

		// The page listener is attached after setCurrentItem, so the first page never reaches
		// onPageSelected and its share-button visibility is set here instead.
		if (allSelectList.get(currentItem).contains(".mp4")) {
			shareImg_btn.setVisibility(View.INVISIBLE);
		} else {
			shareImg_btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgbtnBack) {
			onBackPressed();
		}
		// Deletion happens only when the user confirms with the right-hand button of the
		// two-button dialog; the left button and dismissing do nothing.
		if (v == imgbtnRight) {
			MyDialog.dialog2Btn(mContext, "", getString(R.string.cancel), getString(R.string.delete), new MyDialog.Dialog2Listener() {
				@Override
				public void leftOnclick() {
				}

				@Override
				public void rightOnclick() {
					deleteImage();
				}

				@Override
				public void dismiss() {
				}
			});
		}
		if (v == shareImg_btn) {
			if (shareDialog != null) {
				shareDialog.show();
			}
		}
	}

	/**
	 * Removes the current file from disk and from the media store, drops the same index from both
	 * lists, then rebuilds the pages and picks the one to show. With three items and the last one
	 * (index 2) deleted, two remain and currentItem equals the new size, so the pager moves to
	 * index 1 and the title reads "2/2"; deleting index 1 instead keeps index 1, now the old third
	 * item, also titled "2/2". When nothing remains, the activity closes through onBackPressed,
	 * which still returns the emptied lists.
	 */
	public void deleteImage() {
		String filepath = allSelectList.get(currentItem).toString();
		File file = new File(filepath);
		deleteMusic(filepath);
		file.delete();
		allSelectList.remove(currentItem);
		mGirdList.remove(currentItem);
		updateGallery();
		isDeleteImage = true;
		// The rebuild relies on getItemPosition returning POSITION_NONE, so every page is
		// recreated from the trimmed list.
		adapter.notifyDataSetChanged();
		if (allSelectList.size() > 0) {
			if (currentItem == allSelectList.size()) {
				// Moving to a different page fires onPageSelected, which updates currentItem and
				// the share button.
				viewPager.setCurrentItem(currentItem - 1);
				tvTitle.setText(currentItem + "/" + allSelectList.size());
			} else {
				viewPager.setCurrentItem(currentItem);
				tvTitle.setText((currentItem + 1) + "/" + allSelectList.size());
			}
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (isDeleteImage) {
			Bundle bundle;
			bundle = new Bundle();
			bundle.putStringArrayList("list", allSelectList);
			bundle.putSerializable("listG", (Serializable) mGirdList);
			this.setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
		}
		finish();
	}

	/**
	 * Deletes the file and its MediaStore row, matching on the stored data path; video paths use
	 * the video table. For a video, the sibling thumbnail is removed too: "/dcim/a.mp4" maps to
	 * "/dcim/atemp.png".
	 */
	private void deleteMusic(String path) {
		File file;
		file = new File(path);
		file.delete();
		if (path.contains(".mp4")) {
			getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{path});
			String s = path.replace(".mp4", "temp.png");
			File f = new File(s);
			if (f.exists()) {
				f.delete();
			}
		} else {
			getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{path});
		}
	}

	/**
	 * Asks the media scanner to scan; the completion listener only logs each path and URI, and no
	 * code waits for it.
	 */
	private void updateGallery() {
		MediaScannerConnection.scanFile(this, new String[]{"image/jpeg", "image/png"}, null, new MediaScannerConnection.OnScanCompletedListener() {

			public void onScanCompleted(String path, Uri uri) {
				TLog.i("Scanned " + path + ":");
				TLog.i("-> uri=" + uri);
			}
		});
	}

	/**
	 * Builds one page per path on demand, reading allSelectList live so that deletions appear
	 * after notifyDataSetChanged.
	 */
	@SuppressLint("NewApi")
	class ViewPagerAdapter extends PagerAdapter {// 适配器

		// 删除页卡
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			((ViewPager) container).removeView(view);

		}

		// 这个方法用来实例化页卡
		public Object instantiateItem(ViewGroup container, final int position) {
			// 图片展示
			String imagePath = allSelectList.get(position);

			// Because inJustDecodeBounds ends as false, decoding only applies inSampleSize 2,
			// which halves each side: a 4000x3000 photo decodes at 2000x1500, a quarter of the
			// pixels.
			BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
			bitmapFactoryOptions.inJustDecodeBounds = true;
			bitmapFactoryOptions.inSampleSize = 2;
			bitmapFactoryOptions.inJustDecodeBounds = false;

			View view = LayoutInflater.from(ImageDetailsActivity.this).inflate(R.layout.zoom_image_layout, null);
			// zoomImageView and photo_wall_play_img are fields that each newly built page
			// overwrites, so they refer to the page built most recently, which the pager may have
			// built ahead of the one on screen.
			zoomImageView = (PhotoView) view.findViewById(R.id.zoom_image_view);// 自定义view
			photo_wall_play_img = (ImageView) view.findViewById(R.id.photo_wall_play_img);

			// Videos get a play button and a frame that cannot be zoomed; stills are decoded from
			// the file and can be zoomed.
			if (imagePath.contains(".mp4")) {
				photo_wall_play_img.setVisibility(View.VISIBLE);
				photo_wall_play_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("oneshot", 0);
						intent.putExtra("configchange", 0);
						File file = new File(allSelectList.get(position));
						Uri uri = Uri.fromFile(file);
						intent.setDataAndType(uri, "video/*");
						startActivity(intent);
					}
				});
				zoomImageView.setEnabled(false);

				try {
					// getFrameAtTime() with no argument returns a representative frame; any
					// exception is swallowed, so an unreadable video still gets its page.
					MediaMetadataRetriever media = new MediaMetadataRetriever();
					media.setDataSource(imagePath);
					bitmap = media.getFrameAtTime();
				} catch (Exception e) {
				}
			} else {
				photo_wall_play_img.setVisibility(View.GONE);
				zoomImageView.setEnabled(true);

				bitmap = BitmapFactory.decodeFile(imagePath, bitmapFactoryOptions);
			}

			if (bitmap != null) {
				zoomImageView.setImageBitmap(bitmap);
			}

			// The inflated view itself is the page's key object, which isViewFromObject compares
			// by identity and destroyItem removes from the container.
			container.addView(view);

			return view;
		}

		// 查看该页卡与给key,object是否产生关联
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		// 返回该选项卡的数量
		public int getCount() {
			return allSelectList.size();
		}

		/**
		 * POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so a deleted
		 * path does not keep its old view.
		 */
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

	}

	/**
	 * Handler on the main thread: message 1 reveals the pager, and it ignores every other message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
				case 1:
					viewPager.setVisibility(View.VISIBLE);
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected boolean isBindEventBusHere() {
		return false;
	}

	@Override
	protected void onEventComming(EventCenter eventCenter) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pageNum) {
		currentItem = pageNum;
		tvTitle.setText((pageNum + 1) + "/" + allSelectList.size());
		if (allSelectList.get(pageNum).contains(".mp4")) {
			shareImg_btn.setVisibility(View.INVISIBLE);
		} else {
			shareImg_btn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a cancelable dialog from image_share_board, docked at the bottom and as wide as the
	 * screen, then hooks up its grid.
	 */
	private void initShareDialogView() {
		shareDialog = new CustomDialog(mContext, R.style.MyDialog, R.layout.image_share_board);
		Window window = shareDialog.getWindow();
		shareDialog.setCancelable(true);
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initDialogView(window);
	}

	/**
	 * Success and failure are only logged; cancel does nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		/**
		 * @descrption 分享成功的回调
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);

		}

		/**
		 * @descrption 分享失败的回调
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		/**
		 * @descrption 分享取消的回调
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	/**
	 * Finds the target grid inside the dialog window and handles taps. The dialog closes, then the
	 * tapped entry's label is compared with the same string resources that initGridListData used,
	 * and a send intent carries the current file as a file URI. The label, not the position,
	 * decides the target, so reordering listMap keeps each tap on its target.
	 */
	private void initDialogView(Window dialog) {
		share_gridview = (MyGridViewNormal) dialog.findViewById(R.id.share_gridview);
		share_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				SHARE_MEDIA share_media = SHARE_MEDIA.FACEBOOK;
				if (shareDialog != null) {
					shareDialog.dismiss();
				}

				String filepath = allSelectList.get(currentItem).toString();

				String title = listMap.get(arg2).get("name").toString();

				if (title.equals(getString(R.string.umeng_socialize_sina))) {
					share_media = SHARE_MEDIA.SINA;

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath)));
					startActivity(shareIntent);
				} else if (title.equals(getString(R.string.umeng_socialize_text_qq_key))) {
					share_media = SHARE_MEDIA.TENCENT;

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath)));
					startActivity(shareIntent);
				} else if (title.equals(getString(R.string.umeng_socialize_text_weixin_key))) {
					share_media = SHARE_MEDIA.WEIXIN;
					// Both WeChat targets name a fixed activity in com.tencent.mm, so they first
					// check that the package is installed and show a toast if it is not.
					if (isWeixinAvilible(mContext)) {
						Intent intent = new Intent();
						ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
						intent.setComponent(comp);
						intent.setAction(Intent.ACTION_SEND);
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath)));
						startActivity(intent);

					} else {
						Toast.makeText(mContext, "sorry, you haven't installed Wechat", Toast.LENGTH_SHORT).show();
					}
				} else if (title.equals(getString(R.string.umeng_socialize_text_weixin_circle_key))) {
					share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
					if (isWeixinAvilible(mContext)) {
						Intent intent = new Intent();
						ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
						intent.setComponent(componentName);
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath)));
						intent.setType("image/*");
						startActivity(intent);
					} else {
						Toast.makeText(mContext, "sorry, you haven't installed Wechat", Toast.LENGTH_SHORT).show();
					}
				} else if (title.equals(getString(R.string.umeng_socialize_mail))) {
					share_media = SHARE_MEDIA.EMAIL;

					Intent intent = new Intent(Intent.ACTION_SEND);
					// The message/rfc822 type asks for mail apps rather than image handlers.
					intent.setType("message/rfc822");

					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(allSelectList.get(currentItem))));
					startActivity(intent);
				} else if (title.equals(getString(R.string.umeng_socialize_sms))) {
					share_media = SHARE_MEDIA.SMS;

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(allSelectList.get(currentItem))));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Walks the installed packages and returns true at the first one named com.tencent.mm; a null
	 * list or no match gives false.
	 */
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Fills listMap from parallel name and icon arrays, pairing entry i of each, then attaches the
	 * grid adapter.
	 */
	private void initGridListData() {
		listMap.clear();

		String[] nameArray = {getString(R.string.umeng_socialize_sina), getString(R.string.umeng_socialize_text_qq_key), getString(R.string.umeng_socialize_text_weixin_key), getString(R.string.umeng_socialize_text_weixin_circle_key), getString(R.string.umeng_socialize_mail), getString(R.string.umeng_socialize_sms)};
		int[] imgArray = {R.drawable.umeng_socialize_sina, R.drawable.umeng_socialize_qq, R.drawable.umeng_socialize_wechat, R.drawable.umeng_socialize_wxcircle, R.drawable.umeng_socialize_gmail, R.drawable.umeng_socialize_sms};

		// share targets depend on the build flavor
		if ("flavor_b".equals("flavor_a")) {
			nameArray = new String[]{getString(R.string.umeng_socialize_sina), getString(R.string.umeng_socialize_text_qq_key), getString(R.string.umeng_socialize_text_weixin_key), getString(R.string.umeng_socialize_text_weixin_circle_key), getString(R.string.umeng_socialize_mail), getString(R.string.umeng_socialize_sms)};
			imgArray = new int[]{R.drawable.umeng_socialize_sina, R.drawable.umeng_socialize_qq, R.drawable.umeng_socialize_wechat, R.drawable.umeng_socialize_wxcircle, R.drawable.umeng_socialize_gmail, R.drawable.umeng_socialize_sms};
		} else {
			// The two compared literals differ, so this branch is the one taken and only the mail
			// and SMS targets are offered.
			nameArray = new String[]{
					getString(R.string.umeng_socialize_mail),
					getString(R.string.umeng_socialize_sms)
			};
			imgArray = new int[]{
					R.drawable.umeng_socialize_gmail,
					R.drawable.umeng_socialize_sms
			};
		}
		// The loop reads imgArray with nameArray's length, so both arrays must be the same length.
		for (int i = 0; i < nameArray.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			String name = nameArray[i];
			int img = imgArray[i];
			map.put("name", name);
			map.put("img", img);
			listMap.add(map);
		}
		shareInfoAdapter = new GatewayDeviceAdapter(mContext, listMap);
		share_gridview.setAdapter(shareInfoAdapter);
	}

	/**
	 * Grid adapter for the share targets: one cell per map, showing that map's "img" drawable and
	 * "name" label.
	 */
	private class GatewayDeviceAdapter extends BaseAdapter {
		protected LayoutInflater mInflater;
		private List<? extends Map<String, ?>> mData;
		private Context context;

		public GatewayDeviceAdapter(Context ctx, List<? extends Map<String, ?>> data) {
			mInflater = LayoutInflater.from(ctx);
			mData = data;
			context = ctx;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// while scrolling, this method will be called many times, so a
			// ViewHolder pattern should be used to accelerate the loading speed.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_share_board_adpter, null);
				holder = new ViewHolder();
				holder.mImageView = (ImageView) convertView.findViewById(R.id.magic_box_item_img);
				holder.name_txt = (TextView) convertView.findViewById(R.id.magic_box_name_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads listMap rather than mData; here they are the same list, because
			// initGridListData passes listMap in. "img" was stored as an Integer, so its text
			// parses back to the drawable id.
			String name = listMap.get(position).get("name").toString();
			int img = Integer.parseInt(listMap.get(position).get("img").toString());
			holder.name_txt.setText(name);
			holder.mImageView.setImageResource(img);
			return convertView;
		}

		/**
		 * Cached child views kept in each cell's tag, so reused cells skip findViewById.
		 */
		public class ViewHolder {
			private ImageView mImageView;
			private TextView name_txt;
		}
	}
}
