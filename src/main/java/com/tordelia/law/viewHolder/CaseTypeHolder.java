/*
 * Plain holder for one case-type row's image and text; other code fills both fields.
 */
package com.tordelia.law.viewHolder;

import android.widget.ImageView;
import android.widget.TextView;

public class CaseTypeHolder {
		public ImageView image;
		public TextView text;
}
