/*
 * Converts longitude/latitude pairs between the three systems named by GeoType, with GCJ02 as the
 * hub for every conversion. convert first brings the input to GCJ02. A WGS84 input is shifted by
 * the private CoordinateConverter, and a BD09 input is unwrapped by fromBd09. The result is then
 * either searched back to WGS84 by gcjToWgs84 or wrapped by toBd09. The converter rejects points
 * outside its longitude/latitude box, and those pass through unshifted. Apart from the static
 * helpers, the only state is in CoordinateConverter instances, whose fields initState overwrites
 * on every conversion.
 */
package com.selnoren.taxi.passenger.utils;

/**
 * 坐标系转换
 * 1. GPS坐标系 (WGS84)
 * 2. 国测局坐标系 (GCJ02)
 * 3. 百度坐标系 (BD09)
 */


public class GeoUtil {

	/**
	 * Immutable coordinate pair, longitude first, used for both degree values and the converter's
	 * integer-scaled values; toString prints "(lng,lat)".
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
	 * SIN_AMPLITUDE and COS_AMPLITUDE bound the radius and angle perturbations that sinOffset and
	 * cosOffset add in the BD09 wrap and unwrap.
	 */
	private static final double SIN_AMPLITUDE = 0.00002D;
	private static final double COS_AMPLITUDE = 0.000003D;
	private static final double DEG_TO_RAD = 0.0174532925194D;
	private static final double OFFSET_FACTOR = 3000D;
	/**
	 * LNG_OFFSET and LAT_OFFSET are added last in toBd09 and subtracted first in fromBd09, so the
	 * two methods apply their steps in mirror order.
	 */
	private static final double LNG_OFFSET = 0.0065D;
	private static final double EARTH_RADIUS = 6370996.81D;
	private static double LAT_OFFSET = 0.0060D;
	private static final double MC_BAND_THRESHOLDS[] = {1.289059486E07D,
			8.36237787E06D, 5.591021E06D, 3.48198983E06D, 1.67804312E06D, 0D};
	private static final double LAT_BAND_THRESHOLDS[] = {75D, 60D, 45D, 30D, 15D, 0.0D};
	private static final double MC_TO_LL_COEFFS[][] =
			{
					{1.410526172116255e-08D, 8.98305509648872e-06D, -1.9939833816331D,
							200.9824383106796D,
							-187.2403703815547D, 91.6087516669843D, -23.38765649603339D,
							2.57121317296198D,
							-0.03801003308653D, 1.73379812E07D},
					{-7.435856389565537e-09D, 8.983055097726239e-06D, -0.78625201886289D,
							96.32687599759846D,
							-1.85204757529826D, -59.36935905485877D, 47.40033549296737D,
							-16.50741931063887D,
							2.28786674699375D, 1.026014486E07D},
					{-3.030883460898826e-08D, 8.98305509983578e-06D, 0.30071316287616D,
							59.74293618442277D,
							7.357984074871D, -25.38371002664745D, 13.45380521110908D,
							-3.29883767235584D,
							0.32710905363475D, 6.85681737E06D},
					{-1.981981304930552e-08D, 8.983055099779535e-06D, 0.03278182852591D,
							40.31678527705744D,
							0.65659298677277D, -4.44255534477492D, 0.85341911805263D,
							0.12923347998204D,
							-0.04625736007561D, 4.48277706E06D},
					{3.09191371068437e-09D, 8.983055096812155e-06D,
							6.995724062e-05D,
							23.10934304144901D, -0.00023663490511D, -0.6321817810242D,
							-0.00663494467273D, 0.03430082397953D, -0.00466043876332D,
							2.5551644E06D},
					{2.890871144776878e-09D, 8.983055095805407e-06D, -3.068298e-08D,
							7.47137025468032D,
							-3.53937994e-06D, -0.02145144861037D,
							-1.234426596e-05D,
							0.00010322952773D, -3.23890364e-06D, 826088.5D}
			};

