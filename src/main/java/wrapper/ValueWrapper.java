package wrapper;

public abstract class ValueWrapper
{
    public abstract Object getValue();

    @Override
    public String toString()
    {
        // Delegates to the wrapped value, so a null value throws NullPointerException.
        return getValue().toString();
    }
}
