/*
 * Feeds a sticky-header grid of GridItem entries, grouping cells under headers by section id, with
 * header text taken from GridItem.getTime(). Each cell shows a thumbnail through the universal
 * ImageLoader configured in the constructor, or through NativeImageLoader for videos that have no
 * saved preview image. Selection lives in a caller-supplied list of paths: in edit modes 1 and 2 a
 * tap on the image toggles the checkbox, adds or removes the path, and passes the whole list to
 * OnArrayChangedListener. setSelectedList must be called before the grid binds any cell, and the
 * listener must be set before any edit-mode tap.
 */
package com.solrinor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.stickyheadergridview.GridItem;
import com.example.stickyheadergridview.MyImageView;
import com.solrinor.utils.NativeImageLoader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.vordon.cam.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter{
	
	private List<GridItem> list;
	private LayoutInflater mInflater;
	private GridView mGridView;
	private Context context;
	/**
	 * Overwritten with each measured cell size by the MyImageView measure callback.
	 */
	private Point mPoint = new Point(0, 0);
	/**
	 * Shared singleton; the constructor calls init on it with this adapter's configuration.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private NativeImageLoader nativeImageLoader = NativeImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * 0 hides checkboxes; 1 and 2 enable tap-to-toggle, and 2 also draws every box checked.
	 */
	private int isEditStatus = 0;
	/**
	 * Held by reference and changed on taps; getView calls contains on it, so it must be set
	 * before the first bind.
	 */
	private List<String> selectedList;
	OnArrayChangedListener arrayChangedListener;
	
	public void setOnArrayChangedListener(OnArrayChangedListener listener){
		arrayChangedListener = listener;
	}
	public void setSelectedList(List<String> selectedList){
		this.selectedList = selectedList;
	}
	public void setEditStatus(int status){
		isEditStatus = status;
	}
	/***
	 * 重载构造函数,传入上下文、所要显示的数据以及滚动的GridView
	 * 
	 * @param context
	 * @param list
	 * @param mGridView
	 */
	public StickyGridAdapter(Context context, List<GridItem> list,
			GridView mGridView) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.mGridView = mGridView;
		this.context = context;
		
		// LIFO ordering serves the most recently requested cells first; decoded images kept in the
		// memory cache are capped at 96x120.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)  
                .threadPriority(Thread.NORM_PRIORITY - 2)  
                .denyCacheImageMultipleSizesInMemory()  
                .discCacheFileNameGenerator(new Md5FileNameGenerator())  
                .tasksProcessingOrder(QueueProcessingType.LIFO)  
                .memoryCacheExtraOptions(96,120)  
                .build();
        
        imageLoader.init(config);  
		// Stub, empty-URI and failure cases all show the same placeholder; RGB_565 uses 2 bytes
		// per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()  
	        .showStubImage(R.drawable.friends_sends_pictures_no)  
	        .showImageForEmptyUri(R.drawable.friends_sends_pictures_no)  
	        .showImageOnFail(R.drawable.friends_sends_pictures_no)  
	        .cacheInMemory(true)  
	        .cacheOnDisc(true)  
	        .bitmapConfig(Bitmap.Config.RGB_565)  
	        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)  
	        .build(); // 创建配置过的DisplayImageOption对象  
}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.grid_item, parent, false);
			mViewHolder.mImageView = (MyImageView) convertView
					.findViewById(R.id.grid_item);
			mViewHolder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.photo_wall_item_cb);
			mViewHolder.mPlayImage = (ImageView) convertView.findViewById(R.id.photo_wall_play_img);
			convertView.setTag(mViewHolder);
			// 设置回调函数
			mViewHolder.mImageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
					// Each cell overwrites the same point, so it holds only the latest measured
					// size.
					mPoint.set(width, height);
				}
			});
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Stored in the field, not a local, and rewritten below for videos, so after getView
		// returns it holds the last bound cell's display path.
		path = list.get(position).getPath();
		// The tag is the original path, set before any rewrite, which is what the native loader
		// callback searches for.
		mViewHolder.mImageView.setTag(path);
		if(selectedList.contains(list.get(position).getPath())){
			mViewHolder.mCheckBox.setChecked(true);
			mViewHolder.mImageView.
			setColorFilter(context.getResources().
					getColor(R.color.image_checked_bg));
		}else{
			mViewHolder.mCheckBox.setChecked(false);
			mViewHolder.mImageView.setColorFilter(null);
		}
		if(isEditStatus == 1){
			mViewHolder.mCheckBox.setVisibility(View.VISIBLE);
			final ViewHolder holder = mViewHolder;
			mViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Mode 1 tap: flips the box, tints or clears the image, and adds or removes
					// the path; the add has no contains check, so it relies on the box state
					// matching selectedList.
					boolean isChecked = !holder.mCheckBox.isChecked();
					holder.mCheckBox.setChecked(isChecked);
					if(isChecked){
						holder.mImageView.
						setColorFilter(context.getResources().
								getColor(R.color.image_checked_bg));
						selectedList.add(list.get(position).getPath());
					}else{
						holder.mImageView.setColorFilter(null);
						selectedList.remove(list.get(position).getPath());
					}
					arrayChangedListener.onChange(selectedList);
				}
			});
		}else if(isEditStatus==2){
			// Mode 2 draws the box checked whatever selectedList holds; no checked-change listener
			// is attached, so selectedList changes only when a tap toggles it.
			mViewHolder.mCheckBox.setVisibility(View.VISIBLE);
			mViewHolder.mCheckBox.setChecked(true);
			final ViewHolder holder = mViewHolder;
			mViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					boolean isChecked = !holder.mCheckBox.isChecked();
					holder.mCheckBox.setChecked(isChecked);
					if(isChecked){
						holder.mImageView.
						setColorFilter(context.getResources().
								getColor(R.color.image_checked_bg));
						selectedList.add(list.get(position).getPath());
					}else{
						holder.mImageView.setColorFilter(null);
						selectedList.remove(list.get(position).getPath());
					}
					arrayChangedListener.onChange(selectedList);
				}
			});
		}else{
			// Mode 0 hides the box and marks the image as not clickable.
			mViewHolder.mCheckBox.setVisibility(View.GONE);
			mViewHolder.mImageView.setClickable(false);
		}
		// Reset to the placeholder first so a recycled cell does not keep the previous row's image
		// while loading.
		mViewHolder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
		boolean nativeLoading = false;
		// Video rows look for a preview beside the file: "/d/v.mp4" becomes "/d/vtemp.png";
		// replace rewrites every ".mp4" occurrence in the path.
		if(path.contains(".mp4")){
			path = path.replace(".mp4", "temp.png");
			// Decoded only to test whether the preview exists and is readable; this bitmap is not
			// displayed, and the universal loader loads the file again below.
			Bitmap mBitmap = BitmapFactory.decodeFile(path);
			if(mBitmap==null){
				nativeLoading = true;
				// With no preview, the native loader gets the original video path, and its
				// callback finds the cell by that path tag.
				NativeImageLoader.getInstance().loadNativeImage(list.get(position).getPath(), new NativeImageLoader.NativeImageCallBack() {
					
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
						if (bitmap != null && mImageView != null) {
							mImageView.setImageBitmap(bitmap);
							notifyDataSetChanged();
						}
					}
				},context);
			}
			mViewHolder.mPlayImage.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.mPlayImage.setVisibility(View.GONE);
		}
		// Displays the (possibly rewritten) path through the universal loader, unless the native
		// loader was started above.
		if(nativeLoading){
			// Cancels any universal-loader task still bound to this recycled view so that it
			// cannot overwrite what the native loader delivers.
			imageLoader.cancelDisplayTask(mViewHolder.mImageView);
		}else{
			imageLoader.displayImage("file://"+path, mViewHolder.mImageView, options);  
		}
		return convertView;
	}
	/**
	 * Shared across all getView calls rather than kept per cell.
	 */
	String path;
	
	/**
	 * 获取视频缩略图
	 * @param videoUrl
	 * @return
	 */
	private Bitmap getVideoThumbnail(String videoUrl){
		// MICRO_KIND gives a small video frame, then extractThumbnail center-crops it to 96x96 and
		// recycles the intermediate bitmap.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.MICRO_KIND);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		videoUrl = videoUrl.replace(".mp4", "temp.png");
		return bitmap;
	}
	
	/**
	 * 保存图片
	 * @param tempPath
	 * @param bt
	 */
	private void saveTempImage(String tempPath,Bitmap bt){
		OutputStream os = null;
		try {
			File file = new File(tempPath);
			// createNewFile succeeds only when the file did not exist, so an existing preview is
			// never overwritten, and a null bitmap still leaves an empty file behind.
			if (file.createNewFile()) {
				os = new FileOutputStream(file);
				if (bt != null) {
					// PNG is lossless, so the quality argument 75 does not change the output.
					bt.compress(Bitmap.CompressFormat.PNG, 75, os);
				}
			}
		} catch (FileNotFoundException ie) {
		} catch (IOException ie) {
		} finally {
			// Errors in creating or writing the file are swallowed without notice; the stream is
			// closed whenever it was opened, and failures on close are ignored too.
			if (os != null)
				try {
					os.close();
				} catch (Throwable t) {
				}
		}
	}
	/***
	 * 获取HeadView
	 * 
	 */
	@Override
	public View getHeaderView(int headerPosition, View headerConvertView,
			ViewGroup headerParent) {
		HeaderViewHolder mHeaderHolder;
		if (headerConvertView == null) {
			mHeaderHolder = new HeaderViewHolder();
			headerConvertView = mInflater
					.inflate(R.layout.header, headerParent, false);
			mHeaderHolder.mTextView = (TextView) headerConvertView
					.findViewById(R.id.header);
			headerConvertView.setTag(mHeaderHolder);
		} else {
			mHeaderHolder = (HeaderViewHolder) headerConvertView.getTag();
		}
		// Header text is the time of the item at headerPosition.
		mHeaderHolder.mTextView.setText(list.get(headerPosition).getTime());
		return headerConvertView;
	}

	/**
	 * 获取Header的ID
	 */
	@Override
	public long getHeaderId(int position) {
		// Items that share a section value share one header.
		return list.get(position).getSection();
	}

	public static class HeaderViewHolder {
		public TextView mTextView;
	}

	public static class ViewHolder {
		private MyImageView mImageView;
		private CheckBox mCheckBox;
		private ImageView mPlayImage;
	}
	
	/**
	 * 监听数据变化
	 *
	 */
	public interface OnArrayChangedListener{
		/**
		 * Receives the same list instance the adapter changes, after every edit-mode tap.
		 */
		void onChange(List<String> lists );
	}
}
