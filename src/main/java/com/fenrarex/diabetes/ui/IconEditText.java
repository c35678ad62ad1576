/*
 * Builds a single-line text field as a horizontal row of a left icon, a weighted EditText and a
 * right icon, all created in code from IconEditView attributes. In DELETE mode, the default, an
 * internal text watcher shows the right icon only while there is text, and a tap on it clears the
 * field; NORMAL leaves the icon alone. Text events are forwarded to at most one external watcher,
 * and most setters pass straight through to the inner EditText. When hasBackground is set, onDraw
 * replaces the normal background with an underline with short end ticks, drawn with the
 * configurable paint.
 */
package com.fenrarex.diabetes.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.DevUtil;
import com.fenrarex.diabetes.Util.UIUtil;

@SuppressLint("NewApi")
public class IconEditText extends LinearLayout {

	/**
	 * DELETE ties the right icon to clearing the text; NORMAL turns that behaviour off.
	 */
	public enum Mode {
		DELETE, NORMAL
	}

	private Mode mode = Mode.DELETE;

	public IconEditText(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public IconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public IconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	private static final int DEFAULT_ICON_COLOR = Color.GRAY;
	private static final float DEFAULT_SIZE = 18f;
	private static final int DEFAULT_SPACING = 10;
	private final static Style DEFAULT_PAINT_STYLE = Style.STROKE;
	private ImageView iconLeft;
	private EditText editText;
	private ImageView iconRight;
	private boolean hasBackground = false;
	private int paintColor;
	private Paint paint;
	private int paintWidth;

	private Context context;

	/**
	 * Reads all attributes before the array is recycled, then sets up the background, the paint
	 * and the three children. The children are added in left-to-right order, since addView
	 * appends.
	 */
	private void initView(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.IconEditView);
		int inputType = typeArray.getInteger(R.styleable.IconEditView_iev00InputType, InputType.TYPE_CLASS_TEXT);
		typeArray.getDimension(R.styleable.IconEditView_iev02LeftSize, DEFAULT_SIZE);
		typeArray.getDimension(R.styleable.IconEditView_iev04RightSize, DEFAULT_SIZE);
		typeArray.getColor(R.styleable.IconEditView_iev03LeftColor, DEFAULT_ICON_COLOR);
		typeArray.getColor(R.styleable.IconEditView_iev05RightColor, DEFAULT_ICON_COLOR);
		// getDimension returns pixels, so the default of 18 means 18 px. The size is later applied
		// with COMPLEX_UNIT_PX so it is not scaled a second time.
		float textSize = typeArray.getDimension(R.styleable.IconEditView_iev10TextSize, DEFAULT_SIZE);
		int textColor = typeArray.getColor(R.styleable.IconEditView_iev09TextColor, DEFAULT_ICON_COLOR);
		int hintColor = typeArray.getColor(R.styleable.IconEditView_iev08HintColor, DEFAULT_ICON_COLOR);
		int paintColor = typeArray.getColor(R.styleable.IconEditView_iev11PaintColor, DEFAULT_ICON_COLOR);
		String hint = typeArray.getString(R.styleable.IconEditView_iev07Hint);

		hasBackground = typeArray.getBoolean(R.styleable.IconEditView_iev13HasBackground, false);

		float editSpacing = typeArray.getDimension(R.styleable.IconEditView_iev12EditSpacing, DEFAULT_SPACING);

		typeArray.getString(R.styleable.IconEditView_iev06Text);

		// 0 means no length limit: the filter below is added only for non-zero values.
		int maxLength = typeArray.getInt(R.styleable.IconEditView_iev01MaxLength, 0);

		// Keeps the background the super constructor set from the layout, so it can be reapplied
		// below when no underline is wanted.
		Drawable drawable = this.getBackground();
		typeArray.recycle();

		// A transparent colour drawable still counts as a background, so the layout is drawn and
		// onDraw runs for the underline. The 10 px bottom padding leaves room below the children
		// for the 10 px end ticks.
		if (hasBackground) {
			setBackgroundColor(Color.TRANSPARENT);
			setPadding(0, 0, 0, 10);
		} else {
			if (DevUtil.hasJellyBean()) {//判断如果版本大于api16
				setBackground(drawable);

			} else {//低于api16使用过时的接口
				setBackgroundDrawable(drawable);
			}
		}

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// The line is 1 dp wide until setPaintWidth changes it; its colour comes from the
		// attribute.
		paintWidth = 1;
		this.paintColor = paintColor;
		paint = new Paint();
		paint.setStyle(DEFAULT_PAINT_STYLE);

		iconLeft = new ImageView(context);
		iconLeft.setPadding(10, 0, 0, 0);
		LayoutParams lpLeft = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(iconLeft, lpLeft);

		editText = new EditText(context);
		if (maxLength != 0)
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxLength) });
		editText.setInputType(inputType);

		editText.setHint(hint);

		editText.setHintTextColor(hintColor);
		editText.setTextColor(textColor);
		editText.setSingleLine();
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setPadding((int) editSpacing, 0, 0, 0);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		setTextWatcher();
		// Zero width with weight 1 lets the field take all the space the two icons leave.
		LayoutParams lpEdit = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		lpEdit.weight = 1;
		addView(editText, lpEdit);

		iconRight = new ImageView(context);
		iconRight.setPadding(5, 0, 5, 0);
		// INVISIBLE keeps the icon's space in the row, so the field does not resize when the icon
		// appears.
		iconRight.setVisibility(View.INVISIBLE);
		// Clears the text only in DELETE mode. setOnRightIconClickListener replaces this listener
		// entirely.
		iconRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mode == Mode.DELETE) {
					editText.setText("");
				}
			}
		});
		LayoutParams lpRight = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(iconRight, lpRight);

	}

	/**
	 * Installs the one internal watcher. The public setTextWatcher only sets the delegate, so
	 * changing the delegate later needs no re-registration.
	 */
	private void setTextWatcher() {

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (textWatcher != null)
					textWatcher.onTextChanged(s, start, before, count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				if (textWatcher != null)
					textWatcher
							.beforeTextChanged(s, start, count, after);

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Visibility is updated before the delegate runs, so an external afterTextChanged
				// sees the icon in its new state.
				if (mode == Mode.DELETE) {
					if (TextUtils.isEmpty(s.toString())) {
						iconRight.setVisibility(View.INVISIBLE);
					} else {
						iconRight.setVisibility(View.VISIBLE);
					}
				}
				if (textWatcher != null)
					textWatcher.afterTextChanged(s);

			}
		});
	}

	/**
	 * Takes effect at the next text change or icon tap; the current icon visibility is not
	 * recomputed.
	 */
	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public EditText getEditext() {
		return editText;
	}

	public void setImeOptions(int imeOptopms) {
		editText.setImeOptions(imeOptopms);
	}

	public void setTextColor(int color) {
		editText.setTextColor(color);
	}

	public void setHintTextColor(int color) {
		editText.setHintTextColor(color);
	}

	/**
	 * Without a unit, the EditText uses scaled pixels (sp), unlike the pixel size set from the
	 * attribute.
	 */
	public void setTextSize(float size) {
		editText.setTextSize(size);
	}

	public void setTextSize(int unit, float size) {
		editText.setTextSize(unit, size);
	}

	public void setHint(CharSequence hint) {
		editText.setHint(hint);
	}

	public void setInputType(int type) {
		editText.setInputType(type);
	}

	/**
	 * Get left Icon imageview
	 */
	public ImageView getLeftIcon() {
		return iconLeft;
	}

	/**
	 * Get right Icon imageview
	 */
	public ImageView getRightIcon() {
		return iconRight;
	}

	/**
	 * Left icon padding ([left, top, right, bottom])
	 */
	public void setLeftIconPadding(int left, int top, int right, int bottom) {
		iconLeft.setPadding(left, top, right, bottom);
	}

	/**
	 * right icon padding ([left, top, right, bottom])
	 */
	public void setRightIconPadding(int left, int top, int right, int bottom) {
		iconRight.setPadding(left, top, right, bottom);
	}

	/**
	 * Set paint color
	 */
	public void setPaintColor(int color) {
		// Like the width and style setters, this only stores the value. It is used at the next
		// draw, which is not requested here, and only when hasBackground is set.
		paintColor = color;
	}

	/**
	 * Set paint style
	 */
	public void setPaintStyle(Style style) {
		paint.setStyle(style);
	}

	/**
	 * Set paint width
	 */
	public void setPaintWidth(int width) {
		paintWidth = width;
	}

	public String getText() {
		return editText.getText().toString();
	}

	public void setText(CharSequence text) {
		editText.setText(text);
	}

	private TextWatcher textWatcher;

	/**
	 * Only one delegate is held: a second call replaces the first, and null stops forwarding.
	 */
	public void setTextWatcher(TextWatcher watcher) {
		textWatcher = watcher;
	}

	public void setError(CharSequence error) {
		editText.setError(error);
	}

	public void setOnRightIconClickListener(OnClickListener l) {
		iconRight.setOnClickListener(l);
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
		editText.setOnEditorActionListener(listener);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Positive scroll offsets are added to the size so the lines follow the scrolled content.
		if (hasBackground) {
			int multiple = 1;

			paint.setColor(paintColor);
			paint.setStrokeWidth(UIUtil.dip2px(context, paintWidth));
			int w = getWidth(); // 自身水平宽度
			int h = getHeight(); // 自身垂直高度
			int x = getScrollX();
			int y = getScrollY();
			if (x > 0)
				w += x;
			if (y > 0)
				h += y;
			double d = UIUtil.dip2px(context, paintWidth) / 2; // 线宽的一半
			// len is half the stroke width rounded up. With a 2 px stroke the line is centred at h
			// - 1 and covers h - 2 to h, inside the bottom edge.
			int len = (int) Math.ceil(Math.ceil(d) / multiple);
			canvas.drawLine(0, h - len, w, h - len, paint);

			// Ticks 10 px tall are drawn at both ends only when the view is tall enough to hold
			// them. The right one is set in by len so its stroke stays within the width.
			if (h >= 10) {
				canvas.drawLine(w - len, h - 10, w - len, h, paint);
				canvas.drawLine(0, h - 10, 0, h, paint);
			}
		}

	}

}
