package com.ixlevex.floatingactionbutton;

public final class R {
	public static final class attr {
		public static final int colorFloating = 2130771969;
		public static final int drawable = 2130771968;
		public static final int shadowColor = 2130771973;
		public static final int shadowDx = 2130771971;
		public static final int shadowDy = 2130771972;
		public static final int shadowRadius = 2130771970;
	}

	public static final class styleable {
		public static final int[] FloatingActionButton = { 2130771968,
				2130771969, 2130771970, 2130771971, 2130771972, 2130771973 };
		public static final int FloatingActionButton_colorFloating = 1;
		public static final int FloatingActionButton_drawable = 0;
		public static final int FloatingActionButton_shadowColor = 5;
		public static final int FloatingActionButton_shadowDx = 3;
		public static final int FloatingActionButton_shadowDy = 4;
		public static final int FloatingActionButton_shadowRadius = 2;
	}
}
