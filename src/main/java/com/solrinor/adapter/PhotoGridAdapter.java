/*
 * Binds a list of file paths to grid cells, each showing a thumbnail, a play badge for paths
 * containing ".mp4", and a checkbox whose state mirrors whether the path is in the shared
 * selectionList. Checking a box adds the path and sends message 5 through the handler; unchecking
 * removes it and sends message 4 once the list is empty. The static
 * PhotoWallAallsActivity.isEditStatus is read on every bind to decide whether checkboxes show and
 * whether tapping the image toggles them. Thumbnails come from NativeImageLoader, either returned
 * at once or delivered later to a callback that finds the cell by its path tag.
 */
package com.solrinor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.solrinor.activity.mine.PhotoWallAallsActivity;
import com.solrinor.utils.NativeImageLoader;
import com.solrinor.widgets.MyGridViewNormal;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vordon.cam.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

	private Point mPoint;
	private List<String> list;
	protected LayoutInflater mInflater;
	/**
	 * Searched by path tag in the loader callback to find the cell that still shows that path.
	 */
	private MyGridViewNormal mgridView;
	private Context context;
	/**
	 * Shared with the caller by reference; this adapter adds and removes paths in it, so the
	 * caller sees every change.
	 */
	private ArrayList<String> selectionList;
	private Handler handler;
	private final String TAG = PhotoGridAdapter.class.getSimpleName();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public PhotoGridAdapter(Context cn, List<String> list,
			MyGridViewNormal g, ArrayList<String> list2, Handler handler,ImageLoader imageLoader,DisplayImageOptions options) {
		this.list = list;
		this.mgridView = g;
		this.mInflater = LayoutInflater.from(cn);
		this.context = cn;
		this.selectionList = list2;
		this.handler = handler;
		new ArrayList<Boolean>();
		
		this.imageLoader = imageLoader;
		this.options = options;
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
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_list, null);
			holder = new ViewHolder();
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.photo_wall_item_photo_img);
			holder.mPlayImage = (ImageView) convertView.findViewById(R.id.photo_wall_play_img);
			holder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.photo_wall_item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 final String path = list.get(position);
		// The unkeyed tag holds the path for findViewWithTag; the keyed tags set below use
		// separate storage and do not replace it.
		holder.mImageView.setTag(path);
		// Any path containing ".mp4" anywhere, not only as its extension, gets the play badge.
		if(path.contains(".mp4")){
			holder.mPlayImage.setVisibility(View.VISIBLE);
		}else{
			holder.mPlayImage.setVisibility(View.GONE);
		}
		// 使用setTag(Object)或setTag()存放key和value,需要使用id的形式
		holder.mCheckBox.setTag(R.id.tag_first, position);
		holder.mImageView.setTag(R.id.tag_first, position);

		holder.mCheckBox.setTag(R.id.tag_second, holder.mImageView);
		holder.mImageView.setTag(R.id.tag_second, holder.mImageView);
		// Detached before setChecked so that a recycled view's old listener, bound to the previous
		// row's path, does not fire and edit selectionList for the wrong row.
		holder.mCheckBox.setOnCheckedChangeListener(null);
		boolean selected = selectionList.contains(path);
		holder.mCheckBox.setChecked(selected);
		if (selected) {
			holder.mImageView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
		} else {
			holder.mImageView.setColorFilter(null);
		}
		// 给CheckBox设置属性
		holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean ischecked) {
						Integer tag = (Integer) arg0.getTag(R.id.tag_first);
						ImageView image = (ImageView) arg0.getTag(R.id.tag_second);
						if (ischecked) {
							 image.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
							// 并将其对应URL放入自定义容器中

								if (!selectionList.contains(path)) {
									selectionList.add(path);
									// 当前GridView图片选中之后
									handler.sendEmptyMessage(5);
								}
							
						} else {

							image.setColorFilter(null);
							selectionList.remove(path);
							// Removing a path that was absent still sends message 4 if the list is
							// empty at that point.
							if (selectionList.size() == 0) {
								handler.sendEmptyMessage(4);
							}

						}

					}
				});
		// 判断是否处于编辑状态
				if (PhotoWallAallsActivity.isEditStatus == 1) {
					holder.mCheckBox.setVisibility(View.VISIBLE);
					final ViewHolder holder1 = holder;
					holder.mImageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Integer tag = (Integer) holder1.mImageView.getTag(R.id.tag_first);
							ImageView image = (ImageView) holder1.mImageView.getTag(R.id.tag_second);
							boolean isChecked = !holder1.mCheckBox
									.isChecked();
							holder1.mCheckBox.setChecked(isChecked);

							if (isChecked) {
								image.setColorFilter(context.getResources().
						    			getColor(R.color.image_checked_bg));
							} else {
								image.setColorFilter(null);
								
							}

						}
					});
				} else if (PhotoWallAallsActivity.isEditStatus == 2) {
					// Mode 2: the listener is already attached, so forcing the box checked here
					// also adds this path to selectionList and sends message 5 if it was absent,
					// making every bound cell selected.
					holder.mCheckBox.setVisibility(View.VISIBLE);
					holder.mCheckBox.setChecked(true);
					final ViewHolder holder1 = holder;
					holder.mImageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Integer tag = (Integer) holder1.mImageView.getTag(R.id.tag_first);
							ImageView image = (ImageView) holder1.mImageView.getTag(R.id.tag_second);
							boolean isChecked = !holder1.mCheckBox
									.isChecked();
							holder1.mCheckBox.setChecked(isChecked);

							if (isChecked) {
								image.setColorFilter(context.getResources().
						    			getColor(R.color.image_checked_bg));
							} else {
								image.setColorFilter(null);
								
							}

						}
					});
				} else {
					holder.mCheckBox.setVisibility(View.GONE);
				}
				// When the loader returns a bitmap it is shown at once; when it returns null, the
				// callback later looks the view up by path, so a recycled cell now tagged with
				// another path is not found and not overwritten.
				Bitmap bit = NativeImageLoader.getInstance().loadNativeImage(list.get(position), new NativeImageLoader.NativeImageCallBack() {
			
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						ImageView mImageView = (ImageView) mgridView
								.findViewWithTag(path);
						if (bitmap != null && mImageView != null) {
							mImageView.setImageBitmap(bitmap);
							notifyDataSetChanged();
						}
					}
				},context);
				if(bit!=null){
					holder.mImageView.setImageBitmap(bit);
				}
		
		return convertView;
	}

	public static class ViewHolder {
		private CheckBox mCheckBox;
		private ImageView mImageView;
		private ImageView mPlayImage;
	}
}
