/*
 * Converts a longitude/latitude pair among WGS84, GCJ02 and BD09, always passing through GCJ02.
 * convert first maps the input into GCJ02, then maps that point into the target system. The
 * WGS84-to-GCJ02 step runs through GcjConverter, whose transform returns null outside a fixed
 * longitude/latitude window. The reverse step searches for a point whose forward transform lands
 * on the input. The BD09 steps are closed-form polar perturbations, and every intermediate result
 * is a longitude-first GeoPoint.
 */
package com.mivalio.capabilities.gaode.util;

import com.mivalio.capabilities.gaode.domain.KDGeoCoordinateSystem;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

public class KDGeoUtil {

	/**
	 * Parameters and GeoPoint are longitude first, but KDLatLng is built latitude first. When both
	 * systems match, the input comes back unchanged. Example: GCJ02 to BD09 skips step 1 and runs
	 * only gcjToBd09.
	 */
	public static KDLatLng convert(KDGeoCoordinateSystem fromSystem, KDGeoCoordinateSystem toSystem, double lng, double lat) {
		GeoPoint geo = new GeoPoint(lng, lat);
		if (fromSystem == toSystem) {
			return new KDLatLng(geo.getLat(), geo.getLng());
		}
		// step1.从其他坐标系，转化到GCJ02
		if (fromSystem == KDGeoCoordinateSystem.WGS84) {
			// filterPoint resets the converter's state on every accepted transform, so a fresh
			// instance here carries nothing between conversions.
			GcjConverter gcj02 = new GcjConverter();
			GeoPoint gcjGeo = gcj02.transform(geo.getLng(), geo.getLat());
			// Outside the accepted window no offset applies, so the point is kept as it is.
			if (gcjGeo != null) {
				geo = gcjGeo;
			}
		} else if (fromSystem == KDGeoCoordinateSystem.BD09) {
			// A GCJ02 input matches neither branch and enters step 2 untouched.
			geo = bd09ToGcj(geo.getLng(), geo.getLat());
		}

		// step2.从GCJ02转化到其他坐标系
		if (toSystem == KDGeoCoordinateSystem.WGS84) {
			// gcjToWgs84 inverts the forward transform numerically, and a point outside the window
			// comes back unchanged.
			geo = gcjToWgs84(geo.getLng(), geo.getLat());
		} else if (toSystem == KDGeoCoordinateSystem.BD09) {
			geo = gcjToBd09(geo.getLng(), geo.getLat());
		}

		return new KDLatLng(geo.getLat(), geo.getLng());
	}

	/**
	 * Multiplies the degree argument of the BD09 sine and cosine perturbations; with DEG_TO_RAD it
	 * gives both a period of 360/3000 = 0.12 degrees.
	 */
	private static final double X_PI = 3000.0d;
	/**
	 * The radius perturbation never exceeds 2e-5 in magnitude, and the angle perturbation never
	 * exceeds 3e-6.
	 */
	private static final double LAT_WAVE_AMPLITUDE = 20.0 / 1000000;
	private static final double LNG_WAVE_AMPLITUDE = 30.0 / 10000000;
	private static final double DEG_TO_RAD = 0.0174532925194;
	/**
	 * X_OFFSET and Y_OFFSET are added last in gcjToBd09 and removed first in bd09ToGcj, so the two
	 * must stay paired.
	 */
	private static final double X_OFFSET = 0.0065d;
	private static final double EARTH_RADIUS = 6370996.81d;
	private static double Y_OFFSET = 0.0060d;

	/**
	 * Both band arrays are descending. A row is picked as the first band whose threshold |y|
	 * exceeds, so each array must stay aligned row for row with its coefficient table.
	 */
	private static final double[] MC_BANDS = { 12890594.86d, 8362377.87d, 5591021d, 3481989.83d, 1678043.12d, 0 };
	private static final double[] LL_BANDS = { 75, 60, 45, 30, 15, 0 };

