/*
 * Hangul initial-consonant search: the typed text matches when it occurs in the name, where a
 * typed initial consonant (ㄱ … ㅎ) stands for any syllable that starts with it and every other
 * character stands for itself.
 */
package hay.component;

public class HayInitalSearch {
	// Compatibility jamo of the 19 initial consonants, in syllable order
	private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

	public boolean isHangulInitialSound(String name, String input) {
		for (int start = 0; start + input.length() <= name.length(); start++) {
			int i = 0;
			while (i < input.length() && matches(name.charAt(start + i), input.charAt(i)))
				i++;
			if (i == input.length())
				return true;
		}
		return false;
	}

	private boolean matches(char c, char typed) {
		int initial = INITIALS.indexOf(typed);
		if (initial >= 0 && c >= '가' && c <= '힣')
			return (c - '가') / (21 * 28) == initial;
		return c == typed;
	}
}
