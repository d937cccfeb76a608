/*
 * Shows a fixed list of 24 time zones, each a place label with its GMT offset, and passes the
 * chosen offset on to BindDeviceNewActivity. The type, network name and password received in the
 * extras are only stored and forwarded under the same keys, together with the chosen zone. The
 * rows live in one list of maps, shared by the item click handler and the inner adapter, which
 * reads the "adr" and "time" keys of each row.
 */
package com.solrinor.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.eventbus.EventCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时区选择界面
 * 
 */
public class TimeZoneActivity extends BaseActivity {

	@Bind(R.id.myListView)
	ListView myListView;

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	TimeZoneAdapter adapter;
	private String type;
	private String netName;
	private String netPassWord;

	/**
	 * 介绍: 首层调用的数据的方法
	 * 
	 * @param extras
	 * @see com.solrinor.base.BaseActivity#getBundleExtras(android.os.Bundle)
	 */
	@Override
	protected void getBundleExtras(Bundle extras) {
		// Kept only to be forwarded when a zone is picked.
		type = extras.getString("type");
		netName = extras.getString("name");
		netPassWord = extras.getString("pass");
	}

	/**
	 * 介绍: 首层调用的layout的方法
	 * 
	 * @return
	 * @see com.solrinor.base.BaseActivity#getContentViewLayoutID()
	 */
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_time_zone;
	}

	/**
	 * 介绍:加载的错误的提示方法
	 * 
	 * @return
	 * @see com.solrinor.base.BaseActivity#getLoadingTargetView()
	 */
	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	/**
	 * 介绍:初始化view的方法
	 * 
	 * @see com.solrinor.base.BaseActivity#initViewsAndEvents()
	 */
	@Override
	protected void initViewsAndEvents() {
		setTitleString("TimeZone");

		initViews();
	}

	/**
	 * 介绍:初始化视图
	 */
	private void initViews() {
		// 时区
		String[] adr = { "Midway IsLands;Samoa", "Hawii", "Alaska",
				"Pacific Time(USA or Canada)", "Mountain Time(USA or Canada)",
				"Central Time(USA or Canada)", "Eastern Time(USA or Canada)",
				"Atantic Time(Canada)", "Atantic Time(Canada)",
				"Mid-Atantic", "Azores;Cape Verde", "London;IceLand;Lisbon",
				"Paris;Rome;Berlin;Madrid", "Paris;Rome;Berlin;Madrid",
				"Moscow;Nairobi;Riyadh", "Baku;Tbilisi;Abu Dhabi;Mascot",
				"New Delhi;Islamabad", "Dakar;Alma Ata;Novosibirsk;Astana",
				"Bangkok;Hanoi;Jakarta", "Beijing;Singapore;Hongkong;Taipei",
				"Tokyo;Seoul;Yakutsk", "Guam;Melbourne;Sydney",
				"Magadan;New Caledonia;Solomo Island",
				"Wellington;Auckland;fiji" };
		// 时差
		String[] time = { "GMT-11", "GMT-10", "GMT-9", "GMT-8", "GMT-7",
				"GMT-6", "GMT-5", "GMT-4", "GMT-3", "GMT-2", "GMT-1", "GMT-0",
				"GMT+1", "GMT+2", "GMT+3", "GMT+4", "GMT+5", "GMT+6", "GMT+7",
				"GMT+8", "GMT+9", "GMT+10", "GMT+11", "GMT+12" };
		//添加数据到适配器的集合列表中
		for (int i = 0; i < adr.length; i++) {
			// adr and time are parallel arrays paired by index, both 24 long; e.g. index 19 pairs
			// the Beijing label with GMT+8. The loop is bounded by adr.length, so time must never
			// be shorter.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("adr", adr[i]);
			map.put("time", time[i]);
			list.add(map);
		}
		// The adapter holds this same list instance, so list positions and row positions share one
		// index.
		adapter = new TimeZoneAdapter(this, list, R.layout.item_time_zone,
				myListView);
		myListView.setAdapter(adapter);

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// pos indexes list directly since no header rows are added here; only the offset
			// string, e.g. "GMT+8", is sent as timeZone.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// 传递该值到下一个界面
				String timeZone = list.get(pos).get("time").toString();
				// 通过意图跳转并携带参数
				Intent intent = new Intent();
				intent.setClass(mContext, BindDeviceNewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				bundle.putString("timeZone", timeZone);
				bundle.putString("name", netName);
				bundle.putString("pass", netPassWord);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected boolean isBindEventBusHere() {
		return false;
	}

	@Override
	protected void onEventComming(EventCenter eventCenter) {
	}

	/**
	 * Adapter over a list of maps; each map must hold non-null "adr" and "time" values, since
	 * getView calls toString on both.
	 */
	public class TimeZoneAdapter extends BaseAdapter {
		private List<? extends Map<String, ?>> mData;

		private int mResource;
		protected LayoutInflater mInflater;
		private Context context;

		public TimeZoneAdapter(Context cn,
				List<? extends Map<String, ?>> data, int resource, ListView g) {
			mData = data;
			mResource = resource;
			mInflater = LayoutInflater.from(cn);
			context = cn;
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		/**
		 * The row id is the position itself.
		 */
		public long getItemId(int position) {
			return position;
		}

		public void setLayoutResource(int resource) {
			this.mResource = resource;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A new row is inflated and its two TextViews looked up once; recycled rows reuse the
			// holder kept in the view's tag.
			if (convertView == null) {
				// Inflated with a null parent, so the root's layout parameters from XML are not
				// applied against the ListView.
				view = mInflater.inflate(mResource, null);

				holder = new ViewHolder();
				holder.tv_adr = (TextView) view.findViewById(R.id.tv_adr);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			String adr = mData.get(position).get("adr").toString();
			String time = mData.get(position).get("time").toString();
			holder.tv_adr.setText(adr);
			holder.tv_time.setText(time);
			return view;
		}

		/**
		 * Holds a row's two TextViews in the view tag.
		 */
		public class ViewHolder {
			private TextView tv_adr;
			private TextView tv_time;
		}
	}
}
