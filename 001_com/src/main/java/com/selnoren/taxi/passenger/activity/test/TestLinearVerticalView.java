/*
 * Shows a LinearVerticalView from the test layout and feeds it an inline adapter that reports ten
 * rows, each a new padded TextView labelled with its position and stretched to the parent's full
 * width.
 */
package com.selnoren.taxi.passenger.activity.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.view.linearverticalview.LinearVerticalAdapter;
import com.selnoren.taxi.passenger.view.linearverticalview.LinearVerticalView;

public class TestLinearVerticalView extends Activity {

	LinearVerticalView linearVerticalView ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_linearverticalview);
		linearVerticalView=(LinearVerticalView)findViewById(R.id.mLinearVerticalView);
		// The adapter ignores the selected flag and convertView, so every getView call builds a
		// fresh TextView, and getItem returns null for every position.
		LinearVerticalAdapter linearVerticalAdapter = new LinearVerticalAdapter() {
			@Override
			public View getView(boolean selected, View convertView, int position) {
				
				TextView textView = new TextView(TestLinearVerticalView.this);
				textView.setText("测试数据 "+position);
				textView.setBackgroundResource(R.drawable.transparent_gray_selector);
				// setPadding takes raw pixels, so the 20 is not scaled for screen density and is
				// applied on all four sides.
				int padding=20;
				textView.setPadding(padding, padding, padding, padding);
				return textView;
			}
			
			@Override
			public LinearLayout.LayoutParams getLayoutParams(int position) {
				return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			
			@Override
			public int getCount() {
				return 10;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}
		};
		// If the layout lacks the mLinearVerticalView id, findViewById returns null and this call
		// throws.
		linearVerticalView.setAdapter(linearVerticalAdapter);
	}
	
}
