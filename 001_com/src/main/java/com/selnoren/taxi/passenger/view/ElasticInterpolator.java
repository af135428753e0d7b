/*
 * An elastic easing curve for Android animations. getInterpolation sends time in 0..1 to in, out
 * or inout according to the type given at construction, and amplitude and period shape the
 * oscillation. Any other type, such as null, gives 0.
 */
package com.selnoren.taxi.passenger.view;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    private EasingType.Type type;
    private float amplitude;
    private float period;

    public ElasticInterpolator(EasingType.Type pType, float pAmp, float pPeriod) {
        type = pType;
        amplitude = pAmp;
        period = pPeriod;
    }

    public float getInterpolation(float time) {
        return type == EasingType.Type.IN ? in(time, amplitude, period) :
                (type == EasingType.Type.OUT ? out(time, amplitude, period) :
                        (type == EasingType.Type.INOUT ? inout(time, amplitude, period) :
                                0));
    }

    private float in(float t, float a, float p) {
        float s;
        // Both ends are pinned, returning exactly 0 at t == 0 and 1 for any t >= 1, so the
        // animation starts and ends on its true values.
        if (t == 0) {
            return 0;
        } else if (t >= 1) {
            return 1;
        }
        // A period of 0 falls back to a default value.
        if (p == 0) {
            p = 0.3f;
        }
        // Amplitudes below 1 are raised to 1 with a phase shift s of p/4; larger amplitudes take s
        // from asin(1/a).
        if (a == 0 || a < 1) {
            a = 1;
            s = p / 4;
        } else {
            s = (float) (p / (2 * Math.PI) * Math.asin(1 / a));
        }
        // t is shifted to t-1 in place, so the exponential grows from 2^-10 toward 1 as the curve
        // nears its end.
        return -(float) (a * Math.pow(2, 10 * (t -= 1)) * Math.sin((t - s) * (2 * Math.PI) / p));
    }

    private float out(float t, float a, float p) {
        float s;
        if (t == 0) {
            return 0;
        } else if (t >= 1) {
            return 1;
        }
        if (p == 0) {
            p = 0.3f;
        }
        if (a == 0 || a < 1) {
            a = 1;
            s = p / 4;
        } else {
            s = (float) (p / (2 * Math.PI) * Math.asin(1 / a));
        }
        // With a = 1 and p = 0.3, s = 0.075, and out(0.5) = 2^-5 * sin(5π/6) + 1 = 0.03125 * 0.5 +
        // 1 = 1.015625, which overshoots 1.
        return (float) (a * Math.pow(2, -10 * t) * Math.sin((t - s) * (2 * Math.PI) / p) + 1);
    }

    private float inout(float t, float a, float p) {
        float s;
        if (t == 0) {
            return 0;
        } else if (t >= 1) {
            return 1;
        }
        if (p == 0) {
            p = 0.45000002f;
        }
        if (a == 0 || a < 1) {
            a = 1;
            s = p / 4;
        } else {
            s = (float) (p / (2 * Math.PI) * Math.asin(1 / a));
        }
        // t is doubled. The first half uses the in shape scaled by -0.5, and the second uses the
        // out shape scaled by 0.5 and lifted by 1. At t = 0.5 with a = 1 this gives 0.5 *
        // sin(-π/2) + 1 = 0.5.
        if ((t = 2 * t) < 1) {
            return (float) (-0.5 * a * Math.pow(2d, 10 * (t -= 1)) *
                    Math.sin((t - s) * (2 * Math.PI) / p));
        }
        return (float) (a * Math.pow(2d, -10 * (t -= 1)) *
                Math.sin((t - s) * (2 * Math.PI) / p) * 0.5 + 1);
    }
}
