/*
 * Holds the per-channel share settings for four optional targets: a Sina one and a short-message
 * one that carry text, and two Tencent ones (timeline and friend) that carry a title, subtitle,
 * link and images. Each nested type keeps a display index and an int type alongside its content. A
 * null target means that channel has no settings, and isEmpty relies on this. The outer class and
 * every nested class implement Serializable, so a whole configuration can go through Java
 * serialization.
 */
package com.mivalio.bridge.http.taxi.response;

/**
 * 包含所有的分享信息以及抽奖后的分享信息
 */
public final class KDShareConfiguration implements java.io.Serializable {
	
	/**
	 * Any of these four targets may be null, so callers must null-check a getter's result before
	 * reading its fields.
	 */
	private SinaShareConfig sharesina;
	private TencentTimeLineShareConfig sharetimeline;
	private TencentFriendShareConfig sharefriend;
	private ShortMessageShareConfig sharesms;
	
	public SinaShareConfig getSharesina() {
		return sharesina;
	}
	public void setSharesina(SinaShareConfig sharesina) {
		this.sharesina = sharesina;
	}
	public TencentTimeLineShareConfig getSharetimeline() {
		return sharetimeline;
	}
	public void setSharetimeline(TencentTimeLineShareConfig sharetimeline) {
		this.sharetimeline = sharetimeline;
	}
	public TencentFriendShareConfig getSharefriend() {
		return sharefriend;
	}
	public void setSharefriend(TencentFriendShareConfig sharefriend) {
		this.sharefriend = sharefriend;
	}
	/**
	 * True when none of the four share targets is configured.
	 */
	public boolean isEmpty() {
		// Only presence is checked: a target object whose content, title or url is null still
		// makes this return false. With only sharesms set, the first three tests pass and the
		// fourth fails, so the result is false.
		return sharesina == null && sharetimeline == null && sharefriend == null && sharesms == null;
	}
	public ShortMessageShareConfig getSharesms() {
		return sharesms;
	}
	public void setSharesms(ShortMessageShareConfig sharesms) {
		this.sharesms = sharesms;
	}
	
	/**
	 * Static and Serializable because the outer class serializes these as fields; a field object
	 * that is not serializable would make Java serialization fail.
	 */
	public static class SinaShareConfig implements java.io.Serializable {
		/** 分享渠道的展示次序, 小的在前 */
		private int index;

		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}

		
		/**
		 * type stays 0 when never set; content and imgurl stay null.
		 */
		private int type;
		private String content;
		private String imgurl;
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		
		public String getImgurl() {
			return imgurl;
		}
		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}
		
	}
	
	/**
	 * Field for field the same as TencentTimeLineShareConfig, but a separate type, so a value of
	 * one cannot be assigned to the other.
	 */
	public static class TencentFriendShareConfig implements java.io.Serializable {
		/** 分享渠道的展示次序, 小的在前 */
		private int index;

		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}


		/**
		 * url and iconurl sit beside imgurl; all four strings stay null until set.
		 */
		private int type;
		private String title;
		private String subtitle;
		private String url;
		private String iconurl;
		private String imgurl;
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getSubtitle() {
			return subtitle;
		}
		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getIconurl() {
			return iconurl;
		}
		public void setIconurl(String iconurl) {
			this.iconurl = iconurl;
		}
		public String getImgurl() {
			return imgurl;
		}
		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}
		
	}
	
	/**
	 * Mirrors TencentFriendShareConfig member for member.
	 */
	public static class TencentTimeLineShareConfig implements java.io.Serializable {
		/** 分享渠道的展示次序, 小的在前 */
		private int index;

		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}

		
		private int type;
		private String title;
		private String subtitle;
		private String url;
		private String iconurl;
		private String imgurl;
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getSubtitle() {
			return subtitle;
		}
		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getIconurl() {
			return iconurl;
		}
		public void setIconurl(String iconurl) {
			this.iconurl = iconurl;
		}
		public String getImgurl() {
			return imgurl;
		}
		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}
		
	}
	
	/**
	 * The smallest target: only index, type and content, with no image or link.
	 */
	public static class ShortMessageShareConfig implements java.io.Serializable {
		/** 分享渠道的展示次序, 小的在前 */
		private int index;

		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}

		
		/**
		 * Like index, type defaults to 0 when never set.
		 */
		private int type;
		private String content;
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		
	}
	
}
