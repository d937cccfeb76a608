/*
 * Package-private holder caching one row's text and image views.
 */
package com.solrinor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 条目中View的操作类
 */

class ViewHolder {
	TextView textView;
	ImageView imageView;
}
