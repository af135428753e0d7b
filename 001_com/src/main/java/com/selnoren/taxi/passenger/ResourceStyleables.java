package com.selnoren.taxi.passenger;

/**
 * 旧版控件读取的 styleable, 下标按声明的次序.
 */
public final class ResourceStyleables {

	private ResourceStyleables() {
	}

	public static final class AttrStyleables {
		/** 0: 点击打开, 1: 动画时长 */
		public static final int[] Ad = R.styleable.Ad;
		/** 0: 点击外部关闭, 1: 阴影颜色, 2: 出现时长, 3: 消失时长 */
		public static final int[] commonMenu = R.styleable.commonMenu;
		/** 0: 把手, 1: 容器, 2: 内容, 3: 标签, 4: 收起时长 */
		public static final int[] AlipaySlidingDrawer = R.styleable.AlipaySlidingDrawer;
	}
}
