/*
 * Keeps an ordered tree of keyed byte values addressed by slash paths and serializes it to bytes.
 * Each node links to its parent, its first child and its previous and next siblings. Same-named
 * siblings may repeat and are picked by a 1-based "|n" index in a path step. Every put goes
 * through putBytes, which adds a new node at the last step, and toBytes writes the whole tree
 * depth-first through writeNode.
 */
package com.gardevia.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 节点树
 * @hide
 */
final class DataTree {

    /**
     * Keyless sentinel whose children are the top-level nodes; writeNode compares parents against
     * it.
     */
    private TreeNode root;
    private TreeHelper helper;


    DataTree() {
        helper = new TreeHelper(this);
        root = new TreeNode(this);
    }

    final boolean putString(String path, String value) {
        boolean saved = false;
        try {
            // A null value becomes an empty stored array. Any exception, such as a non-numeric
            // "|n" index, makes the result false.
            byte[] data = (value == null) ? null : value.getBytes("utf-8");
            saved = putBytes(path, data);
        } catch (Exception ex) {
        }
        return saved;
    }

    final boolean putLong(String path, long value) {
        String text = Long.toString(value);
        return putString(path, text);
    }

    final boolean putBoolean(String path, boolean value) {
        String text = value ? "1" : "0";
        return putString(path, text);
    }

    final boolean putDouble(String path, double value) {
        String text = Double.toString(value);
        return putString(path, text);
    }

    /**
     * An occurs of 0 returns the last match, and n > 0 returns the nth match or null; siblings a,
     * b, a with occurs 2 give the second a.
     */
    private static TreeNode findChild(TreeNode child, String key, int occurs) {
        TreeNode result = null;

        int found = 0;
        for (TreeNode node = child; node != null; node = node.next) {
            if (node.key.equals(key)) {
                found++;
                if (occurs == 0) {
                    result = node;
                } else if (occurs == found) {
                    return node;
                }
            }
        }

        return result;
    }

    private static TreeNode findLast(TreeNode child) {
        TreeNode result = null;
        for (TreeNode node = child; node != null; node = node.next) {
            if (node.next == null) {
                return node;
            }
        }
        return result;
    }

    final boolean putBytes(String path, byte[] value) {
        boolean saved = true;
        if (path == null
                || path.length() == 0
                || !path.startsWith("/")
                || path.endsWith("/")) {
            SdkUtil.logInfo("Node path error: " + path);
            saved = false;
        } else {
            // A valid path starts with a slash and does not end with one, so "/a/b|2" gives the
            // steps a and b|2.
            String[] steps = path.substring(1).split("/");
            int depth = steps.length;

            TreeNode current = root;
            for (int i = 1; i <= depth; i++) {
                String[] parts = steps[i - 1].split("\\|");
                String text = parts[0];
                // Without an index, inner steps take the first match and the last step takes the
                // last match.
                int identity = (parts.length == 1) ? (i == depth ? 0 : 1) : Integer.parseInt(parts[1]);
                TreeNode found = findChild(current.child, text, identity);
                TreeNode node;
                // Inner steps descend into a match. A missing step or the last step creates a
                // node, so putting the same path twice leaves two same-named leaves.
                if (found != null && i != depth) {
                    node = found;
                } else {
                    node = new TreeNode(this);
                    node.key = text;
                    // Only the leaf gets the value. New inner nodes and null or empty values hold
                    // a zero-length array, which writeNode reads.
                    if (value != null && value.length > 0 && i == depth) {
                        node.value = value;
                    } else {
                        node.value = new byte[0];
                    }
                    node.parent = current;
                    node.child = null;

                    // An explicit index that matches inserts the new node before that sibling, so
                    // "/a/b|1" puts a new b ahead of the first b. Otherwise the node is appended
                    // at the end of the list.
                    if (current.child == null) {
                        current.child = node;
                        node.previous = null;
                        node.next = null;
                    } else if (found != null && identity != 0) {
                        // 插入到已找到的同名节点之前
                        if (found.previous == null) {
                            current.child = node;
                            node.previous = null;
                            node.next = found;
                            found.previous = node;
                        } else {
                            node.previous = found.previous;
                            node.next = found;
                            found.previous.next = node;
                            found.previous = node;
                        }
                    } else {
                        TreeNode last = findLast(current.child);
                        node.previous = last;
                        node.next = null;
                        last.next = node;
                    }
                }
                current = node;
            }
        }
        return saved;
    }

    private TreeNode findNode(String path) {
        TreeNode result = null;
        // A null, empty or "/" path gives the first top-level node. Otherwise it returns the node
        // matched by the last step, or null if any step misses.
        if (path != null && path.length() != 0 && !path.equals("/")) {
            String[] steps = path.substring(1).split("/");
            int depth = steps.length;

            TreeNode current = root.child;
            for (int i = 0, identity = 1; i < depth; i++) {
                String[] parts = steps[i].split("\\|");
                String text = parts[0];
                if (parts.length > 1) {
                    identity = Integer.parseInt(parts[1]);
                }
                TreeNode node = findChild(current, text, identity);
                if (node == null) {
                    return null;
                } else {
                    current = node.child;
                }
                result = node;
            }
        } else {
            result = root.child;
        }
        return result;
    }

    /**
     * Writes each sibling in order, then its subtree: the key in the platform charset, a zero
     * byte, a flag byte, the value length and the value.
     */
    private void writeNode(TreeNode node, ByteArrayOutputStream fs) throws IOException {
        if (node != null) {
            int count = 0;
            for (TreeNode n = node; n != null; n = n.next) {
                count++;
            }
            for (int i = 0; i < count; i++) {
                fs.write(node.key.getBytes());
                fs.write("\0".getBytes());
                int meta = 0;
                // 0x40 marks the first sibling of a nested list and 0x20 the last, so a nested
                // only child gets 0x60.
                if (i == 0 && node.parent != root) {
                    meta |= 0x0040;
                }
                if (i == count - 1) {
                    meta |= 0x0020;
                }
                fs.write(meta);
                int vlen = node.value.length;
                // Writes the length 7 bits at a time, low group first, with 0x80 set on every byte
                // but the last; 300 gives 0xAC then 0x02.
                while ((vlen & ~0x7F) != 0) {
                    fs.write((byte) (vlen & 0x7F | 0x80));
                    vlen >>>= 7;
                }
                fs.write((byte) vlen);
                fs.write(node.value);
                writeNode(node.child, fs);
                node = node.next;
            }
        }
    }

    final byte[] toBytes(String path) {
        ByteArrayOutputStream fs = new ByteArrayOutputStream();
        try {
            // Starts from the first top-level node and writes the whole tree; an empty tree gives
            // an empty array.
            TreeNode node = findNode(null);
            if (node != null) {
                writeNode(node, fs);
            }
        } catch (IOException ex) {
        }
        return fs.toByteArray();
    }
}
