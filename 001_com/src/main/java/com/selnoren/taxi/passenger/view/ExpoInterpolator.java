/*
 * An exponential easing curve: getInterpolation sends time through in, out or inout according to
 * the constructor's type, and any other type gives 0.
 */
package com.selnoren.taxi.passenger.view;

import android.view.animation.Interpolator;

public class ExpoInterpolator implements Interpolator {

    private EasingType.Type type;

    public ExpoInterpolator(EasingType.Type pType) {
        type = pType;
    }

    public float getInterpolation(float time) {
        return type == EasingType.Type.IN ? in(time) : (type == EasingType.Type.OUT ? out(time) :
                (type == EasingType.Type.INOUT ? inout(time) : 0));
    }

    private float in(float t) {
        // in(0) is forced to 0 because the formula gives 2^-10 there; in(0.5) = 2^-5 = 0.03125.
        return (float) (t == 0 ? 0 : Math.pow(2, 10 * (t - 1)));
    }

    private float out(float t) {
        // out(1) is forced to 1 because the formula gives 1 - 2^-10 there; out(0.5) = 1 - 0.03125
        // = 0.96875.
        return (float) (t >= 1 ? 1 : -Math.pow(2, -10 * t) + 1);
    }

    private float inout(float t) {
        if (t == 0) {
            return 0;
        } else if (t >= 1) {
            return 1;
        }
        // t is doubled, so for example inout(0.25) = 0.5 * 2^-5 = 0.015625.
        if ((t = 2 * t) < 1) {
            return (float) (Math.pow(2d, 10 * (t - 1)) * 0.5f);
        }
        return (float) ((-Math.pow(2d, -10 * (t - 1)) + 2) * 0.5f);
    }
}
