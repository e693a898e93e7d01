package com.evtavik.paybox;

/**
 * Search matching for the list screens: the keyword may be typed in full or as Hangul initial
 * consonants (choseong), e.g. "ㄷㅎ" or "대한" both find "대한민국".
 */
public class HangulUtils {
	private static final char HANGUL_BEGIN = 0xAC00;	// 가
	private static final char HANGUL_END   = 0xD7A3;	// 힣
	private static final int  CHOSEONG_UNIT = 21 * 28;	// syllables per initial consonant

	// The 19 initial consonants as compatibility jamo, in Unicode syllable order
	private static final char[] CHOSEONG = {
		'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
		'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
	};

	/**
	 * True when search occurs anywhere in value, each search character being equal to the value
	 * character (Latin case ignored) or being the initial consonant of that Hangul syllable.
	 */
	public static boolean isInitOrFullEqual(String value, String search) {
		if (value == null || search == null) return false;

		value = value.toLowerCase();
		search = search.toLowerCase();

		for (int i = 0; i + search.length() <= value.length(); i++) {
			int j = 0;
			while (j < search.length() && isCharEqual(value.charAt(i + j), search.charAt(j))) j++;
			if (j == search.length()) return true;
		}
		return false;
	}

	private static boolean isCharEqual(char v, char s) {
		if (v == s) return true;
		if (v >= HANGUL_BEGIN && v <= HANGUL_END)
			return CHOSEONG[(v - HANGUL_BEGIN) / CHOSEONG_UNIT] == s;
		return false;
	}
}