	private static final double LL_TO_MC_COEFFS[][] =
			{
					{-0.0015702102444D, 111320.7020616939D, 1.704480524535203E15D, -1.033898737604234E16D,
							2.611266785660388E16D,
							-3.51496691766537E16D, 2.659570071840392E16D, -1.072501245418824E16D,
							1.800819912950474E15D, 82.5D},
					{0.0008277824516172526D, 111320.7020463578D, 6.477955746671607E08D,
							-4.082003173641316E09D, 1.077490566351142E10D, -1.517187553151559E10D,
							1.205306533862167E10D,
							-5.124939663577472E09D, 9.133119359512032E08D, 67.5D},
					{0.00337398766765D, 111320.7020202162D, 4.481351045890365E06D,
							-2.339375119931662E07D, 7.968221547186455E07D,
							-1.159649932797253E08D, 9.723671115602145E07D, -4.366194633752821E07D,
							8.477230501135234E06D,
							52.5D},
					{0.00220636496208D, 111320.7020209128D, 51751.86112841131D,
							3.796837749470245E06D, 992013.7397791013D, -1.22195221711287E06D,
							1.340652697009075E06D, -620943.6990984312D, 144416.9293806241D, 37.5D},
					{-0.0003441963504368392D, 111320.7020576856D, 278.2353980772752D,
							2.485758690035394E06D,
							6070.750963243378D, 54821.18345352118D, 9540.606633304236D, -2710.55326746645D,
							1405.483844121726D, 22.5D},
					{-0.0003218135878613132D, 111320.7020701615D, 0.00369383431289D,
							823725.6402795718D, 0.46104986909093D, 2351.343141331292D,
							1.58060784298199D,
							8.77738589078284D, 0.37238884252424D, 7.45D}
			};
	private static final double CHINA_BOUNDS[] = {120.457423D, 31.457855D, 120.843766D, 31.266433D};


	/**
	 * A source equal to the target returns the input unchanged; otherwise a GCJ02 source skips the
	 * first step and a GCJ02 target skips the second, so BD09 to GCJ02 runs only fromBd09, while
	 * WGS84 to BD09 runs the forward shift and then toBd09.
	 */
	public static GeoPoint convert(GeoType fgeoType, GeoType tgeoType,
								   double lng, double lat) {
		GeoPoint point = new GeoPoint(lng, lat);
		if (fgeoType != tgeoType) {
			if (fgeoType == GeoType.WGS84) {
				point = shiftOrSame(new CoordinateConverter(),
						point.getLng(), point.getLat());
			} else if (fgeoType == GeoType.BD09) {
				point = fromBd09(point.getLng(), point.getLat());
			}
			if (tgeoType == GeoType.WGS84) {
				point = gcjToWgs84(point.getLng(), point.getLat());
			} else if (tgeoType == GeoType.BD09) {
				point = toBd09(point.getLng(), point.getLat());
			}
		}
		return point;
	}

	private static GeoPoint applyPolynomial(double px, double py, double amt[]) {
		double ll = amt[0] + amt[1] * Math.abs(px);
		double qq = Math.abs(py) / amt[9];
		double jj = amt[2] + amt[3] * qq + amt[4] * qq * qq
				+ amt[5] * qq * qq * qq + amt[6] * qq * qq * qq * qq
				+ amt[7] * qq * qq * qq * qq * qq
				+ amt[8] * qq * qq * qq * qq * qq * qq;
		double resx = ll * (ll < 0 ? -1 : 1);
		double resy = jj * (jj < 0 ? -1 : 1);
		return new GeoPoint(resx, resy);
	}


	/**
	 * The coordinate is multiplied by 3000 before the degree-to-radian factor, so a small change
	 * in position moves the phase quickly; the result stays within plus or minus SIN_AMPLITUDE,
	 * and cosOffset likewise stays within plus or minus COS_AMPLITUDE.
	 */
	private static double sinOffset(double d) {
		return Math.sin(OFFSET_FACTOR * d * DEG_TO_RAD) * SIN_AMPLITUDE;
	}

