package unnamed;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 屏幕尺寸与按设计稿(宽720像素)适配View
 */
public class ScreenUtils {
    /** 设计稿宽度 */
    private static final float DESIGN_WIDTH = 720f;

    public static Interpolator interpolator = new DecelerateInterpolator();

    public static int getScreenWidth() {
        DisplayMetrics dm = ResUtil.getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = ResUtil.getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 按屏幕宽度与设计稿宽度的比例缩放View树中固定的像素尺寸、外边距和内边距
     */
    public static void fitView(View view) {
        if (view == null) {
            return;
        }
        float scale = getScreenWidth() / DESIGN_WIDTH;
        scaleView(view, scale);
    }

    private static void scaleView(View view, float scale) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = (int) (lp.width * scale);
            }
            if (lp.height > 0) {
                lp.height = (int) (lp.height * scale);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = (int) (mlp.leftMargin * scale);
                mlp.topMargin = (int) (mlp.topMargin * scale);
                mlp.rightMargin = (int) (mlp.rightMargin * scale);
                mlp.bottomMargin = (int) (mlp.bottomMargin * scale);
            }
            view.setLayoutParams(lp);
        }
        view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
                (int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i), scale);
            }
        }
    }

    /**
     * 以动画把View纵向缩放到scale，并按新的布局参数重新布局
     */
    public static void animateView(View view, float scale, Interpolator interpolator) {
        view.requestLayout();
        view.animate().scaleY(scale).setInterpolator(interpolator).setDuration(300).start();
    }
}
