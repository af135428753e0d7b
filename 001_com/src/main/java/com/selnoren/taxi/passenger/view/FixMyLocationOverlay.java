/*
 * Draws a location on a Baidu map as a blue accuracy circle with a position marker at its centre.
 * The fix is held in a field that setLastFix can replace, and each draw reads it again, so an
 * update shows on the next redraw. The paint, the marker drawable and reusable Points are created
 * on the first draw from the map view's context.
 */
package com.selnoren.taxi.passenger.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.selnoren.taxi.passenger.R;

public class FixMyLocationOverlay extends Overlay {
	private Location lastFix;
	private Paint accuracyPaint;
	private Point center;
	private Point left;
	private Drawable drawable;
	private int width;
	private int height;
	
	public FixMyLocationOverlay(Location lastFix) {
		this.lastFix = lastFix;
	}

	public void draw(Canvas canvas, MapView view, boolean shadow) {
		// A null drawable marks the first draw; later draws reuse the same paint, points and
		// marker size.
		if (drawable == null) {
			accuracyPaint = new Paint();
			accuracyPaint.setAntiAlias(true);
			accuracyPaint.setStrokeWidth(2.0f);
			drawable = view.getContext().getResources().getDrawable(R.drawable.ic_maps_indicator_current_position);
			width = drawable.getIntrinsicWidth();
			height = drawable.getIntrinsicHeight();
			center = new Point();
			left = new Point();
		}
		Projection projection = view.getProjection();
		double latitude = lastFix.getLatitude();
		double longitude = lastFix.getLongitude();
		float accuracy = lastFix.getAccuracy();
		float[] result = new float[1];
		// Gets the ground distance in metres of one degree of longitude at this latitude, so the
		// accuracy in metres can become degrees. For example, 50 m at 100000 m per degree shifts
		// the point 0.0005 degrees west.
		Location.distanceBetween(latitude, longitude, latitude, longitude + 1,result);
		float longitudeLineDistance = result[0];
		// GeoPoint takes microdegrees, so degrees are multiplied by 1e6 and truncated to int.
		GeoPoint leftGeo = (new GeoPoint((int)(latitude * 1e06),(int)((longitude - accuracy / longitudeLineDistance) * 1e06)));
		projection.toPixels(leftGeo, left);
		projection.toPixels(new GeoPoint((int)(lastFix.getLatitude() * 1e06), (int)(lastFix.getLongitude() * 1e06)),center);
	    // The radius is the horizontal pixel gap between the centre and the point one accuracy
	    // distance to the west.
	    int radius = center.x - left.x;//以像素为单位的半径
		// An opaque blue ring is drawn first, then the same circle filled with a low-alpha version
		// of that blue.
		accuracyPaint.setColor(0xff6666ff);
	    accuracyPaint.setStyle(Paint.Style.STROKE);
	    canvas.drawCircle(center.x, center.y, radius, accuracyPaint);
	    accuracyPaint.setColor(0x186666ff);
	    accuracyPaint.setStyle(Paint.Style.FILL);
	    canvas.drawCircle(center.x, center.y, radius, accuracyPaint);
	    
	    // Centres the marker on the location by its intrinsic size; integer halving drops a pixel
	    // when a size is odd.
	    drawable.setBounds(center.x - width /2, center.y - height / 2, 
	    		center.x + width/ 2, center.y + height /2);
	    
	    drawable.draw(canvas);
	}
	public Location getLastFix() {
		return lastFix;
	}

	public void setLastFix(Location lastFix) {
		this.lastFix = lastFix;
	}
}