	private static double cosOffset(double d) {
		return Math.cos(OFFSET_FACTOR * d * DEG_TO_RAD) * COS_AMPLITUDE;
	}


	private static GeoPoint lngLatToMc(GeoPoint gp) {
		double px = gp.getLng();
		double py = gp.getLat();
		if (px > 180) {
			px = 180D;
		} else if (px < -180) {
			px = -180D;
		}
		if (py < 0.0000001D && py >= 0) {
			py = 0.0000001D;
		} else if (py < 0 && py > -0.0000001D) {
			py = -0.0000001D;
		} else if (py > 74D) {
			py = 74D;
		} else if (py < -74D) {
			py = -74D;
		}
		double mc[] = new double[10];
		for (int i = 0; i < LAT_BAND_THRESHOLDS.length; i++) {
			if (Math.abs(py) > LAT_BAND_THRESHOLDS[i]) {
				mc = LL_TO_MC_COEFFS[i];
				break;
			}
		}
		return applyPolynomial(px, py, mc);
	}

	private static GeoPoint mcToLngLat(double px, double py) {
		if (px > 20037508.342D) {
			px = 20037508.342D;
		} else if (px < -20037508.342D) {
			px = -20037508.342D;
		}
		if (py < 0.000001D && py >= 0) {
			py = 0.000001D;
		} else if (py < 0 && py > -0.000001D) {
			py = -0.000001D;
		} else if (py > 20037508.342D) {
			py = 20037508.342D;
		} else if (py < -20037508.342D) {
			py = -20037508.342D;
		}
		double mc[] = new double[10];
		for (int i = 0; i < MC_BAND_THRESHOLDS.length; i++) {
			if (Math.abs(py) > MC_BAND_THRESHOLDS[i]) {
				mc = MC_TO_LL_COEFFS[i];
				break;
			}
		}
		return applyPolynomial(px, py, mc);
	}

	/**
	 * Treats (lng, lat) as a plane vector: converts it to polar form, stretches the radius by
	 * sinOffset(lat), turns the angle by cosOffset(lng), converts back and then adds the fixed
	 * offsets.
	 */
	private static GeoPoint toBd09(double lng, double lat) {
		double distance = Math.sqrt(lng * lng + lat * lat);
		double theta = Math.atan2(lat, lng);
		double radius = distance + sinOffset(lat);
		double angle = theta + cosOffset(lng);
		return new GeoPoint(Math.cos(angle) * radius + LNG_OFFSET, radius
				* Math.sin(angle) + LAT_OFFSET);
	}

	/**
	 * Undoes toBd09 in reverse order, but the perturbations are evaluated on the offset-removed
	 * input rather than on the values toBd09 saw, so a round trip comes back close to the start,
	 * not bit-for-bit.
	 */
	private static GeoPoint fromBd09(double lng, double lat) {
		lng -= LNG_OFFSET;
		lat -= LAT_OFFSET;
		double distance = Math.sqrt(lng * lng + lat * lat);
		double theta = Math.atan2(lat, lng);
		double radius = distance - sinOffset(lat);
		double angle = theta - cosOffset(lng);
		return new GeoPoint(Math.cos(angle) * radius, Math.sin(angle) * radius);
	}

	/**
	 * Flat Euclidean distance in degrees, with no earth curvature; it serves only as a closeness
	 * measure against the 1e-7 tolerance in gcjToWgs84.
	 */
	private static double planarDistance(double lng1, double lat1,
										 double lng2, double lat2) {
		return Math.sqrt((lng1 - lng2) * (lng1 - lng2) + (lat1 - lat2)
				* (lat1 - lat2));
	}

