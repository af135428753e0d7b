/*
 * Mutable pair of a text string and an int kind; only code in this package can construct it.
 */
package unnamed;

public class TaggedValue {
    public String text;
    public int kind;
    TaggedValue() {
    }
}
