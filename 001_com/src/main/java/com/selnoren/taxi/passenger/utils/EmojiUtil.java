package com.selnoren.taxi.passenger.utils;

/**
 * 功能说明：	按字符范围过滤字符串中的字符
 *
 */
public class EmojiUtil {
	
	public EmojiUtil() {
	}
        
	/**
	 * 
	 * 功能说明：	判断字符串中是否至少含有一个允许的字符
	 * @param source 源字符串
	 * @return 含有，返回true，否则返回false
	 */
	public static boolean containsAllowedChar(String source) {
		// A null source throws; an empty one returns false.
		if(!source.isEmpty()) {
			char[] words = source.toCharArray();
			for (int i=0; i<words.length; i++) {
				if(isAllowedChar(words[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A char is one UTF-16 unit, so surrogate halves 0xD800–0xDFFF fail these tests. Characters
	 * outside the BMP, such as most emoji, therefore lose both halves.
	 */
	private static boolean isAllowedChar(char word) {
		return
				(
						word == 0x0 ||
						word == 0x9 ||
						word == 0xA ||
						word == 0xD ||
						(word >= 0x20   && word <= 0xd7ff) ||
						(word >= 0xe000 && word <= 0xfffd) ||
						(word >= 0x10000 && word <= 0x10ffff)
						);
	}
	
	/**
	 * 功能描述：	去掉不在允许范围内的字符（如emoji的代理字符）
	 */
	public static String keepAllowedChars(String source) {
		// A string with no allowed char, such as one made only of emoji, becomes an empty string.
		// The same instance is returned when nothing was removed.
		if(containsAllowedChar(source)) {
			char[] words = source.toCharArray();
			StringBuilder allowedWords = null;
			for (int i=0; i<words.length; i++) {
				char charX = words[i];
				if(isAllowedChar(charX)) {
					if(allowedWords == null) allowedWords = new StringBuilder(source.length());
					allowedWords.append(charX);
				}
			}
			if(allowedWords != null && allowedWords.length() != words.length) {
				source = allowedWords.toString();
			}
		} else if(!source.isEmpty()) {
			source = "";
		}
		return source;
	}
	
}
