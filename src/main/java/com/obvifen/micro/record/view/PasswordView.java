/*
 * Four-digit PIN entry view. A 12-key GridView keypad fills four TextView slots in order, and a
 * watcher on the last slot reports the joined digits through OnPasswordInputFinish. The styleable
 * isDialog attribute picks between two forms. The dialog form has a message line, a blank
 * bottom-left key and a delete image at bottom right. The default form has 清空 and 返回 text keys and
 * sizes its keypad from the screen width once layout has run. currentIndex marks the last filled
 * slot (-1 when empty) and is shared by the key handler and clearInput.
 */
package com.obvifen.micro.record.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.micro.record.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PasswordView extends RelativeLayout {

	private ArrayList<Map<String, String>> valueList;
	/**
	 * Exactly four slots, filled left to right; a non-empty slot 3 means the PIN is complete.
	 */
	private TextView[] tvList;
	private GridView gridView;

	// 当前第几位密码，从0开始计数
	private int currentIndex = -1;

	/**
	 * Set only when the last slot receives one character; null before that.
	 */
	private String strPassword;

	private boolean isDialog;

	Context context;
	private float keyWidth;
	private float keyHeight;
	private TextView tvMsg;

	public PasswordView(Context context) {
		this(context, null);
	}

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// isDialog is read once here. It picks the view and key-cell layouts, and it decides
		// whether setView runs now or after layout.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.passwordView);
		isDialog = ta.getBoolean(R.styleable.passwordView_isDialog, false);
		ta.recycle();
		View view;
		if (isDialog) {
			view = View.inflate(context, R.layout.view_password_dialog, null);
			tvMsg = (TextView) view.findViewById(R.id.tv_msg);
		} else {
			view = View.inflate(context, R.layout.view_password, null);
		}

		valueList = new ArrayList<Map<String, String>>();

		tvList = new TextView[4];
		tvList[0] = (TextView) view.findViewById(R.id.tv_pass1);
		tvList[1] = (TextView) view.findViewById(R.id.tv_pass2);
		tvList[2] = (TextView) view.findViewById(R.id.tv_pass3);
		tvList[3] = (TextView) view.findViewById(R.id.tv_pass4);

		gridView = (GridView) view.findViewById(R.id.gv_keybord);

		addView(view);
		// Dialog keys keep their layout sizes, so the keypad is filled at once. The default form
		// waits for a post so that measured heights exist.
		if (isDialog) {
			setView();
		} else {
			initGridParams(view);
		}
	}

	public void setMsg(String msg) {
		if (tvMsg != null) {
			tvMsg.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(msg)) {
				tvMsg.setText(msg);
			}
		}
	}

	private void initGridParams(View view) {
		final View pwdView = view.findViewById(R.id.ly_pwdView);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pwdView.getLayoutParams();
		// The slot row is half the screen width wide and a quarter of that, minus 8 px, high. On a
		// 1080 px screen that is 540 by 127.
		layoutParams.width = getScreenWidth(getContext()) / 2;
		layoutParams.height = layoutParams.width / 4 - 8;
		pwdView.setLayoutParams(layoutParams);
		// 确定view绘制之后 获取到实际宽高
		pwdView.post(new Runnable() {
			@Override
			public void run() {
				// Width is scaled against a 370 dp screen. Height is scaled against 445 dp of this
				// view's measured height minus the slot row, i.e. a 60 dp key in that reference
				// area. On a 360 dp screen, keyWidth = 360*60/370 ≈ 58.4 dp.
				keyWidth = px2dp(context, getScreenWidth(context)) * 60 / 370;
				keyHeight = px2dp(context, getMeasuredHeight() - pwdView.getMeasuredHeight()) * 60 / 445;
				// 初始化宫格
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
				// The px-to-dp-to-px round trip reduces these values to fractions of the screen
				// pixels, up to int truncation. Side margins are 60/370 of the width, the top
				// margin 30/370 and the spacing 35/370.
				params.leftMargin = params.rightMargin = dp2px(context,
						px2dp(context, getScreenWidth(context)) * 60 / 370);
				params.topMargin = dp2px(context, px2dp(context, getScreenWidth(context)) * 30 / 370);
				gridView.setLayoutParams(params);
				gridView.setVerticalSpacing(dp2px(context, px2dp(context, getScreenWidth(context)) * 35 / 370));
				gridView.setHorizontalSpacing(dp2px(context, px2dp(context, getScreenWidth(context)) * 35 / 370));
				// Must run after keyWidth and keyHeight are set, because ViewHolder reads them
				// when the first key cells are created.
				setView();
			}
		});
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context mContext) {

		DisplayMetrics dm = new DisplayMetrics();

		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		windowManager.getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;

		return width;
	}

	/**
	 * Truncates toward zero: 10.3 dp at density 2 gives 20.6, which becomes 20 px. px2dp below
	 * returns the unrounded float.
	 */
	public static int dp2px(Context context, float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources()
				.getDisplayMetrics());
	}

	public static float px2dp(Context context, float pxVal) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return pxVal / scale;
	}

	/**
	 * Positions 0–8 show 1–9, position 10 shows 0, and 9 and 11 are the corner keys with 16sp
	 * text. In dialog mode the corner text is hidden: position 9 becomes a blank bordered cell and
	 * position 11 shows the delete image.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				if (isDialog)
					convertView = View.inflate(context, R.layout.item_pwd_dialog, null);
				else
					convertView = View.inflate(context, R.layout.item_pwd, null);

				viewHolder = new ViewHolder(convertView);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}

			viewHolder.btnKey.setText(valueList.get(position).get("name"));

			if (position == 9 || position == 11) {
				viewHolder.btnKey.setTextSize(16);
				if (!isDialog) {

					viewHolder.btnKey.setTextColor(getResources().getColorStateList(R.color.btn_key));
					viewHolder.btnKey.setBackgroundDrawable(null);
				} else {
					viewHolder.btnKey.setTextColor(getResources().getColor(R.color.black));
					viewHolder.btnKey.setVisibility(View.INVISIBLE);
					viewHolder.del.setVisibility(View.VISIBLE);
					if (position == 9) {
						viewHolder.del.setVisibility(View.INVISIBLE);
						convertView.setBackgroundResource(R.drawable.bg_password_dialog_del);
					} else {
						convertView.setBackgroundResource(R.drawable.bg_password_dialog_del);
					}
				}
			} else {
				if (!isDialog)
					viewHolder.btnKey.setTextColor(getResources().getColor(R.color.color_pwd_tv));
				else {
					viewHolder.btnKey.setTextColor(getResources().getColor(R.color.black));
					viewHolder.del.setVisibility(View.GONE);
					viewHolder.btnKey.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return valueList.get(position);
		}

		@Override
		public int getCount() {
			return valueList.size();
		}
	};

	private void setView() {

		// Builds entries for i = 1..12, so position = i-1. Values 1–9 map to digits, 11 maps to 0,
		// and 10 and 12 are corner labels. In dialog mode those labels are literal "null", which
		// stays hidden.
		for (int i = 1; i < 13; i++) {
			Map<String, String> map = new HashMap<String, String>();
			if (i < 10)
				map.put("name", String.valueOf(i));
			else if (i == 10)
				map.put("name", isDialog ? "null" : "清空");
			else if (i == 12)
				map.put("name", isDialog ? "null" : "返回");
			else if (i == 11)
				map.put("name", String.valueOf(0));

			valueList.add(map);
		}

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0–8 and 10 are digits. A digit is taken only while slot 3 is empty,
				// and the pre-increment moves to the next slot, e.g. from -1 the first digit goes
				// into slot 0.
				if (position < 11 && position != 9) { // 点击0~9按钮
					if (TextUtils.isEmpty(tvList[3].getText().toString())) {
						if (currentIndex >= -1 && currentIndex < 4) {
							tvList[++currentIndex].setText(valueList.get(position).get("name"));
						}
					}
				} else {
					if (position == 9 && !isDialog) {// 清空按钮
						clearInput();
					} else {
						// In the default form this key calls onBackPressed, which needs the
						// context to be an Activity. In dialog form it empties the slot at
						// currentIndex and steps back; at -1 the check fails and nothing changes.
						if (position == 11) {// 回退按钮
							if (!isDialog) {
								((Activity) context).onBackPressed();
							} else {
								if (currentIndex - 1 >= -1) {
									tvList[currentIndex--].setText("");
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 密码输入完毕接口
	 */
	public interface OnPasswordInputFinish {
		void inputFinish(String password);
	}

	public void setOnFinishInput(final OnPasswordInputFinish pass) {
		// Watches only the last slot. When it holds exactly one character, all four slots are
		// trimmed and joined, e.g. 1,2,3,4 gives "1234". Emptying it does not fire. Each call adds
		// another watcher.
		tvList[3].addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 完成一次密码输入
				if (s.toString().length() == 1) {
					int i = 0;
					strPassword = "";
					while (i < 4) {
						strPassword = strPassword + tvList[i].getText().toString().trim();
						i++;
					}
					pass.inputFinish(strPassword);
				}

			}
		});
	}

	public String getStrPassword() {
		return strPassword;
	}

	public void clearInput() {
		for (int i = 0; i < tvList.length; i++) {
			tvList[i].setText("");
			// currentIndex goes back to -1 along with the slots; the last slot's watcher ignores
			// the empty text.
			currentIndex = -1;
		}
	}

	public final class ViewHolder {
		public TextView btnKey;
		public ImageView del;

		public ViewHolder(View convertView) {
			this.btnKey = (TextView) convertView.findViewById(R.id.btn_keys);

			if (!isDialog) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnKey.getLayoutParams();
				// Default-form keys are made square, using the smaller of keyWidth and keyHeight.
				// These are set only in the posted runnable, which is why setView waits for it
				// there.
				params.height = params.width = dp2px(context, keyWidth > keyHeight ? keyHeight : keyWidth);
				btnKey.setLayoutParams(params);
			} else {
				this.del = (ImageView) convertView.findViewById(R.id.btn_del);
			}

		}
	}
}
