/*
 * Masks sensitive words. load reads the word list once into a character trie shared by all calls.
 * sensitiveWordsReplaceOneAsterisk scans the text left to right and asks longestMatch at each
 * position how many characters a word covers from there. Both building and matching lowercase each
 * character, which makes the comparison case-insensitive. The trie is published through a volatile
 * field with double-checked locking, so concurrent first calls read the resource only once.
 */
package com.belrorel.souge.utils;

import android.content.Context;

import com.belrorel.souge.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 敏感词过滤。词表在 res/raw/core_sensitive_words.txt（UTF-8，一行一个词），首次使用时读入并缓存。
 */
public final class SensitiveWordsUtil {

    /**
     * Null until the first successful load; after that it is never replaced.
     */
    private static volatile Node root;

    private SensitiveWordsUtil() {
    }

    /**
     * 把 text 中的每个敏感词换成 "*"，敏感词的每个字换一个星号（长度不变）。
     * 从左到右匹配，同一位置取最长的词；英文字母不区分大小写。读词表失败时抛 IOException。
     */
    public static String sensitiveWordsReplaceOneAsterisk(String text, Context context) throws IOException {
        if (text == null || text.isEmpty()) {
            return text;
        }
        Node trie = load(context);
        // Asterisks are written into a copy while matching reads the original text, so earlier
        // masking never changes later matches.
        char[] chars = text.toCharArray();
        int i = 0;
        // After a match the scan jumps past it, so an overlapping word is not masked. For example,
        // with the words "ab" and "bc", the text "abc" becomes "**c".
        while (i < chars.length) {
            int matched = longestMatch(trie, text, i);
            if (matched > 0) {
                for (int k = i; k < i + matched; k++) {
                    chars[k] = '*';
                }
                i += matched;
            } else {
                i++;
            }
        }
        return new String(chars);
    }

    /**
     * Walks the trie from start as far as the text allows and remembers the last node that ends a
     * word. For example, with the words "a" and "abc", the text "abx" still returns 1.
     */
    private static int longestMatch(Node trie, String text, int start) {
        Node node = trie;
        int longest = 0;
        for (int j = start; j < text.length(); j++) {
            // Lowercasing here mirrors load, so "ABC" in the text matches a stored "abc".
            node = node.next.get(Character.toLowerCase(text.charAt(j)));
            if (node == null) {
                break;
            }
            if (node.end) {
                longest = j - start + 1;
            }
        }
        return longest;
    }

    /**
     * Once root is set this returns without locking. Otherwise, the second null check inside the
     * lock stops a thread that waited from rebuilding the trie.
     */
    private static Node load(Context context) throws IOException {
        Node r = root;
        if (r != null) {
            return r;
        }
        synchronized (SensitiveWordsUtil.class) {
            if (root == null) {
                List<String> words = new ArrayList<>();
                try (InputStream in = context.getResources().openRawResource(R.raw.core_sensitive_words);
                     BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (!line.isEmpty()) {
                            words.add(line);
                        }
                    }
                } catch (RuntimeException e) {
                    // A failing resource lookup surfaces as a runtime exception. Wrapping it lets
                    // callers handle one checked IOException. On any failure root stays null, so
                    // the next call tries again.
                    throw new IOException("sensitive word list unavailable", e);
                }
                Node trie = new Node();
                for (String w : words) {
                    Node node = trie;
                    for (int k = 0; k < w.length(); k++) {
                        char c = Character.toLowerCase(w.charAt(k));
                        Node child = node.next.get(c);
                        if (child == null) {
                            child = new Node();
                            node.next.put(c, child);
                        }
                        node = child;
                    }
                    // Only the final node is marked, so a prefix of a word counts only if it is
                    // listed itself. Lines were trimmed and blank lines skipped above.
                    node.end = true;
                }
                // Assigned only after the whole trie is built, so a reader on the fast path never
                // sees a partial trie.
                root = trie;
            }
            return root;
        }
    }

    private static final class Node {
        final Map<Character, Node> next = new HashMap<>();
        boolean end;
    }
}