	// Points outside the converter's range are not shifted.
	private static GeoPoint shiftOrSame(CoordinateConverter cc, double lng, double lat) {
		// wgs84ToGcj02 returns null when convertPoint rejects a point, and this fallback means no
		// caller ever receives null.
		GeoPoint shifted = cc.wgs84ToGcj02(lng, lat);
		return shifted != null ? shifted : new GeoPoint(lng, lat);
	}

	/**
	 * Finds numerically a WGS84 point whose forward shift lands within 1e-7 degrees of the given
	 * GCJ02 point, since the shift has no closed-form inverse here.
	 */
	private static GeoPoint gcjToWgs84(double lng, double lat) {
		double stepDiff = 1D;
		double mll = 0.0000001D;
		CoordinateConverter cc = new CoordinateConverter();
		GeoPoint resultGs = shiftOrSame(cc, lng, lat);
		double matchLng;
		double matchLat;
		// If the forward shift leaves the point within tolerance, for example because it lies
		// outside the converter's box, the input itself is taken as the match.
		if (planarDistance(resultGs.getLng(), resultGs.getLat(), lng, lat) <= mll) {
			matchLng = lng;
			matchLat = lat;
		} else {
			double centerLng = lng;
			double centerLat = lat;
			// Shrinking search around the current guess: the corners are weighted by how close
			// their shifted positions land to the target point.
			while (true) {
				// matchLng and matchLat start as the north-west corner, so breaking on distNw
				// below leaves that corner as the answer.
				matchLng = centerLng - stepDiff;
				matchLat = centerLat + stepDiff;
				double swLng = centerLng - stepDiff;
				double swLat = centerLat - stepDiff;
				double seLng = centerLng + stepDiff;
				double seLat = centerLat - stepDiff;
				double neLng = centerLng + stepDiff;
				double neLat = centerLat + stepDiff;
				GeoPoint nw = shiftOrSame(cc, matchLng, matchLat);
				GeoPoint sw = shiftOrSame(cc, swLng, swLat);
				GeoPoint se = shiftOrSame(cc, seLng, seLat);
				GeoPoint ne = shiftOrSame(cc, neLng, neLat);
				double distNw = planarDistance(nw.getLng(), nw.getLat(), lng, lat);
				double distSw = planarDistance(sw.getLng(), sw.getLat(), lng, lat);
				double distSe = planarDistance(se.getLng(), se.getLat(), lng, lat);
				double distNe = planarDistance(ne.getLng(), ne.getLat(), lng, lat);
				if (distNw < mll) {
					break;
				}
				if (distSw < mll) {
					matchLat = swLat;
					matchLng = swLng;
					break;
				}
				if (distSe < mll) {
					matchLat = seLat;
					matchLng = seLng;
					break;
				}
				if (distNe < mll) {
					matchLat = neLat;
					matchLng = neLng;
					break;
				}
				// Inverse-distance weights: a corner whose shifted image lands nearer the target
				// pulls the new guess harder. The four checks above have already broken out for
				// any distance under mll, so no distance is zero here.
				double weightNw = 1D / distNw;
				double weightSw = 1D / distSw;
				double weightSe = 1D / distSe;
				double weightNe = 1D / distNe;
				// The north-west term still uses matchLng and matchLat, which hold that corner's
				// coordinates at this point.
				matchLng = (matchLng * weightNw + swLng * weightSw + seLng * weightSe + neLng * weightNe)
						/ (weightNw + weightSw + weightSe + weightNe);
				matchLat = (matchLat * weightNw + swLat * weightSw + seLat * weightSe + neLat * weightNe)
						/ (weightNw + weightSw + weightSe + weightNe);
				GeoPoint matched = shiftOrSame(cc, matchLng, matchLat);
				if (planarDistance(matched.getLng(), matched.getLat(), lng, lat) <= mll) {
					break;
				}
				// The step starts at 1 and is multiplied by 0.6 per pass. 0.6^31 is about 1.3e-7
				// and 0.6^32 is about 8e-8, so the loop runs at most 32 times.
				stepDiff = 0.6D * stepDiff;
				if (stepDiff < mll) {
					break;
				}
				// The next, smaller square is centred on the weighted guess rather than on the
				// best corner.
				centerLng = matchLng;
				centerLat = matchLat;
			}
		}
		// A fixed small adjustment is applied to every result, including the early match above.
		return new GeoPoint(matchLng - 0.000003D, 0.000002D + matchLat);
	}

