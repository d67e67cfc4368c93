package a.a.a.a;

/** Stand-in for an HTTP response header: one name and value. */
public class e_2 {
    public final String name;
    public final String value;

    public e_2(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
