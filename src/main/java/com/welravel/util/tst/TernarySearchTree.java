package com.welravel.util.tst;

/**
 * Ternary search tree of String keys, ordered with CharUtility so a capital letter sorts just
 * before its lowercase form.
 */
public class TernarySearchTree {

	private Node root = null;

	private static class Node {
		char c;
		Node low, equal, high;
		Object value;
		boolean isKey;

		Node(char c) {
			this.c = c;
		}
	}

	public void put(String key, Object value) {
		if (key.length() == 0)
			return;
		root = put(root, key, 0, value);
	}

	private Node put(Node node, String key, int i, Object value) {
		char c = key.charAt(i);
		if (node == null)
			node = new Node(c);
		int cmp = CharUtility.compareCharsAlphabetically(c, node.c);
		if (cmp < 0) {
			node.low = put(node.low, key, i, value);
		} else if (cmp > 0) {
			node.high = put(node.high, key, i, value);
		} else if (i < key.length() - 1) {
			node.equal = put(node.equal, key, i + 1, value);
		} else {
			node.value = value;
			node.isKey = true;
		}
		return node;
	}

	/**
	 * Returns the value stored under the key, or null.
	 */
	public Object get(String key) {
		Node node = find(key);
		if (node == null || !node.isKey)
			return null;
		return node.value;
	}

	private Node find(String key) {
		if (key.length() == 0)
			return null;
		Node node = root;
		int i = 0;
		while (node != null) {
			int cmp = CharUtility.compareCharsAlphabetically(key.charAt(i), node.c);
			if (cmp < 0) {
				node = node.low;
			} else if (cmp > 0) {
				node = node.high;
			} else if (i < key.length() - 1) {
				node = node.equal;
				i++;
			} else {
				return node;
			}
		}
		return null;
	}

	/**
	 * Returns up to numReturnValues keys starting with the prefix, in alphabetical order and
	 * separated by a space, or "" when none match.
	 */
	public String matchPrefixString(String prefix, int numReturnValues) {
		Node node = find(prefix);
		if (node == null)
			return "";
		StringBuffer result = new StringBuffer();
		int[] left = { numReturnValues };
		if (node.isKey) {
			result.append(prefix);
			left[0]--;
		}
		collect(node.equal, new StringBuffer(prefix), result, left);
		return result.toString();
	}

	private void collect(Node node, StringBuffer key, StringBuffer result, int[] left) {
		if (node == null || left[0] <= 0)
			return;
		collect(node.low, key, result, left);
		if (left[0] <= 0)
			return;
		key.append(node.c);
		if (node.isKey) {
			if (result.length() > 0)
				result.append(' ');
			result.append(key);
			left[0]--;
		}
		collect(node.equal, key, result, left);
		key.setLength(key.length() - 1);
		collect(node.high, key, result, left);
	}
}