	/**
	 * Returns true only when dx lies between CHINA_BOUNDS[0] and CHINA_BOUNDS[2] and dy between
	 * CHINA_BOUNDS[3] and CHINA_BOUNDS[1], with the edges included.
	 */
	public static boolean isInChina(double dx, double dy) {
		double minDx = CHINA_BOUNDS[0];
		double maxDy = CHINA_BOUNDS[1];
		double maxDx = CHINA_BOUNDS[2];
		double minDy = CHINA_BOUNDS[3];
		return dx >= minDx && dy <= maxDy && dx <= maxDx && dy >= minDy;
	}

	/**
	 * 是否是合法的经纬度　
	 *
	 * @param lng 经度
	 * @param lat 纬度
	 */
	public static boolean isValidLatLng(double lng, double lat) {
		// The bounds are strict, so a longitude of exactly ±180 or a latitude of exactly ±90 is
		// rejected.
		return (lng < 180 && lng > -180) && (lat < 90 && lat > -90);
	}

	/**
	 * Performs the forward shift on integer-scaled coordinates and holds a pseudo-random seed plus
	 * time and position bookkeeping. gcjToWgs84 reuses one instance for many calls, but every
	 * convertPoint call runs initState first. Because wgs84ToGcj02 always passes time 0, the seed
	 * is reset to 0.3 each time, so the same input always yields the same output.
	 */
	private static class CoordinateConverter {
		double randomSeed;
		double startTime;
		double currentTime;
		double startX;
		double startY;
		double lastX;
		double lastY;
		double stepCount;


		public CoordinateConverter() {
			this.randomSeed = 0D;
			this.startTime = 0D;
			this.currentTime = 0D;
			this.startX = 0D;
			this.startY = 0D;
			this.lastX = 0D;
			this.lastY = 0D;
			this.stepCount = 0D;
		}


		// Taylor series approximation of sin(x)
		protected double fastSin(double x) {
			double c;

			// c records whether the final result must be negated; negative inputs are mirrored
			// because sine is odd.
			if (x < 0) {
				x = -x;
				c = 1;
			} else {
				c = 0;
			}
			// The int cast truncates, so subtracting whole turns leaves a non-negative x in [0,
			// 2π).
			x -= (int) (x / 6.28318530717959D) * 6.28318530717959D;
			// For x in (π, 2π), sin(x) = -sin(x - π), so x is moved into [0, π] and the sign flag
			// is flipped; for example x = -π/2 becomes π/2 with c = 1, giving about -1.
			if (x > Math.PI) {
				x -= Math.PI;

				if (c == 1) {
					c = 0;
				} else if (c == 0) {
					c = 1;
				}
			}

			double x1 = x, x2 = x1 * x, x3 = x2 * x1, x5 = x3 * x2;
			double x7 = x5 * x2, x9 = x7 * x2, x11 = x9 * x2;

			double sx = x1 - 0.166666666666667D * x3 + 0.00833333333333333D * x5
					- 0.000198412698412698D * x7
					+ 2.75573192239859e-06D * x9
					- x11 * 2.50521083854417e-08D;

			if (c == 1) {
				sx = -sx;
			}

			return sx;
		}


