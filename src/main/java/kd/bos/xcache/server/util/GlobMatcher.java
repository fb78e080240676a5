/*
 * Matches strings against glob patterns, optionally ignoring case. A matcher is built once per
 * pattern through pattern(). match() settles the empty pattern and a lone '*' at once. For other
 * patterns it resets per-call state and walks the pattern and the value with two cursors, each an
 * index plus a remaining length. Only '*' recurses: it tries the rest of the pattern at each
 * suffix of the value. The skipLongerMatchers field, shared across that recursion, stops outer
 * stars early once an inner star has run out of input.
 */
package kd.bos.xcache.server.util;

/**
 * Glob 通配符匹配，语法与正则表达式的对应关系：
 *    <pre>
 *      |----------------Glob语法---------------------|------------------正则--------------------------|
 *      | *                    | 任意多的字符                | .* 任意多字符                                |
 *      | ?                    | 任意一个字符               | . 任意一个字符                               |
 *      | [ ]                  | 匹配集合中括号中列出的任意一个字符    | 字符集合，如[a-z]匹配任意字母，[abc]匹配单字符，[^a]转为一个非a字符 |
 *      | [ a-b ]              | 匹配一个范围内的字符                |     |
 *      | [ ^ ]                | 不匹配集合中列出的任意一个字符        | [^ ]                                   |
 *      | \ ( 这是一个转义字符，不是路径分割) | 转义成一个普通字符，可以跟在任何字符前 |   \$ 等字符                                 |
 *    </pre>
 *
 */
public class GlobMatcher {
    /**
     * Returned for any index outside the pattern, so lookahead past either end never throws and
     * never equals a meta character.
     */
    public static final char EMPTY_CHAR = '\0';
    public static final char MATCH_ALL_CHAR = '*';
    public static final char MATCH_ONE_CHAR = '?';
    public static final char SELECT_OPEN_CHAR = '[';
    public static final char NOT_MATCH_CHAR = '^';
    public static final char ESCAPE_CHAR = '\\';
    public static final char SELECT_CLOSE_CHAR = ']';
    public static final char SELECT_LINK_CHAR = '-';

    private final boolean caseIgnore;
    private final char[] patternChars;
    private final boolean matchAll;
    /**
     * Set by a '*' that tried every remaining suffix without success; outer stars then give up
     * instead of consuming more characters, since a shorter remainder cannot satisfy the later
     * pattern either.
     */
    private boolean skipLongerMatchers;

    private GlobMatcher(String pattern, boolean caseIgnore) {
        // Surrounding whitespace is trimmed, so " a* " behaves as "a*".
        this.patternChars = pattern != null ? pattern.trim().toCharArray() : new char[0];
        this.caseIgnore = caseIgnore;
        this.matchAll = patternChars.length == 0 || (patternChars.length == 1 && patternChars[0] == MATCH_ALL_CHAR);

        reset();
    }

    public static GlobMatcher pattern(String pattern, boolean caseIgnore) {
        return new GlobMatcher(pattern, caseIgnore);
    }

    public boolean match(String value) {
        // With an empty or lone '*' pattern any non-null value matches, the empty string included,
        // and null does not; other patterns treat null as an empty value.
        return matchAll ? value != null : doMatch(value);
    }

    private boolean doMatch(String value) {
        reset();
        char[] values = value != null ? value.toCharArray() : new char[0];
        return match(0, patternChars.length, values, 0, values.length);

    }

    private void reset() {
        this.skipLongerMatchers = false;
    }