	/**
	 * In each row, coefs[0..1] map x linearly, and coefs[2..8] form a degree-six polynomial in |y|
	 * divided by coefs[9].
	 */
	private static final double[][] MC_TO_LL_COEFS = {
			{ 1.410526172116255e-8d, 0.00000898305509648872d, -1.9939833816331d, 200.9824383106796d, -187.2403703815547d,
					91.6087516669843d, -23.38765649603339d, 2.57121317296198d, -0.03801003308653d, 1.73379812E7d },
			{ -7.435856389565537e-9d, 0.000008983055097726239d, -0.78625201886289d, 96.32687599759846d,
					-1.85204757529826d, -59.36935905485877d, 47.40033549296737d, -16.50741931063887d, 2.28786674699375d,
					10260144.86d },
			{ -3.030883460898826e-8d, 0.00000898305509983578d, 0.30071316287616d, 59.74293618442277d, 7.357984074871d,
					-25.38371002664745d, 13.45380521110908d, -3.29883767235584d, 0.32710905363475d, 6856817.37d },
			{ -1.981981304930552e-8d, 0.000008983055099779535d, 0.03278182852591d, 40.31678527705744d,
					0.65659298677277d, -4.44255534477492d, 0.85341911805263d, 0.12923347998204d, -0.04625736007561d,
					4482777.06d },
			{ 3.09191371068437e-9d, 0.000008983055096812155d, 6.995724062e-5d, 23.10934304144901d, -0.00023663490511d,
					-0.6321817810242d, -0.00663494467273d, 0.03430082397953d, -0.00466043876332d, 2555164.4d },
			{ 2.890871144776878e-9d, 0.000008983055095805407d, -3.068298e-8d, 7.47137025468032d, -0.00000353937994d,
					-0.02145144861037d, -0.00001234426596d, 0.00010322952773d, -0.00000323890364d, 826088.5d } };

	private static final double[][] LL_TO_MC_COEFS = {
			{ -0.0015702102444d, 111320.7020616939d, 1704480524535203d, -10338987376042340d, 26112667856603880d,
					-35149669176653700d, 26595700718403920d, -10725012454188240d, 1800819912950474d, 82.5d },
			{ 0.0008277824516172526d, 111320.7020463578d, 647795574.6671607d, -4082003173.641316d, 10774905663.51142d,
					-15171875531.51559d, 12053065338.62167d, -5124939663.577472d, 913311935.9512032d, 67.5d },
			{ 0.00337398766765d, 111320.7020202162d, 4481351.045890365d, -23393751.19931662d, 79682215.47186455d,
					-115964993.2797253d, 97236711.15602145d, -43661946.33752821d, 8477230.501135234d, 52.5d },
			{ 0.00220636496208d, 111320.7020209128d, 51751.86112841131d, 3796837.749470245d, 992013.7397791013d,
					-1221952.21711287d, 1340652.697009075d, -620943.6990984312d, 144416.9293806241d, 37.5d },
			{ -0.0003441963504368392d, 111320.7020576856d, 278.2353980772752d, 2485758.690035394d, 6070.750963243378d,
					54821.18345352118d, 9540.606633304236d, -2710.55326746645d, 1405.483844121726d, 22.5d },
			{ -0.0003218135878613132d, 111320.7020701615d, 0.00369383431289d, 823725.6402795718d, 0.46104986909093d,
					2351.343141331292d, 1.58060784298199d, 8.77738589078284d, 0.37238884252424d, 7.45d } };

	// 经纬度范围：{ 西, 北, 东, 南 }
	private static final double[] BOUNDS_BOX = { 120.457423d, 31.457855d, 120.843766d, 31.266433d };
	
	public enum GeoType {

		WGS84, // 84地球坐标系
		GCJ02, // 谷歌国内
		BD09 // 百度
	};

	/**
	 * Immutable longitude-first pair.
	 */
	public static class GeoPoint {

		private final double lng;
		private final double lat;

		public GeoPoint(double lng, double lat) {
			this.lng = lng;
			this.lat = lat;
		}

		public double getLng() {
			return lng;
		}

		public double getLat() {
			return lat;
		}

