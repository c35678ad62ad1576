/*
 * Shows the app version and two rows. A tap on the first row opens the store page for this
 * package. If no app handles that link, it falls back to opening any app market, and a second
 * failure is only logged. Each row gets a numeric view id (1 or 2) that onClick switches on. Row 2
 * has no action.
 */
package com.fenrarex.diabetes.act.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilBuild;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.about)
public class AboutAct extends QBaseAct implements View.OnClickListener{
	
	@ViewById LinearLayout lyt_item;
	@ViewById TextView tv_code;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavbarView(R.layout.navbar_01);
	}
	
	@AfterViews
	void initUI() {
		setupNavbar();
		// The version name comes from UtilBuild's build info.
		tv_code.setText("版本：V"+UtilBuild.BuildInfo.VersionName);
		// Cleared first so the two rows are not added twice if initUI runs again.
		lyt_item.removeAllViews();
		lyt_item.addView(getView(1, "去评分", ""));
		lyt_item.addView(getView(2, "欢迎页", ""));
		
	}
	
	@Override
	public void setupNavbar() {
		setText(R.id.tv_nav_title, "关于番茄");
		setAction(R.id.lyt_nav_left, hdlBack);
	}
	
	private View getView(int id,String name,String value){
		View view=getLayoutInflater().inflate(R.layout.user_profile_item, null);
		TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(name);
		// The passed id becomes the view id, which is the only way onClick tells the rows apart.
		view.setId(id);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1: {
			try {
				// The market URI is built from this app's own package name.
				String str = "market://details?id="+getPackageName();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(str));
				startActivity(intent);
			} catch (Exception ex) {
				// no market app handles the details link, open any app market instead
				try {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_APP_MARKET);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		}
		default:
			break;
		}
	}

	
}
