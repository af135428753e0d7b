/*
 * A node with a key, a byte value, a parent link, a first-child link and doubly linked siblings.
 */
package com.gardevia.android;

/** @hide */
final class TreeNode {
    String key;
    byte[] value;

    TreeNode parent;
    TreeNode child;
    TreeNode previous;
    TreeNode next;

    TreeNode(DataTree owner) {
    }
}