		@Override
		public String toString() {
			return "(" + lng + "," + lat + ")";
		}

	}

	/**
	 * 使用多项式转化
	 */
	private static GeoPoint applyCoefficients(double x, double y, final double[] coefs) {
		// Both outputs end non-negative, because each is negated when below zero, so the signs of
		// the inputs are dropped.
		double low_x = coefs[0] + coefs[1] * Math.abs(x);
		// Example: latitude 31 in lonLatToMercator selects LL_BANDS index 3, the first threshold
		// below 31, so coefs[9] is 37.5 and cc is 31/37.5 ≈ 0.827.
		double cc = Math.abs(y) / coefs[9];

		double high_y = coefs[2] + coefs[3] * cc + coefs[4] * cc * cc + coefs[5] * cc * cc * cc + coefs[6] * cc * cc
				* cc * cc + coefs[7] * cc * cc * cc * cc * cc + coefs[8] * cc * cc * cc * cc * cc * cc;
		high_y *= (high_y < 0 ? -1 : 1);
		low_x *= (low_x < 0 ? -1 : 1);
		return new GeoPoint(low_x, high_y);
	}

	/**
	 * BD09转换中加到半径上的偏移量
	 */
	private static double sinLatOffset(double y) {
		return Math.sin(X_PI * y * DEG_TO_RAD) * LAT_WAVE_AMPLITUDE;
	}

	/**
	 * BD09转换中加到角度上的偏移量
	 */
	private static double cosLngOffset(double x) {
		return Math.cos(X_PI * x * DEG_TO_RAD) * LNG_WAVE_AMPLITUDE;
	}

	/**
	 * 地理坐标转投影坐标
	 */
	private static GeoPoint lonLatToMercator(GeoPoint ll) {
		double x = ll.lng;
		if (x > 180) {
			x = 180;
		} else if (x < -180) {
			x = -180;
		}

		double y = ll.lat;
		// Latitude is pushed off zero to ±1e-7 and capped at ±74, so |y| always exceeds the final
		// 0 band and the loop always replaces the zero-filled array. Example: 0 becomes 1e-7 and
		// uses the last row.
		if (y < 1.0E-7D && y >= 0) {
			y = 1.0E-7D;
		} else if (y < 0 && y > -1.0E-7D) {
			y = -1.0E-7D;
		} else if (y > 74) {
			y = 74;
		} else if (y < -74) {
			y = -74;
		}

		double[] coef = new double[10];
		for (int i = 0; i < LL_BANDS.length; ++i) {
			if (Math.abs(y) > LL_BANDS[i]) {
				coef = LL_TO_MC_COEFS[i];
				break;
			}
		}
		return applyCoefficients(x, y, coef);
	}

	/**
	 * 投影坐标转地理坐标
	 */
	private static GeoPoint mercatorToLonLat(double x, double y) {
		final double earcircum = 20037508.342d; // 投影坐标的边界值
		if (x > earcircum) {
			x = earcircum;
		} else if (x < -earcircum) {
			x = -earcircum;
		}

		// Same scheme with ±1e-6 and the projection bound. Here |y| can exceed the first
		// threshold, which selects row 0.
		if (y < 1.0E-6D && y >= 0) {
			y = 1.0E-6D;
		} else if (y < 0 && y > -1.0E-6D) {
			y = -1.0E-6D;
		} else if (y > earcircum) {
			y = earcircum;
		} else if (y < -earcircum) {
			y = -earcircum;
		}

		double coef[] = new double[10];
		for (int i = 0; i < MC_BANDS.length; ++i) {
			if (Math.abs(y) > MC_BANDS[i]) {
				coef = MC_TO_LL_COEFS[i];
				break;
			}
		}
		return applyCoefficients(x, y, coef);
	}

