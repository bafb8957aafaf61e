/*
 * Base of the JSON write contexts: the context type in a (0 root, 1 array, 2 object) and the
 * index of the current entry in b, with the accessors that JsonWriteContext implements.
 */
package w2;

public abstract class e_2 {
    protected int a;
    protected int b;

    public abstract String b();

    public abstract Object c();

    public abstract void i(Object v);

    public abstract e_2 e();
}
