/*
 * Helpers for record screens that fill date labels and value views, and turn a Record into a list
 * of display items. They also show up to three record photos, step a numeric text up or down, and
 * launch the post editor with a screenshot. Each method is static and works directly on views
 * found by fixed ids, so the views passed in must come from layouts that contain those ids.
 */
package com.fenrarex.diabetes.Util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.usrDynamic.ResendDynormalAct_;
import com.fenrarex.diabetes.model.record.Record;
import com.fenrarex.diabetes.model.record.RecordItemInfo;
import com.belvonix.xhb.lib.util.UtilDate;
import com.belvonix.xhb.lib.util.UtilImage;
import com.belvonix.xhb.lib.util.UtilSystem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class UtilRecord {

	/**
	 * 跳转到动态发表界面
	 */
	public static void share(Activity context,int position,View parent)
	{
		
		// The share button is hidden while the bitmap is captured so it does not appear in the
		// screenshot, then shown again.
		View imageview = parent.findViewById(R.id.iv_share);
		imageview.setVisibility(View.GONE);
		
		Bitmap bitmap = UtilSystem.captureVisibleBitmap(parent);

		// The saved file path is handed to ResendDynormalAct_ under the EXTRA_DATA key.
		String path = UtilImage.save(bitmap, "share.jpg");
		parent.findViewById(R.id.iv_share).setVisibility(View.VISIBLE);
		
		Intent intent = new Intent(context, ResendDynormalAct_.class);
		intent.putExtra("EXTRA_DATA", path);
		IntentUtil.startActivity(context, intent);
	}
	
	
	public static void initHeight(View parent) {

	}

	/**
	 * Labels four days after tempTime. Each add builds on the previous one, so the offsets are 1,
	 * 10, 20 and 30 days: starting from day d, the labels show d+1, d+10, d+20 and d+30.
	 */
	public static void initDayView2(View view,long tempTime) {
		TextView tv_day_1 = (TextView) view.findViewById(R.id.tv_day_1);
		TextView tv_day_2 = (TextView) view.findViewById(R.id.tv_day_2);
		TextView tv_day_3 = (TextView) view.findViewById(R.id.tv_day_3);
		TextView tv_day_4 = (TextView) view.findViewById(R.id.tv_day_4);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(tempTime);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		tv_day_1.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, calendar.getTime()));

		calendar.add(Calendar.DAY_OF_MONTH, 9);
		tv_day_2.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, calendar.getTime()));

		calendar.add(Calendar.DAY_OF_MONTH, 10);
		tv_day_3.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, calendar.getTime()));

		calendar.add(Calendar.DAY_OF_MONTH, 10);
		tv_day_4.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, calendar.getTime()));
	}
	
	/**
	 * Same as initDayView2, but the cumulative offsets are 1, 3, 5 and 7 days. Calendar.add rolls
	 * over into the next month or year as needed.
	 */
	public static void initDayView(View view,long tempTime) {
		TextView tv_day_1 = (TextView) view.findViewById(R.id.tv_day_1);
		TextView tv_day_2 = (TextView) view.findViewById(R.id.tv_day_2);
		TextView tv_day_3 = (TextView) view.findViewById(R.id.tv_day_3);
		TextView tv_day_4 = (TextView) view.findViewById(R.id.tv_day_4);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(tempTime);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		tv_day_1.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, calendar.getTime()));

		calendar.add(Calendar.DAY_OF_MONTH, 2);
		tv_day_2.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, calendar.getTime()));

		calendar.add(Calendar.DAY_OF_MONTH, 2);
		tv_day_3.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, calendar.getTime()));

		calendar.add(Calendar.DAY_OF_MONTH, 2);
		tv_day_4.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, calendar.getTime()));
	}
	
	/**
	 * Shows down as the value, or "0.0" when it is empty, and puts up into the tv_key view.
	 */
	public static void initChart(View view,int resId,String type,String down,String up,String unit){
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
		TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
		TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
		TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
		
		iv_icon.setImageResource(resId);
		tv_type.setText(type);
		if(TextUtils.isEmpty(down)){
			tv_value.setText("0.0");
		}else{
			tv_value.setText(down);
		}
		tv_key.setText(up);
		tv_unit.setText(unit);
	}
	
	public static void setValue(LinearLayout convertView,String value){
		TextView tv_value = (TextView) convertView.findViewById(R.id.tv_value);
		if(TextUtils.isEmpty(value)){
			tv_value.setText("0.0");
		}else{
			tv_value.setText(value);
		}
	}
	
	/**
	 * Builds display items in a fixed order: glucose if above zero, heat if non-zero, one item per
	 * dose, insulin, glycated value, then examinations. A null record gives an empty list.
	 */
	public static List<RecordItemInfo> makeItem(Record record) {

		List<RecordItemInfo> data = new ArrayList<RecordItemInfo>();
		
		RecordItemInfo tag;
		
		if (record == null)
		{
			return data;
		}
		
		if(record.glycemic > 0)
		{
			tag = new RecordItemInfo();
			tag.name = "血糖";
			tag.value = "" + record.glycemic;
			tag.unit = "mmol/l";
			tag.resId = R.drawable.icon_blood;
			data.add(tag);
		}

		
		if(record.heat != 0)
		{
			tag = new RecordItemInfo();
			tag.name = "热量";
			tag.value = "" + record.heat;
			tag.unit = "大卡";
			tag.resId = R.drawable.icon_eat;
			data.add(tag);
		}
		

		if (record.dose_list != null && record.dose_list.size() > 0) {

			for (Record.DoseList doseList : record.dose_list) {
				tag = new RecordItemInfo();
				tag.name = doseList.drug;
				tag.value = doseList.dosage + "";
				tag.unit = "粒";
				tag.resId = R.drawable.icon_medicine;
				data.add(tag);
			}
		}

		if(!TextUtils.isEmpty(record.insulin))
		{
			tag = new RecordItemInfo();
			tag.name = record.insulin;
			tag.value = record.insulin_dosage + "";
			tag.unit = "u";
			tag.resId = R.drawable.icon_injection;
			data.add(tag);
		}

		if(!TextUtils.isEmpty(record.sugars))
		{
			tag = new RecordItemInfo();
			tag.name = "糖化";
			tag.value = record.sugars + "";
			tag.unit = "%";
			tag.resId = R.drawable.icon_tanghua;
			data.add(tag);
		}
		
		if (!TextUtils.isEmpty(record.examinations)) {
			tag = new RecordItemInfo();
			tag.name = "检查";
			tag.value = record.examinations;
			tag.unit = "";
			tag.resId = R.drawable.icon_hospital;
			data.add(tag);
		}
		

		// An odd count gets one extra item with type 1 and no values, so the returned list length
		// is always even. For example, glucose, heat and one dose give 3 items, which are padded
		// to 4.
		if (data.size() % 2 != 0) {
			
			tag = new RecordItemInfo();
			tag.type = 1;

			data.add(tag);
		}

		return data;
	}
	
	/**
	 * Returns "" when the key is absent; otherwise returns the stored value's toString.
	 */
	public static String getMapValue(Map map,String key){
		String value = "";
		if(!map.containsKey(key)){
			return value;
		}
		
		value = map.get(key).toString();
		
		return value;
	}
	
	/**
	 * Shows up to the first three comma-separated paths in the first three ImageView children of
	 * imageGroup, and hides the rest. imageGroup needs at least three such children.
	 */
	public static void initRecordImage(LinearLayout imageGroup,
			String pick_detail){

		// 如果为空，或者没有图片
		if (TextUtils.isEmpty(pick_detail)) {
			imageGroup.setVisibility(View.GONE);
		} else {
			String[] photos = pick_detail.split(",");
			// split drops trailing empty strings, so input made only of commas, such as ",,",
			// gives an empty array and hides the group.
			if (photos == null || photos.length == 0) {
				imageGroup.setVisibility(View.GONE);
			} else {
				imageGroup.setVisibility(View.VISIBLE);
				int index = 0;
				for (String imagePath : photos) {

					if (index > 2) {
						break;
					}
					ImageView iv = (ImageView) imageGroup.getChildAt(index);
					iv.setVisibility(View.VISIBLE);
					Constants.loadImage(iv, imagePath);
					index++;
				}

				// Children left over, such as index 2 after the two paths "a,b", are hidden so
				// that one shown by an earlier call does not stay visible.
				while (index < 3) {
					ImageView iv = (ImageView) imageGroup.getChildAt(index);
					iv.setVisibility(View.GONE);
					index++;
				}
			}
		}
	}
	
	/**
	 * 增加或者减少数据
	 * @param tv
	 * @param type 1 ：增加，其他：减少
	 */
	public static void drugNumber(TextView tv,int type,float tempValue){
		
		// Text that does not parse as a float is left unchanged, since the exception is only
		// printed.
		try {
			float value = Float.parseFloat(tv.getText().toString());
			// The pattern "#.0" keeps one decimal and prints no leading zero below 1, so 0.5 shows
			// as ".5" and 0 as ".0". Both forms still parse on the next call.
			DecimalFormat df = new DecimalFormat("#.0");
			if(type == 1){
				value = value + tempValue;
				tv.setText(df.format(value));
			}else{
				value = value - tempValue;
				
				// Decreasing clamps at zero, so 1.0 minus 1.5 gives 0 instead of -0.5.
				if(value < 0)
				{
					value = 0;
				}
				
				tv.setText(df.format(value));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