	/**
	 * GCJ02坐标系转化到BD09
	 */
	private static GeoPoint gcjToBd09(double lng, double lat) {
		// Works in polar form about the origin: the radius grows by the latitude term and the
		// angle by the longitude term, then the point returns to Cartesian form and is shifted by
		// the fixed offsets.
		double z = Math.sqrt(lng * lng + lat * lat);
		double sq = Math.atan2(lat, lng);

		double dx = sinLatOffset(lat);
		double dy = cosLngOffset(lng);
		z += dx;
		sq += dy;

		double rl = z * Math.cos(sq) + X_OFFSET;
		double rlat = z * Math.sin(sq) + Y_OFFSET;
		return new GeoPoint(rl, rlat);
	}

	/**
	 * BD09坐标系转化到GCJ02
	 */
	private static GeoPoint bd09ToGcj(double lng, double lat) {
		// Runs the gcjToBd09 steps in reverse order. The perturbations are evaluated at the
		// offset-free BD09 point, not at the unknown GCJ02 point, so a round trip is not exact.
		double a = lng - X_OFFSET;
		double b = lat - Y_OFFSET;
		double z = Math.sqrt(a * a + b * b);
		double sq = Math.atan2(b, a);

		double dx = sinLatOffset(b);
		double dy = cosLngOffset(a);
		z -= dx;
		sq -= dy;

		lng = z * Math.cos(sq);
		lat = z * Math.sin(sq);
		return new GeoPoint(lng, lat);
	}

	private static double planarDistance(double x, double y, double x1, double y1) {
		// Euclidean distance in raw degrees, not meters; esp below is compared in these same
		// units.
		return Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
	}

	// Near the window's edge a probe may fall outside it, where no offset applies.
	private static GeoPoint transformOrSame(GcjConverter converter, double lng, double lat) {
		GeoPoint geo = converter.transform(lng, lat);
		return geo != null ? geo : new GeoPoint(lng, lat);
	}

	/**
	 * GCJ02坐标系转化到WGS84（迭代逼近）
	 */
	private static GeoPoint gcjToWgs84(double lng, double lat) {
		// Searches for the point whose GCJ02 transform lands within esp of (lng, lat).
		final double esp = 1e-7D;
		// k is the half-width, in degrees, of the probe square. It starts at step and shrinks by
		// 0.6 after each failed pass.
		final double step = 1.0;
		double pl, plat;

		GcjConverter gcjConverter = new GcjConverter();
		GeoPoint testGeo = gcjConverter.transform(lng, lat);
		// Outside the accepted window no offset applies, so the point is returned as it is.
		if (testGeo == null) {
			return new GeoPoint(lng, lat);
		}

		// If the input is already a fixed point of the forward transform within esp, it is taken
		// as is and the loop is skipped; the constant shift at the end still applies.
		if (planarDistance(testGeo.getLng(), testGeo.getLat(), lng, lat) <= esp) {
			pl = lng;
			plat = lat;
		} else {
			double curl = lng, curlat = lat;
			double k = step;
			while (true) {
				// The four probes sit at the corners of a square around the current estimate: h at
				// (−k,+k), m at (−k,−k), r at (+k,−k) and t at (+k,+k).
				pl = curl - k;
				plat = curlat + k;
				double ml = curl - k;
				double mlat = curlat - k;
				double cl = curl + k;
				double clat = curlat - k;
				double tl = curl + k;
				double tlat = curlat + k;

				GeoPoint hGeo = transformOrSame(gcjConverter, pl, plat);
				double hl = hGeo.getLng();
				double hlat = hGeo.getLat();

				GeoPoint mGeo = transformOrSame(gcjConverter, ml, mlat);
				double ll = mGeo.getLng();
				double llat = mGeo.getLat();

				GeoPoint rGeo = transformOrSame(gcjConverter, cl, clat);
				double rl = rGeo.getLng();
				double rlat = rGeo.getLat();

				GeoPoint tGeo = transformOrSame(gcjConverter, tl, tlat);
				double tgl = tGeo.getLng();
				double tglat = tGeo.getLat();

				double hd = planarDistance(hl, hlat, lng, lat);
				double md = planarDistance(ll, llat, lng, lat);
				double rd = planarDistance(rl, rlat, lng, lat);
				double td = planarDistance(tgl, tglat, lng, lat);

				// The first probe, checked in h, m, r, t order, whose transform lands within esp
				// of the target wins outright.
				if (hd < esp) {
					break;
				} else if (md < esp) {
					pl = ml;
					plat = mlat;
					break;
				} else if (rd < esp) {
					pl = cl;
					plat = clat;
					break;
				} else if (td < esp) {
					pl = tl;
					plat = tlat;
					break;
				} else {
					// Otherwise the next estimate is the inverse-distance-weighted mean of the
					// corners, pulled toward corners whose transforms land nearer the target.
					// Every distance here is at least esp, so no weight divides by zero.
					double wh = 1.0d / hd;
					double wm = 1.0d / md;
					double wr = 1.0d / rd;
					double wt = 1.0d / td;
					pl = (pl * wh + ml * wm + cl * wr + tl * wt) / (wh + wm + wr + wt);
					plat = (plat * wh + mlat * wm + clat * wr + tlat * wt) / (wh + wm + wr + wt);
					GeoPoint disGeo = transformOrSame(gcjConverter, pl, plat);
					double dist = planarDistance(disGeo.getLng(), disGeo.getLat(), lng, lat);
					if (dist <= esp) {
						break;
					}
					// After n failed passes k is 0.6^n, and 0.6^31 ≈ 1.3e-7 while 0.6^32 ≈ 7.9e-8.
					// The loop therefore stops after at most 32 passes, keeping the last weighted
					// estimate even without a match.
					k *= 0.6D;
					if (k < esp) {
						break;
					}
					curl = pl;
					curlat = plat;
				}
			}
		}

		// Results reaching this line get a fixed shift of −0.000003 in longitude and +0.000002 in
		// latitude; the out-of-window return above does not.
		return new GeoPoint(pl - 0.000003D, plat + 0.000002D);

	}

