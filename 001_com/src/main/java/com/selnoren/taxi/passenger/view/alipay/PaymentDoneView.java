/*
 * Draws a vertical timeline with a notice icon near the top, two dot icons lower down, a text row
 * beside each icon and a horizontal rule under each row, placing everything as fractions of
 * width/480 and height/350. PaymentDrawer owns every paint, rectangle and string; the view only
 * passes its size in onLayout and its canvas in onDraw. The calculate steps depend on each other's
 * results, so they must run in the order onLayout uses: vertical line, notice icon, dots, texts,
 * then rules. Row texts arrive through setHorizontalTextDrawers as Parcelable TextDrawerModel
 * objects, whose CREATOR is TextDrawerModelCreator.
 */
package com.selnoren.taxi.passenger.view.alipay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.selnoren.taxi.passenger.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentDoneView extends View {
	/**
	 * Null until setPaymentDrawer is called; while null, layout and drawing do nothing beyond the
	 * base View.
	 */
	private PaymentDrawer mPaymentDrawer;

	public PaymentDoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PaymentDoneView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PaymentDoneView(Context context) {
		this(context, null, 0);
	}

	/**
	 * invalidate only schedules onDraw; rectangles are filled in onLayout, so a drawer set after
	 * layout draws with its zero-sized initial rectangles until layout runs again.
	 */
	public void setPaymentDrawer(PaymentDrawer pDrawer) {
		this.mPaymentDrawer = pDrawer;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mPaymentDrawer != null) {
			int width = right - left;
			int height = bottom - top;
			// Order matters: the notice and dot positions center on the vertical line's rectangle,
			// text rows center on the dot rectangles, and the rules sit below text rectangles
			// measured with sizes set in the text step.
			mPaymentDrawer.calculatePaymentVerticalLineDrawer(width, height);
			mPaymentDrawer.calculatePaymentNoticeDrawer(width, height);
			mPaymentDrawer.calculatePaymentDotDrawer(width, height);
			mPaymentDrawer.calculatePaymentHorizontalTextDrawer(width, height);
			mPaymentDrawer.calculatePaymentHorizontalLineDrawer(width, height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPaymentDrawer != null) {
			// The vertical line is drawn first so the notice and dot icons paint over it.
			mPaymentDrawer.drawPaymentVerticalLine(canvas);
			mPaymentDrawer.drawPaymentNoticeDrawable(canvas);
			mPaymentDrawer.drawPaymentVerticalDots(canvas);
			mPaymentDrawer.drawPaymentHorizontalTexts(canvas);
			mPaymentDrawer.drawPaymentHorizontalLines(canvas);
		}
	}

	/**
	 * Holds the geometry and paints for every part; row 0 sits beside the notice icon and row i
	 * (from 1) beside dot i - 1.
	 */
	public static class PaymentDrawer {
		/**
		 * Layout and draw loops index the row lists 0 through mVerticalDotNum, so
		 * mHorizontalLineNum must stay mVerticalDotNum + 1; calculatePaymentDotDrawer reads dot
		 * indexes 0 and 1 directly, so it expects exactly two dots.
		 */
		protected int mVerticalDotNum = 2;
		protected int mHorizontalLineNum = 3;
		private DrawableDrawer mNoticeDrawer;
		private LineDrawer mVerticalLineDrawer;
		private List<LineDrawer> mHorizontalLineDrawers;
		private List<TextDrawer> mHorizontalTextDrawers;
		private List<DrawableDrawer> mVerticalDotDrawers;

		public PaymentDrawer(Context context) {
			Resources res = context.getResources();
			initPaymentNoticeDrawer(res);
			initPaymentVerticalLineDrawer(res);
			initPaymentHorizontalLineDrawers(res);
			initPaymentHorizontalTextDrawers(res);
			initPaymentVerticalDotDrawers(res);
		}

		protected void initPaymentNoticeDrawer(Resources res) {
			mNoticeDrawer = new DrawableDrawer();
			mNoticeDrawer.drawable = res.getDrawable(R.drawable.evaluate_icon_ok);
			mNoticeDrawer.drawableRect = new Rect();
			mNoticeDrawer.drawablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}

		protected void initPaymentVerticalLineDrawer(Resources res) {
			mVerticalLineDrawer = new LineDrawer();
			mVerticalLineDrawer.lineRect = new Rect();
			mVerticalLineDrawer.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mVerticalLineDrawer.linePaint.setColor(Color.GRAY);
			mVerticalLineDrawer.linePaint.setStrokeWidth(6.f);
			// Set after setColor because setColor also replaces alpha; 51 of 255 leaves the line
			// at 20% opacity.
			mVerticalLineDrawer.linePaint.setAlpha(51);
		}

		protected void initPaymentHorizontalLineDrawers(Resources res) {
			mHorizontalLineDrawers = new ArrayList<LineDrawer>();
			LineDrawer lineDrawer;
			// Builds the mHorizontalLineNum - 1 gray rules for the dot rows; the green rule for
			// row 0 is inserted at the front afterwards.
			for (int i = 1; i < mHorizontalLineNum; i++) {
				lineDrawer = new LineDrawer();
				lineDrawer.lineRect = new Rect();
				lineDrawer.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				lineDrawer.linePaint.setColor(Color.GRAY);
				lineDrawer.linePaint.setStrokeWidth(4.f);
				mHorizontalLineDrawers.add(lineDrawer);
			}
			lineDrawer = new LineDrawer();
			lineDrawer.lineRect = new Rect();
			lineDrawer.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			lineDrawer.linePaint.setColor(res.getColor(R.color.pay_sucessed_green));
			lineDrawer.linePaint.setStrokeWidth(4.f);
			mHorizontalLineDrawers.add(0, lineDrawer);
		}

		protected void initPaymentHorizontalTextDrawers(Resources res) {
			mHorizontalTextDrawers = new ArrayList<TextDrawer>(mHorizontalLineNum);
			TextDrawer textDrawer;
			for (int i = 1; i < mHorizontalLineNum; i++) {
				textDrawer = new TextDrawer();
				// Empty rather than null so the emptiness checks and getTextBounds work before any
				// text is set; these text sizes are replaced by height-scaled sizes during layout
				// whenever the text is non-empty.
				textDrawer.mainText = "";
				textDrawer.mainTextRect = new Rect();
				textDrawer.mainTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				textDrawer.mainTextPaint.setColor(Color.GRAY);
				textDrawer.mainTextPaint.setTextAlign(Align.LEFT);
				textDrawer.mainTextPaint.setTextSize(20.f);

				textDrawer.viceText = "";
				textDrawer.viceTextRect = new Rect();
				textDrawer.viceTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				textDrawer.viceTextPaint.setColor(Color.GRAY);
				textDrawer.viceTextPaint.setTextAlign(Align.LEFT);
				textDrawer.viceTextPaint.setTextSize(60.f);
				mHorizontalTextDrawers.add(textDrawer);
			}

			// Row 0 differs: it is green and is the only row given a valueText paint and
			// rectangle; the other rows keep valueText, its paint and its rectangle null.
			textDrawer = new TextDrawer();
			textDrawer.viceText = "";
			textDrawer.viceTextRect = new Rect();
			textDrawer.viceTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textDrawer.viceTextPaint.setColor(res.getColor(R.color.pay_sucessed_green));
			textDrawer.viceTextPaint.setTextSize(60.f);

			textDrawer.mainText = "";
			textDrawer.mainTextRect = new Rect();
			textDrawer.mainTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textDrawer.mainTextPaint.setColor(res.getColor(R.color.pay_sucessed_green));
			textDrawer.mainTextPaint.setTextSize(40.f);

			textDrawer.valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textDrawer.valueTextPaint.setColor(res.getColor(R.color.pay_sucessed_green));

			textDrawer.valueTextRect = new Rect();
			mHorizontalTextDrawers.add(0, textDrawer);
		}

		protected void initPaymentVerticalDotDrawers(Resources res) {
			mVerticalDotDrawers = new ArrayList<DrawableDrawer>();
			DrawableDrawer dotDrawer;
			for (int i = 0; i < mVerticalDotNum; i++) {
				dotDrawer = new DrawableDrawer();
				dotDrawer.drawable = res.getDrawable(R.drawable.evaluate_icon_other);
				dotDrawer.drawableRect = new Rect();
				dotDrawer.drawablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				mVerticalDotDrawers.add(dotDrawer);
			}
		}

		/**
		 * Centers the icon on the vertical line's center x and on one third of the height; e.g.
		 * height 350 and a 40 by 40 icon give top 96 and bottom 136. Needs
		 * calculatePaymentVerticalLineDrawer to have run first.
		 */
		public void calculatePaymentNoticeDrawer(int width, int height) {
			int drawableWidth = mNoticeDrawer.drawable.getMinimumWidth();
			int drawableHeight = mNoticeDrawer.drawable.getMinimumHeight();
			mNoticeDrawer.drawableRect.left = mVerticalLineDrawer.lineRect.centerX() - drawableWidth / 2;
			mNoticeDrawer.drawableRect.right = mVerticalLineDrawer.lineRect.centerX() + drawableWidth / 2;
			mNoticeDrawer.drawableRect.top = height / 3 - drawableHeight / 2;
			mNoticeDrawer.drawableRect.bottom = height / 3 + drawableHeight / 2;
		}

		public void calculatePaymentDotDrawer(int width, int height) {
			int lineCenterX = mVerticalLineDrawer.lineRect.centerX();
			DrawableDrawer dotDrawer = mVerticalDotDrawers.get(0);
			int drawableWidth = dotDrawer.drawable.getMinimumWidth();
			int drawableHeight = dotDrawer.drawable.getMinimumHeight();
			dotDrawer.drawableRect.left = lineCenterX - drawableWidth / 2;
			dotDrawer.drawableRect.right = lineCenterX + drawableWidth / 2;
			// Dot centers sit at 230/350 and 292/350 of the height; at height 700 they are 460 and
			// 584.
			dotDrawer.drawableRect.top = height * 230 / 350 - drawableHeight / 2;
			dotDrawer.drawableRect.bottom = height * 230 / 350 + drawableHeight / 2;

			dotDrawer = mVerticalDotDrawers.get(1);
			drawableWidth = dotDrawer.drawable.getMinimumWidth();
			drawableHeight = dotDrawer.drawable.getMinimumHeight();
			dotDrawer.drawableRect.left = lineCenterX - drawableWidth / 2;
			dotDrawer.drawableRect.right = lineCenterX + drawableWidth / 2;
			dotDrawer.drawableRect.top = height * 292 / 350 - drawableHeight / 2;
			dotDrawer.drawableRect.bottom = height * 292 / 350 + drawableHeight / 2;
		}

		public void calculatePaymentVerticalLineDrawer(int width, int height) {
			// With width 480 the line spans x 118 to 124 (stroke width 6), so its center x is 121,
			// the column every icon centers on; it runs from the top to 314/350 of the height.
			mVerticalLineDrawer.lineRect.left = width * 118 / 480;
			mVerticalLineDrawer.lineRect.right = Math.round(mVerticalLineDrawer.lineRect.left
					+ mVerticalLineDrawer.linePaint.getStrokeWidth());
			mVerticalLineDrawer.lineRect.top = 0;
			mVerticalLineDrawer.lineRect.bottom = height * 314 / 350;
		}

		/**
		 * Rules start at 206/480 of the width and are 174/480 long. Each rule's y comes from the
		 * row's value text if set, else main text, else vice text: that rectangle's top plus the
		 * measured text height plus a font-metrics offset. Measuring uses the paints' current
		 * sizes, so this must follow calculatePaymentHorizontalTextDrawer.
		 */
		public void calculatePaymentHorizontalLineDrawer(int width, int height) {
			int left = width * 206 / 480;
			int lineWidth = width * 174 / 480;
			Rect textRect = new Rect();
			LineDrawer lineDrawer;
			TextDrawer textDrawer;
			for (int i = 0; i <= mVerticalDotNum; i++) {
				lineDrawer = mHorizontalLineDrawers.get(i);
				lineDrawer.lineRect.left = left;
				lineDrawer.lineRect.right = left + lineWidth;
				textDrawer = mHorizontalTextDrawers.get(i);
				if (!TextUtils.isEmpty(textDrawer.valueText)) {
					textDrawer.valueTextPaint.getTextBounds(textDrawer.valueText, 0,
							textDrawer.valueText.length(), textRect);
					FontMetrics fmi = textDrawer.valueTextPaint.getFontMetrics();
					// Half the font box height minus its bottom is the distance from the box
					// center to the baseline, used here as a gap below the text; e.g. top -30 and
					// bottom 8 give 38 / 2 - 8 = 11.
					float bottom = (fmi.bottom - fmi.top) / 2 - fmi.bottom;
					lineDrawer.lineRect.top = (int) (textDrawer.valueTextRect.top
							+ textRect.height() + bottom);
					lineDrawer.lineRect.bottom = lineDrawer.lineRect.top;
				} else if (!TextUtils.isEmpty(textDrawer.mainText)) {
					textDrawer.mainTextPaint.getTextBounds(textDrawer.mainText, 0,
							textDrawer.mainText.length(), textRect);
					FontMetrics fmi = textDrawer.mainTextPaint.getFontMetrics();
					float bottom = (fmi.bottom - fmi.top) / 2 - fmi.bottom;
					lineDrawer.lineRect.top = (int) (textDrawer.mainTextRect.top
							+ textRect.height() + bottom);
					lineDrawer.lineRect.bottom = lineDrawer.lineRect.top;
				} else {
					textDrawer.viceTextPaint.getTextBounds(textDrawer.viceText, 0,
							textDrawer.viceText.length(), textRect);
					FontMetrics fmi = textDrawer.viceTextPaint.getFontMetrics();
					float bottom = (fmi.bottom - fmi.top) / 2 - fmi.bottom;
					lineDrawer.lineRect.top = (int) (textDrawer.viceTextRect.top
							+ textRect.height() + bottom);
					lineDrawer.lineRect.bottom = lineDrawer.lineRect.top;
				}
			}
			lineDrawer = mHorizontalLineDrawers.get(0);
			// Row 0's rule is then widened to 230/480 of the width, overriding the shared right
			// edge.
			lineDrawer.lineRect.right = lineDrawer.lineRect.left + width * 230 / 480;
		}

		public void calculatePaymentHorizontalTextDrawer(int width, int height) {
			// Text columns start at the same x as the rules, 206/480 of the width.
			int realWidth = width * 206 / 480;
			Rect rect = new Rect();
			Rect viceRect = new Rect();
			Rect mainRect = new Rect();

			DrawableDrawer dotDrawer;
			TextDrawer textDrawer;
			for (int i = 1; i <= mVerticalDotNum; i++) {
				dotDrawer = mVerticalDotDrawers.get(i - 1);
				textDrawer = mHorizontalTextDrawers.get(i);
				if (!TextUtils.isEmpty(textDrawer.viceText)) {
					// Sizes scale with height against 350: at height 700 vice text is 64 and main
					// text 36.
					textDrawer.viceTextPaint.setTextSize(32.f * height / 350);
					textDrawer.viceTextPaint.getTextBounds(textDrawer.viceText, 0,
							textDrawer.viceText.length(), viceRect);
					textDrawer.viceTextRect.left = realWidth;
					textDrawer.viceTextRect.right = viceRect.width() + realWidth;
					int viceh = viceRect.height();
					if (!TextUtils.isEmpty(textDrawer.mainText)) {
						textDrawer.mainTextPaint.setTextSize(18.f * height / 350);
						textDrawer.mainTextPaint.getTextBounds(textDrawer.mainText, 0,
								textDrawer.mainText.length(), mainRect);
						// The gap between vice and main text is half the main text's average glyph
						// width; e.g. a 90-pixel, three-character main text leaves a 15-pixel gap.
						// The length is nonzero because the text was checked non-empty.
						textDrawer.mainTextRect.left = textDrawer.viceTextRect.right
								+ mainRect.width() / textDrawer.mainText.length() / 2;
						textDrawer.mainTextRect.right = textDrawer.mainTextRect.left
								+ mainRect.width();
						textDrawer.mainTextRect.top = dotDrawer.drawableRect.centerY()
								- mainRect.height() / 2;
						textDrawer.mainTextRect.bottom = textDrawer.mainTextRect.top
								+ mainRect.height();

						// 主文字与dotDrawer垂直居中对齐
						// 副文字位于主文字左侧，与主文字底部对齐
						textDrawer.viceTextRect.bottom = textDrawer.mainTextRect.bottom;
						// With mainText present, the vice rect's top and bottom follow the main
						// text.
						textDrawer.viceTextRect.top = textDrawer.viceTextRect.bottom - viceh;
					} else {
						// Without main text the vice text centers on the dot itself.
						textDrawer.viceTextRect.top = dotDrawer.drawableRect.centerY() - viceh / 2;
						textDrawer.viceTextRect.bottom = textDrawer.viceTextRect.top + viceh;
					}
				} else if (!TextUtils.isEmpty(textDrawer.mainText)) {
					// Main text alone starts at the column edge and centers on the dot.
					textDrawer.mainTextPaint.setTextSize(18.f * height / 350);
					textDrawer.mainTextPaint.getTextBounds(textDrawer.mainText, 0,
							textDrawer.mainText.length(), mainRect);
					textDrawer.mainTextRect.left = realWidth;
					textDrawer.mainTextRect.right = mainRect.width() + realWidth;
					textDrawer.mainTextRect.top = dotDrawer.drawableRect.centerY()
							- mainRect.height() / 2;
					textDrawer.mainTextRect.bottom = textDrawer.mainTextRect.top
							+ mainRect.height();
				}
			}

			// Row 0 is laid out regardless of whether its strings are empty.
			textDrawer = mHorizontalTextDrawers.get(0);
			textDrawer.viceTextPaint.setTextSize(28.f * height / 350);
			textDrawer.viceTextPaint.getTextBounds(textDrawer.viceText, 0,
					textDrawer.viceText.length(), rect);
			textDrawer.viceTextRect.left = realWidth;
			textDrawer.viceTextRect.right = rect.width() + realWidth;
			// 位于圆圈的中心位置
			textDrawer.viceTextRect.top = mNoticeDrawer.drawableRect.centerY()
					- rect.height() / 2;
			textDrawer.viceTextRect.bottom = textDrawer.viceTextRect.top + rect.height();

			if (!TextUtils.isEmpty(textDrawer.valueText)) {
				// valueText在副文字下方，mainText紧跟在valueText右侧
				textDrawer.valueTextPaint.setTextSize(28.f * height / 350);
				textDrawer.valueTextPaint.getTextBounds(textDrawer.valueText, 0,
						textDrawer.valueText.length(), rect);
				textDrawer.valueTextRect.left = realWidth;
				textDrawer.valueTextRect.right = rect.width() + realWidth;
				// The value line starts right under the vice line's rectangle.
				textDrawer.valueTextRect.top = textDrawer.viceTextRect.bottom;
				textDrawer.valueTextRect.bottom = textDrawer.valueTextRect.top
						+ rect.height();

				textDrawer.mainTextPaint.setTextSize(18.f * height / 350);
				textDrawer.mainTextPaint.getTextBounds(textDrawer.mainText, 0,
						textDrawer.mainText.length(), rect);
				// Main text follows the value text with a gap of half the value text's average
				// glyph width and shares its bottom edge.
				textDrawer.mainTextRect.left = textDrawer.valueTextRect.right
						+ textDrawer.valueTextRect.width() / textDrawer.valueText.length()
						/ 2;
				textDrawer.mainTextRect.right = textDrawer.mainTextRect.left
						+ rect.width();
				textDrawer.mainTextRect.top = textDrawer.valueTextRect.bottom
						- rect.height();
				textDrawer.mainTextRect.bottom = textDrawer.valueTextRect.bottom;
			} else {
				// 当只有一行的时候使用mainText
				textDrawer.mainTextPaint.setTextSize(18.f * height / 350);
				textDrawer.mainTextPaint.getTextBounds(textDrawer.mainText, 0,
						textDrawer.mainText.length(), rect);
				// Without value text, main text starts at the column edge directly under the vice
				// line.
				textDrawer.mainTextRect.left = realWidth;
				textDrawer.mainTextRect.right = rect.width() + realWidth;
				textDrawer.mainTextRect.top = textDrawer.viceTextRect.bottom;
				textDrawer.mainTextRect.bottom = textDrawer.mainTextRect.top
						+ rect.height();
			}
		}

		/**
		 * Copies strings into rows by list position; entries beyond the row count are ignored, and
		 * rows past the list's end keep their old text. Only strings change here: sizes and
		 * positions are recomputed at the next onLayout.
		 */
		public void setHorizontalTextDrawers(List<TextDrawerModel> tdModels) {
			int index = 0;
			for (TextDrawerModel tdModel : tdModels) {
				if (index >= 0 && index < mHorizontalTextDrawers.size()) {
					TextDrawer textDrawer = mHorizontalTextDrawers.get(index);
					textDrawer.mainText = tdModel.mainText;
					textDrawer.viceText = tdModel.viceText;
					textDrawer.valueText = tdModel.valueText;
				}
				index++;
			}
		}

		public void drawPaymentNoticeDrawable(Canvas canvas) {
			Rect rect = mNoticeDrawer.drawableRect;
			// The notice icon is drawn every time, whatever the rows contain.
			mNoticeDrawer.drawable.setBounds(rect);
			mNoticeDrawer.drawable.draw(canvas);
		}

		public void drawPaymentVerticalLine(Canvas canvas) {
			Rect rect = mVerticalLineDrawer.lineRect;
			// Drawn along the rectangle's center x so the stroke is centered within the
			// rectangle's width.
			canvas.drawLine(rect.centerX(), rect.top, rect.centerX(), rect.bottom,
					mVerticalLineDrawer.linePaint);
		}

		public void drawPaymentVerticalDots(Canvas canvas) {
			TextDrawer textDrawer;
			for (int i = 0; i < mVerticalDotNum; i++) {
				// Dot i belongs to text row i + 1 and is skipped when that row has neither main
				// nor vice text.
				textDrawer = mHorizontalTextDrawers.get(i + 1);
				if (!TextUtils.isEmpty(textDrawer.mainText) || !TextUtils.isEmpty(textDrawer.viceText)) {
					DrawableDrawer dotDrawer = mVerticalDotDrawers.get(i);
					dotDrawer.drawable.setBounds(dotDrawer.drawableRect);
					dotDrawer.drawable.draw(canvas);
				}
			}
		}

		public void drawPaymentHorizontalLines(Canvas canvas) {
			LineDrawer lineDrawer;
			TextDrawer textDrawer;
			for (int i = 0; i <= mVerticalDotNum; i++) {
				textDrawer = mHorizontalTextDrawers.get(i);
				// A row holding only valueText gets no rule; each rule's top equals its bottom, so
				// it is horizontal.
				if (!TextUtils.isEmpty(textDrawer.mainText) || !TextUtils.isEmpty(textDrawer.viceText)) {
					lineDrawer = mHorizontalLineDrawers.get(i);
					canvas.drawLine(lineDrawer.lineRect.left, lineDrawer.lineRect.top,
							lineDrawer.lineRect.right, lineDrawer.lineRect.bottom,
							lineDrawer.linePaint);
				}
			}
		}

		public void drawPaymentHorizontalTexts(Canvas canvas) {
			TextDrawer textDrawer;
			for (int i = 1; i <= mVerticalDotNum; i++) {
				textDrawer = mHorizontalTextDrawers.get(i);
				FontMetrics fmi = textDrawer.mainTextPaint.getFontMetrics();
				// Adding this offset to a rectangle's center y gives the baseline that centers the
				// font box on it.
				float bottom = (fmi.bottom - fmi.top) / 2 - fmi.bottom;
				float mainEff = bottom + textDrawer.mainTextRect.centerY();
				// 绘制主文字
				if (!TextUtils.isEmpty(textDrawer.mainText)) {
					canvas.drawText(textDrawer.mainText, textDrawer.mainTextRect.left,
							mainEff, textDrawer.mainTextPaint);
				}

				// 绘制副文字
				if (!TextUtils.isEmpty(textDrawer.viceText)) {
					// Vice text uses its rectangle's bottom as the baseline, matching the bottom
					// alignment set during layout.
					canvas.drawText(textDrawer.viceText, textDrawer.viceTextRect.left,
							textDrawer.viceTextRect.bottom, textDrawer.viceTextPaint);
				}
			}
			
			// Row 0 vice text is drawn unconditionally, with its baseline at its rectangle's
			// center y instead of being centered by font metrics.
			textDrawer = mHorizontalTextDrawers.get(0);
			// 绘制第一行的副文字
			canvas.drawText(textDrawer.viceText, textDrawer.viceTextRect.left,
					textDrawer.viceTextRect.centerY(), textDrawer.viceTextPaint);

			// 绘制valueText
			if (!TextUtils.isEmpty(textDrawer.valueText)) {
				FontMetrics fmi;
				float bottom;
				float effect;
				fmi = textDrawer.valueTextPaint.getFontMetrics();
				bottom = (fmi.bottom - fmi.top) / 2 - fmi.bottom;
				effect = bottom + textDrawer.valueTextRect.centerY();
				canvas.drawText(textDrawer.valueText, textDrawer.valueTextRect.left,
						effect, textDrawer.valueTextPaint);
			}
			
			// 绘制主文字
			FontMetrics fmi;
			float bottom;
			float effect;
			fmi = textDrawer.mainTextPaint.getFontMetrics();
			// A third instead of a half, so row 0's main text baseline sits higher than a fully
			// centered one; with top -30 and bottom 8 the offset is about 4.67 instead of 11.
			bottom = (fmi.bottom - fmi.top) * 1f / 3 - fmi.bottom;
			effect = bottom + textDrawer.mainTextRect.centerY();
			canvas.drawText(textDrawer.mainText, textDrawer.mainTextRect.left, effect,
					textDrawer.mainTextPaint);
		}

		public static class LineDrawer {
			public Rect lineRect;
			public Paint linePaint;
		}

		public static class DrawableDrawer {
			public Drawable drawable;
			public Rect drawableRect;
			public Paint drawablePaint;
		}

		public static class TextDrawer {
			public String mainText;
			public Paint mainTextPaint;
			public Rect mainTextRect;

			public String viceText;
			public Paint viceTextPaint;
			public Rect viceTextRect;

			public String valueText;
			public Rect valueTextRect;
			public Paint valueTextPaint;
		}

		/**
		 * 可通过Parcel传递的文字数据
		 */
		public static class TextDrawerModel implements Parcelable {
			/**
			 * Rebuilding from a Parcel is delegated to TextDrawerModelCreator.
			 */
			public static final Parcelable.Creator<TextDrawerModel> CREATOR = new TextDrawerModelCreator();
			public String mainText;
			public String viceText;
			public String valueText;

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// The write order of main, vice, then value must match the reads in
				// TextDrawerModelCreator; null strings are written too.
				dest.writeString(mainText);
				dest.writeString(viceText);
				dest.writeString(valueText);
			}
		}
	}
}
