/*
 * Pairs a name string with an int value; both fields are visible only within the package.
 */
package unnamed;

public final class NamedValue {
    String name;
    int value;

    public NamedValue(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