	/**
	 * Holds the forward GCJ02 transform. reset rewrites its fields at the start of each accepted
	 * filterPoint call, which lets gcjToWgs84 reuse one instance for all its probes.
	 */
	static class GcjConverter {

		double seed;
		double lastTime, currentTime, lastLat, lastLng, currentLat, currentLng, tempTime;

		public GcjConverter() {
			super();
			seed = 0.0d;
			lastTime = 0.0d;
			currentTime = 0.0d;
			lastLat = 0.0d;
			lastLng = 0.0d;
			currentLat = 0.0d;
			currentLng = 0.0d;
			tempTime = 0.0d;
		}

		// 正弦的泰勒级数近似
		protected double sinApprox(double x) {
			// Reduces |x| modulo 2π and folds (π, 2π) onto (0, π) with a sign flip, since sin(a+π)
			// = −sin a, then sums the Taylor series up to the 11th power. Example: −4 becomes 4
			// with negative set; 4 > π gives angle ≈ 0.858 and clears negative, so the result is
			// about 0.757, which matches sin(−4).
			boolean negative = false;
			if (x < 0.0D) {
				x = -x;
				negative = true;
			}

			double angle = x - (int) (x / 6.28318530717959D) * 6.28318530717959D;
			if (angle > 3.141592653589793D) {
				angle -= 3.141592653589793D;
				if (negative) {
					negative = false;
				} else {
					negative = true;
				}
			}

			double x2 = angle * angle;
			double x3 = angle * x2;
			double x5 = x3 * x2;
			double x7 = x5 * x2;
			double x9 = x7 * x2;
			double result = angle - 0.166666666666667D * x3 + 0.00833333333333333D * x5 - 0.000198412698412698D * x7
					+ 2.75573192239859E-6D * x9 - x2 * x9 * 2.50521083854417E-8D;
			return negative ? -result : result;
		}

