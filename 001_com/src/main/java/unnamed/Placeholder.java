/*
 * Empty value stored by NameRegistry; its constructor ignores both arguments.
 */
package unnamed;

class Placeholder {
    public Placeholder(String hashcode, int num_registered) {
    }
}
