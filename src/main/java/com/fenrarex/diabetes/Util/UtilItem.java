/*
 * Inflates and fills form rows for profile and record screens, and reads the entered text back out
 * of them. Each builder sets the row's id to the caller's id. Each reader finds a row by that id
 * and then reads its inner tv_tips or tv_value child, so a reader must match the layout its row
 * was built from. The getView overloads all chain down to one method and differ only in hint text
 * and color. A reflection helper also copies an object's non-null fields into a Hashtable.
 */
package com.fenrarex.diabetes.Util;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.diabetes.FanApp;
import com.fenrarex.diabetes.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UtilItem {
    /**
     * Values of type for getViewEditForTypeRecord: 1 accepts digits only and 2 accepts digits and
     * a dot. Any other value leaves the layout's own input settings in place.
     */
    public static final int TYPE_INT = 1;
    public static final int TYPE_FLOAT = 2;
    
    private static final int DECIMAL_DIGITS = 1;

	/**
	 * Same as getView but with an empty hint, so an empty value shows nothing.
	 */
	public static View getViewNoHit(int id, String key, String value, View.OnClickListener l) {
		return getView(id, key, value, "", l);
	}

	/**
	 * Uses a default hint text for empty values and the charcoal color.
	 */
	public static View getView(int id, String key, String value,
			View.OnClickListener l) {
		return getView(id, key, value, "未设置", l);
	}
	
	/**
	 * Uses the silvery grey color for both text and hint.
	 */
	public static View getViewNotEdit(int id, String key, String value,String hintTitle, View.OnClickListener l){
		return getView(id, key, value, hintTitle,R.color.tv_color_silvery_grey, l);
	}

	public static View getView(int id, String key, String value,String hintTitle,final View.OnClickListener l) {
		return UtilItem.getView(id, key, value, hintTitle,R.color.tv_color_charcoal, l);
	}
	
	/**
	 * The hint text and hint color are applied only when value is empty, but resCorlor is always
	 * applied as the text color. The row is inflated with no parent, so it gets layout params only
	 * when the caller adds it to a container.
	 */
	public static View getView(int id, String key, String value,String hintTitle,int resCorlor,final View.OnClickListener l) {
		View view = LayoutInflater.from(FanApp.getInstance()).inflate(
				R.layout.user_profile_item, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		tv_tips.setText(value);
		tv_name.setText(key);
		if (TextUtils.isEmpty(value)) {
			tv_tips.setHintTextColor(FanApp.getInstance().getResources().getColor(resCorlor));
			tv_tips.setHint(hintTitle);
		}
		tv_tips.setTextColor(FanApp.getInstance().getResources().getColor(resCorlor));
		view.setId(id);
		view.setOnClickListener(l);
		return view;
	}
	
	/**
	 * Reads the tv_value child, which matches rows built by getViewEditForTypeRecord.
	 */
	public static String getEditValue2(View groupView, int id){
		View viewItem = groupView.findViewById(id);
		TextView tv_tips = (TextView) viewItem.findViewById(R.id.tv_value);
		return tv_tips.getText().toString();
	}

	/**
	 * Builds a record entry row with an icon, label, numeric field and optional unit. An empty
	 * unit hides the unit view entirely.
	 */
	public static View getViewEditForTypeRecord(int id, int resId, String key, String value,
			String unit, int type) {
		View view = LayoutInflater.from(FanApp.getInstance()).inflate(
				R.layout.record_add_item_edit, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		EditText tv_value = (EditText) view.findViewById(R.id.tv_value);
		TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		
		iv_icon.setImageResource(resId);

		tv_name.setText(key);
		if (TextUtils.isEmpty(unit)) {

			tv_unit.setVisibility(View.GONE);
		} else {
			tv_unit.setText(unit);
			tv_unit.setVisibility(View.VISIBLE);

		}
		view.setId(id);
		// An empty value, "0" or "0.0" counts as unset and shows the hint instead, so a zero
		// reading starts blank. Otherwise the cursor is placed at the end of the text.
		if (TextUtils.isEmpty(value)||"0".equals(value)||"0.0".equals(value)) {
			tv_value.setHint("请输入");
		} else {
			tv_value.setText(value);
			tv_value.setSelection(value.length());
		}

		// The key listener limits which characters can be typed: TYPE_INT allows only the ten
		// digits, and TYPE_FLOAT also allows the dot.
		if (type == TYPE_INT) {
			tv_value.setInputType(InputType.TYPE_CLASS_PHONE);
			String digits = "1234567890";
			tv_value.setKeyListener(DigitsKeyListener.getInstance(digits));
		} else if (type == TYPE_FLOAT) {
			tv_value.setInputType(InputType.TYPE_CLASS_NUMBER);
			String digits = "1234567890.";
			tv_value.setKeyListener(DigitsKeyListener.getInstance(digits));
		}

		// Only the row whose key is exactly this label gets a CustomTextWatcher bound to its
		// field.
		if (key.equals("血糖")) {
			Log.e("name", key);
			tv_value.addTextChangedListener(new CustomTextWatcher(tv_value));
		}

		view.setId(id);
		return view;
	}

	/**
	 * Reads tv_tips inside the row found by id. getViewValue is the variant that returns "" when
	 * the row is missing.
	 */
	public static String getEditValue(View groupView, int id) {
		View viewItem = groupView.findViewById(id);
		TextView tv_tips = (TextView) viewItem.findViewById(R.id.tv_tips);

		return tv_tips.getText().toString();
	}

	public static View getViewEdit(int id, String key, String value) {
		return getViewEdit(id, key, value, "");
	}

	/**
	 * Editable profile row whose hint and text are always charcoal. The unit view is set even to
	 * an empty string instead of being hidden.
	 */
	public static View getViewEdit(int id, String key, String value,
			String unit) {
		View view = LayoutInflater.from(FanApp.getInstance()).inflate(
				R.layout.user_profile_item_edit, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		EditText tv_tips = (EditText) view.findViewById(R.id.tv_tips);
		TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
		tv_name.setText(key);
		tv_tips.setTextColor(FanApp.getInstance().getResources()
				.getColor(R.color.tv_color_charcoal));
		tv_tips.setHintTextColor(FanApp.getInstance().getResources()
				.getColor(R.color.tv_color_charcoal));
		tv_tips.setHint("请输入");
		if (!TextUtils.isEmpty(value)) {
			tv_tips.setText(value);
			tv_tips.setSelection(value.length());
		}

		tv_unit.setText(unit);
		view.setId(id);
		return view;
	}

	/**
	 * type is passed straight to setInputType, so callers must supply InputType flags. The watcher
	 * is attached only when it is non-null.
	 */
	public static View getViewEditForType(int id, String key, String value,String unit, int type,
			TextWatcher watcher) {
		View view = LayoutInflater.from(FanApp.getInstance()).inflate(
				R.layout.user_profile_item_edit, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		EditText tv_tips = (EditText) view.findViewById(R.id.tv_tips);
		TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);

		tv_tips.setInputType(type);
		tv_name.setText(key);
		if (TextUtils.isEmpty(value)) {
			tv_tips.setHint("请输入");
		} else {
			tv_tips.setText(value);
			tv_tips.setSelection(value.length());
		}
		tv_unit.setText(unit);
		if (watcher != null) {
			tv_tips.addTextChangedListener(watcher);
		}
		view.setId(id);
		return view;
	}

	/**
	 * Returns an empty string instead of failing when either the parent or the row with this id is
	 * missing.
	 */
	public static String getViewValue(View viewItem, int id) {

		if (viewItem == null) {
			return "";
		}
		View view = viewItem.findViewById(id);
		if (view == null) {
			return "";
		}
		TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);

		return tv_tips.getText().toString();
	}
	
	/**
	 * Collects o's class and each superclass up to, but not including, Object. It then copies
	 * every declared field value that is not null, static fields included, into the map keyed by
	 * field name. Subclass fields are read first, so a superclass field with the same name
	 * overwrites the subclass entry. Any reflection error is printed, and the map filled so far is
	 * returned.
	 */
	public static Hashtable<String, Object> objToHash(Object o){
		 
		Hashtable<String, Object> hashMap = new Hashtable<String,Object>();
		 
		Class userCla = (Class) o.getClass();        /* 得到类对象 */
		 
		try {
		 
			List<Class> iclass = new ArrayList<Class>();
			
			do{
				iclass.add(userCla);
				userCla = (Class) userCla.getSuperclass(); /* 得到父类,然后赋给自己 */
				
			}while(! userCla.equals(Object.class));
			
			for( Class cla : iclass){
				
				Field[] fs = cla.getDeclaredFields();    /* 得到属性集合 */
				
				for (Field f : fs) {                  /* 遍历属性 */
		            // Needed to read private fields; without it, f.get throws
		            // IllegalAccessException for them.
		            f.setAccessible(true);            /* 设置属性是可以访问的 */  
	
	            	Object val = f.get(o);            /* 得到此属性的值 */
	            	
	            	if(val == null){
	                	continue;
	                }
	            	
	            	Log.e("qlib", f.getName()+ o);
	            	hashMap.put(f.getName(), val);
				 
		        }
				
			}
		 
		} catch (Exception e) {
		 
			e.printStackTrace();
		 
		}
		 
		return hashMap;
		 
	}

	/**
	 * Returning null accepts the input exactly as typed. An empty source, as on a deletion, always
	 * passes through unchanged.
	 */
	static InputFilter lengthfilter = new InputFilter() {

		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			// 删除等特殊字符，直接返回
			if ("".equals(source.toString())) {
				return null;
			}
			String dValue = dest.toString();
			String[] splitArray = dValue.split("//.");
			if (splitArray.length > 1) {
				String dotValue = splitArray[1];
				int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
				if (diff > 0) {
					return source.subSequence(start, end - diff);
				}
			}
			return null;
		}
	};
}