		protected double transformLat(double lng, double lat) {
			// sqrt(sqrt(lng*lng)) equals sqrt(|lng|), the same term transformLng uses. filterPoint
			// passes both arguments already shifted.
			double ret = -100.0D + 2.0D * lng + 3.0D * lat + 0.2D * lat * lat + 0.1D * lng * lat + 0.2D
					* Math.sqrt(Math.sqrt(lng * lng));
			ret += 0.6667D * (20.0D * this.sinApprox(18.849555921538762D * lng) + 20.0D * this.sinApprox(6.283185307179588D * lng));
			ret += 0.6667D * (20.0D * this.sinApprox(3.141592653589794D * lat) + 40.0D * this.sinApprox(1.047197551196598D * lat));
			return ret + 0.6667D * (160.0D * this.sinApprox(0.2617993877991495D * lat) + 320.0D * this.sinApprox(0.1047197551196598D * lat));
		}

		protected double transformLng(double lng, double lat) {
			double ret = 300.0D + 1.0D * lng + 2.0D * lat + 0.1D * lng * lng + 0.1D * lng * lat + 0.1D * Math.sqrt(Math.abs(lng));
			ret += 0.6667D * (20.0D * this.sinApprox(18.849555921538762D * lng) + 20.0D * this.sinApprox(6.283185307179588D * lng));
			ret += 0.6667D * (20.0D * this.sinApprox(3.141592653589794D * lng) + 40.0D * this.sinApprox(1.047197551196598D * lng));
			return ret + 0.6667D * (150.0D * this.sinApprox(0.2617993877991495D * lng) + 300.0D * this.sinApprox(0.1047197551196598D * lng));
		}

		protected double metersToLat(double lat, double offset) {
			// Divides 180·offset by 3.1415926 times a latitude-dependent radius term built from
			// sinApprox and Math.cos, which turns the offset into a degree delta.
			return 180.0D * offset / (6378245.0D
					/ Math.sqrt(1.0D - 0.00669342D * this.sinApprox(lat * 0.0174532925199433D)
							* this.sinApprox(lat * 0.0174532925199433D))
					* Math.cos(lat * 0.0174532925199433D) * 3.1415926D);
		}

		protected double metersToLng(double lat, double offset) {
			double factor = 1.0D - this.sinApprox(lat * 0.0174532925199433D) * 0.00669342D
					* this.sinApprox(0.0174532925199433D * lat);
			return 180.0D * offset / (6378245.0D * (1.0D - 0.00669342D) / (Math.sqrt(factor) * factor) * 3.1415926D);
		}

		protected int zeroOffset() {
			return 0;
		}

		protected double nextRandom() {
			// A deterministic sequence: seed becomes a·seed+b, is reduced modulo 2 by subtracting
			// twice its truncated half, then is halved into [0,1). From 0.3: 548054025.7 minus
			// 548054024 gives 1.7, which halves to 0.85.
			this.seed = 3.14159269E8D * this.seed + 4.53806245E8D;
			double whole = (int) (this.seed / 2.0D);
			this.seed -= whole * 2.0D;
			this.seed /= 2.0D;
			return this.seed;
		}

		protected void reset(double time, double lat, double lng) {
			this.lastTime = time;
			this.currentTime = time;
			// seed becomes time modulo 0.357, or 0.3 when time is 0. Because transform passes time
			// 0, every accepted transform starts from 0.3 and gets 0.85 from nextRandom, so the
			// same input always gives the same output.
			double whole = (int) (time / 0.357D);
			this.seed = time - whole * 0.357D;
			if (time == 0.0D) {
				this.seed = 0.3D;
			}

			this.lastLat = lat;
			this.lastLng = lng;
			this.currentLat = lat;
			this.currentLng = lng;
			this.tempTime = 3.0D;
		}