    private boolean match(int pattern, int patternLen, char[] stringChars, int string, int stringLen) {
        char pc;
        boolean result;
        boolean expression;
        while (true) {
            // An empty value still enters the '*' case, so a pattern of '*' chars matches it.
            if (patternLen <= 0 || (stringLen <= 0 && getPatternChar(pattern) != MATCH_ALL_CHAR)) {
                break;
            }

            pc = getPatternChar(pattern);
            switch (pc) {
                case MATCH_ALL_CHAR:
                    // Collapses a run of stars to the last one, so "a**b" behaves as "a*b".
                    for (; patternLen > 1 && getPatternChar(pattern + 1) == MATCH_ALL_CHAR; ++pattern, --patternLen) {
                    }
                    if (patternLen == 1) {
                        // If the last pattern char is '*', means any char match it.
                        return true;
                    }
                    // Tries the rest of the pattern at the current position first, so the star can
                    // match zero characters, then one more character each round.
                    while (stringLen > 0) {
                        if (match(pattern + 1, patternLen - 1, stringChars, string, stringLen)) {
                            // means current char match '*', try move next single char, if match is true then return true.
                            return true;
                        }
                        // 剩余字符串已无法匹配后续模式，不再尝试更长的匹配
                        if (skipLongerMatchers) {
                            // For "*a*b" against "xaxx", the inner star fails on "xx" and "x" and
                            // sets the flag, so the outer star never tries "a*b" at "xx" and "x".
                            return false;
                        }
                        ++string;
                        --stringLen;
                    }
                    skipLongerMatchers = true;
                    return false;
                case MATCH_ONE_CHAR:
                    // The loop guard leaves only '*' to run with an empty value, so a character is
                    // always available to consume here.
                    ++string;
                    --stringLen;
                    break;
                case SELECT_OPEN_CHAR:
                    // 匹配集合中的范围
                    ++pattern;
                    --patternLen;
                    // 是否是非匹配
                    expression = getPatternChar(pattern) == NOT_MATCH_CHAR;
                    if (expression) {
                        ++pattern;
                        --patternLen;
                    }
                    // Every member is scanned up to ']' even after a hit, so that the cursor ends
                    // on the closing bracket.
                    result = false;
                    while (true) {
                        // An escaped member is compared literally and without case folding, so
                        // [\]] matches ']'.
                        if (getPatternChar(pattern) == ESCAPE_CHAR && patternLen >= 2) {
                            ++pattern;
                            --patternLen;
                            if (getPatternChar(pattern) == stringChars[string]) {
                                result = true;
                            }
                        } else if (getPatternChar(pattern) == SELECT_CLOSE_CHAR) {
                            break;
                        } else {
                            if (patternLen > 0) {
                                // A member followed by '-' and one more character is a range.
                                // Reversed bounds are swapped, so "[z-a]" equals "[a-z]". With
                                // caseIgnore, both bounds and the value are lowered first.
                                if (patternLen >= 3 && getPatternChar(pattern + 1) == SELECT_LINK_CHAR) {
                                    int c = stringChars[string];
                                    int cStart = getPatternChar(pattern);
                                    int cEnd = getPatternChar(pattern + 2);
                                    if (cStart > cEnd) {
                                        int t = cStart;
                                        cStart = cEnd;
                                        cEnd = t;
                                    }
                                    if (caseIgnore) {
                                        cStart = Character.toLowerCase(cStart);
                                        cEnd = Character.toLowerCase(cEnd);
                                        c = Character.toLowerCase(c);
                                    }
                                    // Moves onto the range's upper bound; the step at the end of
                                    // this loop then moves past it.
                                    pattern += 2;
                                    patternLen -= 2;
                                    if ((c >= cStart) && (c <= cEnd)) {
                                        result = true;
                                    }
                                } else if (!caseIgnore) {
                                    if (getPatternChar(pattern) == stringChars[string]) {
                                        result = true;
                                    }
                                } else if (Character.toLowerCase(getPatternChar(pattern)) == Character.toLowerCase(stringChars[string])) {
                                    result = true;
                                }
                            } else {
                                // 缺少闭合的 ']'，回退到最后一个模式字符
                                --pattern;
                                ++patternLen;
                                // With patternLen back at 1, the shared step after the switch
                                // leaves it at 0, so an unclosed set ends at the end of the
                                // pattern instead of running past it.
                                break;
                            }
                        }
                        ++pattern;
                        --patternLen;
                    }
                    if (expression) {
                        // 非匹配时取反
                        result = !result;
                    }
                    if (!result) {
                        return false;
                    }
                    ++string;
                    --stringLen;
                    break;
                case ESCAPE_CHAR:
                    // The escaped character then falls through to the literal compare; a trailing
                    // lone backslash is compared as itself.
                    if (patternLen >= 2) {
                        ++pattern;
                        --patternLen;
                    }
                default:
                    if (!caseIgnore) {
                        if (getPatternChar(pattern) != stringChars[string]) {
                            return false;
                        }
                    } else if (Character.toLowerCase(getPatternChar(pattern)) != Character.toLowerCase(stringChars[string])) {
                        return false;
                    }
                    ++string;
                    --stringLen;
                    break;
            }
            ++pattern;
            --patternLen;
            // Once the value is used up, trailing stars are skipped, so "abc*" still matches
            // "abc".
            if (stringLen == 0) {
                for (; patternLen != 0 && getPatternChar(pattern) == MATCH_ALL_CHAR; ++pattern, --patternLen) {
                }
                break;
            }
        }

        // Success needs both cursors exhausted; for "ab" against "abc" the pattern runs out first
        // and this returns false.
        return patternLen == 0 && stringLen == 0;
    }

    private char getPatternChar(int i) {
        return getChar(patternChars, i);
    }

    private char getChar(char[] chars, int i) {
        return i >= 0 && i < chars.length ? chars[i] : EMPTY_CHAR;
    }

}