		/**
		 * Called with longitude minus 105 and latitude minus 35: a low-order polynomial in the two
		 * offsets plus three pairs of sine terms in x, each pair scaled by 0.6667. Its result
		 * becomes offx, which deltaLng turns into degrees.
		 */
		protected double transformLat(double x, double y) {

			double ret = 300.0D + 1.0D * x + 2.0D * y + 0.1D * x * x + 0.1D * x
					* y + 0.1D * Math.sqrt(x >= 0 ? x : -x);

			ret += (20.0D * fastSin(18.849555921538762D * x) + 20.0D * fastSin(6.283185307179588D
					* x)) * 0.6667D;
			ret += (20.0D * fastSin(3.141592653589794D * x) + 40.0D * fastSin(1.047197551196598D * x)) * 0.6667D;

			ret += (150.0D * fastSin(0.2617993877991495D * x) + 300.0D * fastSin(0.1047197551196598D
					* x)) * 0.6667D;

			return ret;

		}


		/**
		 * Same structure as transformLat with different coefficients, but the last two sine pairs
		 * take y instead of x; its result becomes offy.
		 */
		protected double transformLng(double x, double y) {

			double ret = -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x
					* y
					+ Math.sqrt(Math.sqrt(x * x)) * 0.2D;


			ret += (fastSin(18.849555921538762D * x) * 20.0D + fastSin(6.283185307179588D * x) * 20.0D) * 0.6667D;
			ret += (fastSin(3.141592653589794D * y) * 20.0D + 40.0D * fastSin(1.047197551196598D * y)) * 0.6667D;

			ret += (160.0D * fastSin(0.2617993877991495D * y) + 320.0D * fastSin(0.1047197551196598D
					* y)) * 0.6667D;

			return ret;

		}


		/**
		 * Turns an offset into degrees of longitude by dividing by the parallel's radius, a /
		 * sqrt(1 - ee·sin²lat) · cos lat, and by π, then multiplying by 180.
		 */
		protected double deltaLng(double lat, double offset) {
			double a = 6378245.0D, ee = 0.00669342D;
			double radLat = lat * 0.0174532925199433D;

			return 180.0D * offset / (a / Math.sqrt(1.0D - ee * fastSin(radLat) * fastSin(radLat))
					* Math.cos(radLat) * 3.1415926D);

		}


		protected double deltaLat(double lat, double offset) {
			double a = 6378245.0D, ee = 0.00669342D;
			double radLat = lat * 0.0174532925199433D;

			// magic is 1 - ee·sin²lat, and sqrtMagic·magic is its 3/2 power, giving the meridian
			// radius a(1 - ee)/magic^1.5 in the divisor.
			double magic = 1.0D - fastSin(radLat) * ee * fastSin(radLat);
			double sqrtMagic = Math.sqrt(magic);

			return 180.0D * offset / ((a * (1D - ee)) / (sqrtMagic * magic) * 3.1415926D);

		}


		protected int getZero() {
			return 0;
		}

		/**
		 * Scales and shifts the seed, keeps the remainder modulo 2 and halves it, so a
		 * non-negative seed stays in [0, 1). Starting from 0.3, the first call returns about 0.85
		 * and the second about 0.825.
		 */
		protected double nextRandom() {
			this.randomSeed = 314159269D * this.randomSeed + 453806245D;

			int t = (int) (this.randomSeed / 2D);
			this.randomSeed -= t * 2D;
			this.randomSeed /= 2D;

			return this.randomSeed;
		}

		protected void initState(double time, double x, double y) {
			this.startTime = time;
			this.currentTime = time;
			// For non-negative time the seed is time modulo 0.357; a time of zero would give seed
			// 0, so it is replaced by 0.3.
			this.randomSeed = time - (int) (time / 0.357D) * 0.357D;

			if (time == getZero()) {
				this.randomSeed = 0.3D;
			}
			this.startX = x;
			this.startY = y;
			this.lastX = x;
			this.lastY = y;
			this.stepCount = 3D;
		}