		private GeoPoint filterPoint(int mode, int lngInt, int latInt, int height, int reserved,
				int time) {
			GeoPoint processGeoPoint = null;

			do {
				// A height above 5000, or a point outside longitude [72.004, 137.8347] or latitude
				// [0.8293, 55.8271] degrees, yields null.
				if (height > 5000) {
					break;
				}

				// Dividing by the factor transform multiplied by recovers degrees, minus the
				// fraction lost to integer truncation.
				double lngDegrees = lngInt / 3686400.0D;
				double latDegrees = latInt / 3686400.0D;
				if (lngDegrees < 72.004D) {
					processGeoPoint = null;
					break;
				} else if (lngDegrees > 137.8347D) {
					processGeoPoint = null;
					break;
				} else if (latDegrees < 0.8293D) {
					processGeoPoint = null;
					break;
				} else if (latDegrees > 55.8271D) {
					processGeoPoint = null;
					break;
				} else {
					this.reset(time, lngInt, latInt);
					// Mode 0 returns the scaled input unchanged; transform uses mode 1.
					if (mode == 0) {
						this.reset(time, lngInt, latInt);
						return new GeoPoint(lngInt, latInt);
					} else {
						this.currentTime = time;
						double elapsedSeconds = (this.currentTime - this.lastTime) / 1000.0D;
						double delta_mgs = 0.0d;
						if (elapsedSeconds <= 0) {
							this.lastTime = this.currentTime;
							this.tempTime++;
							this.lastLat = this.currentLat;
							this.tempTime++;
							this.lastLng = this.currentLng;
							this.tempTime++;
						} else if (elapsedSeconds > 120) {
							if (this.tempTime == 3) {
								this.tempTime = 0;
								this.currentLat = lngInt;
								this.currentLng = latInt;
								double delta_lat = this.currentLat - this.lastLat;
								double delta_lng = this.currentLng - this.lastLng;

								delta_mgs = Math.sqrt(delta_lat * delta_lat + delta_lng * delta_lng) / elapsedSeconds;
								if (delta_mgs > 3185) {
									processGeoPoint = null;
									break;
								}
							}
							this.lastTime = this.currentTime;
							this.tempTime++;
							this.lastLat = this.currentLat;
							this.tempTime++;
							this.lastLng = this.currentLng;
							this.tempTime++;
						}

						// The offsets come from the shifted coordinates. Each gains 0.001 per
						// height unit plus the time sine and the next random value, is turned into
						// a degree delta, added to the input degrees and rescaled. From transform
						// (height 1, time 0) each gains 0.001 + 0 + 0.85.
						double latOffset = this.transformLat(lngDegrees - 105.0D, latDegrees - 35.0D);
						double lngOffset = this.transformLng(lngDegrees - 105.0D, latDegrees - 35.0D);
						lngOffset = lngOffset + 0.001D * height
								+ this.sinApprox(time * 0.0174532925199433D) + this.nextRandom();
						latOffset = latOffset + height * 0.001D
								+ this.sinApprox(time * 0.0174532925199433D) + this.nextRandom();
						double resultLng = 3686400.0D * (this.metersToLat(latDegrees, lngOffset) + lngDegrees);
						double resultLat = (this.metersToLng(latDegrees, latOffset) + latDegrees) * 3686400.0D;
						return new GeoPoint(resultLng, resultLat);
					}
				}
			} while (true);

			return processGeoPoint;
		}

		public GeoPoint transform(double lng, double lat) {
			// 将经纬度值扩大3686400倍变为整数
			GeoPoint geoPoint = filterPoint(1, (int) (lng * 3686400), (int) (lat * 3686400), 1, 0, 0);
			double ll = 0.0, lt = 0.0;
			if (geoPoint != null) {
				ll = geoPoint.getLng();
				lt = geoPoint.getLat();
				geoPoint = new GeoPoint(ll / 3686400.0D, lt / 3686400.0D);
			}

			return geoPoint;

		}

	}

	public static boolean isInBounds(double lng, double lat) {
		double boundsLeft = BOUNDS_BOX[0];
		double boundsTop = BOUNDS_BOX[1];
		double boundsRight = BOUNDS_BOX[2];
		double boundsBottom = BOUNDS_BOX[3];

		// All four edges are inclusive. Example: (120.6, 31.3) is inside, while longitude 120.4
		// fails the west edge.
		return (lng >= boundsLeft && lat <= boundsTop && lng <= boundsRight && lat >= boundsBottom);
	}

	public static boolean isValidLatLng(double lng, double lat) {
		// The bounds are strict, so exactly ±180 longitude or ±90 latitude is rejected.
		return lng < 180 && lng > -180 && lat < 90 && lat > -90;
	}
}
