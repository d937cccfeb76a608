/*
 * Backs a list of day groups. Each row takes its day text and count from an ImageBean and its file
 * paths from a private copy of the group map, then fills a nested grid through a fresh
 * PhotoGridAdapter that shares the selection list and handler. A grid tap must pass the static
 * edit flag on PhotoWallAallsActivity and the isClik latch before openFile runs. A .mp4 goes to an
 * external viewer. A picture goes to ImageDetailsActivity with all of Images.filenames, one
 * GridItem per file and the tapped index.
 */
package com.solrinor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.stickyheadergridview.GridItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrinor.activity.mine.ImageDetailsActivity;
import com.solrinor.activity.mine.PhotoWallAallsActivity;
import com.solrinor.bean.ImageBean;
import com.solrinor.utils.ActivityIntentUtil;
import com.solrinor.utils.Images;
import com.solrinor.widgets.MyGridViewNormal;
import com.vordon.cam.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Photo wall list: one row per day (date, count and a grid of that day's files). Outside edit mode
 * a tap on a picture pages through all pictures (Images.filenames) and a tap on a recording plays
 * it.
 */
public class PhotoGroupAdapter extends BaseAdapter {
    /** Set when a file was opened, so a second tap opens nothing until the wall resumes. */
    public boolean isClik = false;
    private Context context;
    private List<ImageBean> list;
    /**
     * Keyed by the folder name shown as the day text. The copy is shallow: the path lists inside
     * are still the caller's objects.
     */
    private Map<String, List<String>> groupMap;
    /**
     * The same list object goes to every child grid adapter, so all day grids share one selection.
     */
    private ArrayList<String> selectionList;
    private Handler handler;
    private LayoutInflater mInflater;

    public PhotoGroupAdapter(Context context, List<ImageBean> list, Map<String, List<String>> groupMap,
                            ArrayList<String> selectionList, Handler handler) {
        this.context = context;
        this.list = list;
        // A copy: the wall clears and refills its map on every rescan, while this adapter is still shown.
        this.groupMap = new HashMap<String, List<String>>(groupMap);
        this.selectionList = selectionList;
        this.handler = handler;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.photo_wall_group_item, parent, false);
            holder = new ViewHolder();
            holder.dateTv = (TextView) convertView.findViewById(R.id.photo_wall_group_date);
            holder.countTv = (TextView) convertView.findViewById(R.id.photo_wall_group_count);
            holder.gridView = (MyGridViewNormal) convertView.findViewById(R.id.photo_wall_group_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageBean bean = list.get(position);
        // The bean and the map are linked by folder name. The grid shows the map's paths, while
        // the count text is the bean's own image count.
        final List<String> paths = groupMap.get(bean.getFolderName());
        holder.dateTv.setText(bean.getFolderName());
        holder.countTv.setText(String.valueOf(bean.getImageCount()));
        // A new child adapter each time, so the grid drops cells that still carry an earlier
        // edit mode's state.
        holder.gridView.setAdapter(new PhotoGridAdapter(context, paths, holder.gridView, selectionList,
                handler, ImageLoader.getInstance(), DisplayImageOptions.createSimple()));
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored during editing (any isEditStatus other than 0) or after a file
                // has been opened. An accepted tap sets the latch before opening the file.
                if (PhotoWallAallsActivity.isEditStatus != 0 || isClik) {
                    return;
                }
                isClik = true;
                // This position is the cell index within the day grid and shadows the row
                // position, so it indexes this day's paths.
                openFile(paths.get(position));
            }
        });
        return convertView;
    }

    private void openFile(String path) {
        if (path.contains(".mp4")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
            context.startActivity(intent);
            return;
        }
        // Copied from the static list so the bundle's list and the index below refer to the same
        // snapshot.
        ArrayList<String> paths = new ArrayList<String>(Images.filenames);
        ArrayList<GridItem> items = new ArrayList<GridItem>();
        for (String p : paths) {
            // Each item holds the path, its day from dayOf, and the last-modified time in whole
            // seconds. For example, 1500 ms gives "1", and a missing file (lastModified 0) gives
            // "0".
            items.add(new GridItem(p, dayOf(p), String.valueOf(new File(p).lastModified() / 1000)));
        }
        Bundle bundle = new Bundle();
        // The tapped file's index in the full list, or -1 if Images.filenames does not contain it.
        bundle.putInt("image_position", paths.indexOf(path));
        bundle.putStringArrayList("list", paths);
        bundle.putSerializable("listG", items);
        // Started with request code 0 from the adapter's context.
        ActivityIntentUtil.readyGoForResult(context, ImageDetailsActivity.class, 0, bundle);
    }

    private String dayOf(String path) {
        // A linear search over every day group; the first group whose list contains the path wins,
        // and "" is returned when none does.
        for (Map.Entry<String, List<String>> entry : groupMap.entrySet()) {
            if (entry.getValue().contains(path)) {
                return entry.getKey();
            }
        }
        return "";
    }

    private static class ViewHolder {
        TextView dateTv;
        TextView countTv;
        MyGridViewNormal gridView;
    }
}