		/**
		 * x and y are degrees multiplied by 3.6864E06. The method returns null for r above 5000 or
		 * for a point outside the longitude/latitude box, and returns the input unchanged for type
		 * 0.
		 */
		private GeoPoint convertPoint(int type, int x, int y, int r, int z, int time) {
			double maxSpeed = 3185D;

			if (r > 5000) {
				return null;
			}

			double lng = x / 3.6864E06;
			double lat = y / 3.6864E06;
			// only coordinates within China's range are shifted
			if (lng < 72.004D) {
				return null;
			}

			if (lng > 137.8347D) {
				return null;
			}

			if (lat < 0.8293D) {
				return null;
			}

			if (lat > 55.8271D) {
				return null;
			}

			initState(time, x, y);
			if (type == 0) {
				initState(time, x, y);
				return new GeoPoint(x, y);
			}

			// initState has just set startTime to time, so timeDiff is 0 here and the first branch
			// runs, updating only bookkeeping; with time 0 from wgs84ToGcj02 the speed check is
			// never reached.
			this.currentTime = time;
			double timeDiff = (this.currentTime - this.startTime) / 1000D;
			if (timeDiff <= 0D) {
				this.startTime = this.currentTime;
				this.stepCount++;
				this.startX = this.lastX;
				this.stepCount++;
				this.startY = this.lastY;
				this.stepCount++;
			} else if (timeDiff > 120D) {
				if (this.stepCount == 3D) {
					this.stepCount = 0D;

					this.lastX = x;
					this.lastY = y;

					double dx = (this.lastX - this.startX);
					double dy = (this.lastY - this.startY);

					// reject movements faster than the allowed speed
					if (Math.sqrt(dx * dx + dy * dy) / timeDiff > maxSpeed) {
						return null;
					}
				}

				this.startTime = this.currentTime;
				this.stepCount++;
				this.startX = this.lastX;

				this.stepCount++;
				this.startY = this.lastY;

				this.stepCount++;
			}

			// Both offsets are measured from the reference point at longitude 105, latitude 35.
			double tmpxX = transformLat(lng - 105.0D, lat - 35.0D), tmpxY = transformLng(lng - 105.0D, lat - 35.0D);

			// With time 0, fastSin contributes 0, so each offset gains 0.001·r (0.001 for r = 1)
			// plus the next pseudo-random value.
			double offx = tmpxX + 0.001D * r + fastSin(time * 0.0174532925199433D) + nextRandom();
			double offy = tmpxY + r * 0.001D + fastSin(time * 0.0174532925199433D) + nextRandom();

			// The shifted degrees are scaled back into the same integer units as x and y.
			double resultX = 3.6864E06 * (deltaLng(lat, offx) + lng);
			double resultY = (deltaLat(lat, offy) + lat) * 3.6864E06;

			return new GeoPoint(resultX, resultY);


		}

		public GeoPoint wgs84ToGcj02(double lng, double lat) {
			// Multiplying by 3686400 and casting truncates toward zero, so input precision is
			// limited to 1/3686400 of a degree.
			Integer x = new Integer((int) (lng * 3686400.0));
			Integer y = new Integer((int) (lat * 3686400.0));

			// type 1 requests a real shift and r = 1 passes the r limit; z and time are both zero.
			Integer type = new Integer(1);
			Integer r = new Integer(1);

			GeoPoint point = convertPoint(type, x, y, r, getZero(), getZero());


			if (point != null) {
				double nlng = point.getLng(), nlat = point.getLat();


				// Dividing by the same factor returns the shifted point to degrees.
				lng = nlng / 3686400.0;
				lat = nlat / 3686400.0;

				return new GeoPoint(lng, lat);
			}


			return null;

		}

	}


	/**
	 * 提供三种坐标系枚举类型
	 */
	public enum GeoType {
		/**
		 * GCJ02 is the intermediate system that convert passes through for every other pair.
		 */
		WGS84, GCJ02, BD09
	}
}
